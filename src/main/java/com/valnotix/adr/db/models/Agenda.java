/*
 * Holds one agenda as an ORMLite row: a title, position index, ownership and sharing flags, a GUID
 * lookup column, and two serialized Integer-to-Integer maps for category and media ordering. Every
 * method is a plain accessor with no logic of its own.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.HashMap;

public class Agenda {

    /**
     * Unlike Account and Category, the id is generated by the database on insert, so it stays null
     * until the agenda has been created.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private Integer index;

    @DatabaseField
    private String title;

    @DatabaseField
    private boolean isShared;

    @DatabaseField
    private Integer agenda_id;

    @DatabaseField
    private Integer user_id;

    @DatabaseField
    private boolean local;

    /**
     * Indexed, so queries that look agendas up by GUID avoid a full table scan.
     */
    @DatabaseField(index = true)
    private String agendaGuid;

    @DatabaseField
    private boolean sendMe;

    @DatabaseField
    private boolean deleted;

    @DatabaseField
    private Integer group_id;

    /**
     * Both sort maps are written as serialized blobs. Editing a map returned by the getter changes
     * the stored data only when the agenda itself is updated afterwards. A null map is stored as
     * null; unlike Category's media map getter, no empty default is substituted.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<Integer, Integer> categorySort;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<Integer, Integer> mediaSort;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setIsShared(boolean isShared) {
        this.isShared = isShared;
    }

    public Integer getAgenda_id() {
        return agenda_id;
    }

    public void setAgenda_id(Integer agenda_id) {
        this.agenda_id = agenda_id;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getAgendaGuid() {
        return agendaGuid;
    }

    public void setAgendaGuid(String agendaGuid) {
        this.agendaGuid = agendaGuid;
    }

    public boolean isSendMe() {
        return sendMe;
    }

    public void setSendMe(boolean sendMe) {
        this.sendMe = sendMe;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Integer group_id) {
        this.group_id = group_id;
    }

    public HashMap<Integer, Integer> getCategorySort() {
        return categorySort;
    }

    public void setCategorySort(HashMap<Integer, Integer> categorySort) {
        this.categorySort = categorySort;
    }

    public HashMap<Integer, Integer> getMediaSort() {
        return mediaSort;
    }

    public void setMediaSort(HashMap<Integer, Integer> mediaSort) {
        this.mediaSort = mediaSort;
    }
}
