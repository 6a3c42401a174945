package com.valvabex.common.interfaces;

/**
 * Interface for callback when an information message dialog is clicked.
 */
public interface MessageDialogCallback {

	/**
	 * which identifies the clicked choice; unlike errorDialogClick, no dialog ID is passed.
	 */
	void msgDialogClick(int which);
}
