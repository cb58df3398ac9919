package app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * 保存[androidx.lifecycle.ViewModel]及其构造方法
 *
 * @param clazz :Class<T> ViewModel的类型
 * @param initializer CreationExtras.() -> T 创建实例的方法
 */
internal class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: CreationExtras.() -> T
)
