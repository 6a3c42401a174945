/*
 * Maps numeric API error codes, 805 to 820 and 999, to string resource ids for their user
 * messages. ApiErrorMsg callers read both values through the getters.
 */
package org.valvabex.entities;

import com.valvabex.common.interfaces.ApiErrorMsg;

import org.valvabex.R;

public enum ApiErrorCode implements ApiErrorMsg {
	// app specific
	NoPushTokenFound(805, R.string.no_push_token_msg),
	IncompleteProfile(806, R.string.incomplete_profile_msg),
	AlreadyJoinedProgram(807, R.string.already_joined_msg),
	WrongLoginType(808, R.string.incorrect_login_attempt_msg),
	PasswordResetError(809, R.string.passsword_reset_error_msg),
	MsgDeliveryFailed(810, R.string.delivery_failed_msg),
	InvalidKeyword(811, R.string.invalid_keyword_msg),
	// scan
	ScanAlreadyRedeemed(812, R.string.scan_code_already_redeemed),
	ScanCodeInvalid(813, R.string.scan_code_invalid),
	/**
	 * -1 means no string resource is bound to this code; CustomError uses the same value.
	 */
	ScanNoPoints(814, -1),
	ScanCodeExpired(815, R.string.scan_code_expired),
	ScanReachedMax(816, R.string.scan_max_number),
	ScanCodeInvalid2(817, R.string.scan_invalid_code2),
	ScanSplitCheck(818, R.string.scan_split_check),
	// Cardlink
	CardlinkDuplicate(819, R.string.cardlink_duplicate_card),
	CardlinkError(820, R.string.cardlink_unexpected_error),
	
	// general
	CustomError(999, -1);
	
	
	public int errCode;
	public int msgId;
	
	/**
	 * Each constant stores its server code and the message resource id given here.
	 */
	private ApiErrorCode(int code, int msgId) {
		this.errCode = code;
		this.msgId = msgId;
	}
	public int getErrorCode() {
		return errCode;
	}
	
	public int getMsgId() {
		return msgId;
	}	
}
