package com.valvabex.common.interfaces;

/**
 * Interface for callback when an error message dialog is clicked.
 */
public interface ErrorDialogCallback {

	/**
	 * dialogId identifies the dialog; which identifies the choice that was clicked.
	 */
	void errorDialogClick(int dialogId, int which);
}
