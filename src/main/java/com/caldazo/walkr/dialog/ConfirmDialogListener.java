/*
 * Callback pair: one method for the positive choice and one for the negative.
 */
package com.caldazo.walkr.dialog;

public interface ConfirmDialogListener {
    void onPositive();

    void onNegative();
}
