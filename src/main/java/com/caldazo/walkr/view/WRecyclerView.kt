/*
 * Defines a RecyclerView whose adapter treats an optional header, the item list and an optional
 * footer as one flat range of positions, and builds each row around a PresenterBinder. Subclasses
 * supply rows through createPresenter, and when that returns null a fixed table of model types
 * picks a layout and presenter. Binding happens when a holder attaches to the window, not in
 * onBindViewHolder. The adapter tracks attached holders so that detaching the whole view can
 * release every presenter still on screen.
 */
package com.caldazo.walkr.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.common.ColorViewPresenter
import com.caldazo.walkr.common.CornerShadowPresenter
import com.caldazo.walkr.common.DialogPresenter
import com.caldazo.walkr.common.IndexPresenter
import com.caldazo.walkr.common.LinkPresenter
import com.caldazo.walkr.common.MarginPresenter
import com.caldazo.walkr.common.SettingDarkPresenter
import com.caldazo.walkr.common.SettingLanguagePresenter
import com.caldazo.walkr.common.SettingMeowPresenter
import com.caldazo.walkr.common.VersionPresenter
import com.caldazo.walkr.common.WidthPresenter
import com.caldazo.walkr.presenter.PresenterBinder
import com.caldazo.walkr.util.DensityUtil
import app.model.ModelItem
import app.resources.LayoutRes as Layouts

@SuppressLint("NotifyDataSetChanged")
open class WRecyclerView : RecyclerView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Hands cleanup to the adapter, so every presenter it still tracks as attached is released
     * along with the view; a null adapter skips this.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (this.adapter as PresenterAdapter?)?.releaseAll()
    }

    /**
     * Uses the binder's view as the row's item view.
     */
    class PresenterViewHolder(val presenter: PresenterBinder) :
        RecyclerView.ViewHolder(presenter.getView())

    interface ItemListener

    abstract class PresenterAdapter : Adapter<PresenterViewHolder>() {
        private val headers = ArrayList<ModelItem>()
        private val footers = ArrayList<ModelItem>()
        private var items: List<ModelItem> = ArrayList()
        /**
         * Holders that are attached right now: added on attach, removed on detach and cleared by
         * releaseAll.
         */
        private val holders = HashSet<PresenterViewHolder>()
        private var listener: ItemListener? = null
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Binds here instead of in onBindViewHolder, so a row gets its item each time it comes on
         * screen; a position with no item yields null and the holder is tracked without binding.
         */
        override fun onViewAttachedToWindow(holder: PresenterViewHolder) {
            val item = getItemAt(holder.adapterPosition)
            item?.let {
                holder.presenter.bindAll(it)
            }
            holders.add(holder)
        }

        /**
         * Pairs with onViewAttachedToWindow, so a presenter holds its item only while the row is
         * attached.
         */
        override fun onViewDetachedFromWindow(holder: PresenterViewHolder) {
            holder.presenter.releaseAll()
            holders.remove(holder)
        }

        /**
         * Releases every tracked presenter and forgets them; called from
         * WRecyclerView.onDetachedFromWindow.
         */
        fun releaseAll() {
            holders.forEach {
                it.presenter.releaseAll()
            }
            holders.clear()
        }

        /**
         * Keeps the given list as it is and redraws all rows; headers and footers stay in place.
         */
        fun setItems(value: List<ModelItem>) {
            this.items = value
            notifyDataSetChanged()
        }

        fun setListener(listener: ItemListener?) {
            this.listener = listener
        }

        /**
         * Replaces any earlier footer, so there is at most one footer row.
         */
        fun setFooter(footer: ModelItem) {
            footers.clear()
            footers.add(footer)
            notifyDataSetChanged()
        }

        /**
         * Replaces any earlier header, so there is at most one header row.
         */
        fun setHeader(header: ModelItem) {
            headers.clear()
            headers.add(header)
            notifyDataSetChanged()
        }

        /**
         * For example, 1 header, 3 items and 1 footer give 5 rows.
         */
        override fun getItemCount(): Int = items.size + headers.size + footers.size

        /**
         * The subclass gets the view type first, and only a null result falls through to the table
         * below, so a subclass can take over any of those types.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresenterViewHolder {
            val presenter = createPresenter(parent, viewType)
            if (presenter != null) {
                return PresenterViewHolder(presenter)
            }
            val binder = when (viewType) {
                AppConstants.typeCornerShadow -> {
                    PresenterBinder(DensityUtil.inflate(parent, Layouts.corner_shadow) as ViewGroup)
                        .addToRoot(CornerShadowPresenter())
                }

                AppConstants.typeColorView -> {
                    PresenterBinder(DensityUtil.inflate(parent, Layouts.color_view) as ViewGroup)
                        .addToRoot(ColorViewPresenter())
                }

                AppConstants.typeMargin -> {
                    PresenterBinder(DensityUtil.inflate(parent, Layouts.margin) as ViewGroup)
                        .addToRoot(MarginPresenter())
                }

                AppConstants.typeWidth -> {
                    PresenterBinder(DensityUtil.inflate(parent, Layouts.width) as ViewGroup)
                        .addToRoot(WidthPresenter())
                }

                AppConstants.typeIndex -> {
                    PresenterBinder(DensityUtil.inflate(parent, Layouts.index) as ViewGroup)
                        .addToRoot(IndexPresenter())
                }

                AppConstants.typeSettingDark -> {
                    PresenterBinder(DensityUtil.inflate(parent, Layouts.setting_item) as ViewGroup)
                        .addToRoot(SettingDarkPresenter())
                }

                AppConstants.typeSettingLanguage -> {
                    PresenterBinder(DensityUtil.inflate(parent, Layouts.setting_item) as ViewGroup)
                        .addToRoot(SettingLanguagePresenter())
                }

                AppConstants.typeDialog -> {
                    PresenterBinder(DensityUtil.inflate(parent, Layouts.setting_item) as ViewGroup)
                        .addToRoot(DialogPresenter())
                }

                AppConstants.typeLink -> {
                    PresenterBinder(DensityUtil.inflate(parent, Layouts.setting_item) as ViewGroup)
                        .addToRoot(LinkPresenter())
                }

                AppConstants.typeVersion -> {
                    PresenterBinder(DensityUtil.inflate(parent, Layouts.version) as ViewGroup)
                        .addToRoot(VersionPresenter())
                }

                AppConstants.typeSettingMeow -> {
                    PresenterBinder(DensityUtil.inflate(parent, Layouts.setting_meow) as ViewGroup)
                        .addToRoot(SettingMeowPresenter())
                }

                else -> {
                    // Placeholder for other view types
                    PresenterBinder(View(parent.context))
                }
            }

            return PresenterViewHolder(binder)
        }

        /**
         * Returns a binder for the given view type code, or null to use the built-in table.
         */
        protected abstract fun createPresenter(parent: ViewGroup, code: Int): PresenterBinder?

        override fun onBindViewHolder(holder: PresenterViewHolder, position: Int) {
            //nop
        }

        /**
         * The item's modelType is the view type; a position with no item maps to 0.
         */
        override fun getItemViewType(position: Int): Int {
            val item = getItemAt(position)
            return item?.modelType ?: 0
        }

        /**
         * With 1 header, 3 items and 1 footer, position 0 is the header, 1 to 3 are items 0 to 2,
         * 4 is the footer and 5 returns null.
         */
        fun getItemAt(position: Int): ModelItem? {
            val size = items.size
            val headerSize = headers.size
            val footerSize = footers.size
            return if (position < headerSize) {
                headers[position]
            } else if (position < headerSize + size) {
                items[position - headerSize]
            } else if (position < headerSize + size + footerSize) {
                footers[position - headerSize - size]
            } else {
                null
            }
        }

        /**
         * Subtracts the header and item counts to get a footer index; in the example above,
         * position 4 gives index 0 and is a footer, while 3 gives -1 and 5 gives 1, and neither
         * is.
         */
        fun isFooter(position: Int): Boolean {
            val index = position - headers.size - items.size
            return index in footers.indices
        }

        /**
         * True for positions below the header count; with one header that is position 0.
         */
        fun isHeader(position: Int): Boolean {
            return position < headers.size
        }
    }
}
