package com.valvabex.common.interfaces;

/**
 * Interface for callback when an error message dialog is clicked.
 */
public interface ErrorDialogCallback {

	/**
	 * severity is the dialog's severity (LTActivityBase.Error or Fatal); operation is the code the
	 * dialog was shown with.
	 */
	void errorDialogClick(int severity, int operation);
}
