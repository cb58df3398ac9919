package adapter

import android.content.res.Resources
import android.util.TypedValue
import app.resources.DrawableIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.MarvelApp
import com.caldazo.walkr.common.UpgradeModel
import util.dp2px

object UpgradeFactory {

    /**
     * Returns 120 dp when running under the package name checked here, 30 dp otherwise, converted
     * through the system display metrics.
     */
    fun getDefaultMargin(): Int {
        return (if (MarvelApp.getInstance().packageName == "com.caldazo.marvel") TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 120f,
            Resources.getSystem().displayMetrics
        )
        else TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f,
            Resources.getSystem().displayMetrics
        )).dp2px
    }

    /**
     * Builds a new model on every call. Strings are read from the app instance's current
     * resources, so the text follows its locale.
     */
    fun getMarvelUpgradeModel() =
        UpgradeModel(
            arrayListOf(
                DrawableIds.v1,
                DrawableIds.w1,
                DrawableIds.x1,
                DrawableIds.y1,
                DrawableIds.z1
            ), DrawableIds.D0, MarvelApp.getInstance().getString(StringRes.f4),
            MarvelApp.getInstance().getString(StringRes.a4),
            MarvelApp.getInstance().getString(StringRes.b4),
            "com.caldazo.marvel"
        )

    fun getProUpgradeModel() =
        UpgradeModel(
            arrayListOf(
                DrawableIds.t,
                DrawableIds.u,
                DrawableIds.v,
                DrawableIds.w
            ), DrawableIds.d0, MarvelApp.getInstance().getString(StringRes.e4),
            MarvelApp.getInstance().getString(StringRes.c4),
            MarvelApp.getInstance().getString(StringRes.d4),
            "com.caldazo.floating.apps.assistive.touch.pro"
        )
}
