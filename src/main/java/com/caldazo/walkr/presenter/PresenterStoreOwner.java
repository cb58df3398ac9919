package com.caldazo.walkr.presenter;

import androidx.lifecycle.j0_2;

public interface PresenterStoreOwner {
    /**
     * Implementers expose their store as androidx.lifecycle j0_2.b_2.
     */
    j0_2.b_2 getStore();
}
