package com.valnotix.adr.widgets;

/**
 * A call from web-bundle content, parsed from the JSON the page posts:
 * {"methodName": ..., "data": {...}, "successId": ..., "errorId": ...}. The page's callbacks are
 * window[successId](value) and window[errorId]().
 */
public class WebBundleBridgeMessage {
    private String methodName;
    private Object data;
    private String successId;
    private String errorId;

    public String getMethodName() {
        return methodName;
    }

    public Object getData() {
        return data;
    }

    public String getSuccessId() {
        return successId;
    }

    public String getErrorId() {
        return errorId;
    }
}
