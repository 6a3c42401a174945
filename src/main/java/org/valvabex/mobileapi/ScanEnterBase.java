/*
 * Shared base for the scan and enter tasks. Both post a single string field holding codeString,
 * which subclasses set in their constructors. Each subclass overrides getResult to parse its own
 * reply type.
 */
package org.valvabex.mobileapi;

import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.MobileApiTask;

public class ScanEnterBase<T> extends MobileApiTask<T> {

    private static final String StringTag = "string";

    /**
     * Subclasses assign this after calling super; it is read only when the body encoder is built.
     */
    protected String codeString;

    public ScanEnterBase(String url) {
        super(url);
    }

    @Override
    protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
        return super.getEntityParamsEncoder(true).addParams(StringTag, codeString);
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public T getResult() {
        // subclasses override this to parse their result
        return null;
    }
}
