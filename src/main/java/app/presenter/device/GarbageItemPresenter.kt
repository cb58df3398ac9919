/*
 * Binds one clean-list row from the DeviceManager.Garbage in the model. When the package manager
 * still knows the package, the row shows the app's icon and label; otherwise it shows a default
 * icon and the file name of the garbage path. It then shows the size formatted by ValueFormatter.
 * Every lookup goes through the row's own view, so the presenter keeps no state between binds.
 */
package app.presenter.device

import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.model.ModelItem
import app.resources.DrawableIds
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.util.FileUtil
import com.caldazo.walkr.view.RoundImageView
import adapter.ValueFormatter

/**
 * Open so subclasses can build on this binding. The selection control is hidden here, and a
 * subclass must re-show it after calling super.
 */
open class GarbageItemPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        // The model must carry a DeviceManager.Garbage in arg1. Otherwise the cast throws.
        val info = model.arg1 as DeviceManager.Garbage
        val packageName = info.packageName
        val size = info.size
        val path = info.path
        val pkManager = view.context.packageManager
        // This is hidden before the lookup on every bind, so a subclass that re-shows it after
        // super always has the last word.
        view.findViewById<View>(ResourceIds.itemSelect).visibility = View.GONE
        try {
            // Throws NameNotFoundException when the package is not installed, which the catch
            // below turns into the fallback.
            val pkItem = pkManager.getApplicationInfo(
                packageName, PackageManager.GET_META_DATA
            )
            view.findViewById<RoundImageView>(ResourceIds.appIcon).setImageDrawable(pkItem.loadIcon(pkManager))
            view.findViewById<TextView>(ResourceIds.appName).text = pkItem.loadLabel(pkManager)
        } catch (e: PackageManager.NameNotFoundException) {
            // App is no longer installed: fall back to a generic icon and the path's name
            view.findViewById<ImageView>(ResourceIds.appIcon)
                .setImageResource(DrawableIds.defaultAppIcon)
            view.findViewById<TextView>(ResourceIds.appName).text = FileUtil.getFileName(
                path
            )
        }
        // This runs after either branch, so the size shows whether or not the package still
        // resolves.
        view.findViewById<TextView>(ResourceIds.appSize).text = ValueFormatter.formatBytes(size)
    }
}
