/*
 * Receives an async call's outcome: a result, an API or system error, progress, or auth failure.
 */
package com.valvabex.common.interfaces;

import com.valvabex.common.webapi.ApiError;

public interface AsyncClient<T> {

    void done(T bean);

    void apiError(ApiError error);

    void sysError(Exception e);

    void progress(String msg);

    void authFailed(ApiError error);
}
