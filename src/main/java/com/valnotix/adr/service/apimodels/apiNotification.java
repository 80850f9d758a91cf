/*
 * Holds one notification as Gson fills it from the list reply: each field takes the JSON key named
 * in its @SerializedName, and each getter returns that value unchanged. A field whose key is
 * missing from the reply stays null, so any getter can return null.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a notification from 2/notifications/list.
 */
public class apiNotification {

    @SerializedName("notificationId")
    private Integer notificationId;

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    @SerializedName("priority")
    private String priority;

    @SerializedName("method")
    private String method;

    /**
     * Dates are kept as the text the server sends, and nothing here parses them.
     */
    @SerializedName("createdOn")
    private String createdOn;

    @SerializedName("sentOn")
    private String sentOn;

    /**
     * The author comes in two forms: authorId as text and authorAccountId as a number, each stored
     * as sent.
     */
    @SerializedName("authorId")
    private String authorId;

    @SerializedName("authorAccountId")
    private Integer authorAccountId;

    @SerializedName("subject")
    private String subject;

    @SerializedName("url")
    private String url;

    @SerializedName("status")
    private String status;

    /**
     * Flags such as archived arrive as strings, not booleans, so compare them as text.
     */
    @SerializedName("archived")
    private String archived;

    /** "1" when the notification was viewed. */
    @SerializedName("viewed")
    private String viewed;

    public Integer getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPriority() {
        return priority;
    }

    public String getMethod() {
        return method;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getSentOn() {
        return sentOn;
    }

    public String getAuthorId() {
        return authorId;
    }

    public Integer getAuthorAccountId() {
        return authorAccountId;
    }

    public String getSubject() {
        return subject;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public String getArchived() {
        return archived;
    }

    public String getViewed() {
        return viewed;
    }
}
