/*
 * ORMLite row for one server notification, keyed by the server's notificationId so that each
 * notification maps to a single row. The server's fields are kept as given, mostly as text, with
 * only the ids and the viewed flag typed otherwise. viewed is a plain boolean that reads false
 * until setViewed(true) is saved.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * A notification from the server, shown in the notification centre.
 */
public class Notification {

    /**
     * The server's id, not generated.
     */
    @DatabaseField(id = true)
    private Integer notificationId;

    @DatabaseField
    private String title;

    @DatabaseField
    private String message;

    @DatabaseField
    private String priority;

    @DatabaseField
    private String method;

    /**
     * Dates stay as the server's text with no parsing here, so any sorting or comparing by these
     * two fields is by string unless the caller parses them.
     */
    @DatabaseField
    private String createdOn;

    @DatabaseField
    private String sentOn;

    @DatabaseField
    private String authorId;

    @DatabaseField
    private Integer authorAccountId;

    @DatabaseField
    private String subject;

    @DatabaseField
    private String url;

    @DatabaseField
    private String status;

    /**
     * Kept as text, not a boolean, so whatever value the server sends is stored unchanged.
     */
    @DatabaseField
    private String archived;

    /**
     * Primitive, so a row never marked reads back false rather than null.
     */
    @DatabaseField
    private boolean viewed;

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setSentOn(String sentOn) {
        this.sentOn = sentOn;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorAccountId(Integer authorAccountId) {
        this.authorAccountId = authorAccountId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setArchived(String archived) {
        this.archived = archived;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean getViewed() {
        return viewed;
    }

    public Integer getNotificationId() {
        return notificationId;
    }

    public String getSentOn() {
        return sentOn;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
