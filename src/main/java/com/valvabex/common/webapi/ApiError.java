package com.valvabex.common.webapi;

import android.content.Context;
import android.util.Log;

import com.valvabex.common.interfaces.ApiErrorMsg;
import com.valvabex.common.webapi.error.BaseApiError;
import com.valvabex.common.webapi.error.CustomErrorCodeFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one error reply from the web API: the numeric code, the server message and the matching
 * ApiErrorMsg.
 */
public class ApiError {
	
	// Convenience class to load an error and parse it to parent error code and message parts
	static final String ErrorToken = "error";
	public static final String ErrorCodeToken = "error";
	public static final String ErrorMsgToken = "message";
	private static final String tag = "ApiError";
	private static final boolean debug = false;
	/**
	 * The error code returned is not a number but a string that is likely to be
	 * an auth token error. We use a fake error code of -1.
	 */
	public static final int BadAuthTokenCode = -1;

	
	public int code;
    private ApiErrorMsg error;
	private String message;
	private static HashMap<Integer, ApiErrorMsg> errorMap = new HashMap<Integer, ApiErrorMsg>();
	private static CustomErrorCodeFactory customFactory;

	/**
	 * True only for InvalidToken or InvalidSignature. Always false when the error is an
	 * app-specific one rather than a BaseApiError.
	 */
	public boolean isAuthTokenError() {
		boolean ret = false;
		BaseApiError e = getBaseError();
		if(e != null) {
			switch(e) {
			case InvalidToken:
			case InvalidSignature:
				ret = true;
				break;
			default: ret = false;
			}
		}
		return ret;
	}

	public static boolean isResponseSuccess(JSONObject response) {
		// A null response never counts as success. Any "error" key counts as failure, whatever its
		// value.
		return (response != null && ! response.has("error"));
	}

	public static boolean isResponseError(JSONObject response) {
		return (response == null ? true : response.has("error"));
	}

	/**
	 * The response must not be null, since only JSONException is caught here.
	 */
	public static ApiError getResponseError(JSONObject response) {

		ApiError ret = new ApiError();
		try {
			// The error token may hold either a string or an int value.
			// We don't know which one it is so we have to get the field and
			// then see what type it returned
			// and create a fake error code for the ApiError from it if it is
			// the string form.
			Object o = response.get(ErrorToken);
			// In the integer form, the code and the message come from separate fields.
			if(o instanceof Integer) {
				ret.code = response.getInt(ErrorToken);
				ret.message = response.getString(ErrorMsgToken);
				ret.error = ApiError.fromCode(ret.code);
			} else if(o instanceof String) {
				// In the string form, the error text becomes the message and the code is -1.
				ret.code = BadAuthTokenCode;
				ret.message = response.getString(ErrorToken);
				ret.error = ApiError.fromCode(ret.code);
			} else {
				// This should never happen
				ret.code = response.getInt(ErrorToken);
				ret.message = response.getString(ErrorMsgToken);
				ret.error = ApiError.fromCode(ret.code);
			}
		} catch (JSONException e) {
			Log.e(tag,
					"Exception parsing error from response: " + response + " Error: "
							+ e, e);
			// A missing or mistyped field ends here, with code -1 and a fixed message.
			ret.code = BadAuthTokenCode;
			ret.message = "Unknown error. Please try again. If this persists, please contact Valvabex support.";
			ret.error = ApiError.fromCode(ret.code);
		}
		return ret;
	}

    public String getErrorMsg(Context c) {
		String ret = message;
		// A message id of -1 means there is no local string, so the server message is kept.
		if(error != null && error.getMsgId() != -1) {
			String lookup = null;
			try {
				lookup = c.getString(error.getMsgId());
			} catch (Exception e) {
				Log.e(tag, "Exception looking up error string for id: "+error.getErrorCode()
                        +" Error:  "+e, e);

			}
			// If we were able to look up the error, use it. Otherwise, it is probably not in the app's
			// own error table and the message we got from the webapi is probably filled in
			if(lookup != null) {
				ret = lookup;
			}
		}
		return ret;
	}

	public ApiErrorMsg getApiErrorCode() {
		return error;
	}

	public BaseApiError getBaseError() {
		BaseApiError ret = null;
		if(error instanceof BaseApiError) {
			ret = (BaseApiError)error;
		}
		return ret;
	}

	/**
	 * Call this only after initErrors has set the factory.
	 */
	public Object getCustomError() {
		return customFactory.getErrorCode(error);
	}

    /**
     * App errors are added after the base errors, so an app code equal to a base code replaces it.
     * Until this runs, fromCode maps every code to UnknownError.
     */
    public static void initErrors(ApiErrorMsg[] appSpecificErrors, CustomErrorCodeFactory factory) {
		customFactory = factory;
        for(BaseApiError b : BaseApiError.values()) {
        	errorMap.put(b.getErrorCode(), b);
        }
        for(ApiErrorMsg m : appSpecificErrors) {
            errorMap.put(m.getErrorCode(), m);
        }
    }

    /**
     * Returns the shared map itself, so any change affects all later lookups.
     */
    public static HashMap<Integer, ApiErrorMsg> getErrorMap() {
        return errorMap;
    }

    /**
     * Unregistered codes map to UnknownError, so this never returns null.
     */
    private static ApiErrorMsg fromCode(int code) {
    	ApiErrorMsg ret = BaseApiError.UnknownError;
    	ApiErrorMsg lookup = errorMap.get(code);
    	if(lookup != null) {
    		ret = lookup;
    	}
    	return ret;
    }

}
