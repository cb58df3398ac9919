/*
 * Orders launcher entries by their labels lowercased in the root locale. The labels are compared
 * by character code, so case is ignored but accents are not.
 */
package com.caldazo.avengers.manager

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import java.util.Locale

internal fun launcherComparator(pm: PackageManager): Comparator<ResolveInfo> {
    return Comparator { o1, o2 ->
        val locale = Locale.ROOT
        val name1 = o1.loadLabel(pm).toString().lowercase(locale)
        val name2 = o2.loadLabel(pm).toString().lowercase(locale)
        name1.compareTo(name2)
    }
}
