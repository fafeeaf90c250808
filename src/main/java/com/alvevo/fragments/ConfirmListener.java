/*
 * Callback pair that ConfirmDialogFragment calls when its buttons are pressed.
 */
package com.alvevo.fragments;

public interface ConfirmListener {
    void onConfirm();
    void onCancel();
}
