/*
 * Receives a simple dialog's request code for whichever of its three buttons is clicked.
 */
package com.finance.read.ui.dialog;

public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
