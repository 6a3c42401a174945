package com.valvabex.common.webapi.error;

import com.valvabex.common.interfaces.ApiErrorMsg;

/**
 * Base factory class for creating Custom Api Error code from a base type enum to a children type.
 * @param <T> the custom error code type
 */
public class CustomErrorCodeFactory<T> {
	@SuppressWarnings("unchecked")
	public T getErrorCode(ApiErrorMsg errorCode) {
		// The cast is unchecked under erasure, so a wrong type only fails where the caller uses
		// the result as T.
		return (T)errorCode;
	}
}
