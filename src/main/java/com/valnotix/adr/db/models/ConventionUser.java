/*
 * ORMLite row for one user of a convention. It keeps the server's user id as text, a display name
 * and an admin flag next to the local generated id; the convention link stores only that
 * convention row's id.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * A user of a lead capture convention.
 */
public class ConventionUser {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private Convention convention;

    @DatabaseField
    private String user_id;

    @DatabaseField
    private String name;

    /**
     * Boxed with no default, so a row whose flag was never set reads back null, not false; callers
     * of getIs_admin must handle null before unboxing.
     */
    @DatabaseField
    private Boolean is_admin;

    public void setConvention(Convention convention) {
        this.convention = convention;
    }

    public void setIs_admin(Boolean is_admin) {
        this.is_admin = is_admin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public Boolean getIs_admin() {
        return is_admin;
    }
}
