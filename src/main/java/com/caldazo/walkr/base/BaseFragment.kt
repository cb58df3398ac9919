/*
 * Base for fragments whose subclass gives a layout and a setup hook: onCreateView inflates that
 * layout, and onViewCreated stores the view in rootView before calling initViews, so rootView is
 * always set inside initViews.
 */
package com.caldazo.walkr.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    @LayoutRes
    protected abstract fun getLayoutRes(): Int
    protected abstract fun initViews()

    protected lateinit var rootView: View

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        initViews()
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with no parent means layout_ attributes on the layout's root element are not
        // applied at inflation.
        return layoutInflater.inflate(getLayoutRes(), null, false)
    }
}
