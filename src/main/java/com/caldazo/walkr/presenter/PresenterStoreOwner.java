package com.caldazo.walkr.presenter;

import androidx.lifecycle.ViewModelProvider;

public interface PresenterStoreOwner {
    /**
     * Implementers expose their store as a ViewModelProvider.Factory.
     */
    ViewModelProvider.Factory getStore();
}
