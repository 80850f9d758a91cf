/*
 * ORMLite row for one region of an account's user. It holds the local generated id, the server's
 * region_id, the region's name, the owning account (stored as that account's id) and the user id
 * as an Integer.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * A region of the user of an account.
 */
public class Region {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * The server's id of the region.
     */
    @DatabaseField
    private Integer region_id;

    @DatabaseField
    private String name;

    @DatabaseField(foreign = true)
    private Account account;

    /**
     * Boxed with no default, so it stays null when setUser_id is never called.
     */
    @DatabaseField
    private Integer user_id;

    public void setRegion_id(Integer region_id) {
        this.region_id = region_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public Integer getRegion_id() {
        return region_id;
    }
}
