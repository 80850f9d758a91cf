/*
 * Wraps the per-table ORMLite DAOs from DatabaseHelper behind one process-wide instance. The rest
 * of the app uses it for typed lookups, inserts, updates and deletes on sessions, accounts,
 * content groups, categories, media, tags, agendas, lead capture, analytics, crashes, regions,
 * themes and notifications. Callers must run init before getInstance returns anything but null,
 * and every method reaches the database through the single helper built there. Many queries read
 * the cached Session (row id 1) to decide between the selected account's content group and the set
 * of user-selected categories, so session state steers which rows come back. Most methods catch
 * SQLException, print it and return null, an empty list, zero or a default, so callers must handle
 * those fallbacks.
 */
package com.valnotix.adr.db;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.valnotix.adr.R;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.AgendaCategory;
import com.valnotix.adr.db.models.AgendaMedia;
import com.valnotix.adr.db.models.AnalyticsEvent;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Convention;
import com.valnotix.adr.db.models.ConventionUser;
import com.valnotix.adr.db.models.Crash;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.db.models.FollowUp;
import com.valnotix.adr.db.models.Label;
import com.valnotix.adr.db.models.Language;
import com.valnotix.adr.db.models.Lead;
import com.valnotix.adr.db.models.LeadField;
import com.valnotix.adr.db.models.LeadFieldOption;
import com.valnotix.adr.db.models.LeadResponse;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.MediaCategory;
import com.valnotix.adr.db.models.MediaTag;
import com.valnotix.adr.db.models.Notification;
import com.valnotix.adr.db.models.Region;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.db.models.Slide;
import com.valnotix.adr.db.models.Tag;
import com.valnotix.adr.db.models.Theme;
import com.valnotix.adr.models.BundleItem;
import com.valnotix.adr.models.GenericAnalyticsEvent;
import com.valnotix.adr.util.GenericRowMapper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.AgendaType;
import com.valnotix.adr.util.enums.CategoryType;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

public class DatabaseManager {

    /**
     * Log tag shared by every Log.i and Log.e call in this class.
     */
    private static final String TAG = "appdataroom";

    private static final String DATABASE_NAME = "moduscommunicateDB.sqlite";

    /**
     * Stays null until init runs; setIntanceNull puts it back to null so a later init builds a
     * fresh manager and helper.
     */
    static private DatabaseManager instance;

    /**
     * Only the first call while instance is null builds a manager; later calls keep the existing
     * one and ignore the Context they are given, so a different context only takes effect after
     * setIntanceNull.
     */
    static public void init(final Context ctx) {
        if (instance == null) {
            instance = new DatabaseManager(ctx);
        }
    }

    /**
     * Returns null before init and after setIntanceNull; several methods here also call
     * getInstance() internally, so they depend on init having run as well.
     */
    static public DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Drops only the static reference; the next init then creates a new DatabaseHelper, and the
     * old manager's cached session is no longer reachable through getInstance.
     */
    static public void setIntanceNull() {
        instance = null;
    }

    /**
     * Source of every DAO used below; set once in the constructor and never replaced for the life
     * of this manager.
     */
    private final DatabaseHelper helper;
    /**
     * Set by refreshSession and updateSession and nulled by clearSessions, so the next getSession
     * after a clear re-reads or recreates row 1.
     */
    private Session cachedSession; // cached session, read it through getSession()

    /**
     * Private so that init is the only way to create a manager, which keeps one helper per
     * instance.
     */
    private DatabaseManager(Context ctx) {
        helper = new DatabaseHelper(ctx);
    }

    private DatabaseHelper getHelper() {
        return helper;
    }

    //
    // Session //
    //

    public Session getSession() {
        Log.i(TAG, "Entering getSession");
        // Loads lazily on first use and after clearSessions; otherwise it hands back the same
        // object each time, so edits a caller makes to it are seen by every caller until
        // updateSession writes them.
        if (cachedSession == null) {
            refreshSession();
        }
        return cachedSession;
    }

    /**
     * Reads the session with id 1 and, when none exists, empties the table and stores a new
     * logged-out, not-downloading session with id 1, so the table holds at most that one row. The
     * result replaces cachedSession, discarding any unsaved edits on the previous cached object.
     */
    private void refreshSession() {
        Session session = null;
        try {
            session = getHelper().getSessionDao().queryForId(1);

            // clearSessions nulls cachedSession as a side effect, but the assignment at the end of
            // this method sets the cache again before anyone can read it.
            if (session == null) {
                getInstance().clearSessions();
                session = new Session();
                session.setDownloadRunning(false);
                session.setId(1);
                session.setLoggedIn(false);
                addSession(session);
            }

        } catch (SQLException e) {
            e.printStackTrace();

            // A failed read still yields a default session, so getSession does not return null
            // here; if addSession also fails the default exists only in memory and is recreated on
            // the next refresh.
            if (session == null) {
                clearSessions();
                session = new Session();
                session.setId(1);
                session.setDownloadRunning(false);
                session.setLoggedIn(false);
                addSession(session);
            }
        }

        Log.i(TAG, "Leaving refreshSession");
        cachedSession = session;
    }

    /**
     * Inserts the row without touching cachedSession; refreshSession sets the cache itself after
     * calling this.
     */
    public void addSession(Session session) {
        try {
            getHelper().getSessionDao().create(session);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cache is replaced before the write, so getSession returns this object even if the update
     * fails and the stored row keeps its old values.
     */
    public void updateSession(Session cSession) {
        cachedSession = cSession;
        try {
            getHelper().getSessionDao().update(cSession);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every session row and nulls the cache, so the next getSession falls into
     * refreshSession and creates the default session again.
     */
    public void clearSessions() {
        cachedSession = null;
        try {
            TableUtils.clearTable(getHelper().getSessionDao().getConnectionSource(), Session.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //
    // Language //
    //

    public Language getCurrentLanguage() {
        // Only as current as the cached session, which changes on refreshSession, updateSession or
        // clearSessions, not when the language row changes alone.
        return getSession().getSelectedLanguage();
    }

    public void addLanguage(Language language) {
        try {
            getHelper().getLanguageDao().createOrUpdate(language);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * createOrUpdate inserts when no row with this language's id exists, otherwise overwrites that
     * row.
     */
    public void updateLanguage(final Language language) {
        try {
            getHelper().getLanguageDao().createOrUpdate(language);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Replaces the cached session with a fresh read of row 1, so unsaved edits on the old
        // cached session are dropped after every language write.
        refreshSession();
    }

    /**
     * Deletes every label whose key matches, not just the first; a key with no rows deletes
     * nothing.
     */
    public void deleteLabelIfExists(String labelKey) {
        try {
            DeleteBuilder<Label, Integer> queryBuilder = getHelper().getLabelDao().deleteBuilder();
            queryBuilder.where().eq("key", labelKey);
            queryBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the DAO call fails, so callers must check before adding labels to the
     * collection.
     */
    public ForeignCollection<Label> getEmptyLabelForeignCollection(String fieldName) {
        ForeignCollection<Label> labels = null;
        try {
            labels = getHelper().getLanguageDao().getEmptyForeignCollection(fieldName);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return labels;
    }

    //
    // Account
    //
    public List<Account> getAccounts() {
        // Starts as an empty list so a failed query returns empty rather than null; on success the
        // accounts come sorted by name ascending.
        List<Account> accounts = new ArrayList<>();
        try {
            accounts = getHelper().getAccountDao().queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    public void addAccount(Account account) {
        try {
            getHelper().getAccountDao().createOrUpdate(account);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or overwrites by id, so re-adding the same item replaces its stored fields.
     */
    public void addBundleItem(BundleItem item) {
        try {
            getHelper().getBundleItemDao().createOrUpdate(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first item whose key matches, or null; with no orderBy, which row is first among
     * several with the same key is not fixed.
     */
    public BundleItem getBundleItem(String key) {
        BundleItem item = null;
        try {
            item = getHelper().getBundleItemDao().queryBuilder().where().eq("key", key).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Matching on both key and mediaId lets the same key return a different item for each media.
     */
    public BundleItem getBundleItem(String key, Integer mediaId) {
        BundleItem item = null;
        try {
            item = getHelper().getBundleItemDao().queryBuilder().where().eq("key", key).and().eq("mediaId", mediaId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Like updateLanguage, the write is followed by a reload of the cached session from row 1.
     */
    public void updateAccount(Account account) {
        try {
            getHelper().getAccountDao().createOrUpdate(account);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        refreshSession();
    }

    //
    // Content Group //
    //
    public List<ContentGroup> getContentGroups() {
        // Unlike getAccounts this returns null, not an empty list, when the query fails; groups
        // are sorted by name ascending.
        List<ContentGroup> groups = null;
        try {
            groups = getHelper().getContentGroupDao().queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groups;
    }

    public List<ContentGroup> getContentGroups(Account account) {
        List<ContentGroup> groups = null;
        try {
            // Filters by account only and applies no ordering; getContentGroupss below adds a user
            // match and name order.
            groups = getHelper().getContentGroupDao().queryBuilder().where().eq("account_id", account.getId()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groups;
    }

    public List<ContentGroup> getContentGroupss(Account account) {
        List<ContentGroup> groups = null;
        try {
            // Keeps only groups whose account_id is the account's id and whose user_id equals
            // account.getUser_id(), sorted by name ascending.
            groups = getHelper().getContentGroupDao().queryBuilder().orderBy("name", true).where().eq("account_id", account.getId()).and().eq("user_id", account.getUser_id()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groups;
    }

    public void addContentGroup(ContentGroup contentGroup) {
        try {
            // Plain insert, whereas bulkContentGroupInsert uses createOrUpdate for each group.
            getHelper().getContentGroupDao().create(contentGroup);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateContentGroup(ContentGroup contentGroup) {
        try {
            getHelper().getContentGroupDao().update(contentGroup);
         } catch (SQLException e) {
            e.printStackTrace();
        }
        // Each call reloads the cached session, so setAllContentForTerritoryDownloadFlag, which
        // calls this once per group, reloads it once per group too.
        refreshSession();
    }

    public void updateMedia(Media media) {
        try {
            // Writes every column of the given media back to the row with its id; follow-up
            // changes are persisted through this.
            getHelper().getMediaDao().update(media);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Account getAccount(int id) {
        Account account = null;
        try {
            // Null when no account has this id or the query fails.
            account = getHelper().getAccountDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return account;
    }

    //
    // Category //
    //
    public void updateCategory(Category category) {
        try {
            // Used by addCategoryToFollowUp and clearFollowUp to persist the followUp flag.
            getHelper().getCategoryDao().update(category);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addTag(Tag tag) {
        // Inserts or overwrites by id.
        try {
            getHelper().getTagDao().createOrUpdate(tag);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //
    // Media //
    //

    public Category getCategory(Integer id) {
        Category category = null;
        try {
            // Null when no category has this id or the query fails.
            category = getHelper().getCategoryDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return category;
    }

    public List<Media> getMedia() {
        List<Media> media = null;
        try {
            // Returns every media row, with no filter on group, category, type or alias.
            media = getHelper().getMediaDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return media;
    }

    public long getMediaCount() {
        long mediaCount = 0;
        try {
            // A failure also yields 0, which callers cannot tell apart from an empty table.
            mediaCount = getHelper().getMediaDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mediaCount;
    }

    public List<Media> getMedia(ContentGroup group) {
        List<Media> media = null;
        try {
            // Joins categories of the group to their MediaCategory links and then to media; no
            // distinct is applied here, so a media linked to two categories of the group can be
            // returned twice.
            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            categoryQueryBuilder.where().eq("group_id", group.getId());

            QueryBuilder<MediaCategory, Integer> mediaCategoryQueryBuilder = getHelper().getMediaCategoryDao().queryBuilder();
            mediaCategoryQueryBuilder.join(categoryQueryBuilder);

            QueryBuilder<Media, Integer> mediaQueryBuilder = getHelper().getMediaDao().queryBuilder();
            mediaQueryBuilder.join(mediaCategoryQueryBuilder);

            media = mediaQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return media;
    }

    /**
     * Gets a list of media by title using a like query, filtered by the given tags
     *
     * @param title
     * @return
     */
    public List<Media> getMediaItemsByTags(String title, List<Tag> selectedTags,boolean matchAll){

        // Starts empty so the method returns an empty list, not null, when the raw query fails.
        List<Media> mediaItems = new ArrayList<>();
        // Wraps the title in SQL LIKE wildcards: "deck" becomes "%deck%". The no-tag path passes
        // this to getMediaSearch, which wraps again to "%%deck%%"; LIKE treats the doubled percent
        // signs the same way, so the match is unchanged.
        final String searchTitle = String.format("%%%s%%",title);
        // With tags the query is raw SQL over all media; only the title is bound as a parameter
        // and each tag id is written into the SQL text.
        if (selectedTags.size() > 0) {
            String itemQuery = "SELECT DISTINCT * FROM media where title like ?";
            StringBuilder queryBuilder = new StringBuilder(itemQuery);
            for (int i = 0; i < selectedTags.size(); i++) {
                if (matchAll) {

                    // Match-all mode adds one subquery per tag, so media must carry every tag. For
                    // tags 3 and 7 the text becomes "title like ? and id in (... tag_id = 3) and
                    // id in (... tag_id = 7)".
                    queryBuilder.append(
                            String.format(" and id in (SELECT media_id FROM MediaTag WHERE tag_id = %s)", selectedTags.get(i).getId())
                    );
                } else {

                    // Match-any mode opens a group on the first tag and closes it on the last,
                    // giving "and (id not in (all tagged media) or id in (tag 3) or id in (tag
                    // 7))". Untagged media therefore always pass, alongside media carrying at
                    // least one chosen tag.
                    if (i == 0) {
                        queryBuilder.append(" and (id not in (SELECT media_id from MediaTag)");
                    }
                    queryBuilder.append(

                            String.format(" or id in (SELECT media_id FROM MediaTag WHERE tag_id = %s)", selectedTags.get(i).getId())
                    );
                    if (i == selectedTags.size() - 1) {
                        queryBuilder.append(")");
                    }
                }
            }
            try {
                // The raw query runs through the MediaTag DAO, but GenericRowMapper turns each row
                // into a Media; searchTitle fills the single placeholder.
                GenericRawResults<Media> results = getHelper().getMediaTagDao().queryRaw(queryBuilder.toString(), new GenericRowMapper(Media.class), searchTitle);
                mediaItems = results.getResults();
            } catch (SQLException exception) {
                exception.printStackTrace();
            }
        } else {

            // Without tags the search goes through getMediaSearch, which also limits results to
            // the session's group or chosen groups; the tag path above applies no such group
            // limit.
            mediaItems.addAll(getMediaSearch(searchTitle));
        }

        return mediaItems;
    }

    public boolean checkIfMediaIsAvailableForAlias(Integer mediaId){
        // Media with no tags count as available; tagged media are available only when one of their
        // tags is the session's alias tag, and a query failure leaves the result true.
        Integer aliasTagId = getSession().getAlias_tag_id();
        boolean result = true;

        try {
            QueryBuilder<MediaTag,Integer> builder = getHelper().getMediaTagDao().queryBuilder();
            if(builder.where().eq("media_id",mediaId).query().size() > 0) { // check if media is tagged
                if(!(builder.where().eq("media_id",mediaId).and().eq("tag_id",aliasTagId).query().size() > 0)) { // check if media has a matching alias
                    result = false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Tag getTagThatContainAlias(String searchValue){
        // With no selected account nothing is queried and null is returned.
        if(getSession().getSelectedAccount() != null) {
            try {
                // Tags are scanned in type then name order, so when several tags hold the value
                // the first in that order wins.
                QueryBuilder<Tag,Integer> tagQueryBuilder = getHelper().getTagDao().queryBuilder().orderBy("type",true).orderBy("name",true);
                tagQueryBuilder.where().eq("account_id",getSession().getSelectedAccount().getId());
                List<Tag> tags = tagQueryBuilder.query();
                // Returns the first tag whose aliases contain the search value; tags with null
                // aliases are skipped, and null is returned when none match.
                for( Tag tag : tags ){
                    if(tag.getAliases() != null) {
                        if (tag.getAliases().contains(searchValue)) {
                            return tag;
                        }
                    }
                }

            } catch(SQLException e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public List<Tag> getTags() {
        // Empty on failure; expects a selected account, whose id scopes the tags.
        List<Tag> tags = new ArrayList<>();
        try {
            QueryBuilder<Tag, Integer> tagQueryBuilder = getHelper().getTagDao().queryBuilder().orderBy("type", true).orderBy("name", true);
            tagQueryBuilder.where().eq("account_id", getSession().getSelectedAccount().getId());
            QueryBuilder<MediaTag, Integer> mediaTagQueryBuilder = getHelper().getMediaTagDao().queryBuilder();
            // The inner join with MediaTag keeps only tags attached to at least one media, and
            // distinct removes the duplicates that one row per attachment would give.
            List<Tag> media = tagQueryBuilder.join(mediaTagQueryBuilder).distinct().query();
            // Tags that carry aliases are dropped in memory after the query; the stream keeps the
            // type-then-name order.
            tags = media.stream().filter(tag -> tag.getAliases() == null).collect(Collectors.toList());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return tags;
    }

    public void addFileRecord(FileRecord file) {
        try {
            // Inserts or overwrites by id, so a record re-sent with the same id replaces the
            // stored one.
            getHelper().getFileDao().createOrUpdate(file);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //
    // Category //
    //

    public List<Category> getTopLevelCategories(ContentGroup group) {
        List<Category> categories = null;
        try {
            QueryBuilder<Category, Integer> builder = getHelper().getCategoryDao().queryBuilder().orderBy("sort", true);
            // Roots are categories with parent_id 0 in the given group, sorted by sort ascending;
            // the same rows as getParentCategories.
            builder
                    .where()
                    .eq("parent_id", "0")
                    .and()
                    .eq("group_id", group.getId());
            categories = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categories;
    }

    //Check if category should be content or sub category
    public CategoryType getCategoryType(Integer id) {
        // Child categories count as subcategories and MediaCategory links count as content. Both
        // give ContentAndSubcategories; only children gives Subcategories; content only, or
        // neither, gives Content. For example, a category with two children and no media links
        // gives Subcategories. A query failure leaves both flags false, so the result is Content.
        boolean hasSubCategories = false;
        boolean hasContent = false;

        try {
            List<Category> categoryList = getHelper().getCategoryDao().queryBuilder().where().eq("parent_id", id).query();

            if (categoryList.size() > 0) {
                hasSubCategories = true;
            }

            List<MediaCategory> mediaList = getHelper().getMediaCategoryDao().queryBuilder().where().eq("category_id", id).query();

            if (mediaList.size() > 0) {
                hasContent = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (hasContent && hasSubCategories) {
            return CategoryType.ContentAndSubcategories;
        } else if (hasContent && !hasSubCategories) {
            return CategoryType.Content;
        } else if (!hasContent && !hasSubCategories) {
            return CategoryType.Content;
        } else {
            return CategoryType.Subcategories;
        }
    }

    public List<Media> getMediaForDownloadedCategories() {
        List<Media> media = null;
        // In downloadable-categories mode only user-selected categories, from any group, are used;
        // otherwise only the selected account's current group is used, and with no account or
        // group the category query has no filter at all.
        try {
            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            if (getSession().isDownloadableCategories()) {
                categoryQueryBuilder.where().eq("userSelectedCategory", true);
            } else {
                if (getSession().getSelectedAccount() != null && getSession().getSelectedAccount().getSelectedContentGroup() != null) {
                    categoryQueryBuilder.where().eq("group_id", getSession().getSelectedAccount().getSelectedContentGroup().getId());
                }
            }
            // get all media categories for the above criteria
            QueryBuilder<MediaCategory, Integer> mediaCategoryQuery = getHelper().getMediaCategoryDao().queryBuilder().orderBy("sortOrder", true);
            QueryBuilder<Media, Integer> mediaQuery = getHelper().getMediaDao().queryBuilder();
            // Chains category, link and media so the media come through their links, ordered by
            // link sortOrder; distinct collapses media linked to several matching categories.
            mediaCategoryQuery.join(categoryQueryBuilder);
            mediaQuery.join(mediaCategoryQuery);
            media = mediaQuery.distinct().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return media;
    }

    public List<Media> getMediaThumbsForDownload() {
        List<Media> media = null;
        try {
            // Unlike getMediaForDownloadedCategories, downloadable mode here takes every category
            // in any group that has a chosen category, not only the chosen categories themselves.
            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            if (getSession().isDownloadableCategories()) {
                List<Object> groupIds = new ArrayList<>();
                for (ContentGroup cg : getInstance().getParentGroupsOfChosenCategories()) {
                    groupIds.add(cg.getId());
                }
                categoryQueryBuilder.where().in("group_id", groupIds);
            } else {
                // This branch expects a selected account; when its group is null the category
                // query has no filter and media of every category match.
                if (getSession().getSelectedAccount().getSelectedContentGroup() != null) {
                    categoryQueryBuilder.where().eq("group_id", getSession().getSelectedAccount().getSelectedContentGroup().getId());
                }
            }
            // get all media categories for the above criteria
            QueryBuilder<MediaCategory, Integer> mediaCategoryQuery = getHelper().getMediaCategoryDao().queryBuilder().orderBy("sortOrder", true);
            QueryBuilder<Media, Integer> mediaQuery = getHelper().getMediaDao().queryBuilder();
            mediaCategoryQuery.join(categoryQueryBuilder);
            mediaQuery.join(mediaCategoryQuery);
            media = mediaQuery.distinct().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return media;
    }

    public List<Category> getCategoriesChosenByUser() {
        List<Category> categoryList = null;
        try {
            // Catches OutOfMemoryError as well as SQLException; a failed query leaves the list
            // null, which finally turns into an empty list.
            categoryList = getHelper().getCategoryDao().queryBuilder().where().eq("userSelectedCategory", true).query();
        } catch (SQLException|OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (categoryList == null) {
                categoryList = new ArrayList<>();
            }
            // Because the return is inside finally, the method always hands back a list, and any
            // exception thrown in the try block is discarded rather than passed to the caller.
            return categoryList;
        }
    }

    public List<Category> getCategoriesChosenByUser(Integer groupId) {
        List<Category> categoryList = null;
        try {
            // Same as the no-argument version but limited to one group; the return sits after
            // finally, so it is never null.
            categoryList = getHelper().getCategoryDao().queryBuilder().where().eq("userSelectedCategory", true).and().eq("group_id", groupId).query();
        } catch (SQLException|OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (categoryList == null) {
                categoryList = new ArrayList<>();
            }
        }

        return categoryList;
    }

    public List<Category> getCategories(Integer parent_id) {
        List<Category> categories = null;
        try {
            // Featured categories come first (featured sorted descending), then by sort ascending;
            // hidden children are excluded, which getCategoriesMATE does not do.
            QueryBuilder<Category, Integer> builder = getHelper().getCategoryDao().queryBuilder().orderBy("featured", false).orderBy("sort", true);
            builder
                    .where()
                    .eq("parent_id", parent_id)
                    .and()
                    .eq("hidden", false);
            categories = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categories;
    }

    public List<Category> getParentCategories(ContentGroup group) {
        List<Category> categories = null;
        try {
            // Group roots with parent_id 0, sorted by sort; failures go to Log.e instead of
            // printStackTrace, and the result is then null.
            QueryBuilder<Category, Integer> builder = getHelper().getCategoryDao().queryBuilder().orderBy("sort", true);
            builder.where().eq("group_id", group.getId()).and().eq("parent_id", 0);
            categories = builder.query();
        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
        return categories;
    }

    public List<Category> getCategoriesMATE(Integer parent_id) {
        List<Category> categories = null;
        try {
            // Children of a parent sorted only by sort, including hidden ones.
            QueryBuilder<Category, Integer> builder = getHelper().getCategoryDao().queryBuilder().orderBy("sort", true);
            builder.where().eq("parent_id", parent_id);
            categories = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categories;
    }

    public void getAllSubCategories(Integer parentId, List<Category> outputCategories) {
        try {
            // Appends each child before recursing into it, giving depth-first pre-order: root 1
            // with children 2 (which has child 4) and 3 yields [2, 4, 3]. The parent itself is not
            // added, and the method relies on parent_id links forming a tree.
            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder().orderBy("sort", true);
            categoryQueryBuilder.where().eq("parent_id", parentId);

            List<Category> subCategories = categoryQueryBuilder.query();
            for (Category cat : subCategories) {
                outputCategories.add(cat);
                // Each level runs its own query, so a tree with n categories costs about n+1
                // queries.
                getAllSubCategories(cat.getId(), outputCategories);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Category> getSubCategories(Integer categoryId) {
        List<Category> categories = null;
        try {
            // Ordered only by featured descending; hidden children are included and there is no
            // secondary sort.
            QueryBuilder<Category, Integer> builder = getHelper().getCategoryDao().queryBuilder().orderBy("featured", false);
            builder
                    .where()
                    .eq("parent_id", categoryId);
            categories = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categories;
    }

    public List<Category> getCategories() {
        List<Category> categories = null;
        try {
            // Every category of every group; null on failure.
            categories = getHelper().getCategoryDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categories;
    }

    public List<Media> getMedia(Integer categoryId) {
        List<Media> media = null;
        try {
            // Links of the category supply the order: media come back by their sortOrder within
            // this category.
            QueryBuilder<MediaCategory, Integer> mediaCategoryQueryBuilder = getHelper().getMediaCategoryDao().queryBuilder().orderBy("sortOrder", true);
            mediaCategoryQueryBuilder.where().eq("category_id", categoryId);
            QueryBuilder<Media, Integer> mediaQueryBuilder = getHelper().getMediaDao().queryBuilder();
            // Media with mediaTypeId -1 are excluded from the result.
            mediaQueryBuilder.where().ne("mediaTypeId","-1");
            media = mediaQueryBuilder.join(mediaCategoryQueryBuilder).distinct().query();
        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }

        // The list, which is null after a failed query, is passed on to
        // Utility.filterMediaByCurrentAlias before being returned.
        return Utility.filterMediaByCurrentAlias(media);
    }

    public List<Media> getMediaLite(Integer categoryId) {
        List<Media> media = null;
        try {
            // The same join as getMedia(Integer), but it keeps mediaTypeId -1 and skips the
            // Utility alias step.
            QueryBuilder<MediaCategory, Integer> mediaCategoryQueryBuilder = getHelper().getMediaCategoryDao().queryBuilder().orderBy("sortOrder", true);
            mediaCategoryQueryBuilder.where().eq("category_id", categoryId);
            QueryBuilder<Media, Integer> mediaQueryBuilder = getHelper().getMediaDao().queryBuilder();
            mediaQueryBuilder.join(mediaCategoryQueryBuilder);
            media = mediaQueryBuilder.distinct().query();
        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
        return media;
    }

    public Media getMediaById(int mediaId) {
        Media media = null;
        try {
            // Null when no media has this id or the query fails.
            media = getHelper().getMediaDao().queryForId(mediaId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return media;
    }

    public boolean didCompleteDownloadingAllFileRecords(ContentGroup group) {
        // Stays true for a group with no media and after a failed query.
        boolean success = true;

        try {

            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            categoryQueryBuilder.where().eq("group_id", group.getId());

            QueryBuilder<MediaCategory, Integer> mediaCategoryQueryBuilder = getHelper().getMediaCategoryDao().queryBuilder();
            mediaCategoryQueryBuilder.join(categoryQueryBuilder);
            QueryBuilder<Media, Integer> mediaQueryBuilder = getHelper().getMediaDao().queryBuilder();
            List<Media> media = mediaQueryBuilder.distinct().join(mediaCategoryQueryBuilder).query();

            for (Media med : media) {
                // Media without a file record do not count against completion; the first media
                // whose file is not complete is logged and stops the scan.
                if (med.getFile() != null && !med.getFile().isComplete()) {
                    Log.i(TAG, "LTY: Incomplete: " + med.getFile().getDownloadURL() + " " + med.getTitle() + " " + med.getFile().getName());
                    success = false;
                    break;
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
        return success;
    }

    public List<Media> getMediaByType(int mediaTypeId, ContentGroup group) {
        List<Media> media = null;
        try {
            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            QueryBuilder<MediaCategory, Integer> mediaCategoryQueryBuilder = getHelper().getMediaCategoryDao().queryBuilder();
            // distinct is set once on the media builder and applies in both branches.
            QueryBuilder<Media, Integer> mediaQueryBuilder = getHelper().getMediaDao().queryBuilder().distinct();

            // Outside downloadable mode the given group scopes the categories; in downloadable
            // mode the group argument is unused and every user-selected category counts.
            if (!getSession().isDownloadableCategories()) {
                categoryQueryBuilder.where().eq("group_id", group.getId());
                media = mediaQueryBuilder.join(mediaCategoryQueryBuilder.join(categoryQueryBuilder)).where().eq("mediaTypeId", mediaTypeId).query();
            } else {
                categoryQueryBuilder.where().eq("userSelectedCategory", true);
                media = mediaQueryBuilder.join(mediaCategoryQueryBuilder.join(categoryQueryBuilder)).where().eq("mediaTypeId", mediaTypeId).query();
            }

        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
        return media;
    }

    public long getMediaCountForType(int mediaTypeId, ContentGroup group) {
        // Same scoping as getMediaByType but counts rows in SQL instead of loading them; 0 on
        // failure.
        long mediaCount = 0;
        try {
            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            QueryBuilder<MediaCategory, Integer> mediaCategoryQueryBuilder = getHelper().getMediaCategoryDao().queryBuilder();
            QueryBuilder<Media, Integer> mediaQueryBuilder = getHelper().getMediaDao().queryBuilder().distinct();

            if (!getSession().isDownloadableCategories()) {
                categoryQueryBuilder.where().eq("group_id", group.getId());
                mediaCount = mediaQueryBuilder.join(mediaCategoryQueryBuilder.join(categoryQueryBuilder)).where().eq("mediaTypeId", mediaTypeId).countOf();
            } else {
                categoryQueryBuilder.where().eq("userSelectedCategory", true);
                mediaCount = mediaQueryBuilder.join(mediaCategoryQueryBuilder.join(categoryQueryBuilder)).where().eq("mediaTypeId", mediaTypeId).countOf();
            }

        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
        return mediaCount;
    }


    public List<Media> getNewMediaByType(int mediaTypeId, ContentGroup group) {
        List<Media> media = null;
        try {
            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            QueryBuilder<MediaCategory, Integer> mediaCategoryQueryBuilder = getHelper().getMediaCategoryDao().queryBuilder();
            QueryBuilder<Media, Integer> mediaQueryBuilder = getHelper().getMediaDao().queryBuilder().distinct();

            // Unseen media of one type. In downloadable mode the categories are all those in any
            // group that has a chosen category, which is wider than getMediaByType's
            // chosen-categories filter.
            if (!getSession().isDownloadableCategories()) {
                categoryQueryBuilder.where().eq("group_id", group.getId());
            } else {
                List<Object> groupIds = new ArrayList<>();
                for (ContentGroup cg : getInstance().getParentGroupsOfChosenCategories()) {
                    groupIds.add(cg.getId());
                }

                categoryQueryBuilder.where().in("group_id", groupIds);
            }

            media = mediaQueryBuilder.join(mediaCategoryQueryBuilder.join(categoryQueryBuilder)).where().eq("mediaTypeId", mediaTypeId).and().eq("seen", false).query();
        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
        return media;
    }

    public void addMediaToFollowUp(Media media) {
        // getFollowUp creates the account's follow-up row when missing, so after this call the
        // media is linked to it and saved through updateMedia.
        media.setFollowUp(getFollowUp(getSession().getSelectedAccount()));
        updateMedia(media);
    }

    public void addCategoryToFollowUp(Category category) {
        // Called only so that the account's follow-up row exists; categories join the follow-up
        // through their own boolean flag instead of a link.
        getFollowUp(getSession().getSelectedAccount());
        category.setFollowUp(true);
        updateCategory(category);
    }

    public FollowUp getFollowUp(Account account) {
        // Stays null when the account or its id is null, and then null is returned.
        FollowUp followUp = null;

        if (account != null && account.getId() != null) {
            try {
                QueryBuilder<FollowUp, Integer> followUpQueryBuilder = getHelper().getFollowUpDao().queryBuilder();
                followUpQueryBuilder.where().eq("account_id", account.getId());
                List<FollowUp> followUps = followUpQueryBuilder.query();

                // The first stored follow-up for the account is reused; when none exists a new one
                // is created and stored with an empty medias collection through addFollowUp.
                if (followUps.size() > 0) {
                    followUp = followUps.get(0);
                } else {
                    followUp = new FollowUp();
                    followUp.setAccount(account);
                    addFollowUp(followUp);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // a follow-up that has no id yet is looked up again
        if (followUp != null && followUp.getId() != null) {
            return followUp;
        } else if (followUp != null) {
            return getFollowUp(account);
        }

        return followUp;
    }

    public void addFollowUp(FollowUp followUp) {
        try {
            // Create runs first so the row has its id before the empty medias collection is
            // attached; the collection is tied to that parent row.
            getHelper().getFollowUpDao().create(followUp);
            getHelper().getFollowUpDao().assignEmptyForeignCollection(followUp, "medias");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearFollowUp() {
        // Requires a selected account with an id; otherwise getFollowUp returns null and the loop
        // below cannot run.
        FollowUp followUp = getFollowUp(getSession().getSelectedAccount());

        // Each media loses its follow-up link and each category has its flag cleared, one update
        // per item; the follow-up row itself is kept.
        for (Media m : followUp.getMedias()) {
            m.setFollowUp(null);
            updateMedia(m);
        }
        for (Category c : followUp.getCategories()) {
            c.setFollowUp(false);
            updateCategory(c);
        }
    }

    public List<Media> getNewMediaInCategory(int categoryId) {
        List<Media> media = null;
        getSession().getSelectedAccount().getSelectedContentGroup();
        try {
            // Unseen media linked to one category, found by joining that category to its links and
            // then to media; distinct removes repeats and the result is null on failure.
            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            categoryQueryBuilder.where().eq("id", categoryId);
            QueryBuilder<MediaCategory, Integer> mediaCategoryQueryBuilder = getHelper().getMediaCategoryDao().queryBuilder();
            mediaCategoryQueryBuilder.join(categoryQueryBuilder);
            QueryBuilder<Media, Integer> mediaQueryBuilder = getHelper().getMediaDao().queryBuilder();
            media = mediaQueryBuilder.join(mediaCategoryQueryBuilder).distinct().where().eq("seen", false).query();
        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
        return media;
    }

    public void deleteFile(FileRecord file) {
        // Null is ignored; only the database row is removed here.
        if (file != null) {
            try {
                Log.i(TAG, "Deleting File " + " " + file.getPath());
                getHelper().getFileDao().delete(file);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteMediaCategories(Media media) {
        try {
            // Removes every category link of this media in one statement; the media row itself
            // stays.
            DeleteBuilder<MediaCategory, Integer> deleteBuilder = getHelper().getMediaCategoryDao().deleteBuilder();
            deleteBuilder.where().eq("media_id", media.getId());
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteMedia(Media media) {
        try {
            // Removes only the media row; its category links stay unless deleteMediaCategories is
            // also called.
            getHelper().getMediaDao().delete(media);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Category> getCategories(ContentGroup group) {
        List<Category> categories = null;
        try {
            QueryBuilder<Category, Integer> mediaQueryBuilder = getHelper().getCategoryDao().queryBuilder().orderBy("sort", true);
            // All categories of the group, sorted by sort ascending; null on failure.
            categories = mediaQueryBuilder.where().eq("group_id", group.getId()).query();
        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception, NOTE:Make sure that any new columns have also been added to the getList(String param) function inside of FseHelper.class", e);
        }
        return categories;
    }

    public void deleteCategory(Category category) {
        try {
            // Removes only the category row; media links and agenda links that point at it are not
            // touched here.
            getHelper().getCategoryDao().delete(category);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void deleteContentGroup(ContentGroup category) {
        try {
            getHelper().getContentGroupDao().delete(category);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAccount(Account account) {
        try {
            // Removes only the account row; its content groups, regions and follow-ups are not
            // touched here.
            getHelper().getAccountDao().delete(account);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Media> getMediaSearch(String title) {
        List<Media> media = null;
        // Wraps the title as a LIKE pattern: "plan" becomes "%plan%", matching any title
        // containing it.
        String newTitle = String.format("%%%s%%", title);

        try {
            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            // Outside downloadable mode the search needs a selected account and group; otherwise
            // it covers every category in any group that has a chosen category.
            if (!getSession().isDownloadableCategories()) {
                categoryQueryBuilder.where().eq("group_id", getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId());

            } else {
                List<Object> groupIds = new ArrayList<>();
                for (ContentGroup cg : getInstance().getParentGroupsOfChosenCategories()) {
                    groupIds.add(cg.getId());
                }
                categoryQueryBuilder.where().in("group_id", groupIds);
            }

            // get all media categories for the above criteria
            QueryBuilder<MediaCategory, Integer> mediaCategoryQueryBuilder = getHelper().getMediaCategoryDao().queryBuilder();
            mediaCategoryQueryBuilder.join(categoryQueryBuilder);

            media = getHelper().getMediaDao()
                    .queryBuilder()
                    .join(mediaCategoryQueryBuilder)
                    .distinct() // ensures that there will only be unique results
                    .where()
                    .like("title", newTitle)
                    .query();
        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
        return media;
    }

    public List<Agenda> getAgendas() {
        List<Agenda> events = new ArrayList<>();
        try {
            // All agendas by index ascending; empty on failure.
            events = getHelper().getAgendaDao().queryBuilder().orderBy("index", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return events;
    }

    public List<Agenda> getLocalAgendas(Activity activity) {
        List<Agenda> agendaList = new ArrayList<>();
        try {
            // Need to filter agendas in this scope to match their content group if
            // filterAgendasByGroup is true
            if (activity != null && activity.getResources().getBoolean(R.bool.filterAgendasByGroup) && !getSession().isDownloadableCategories()) {
                agendaList = getHelper().getAgendaDao().queryBuilder().orderBy("index", true).where()
                        .eq("group_id", getSession().getSelectedAccount().getSelectedContentGroup().getId()) // Filter by group id
                        .and()
                        .eq("local", Boolean.valueOf(true))
                        .and()
                        .eq("deleted", Boolean.valueOf(false))
                        .query();
            } else {
                agendaList = getHelper().getAgendaDao().queryBuilder().orderBy("index", true).where()
                        .eq("local", Boolean.valueOf(true))
                        .and()
                        .eq("deleted", Boolean.valueOf(false))
                        .query();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return agendaList;
    }

    public Agenda addAgenda(Agenda agenda) {
        try {
            // createIfNotExists returns the stored row when one with the same id already exists,
            // so callers should use the returned agenda; null on failure.
            agenda = getHelper().getAgendaDao().createIfNotExists(agenda);
            return agenda;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<AgendaMedia> getMediasFromAgenda(Agenda agenda) {
        try {
            getHelper().getAgendaMediaDao().queryBuilder().where().eq("agenda_id", agenda.getId()).query();
            // Links of the agenda, or null on failure.
            return getHelper().getAgendaMediaDao().queryBuilder().where().eq("agenda_id", agenda.getId()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public AgendaMedia getAgendaMedia(Agenda agenda, Media media) {
        try {
            // Link row for this agenda and media, or null when absent or on failure.
            return getHelper().getAgendaMediaDao().queryBuilder().where().eq("agenda_id", agenda.getId()).and().eq("media_id", media.getId()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<AgendaMedia> getAgendaMedias(Agenda agenda) {
        // Unlike the other agenda lookups, a null agenda is accepted and gives null.
        if (agenda == null) {
            return null;
        }

        try {
            return getHelper().getAgendaMediaDao().queryBuilder().where().eq("agenda_id", agenda.getId()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public AgendaCategory getAgendaCategory(Agenda agenda, Category category) {
        try {
            // Link row for this agenda and category, or null when absent or on failure.
            return getHelper().getAgendaCategoryDao().queryBuilder().where().eq("agenda_id", agenda.getId()).and().eq("category_id", category.getId()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<AgendaCategory> getCategoryFromAgenda(Agenda agenda) {
        try {
            getHelper().getAgendaCategoryDao().queryBuilder().where().eq("agenda_id", agenda.getId()).query();
            // Category links of the agenda, or null on failure.
            return getHelper().getAgendaCategoryDao().queryBuilder().where().eq("agenda_id", agenda.getId()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteMediaFromAgenda(AgendaMedia agendaMedia) {
        try {
            getHelper().getAgendaMediaDao().delete(agendaMedia);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteCategoryFromAgenda(AgendaCategory agendaCategory) {
        try {
            getHelper().getAgendaCategoryDao().delete(agendaCategory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAgenda(Agenda agenda) {
        try {
            // Removes only the agenda row; its media and category links stay unless deleted
            // separately.
            getHelper().getAgendaDao().delete(agenda);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAgendaForContentGroup(ContentGroup contentGroup) {
        try {
            // Only shared agendas of the group are loaded and removed in one DAO call;
            // deleteAllAgendas drops every agenda of the group.
            List<Agenda> agendas = getHelper().getAgendaDao().queryBuilder().where().eq("isShared", Boolean.valueOf(true)).and().eq("group_id", contentGroup.getId()).query();
            getHelper().getAgendaDao().delete(agendas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllAgendas(ContentGroup contentGroup) {
        try {
            List<Agenda> agendas = getHelper().getAgendaDao().queryBuilder().where().eq("group_id", contentGroup.getId()).query();
            getHelper().getAgendaDao().delete(agendas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Agenda> getSharedAgendas(Activity activity) {
        List<Agenda> list = null;
        try {
            // The group-filtered branch returns shared agendas with local true; the other branch
            // returns shared agendas with local false whose group is among the chosen groups. Both
            // exclude deleted agendas and sort by index.
            if (activity != null && activity.getResources().getBoolean(R.bool.filterAgendasByGroup) && !getSession().isDownloadableCategories()) {
                list = getHelper().getAgendaDao().queryBuilder().orderBy("index", true).where()
                        .eq("group_id", getSession().getSelectedAccount().getSelectedContentGroup().getId()) // Filter by group id
                        .and()
                        .eq("isShared", true)
                        .and()
                        .eq("local", true)
                        .and()
                        .eq("deleted", false)
                        .query();
            } else {
                // Group ids come from getParentGroupsOfChosenCategories, which falls back to
                // user-chosen groups and then to the selected group.
                List<Object> groupIds = new ArrayList<>();
                for (ContentGroup cg : getInstance().getParentGroupsOfChosenCategories()) {
                    groupIds.add(cg.getId());
                }

                list = getHelper().getAgendaDao().queryBuilder().orderBy("index", true).where()
                               .eq("isShared", true)
                               .and()
                               .eq("local", false)
                               .and()
                               .eq("deleted", false)
                               .and()
                               .in("group_id", groupIds)
                               .query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public Agenda getAgendaByGuid(String guid) {
        try {
            // First agenda with this guid, or null when none or on failure.
            return getHelper().getAgendaDao().queryBuilder().where().eq("agendaGuid", guid).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Media> getMediaForAgenda(final Agenda agenda) {
        List<Media> media = null;
        try {
            QueryBuilder<AgendaMedia, Integer> agendaMediaQueryBuilder = getHelper().getAgendaMediaDao().queryBuilder();
            agendaMediaQueryBuilder.where().eq("agenda_id", agenda.getId());
            QueryBuilder<Media, Integer> mediaQueryBuilder = getHelper().getMediaDao().queryBuilder();
            mediaQueryBuilder.where().not().eq("title", "");
            media = mediaQueryBuilder.join(agendaMediaQueryBuilder).query();
            // Sort the list according to the agenda's media sort
            if (media != null) {
                // Orders media by the agenda's mediaSort map of media id to position: with {5: 0,
                // 9: 1}, media 5 comes before 9. Media missing from the map, or a null map,
                // compare as equal, and Collections.sort is stable, so those keep their query
                // order.
                Collections.sort(media, new Comparator<Media>() {
                    @Override
                    public int compare(Media media1, Media media2) {
                        if (agenda.getMediaSort() == null) {
                            return 0;
                        }
                        if (!agenda.getMediaSort().containsKey(media1.getId()) || !agenda.getMediaSort().containsKey(media2.getId())) {
                            return 0;
                        }
                        return ((Integer) agenda.getMediaSort().get(media1.getId())).compareTo((Integer) agenda.getMediaSort().get(media2.getId()));
                    }
                });
            }
        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
        return media;
    }

    public List<Slide> getAgendaSlides(Agenda agenda) {
        List<Slide> slides = null;
        try {
            QueryBuilder<AgendaMedia, Integer> agendaMediaQueryBuilder = getHelper().getAgendaMediaDao().queryBuilder();
            agendaMediaQueryBuilder.where().eq("agenda_id", agenda.getId());
            QueryBuilder<Slide, Integer> slideQueryBuilder = getHelper().getSlideDao().queryBuilder();
            // Slides are reached through the agenda's AgendaMedia links; null on failure.
            slides = slideQueryBuilder.join(agendaMediaQueryBuilder).query();
        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
        return slides;
    }

    public Slide getSlide(int slideId) {
        try {
            QueryBuilder<Slide, Integer> slideQueryBuilder = getHelper().getSlideDao().queryBuilder();
            // Same result as a lookup by id, through a query builder; null when absent.
            slideQueryBuilder.where().eq("id", slideId);
            return slideQueryBuilder.queryForFirst();
        } catch (SQLException ex) {
            Log.e(TAG, "Sql Exception", ex);
        }
        return null;
    }

    public void getAllMediaForAgenda(Agenda agenda, List<Media> media) {

        // Uses getCategoriesForAgenda, so the agenda's categories are already limited to the
        // current group or the chosen groups.
        List<Category> categories = getCategoriesForAgenda(agenda);
        List<Category> allCategories = new ArrayList<>();
        for (Category c : categories) {
            // Descendants of each agenda category are gathered first, and the agenda categories
            // themselves are appended after them.
            getAllSubCategories(c.getId(), allCategories);
        }
        allCategories.addAll(categories);

        for (Category c : allCategories) {
            // Each category's media comes from getMedia, which excludes type -1 and applies the
            // alias step; media linked to several of these categories appear once per category,
            // and results are appended to the caller's list.
            media.addAll(getMedia(c.getId()));
        }
    }

    //Check if agenda should be content or sub category
    public AgendaType getAgendaType(Integer agendaId) {
        boolean hasSubCategories = false;
        boolean hasContent = false;

        try {
            // Only user-selected categories linked to the agenda count as subcategories, and any
            // AgendaMedia link counts as content; the mapping to AgendaType matches
            // getCategoryType, with a failure or nothing linked giving Content.
            QueryBuilder<AgendaCategory, Integer> agendaCategoryQueryBuilder = getHelper().getAgendaCategoryDao().queryBuilder();
            agendaCategoryQueryBuilder.where().eq("agenda_id", agendaId);
            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            categoryQueryBuilder.where().eq("userSelectedCategory", true);
            categoryQueryBuilder.join(agendaCategoryQueryBuilder);
            List<Category> categoryList = categoryQueryBuilder.query();

            if (categoryList.size() > 0) {
                hasSubCategories = true;
            }

            List<AgendaMedia> mediaList = getHelper().getAgendaMediaDao().queryBuilder().where().eq("agenda_id", agendaId).query();

            if (mediaList.size() > 0) {
                hasContent = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (hasContent && hasSubCategories) {
            return AgendaType.ContentAndSubcategories;
        } else if (hasContent && !hasSubCategories) {
            return AgendaType.Content;
        } else if (!hasContent && !hasSubCategories) {
            return AgendaType.Content;
        } else {
            return AgendaType.Subcategories;
        }
    }

    public List<Category> getCategoriesForAgenda(final Agenda agenda) {
        List<Category> categories = null;
        try {
            QueryBuilder<AgendaCategory, Integer> agendaCategoryQueryBuilder = getHelper().getAgendaCategoryDao().queryBuilder();
            agendaCategoryQueryBuilder.where().eq("agenda_id", agenda.getId());
            QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            // The group filter needs a selected account that has a selected group; in downloadable
            // mode or with no account, the chosen groups are used instead.
            if (!getSession().isDownloadableCategories() && getSession().getSelectedAccount() != null) {
                categoryQueryBuilder.where().eq("group_id", getSession().getSelectedAccount().getSelectedContentGroup().getId());
            } else {
                List<Object> groupIds = new ArrayList<>();
                for (ContentGroup cg : getParentGroupsOfChosenCategories()) {
                    // The list holds no null entries; any null would be skipped here.
                    if (cg != null) {
                        groupIds.add(cg.getId());
                    }
                }

                categoryQueryBuilder.where().in("group_id", groupIds);
            }

            // distinct stops a category linked twice to the agenda from appearing twice.
            categories = categoryQueryBuilder.join(agendaCategoryQueryBuilder).distinct().query();
            // Sort the list according to the agenda's category sort
            if (categories != null) {
                // Sorts by the agenda's categorySort map of category id to position, just as
                // getMediaForAgenda does with mediaSort; categories missing from the map compare
                // as equal.
                Collections.sort(categories, new Comparator<Category>() {
                    @Override
                    public int compare(Category category1, Category category2) {
                        if (agenda.getCategorySort() == null) {
                            return 0;
                        }
                        if (!agenda.getCategorySort().containsKey(category1.getId()) || !agenda.getCategorySort().containsKey(category2.getId())) {
                            return 0;
                        }
                        return ((Integer) agenda.getCategorySort().get(category1.getId())).compareTo((Integer) agenda.getCategorySort().get(category2.getId()));
                    }
                });
            }
        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
        return categories;
    }

    public void addAgendaCategory(AgendaCategory agendaCategory) {
        try {
            // Plain insert of the link row.
            getHelper().getAgendaCategoryDao().create(agendaCategory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addAgendaMedia(AgendaMedia agendaMedia) {
        try {
            getHelper().getAgendaMediaDao().create(agendaMedia);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAgendaMedia(AgendaMedia agendaMedia) {
        try {
            getHelper().getAgendaMediaDao().delete(agendaMedia);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAgendaMediaById(int mediaId) {
        try {
            // Removes this media's links from every agenda at once.
            DeleteBuilder<AgendaMedia, Integer> deleteBuilder = getHelper().getAgendaMediaDao().deleteBuilder();
            deleteBuilder.where().eq("media_id", mediaId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAgendaCategoryById(int categoryId) {
        try {
            // Removes this category's links from every agenda at once.
            DeleteBuilder<AgendaCategory, Integer> deleteBuilder = getHelper().getAgendaCategoryDao().deleteBuilder();
            deleteBuilder.where().eq("category_id", categoryId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAgendaCategory(AgendaCategory agendaCategory) {
        try {
            getHelper().getAgendaCategoryDao().delete(agendaCategory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateAgendaMedia(AgendaMedia agendaMedia) {
        try {
            getHelper().getAgendaMediaDao().update(agendaMedia);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateAgendaCategory(AgendaCategory agendaCategory) {
        try {
            getHelper().getAgendaCategoryDao().update(agendaCategory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public List<Language> getLanguages() {
        List<Language> languages = null;
        try {
            // Sorted by Language's own natural order; null when the query fails.
            languages = getHelper().getLanguageDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (languages != null) {
            Collections.sort(languages);
        }
        return languages;
    }

    public Language getLanguage(Integer id) {
        Language language = null;
        try {
            language = getHelper().getLanguageDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A missing or unreadable language is replaced by a new, empty Language that is stored and
        // returned; its id is not set to the requested one.
        if (language == null) {
            language = new Language();
            addLanguage(language);
        }
        return language;
    }

    //
    // Content Group //
    //
    public ContentGroup getContentGroup(int contentGroupId) {
        ContentGroup contentGroup = null;
        try {
            // Null when absent or on failure.
            contentGroup = getHelper().getContentGroupDao().queryForId(contentGroupId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contentGroup;
    }

    public ContentGroup getDownloadedContentGroup() {
        ContentGroup group = null;
        try {
            QueryBuilder<ContentGroup, Integer> groupQueryBuilder = getHelper().getContentGroupDao().queryBuilder();
            // Returns the first group with washit true, or null.
            groupQueryBuilder.where().eq("washit", true);
            group = groupQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return group;
    }

    public List<ContentGroup> getDownloadedContentGroups() {
        List<ContentGroup> groups = null;
        try {
            QueryBuilder<ContentGroup, Integer> groupQueryBuilder = getHelper().getContentGroupDao().queryBuilder();
            // Groups whose lastDownload is above 0; a group with 0 is left out.
            groupQueryBuilder.where().gt("lastDownload", 0);
            groups = groupQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groups;
    }

    public List<ContentGroup> getDownloadedContentGroups(Account account) {
        List<ContentGroup> groups = null;
        try {
            QueryBuilder<ContentGroup, Integer> groupQueryBuilder = getHelper().getContentGroupDao().queryBuilder().orderBy("name", true);
            // Same lastDownload rule, limited to the account's user and sorted by name.
            groupQueryBuilder.where().eq("user_id", account.getUser_id()).and().gt("lastDownload", 0);
            groups = groupQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groups;
    }

    public void addTheme(Theme theme) {
        try {
            // Inserts or overwrites by id, unlike updateTheme, which only updates.
            getHelper().getThemeDao().createOrUpdate(theme);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateAgenda(Agenda agenda) {
        try {
            getHelper().getAgendaDao().update(agenda);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateFileRecord(FileRecord file) {
        try {
            getHelper().getFileDao().update(file);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addEvent(final AnalyticsEvent analyticsEvent) {
        try {
            // Plain insert of one analytics event.
            getHelper().getAnalyticsEventDao().create(analyticsEvent);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public List<AnalyticsEvent> getAnalyticsEvents() {
        // Empty on failure, unlike getGenericAnalyticEvents, which returns null.
        List<AnalyticsEvent> list = new ArrayList<>();
        try {
            list = getHelper().getAnalyticsEventDao().queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<GenericAnalyticsEvent> getGenericAnalyticEvents() {
        List<GenericAnalyticsEvent> list = null;
        try {
            list = getHelper().getGenericAnalyticDao().queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<GenericAnalyticsEvent> getGenericAnalyticEventsForAccount(Integer accountId) {
        List<GenericAnalyticsEvent> list = null;
        try {
            // Generic events whose accountId column matches; null on failure.
            list = getHelper().getGenericAnalyticDao().queryBuilder().where().eq("accountId",accountId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    public void deleteAnalyticsEvent(AnalyticsEvent analyticsEvent) {
        try {
            getHelper().getAnalyticsEventDao().delete(analyticsEvent);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteGenericAnalyticsEvent(GenericAnalyticsEvent analyticsEvent) {
        try {
            getHelper().getGenericAnalyticDao().delete(analyticsEvent);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateTheme(Theme theme) {
        try {
            getHelper().getThemeDao().update(theme);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Language> getSelectedLanguages() {
        List<Language> languages = null;
        try {
            // Languages with isSelected true, unsorted; null on failure.
            languages = getHelper().getLanguageDao().queryBuilder().where().eq("isSelected", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return languages;

    }

    //
    // LDV METHODS
    //
    public List<Lead> getLeads() {
        List<Lead> leads = null;
        try {
            // All leads of every convention; null on failure.
            leads = getHelper().getLeadDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leads;
    }

    public List<Lead> getLeads(String convention_id) {
        List<Lead> leads = null;
        try {
            // Leads of one convention ordered by id ascending.
            leads = getHelper().getLeadDao().queryBuilder().orderBy("id", true).where().eq("convention_id",convention_id).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leads;
    }

    public List<LeadField> getLeadFields() {
        List<LeadField> leadFields = null;
        try {
            leadFields = getHelper().getLeadFieldDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leadFields;
    }

    public List<LeadField> getLeadFieldsInOrder(String convention_id) {
        List<LeadField> leadFields = null;
        try {
            // Form fields of a convention in their sort order.
            QueryBuilder<LeadField, Integer> leadFieldQueryBuilder = getHelper().getLeadFieldDao().queryBuilder().orderBy("sort", true);
            leadFieldQueryBuilder.where().eq("lead_capture_convention_id",convention_id);
            leadFields = leadFieldQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leadFields;
    }

    public List<LeadField> getLeadFieldsFromConvention(String conventionId) {
        List<LeadField> leadFields = null;
        try {
            // The same fields as getLeadFieldsInOrder but ordered by scan_string_index, the order
            // used when reading scanned values.
            leadFields = getHelper().getLeadFieldDao().queryBuilder().orderBy("scan_string_index",true).where().eq("lead_capture_convention_id",conventionId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leadFields;
    }

    public List<LeadField> getLeadFieldsUnderParent(String parent,String lead_capture_convention_id) {
        List<LeadField> fields = null;
        try {
            // Child fields of one parent field inside a convention, in sort order.
            QueryBuilder<LeadField,Integer> fieldBuilder = getHelper().getLeadFieldDao().queryBuilder().orderBy("sort", true);
            fieldBuilder.where().eq("lead_capture_convention_id",lead_capture_convention_id)
                    .and().eq("parent_formfield_id", parent);
            fields = fieldBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fields;
    }

    public List<LeadFieldOption> getLeadFieldsOptionsUnderParent(String parentFormfiedOptionId,String parentFormfieldId,String conventionId) {
        List<LeadFieldOption> fields = null;
        try {
            // Options shown under one option of a parent field; all three ids must match.
            QueryBuilder<LeadFieldOption,Integer> fieldBuilder = getHelper().getLeadFieldOptionDao().queryBuilder().orderBy("sort", true);
            fieldBuilder.where().eq("lead_capture_convention_id",conventionId)
                    .and().eq("parent_formfield_id", parentFormfieldId)
                    .and().eq("parent_formfield_option_id", parentFormfiedOptionId);
            fields = fieldBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fields;
    }

    public List<LeadFieldOption> getLeadFieldOptionFromLeadField(String leadFieldId,String conventionID) {
        List<LeadFieldOption> leadFields = null;
        try {
            // Options of one field in one convention, in sort order.
            QueryBuilder<LeadFieldOption, Integer> leadFieldOptionBuilder = getHelper().getLeadFieldOptionDao().queryBuilder().orderBy("sort", true);
            leadFieldOptionBuilder.where().eq("formfield_id", leadFieldId).and().eq("lead_capture_convention_id",conventionID);
            leadFields = leadFieldOptionBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leadFields;
    }

    public List<LeadFieldOption> getLeadFieldOptionsFromConvention(String conventionid) {
        List<LeadFieldOption> leadFields = null;
        try {
            // Every option of a convention in sort order.
            leadFields = getHelper().getLeadFieldOptionDao().queryBuilder().orderBy("sort", true).where().eq("lead_capture_convention_id",conventionid).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leadFields;
    }
    public List<Convention> getConventions() {
        List<Convention> conventions = null;
        try {
            // filter conventions if the account has conventions with groups as the parent
            // getContentGroup.isInternal property will do that
            // otherwise, fall back to normal behaviour
        if (getSession().getSelectedAccount().isShowOnlyConventionsForInternalGroups()){
            // When the account's internal-groups flag is set, conventions are returned only if the
            // selected group is internal; otherwise the result stays null. The query itself has no
            // group condition.
            if (getSession().getSelectedAccount().getSelectedContentGroup().isInternal()) {
                //filter for internal groups
                conventions = getHelper().getConventionDao().queryBuilder().distinct().query();
            }
        }else{
                // With the flag off every convention is returned. Both branches expect a selected
                // account, and the flagged branch also expects a selected group.
                conventions = getHelper().getConventionDao().queryBuilder().distinct().query();

        }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return conventions;
    }

    public List<Convention> getConventionFromAccountID(String account_id) {
        List<Convention> conventions = null;
        try {
            QueryBuilder<Convention, Integer> conventionBuilder = getHelper().getConventionDao().queryBuilder();
            // Conventions whose account_id matches the given string.
            conventionBuilder.where().eq("account_id",account_id);
            conventions = conventionBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return conventions;
    }

    public Convention getConvention(String conventionId) {
        Convention convention = null;
        try {
            // First convention with this convention_id, or null.
            convention = getHelper().getConventionDao().queryBuilder().where().eq("convention_id",conventionId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return convention;
    }

    public Convention getSelectedConvention() {
        Convention convention = null;
        try {
            // First convention with is_selected true; with several selected, which one is first is
            // not fixed.
            convention = getHelper().getConventionDao().queryBuilder().where().eq("is_selected",true).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return convention;
    }

    public Convention getSelectedConvention(String conventionid) {
        Convention convention = null;
        try {
            convention = getHelper().getConventionDao().queryBuilder().where().eq("is_selected",true).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return convention;
    }

    public void addConvention(Convention convention) {
        try {
            // Inserts or overwrites by id.
            getHelper().getConventionDao().createOrUpdate(convention);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateConvention(Convention convention) {
        try {
            getHelper().getConventionDao().update(convention);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addLeadField(LeadField leadField) {
        try {
            // Plain insert; lead responses and leads use createOrUpdate instead.
            getHelper().getLeadFieldDao().create(leadField);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateLeadField(LeadField leadField) {
        try {
            getHelper().getLeadFieldDao().update(leadField);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public LeadField getLeadField(String lead_capture_convention_id,String formfield_id){
        LeadField leadField = null;
        try {
            // A field is identified by convention plus formfield_id; null when absent.
            leadField = getHelper().getLeadFieldDao().queryBuilder().where().eq("lead_capture_convention_id",lead_capture_convention_id).and().eq("formfield_id",formfield_id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leadField;
    }

    public List<LeadFieldOption> getSelectedLeadFieldOptions(String id, ArrayList<String> name) {
        List<LeadFieldOption> leadFieldOptions = new ArrayList<>();
        // One query per option name; results are concatenated in the order of the names, each
        // batch sorted by sort, and a failing query only skips that name.
        for (String s : name){
            try {
                QueryBuilder<LeadFieldOption, Integer> builder = getHelper().getLeadFieldOptionDao().queryBuilder().orderBy("sort", true);
                leadFieldOptions.addAll(builder.where().eq("parent_formfield_id",id).and().eq("parent_formfield_option_id",s).query());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return leadFieldOptions;
    }

    public List<LeadField> getLeadFieldsWithParentFormId(String id) {
        List<LeadField> leadFields = new ArrayList<>();
        try {
            QueryBuilder<LeadField, Integer> builder = getHelper().getLeadFieldDao().queryBuilder().orderBy("sort", true);
            // Fields under a parent field in every convention, in sort order.
            leadFields = builder.where().eq("parent_formfield_id",id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leadFields;
    }
    public List<LeadFieldOption> getLeadFieldOptions(String lead_capture_convention_id,String formfield_id){
        List<LeadFieldOption> leadFieldOption = null;
        try {
            // All options of one field in a convention, in sort order.
            leadFieldOption = getHelper().getLeadFieldOptionDao().queryBuilder().orderBy("sort",true).
                    where().eq("lead_capture_convention_id",lead_capture_convention_id).and().eq("formfield_id",formfield_id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leadFieldOption;
    }

    public void addLeadFieldOption(LeadFieldOption leadFieldOption) {
        try {
            getHelper().getLeadFieldOptionDao().create(leadFieldOption);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateLeadFieldOption(LeadFieldOption leadFieldOption) {
        try {
            getHelper().getLeadFieldOptionDao().update(leadFieldOption);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public LeadFieldOption getLeadFieldOption(String lead_capture_convention_id,String formfield_id,String option_id){
        LeadFieldOption option = null;

        // A null option id returns null without querying.
        if(option_id == null){
            return null;
        }

        try {
            option = getHelper().getLeadFieldOptionDao().queryBuilder().where().eq("option_id",option_id).and().eq("lead_capture_convention_id",lead_capture_convention_id).and().eq("formfield_id",formfield_id).queryForFirst();
            if(option == null) { // sometimes the option is a string (TXT) when field type is NOT option
                // Falls back to matching the name column within the same convention and field.
                option = getHelper().getLeadFieldOptionDao().queryBuilder().where().eq("name",option_id).and().eq("lead_capture_convention_id",lead_capture_convention_id).and().eq("formfield_id",formfield_id).queryForFirst();

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return option;
    }
    public LeadFieldOption getLeadFieldOption(String optionId){
        LeadFieldOption option = null;

        // A null id returns null without querying.
        if(optionId == null){
            return null;
        }

        try {
            // Without a convention or field scope, the first match across every convention is
            // returned.
            option = getHelper().getLeadFieldOptionDao().queryBuilder().where().eq("option_id",optionId).queryForFirst();
            if(option == null) { // sometimes the option is a string (TXT) when field type is NOT option
                option = getHelper().getLeadFieldOptionDao().queryBuilder().where().eq("name",optionId).queryForFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return option;
    }

    public void deleteLeadField(LeadField field) {
        try {
            getHelper().getLeadFieldDao().delete(field);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteLeadFieldOption(LeadFieldOption option) {
        try {
            getHelper().getLeadFieldOptionDao().delete(option);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteConvention(Convention convention) {
        try {
            getHelper().getConventionDao().delete(convention);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addLeadResponse(LeadResponse leadResponse) {
        try {
            // Inserts or overwrites by id.
            getHelper().getLeadResponseDao().createOrUpdate(leadResponse);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateLeadResponse(LeadResponse leadResponse) {
        try {
            getHelper().getLeadResponseDao().update(leadResponse);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addLead(Lead lead) {
        try {
            // Inserts or overwrites by id, so a lead saved again keeps a single row.
            getHelper().getLeadDao().createOrUpdate(lead);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateLead(Lead lead) {
        try {
            getHelper().getLeadDao().update(lead);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Lead getLead(int id){
        Lead lead = null;
        try {
            // Lookup by the id column; null when absent.
            lead = getHelper().getLeadDao().queryBuilder().where().eq("id",id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lead;
    }

    public List<LeadResponse> getLeadResponses(UUID leadGUID) {
        List<LeadResponse> responses = null;
        try {
            // When no lead has this guid, lead is null and the next line throws; the broad catch
            // turns that into a null result.
            Lead lead = getHelper().getLeadDao().queryBuilder().where().eq("guid",leadGUID).queryForFirst();

            QueryBuilder<LeadField, Integer> fieldBuilder = getHelper().getLeadFieldDao().queryBuilder().orderBy("sort", true);
            fieldBuilder.where().eq("lead_capture_convention_id",lead.getConvention_id());

            QueryBuilder<LeadResponse, Integer> responseQueryBuilder = getHelper().getLeadResponseDao().queryBuilder();
            responseQueryBuilder.where().eq("lead_guid",lead.getGuid());
            // Joining the responses to the lead's convention fields keeps only responses whose
            // field exists in that convention.
            responses = responseQueryBuilder.join(fieldBuilder).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responses;
    }

    public List<Lead> getLeadSent() {
        List<Lead> leads = null;
        try {
            // All leads already marked sentServer, across conventions.
            leads = getHelper().getLeadDao().queryBuilder().where().eq("sentServer",true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leads;
    }

    public List<Lead> getLeadSentForConvention(Convention convention) {
        List<Lead> leads = null;
        try {
            // Sent leads of one convention only.
            leads = getHelper().getLeadDao().queryBuilder().where().eq("sentServer",true).and().eq("convention_id",convention.getConvention_id()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leads;
    }

    public List<Lead> getLeadNotSent() {
        List<Lead> leads = null;
        try {
            // Leads still waiting to be sent.
            leads = getHelper().getLeadDao().queryBuilder().where().eq("sentServer",false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return leads;
    }

    public void deleteLeadResponse(LeadResponse response) {
        try {
            getHelper().getLeadResponseDao().delete(response);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteLead(Lead lead) {
        try {
            getHelper().getLeadDao().delete(lead);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addConventionUser(ConventionUser user) {
        try {
            // Plain insert of the convention user.
            getHelper().getConventionUserDao().create(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteConventionUser(ConventionUser user) {
        try {
            getHelper().getConventionUserDao().delete(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateConventionUser(ConventionUser user) {
        try {
            getHelper().getConventionUserDao().update(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ConventionUser getConventionUser(String capture_user_id) {
        ConventionUser conventionUser = null;
        try {
            // First convention user with this user_id, or null.
            conventionUser = getHelper().getConventionUserDao().queryBuilder().where().eq("user_id",capture_user_id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return conventionUser;
    }

    public Lead getLead(String url) {
        Lead lead = null;
        try {
            // First lead with this url, or null.
            lead = getHelper().getLeadDao().queryBuilder().where().eq("url",url).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lead;
    }

    public Lead getLeadByGuid(UUID guid) {
        Lead lead = null;
        try {
            // First lead with this guid, or null.
            lead = getHelper().getLeadDao().queryBuilder().where().eq("guid",guid).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lead;
    }


    public List<ConventionUser> getConventionUsers(String convention_id) {
        List<ConventionUser> conventionUsers = null;
        try {
            conventionUsers = getHelper().getConventionUserDao().queryForAll();
            // The returned list holds only the users of this convention.
            conventionUsers = getHelper().getConventionUserDao().queryBuilder().where().eq("convention_id",convention_id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return conventionUsers;
    }

    public void addCrash(Crash crash) {
        try {
            getHelper().getCrashDao().create(crash);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Crash> getCrashes() {
        List<Crash> crashes = null;

        try {
            // Crashes newest first by descending id; null on failure.
            crashes = getHelper().getCrashDao().queryBuilder().orderBy("id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return crashes;
    }

    public void clearCrashes() {
        try {
            // Deletes every crash row.
            TableUtils.clearTable(getHelper().getCrashDao().getConnectionSource(), Crash.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addRegion(Region region) {
        try {
            // createIfNotExists leaves an existing region with the same id unchanged; use
            // updateRegion to change it.
            getHelper().getRegionDao().createIfNotExists(region);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateRegion(Region region) {
        try {
            getHelper().getRegionDao().update(region);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteRegion(Region region) {
        try {
            getHelper().getRegionDao().delete(region);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Region getRegion(Integer region_id) {
        Region region = null;
        try {
            // Looks up by the region_id column; null when absent.
            region = getHelper().getRegionDao().queryBuilder().where().eq("region_id",region_id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return region;
    }

    public List<Region> getRegionsByAccountId(Account account,int user_id) {
        List<Region> regions = null;
        try {
            // Regions matching both the account and the given user id.
            regions = getHelper().getRegionDao().queryBuilder().where().eq("account_id",account.getId()).and().eq("user_id",user_id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return regions;
    }

    public void clearRegionsUnderAccount(Account account) {
        try {
            // Removes each region of the account one at a time through getInstance(), so the
            // shared instance must be set.
            List<Region> regions = getHelper().getRegionDao().queryBuilder().where().eq("account_id",account.getId()).query();
            for (Region region : regions) {
                getInstance().deleteRegion(region);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addSlide(Slide slide) {
        try {
            // Plain insert of the slide.
            getHelper().getSlideDao().create(slide);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteSlide(Slide slide) {
        try {
            getHelper().getSlideDao().delete(slide);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateSlide(Slide slide) {
        try {
            getHelper().getSlideDao().update(slide);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setAllSubCategoriesDownloadFlag(Integer categoryId, Boolean selected) {
        try {
            // Sets the flag on every descendant of the category, depth first, but not on the
            // category itself: for root 1 with child 2 and grandchild 4, categories 2 and 4
            // change.
            QueryBuilder<Category, Integer> queryBuilder = getHelper().getCategoryDao().queryBuilder();
            queryBuilder.where().eq("parent_id", categoryId);
            List<Category> categoryList = queryBuilder.where().eq("parent_id", categoryId).query();
            for (Category cat : categoryList) {
                cat.setUserSelectedCategory(selected);
                getHelper().getCategoryDao().update(cat);
                // A failure in one subtree is printed and the loop continues with the remaining
                // siblings.
                try {
                    setAllSubCategoriesDownloadFlag(cat.getId(), selected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAllContentGroupSubCategoriesDownloadFlag(Integer contentGroupId, boolean selected) {
        try {
            QueryBuilder<Category, Integer> queryBuilder = getHelper().getCategoryDao().queryBuilder();
            queryBuilder.where().eq("group_id", contentGroupId);
            // Every category of the group gets the flag first.
            List<Category> categoryList = queryBuilder.where().eq("group_id", contentGroupId).query();
            for (Category cat : categoryList) {
                cat.setUserSelectedCategory(selected);
                getHelper().getCategoryDao().update(cat);
                // Each category's descendants are then flagged by setAllSubCategoriesDownloadFlag,
                // which follows parent_id links only.
                setAllSubCategoriesDownloadFlag(cat.getId(), selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ContentGroup> getParentGroupsOfChosenCategories() {
        List<ContentGroup> allContentGroups = new ArrayList<>();
        try {
            // Selects only the distinct group_id column, so each returned Category carries just
            // its group id; each id is then looked up as a full ContentGroup.
            List<Category> allDownloadedCategories = getHelper().getCategoryDao().queryBuilder().distinct().selectColumns("group_id").orderBy("sort", true).where().eq("userSelectedCategory", true).query();
            if (allDownloadedCategories != null && allDownloadedCategories.size() > 0) {
                for (Category cat : allDownloadedCategories) {
                    // getContentGroup returns null when the id has no row; such groups are
                    // left out.
                    ContentGroup group = getContentGroup(cat.getGroup_id());
                    if (group != null) {
                        allContentGroups.add(group);
                    }
                }
            } else {
                // With no chosen categories, the groups come from the userSelectedGroup flag, and
                // from the selected group when none are flagged.
                allContentGroups = getcontentGroupsChosenByUser();
            }
        } catch (SQLException|OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Null only when that fallback returns null; the list then holds just the selected
            // account's group, or nothing.
            if (allContentGroups == null) {
                allContentGroups = new ArrayList<>();
                if (getInstance().getSession().getSelectedAccount() != null && getInstance().getSession().getSelectedAccount().getSelectedContentGroup() != null) {
                    allContentGroups.add(getInstance().getSession().getSelectedAccount().getSelectedContentGroup());
                }
            }
            // The return sits in finally, so any exception from the try block, including uncaught
            // ones, is discarded and the current list is returned.
            return allContentGroups;
        }
    }

    public List<ContentGroup> getcontentGroupsChosenByUser() {
        List<ContentGroup> groupsChosenByUser = null;
        try {
            // Groups flagged userSelectedGroup; null on failure.
            groupsChosenByUser = getHelper().getContentGroupDao().queryBuilder().where().eq("userSelectedGroup", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // An empty or failed result becomes a one-item list holding the selected group; with no
        // selected group the result stays null or empty. This branch expects a selected account.
        if (groupsChosenByUser == null || groupsChosenByUser.size() <= 0) {
            if (getInstance().getSession().getSelectedAccount().getSelectedContentGroup() != null) {
                groupsChosenByUser = new ArrayList<>();
                groupsChosenByUser.add(getInstance().getSession().getSelectedAccount().getSelectedContentGroup());
            }
        }

        return groupsChosenByUser;
    }

    public List<Category> getDownloadedCategories(ContentGroup group) {
        List<Category> categories = null;
        try {
            // User-selected categories of one group, sorted by sort.
            categories = getHelper().getCategoryDao().queryBuilder().orderBy("sort", true).where().eq("userSelectedCategory", true).and().eq("group_id", group.getId()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categories;
    }

    public List<Media> getMediaForDownloadedCategoriesSelected() {
        List<Media> media = null;
        try {
            // Media flagged isDownloaded, whatever their category.
            media = getHelper().getMediaDao().queryBuilder().where().eq("isDownloaded", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return media;
    }

    public void getMediaAndSubMedia(Integer categoryId, List<Media> media) {
        List<Media> mediaList = new ArrayList<>();
        try {
            QueryBuilder<Category, Integer> queryBuilder = getHelper().getCategoryDao().queryBuilder();
            queryBuilder.where().eq("parent_id", categoryId);
            List<Category> categories = queryBuilder.where().eq("parent_id", categoryId).query();
            QueryBuilder<MediaCategory, Integer> mediaCategoryQueryBuilder = getHelper().getMediaCategoryDao().queryBuilder().orderBy("sortOrder", true);
            mediaCategoryQueryBuilder.where().eq("category_id", categoryId);
            QueryBuilder<Media, Integer> mediaQueryBuilder = getHelper().getMediaDao().queryBuilder();
            // The category's own media come first, in link sortOrder; the recursion then appends
            // each child subtree, so a media linked to several categories in the subtree appears
            // several times.
            media.addAll(mediaQueryBuilder.join(mediaCategoryQueryBuilder).distinct().query());
            for (Category cat : categories) {
                getMediaAndSubMedia(cat.getId(), media);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Sql Exception", e);
        }
    }

    public List<ContentGroup> getContentGroupsForUpdate() {
        List<ContentGroup> updatedGroups = null;
        try {
            // ColumnArg compares two columns of the same row: revisionNumber 5 with
            // mostPreviousRevisionNumber 4 is returned, 5 and 5 is not. Rows with a NULL in either
            // column are also left out, because the SQL comparison is then unknown.
            updatedGroups = getHelper().getContentGroupDao().queryBuilder().where().not().eq("revisionNumber", new ColumnArg("mostPreviousRevisionNumber")).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return updatedGroups;
    }

    public List<ContentGroup> getContentGroupsWithTerritoryName(String territoryName) {
        List<ContentGroup> contentGroups = null;
        try {
            QueryBuilder<ContentGroup, Integer> queryBuilder = getHelper().getContentGroupDao().queryBuilder().orderBy("name", true);
            // Groups with this territoryName, sorted by name.
            queryBuilder.where().eq("territoryName", territoryName);
            contentGroups = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contentGroups;
    }

    public void setAllContentForTerritoryDownloadFlag(String territoryName, boolean download) {
        try {
            QueryBuilder<ContentGroup, Integer> queryBuilder = getHelper().getContentGroupDao().queryBuilder().orderBy("name", true);
            queryBuilder.where().eq("territoryName", territoryName);
            List<ContentGroup> contentGroups = queryBuilder.query();
            // Each group's flag is saved through updateContentGroup, which also reloads the
            // session, and then all of the group's categories get the same flag.
            for (ContentGroup group : contentGroups) {
                group.setUserSelectedGroup(download);
                updateContentGroup(group);
                setAllContentGroupSubCategoriesDownloadFlag(group.getId(), download);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Category getCategory(String categoryName) {
        Category category = null;
        try {
            // First category with this name; names are not required to be unique by this query.
            category = getHelper().getCategoryDao().queryBuilder().where().eq("name", categoryName).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return category;
    }

    public void bulkCategoryInsert(final List<Category> categoryList) {
        try {

            // callBatchTasks runs the whole loop as one batch call; the first failing
            // createOrUpdate ends the loop, and the exception is printed.
            getHelper().getCategoryDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Category cat : categoryList) {
                        getHelper().getCategoryDao().createOrUpdate(cat);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void bulkContentGroupInsert(final List<ContentGroup> contentGroups) {
        try {
            // Same batch pattern for groups, each inserted or overwritten by id.
            getHelper().getContentGroupDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (ContentGroup cg : contentGroups) {
                        getHelper().getContentGroupDao().createOrUpdate(cg);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bulkFileRecordInsert(final List<FileRecord> fileRecordList) throws SQLException {

        Dao<FileRecord, Integer> dao = getHelper().getFileDao();

        // Opens a connection bound to this thread, sets a savepoint, runs the inserts, then
        // commits in finally whether or not they failed, and releases the connection; a failure to
        // open the connection reaches the caller.
        final DatabaseConnection connection = dao.startThreadConnection();
        Savepoint savepoint = null;
        try {
            savepoint = connection.setSavePoint(null);
            // doInsertFileRecord catches each record's error itself, so one bad record does not
            // stop the rest from being committed.
            doInsertFileRecord(fileRecordList, dao);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.commit(savepoint);
            dao.endThreadConnection(connection);
        }

    }

    public void bulkMediaInsert(final List<Media> mediaList) throws SQLException {

        Dao<Media, Integer> dao = getHelper().getMediaDao();

        // Same savepoint and commit pattern as bulkFileRecordInsert, applied to media.
        final DatabaseConnection connection = dao.startThreadConnection();
        Savepoint savepoint = null;
        try {
            savepoint = connection.setSavePoint(null);
            doInsertMedia(mediaList, dao);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.commit(savepoint);
            dao.endThreadConnection(connection);
        }
    }

    public void bulkMediaCategoryInsert(final List<MediaCategory> mediaCategoryList) throws SQLException {

        Dao<MediaCategory, Integer> dao = getHelper().getMediaCategoryDao();

        // Same savepoint and commit pattern as bulkFileRecordInsert, applied to media-category
        // links.
        final DatabaseConnection connection = dao.startThreadConnection();
        Savepoint savepoint = null;
        try {
            savepoint = connection.setSavePoint(null);
            doInsert(mediaCategoryList, dao);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.commit(savepoint);
            dao.endThreadConnection(connection);
        }
    }

    private void doInsertMedia(final List<Media> mediaList, Dao<Media, Integer> dao) {
        // Null entries are skipped; each media is inserted or overwritten by id, and a failure is
        // logged while the loop goes on.
        for (Media media : mediaList) {
            if (media != null) {
                try {

                    dao.createOrUpdate(media);

                } catch (SQLException e) {
                    e.printStackTrace();
                    Log.e(TAG, "unable to save or update ={}");
                }
            }
        }

    }

    private void doInsert(final List<MediaCategory> mediaCateoriesList, Dao<MediaCategory, Integer> dao) {
        // Null entries are skipped; each link is inserted or overwritten by id, and a failure is
        // logged while the loop goes on.
        for (MediaCategory mediaCategory : mediaCateoriesList) {
            if (mediaCategory != null) {
                try {

                    dao.createOrUpdate(mediaCategory);

                } catch (SQLException e) {
                    e.printStackTrace();
                    Log.e(TAG, "unable to save or update ={}");
                }
            }
        }

    }

    private void doInsertFileRecord(final List<FileRecord> fileRecordList, Dao<FileRecord, Integer> dao) {
        // Null entries are skipped; each record is inserted or overwritten by id, and a failure is
        // logged while the loop goes on.
        for (FileRecord fileRecord : fileRecordList) {
            if (fileRecord != null) {
                try {

                    dao.createOrUpdate(fileRecord);

                } catch (SQLException e) {
                    e.printStackTrace();
                    Log.e(TAG, "unable to save or update ={}");
                }
            }
        }

    }

    public List<Agenda> getAgendasForSending() {
        List<Agenda> agendas = new ArrayList<>();
        try {
            // Agendas flagged sendMe; empty on failure.
            agendas = getHelper().getAgendaDao().queryBuilder().where().eq("sendMe", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return agendas;
    }

    public List<Category> getAllTopLevelCategories() {
        List<Category> categories = null;
        try {
            // Roots of every group, sorted by sort.
            QueryBuilder<Category, Integer> builder = getHelper().getCategoryDao().queryBuilder().orderBy("sort", true);
            builder
                    .where()
                    .eq("parent_id", "0");
            categories = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categories;
    }


    public MediaCategory getMediaCategory(int category_id, int media_id) {
        MediaCategory mediaCategory = null;
        try {
            QueryBuilder<MediaCategory, Integer> builder = getHelper().getMediaCategoryDao().queryBuilder();
            // The link for this pair, or null when the media is not in the category.
            builder
                    .where()
                    .eq("category_id", category_id)
                    .and()
                    .eq("media_id", media_id);
            mediaCategory = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mediaCategory;
    }
    public List<Media> getNewMedia(Long limitResultCount) {
        List<Media> media = null;
        Session session = getSession();
        Account account = session.getSelectedAccount();

        // Returns an empty list when no account or no selected group exists, even in downloadable
        // mode, and null when the query fails.
        if (session.getSelectedAccount() != null) {
            ContentGroup contentGroup = account.getSelectedContentGroup();

            if(contentGroup != null) {
                try {
                    QueryBuilder<Category, Integer> categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
                    QueryBuilder<MediaCategory, Integer> mediaCategoryQueryBuilder = getHelper().getMediaCategoryDao().queryBuilder();
                    QueryBuilder<Media, Integer> mediaBuilder = getHelper().getMediaDao().queryBuilder();
                    // Only unseen media whose mediaTypeId is not -1.
                    mediaBuilder
                            .where()
                            .eq("seen", false)
                            .and()
                            .ne("mediaTypeId", "-1");

                    // Categories come from the selected group, or in downloadable mode from every
                    // group that has a chosen category.
                    if (!getSession().isDownloadableCategories()) {
                        categoryQueryBuilder.where().eq("group_id", contentGroup.getId());
                    } else {
                        List<Object> groupIds = new ArrayList<>();
                        for (ContentGroup cg : getInstance().getParentGroupsOfChosenCategories()) {
                            groupIds.add(cg.getId());
                        }
                        categoryQueryBuilder.where().in("group_id", groupIds);
                    }
                    // The limit caps the distinct rows returned: getNewMedia() passes 30, so at
                    // most 30 media come back; null means no cap.
                    if (limitResultCount != null) {
                        media = mediaBuilder.join(mediaCategoryQueryBuilder.join(categoryQueryBuilder)).distinct().limit(limitResultCount).query();
                    } else {
                        media = mediaBuilder.join(mediaCategoryQueryBuilder.join(categoryQueryBuilder)).distinct().query();
                    }
                } catch (SQLException e) {
                    Log.e(TAG, "Sql Exception", e);
                }
            }else{
                media = new ArrayList<>();
            }
        }
        else {
         media = new ArrayList<>();
        }
        return media;
    }

    public List<Media> getAllNewMedia() {
        // No cap on the number of results.
        return getNewMedia(null);
    }

    public List<Media> getNewMedia() {
        // At most 30 unseen media.
        return getNewMedia(30L);
    }

    public List<Category> getCategoriesDownloading() {
        List<Category> categoryList = null;

        try {
            // Categories flagged isDownloading; null on failure.
            categoryList = getHelper().getCategoryDao().queryBuilder().where().eq("isDownloading", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return categoryList;
    }

    public List<MediaCategory> getCategory(Media media) {
        List<MediaCategory> mappedCategories = null;
        // Expects a selected account; with no selected group the result is an empty list,
        // otherwise all links of the media, or null on failure.
        if(getSession().getSelectedAccount().getSelectedContentGroup() != null) {
            try {
                QueryBuilder<MediaCategory, Integer> mediaCategoryBuilder = getHelper().getMediaCategoryDao().queryBuilder();
                mediaCategoryBuilder.where().eq("media_id", media.getId());
                mappedCategories = mediaCategoryBuilder.query();
            } catch (SQLException e) {
                Log.e(TAG, "Sql Exception", e);
            }
        }
        else {
            mappedCategories = new ArrayList<>();
        }
        return mappedCategories;
    }


    public Integer getGroupIdFromMediaID(Integer mediaId) {
        MediaCategory mediaCategory = null;
        try {
            // Uses the first link found for the media; when a media sits in several categories,
            // which link is first is not fixed.
            mediaCategory = getHelper().getMediaCategoryDao().queryBuilder().where().eq("media_id", mediaId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Category category = null;
        if(mediaCategory != null) {
            category = mediaCategory.getCategory();
        }
        // -1 stands for no link, no category, or a failed query.
        return category != null ? category.getGroup_id() : -1;
    }


    public FileRecord getFileRecord(FileRecord file) {
        FileRecord fileRecord = null;
        try {
            // Re-reads the row with the record's id; null when it was deleted or on failure.
            fileRecord = getHelper().getFileDao().queryBuilder().where().eq("id", file.getId()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fileRecord;
    }

    public FileRecord getFileRecordById(Integer id) {
        FileRecord fileRecord = null;
        try {
            // Null when absent or on failure.
            fileRecord = getHelper().getFileDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fileRecord;
    }

    public Theme getThemeByGroupID(Integer contentId){
        Theme theme = null;
        try {
            QueryBuilder<Theme,Integer> builder = getHelper().getThemeDao().queryBuilder();
            // First theme whose groupId matches, or null.
            theme = builder.where().eq("groupId",contentId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return theme;
    }


    public Theme getTheme(Long themeId){
        Theme theme = null;
        try {
            QueryBuilder<Theme,Integer> builder = getHelper().getThemeDao().queryBuilder();
            // First theme whose theme_id matches, or null.
            theme = builder.where().eq("theme_id",themeId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return theme;
    }

    public Theme getTheme(){
        List<Theme> theme = null;
        try {
            theme = getHelper().getThemeDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Returns the first stored theme, or a new Theme that is not saved, so the result is never
        // null.
        if(theme!= null && theme.size() > 0){
            return theme.get(0);
        }
        return new Theme();
    }
    public Theme getThemeByAccountID(Integer accountID){
        Theme theme = null;
        try {
            // First theme whose accountId matches, or null.
            theme = getHelper().getThemeDao().queryBuilder().where().eq("accountId", accountID).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return theme;
    }

    public void bulkMediaTagInsert(final List<MediaTag> mediaTagList) throws SQLException{
        Dao<MediaTag,Integer> dao = getHelper().getMediaTagDao();

        // Same savepoint and commit pattern as bulkFileRecordInsert, applied to media tags.
        final DatabaseConnection databaseConnection = dao.startThreadConnection();
        Savepoint savepoint = null;
        try {
            savepoint = databaseConnection.setSavePoint(null);
            doInsertTags(mediaTagList,dao);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            databaseConnection.commit(savepoint);
            dao.endThreadConnection(databaseConnection);
        }



    }

    private void doInsertTags(final List<MediaTag> mediaTags, Dao<MediaTag, Integer> dao) {
        // Null entries are skipped; each tag link is inserted or overwritten by id, and a failure
        // is logged while the loop goes on.
        for (MediaTag mt : mediaTags) {
            if (mt != null) {
                try {
                    dao.createOrUpdate(mt);
                } catch (SQLException e) {
                    e.printStackTrace();
                    Log.e(TAG, "unable to save or update ={}");
                }
            }
        }

    }
    private int queryFollowUpCount(){
        // getFollowUp creates the follow-up row when it is missing, so counting can insert a row.
        FollowUp followUp = getInstance().getFollowUp(getInstance().getSession().getSelectedAccount());
        // Sum of linked media and categories: 3 media and 2 categories give 5; 0 when there is no
        // account or follow-up.
        int actualCount = 0;
        if(followUp != null) {
            if(followUp.getMedias() != null )
                actualCount+=followUp.getMedias().size();

            if(followUp.getCategories() != null)
                actualCount+=followUp.getCategories().size();


        }
        return actualCount;
    }

    public int getFollowUpCount(){
        // Public entry point for the follow-up count.
        return queryFollowUpCount();
    }



    public void bulkNotificationInsert(List<Notification> notifications){
        try {
            // Same batch pattern as bulkCategoryInsert; each notification is inserted or
            // overwritten by id.
            getHelper().getNotificationDao().callBatchTasks(()-> {
                for (Notification n : notifications) {
                    getHelper().getNotificationDao().createOrUpdate(n);
                }
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addNotification(Notification notification){
        try {
            // Plain insert.
            getHelper().getNotificationDao().create(notification);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public List<Notification> getNotifications(){
        List<Notification> notifications = new ArrayList<>();
        try {
            // Notifications of the selected account, matched by authorAccountId; empty when no
            // account is selected or the query fails.
            if(getSession().getSelectedAccount() != null) {
                notifications = getHelper().getNotificationDao().queryBuilder().where().eq("authorAccountId", getSession().getSelectedAccount().getId()).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return notifications;
    }



    public Notification getNotificationsById(Integer id){
        Notification notification = null;
        try {
            // Null when absent or on failure.
            notification = getHelper().getNotificationDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return notification;
    }

    public void deleteNotification(Integer id){
        try {
            // Deletes by id; an unknown id deletes nothing.
            getHelper().getNotificationDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public long getNewNotificationCount(){
        long count = 0;

        try {
            // Counts unviewed notifications of the selected account, which must be set here; 0 on
            // failure.
            count = getHelper().getNotificationDao().queryBuilder().where()
                    .eq("authorAccountId",getSession().getSelectedAccount().getId())
                    .and()
                    .eq("viewed",false)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }

    public void updateNotificationAsViewed(int id){
        try {
            // Expects the id to exist, because the loaded notification is used without a null
            // check.
            Notification notification = getHelper().getNotificationDao().queryForId(id);
            notification.setViewed(true);
            getHelper().getNotificationDao().update(notification);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public List<Category> getFollowupCategories() {
        List<Category> categories = null;

        try {
            QueryBuilder<Category, Integer>  categoryQueryBuilder = getHelper().getCategoryDao().queryBuilder();
            // Categories flagged followUp across every account and group.
            categories = categoryQueryBuilder.where().eq("followUp", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Never null: a failed query gives an empty list.
        if(categories == null ){
            categories = new ArrayList<>();
        }
        return categories;
    }

    public void addGenericEvent(GenericAnalyticsEvent analyticsEvent){
        try {
            // Plain insert of one generic event.
            getHelper().getGenericAnalyticDao().create(analyticsEvent);
        } catch(SQLException e){
            e.printStackTrace();
        }
    }

}
