/*
 * Gives presenters access to the activity, application, lifecycle, coroutine scope, strings and
 * ViewModels, all derived from the context of the view they are bound to. Each accessor resolves
 * its value afresh on every call, and all the aliases below forward to the same few getters.
 */
package com.caldazo.walkr.presenter

import android.app.Application
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

class PresenterContext(private val view: View) {
    fun getActivity(): FragmentActivity {
        // A themed wrapper around the activity has to be unwrapped
        val context = when (view.context) {
            is FragmentActivity -> view.context
            is ContextThemeWrapper -> (view.context as ContextThemeWrapper).baseContext
            else -> view.context
        }

        return context as FragmentActivity
    }

    /**
     * This throws ClassCastException if the application context is not an Application.
     */
    fun getApplication(): Application = view.context.applicationContext as Application

    fun getContext(): Context = view.context

    fun getString(id: Int): String = view.context.getString(id)

    fun getLifecycleOwner(): LifecycleOwner = getActivity()

    /**
     * The scope is the activity's lifecycleScope, so coroutines launched in it are cancelled when
     * the activity is destroyed.
     */
    fun getScope() : LifecycleCoroutineScope = getLifecycleOwner().lifecycleScope

    // The property and call forms that presenters use; the JVM names keep the properties apart
    // from the getters above.
    val activity: FragmentActivity @JvmName("activityProperty") get() = getActivity()
    fun activity(): FragmentActivity = getActivity()
    val context: Context @JvmName("contextProperty") get() = getContext()
    fun context(): Context = getContext()
    val appContext: Context get() = getApplication()
    val lifecycleOwner: LifecycleOwner @JvmName("lifecycleOwnerProperty") get() = getLifecycleOwner()
    fun lifecycleOwner(): LifecycleOwner = getLifecycleOwner()
    fun getOwner(): LifecycleOwner = getLifecycleOwner()
    val scope: LifecycleCoroutineScope @JvmName("scopeProperty") get() = getScope()
    fun fragmentManager(): FragmentManager = getActivity().supportFragmentManager
    fun <T : ViewModel> getModel(vmClass: Class<T>): T = getViewModel(vmClass)

    fun <T : ViewModel> getViewModel(vmClass: Class<T>): T {
        val context = getContext()
        // When the view's context is a PresenterStoreOwner, its getStore() value is passed to
        // ViewModelProvider together with the activity. Otherwise the activity's default provider
        // is used.
        return if (context is PresenterStoreOwner) {
            ViewModelProvider(getActivity(), context.getStore()).get(vmClass)
        } else {
            ViewModelProvider(getActivity()).get(vmClass)
        }
    }
}
