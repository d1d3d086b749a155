/*
 * Receives a number dialog's request code and picked value on a positive click.
 */
package com.finance.read.ui.dialog;

public interface INumberDialogListener {

    void onPositiveButtonClicked(int requestCode, int value);
}
