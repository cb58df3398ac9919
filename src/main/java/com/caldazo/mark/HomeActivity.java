/*
 * Home screen that puts a new HomeFragment into the content container after ThemeActivity's setup.
 * It returns the primary text color from both fallback color hooks, so the status and navigation
 * bars use that color whenever ThemeActivity does not pick the theme color. On recreation, the
 * replace swaps out any restored fragment.
 */
package com.caldazo.mark;

import android.os.Bundle;

import com.caldazo.walkr.base.ThemeActivity;
import com.caldazo.walkr.theme.ThemeManager;

import app.home.HomeFragment;

public final class HomeActivity extends ThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new HomeFragment())
                .commit();
    }

    @Override
    public int getLightModeColor() {
        return ThemeManager.INSTANCE.getPrimaryTextColor();
    }

    @Override
    public int getDarkModeColor() {
        return ThemeManager.INSTANCE.getPrimaryTextColor();
    }
}
