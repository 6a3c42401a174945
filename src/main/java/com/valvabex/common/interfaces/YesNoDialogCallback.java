package com.valvabex.common.interfaces;

/**
 * Callback interface for yes/no dialogs.
 */
public interface YesNoDialogCallback {

	/**
	 * Called when the "yes" choice of a dialog is clicked.
	 *
	 * @param dialogId Id of the dialog that was clicked.
	 */
	void yesDialogClick(int dialogId);

	/**
	 * Called when the "no" choice of a dialog is clicked.
	 *
	 * @param dialogId Id of the dialog that was clicked.
	 */
	void noDialogClick(int dialogId);

}
