/*
 * Binds the settings row that leads to the upgrade screen. bindModel takes an UpgradeModel from
 * the item and fills the fixed icon and texts. It then makes a tap on the row open UpgradeActivity
 * with that model.
 */
package app.settings

import android.content.Intent
import android.view.View
import com.caldazo.walkr.common.UpgradeActivity
import com.caldazo.walkr.common.UpgradeModel
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeTextView
import app.model.ModelItem
import app.resources.DrawableIds
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes

class UpgradePresenter : Presenter() {
    /**
     * The Intent is built from the tapped view's context but started from the presenter's. The
     * model travels under the "upgrade_model" key, which the upgrade screen must read back.
     */
    private fun openUpgradeActivity(upgradeModel: UpgradeModel, presenter: UpgradePresenter, v: View) {
        val intent = Intent(v.context, UpgradeActivity::class.java)
        intent.putExtra("upgrade_model", upgradeModel)
        presenter.pContext.context.startActivity(intent)
    }

    override fun bindModel(item: ModelItem) {
        // arg1 must hold an UpgradeModel. Another type makes this cast throw.
        val upgradeModel = item.arg1 as UpgradeModel
        (view.findViewById<View>(ResourceIds.settingIcon) as ThemeIcon).imageResId = DrawableIds.upgradeIcon
        (view.findViewById<View>(ResourceIds.settingTitle) as ThemeTextView).setText(StringRes.upgradeTitle)
        (view.findViewById<View>(ResourceIds.settingContent) as ThemeTextView).setText(StringRes.upgradeSummary)
        view.setOnClickListener {
            openUpgradeActivity(upgradeModel, this, it)
        }
    }
}
