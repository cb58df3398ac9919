/*
 * A popup menu that shows a scrollable column of rows of type T between an optional header and
 * footer, with single or multiple selection. Subclasses supply the row views and the selection
 * logic through the abstract hooks. show records the listener, the row cap, the mode and a copy of
 * the selection, looks up the container views, then calls setupViews. refresh reads those fields
 * and views, so it needs show to have run first. A tap in single mode reports one item and
 * schedules a hide, while a tap in multi mode toggles the item and reports the whole selection.
 */
package com.caldazo.walkr.popup

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.caldazo.walkr.util.DensityUtil
import kotlin.math.roundToInt
import com.caldazo.floating.clock.timer.R.id as Id
import app.resources.LayoutRes as Layout

abstract class PopMenu<T>(context: Context) : PopBase(context) {
    private lateinit var popScrollview: ScrollView
    protected lateinit var popListView: LinearLayout
    private lateinit var popHeader: FrameLayout
    private lateinit var popFooter: FrameLayout
    /**
     * A mutable copy of the list passed to show, so taps never change the caller's list.
     */
    protected lateinit var selected: MutableList<T>
    private var multiSelect: Boolean = false
    /**
     * Only values above zero cap the list height, so the default of -1 leaves the list unbounded.
     */
    private var maxVisibleCount = -1
    protected lateinit var listener: (PopMenuListener<T>)

    interface PopMenuListener<T> {
        fun onSingleSelect(item: T)
        // This has an empty default, so a listener used only in single mode can skip it.
        fun onMultiSelect(model: List<T>) {}
    }

    abstract fun isSelected(item: T): Boolean
    abstract fun createItemView(item: T): View
    open fun onSelected(view: View, item: T) {}
    open fun onDeselected(view: View, item: T) {}
    /**
     * A tapped row that is already selected in multi mode goes here, and selected is not changed
     * directly; onMultiSelect then gets selected as it stands after this call.
     */
    abstract fun deselect(item: T)

    override fun getLayoutId(): Int = Layout.pop_menu

    fun show(
            activity: Activity,
            anchorView: View,
            listener: PopMenuListener<T>,
            item: T?,
            maxVisibleCount: Int,
    ) {
        // A null item gives an empty starting selection, and this overload always uses
        // single-select mode.
        show(activity, anchorView, listener, listOfNotNull(item), maxVisibleCount, false)
    }

    open fun createHeaderView(): View? {
        return null
    }

    open fun createFooterView(): View? {
        return null
    }

    abstract fun setupViews()

    fun show(
            activity: Activity,
            anchorView: View,
            listener: PopMenuListener<T>,
            selected: List<T>,
            maxVisibleCount: Int,
            multiSelect: Boolean,
    ) {
        // The view lookups below come after super.show, and setupViews comes last, once every
        // lateinit field it may read has been set.
        super.show(activity, anchorView)

        this.listener = listener
        this.maxVisibleCount = maxVisibleCount
        this.multiSelect = multiSelect
        this.selected = selected.toMutableList()
        popListView = findViewById(Id.p_list)
        popScrollview = findViewById(Id.p_list_scroll)
        popHeader = findViewById(Id.p_header)
        popFooter = findViewById(Id.p_footer)
        setupViews()
    }

    fun refresh(models: List<T>) {
        // Everything is cleared and hidden first, so refresh can be called again and rebuilds from
        // scratch each time.
        popHeader.removeAllViews()
        popFooter.removeAllViews()
        popListView.removeAllViews()
        popHeader.visibility = View.GONE
        popFooter.visibility = View.GONE

        createHeaderView()?.let {
            popHeader.visibility = View.VISIBLE
            popHeader.addView(it)

            // With no rows, the header gets a 10dp bottom margin so it does not sit against the
            // footer.
            if (models.isEmpty()) {
                val params = popHeader.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt()
                popHeader.layoutParams = params
            }
        }

        createFooterView()?.let {
            popFooter.visibility = View.VISIBLE
            popFooter.addView(it)

            if (models.isEmpty()) {
                // The footer gets its own 10dp gap only when there is no header, because the
                // header's margin already covers the gap otherwise.
                if (popHeader.visibility == View.GONE) {
                    val params = popFooter.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt()
                    popFooter.layoutParams = params
                }
            }
        }

        if (models.isEmpty()) {
            popScrollview.visibility = View.GONE
        } else {
            popScrollview.visibility = View.VISIBLE
        }

        val itemMargin = DensityUtil.dpToPx(10f, context)
        models.forEachIndexed { index, model ->
            val item = createItemView(model)
            item.setOnClickListener {
                if (multiSelect) {
                    if (isSelected(model)) {
                        deselect(model)
                        onDeselected(item, model)
                    } else {
                        selected.add(model)
                        onSelected(item, model)
                    }
                    listener.onMultiSelect(selected)
                } else {
                    selected.clear()
                    selected.add(model)
                    // Child i maps to models[i] because the rows are added to popListView in the
                    // same order as models.
                    val childCount = popListView.childCount
                    for (i in 0 until childCount) {
                        val child = popListView.getChildAt(i)
                        if (child != item) {
                            onDeselected(child, models[i])
                        }
                    }
                    onSelected(item, model)
                    listener.onSingleSelect(model)

                    // Only single-select closes the menu, so in multi mode the user can keep
                    // toggling rows.
                    scheduleHide()
                }
            }

            // This applies the starting selection state to each new row before it is added.
            if (isSelected(model)) {
                onSelected(item, model)
            }

            // Every row except the last gets a bottom margin of itemMargin, which the height cap
            // below also counts.
            if (index < models.size - 1) {
                popListView.addView(item)
                val params = item.layoutParams as LinearLayout.LayoutParams
                params.bottomMargin = itemMargin
                item.layoutParams = params
            } else {
                popListView.addView(item)
            }
        }

        // Cap the list height at maxVisibleCount items plus half of the next one
        if (maxVisibleCount > 0) {
            val params = popScrollview.layoutParams
            // For example, with maxVisibleCount 3, getEdgeMargin() 100 and itemMargin 30, the
            // height is 100*3.5 + 30*3 = 440px, so half of the fourth row shows and hints that the
            // list scrolls.
            params.height = if (popListView.childCount <= maxVisibleCount) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                val height = getEdgeMargin()
                (height * (maxVisibleCount + 0.5f) + itemMargin * maxVisibleCount).toInt()
            }
            popScrollview.layoutParams = params
        }

        // This runs last so the popup is placed using the final header, footer and list sizes.
        updatePosition()
    }
}
