/*
 * Opens the app's SQLite database through OrmLite, builds every entity table at once on a fresh
 * install, and carries older schemas forward on upgrade. onUpgrade enters a fall-through switch at
 * the stored version. Each step either creates, drops or alters tables itself, or records an
 * entity class in a map for later column checks. databaseChecker then walks that map and compares
 * each table against the column names and type tags that getList gives for the class. It uses
 * isTableExists and existsColumnInTable to add only what is missing, and queued table-rebuild
 * scripts run between two checker passes. The Dao getters create each Dao lazily and cache it in a
 * field, and onUpgrade uses them both to reach an entity's class and to run raw SQL.
 */
package com.valnotix.adr.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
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
import com.valnotix.adr.util.enums.DatabaseObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Database helper class used to manage the creation and upgrading of your
 * database. This class also usually provides the DAOs used by the other
 * classes.
 */
class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Log tag for upgrade progress and the checker's generated statements; the catch blocks log
	 * under the class name instead.
	 */
	public static String TAG = "appdataroom";

	/**
	 * Handed to the open helper: a file stored at a lower version triggers onUpgrade with that
	 * version as oldVersion. The switch there has steps up to 64, so a file at 65 that meets a
	 * higher value enters at default and gets only the two checker passes, over an empty map,
	 * unless a case for 65 is added.
	 */
	private static final int DATABASE_VERSION = 65;

	/**
	 * File name inside the app's database directory; a different name makes the helper open a new
	 * empty file and run onCreate on it.
	 */
	private static final String DATABASE_NAME = "moduscommunicateDB.sqlite";

	private Context ctx;

	/**
	 * Each Dao field starts null and is filled by the first call of its getter; onUpgrade also
	 * resets categoryDao and accountDao to null, so their next getter call asks getDao again.
	 */
	private Dao<Session, Integer> sessionDao = null;
	private Dao<Language, Integer> languageDao = null;
	private Dao<Label, Integer> labelDao = null;
	private Dao<Account, Integer> accountDao = null;
	private Dao<ContentGroup, Integer> contentGroupDao = null;
	private Dao<Category, Integer> categoryDao = null;
	private Dao<Media, Integer> mediaDao = null;
	private Dao<Tag, Integer> tagDao = null;
	private Dao<MediaTag, Integer> mediaTagDao = null;
	private Dao<FileRecord, Integer> fileDao = null;
	private Dao<MediaCategory, Integer> mediaCategoryDao = null;
	private Dao<FollowUp, Integer> followUpDao = null;
	private Dao<Agenda, Integer> agendaDao = null;
	private Dao<AgendaCategory, Integer> agendaCategoryDao = null;
	private Dao<AgendaMedia, Integer> agendaMediaDao = null;
	private Dao<Theme, Integer> themeDao = null;
	private Dao<AnalyticsEvent, Integer> analyticsEventDao = null;
	private Dao<GenericAnalyticsEvent, Integer> genericAnalyticsEventDao = null;
	private Dao<Lead, Integer> leadDao = null;
	private Dao<Convention, Integer> conventionDao = null;
	private Dao<LeadField,Integer> leadFieldDao=null;
	private Dao<LeadFieldOption,Integer> leadFieldOptionDao=null;
	private Dao<LeadResponse, Integer> leadResponseDao=null;
	private Dao<ConventionUser, Integer> conventionUserDao = null;
	private Dao<Crash, Integer> crashDao = null;
	private Dao<Region, Integer> regionDao = null;
	private Dao<Slide, Integer> slideDao = null;
	private Dao<Notification, Integer> notificationDao = null;
	private Dao<BundleItem, Integer> bundleItemDao = null;


	/**
	 * A null cursor factory selects the default cursors; the helper opens the file only on first
	 * database access, and that is when onCreate or onUpgrade runs.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = context;
	}

	/**
	 * Runs only for a file with no schema yet and builds all 29 tables straight from the current
	 * entity classes, so a fresh install never passes through onUpgrade's steps. These are the
	 * same 29 classes that have Dao fields, so a new table needs both a createTable call here and
	 * a step in onUpgrade. An android SQLException is rethrown and aborts the open; a
	 * java.sql.SQLException from TableUtils is logged, and the createTable calls after the failing
	 * one are skipped.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Session.class);
			TableUtils.createTable(connectionSource, Language.class);
			TableUtils.createTable(connectionSource, Label.class);
			TableUtils.createTable(connectionSource, Account.class);
			TableUtils.createTable(connectionSource, ContentGroup.class);
			TableUtils.createTable(connectionSource, Category.class);
			TableUtils.createTable(connectionSource, Media.class);
			TableUtils.createTable(connectionSource, Tag.class);
			TableUtils.createTable(connectionSource, MediaTag.class);
			TableUtils.createTable(connectionSource, FileRecord.class);
			TableUtils.createTable(connectionSource, MediaCategory.class);
			TableUtils.createTable(connectionSource, FollowUp.class);
			TableUtils.createTable(connectionSource, Agenda.class);
			TableUtils.createTable(connectionSource, AgendaCategory.class);
			TableUtils.createTable(connectionSource, AgendaMedia.class);
			TableUtils.createTable(connectionSource, Theme.class);
			TableUtils.createTable(connectionSource, GenericAnalyticsEvent.class);
			TableUtils.createTable(connectionSource, AnalyticsEvent.class);
			TableUtils.createTable(connectionSource, Lead.class);
			TableUtils.createTable(connectionSource, Convention.class);
			TableUtils.createTable(connectionSource, LeadField.class);
			TableUtils.createTable(connectionSource, LeadFieldOption.class);
			TableUtils.createTable(connectionSource, LeadResponse.class);
			TableUtils.createTable(connectionSource, ConventionUser.class);
			TableUtils.createTable(connectionSource, Crash.class);
			TableUtils.createTable(connectionSource, Region.class);
			TableUtils.createTable(connectionSource, BundleItem.class);
			TableUtils.createTable(connectionSource, Slide.class);
			TableUtils.createTable(connectionSource, Notification.class);

		}
		catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		} catch (java.sql.SQLException e) {
			// Nothing is rethrown here, so onCreate returns normally and the helper stores the
			// current version even if some tables were not made.
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			e.printStackTrace();

		}

	}

	/**
	 * Brings an existing database from oldVersion up to the current schema. It works in four
	 * phases, in this order: the per-version steps in the switch, then databaseChecker over the
	 * tables collected in rl, then the queued raw SQL scripts in list, then databaseChecker again.
	 * The scripts run after every switch step, and a column check runs last. Columns dropped by a table rebuild are
	 * therefore re-added by the checker if getList still names them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)  {

		// oldVersion is the version stored in the file; newVersion is DATABASE_VERSION.
		Log.i(TAG,"Database upgrade current version: " + oldVersion + " target version: : " + newVersion);

		try {
			// Keys are fully qualified class names, because databaseChecker loads each class with
			// Class.forName; values are the expected columns taken from getList for the simple
			// name. A class appears once however many steps record it.
			HashMap<String, HashMap<String,DatabaseObjectType>> rl = new HashMap<>();
			// Raw SQL scripts queued by steps 58 and 62; each script is split on a semicolon
			// followed by a newline and run after the first checker pass.
			List<String> list= new ArrayList<>();

			// Each case falls through so that every step from the old version onwards is applied
			switch (oldVersion) {

				// Example: a file at version 1 starts here and falls through every case down to
				// 64, while one at 60 runs only steps 60 to 64. A version of 65 or more, or below
				// 1, goes straight to default, leaving rl and list empty so both checker passes do
				// nothing.
				case 1:
					TableUtils.createTable(connectionSource, Language.class);
					TableUtils.createTable(connectionSource, Account.class);
					TableUtils.createTable(connectionSource, ContentGroup.class);
					TableUtils.createTable(connectionSource, Category.class);
					TableUtils.createTable(connectionSource, Media.class);
					TableUtils.createTable(connectionSource, FileRecord.class);
					TableUtils.createTable(connectionSource, MediaCategory.class);
					TableUtils.createTable(connectionSource, FollowUp.class);
				case 2:
					TableUtils.createTable(connectionSource, Agenda.class);
					TableUtils.createTable(connectionSource, AgendaMedia.class);
					TableUtils.createTable(connectionSource, AgendaCategory.class);
				case 3:
					// pet is declared in this case but assigned again in later ones; the whole
					// switch body is one scope, so those assignments compile even when entry skips
					// case 3. It is only a handle for executeRaw, which can run SQL against any
					// table.
					Dao<?, Integer> pet = this.getAccountDao();
					// The existence check lets the step run on a table that already has
					// accessToken, for example one just created from the current Account class,
					// without a duplicate-column error.
					if (!existsColumnInTable(database, "Account", "accessToken")) pet.executeRaw("ALTER TABLE `Account` ADD COLUMN accessToken VARCHAR;");
				case 4:
					TableUtils.createTable(connectionSource, Theme.class);
				case 5:
					// The true flag ignores errors from dropping a missing table. Recreating
					// Agenda discards its rows and gives it every column of the current Agenda
					// class, so the Agenda checks at step 11 then find their columns present.
					TableUtils.dropTable(connectionSource, Agenda.class, true);
					TableUtils.createTable(connectionSource, Agenda.class);
				case 6:
					pet = this.getSessionDao();
					pet.executeRaw("ALTER TABLE `Session` ADD COLUMN deviceIdentifier VARCHAR;");
				case 7:
					TableUtils.createTable(connectionSource, AnalyticsEvent.class);
				case 8:
					pet = this.getContentGroupDao();
					// From this step on each ALTER is guarded, so a table created by an earlier
					// step from a class that already declares the column is left as it is.
					if (!existsColumnInTable(database, "ContentGroup", "themecopy")) pet.executeRaw("ALTER TABLE `ContentGroup` ADD COLUMN themecopy VARCHAR;");
					if (!existsColumnInTable(database, "ContentGroup", "themecolor")) pet.executeRaw("ALTER TABLE `ContentGroup` ADD COLUMN themecolor VARCHAR;");
					if (!existsColumnInTable(database, "ContentGroup", "themecopy_heading")) pet.executeRaw("ALTER TABLE `ContentGroup` ADD COLUMN themecopy_heading VARCHAR;");
					if (!existsColumnInTable(database, "ContentGroup", "themeimage_id")) pet.executeRaw("ALTER TABLE `ContentGroup` ADD COLUMN themeimage_id VARCHAR;");
					if (!existsColumnInTable(database, "ContentGroup", "themebackground_id")) pet.executeRaw("ALTER TABLE `ContentGroup` ADD COLUMN themebackground_id VARCHAR;");
				case 9:
					pet = this.getAccountDao();
					if (!existsColumnInTable(database, "Account", "first_name")) pet.executeRaw("ALTER TABLE `Account` ADD COLUMN first_name VARCHAR;");
					if (!existsColumnInTable(database, "Account", "last_name")) pet.executeRaw("ALTER TABLE `Account` ADD COLUMN last_name VARCHAR;");
				case 10:
					pet = this.getLanguageDao();
					if (!existsColumnInTable(database, "Language", "isSelected")) pet.executeRaw("ALTER TABLE `Language` ADD COLUMN isSelected INTEGER");
				case 11:
					pet = this.getAgendaDao();
					if (!existsColumnInTable(database, "Agenda", "isShared")) pet.executeRaw("ALTER TABLE `Agenda` ADD COLUMN isShared BOOLEAN");
					if (!existsColumnInTable(database, "Agenda", "agenda_id")) pet.executeRaw("ALTER TABLE `Agenda` ADD COLUMN agenda_id INTEGER");
					pet = this.getAgendaCategoryDao();
					if (!existsColumnInTable(database, "AgendaCategory", "id")) pet.executeRaw("ALTER TABLE `AgendaCategory` ADD COLUMN id INTEGER AUTO_INCREMENT");
					pet = this.getAgendaMediaDao();
					if (!existsColumnInTable(database, "AgendaMedia", "id")) pet.executeRaw("ALTER TABLE `AgendaMedia` ADD COLUMN id INTEGER AUTO_INCREMENT");
				case 12:
					// From here most steps no longer alter tables themselves; they only record
					// classes in rl and leave the column work to databaseChecker. A repeated put
					// for a class stores a map equal to the one already there, since getList
					// builds it from the simple name alone, so the order of steps never changes
					// what the checker sees.
					if(!rl.containsKey(getContentGroupDao().getDataClass().getName())){
						rl.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey(getAccountDao().getDataClass().getName())) {
						rl.put(getAccountDao().getDataClass().getName(), getList(getAccountDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey(getAgendaDao().getDataClass().getName())){
						rl.put(getAgendaDao().getDataClass().getName(),getList(getAgendaDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey(getLeadDao().getDataClass().getName())){
						rl.put(getLeadDao().getDataClass().getName(),getList(getLeadDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey(getConventionDao().getDataClass().getName())){
						rl.put(getConventionDao().getDataClass().getName(),getList(getConventionDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey(getLeadFieldDao().getDataClass().getName())){
						rl.put(getLeadFieldDao().getDataClass().getName(),getList(getLeadFieldDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey(getLeadFieldOptionDao().getDataClass().getName())){
						rl.put(getLeadFieldOptionDao().getDataClass().getName(),getList(getLeadFieldOptionDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey(getLeadResponseDao().getDataClass().getName())){
						rl.put(getLeadResponseDao().getDataClass().getName(),getList(getLeadResponseDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey(getConventionUserDao().getDataClass().getName())){
						rl.put(getConventionUserDao().getDataClass().getName(),getList(getConventionUserDao().getDataClass().getSimpleName()));
					}

				// ContentGroup, Account and Category are recorded again by many later steps; each
				// still yields one rl entry, so the checker visits each table once per pass.
				case 13:
					if(!rl.containsKey(getContentGroupDao().getDataClass().getName())){
						rl.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey(getThemeDao().getDataClass().getName())){
						rl.put(getThemeDao().getDataClass().getName(),getList(getThemeDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey(getConventionDao().getDataClass().getName())){
						rl.put(getConventionDao().getDataClass().getName(),getList(getConventionDao().getDataClass().getSimpleName()));
					}
				    // getFileDao serves FileRecord, so this entry checks the FileRecord table.
				    if(!rl.containsKey((getFileDao().getDataClass().getName()))){
						rl.put(getFileDao().getDataClass().getName(),getList(getFileDao().getDataClass().getSimpleName()));
					}
				case 14:
					if(!rl.containsKey((getCrashDao().getDataClass().getName()))){
						rl.put(getCrashDao().getDataClass().getName(),getList(getCrashDao().getDataClass().getSimpleName()));
					}
				// Versions 15 to 19 have no steps of their own and share step 20.
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
					if(!rl.containsKey((getAccountDao().getDataClass().getName()))){
							rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getMediaDao().getDataClass().getName()))){
						rl.put(getMediaDao().getDataClass().getName(),getList(getMediaDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getAgendaMediaDao().getDataClass().getName()))){
						rl.put(getAgendaMediaDao().getDataClass().getName(),getList(getAgendaMediaDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getRegionDao().getDataClass().getName()))){
						rl.put(getRegionDao().getDataClass().getName(),getList(getRegionDao().getDataClass().getSimpleName()));
					}

				case 21:
					// Slide has no case in getList, so its entry carries no columns and only makes
					// the checker create the Slide table when it is missing.
					if(!rl.containsKey((getSlideDao().getDataClass().getName()))){
						rl.put(getSlideDao().getDataClass().getName(),getList(getSlideDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getAgendaMediaDao().getDataClass().getName()))){
						rl.put(getAgendaMediaDao().getDataClass().getName(),getList(getAgendaMediaDao().getDataClass().getSimpleName()));
					}

				case 22:
					if(!rl.containsKey((getCategoryDao().getDataClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}
				case 23:
					if(!rl.containsKey((getCategoryDao().getDataClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}
				case 24:
					if(!rl.containsKey((getCategoryDao().getDataClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}
				case 25:
					if(!rl.containsKey((getAccountDao().getDataClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
				case 26:
					if(!rl.containsKey((getCategoryDao().getDataClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getFollowUpDao().getDataClass().getName()))){
						rl.put(getFollowUpDao().getDataClass().getName(),getList(getFollowUpDao().getDataClass().getSimpleName()));
					}
				case 27:
					if(!rl.containsKey((getCategoryDao().getDataClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getContentGroupDao().getDataClass().getName()))){
						rl.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
					}
				case 28:
					if(!rl.containsKey((getContentGroupDao().getDataClass().getName()))){
						rl.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
					}
				case 29:
					if(!rl.containsKey((getMediaDao().getDataClass().getName()))){
						rl.put(getMediaDao().getDataClass().getName(),getList(getMediaDao().getDataClass().getSimpleName()));
					}
				case 30:
					if(!rl.containsKey((getSessionDao().getDataClass().getName()))){
						rl.put(getSessionDao().getDataClass().getName(),getList(getSessionDao().getDataClass().getSimpleName()));
					}

				case 31:
					if(!rl.containsKey((getCategoryDao().getClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getMediaDao().getDataClass().getName()))){
						rl.put(getMediaDao().getDataClass().getName(),getList(getMediaDao().getDataClass().getSimpleName()));
					}
				case 32:
					if(!rl.containsKey((getContentGroupDao().getClass().getName()))){
						rl.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
					}

				case 33:
					if(!rl.containsKey((getLeadResponseDao().getClass().getName()))){
						rl.put(getLeadResponseDao().getDataClass().getName(),getList(getLeadResponseDao().getDataClass().getSimpleName()));
					}
				case 34:
					if(!rl.containsKey((getCategoryDao().getClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getMediaDao().getClass().getName()))){
						rl.put(getMediaDao().getDataClass().getName(),getList(getMediaDao().getDataClass().getSimpleName()));
					}
				case 35:
					if(!rl.containsKey((getAccountDao().getClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
				case 36:
					if(!rl.containsKey((getCategoryDao().getClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}
				case 37:
					if(!rl.containsKey((getAccountDao().getClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
				case 38:
					if(!rl.containsKey((getContentGroupDao().getClass().getName()))){
						rl.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getCategoryDao().getClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getMediaCategoryDao().getClass().getName()))){
						rl.put(getMediaCategoryDao().getDataClass().getName(),getList(getMediaCategoryDao().getDataClass().getSimpleName()));
					}
				case 39:
					if(!rl.containsKey((getAccountDao().getClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getCategoryDao().getClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}
				case 40:
					if(!rl.containsKey((getContentGroupDao().getClass().getName()))){
						rl.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
					}
				case 41:
					if(!rl.containsKey((getLeadFieldDao().getClass().getName()))){
						rl.put(getLeadFieldDao().getDataClass().getName(),getList(getLeadFieldDao().getDataClass().getSimpleName()));
					}
				case 42:
					// Dropping and recreating Theme discards its rows and rebuilds it from the
					// current Theme class; a file at 42 or below goes through this again at step
					// 45.
					TableUtils.dropTable(connectionSource, Theme.class, true);
					TableUtils.createTable(connectionSource, Theme.class);
				case 43:
					if(!rl.containsKey((getAgendaDao().getDataClass().getName()))){
						rl.put(getAgendaDao().getDataClass().getName(),getList(getAgendaDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getMediaDao().getClass().getName()))){
						rl.put(getMediaDao().getDataClass().getName(),getList(getMediaDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getAccountDao().getClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
				case 44:
					if(!rl.containsKey((getAgendaDao().getDataClass().getName()))){
						rl.put(getAgendaDao().getDataClass().getName(),getList(getAgendaDao().getDataClass().getSimpleName()));
					}
				case 45:
					TableUtils.dropTable(connectionSource, Theme.class, true);
					TableUtils.createTable(connectionSource, Theme.class);

					// These calls assume MediaTag and Tag do not exist yet. If either does,
					// TableUtils throws java.sql.SQLException, which the generic catch at the end
					// logs, and every later step and both checker passes are skipped.
					TableUtils.createTable(connectionSource, MediaTag.class);
					TableUtils.createTable(connectionSource, Tag.class);
					if(!rl.containsKey((getCategoryDao().getDataClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}

				case 46:
					if(!rl.containsKey((getAccountDao().getDataClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getThemeDao().getDataClass().getName()))){
						rl.put(getThemeDao().getDataClass().getName(),getList(getThemeDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getContentGroupDao().getDataClass().getName()))){
						rl.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
					}

				case 47:
					if(!rl.containsKey((getContentGroupDao().getClass().getName()))){
						rl.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
					}

				case 48:
					if(!rl.containsKey((getMediaCategoryDao().getClass().getName()))){
						rl.put(getMediaCategoryDao().getDataClass().getName(),getList(getMediaCategoryDao().getDataClass().getSimpleName()));
					}
				case 49:
					if(!rl.containsKey((getContentGroupDao().getDataClass().getName()))){
						rl.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getAccountDao().getDataClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
				case 50:
					if(!rl.containsKey((getTagDao().getClass().getName()))){
						rl.put(getTagDao().getDataClass().getName(),getList(getTagDao().getDataClass().getSimpleName()));
					}

				case 51:
					if(!rl.containsKey((getAccountDao().getClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
				case 52:
					// createTableIfNotExists leaves an existing table untouched, so a file that
					// already has MediaTag and Tag from step 45 goes on to the Tag entry.
					TableUtils.createTableIfNotExists(connectionSource, MediaTag.class);
					TableUtils.createTableIfNotExists(connectionSource, Tag.class);
					if(!rl.containsKey((getTagDao().getClass().getName()))){
						rl.put(getTagDao().getDataClass().getName(),getList(getTagDao().getDataClass().getSimpleName()));
					}

				case 53:

					if(!rl.containsKey((getTagDao().getClass().getName()))){
						rl.put(getTagDao().getDataClass().getName(),getList(getTagDao().getDataClass().getSimpleName()));
					}

				case 54:
					if(!rl.containsKey((getTagDao().getClass().getName()))){
						rl.put(getTagDao().getDataClass().getName(),getList(getTagDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getMediaDao().getDataClass().getName()))){
						rl.put(getMediaDao().getDataClass().getName(),getList(getMediaDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getAccountDao().getDataClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
				case 55:
					if(!rl.containsKey((getSessionDao().getDataClass().getName()))){
						rl.put(getSessionDao().getDataClass().getName(),getList(getSessionDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getContentGroupDao().getDataClass().getName()))){
						rl.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getConventionDao().getDataClass().getName()))){
						rl.put(getConventionDao().getDataClass().getName(),getList(getConventionDao().getDataClass().getSimpleName()));
					}

				case 56:
					if(!rl.containsKey((getTagDao().getClass().getName()))){
						rl.put(getTagDao().getDataClass().getName(),getList(getTagDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getMediaTagDao().getClass().getName()))){
						rl.put(getMediaTagDao().getDataClass().getName(),getList(getMediaTagDao().getDataClass().getSimpleName()));
					}
				case 57:
					if(!rl.containsKey((getLeadDao().getDataClass().getName()))){
					rl.put(getLeadDao().getDataClass().getName(),getList(getLeadDao().getDataClass().getSimpleName()));
				}

				case 58:
					// The rebuild is queued only when Category still has followUp_id. The script
					// copies 19 listed columns into a temporary table, drops and recreates
					// category with just those columns, and copies the rows back. This removes
					// followUp_id and any other unlisted column, and because Category's getList
					// map has no followUp_id, no checker pass brings it back.
					if (existsColumnInTable(database, getCategoryDao().getDataClass().getSimpleName(), "followUp_id")) {
						// Clearing the field makes the next getCategoryDao call, a few steps
						// below, fetch the Dao through getDao again rather than return the held
						// one.
						categoryDao = null;
						// The script is queued rather than run at once, so it runs after the rest
						// of the switch, between the two databaseChecker passes.
						list.add("BEGIN TRANSACTION;\nCREATE TEMPORARY TABLE  `category_baaaack`(`description` VARCHAR , `featured` SMALLINT  , `group_id` INTEGER , `hidden` SMALLINT , `id` INTEGER , `isDownloading` SMALLINT , `name` VARCHAR , `parent_id` INTEGER , `selectedSize` BIGINT , `size` BIGINT , `sort` INTEGER , `thumb` VARCHAR , `thumbFile_id` INTEGER , `thumb_bytes` INTEGER , `userSelectedCategory` SMALLINT , `view` VARCHAR , `vpt` VARCHAR , `vptString` VARCHAR , `vptUrl` VARCHAR , PRIMARY KEY (`id`) );\nINSERT INTO `category_baaaack` SELECT `description`  , `featured`  , `group_id`  , `hidden`  , `id`  , `isDownloading`  , `name`  , `parent_id`  , `selectedSize`  , `size`  , `sort`  , `thumb`  , `thumbFile_id`  , `thumb_bytes`  , `userSelectedCategory`  , `view`  , `vpt`  , `vptString`  , `vptUrl`   FROM `category`;\nDROP TABLE `category`;\nCREATE TABLE `category` (`description` VARCHAR , `featured` SMALLINT  , `group_id` INTEGER , `hidden` SMALLINT , `id` INTEGER , `isDownloading` SMALLINT , `name` VARCHAR , `parent_id` INTEGER , `selectedSize` BIGINT , `size` BIGINT , `sort` INTEGER , `thumb` VARCHAR , `thumbFile_id` INTEGER , `thumb_bytes` INTEGER , `userSelectedCategory` SMALLINT , `view` VARCHAR , `vpt` VARCHAR , `vptString` VARCHAR , `vptUrl` VARCHAR , PRIMARY KEY (`id`) );\nINSERT INTO `category` SELECT `description`  , `featured`   , `group_id`  , `hidden`  , `id`  , `isDownloading`  , `name`  , `parent_id`  , `selectedSize`  , `size`  , `sort`  , `thumb`  , `thumbFile_id`  , `thumb_bytes`  , `userSelectedCategory`  , `view`  , `vpt`  , `vptString`  , `vptUrl`  FROM `category_baaaack`;\nDROP TABLE `category_baaaack`;\nCOMMIT;");
					}

					// Lead, Session and Category are recorded here; the Category entry is what
					// lets the second checker pass restore the columns that the queued rebuild
					// leaves out.
					if(!rl.containsKey((getLeadDao().getDataClass().getName()))){
						rl.put(getLeadDao().getDataClass().getName(),getList(getLeadDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getSessionDao().getDataClass().getName()))){
						rl.put(getSessionDao().getDataClass().getName(),getList(getSessionDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getCategoryDao().getDataClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}

					// The true flag ignores the error if the table is missing. Recreating Lead discards every
					// stored Lead row. The Lead entry added to rl above is then checked against
					// the new table.
					TableUtils.dropTable(connectionSource, Lead.class, true);
					TableUtils.createTable(connectionSource, Lead.class);

				case 59:
					if(!rl.containsKey((getAccountDao().getDataClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getSessionDao().getDataClass().getName()))){
						rl.put(getSessionDao().getDataClass().getName(),getList(getSessionDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getThemeDao().getDataClass().getName()))){
						rl.put(getThemeDao().getDataClass().getName(),getList(getThemeDao().getDataClass().getSimpleName()));
					}
					if(!rl.containsKey((getTagDao().getDataClass().getName()))){
						rl.put(getTagDao().getDataClass().getName(),getList(getTagDao().getDataClass().getSimpleName()));
					}
					// On upgraded files this is where Notification gets its table; onCreate makes
					// it directly on fresh ones.
					TableUtils.createTable(connectionSource, Notification.class);

				case 60:
					if(!rl.containsKey((getAccountDao().getDataClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}

				case 61:
					if(!rl.containsKey((getAgendaDao().getDataClass().getName()))){
						rl.put(getAgendaDao().getDataClass().getName(),getList(getAgendaDao().getDataClass().getSimpleName()));
					}
				case 62:
					// Queued only when Account still has theme_id; the rebuild leaves that column
					// out, and Account's getList map has no theme_id, so it stays gone. The copy
					// into the temporary table names only its first 34 columns, so the 11
					// bracketed ones there take their defaults, 0 for the BOOLEAN ones and NULL
					// for the rest, and those values are what is copied back into account.
					if (existsColumnInTable(database, getAccountDao().getDataClass().getSimpleName(), "theme_id")) {
						// Same as for categoryDao at step 58: the next getAccountDao call fetches
						// the Dao again through getDao.
						accountDao = null;
						list.add("BEGIN TRANSACTION;\nCREATE TEMPORARY TABLE  `account_baaaack` (`accessToken` VARCHAR , `annotationsEnabled` INTEGER , `bccAddress` VARCHAR , `delayForWarningMessage` BIGINT , `email` VARCHAR , `enableGoogleAnalytics` SMALLINT , `feedbackURL` VARCHAR , `first_name` VARCHAR , `flurry_id` VARCHAR , `formsEnabled` INTEGER , `headerLogoFile_id` INTEGER , `id` INTEGER , `lastUpdate` BIGINT , `last_name` VARCHAR , `logo_header` VARCHAR , `logo_login` VARCHAR , `name` VARCHAR , `role_id` INTEGER , `salesforceInstanceUrl` VARCHAR , `salesforceRefreshToken` VARCHAR , `salesforceToken` VARCHAR , `selectable` SMALLINT , `selectedContentGroup_id` INTEGER , `subdomain` VARCHAR , `themeImageFile_id` INTEGER , `theme_color` VARCHAR , `theme_copy` VARCHAR , `theme_image` VARCHAR , `theme_logo` VARCHAR , `timeLastWarned` BIGINT , `tracking_id` VARCHAR , `useLegacyLayout` SMALLINT , `user_id` INTEGER , regions_id INTEGER , [useCountryCodeAbbreviations] BOOLEAN DEFAULT 0, [feedBackSubject] VARCHAR, [profile_url] VARCHAR, [zip_code] VARCHAR, [showOnlyConventionsForInternalGroups] BOOLEAN DEFAULT 0, [feedBackMediaId] VARCHAR, [dealer_phone_number] VARCHAR, [feedBackFormURL] VARCHAR, [feedbackTo] VARCHAR, [isDownloadableCategories] BOOLEAN DEFAULT 0, [accountSettings] BLOB, PRIMARY KEY (`id`) );\nINSERT INTO `account_baaaack` (`accessToken` , `annotationsEnabled` , `bccAddress` , `delayForWarningMessage` , `email` , `enableGoogleAnalytics` , `feedbackURL` , `first_name` , `flurry_id` , `formsEnabled` , `headerLogoFile_id` , `id` , `lastUpdate` , `last_name` , `logo_header` , `logo_login` , `name` , `role_id` , `salesforceInstanceUrl` , `salesforceRefreshToken` , `salesforceToken` , `selectable` , `selectedContentGroup_id` , `subdomain` , `themeImageFile_id` , `theme_color` , `theme_copy` , `theme_image` , `theme_logo` , `timeLastWarned` , `tracking_id` , `useLegacyLayout` , `user_id` , regions_id) SELECT `accessToken` , `annotationsEnabled` , `bccAddress` , `delayForWarningMessage` , `email` , `enableGoogleAnalytics` , `feedbackURL` , `first_name` , `flurry_id` , `formsEnabled` , `headerLogoFile_id` , `id` , `lastUpdate` , `last_name` , `logo_header` , `logo_login` , `name` , `role_id` , `salesforceInstanceUrl` , `salesforceRefreshToken` , `salesforceToken` , `selectable` , `selectedContentGroup_id` , `subdomain` , `themeImageFile_id` , `theme_color` , `theme_copy` , `theme_image` , `theme_logo` , `timeLastWarned` , `tracking_id` , `useLegacyLayout` , `user_id` , regions_id FROM `account`;\nDROP TABLE `account`;\nCREATE TABLE `account` (`accessToken` VARCHAR , `annotationsEnabled` INTEGER , `bccAddress` VARCHAR , `delayForWarningMessage` BIGINT , `email` VARCHAR , `enableGoogleAnalytics` SMALLINT , `feedbackURL` VARCHAR , `first_name` VARCHAR , `flurry_id` VARCHAR , `formsEnabled` INTEGER , `headerLogoFile_id` INTEGER , `id` INTEGER , `lastUpdate` BIGINT , `last_name` VARCHAR , `logo_header` VARCHAR , `logo_login` VARCHAR , `name` VARCHAR , `role_id` INTEGER , `salesforceInstanceUrl` VARCHAR , `salesforceRefreshToken` VARCHAR , `salesforceToken` VARCHAR , `selectable` SMALLINT , `selectedContentGroup_id` INTEGER , `subdomain` VARCHAR , `themeImageFile_id` INTEGER , `theme_color` VARCHAR , `theme_copy` VARCHAR , `theme_image` VARCHAR , `theme_logo` VARCHAR , `timeLastWarned` BIGINT , `tracking_id` VARCHAR , `useLegacyLayout` SMALLINT , `user_id` INTEGER , regions_id INTEGER , [useCountryCodeAbbreviations] BOOLEAN DEFAULT 0, [feedBackSubject] VARCHAR, [profile_url] VARCHAR, [zip_code] VARCHAR, [showOnlyConventionsForInternalGroups] BOOLEAN DEFAULT 0, [feedBackMediaId] VARCHAR, [dealer_phone_number] VARCHAR, [feedBackFormURL] VARCHAR, [feedbackTo] VARCHAR, [isDownloadableCategories] BOOLEAN DEFAULT 0, [accountSettings] BLOB, PRIMARY KEY (`id`) );\nINSERT INTO `account` SELECT `accessToken` , `annotationsEnabled` , `bccAddress` , `delayForWarningMessage` , `email` , `enableGoogleAnalytics` , `feedbackURL` , `first_name` , `flurry_id` , `formsEnabled` , `headerLogoFile_id` , `id` , `lastUpdate` , `last_name` , `logo_header` , `logo_login` , `name` , `role_id` , `salesforceInstanceUrl` , `salesforceRefreshToken` , `salesforceToken` , `selectable` , `selectedContentGroup_id` , `subdomain` , `themeImageFile_id` , `theme_color` , `theme_copy` , `theme_image` , `theme_logo` , `timeLastWarned` , `tracking_id` , `useLegacyLayout` , `user_id` , regions_id, [useCountryCodeAbbreviations], [feedBackSubject], [profile_url], [zip_code], [showOnlyConventionsForInternalGroups] , [feedBackMediaId], [dealer_phone_number], [feedBackFormURL], [feedbackTo], [isDownloadableCategories] , [accountSettings] FROM `account_baaaack`;\nDROP TABLE `account_baaaack`;\nCOMMIT;");
					}

					// With Account recorded, the first checker pass adds any of the 44 expected
					// columns still missing, so every column the script selects exists when it
					// runs.
					if(!rl.containsKey((getAccountDao().getDataClass().getName()))){
						rl.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
					}
				case 63:
					if(!rl.containsKey((getConventionDao().getDataClass().getName()))){
						rl.put(getConventionDao().getDataClass().getName(),getList(getConventionDao().getDataClass().getSimpleName()));
					}

					// Tables for GenericAnalyticsEvent and BundleItem appear here on files at 63
					// or below; plain createTable assumes neither exists yet.
					TableUtils.createTable(connectionSource, GenericAnalyticsEvent.class);
					TableUtils.createTable(connectionSource, BundleItem.class);
				case 64:
					// Step 64 is the last one, for files stored at the version just below
					// DATABASE_VERSION.
					if(!rl.containsKey((getCategoryDao().getDataClass().getName()))){
						rl.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
					}

				// Reached by fall-through from step 64 and directly for versions without a case;
				// break only leaves the switch, so the checker passes and the scripts still run.
				default:
					break;
			}

			// A first pass adds missing columns, so the scripts can copy every column they name.
			databaseChecker(database, rl);
			// The queued scripts run here, after every step in the switch, one statement at a time.
			for(String script: list) {
				// Worked example: the Category script splits into 8 statements, from BEGIN
				// TRANSACTION, through the two CREATE, two INSERT and two DROP statements, to a
				// final COMMIT that keeps its semicolon. Each piece is sent alone, since execSQL
				// runs a single statement.
				for(String stmt: script.split(";\n")) {
					// A failing statement throws an android SQLException, which the first catch
					// below rethrows, ending the upgrade with the remaining statements unrun.
					database.execSQL(stmt);
				}
			}
			// Worked example: after the Category rebuild, this pass finds test, followUp and
			// mediaSizeHashMap gone and adds them back as VARCHAR, BOOLEAN DEFAULT 0 and BLOB, so
			// their old values are not kept.
			databaseChecker(database, rl);
		} catch (SQLException e) {
			// Rethrowing lets the exception leave onUpgrade, so the open helper rolls back its
			// transaction, keeps the old version, and the next open retries the whole upgrade.
			Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
			throw new RuntimeException(e);
		} catch (Exception e) {
			// Other exceptions, such as java.sql.SQLException from TableUtils or a Dao, are only
			// logged. onUpgrade then returns normally and the helper records DATABASE_VERSION, so
			// these steps do not run again for this file.
			Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
		}
	}

	/**
	 * Takes each recorded class, loads it by its fully qualified name, and uses its simple name as
	 * the table name. A missing table is created whole; otherwise each expected column that
	 * existsColumnInTable cannot find is added with an ALTER TABLE built from its type tag. It
	 * only adds columns and never drops, renames or retypes an existing one. HashMap order is
	 * undefined, so tables and columns come in no fixed order. A java.sql.SQLException or
	 * ClassNotFoundException is logged and ends the pass, leaving entries not yet visited
	 * unchecked.
	 */
	public void databaseChecker(SQLiteDatabase database, HashMap<String,HashMap<String,DatabaseObjectType>> rl) {
		try {
			for(String key: rl.keySet()) {
				HashMap<String,DatabaseObjectType> list=rl.get(key);
				Class className = Class.forName(key);
				String table = className.getSimpleName();
				if (!isTableExists(database, table)) {
					Log.i(TAG,"LTY className: " + table + " does not exist, so in progress of making");
					// createTable builds the table from the class's current fields, so it already
					// holds every column and continue skips the column loop.
					TableUtils.createTable(connectionSource, className);
					continue;
				}
				for(String stmtName: list.keySet()) {
					if (!existsColumnInTable(database, table, stmtName)) {
						String stmt ="";
						switch (list.get(stmtName)) {
							case String:
								// Square brackets quote the column name as an SQLite identifier,
								// so names that are SQL keywords, such as index in Agenda or to in
								// Media, can still be added.
								stmt = String.format("ALTER TABLE `%s` ADD COLUMN [%s] VARCHAR", table,stmtName);
								break;
							case Integer:
								stmt = String.format("ALTER TABLE `%s` ADD COLUMN [%s] INTEGER", table,stmtName);
								break;
							case Long:
								stmt = String.format("ALTER TABLE `%s` ADD COLUMN [%s] DOUBLE", table,stmtName);
								break;
							case Integer_default_0:
								// Integer_default_0 adds an INTEGER column with DEFAULT 0, so
								// existing rows read 0 in it.
								stmt = String.format("ALTER TABLE `%s` ADD COLUMN [%s] INTEGER DEFAULT 0", table,stmtName);
								break;
							// Existing rows read 0 under Boolean_default_False and 1 under
							// Boolean_default_True; for example, after Media's available_offline
							// is added every old Media row reads 1.
							case Boolean_default_False:
								stmt = String.format("ALTER TABLE `%s` ADD COLUMN [%s] BOOLEAN DEFAULT 0", table,stmtName);
								break;
							case Boolean_default_True:
								stmt = String.format("ALTER TABLE `%s` ADD COLUMN [%s] BOOLEAN DEFAULT 1", table,stmtName);
								break;
							case Blob:
								stmt = String.format("ALTER TABLE `%s` ADD COLUMN [%s] BLOB", table,stmtName);
								break;
							default:
								break;
						}
						Log.i(TAG, "LTY: stmt: " + stmt);
						// The ALTER runs through a Dao for the same class on the helper's OrmLite
						// connection source, not through the database parameter.
						getDao(className).executeRaw(stmt);
					}
				}
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
		}
	}

	/**
	 * Probes the table by preparing a SELECT on it: rawQuery throws an android SQLException when
	 * the table does not exist, and that becomes false. The cursor is closed at once, so no rows
	 * are read. The name is concatenated into the SQL, so it has to be a plain identifier such as
	 * a class's simple name.
	 */
	public boolean isTableExists(SQLiteDatabase db, String tableName)
	{
		try
		{
			db.rawQuery("SELECT * FROM "+tableName, null).close();
			return true;
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	/**
	 * Builds a new map from expected column names to type tags for the entity with the given
	 * simple name; databaseChecker turns each tag into a column type. A name with no case, such as
	 * Slide, and the cases that only break both yield an empty map, for which the checker only
	 * ensures the table exists. Only columns named here are ever added to an old table, so a
	 * column missing from a list is not restored after a rebuild.
	 */
	public HashMap<String,DatabaseObjectType> getList(String simpleName)
	{
		HashMap<String,DatabaseObjectType> list= new HashMap<String,DatabaseObjectType>();
		switch (simpleName)
		{
			// 44 Account columns. If added, enableGoogleAnalytics reads 1 on existing rows, while
			// selectable, useLegacyLayout and the other Boolean_default_False entries read 0.
			case "Account":
				list.put("name", DatabaseObjectType.String);
				list.put("first_name", DatabaseObjectType.String);
				list.put("last_name", DatabaseObjectType.String);
				list.put("subdomain", DatabaseObjectType.String);
				list.put("tracking_id", DatabaseObjectType.String);
				list.put("flurry_id", DatabaseObjectType.String);
				list.put("theme_color", DatabaseObjectType.String);
				list.put("theme_logo", DatabaseObjectType.String);
				list.put("theme_copy", DatabaseObjectType.String);
				list.put("theme_image", DatabaseObjectType.String);
				list.put("logo_login", DatabaseObjectType.String);
				list.put("logo_header", DatabaseObjectType.String);
				list.put("selectable",DatabaseObjectType.Boolean_default_False );
				list.put("selectedContentGroup_id", DatabaseObjectType.Integer);
				list.put("headerLogoFile_id", DatabaseObjectType.Integer);
				list.put("themeImageFile_id", DatabaseObjectType.Integer);
				list.put("salesforceInstanceUrl", DatabaseObjectType.String);
				list.put("salesforceRefreshToken", DatabaseObjectType.String);
				list.put("salesforceToken", DatabaseObjectType.String);
				list.put("accessToken", DatabaseObjectType.String);
				list.put("user_id", DatabaseObjectType.Integer);
				list.put("formsEnabled", DatabaseObjectType.String);
				list.put("annotationsEnabled", DatabaseObjectType.String);
				list.put("bccAddress", DatabaseObjectType.String);
				list.put("role_id", DatabaseObjectType.Integer);
				list.put("email", DatabaseObjectType.String);
				list.put("regions_id", DatabaseObjectType.Integer);
				list.put("feedbackURL", DatabaseObjectType.String);
				list.put("enableGoogleAnalytics",DatabaseObjectType.Boolean_default_True );
				list.put("lastUpdate", DatabaseObjectType.Long);
				list.put("delayForWarningMessage", DatabaseObjectType.Long);
				list.put("timeLastWarned", DatabaseObjectType.Long);
				list.put("useLegacyLayout", DatabaseObjectType.Boolean_default_False);
				list.put("feedBackMediaId", DatabaseObjectType.String);
				list.put("feedBackFormURL", DatabaseObjectType.String);
				list.put("feedbackTo", DatabaseObjectType.String);
				list.put("feedBackSubject", DatabaseObjectType.String);
				list.put("isDownloadableCategories", DatabaseObjectType.Boolean_default_False);
				list.put("showOnlyConventionsForInternalGroups", DatabaseObjectType.Boolean_default_False);
				list.put("useCountryCodeAbbreviations", DatabaseObjectType.Boolean_default_False);
				list.put("profile_url", DatabaseObjectType.String);
				list.put("zip_code", DatabaseObjectType.String);
				list.put("dealer_phone_number", DatabaseObjectType.String);
				list.put("accountSettings", DatabaseObjectType.Blob);

				break;
			// index and to elsewhere are SQL keywords, which is why databaseChecker quotes names;
			// mediaSort and categorySort are stored as BLOB.
			case "Agenda":
				list.put("index", DatabaseObjectType.Integer);
				list.put("agenda_id", DatabaseObjectType.Integer);
				list.put("group_id", DatabaseObjectType.Integer);
				list.put("title", DatabaseObjectType.String);
				list.put("isShared", DatabaseObjectType.Boolean_default_False);
				list.put("user_id", DatabaseObjectType.Integer);
				list.put("local", DatabaseObjectType.Boolean_default_False);
				list.put("agendaGuid", DatabaseObjectType.String);
				list.put("sendMe", DatabaseObjectType.Boolean_default_False);
				list.put("deleted", DatabaseObjectType.Boolean_default_False);
				list.put("mediaSort", DatabaseObjectType.Blob);
				list.put("categorySort", DatabaseObjectType.Blob);
				break;

			case "AgendaCategory":
				list.put("category_id", DatabaseObjectType.Integer);
				list.put("agenda_id", DatabaseObjectType.Integer);
				list.put("sortOrder", DatabaseObjectType.Integer);
				break;
			case "AgendaMedia":
				list.put("media_id", DatabaseObjectType.Integer);
				list.put("agenda_id", DatabaseObjectType.Integer);
				list.put("sortOrder", DatabaseObjectType.Integer);
				// Integer_default_0 makes pageNumber read 0 on existing AgendaMedia rows rather
				// than NULL.
				list.put("pageNumber", DatabaseObjectType.Integer_default_0);
				list.put("slide_id", DatabaseObjectType.Integer);
				break;
			case "AnalyticsEvent":
				list.put("action", DatabaseObjectType.String);
				list.put("object", DatabaseObjectType.String);
				list.put("params", DatabaseObjectType.String);
				break;
			case "Category":
				list.put("parent_id", DatabaseObjectType.Integer);
				list.put("name", DatabaseObjectType.String);
				list.put("description", DatabaseObjectType.String);
				list.put("vpt", DatabaseObjectType.String);
				list.put("vptString", DatabaseObjectType.String);
				list.put("vptUrl", DatabaseObjectType.String);
				list.put("thumb", DatabaseObjectType.String);
				list.put("thumb_bytes", DatabaseObjectType.Integer);
				list.put("sort", DatabaseObjectType.Integer);
				list.put("group_id", DatabaseObjectType.Integer);
				list.put("view", DatabaseObjectType.String);
				list.put("thumbFile_id", DatabaseObjectType.Integer);
				list.put("hidden", DatabaseObjectType.Boolean_default_False);
				list.put("test", DatabaseObjectType.String);
				list.put("userSelectedCategory", DatabaseObjectType.Boolean_default_False);
				list.put("size", DatabaseObjectType.Long);
				list.put("featured", DatabaseObjectType.Boolean_default_False);
				list.put("isDownloading", DatabaseObjectType.Boolean_default_False);
				list.put("selectedSize", DatabaseObjectType.Long);
				list.put("followUp", DatabaseObjectType.Boolean_default_False);
				list.put("mediaSizeHashMap", DatabaseObjectType.Blob);
				break;
			// A tag matters only when the column is missing: themeimage_id and themebackground_id
			// may already exist as VARCHAR from step 8, and the checker leaves them that way.
			case "ContentGroup":
				list.put("lastUpdate", DatabaseObjectType.String);
				list.put("parent_id", DatabaseObjectType.String);
				list.put("account_id", DatabaseObjectType.Integer);
				list.put("internal", DatabaseObjectType.Boolean_default_False);
				list.put("revisionNumber", DatabaseObjectType.Long);
				list.put("oldRevisionNumber", DatabaseObjectType.Long);
				list.put("themecopy", DatabaseObjectType.String);
				list.put("themecolor", DatabaseObjectType.String);
				list.put("themecopy_heading", DatabaseObjectType.String);
				list.put("themebackground_id", DatabaseObjectType.Integer);
				list.put("themeimage_id", DatabaseObjectType.Integer);
				list.put("thumbImage_id", DatabaseObjectType.Integer);
				list.put("downloadComplete", DatabaseObjectType.Boolean_default_False);
				list.put("user_id", DatabaseObjectType.Integer);
				list.put("washit", DatabaseObjectType.Boolean_default_False);
				list.put("thumb_url", DatabaseObjectType.String);
				list.put("themeLogo_id", DatabaseObjectType.Integer);
				list.put("userSelectedGroup",DatabaseObjectType.Boolean_default_False);
				list.put("territoryName", DatabaseObjectType.String);
				list.put("territorySort", DatabaseObjectType.Integer);
				list.put("order_in_territory", DatabaseObjectType.Integer);
				list.put("selectedSize", DatabaseObjectType.Long);
				break;
			case "Convention":
				list.put("consent_message", DatabaseObjectType.String);
				list.put("connect_enabled", DatabaseObjectType.Integer);
				list.put("postBarCode", DatabaseObjectType.Boolean_default_False);
				break;
			case "Crash":
				list.put("description", DatabaseObjectType.String);
				break;
			case "FileRecord":
				list.put("key", DatabaseObjectType.String);
				list.put("ext", DatabaseObjectType.String);
				list.put("path", DatabaseObjectType.String);
				list.put("name", DatabaseObjectType.String);
				list.put("size", DatabaseObjectType.Integer);
				list.put("thumb_size", DatabaseObjectType.Integer);
				list.put("downloadURL", DatabaseObjectType.String);
				list.put("fileName", DatabaseObjectType.String);
				list.put("isComplete", DatabaseObjectType.Boolean_default_False);
				break;
			case "Lead":
				list.put("consent_opt_in", DatabaseObjectType.String);
				break;
			case "LeadField":
				list.put("defaultValue", DatabaseObjectType.String);
				break;
			case "LeadResponse":
				list.put("key", DatabaseObjectType.String);
				break;
			case "Media":
				list.put("seen", DatabaseObjectType.Boolean_default_False);
				list.put("available_offline", DatabaseObjectType.Boolean_default_True);
				list.put("description", DatabaseObjectType.String);
				list.put("isDownloaded", DatabaseObjectType.Boolean_default_False);
				list.put("size", DatabaseObjectType.Long);
				list.put("subject", DatabaseObjectType.String);
				list.put("website", DatabaseObjectType.String);
				list.put("to", DatabaseObjectType.String);
				break;
			case "MediaCategory":
				list.put("page", DatabaseObjectType.Integer);
				break;
			case "Region":
				list.put("name", DatabaseObjectType.String);
				list.put("account_id", DatabaseObjectType.Integer);
				list.put("user_id", DatabaseObjectType.Integer);
				list.put("region_id", DatabaseObjectType.Integer);
				break;
			case "Session":
				list.put("isDownloadRunning",DatabaseObjectType.Boolean_default_False);
				list.put("tokenCount", DatabaseObjectType.Integer);
				// followUpCount and aliasTagId read 0 on existing Session rows; tokenCount, a
				// plain Integer, reads NULL.
				list.put("followUpCount", DatabaseObjectType.Integer_default_0);
				list.put("fcmDeviceToken", DatabaseObjectType.String);
				list.put("aliasTagId", DatabaseObjectType.Integer_default_0);
				list.put("timeMessageOfTheDayShownLast", DatabaseObjectType.Long);
				list.put("selectedAlias", DatabaseObjectType.String);
				break;
			case "Theme":
				list.put("copy", DatabaseObjectType.String);
				list.put("image", DatabaseObjectType.String);
				list.put("platform", DatabaseObjectType.String);
				list.put("layoutView", DatabaseObjectType.Integer);
				list.put("backgroundImage", DatabaseObjectType.String);
				list.put("logo", DatabaseObjectType.String);
				list.put("iosView", DatabaseObjectType.String);
				list.put("groupId", DatabaseObjectType.Integer);
				list.put("accountId", DatabaseObjectType.Integer);
				list.put("categoryId", DatabaseObjectType.Integer);
				list.put("theme_id", DatabaseObjectType.Long);
				list.put("agendaThemeImagePath", DatabaseObjectType.String);
				list.put("followupThemeImagePath", DatabaseObjectType.String);
				list.put("whatsnewThemeImagePath", DatabaseObjectType.String);
				list.put("libraryThemeImagePath", DatabaseObjectType.String);
				list.put("settingsThemeImagePath", DatabaseObjectType.String);
				list.put("secondaryColor", DatabaseObjectType.String);
				list.put("tertiaryColor", DatabaseObjectType.String);
				list.put("color", DatabaseObjectType.String);
				list.put("copy_heading", DatabaseObjectType.String);
				list.put("images", DatabaseObjectType.Blob);
				list.put("message_of_the_day", DatabaseObjectType.String);

				break;
			case "Tag":
				list.put("name", DatabaseObjectType.String);
				list.put("type", DatabaseObjectType.String);
				list.put("color", DatabaseObjectType.String);
				list.put("account_id", DatabaseObjectType.Integer);
				list.put("aliases", DatabaseObjectType.Blob);
				break;
			// Both join columns are tagged String, so when missing they are added as VARCHAR.
			case "MediaTag":
				list.put("media_id", DatabaseObjectType.String);
				list.put("tag_id", DatabaseObjectType.String);
				break;
			// These classes have no tracked columns; an entry for any of them only makes the
			// checker create the table when it is missing.
			case "Notification":
				break;
			case "ConventionUser":
				break;
			case "FollowUp":
				break;
			case "Label":
				break;
			case "LeadFieldOption":
				break;
			case "Language":
				break;
			case "GenericAnalyticsEvent":
				break;
			case "BundleItem":
				break;
		}
		return list;

	}

	/**
	 * Reads the table's column layout and looks the column up in it. Any failure, including a
	 * missing table, yields false, so a caller treats the column as absent and tries to add it.
	 * The table name is concatenated into the SQL, as in isTableExists.
	 */
	private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
		Cursor mCursor = null;
		try {
			// Query no rows, only the column layout
			mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

			// getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
			return mCursor.getColumnIndex(columnToCheck) != -1;

		} catch (Exception Exp) {
			// Something went wrong. Missing the database? The table?
			Log.d("... - existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
			return false;
		} finally {
			// Closing in finally releases the cursor on both the return and the exception path.
			if (mCursor != null) mCursor.close();
		}
	}

	/**
	 * Creates the Session Dao on first use and keeps it in the field. If getDao throws
	 * java.sql.SQLException, the trace is printed and null is returned; the field stays null, so
	 * the next call tries again. The other Dao getters below follow the same pattern.
	 */
	public Dao<Session, Integer> getSessionDao() {
		if (null == sessionDao) {
			try {
				sessionDao = getDao(Session.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return sessionDao;
	}

	/**
	 * Language's getList entry is empty, so when refreshDatabase records it the checker only
	 * ensures the table exists.
	 */
	public Dao<Language, Integer> getLanguageDao() {
		if (null == languageDao) {
			try {
				languageDao = getDao(Language.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return languageDao;
	}
	/**
	 * The Label table comes from onCreate; no upgrade step records Label for checking.
	 */
	public Dao<Label, Integer> getLabelDao() {
		if (null == labelDao) {
			try {
				labelDao = getDao(Label.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return labelDao;
	}

	/**
	 * Step 62 of onUpgrade sets accountDao to null, so the getAccountDao call after it goes
	 * through getDao again.
	 */
	public Dao<Account, Integer> getAccountDao() {
		if (null == accountDao) {
			try {
				accountDao = getDao(Account.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return accountDao;
	}

	/**
	 * ContentGroup is recorded by upgrade steps from 12 through 55; every one of them resolves to
	 * a single rl entry.
	 */
	public Dao<ContentGroup, Integer> getContentGroupDao() {
		if (null == contentGroupDao) {
			try {
				contentGroupDao = getDao(ContentGroup.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return contentGroupDao;
	}
	/**
	 * Step 58 of onUpgrade sets categoryDao to null, so the getCategoryDao calls after it go
	 * through getDao again.
	 */
	public Dao<Category, Integer> getCategoryDao() {
		if (null == categoryDao) {
			try {
				categoryDao = getDao(Category.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return categoryDao;
	}
	/**
	 * Media is recorded at steps 20, 29, 31, 34, 43 and 54; its list includes available_offline,
	 * which defaults to 1.
	 */
	public Dao<Media, Integer> getMediaDao() {
		if (null == mediaDao) {
			try {
				mediaDao = getDao(Media.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return mediaDao;
	}
	/**
	 * The Tag table is created at step 45, or by createTableIfNotExists at step 52, before the
	 * later Tag entries are checked.
	 */
	public Dao<Tag, Integer> getTagDao() {
		if (null == tagDao) {
			try {
				tagDao = getDao(Tag.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return tagDao;
	}

	/**
	 * MediaTag's table is created alongside Tag at steps 45 and 52; step 56 records it for
	 * checking.
	 */
	public Dao<MediaTag, Integer> getMediaTagDao() {
		if (null == mediaTagDao) {
			try {
				mediaTagDao = getDao(MediaTag.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return mediaTagDao;
	}

	/**
	 * The getter's name differs from the entity's, but it serves FileRecord; step 13 of onUpgrade
	 * records FileRecord through it.
	 */
	public Dao<FileRecord, Integer> getFileDao() {
		if (null == fileDao) {
			try {
				fileDao = getDao(FileRecord.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return fileDao;
	}
	/**
	 * MediaCategory is recorded at steps 38 and 48; its only tracked column is page.
	 */
	public Dao<MediaCategory, Integer> getMediaCategoryDao() {
		if (null == mediaCategoryDao) {
			try {
				mediaCategoryDao = getDao(MediaCategory.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return mediaCategoryDao;
	}
	/**
	 * FollowUp has an empty getList entry, so step 26 and refreshDatabase only make the checker
	 * create its table when missing.
	 */
	public Dao<FollowUp, Integer> getFollowUpDao() {
		if (null == followUpDao) {
			try {
				followUpDao = getDao(FollowUp.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return followUpDao;
	}

	/**
	 * Agenda is dropped and recreated at step 5, then recorded at steps 12, 43, 44 and 61.
	 */
	public Dao<Agenda, Integer> getAgendaDao() {
		if (null == agendaDao) {
			try {
				agendaDao = getDao(Agenda.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return agendaDao;
	}
	/**
	 * AgendaCategory is created at step 2 and altered at step 11; afterwards only refreshDatabase
	 * records it.
	 */
	public Dao<AgendaCategory, Integer> getAgendaCategoryDao() {
		if (null == agendaCategoryDao) {
			try {
				agendaCategoryDao = getDao(AgendaCategory.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return agendaCategoryDao;
	}

	/**
	 * Records 25 classes with plain put, without containsKey checks, and runs one databaseChecker
	 * pass over them. It rebuilds no table, runs no script and reads no version. Classes outside
	 * this set, such as Label and Notification, are not checked here.
	 */
	private void refreshDatabase(SQLiteDatabase database) {
		HashMap<String, HashMap<String,DatabaseObjectType>> ll = new HashMap<>();

		ll.put(getCategoryDao().getDataClass().getName(),getList(getCategoryDao().getDataClass().getSimpleName()));
		ll.put(getFollowUpDao().getDataClass().getName(),getList(getFollowUpDao().getDataClass().getSimpleName()));
		ll.put(getAccountDao().getDataClass().getName(),getList(getAccountDao().getDataClass().getSimpleName()));
		ll.put(getAgendaMediaDao().getDataClass().getName(),getList(getAgendaMediaDao().getDataClass().getSimpleName()));
		ll.put(getSlideDao().getDataClass().getName(),getList(getSlideDao().getDataClass().getSimpleName()));
		ll.put(getMediaDao().getDataClass().getName(), getList(getMediaDao().getDataClass().getSimpleName()));
		ll.put(getRegionDao().getDataClass().getName(), getList(getRegionDao().getDataClass().getSimpleName()));
		ll.put(getCrashDao().getDataClass().getName(), getList(getCrashDao().getDataClass().getSimpleName()));
		ll.put(getFileDao().getDataClass().getName(), getList(getFileDao().getDataClass().getSimpleName()));
		ll.put(getConventionUserDao().getDataClass().getName(), getList(getConventionUserDao().getDataClass().getSimpleName()));
		ll.put(getLeadResponseDao().getDataClass().getName(), getList(getLeadResponseDao().getDataClass().getSimpleName()));
		ll.put(getLeadFieldOptionDao().getDataClass().getName(), getList(getLeadFieldOptionDao().getDataClass().getSimpleName()));
		ll.put(getLeadFieldDao().getDataClass().getName(), getList(getLeadFieldDao().getDataClass().getSimpleName()));
		ll.put(getConventionDao().getDataClass().getName(), getList(getConventionDao().getDataClass().getSimpleName()));
		ll.put(getLeadDao().getDataClass().getName(), getList(getLeadDao().getDataClass().getSimpleName()));
		ll.put(getAnalyticsEventDao().getDataClass().getName(),getList(getAnalyticsEventDao().getDataClass()	.getSimpleName()));
		ll.put(getThemeDao().getDataClass().getName(),getList(getThemeDao().getDataClass().getSimpleName()));
		ll.put(getAgendaCategoryDao().getDataClass().getName(),getList(getAgendaCategoryDao().getDataClass().getSimpleName()));
		ll.put(getAgendaDao().getDataClass().getName(),getList(getAgendaDao().getDataClass().getSimpleName()));
		ll.put(getMediaCategoryDao().getDataClass().getName(),getList(getMediaCategoryDao().getDataClass().getSimpleName()));
		ll.put(getContentGroupDao().getDataClass().getName(),getList(getContentGroupDao().getDataClass().getSimpleName()));
		ll.put(getLanguageDao().getDataClass().getName(),getList(getLanguageDao().getDataClass().getSimpleName()));
		ll.put(getSessionDao().getDataClass().getName(),getList(getSessionDao().getDataClass().getSimpleName()));
		ll.put(getTagDao().getDataClass().getName(),getList(getTagDao().getDataClass().getSimpleName()));
		ll.put(getMediaTagDao().getDataClass().getName(),getList(getTagDao().getDataClass().getSimpleName()));
		// A single pass is enough here: with no queued rebuild, no column can be dropped after it.
		databaseChecker(database,ll);
	}

	/**
	 * AgendaMedia is created at step 2 and recorded at steps 20 and 21; its pageNumber column
	 * defaults to 0.
	 */
	public Dao<AgendaMedia, Integer> getAgendaMediaDao() {
		if (null == agendaMediaDao) {
			try {
				agendaMediaDao = getDao(AgendaMedia.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return agendaMediaDao;
	}
	/**
	 * Theme is dropped and rebuilt at steps 42 and 45, so Theme rows do not survive an upgrade
	 * from 45 or below.
	 */
	public Dao<Theme, Integer> getThemeDao() {
		if (null == themeDao) {
			try {
				themeDao = getDao(Theme.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return themeDao;
	}
	/**
	 * AnalyticsEvent's table is made at step 7; apart from that, only refreshDatabase records the
	 * class for checking.
	 */
	public Dao<AnalyticsEvent, Integer> getAnalyticsEventDao() {
		if (null == analyticsEventDao) {
			try {
				analyticsEventDao = getDao(AnalyticsEvent.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return analyticsEventDao;
	}
	/**
	 * Step 58 drops and recreates Lead, so every Lead row is lost on an upgrade from 58 or below.
	 */
	public Dao<Lead, Integer> getLeadDao() {
		if (null == leadDao) {
			try {
				leadDao = getDao(Lead.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return leadDao;
	}
	/**
	 * Convention is recorded at steps 12, 13, 55 and 63; three columns are tracked for it.
	 */
	public Dao<Convention, Integer> getConventionDao() {
		if (null == conventionDao) {
			try {
				conventionDao = getDao(Convention.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return conventionDao;
	}

	/**
	 * LeadField is recorded at steps 12 and 41; its only tracked column is defaultValue.
	 */
	public Dao<LeadField, Integer> getLeadFieldDao() {
		if (null == leadFieldDao) {
			try {
				leadFieldDao = getDao(LeadField.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return leadFieldDao;
	}

	/**
	 * LeadFieldOption's getList entry is empty; step 12 only makes the checker create the table
	 * when missing.
	 */
	public Dao<LeadFieldOption, Integer> getLeadFieldOptionDao() {
		if (null == leadFieldOptionDao) {
			try {
				leadFieldOptionDao = getDao(LeadFieldOption.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return leadFieldOptionDao;
	}
	/**
	 * LeadResponse is recorded at steps 12 and 33; its only tracked column is key.
	 */
	public Dao<LeadResponse, Integer> getLeadResponseDao() {
		if (null == leadResponseDao) {
			try {
				leadResponseDao = getDao(LeadResponse.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return leadResponseDao;
	}
	/**
	 * ConventionUser's getList entry is empty, so recording it at step 12 only guards that the
	 * table exists.
	 */
	public Dao<ConventionUser, Integer> getConventionUserDao() {
		if (null == conventionUserDao) {
			try {
				conventionUserDao = getDao(ConventionUser.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return conventionUserDao;
	}
	/**
	 * Crash is recorded at step 14; description is its only tracked column.
	 */
	public Dao<Crash, Integer> getCrashDao() {
		if (null == crashDao) {
			try {
				crashDao = getDao(Crash.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return crashDao;
	}
	/**
	 * Region is recorded at step 20 with name, account_id, user_id and region_id.
	 */
	public Dao<Region, Integer> getRegionDao() {
		if (null == regionDao) {
			try {
				regionDao = getDao(Region.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return regionDao;
	}

	/**
	 * Slide has no getList case, so recording it at step 21 only makes the checker create the
	 * table when missing.
	 */
	public Dao<Slide, Integer> getSlideDao() {
		if (null == slideDao) {
			try {
				slideDao = getDao(Slide.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return slideDao;
	}

	/**
	 * Notification's table comes from onCreate or step 59; its getList entry is empty.
	 */
	public Dao<Notification, Integer> getNotificationDao() {
		if (null == notificationDao) {
			try {
				notificationDao = getDao(Notification.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return notificationDao;
	}
	/**
	 * BundleItem comes from the models package, not db.models, but is mapped the same way; its
	 * table comes from onCreate or step 63.
	 */
	public Dao<BundleItem, Integer> getBundleItemDao() {
		if (null == bundleItemDao) {
			try {
				bundleItemDao = getDao(BundleItem.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return bundleItemDao;
	}

	/**
	 * The getter's name differs from its field's; it serves GenericAnalyticsEvent, whose table
	 * comes from onCreate or step 63.
	 */
	public Dao<GenericAnalyticsEvent, Integer> getGenericAnalyticDao() {
		if (null == genericAnalyticsEventDao) {
			try {
				genericAnalyticsEventDao = getDao(GenericAnalyticsEvent.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return genericAnalyticsEventDao;
	}
}
