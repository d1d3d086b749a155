/*
 * Notified with the dialog's request code when a simple dialog is cancelled.
 */
package com.finance.read.ui.dialog;

public interface ISimpleDialogCancelListener {
    void onCancelled(int requestCode);
}
