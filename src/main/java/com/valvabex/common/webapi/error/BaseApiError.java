/*
 * Enumerates the API errors, pairing each numeric error code with the string resource id of the
 * message shown for it, and exposes both through the ApiErrorMsg getters.
 */
package com.valvabex.common.webapi.error;

import com.valvabex.common.R;
import com.valvabex.common.interfaces.ApiErrorMsg;

/**
 * Common base enum for the API error codes and the message resources shown for them.
 */
public enum BaseApiError implements ApiErrorMsg {
	/**
	 * UnknownError and MissingValues carry -1 in place of a string resource id; codes are grouped
	 * by hundreds, with 404 and 501 first, then the 600s, 700s and 800s.
	 */
	UnknownError(-1,-1), ResourceNotFound(404, R.string.four_oh_four_msg), InternalServer(501, R.string.internal_server_msg),
	MissingValues(601, -1), LoginFailed(602, R.string.login_failed_msg), InvalidToken(603, R.string.invalid_token_error_msg),
	InvalidSignature(604, R.string.invalid_signature_msg), SecureSignatureValidationFailed(605, R.string.signature_validation_failed_msg), InvalidFacebookToken(606, R.string.invalid_facebook_token_msg),
	SqlUdpateError(701, R.string.sql_update_error_msg), UnexceptedResults(702, R.string.unexpected_results_msg),
	EmailAlreadyExists(801, R.string.email_exists_msg), EmailInvalid(802, R.string.email_invalid_msg), DataLengthExceedLimit(803, R.string.data_length_exceeded_msg),
	PasswordIncorrect(804, R.string.password_incorrect_msg);
		
	public int errorCode, msgId;
	BaseApiError(int errorCode, int msgId) {
		this.errorCode = errorCode;
		this.msgId = msgId;
	}
	
	@Override
	public int getErrorCode() {
		return errorCode;
	}
	@Override
	public int getMsgId() {
		return msgId;
	}
}
