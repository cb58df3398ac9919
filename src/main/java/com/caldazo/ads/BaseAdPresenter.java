/*
 * Abstract Presenter subclass that declares a static obtainHandler entry point taking a presenter.
 */
package com.caldazo.ads;

import android.os.Handler;

import com.caldazo.walkr.presenter.Presenter;

public abstract class BaseAdPresenter extends Presenter {

    public static final Handler obtainHandler(BaseAdPresenter presenter) {
        throw null;
    }
}
