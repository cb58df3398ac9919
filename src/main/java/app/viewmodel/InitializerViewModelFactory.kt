package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * 工厂类，用于生产各种简单的[androidx.lifecycle.ViewModel]实例。
 */
internal class InitializerViewModelFactory(private vararg val initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create(modelClass, CreationExtras.Empty)

    fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {

        var instance: ViewModel? = null
        // There is no break, so if several initializers share a class the last one wins. Matching
        // needs the exact class, not a subclass.
        initializers.forEach {
            if (it.clazz == modelClass) {
                val viewModel = (it.initializer(extras))
                instance = if (viewModel is ViewModel) viewModel else null
            }
        }
        // Thrown when no initializer matches the requested class.
        if (instance == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }

        @Suppress("UNCHECKED_CAST")
        return (instance as T)
    }
}
