/*
 * Application class that supplies a new AdPresenter as the app's presenter. After the parent
 * onCreate runs, it registers HomeActivity with AdManager as the activity class.
 */
package com.caldazo.mark;

import com.caldazo.ads.AdManager;
import com.caldazo.ads.AdPresenter;
import com.caldazo.avengers.MarvelApp;
import com.caldazo.walkr.presenter.Presenter;

public final class App extends MarvelApp {

    @Override
    public Presenter createPresenter() {
        return new AdPresenter();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.INSTANCE.setActivityClass(HomeActivity.class);
    }
}
