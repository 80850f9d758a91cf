package com.valnotix.adr.models;

import java.util.HashMap;

/**
 * Message posted by a virtual product tour page to the JavaScript bridge: the method to run, its
 * data, and the ids of the success and error callbacks to answer with.
 */
public class MessageType {
    private String methodName;
    private String successId;
    private String errorId;
    /**
     * Gson fills this with its generic types, so JSON numbers arrive as Double.
     */
    private HashMap<String, Object> data;

    public String getMethodName() {
        return methodName;
    }

    public String getSuccessId() {
        return successId;
    }

    public String getErrorId() {
        return errorId;
    }

    public HashMap<String, Object> getData() {
        return data;
    }
}
