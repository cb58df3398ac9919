/*
 * Supplies display values for the upgrade prompts: a margin that depends on which app package is
 * running, and two UpgradeModel descriptions built from drawable and string resources through the
 * application instance.
 */
package adapter

import android.content.res.Resources
import android.util.TypedValue
import app.resources.DrawableIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.MarvelApp
import com.caldazo.walkr.common.UpgradeModel
import kotlin.math.roundToInt

object UpgradeFactory {

    /**
     * Returns 120 dp when the running package matches one fixed ID and 30 dp otherwise, converted
     * with system metrics and rounded. At density 2.0 that is 240 or 60 px.
     */
    val defaultMargin: Int
        get() = (if (MarvelApp.instance.packageName == "com.caldazo.marvel") TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 120f,
            Resources.getSystem().displayMetrics
        )
        else TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f,
            Resources.getSystem().displayMetrics
        )).roundToInt()

    /**
     * This is a getter, so every access builds a new model and reloads the strings in the current
     * locale.
     */
    val marvelUpgradeModel get() =
        UpgradeModel(
            arrayListOf(
                DrawableIds.v1,
                DrawableIds.w1,
                DrawableIds.x1,
                DrawableIds.y1,
                DrawableIds.z1
            ), DrawableIds.D0, MarvelApp.instance.getString(StringRes.f4),
            MarvelApp.instance.getString(StringRes.a4),
            MarvelApp.instance.getString(StringRes.b4),
            "com.caldazo.marvel"
        )

    /**
     * Built the same way, but with four images instead of five and a different target package.
     */
    val proUpgradeModel get() =
        UpgradeModel(
            arrayListOf(
                DrawableIds.t,
                DrawableIds.u,
                DrawableIds.v,
                DrawableIds.w
            ), DrawableIds.d0, MarvelApp.instance.getString(StringRes.e4),
            MarvelApp.instance.getString(StringRes.c4),
            MarvelApp.instance.getString(StringRes.d4),
            "com.caldazo.floating.apps.assistive.touch.pro"
        )
}
