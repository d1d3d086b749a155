/*
 * Callback for a list dialog, receiving the chosen item's value and number.
 */
package com.finance.read.ui.dialog;

public interface IListDialogListener {
    void onListItemSelected(String value, int number);
}
