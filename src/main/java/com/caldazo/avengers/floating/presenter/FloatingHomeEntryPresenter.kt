/*
 * Drives the settings screen for a floating home-entry window by extending the shared base
 * presenter with a one-time accessibility consent step and per-slot action pickers. bindModel
 * first runs the base binding. It then observes eight entry values from FloatingViewModel and
 * redraws each slot's icon in the settings view and, when it exists, in the floating window.
 * Tapping a slot button opens a PopEntry menu, and its selection goes through MenuCallback into
 * the view model whose entry values those observers watch. Theme changes reach the floating window
 * through refreshFloatingView, which the base calls after every color update.
 */
package com.caldazo.avengers.floating.presenter

import adapter.SettingsRepo
import android.content.Context
import android.view.View
import android.widget.TextView
import app.model.ModelItem
import app.resources.DrawableIds
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.floating.FloatingManager
import com.caldazo.avengers.floating.FloatingViewModel
import com.caldazo.avengers.floating.window.HomeEntryFloatingWindow
import com.caldazo.walkr.dialog.ConfirmDialogListener
import com.caldazo.walkr.dialog.MessageDialog
import com.caldazo.walkr.popup.PopMenu
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.DensityUtil
import com.caldazo.walkr.util.LiveDataObserver
import com.caldazo.walkr.util.PrefsHelper

/**
 * Supplies the window class and preference key that the base uses for showing, hiding, color and
 * dock settings.
 */
class FloatingHomeEntryPresenter : HomeEntryPresenterBase() {
    override val floatingClass: Class<*>
        get() = HomeEntryFloatingWindow::class.java

    override val preferenceKey: String
        get() = "key_floating_home_entry"

    /**
     * When getView yields null, nothing is re-themed; otherwise the current floating window gets
     * the home-entry theme applied again.
     */
    override fun refreshFloatingView() {
        val floatingView = FloatingManager.getView(HomeEntryFloatingWindow::class.java)
        if (floatingView != null) FloatingControls.applyHomeEntryTheme(floatingView)
    }

    /**
     * Bridges the popup's single selection to the view model, tagged with the slot index the menu
     * was opened for; picking "entry_home" from slot 3's menu calls setEntryValue(3,
     * "entry_home").
     */
    class MenuCallback(
        private val viewModel: FloatingViewModel,
        private val buttonIndex: Int
    ) : PopMenu.PopMenuListener<String> {
        override fun onSingleSelect(selected: String) {
            viewModel.setEntryValue(buttonIndex, selected)
        }
    }

    // The accessibility notice has to be accepted once before the window can be shown.
    override fun onSwitchToggle(switchButton: ThemeSwitch): Boolean {
        // Consent is kept as a boolean preference; once it is true this method returns false, and
        // the base click handler does the normal show/hide.
        val needAsk = !PrefsHelper.getBoolean("key_accessibility_accept", false)
        if (needAsk) {
            // The base handler stops as soon as this method returns true, so showing the window
            // after consent has to be done again here instead of falling through to the base code.
            val messageDialog = MessageDialog(
                content = pContext.getString(StringRes.accessibility_tip)
            )
            messageDialog.setExtraText(pContext.getString(StringRes.accessibility_extra))
            messageDialog.setFooterText(pContext.getString(StringRes.accessibility_footer))
            messageDialog.setListener(object : ConfirmDialogListener {
                override fun onPositive() {
                    PrefsHelper.putBoolean("key_accessibility_accept", true)
                    // Re-reads the switch because the tap that opened the dialog may have turned
                    // it on or off; if it is off, accepting only records consent and closes the
                    // dialog.
                    switchOn = switchButton.isChecked
                    if (switchOn) {
                        // Same placement as the base: the detector view's on-screen x and y, from
                        // location[0] and location[1], become the window's starting position.
                        val detector =
                            this@FloatingHomeEntryPresenter.view.findViewById<View>(ResourceIds.floating_detector)
                        val location = IntArray(2)
                        detector.getLocationOnScreen(location)
                        FloatingManager.show(
                            pContext.context(),
                            HomeEntryFloatingWindow::class.java, location[0], location[1]
                        )
                        settingContainer.visibility = View.VISIBLE
                    }
                    messageDialog.dismiss()
                }

                override fun onNegative() {
                    // Declining turns both the switch and switchOn off and leaves consent
                    // unrecorded, so the next tap asks again.
                    switchButton.isChecked = false
                    switchOn = false
                    messageDialog.dismiss()
                }
            })
            messageDialog.showIn(pContext.activity())
            // Returning true tells the base click handler to stop, leaving everything else to the
            // dialog callbacks.
            return true
        }
        return false
    }

    override fun bindModel(model: ModelItem) {
        // The base binding must run first because it assigns settingContainer and the switch,
        // theme and dock controls that this presenter's code relies on.
        super.bindModel(model)

        // Each observer ignores the emitted value and re-reads the icon from SettingsRepo, so an
        // emission only signals that slot n changed; slots 1–4 and 6–9 map to matching entry, icon
        // and button ids.
        val viewModel = pContext.getViewModel(FloatingViewModel::class.java)
        LiveDataObserver.observeTracked(
            pContext.lifecycleOwner(),
            createJob(),
            viewModel.entry1
        ) { updateEntryIcon(1, ResourceIds.entry_1, ResourceIds.entry_1_icon) }
        LiveDataObserver.observeTracked(
            pContext.lifecycleOwner(),
            createJob(),
            viewModel.entry2
        ) { updateEntryIcon(2, ResourceIds.entry_2, ResourceIds.entry_2_icon) }
        LiveDataObserver.observeTracked(
            pContext.lifecycleOwner(),
            createJob(),
            viewModel.entry3
        ) { updateEntryIcon(3, ResourceIds.entry_3, ResourceIds.entry_3_icon) }
        LiveDataObserver.observeTracked(
            pContext.lifecycleOwner(),
            createJob(),
            viewModel.entry4
        ) { updateEntryIcon(4, ResourceIds.entry_4, ResourceIds.entry_4_icon) }
        LiveDataObserver.observeTracked(
            pContext.lifecycleOwner(),
            createJob(),
            viewModel.entry6
        ) { updateEntryIcon(6, ResourceIds.entry_6, ResourceIds.entry_6_icon) }
        LiveDataObserver.observeTracked(
            pContext.lifecycleOwner(),
            createJob(),
            viewModel.entry7
        ) { updateEntryIcon(7, ResourceIds.entry_7, ResourceIds.entry_7_icon) }
        LiveDataObserver.observeTracked(
            pContext.lifecycleOwner(),
            createJob(),
            viewModel.entry8
        ) { updateEntryIcon(8, ResourceIds.entry_8, ResourceIds.entry_8_icon) }
        LiveDataObserver.observeTracked(
            pContext.lifecycleOwner(),
            createJob(),
            viewModel.entry9
        ) { updateEntryIcon(9, ResourceIds.entry_9, ResourceIds.entry_9_icon) }

        // Every slot button opens a fresh PopEntry anchored to itself, with the slot's current
        // type from SettingsRepo passed in alongside the callback.
        listOf(
            ResourceIds.entry_1_btn,
            ResourceIds.entry_2_btn,
            ResourceIds.entry_3_btn,
            ResourceIds.entry_4_btn,
            ResourceIds.entry_6_btn,
            ResourceIds.entry_7_btn,
            ResourceIds.entry_8_btn,
            ResourceIds.entry_9_btn
        ).forEach { id ->
            view.findViewById<View>(id).setOnClickListener { button ->
                // Each entry button carries its entry index as tag
                val index = Integer.parseInt(button.tag as String)
                // A tag that is not a String makes the cast throw, and a non-numeric one makes
                // parseInt throw, so each button's layout tag must hold its slot number, such as
                // "7" for entry_7_btn.
                val pop = PopEntry(button.context)
                pop.show(pContext.activity(), button, MenuCallback(viewModel, index), SettingsRepo.getEntryType(index), 8)
            }
        }
    }

    /**
     * Applies the stored icon for slot id to the entryId icon in the floating window, when there
     * is one, and in the settings view; a resource id of 0 switches the entryIconId badge to the
     * add drawable and any other value to the edit drawable, so a slot 4 icon of 0 shows
     * ic_entry_add.
     */
    private fun updateEntryIcon(id: Int, entryId: Int, entryIconId: Int) {
        val resId = SettingsRepo.getEntryIcon(id, pContext.context())
        val floatingView = FloatingManager.getView(HomeEntryFloatingWindow::class.java)
        if (floatingView != null) floatingView.findViewById<ThemeIcon>(entryId).imageResId = resId
        this@FloatingHomeEntryPresenter.view.findViewById<ThemeIcon>(entryId).imageResId = resId
        if (resId == 0) {
            this@FloatingHomeEntryPresenter.view.findViewById<ThemeIcon>(entryIconId).imageResId = DrawableIds.ic_entry_add
        } else {
            this@FloatingHomeEntryPresenter.view.findViewById<ThemeIcon>(entryIconId).imageResId = DrawableIds.ic_entry_edit
        }
    }

    /**
     * Popup list of fourteen action key strings; each row is built from one key, and the selection
     * state lives in the inherited selected collection.
     */
    class PopEntry(context: Context) : PopMenu<String>(context) {
        override fun createItemView(model: String): View {
            val itemView = DensityUtil.inflate(
                popListView, LayoutRes.pop_item_theme
            )
            // A key with no branch here keeps the icon and text that the pop_item_theme layout
            // already has.
            when (model) {
                "entry_none" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_none
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_none)
                }
                "entry_lock" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_lock
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_lock)
                }
                "entry_back" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_back
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_back)
                }
                "entry_home" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_home
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_home)
                }
                "entry_recent" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_recent
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_recent)
                }
                "entry_screenshot" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_screenshot
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_screenshot)
                }
                "entry_flashlight" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_flashlight
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_flashlight)
                }
                "entry_power_menu" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_power_menu
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_power_menu)
                }
                "entry_phone" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_phone
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_phone)
                }
                "entry_auto_brightness" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_auto_brightness
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_auto_brightness)
                }
                "entry_auto_rotate" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_auto_rotate
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_auto_rotate)
                }
                "entry_volume_add" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_volume_add
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_volume_add)
                }
                "entry_volume_sub" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_volume_sub
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_volume_sub)
                }
                "entry_volume_mute" -> {
                    itemView.findViewById<ThemeIcon>(ResourceIds.item_icon).imageResId = DrawableIds.ic_entry_volume_mute
                    itemView.findViewById<TextView>(ResourceIds.item_text).setText(StringRes.entry_volume_mute)
                }
            }
            // Every row starts with its pointer hidden; onSelected shows it for the chosen row.
            itemView.findViewById<View>(ResourceIds.item_pointer).visibility = View.GONE
            return itemView
        }

        override fun setupViews() {
            // Insertion order is the order the rows appear in the menu, independent of the branch
            // order in createItemView.
            val actions: MutableList<String> = ArrayList()
            actions.add("entry_none")
            actions.add("entry_lock")
            actions.add("entry_home")
            actions.add("entry_back")
            actions.add("entry_recent")
            actions.add("entry_screenshot")
            actions.add("entry_flashlight")
            actions.add("entry_power_menu")
            actions.add("entry_auto_brightness")
            actions.add("entry_auto_rotate")
            actions.add("entry_volume_add")
            actions.add("entry_volume_sub")
            actions.add("entry_volume_mute")
            actions.add("entry_phone")
            refresh(actions)
        }

        /**
         * Linear scan over selected using string equality.
         */
        override fun isSelected(model: String): Boolean {
            for (t in selected) if (t == model) {
                return true
            }
            return false
        }

        /**
         * The match is found first and removed after the loop, since removing from a standard Java
         * collection while iterating it in a for loop can throw ConcurrentModificationException.
         */
        override fun deselect(model: String) {
            var removed: String? = null
            for (t in selected) if (t == model) {
                removed = t
                break
            }
            if (removed != null) this.selected.remove(removed)
        }

        /**
         * onSelected and onDeselected flip the same three views between two styles, so any view
         * changed in one must be reset in the other.
         */
        override fun onSelected(view: View, model: String) {
            view.findViewById<ThemeRectRelativeLayout>(ResourceIds.panel).colorMode = 2
            view.findViewById<ThemeTextView>(ResourceIds.item_text).colorMode = 0
            view.findViewById<View>(ResourceIds.item_pointer).visibility = View.VISIBLE
        }

        override fun onDeselected(view: View, model: String) {
            view.findViewById<ThemeRectRelativeLayout>(ResourceIds.panel).colorMode = 1
            view.findViewById<ThemeTextView>(ResourceIds.item_text).colorMode = 5
            view.findViewById<View>(ResourceIds.item_pointer).visibility = View.GONE
        }
    }
}
