package com.valvabex.common.interfaces;

/**
 * Interface for objects representing API errors.
 */
public interface ApiErrorMsg {
	
	/**
	 * All interfaces should return the resource ID of the message body.
	 */
	public int getMsgId();
	
	/**
	 * All interfaces should return the error code identifying the error from
	 * the server.
	 */
	public int getErrorCode();
}
