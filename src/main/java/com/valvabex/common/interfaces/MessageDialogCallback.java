package com.valvabex.common.interfaces;

/**
 * Interface for callback when an information message dialog is clicked.
 */
public interface MessageDialogCallback {

	/**
	 * operation is the code the dialog was shown with; unlike errorDialogClick, no severity is passed.
	 */
	void msgDialogClick(int operation);
}
