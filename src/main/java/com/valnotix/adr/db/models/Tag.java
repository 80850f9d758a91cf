package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import java.util.ArrayList;

/**
 * A tag of the selected account (e.g. a region alias); media are linked to it through MediaTag.
 */
public class Tag {

    /**
     * The server's id, not generated.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String type;

    @DatabaseField
    private String color;

    @DatabaseField(foreign = true)
    private Account account;

    /**
     * Null when the tag has no aliases.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> aliases;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setAliases(ArrayList<String> aliases) {
        this.aliases = aliases;
    }

    public ArrayList<String> getAliases() {
        return aliases;
    }

    public String getColor() {
        return color;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
