package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/**
 * 构造[ViewModelProvider.Factory]的辅助类。
 */
class ViewModelInitializerBuilder {

    private val initializers: MutableList<ViewModelInitializer<*>> = mutableListOf()

    /**
     * 添加实例化对象的构造方法
     *
     * @param clazz: KClass<T> 实例的类型
     * @param initializer: CreationExtras.() -> T 创建实例的构造方法
     */
    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: CreationExtras.() -> T) {
        // Order is kept, and the factory uses the last initializer registered for a class.
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory {
        // toTypedArray copies the list, so later additions do not reach an already built factory.
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }
}
