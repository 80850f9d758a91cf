/*
 * ORMLite join row linking an agenda to a category. Both links are plain foreign fields without
 * auto-refresh, so only the referenced rows' ids are stored and read back; agenda and category
 * hold just their ids until refreshed.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * Places one category in one agenda, with its sort order.
 */
public class AgendaCategory {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private Agenda agenda;

    @DatabaseField(foreign = true)
    private Category category;

    @DatabaseField
    private Integer sortOrder;

    public void setAgenda(Agenda agenda) {
        this.agenda = agenda;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
