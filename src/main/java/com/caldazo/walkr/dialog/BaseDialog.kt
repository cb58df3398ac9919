/*
 * Supplies the shared lifecycle for the app's dialogs: a subclass names its layout through
 * layoutId and wires it in setupViews, which runs only after the inflated view is stored in root.
 * Dialogs are shown through show or showIn, and any exception thrown while showing is swallowed.
 */
package com.caldazo.walkr.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.caldazo.floating.clock.timer.R.style as Style

abstract class BaseDialog : DialogFragment() {

    /**
     * Set in onViewCreated just before setupViews, so subclasses can use it there; reading it
     * earlier throws because it is lateinit.
     */
    lateinit var root: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, Style.Dialog)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(layoutId, null, false)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        root = view
        setupViews()
    }

    protected abstract val layoutId: Int

    protected abstract fun setupViews()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Passes a null tag, so the dialog cannot later be looked up by tag in the fragment manager.
     */
    fun showIn(activity: FragmentActivity) {
        show(activity.supportFragmentManager, null)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // Failures while showing the dialog are ignored.
        }
    }
}
