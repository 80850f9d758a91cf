package com.valnotix.adr.db.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.valnotix.adr.db.DatabaseManager;
import java.util.List;

/**
 * The follow-up of an account: media point at it through Media.followUp, categories are
 * flagged with Category.followUp.
 */
public class FollowUp {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private Account account;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<Media> medias;

    public Integer getId() {
        return id;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public ForeignCollection<Media> getMedias() {
        return medias;
    }

    /**
     * The categories flagged for follow-up.
     */
    public List<Category> getCategories() {
        return DatabaseManager.getInstance().getFollowupCategories();
    }
}
