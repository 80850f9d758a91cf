/*
 * Converts API response objects into local ORMLite database models, either filling a new model or
 * updating one passed in. Several mappers also read or write through the DatabaseManager
 * singleton. They use it to replace an account's regions and a language's labels, to carry local
 * state over from stored content groups and notifications, and to insert agendas and lead
 * responses directly. The MapFile overloads build the FileRecord objects that the account, content
 * group, category and media mappers attach for logos, theme images and thumbnails. MapTag reads
 * the session's selected account, so it needs one to be selected first.
 */
package com.valnotix.adr.db;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.ForeignCollection;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Convention;
import com.valnotix.adr.db.models.ConventionUser;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.db.models.Label;
import com.valnotix.adr.db.models.Language;
import com.valnotix.adr.db.models.Lead;
import com.valnotix.adr.db.models.LeadField;
import com.valnotix.adr.db.models.LeadFieldOption;
import com.valnotix.adr.db.models.LeadResponse;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Notification;
import com.valnotix.adr.db.models.Region;
import com.valnotix.adr.db.models.Slide;
import com.valnotix.adr.db.models.Tag;
import com.valnotix.adr.db.models.Theme;
import com.valnotix.adr.service.apiLead;
import com.valnotix.adr.service.apimodels.MediaLite;
import com.valnotix.adr.service.apimodels.apiAccount;
import com.valnotix.adr.service.apimodels.apiCategory;
import com.valnotix.adr.service.apimodels.apiCategoryLite;
import com.valnotix.adr.service.apimodels.apiContentGroup;
import com.valnotix.adr.service.apimodels.apiConvention;
import com.valnotix.adr.service.apimodels.apiConventionAdmin;
import com.valnotix.adr.service.apimodels.apiFile;
import com.valnotix.adr.service.apimodels.apiFormFieldOptions;
import com.valnotix.adr.service.apimodels.apiFormFields;
import com.valnotix.adr.service.apimodels.apiLanguage;
import com.valnotix.adr.service.apimodels.apiMedia;
import com.valnotix.adr.service.apimodels.apiNotification;
import com.valnotix.adr.service.apimodels.apiRegion;
import com.valnotix.adr.service.apimodels.apiSharedAgenda;
import com.valnotix.adr.service.apimodels.apiTagItem;
import com.valnotix.adr.service.apimodels.apiTheme;
import com.valnotix.adr.service.apimodels.apiUser;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ModelMapper {
    /**
     * Log tag used by MapMedia when it records each media sync.
     */
    private static final String TAG   = "appdataroom";

    /**
     * Convenience overload that always starts from a fresh Language, so any labels end up in a
     * newly obtained empty collection.
     */
    public static com.valnotix.adr.db.models.Language MapLanguage(apiLanguage obj){
        return MapLanguage(new Language(), obj);
    }
    /**
     * A null dbObj is replaced by a new Language. When the source carries a label map, each key is
     * passed to deleteLabelIfExists and then added to the language's foreign collection as a new
     * Label. When the source has no label map, the stored labels are left as they are.
     */
    public static com.valnotix.adr.db.models.Language MapLanguage(com.valnotix.adr.db.models.Language dbObj, apiLanguage obj){
        if(dbObj == null)
            dbObj = new Language();

        dbObj.setCode(obj.getCode());
        dbObj.setId((Integer) obj.getId());
        dbObj.setName(obj.getName());

        if (obj.getLabels() != null) {

            ForeignCollection<Label> col = dbObj.getLabels();
            if (col == null) {
                // A new Language has no foreign collection yet, so an empty one bound to the
                // "labels" field is obtained from DatabaseManager before labels are added.
                col = DatabaseManager.getInstance().getEmptyLabelForeignCollection("labels");
            }

            Iterator it = obj.getLabels().keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();

                DatabaseManager.getInstance().deleteLabelIfExists(key);

                com.valnotix.adr.db.models.Label lbl = new com.valnotix.adr.db.models.Label();
                lbl.setKey(key);
                lbl.setValue((String) obj.getLabels().get(key));
                lbl.setLanguage(dbObj);
                col.add(lbl);
            }

            // Set back explicitly because col may be the newly created collection rather than the
            // one already on dbObj.
            dbObj.setLabels(col);
        }


        return dbObj;
    }

    /**
     * Fills the user-level account fields and rebuilds the region list; a null obj becomes a new
     * Account. The warning timer and last-update time are reset to now on every call.
     */
    public  static Account MapAccount(Account obj, apiUser user)
    {
        if(obj == null)
            obj = new Account();


        obj.setFirstName(user.getFirst_name());
        obj.setLastName(user.getLast_name());
        obj.setUser_id(user.getId());
        obj.setRole_id(user.getRole_id());

        obj.setEmail(user.getEmail());

        obj.setId(user.getAccount_id());
        obj.setProfile_url(user.getProfile_url());

        obj.setTimeLastWarned(System.currentTimeMillis());
        obj.setLastUpdate(System.currentTimeMillis());
        // 10 * 60 * 1000L = 600,000 ms, ten minutes; the L suffix keeps the product a long.
        obj.setDelayForWarningMessage(10 * 60 * 1000L);

        // Regions stored for this account are cleared before the new ones are added, so regions
        // from an earlier sync do not remain. A user with no regions ends with an empty list, not
        // the old one.
        DatabaseManager.getInstance().clearRegionsUnderAccount(obj);
        List<Region> reg = new ArrayList<Region>();
        if (user.getRegions() != null){
            for (apiRegion r : user.getRegions()){
                Region newReg = new Region();
                newReg.setRegion_id(r.getId());
                newReg.setName(r.getName());
                newReg.setAccount(obj);
                // Reads the user id set from user.getId() above, so that assignment has to come
                // before this loop.
                newReg.setUser_id(obj.getUser_id());
                // Each Region is written to the database here as well as being collected into the
                // list set on the account.
                DatabaseManager.getInstance().addRegion(newReg);
                reg.add(newReg);
            }
        }
        obj.setRegions(reg);

        return obj;
    }

    /**
     * Update an account object from the apiAccount object
     * @param obj existing Account object to update
     * @param srcObj apiAccount object to read from
     * @param user apiUser object to read the user details from
     * @return Account object
     */
    public static Account MapAccount(Account obj, apiAccount srcObj, apiUser user)
    {
        obj.setEnableGoogleAnalytics(true);
        obj.setName(srcObj.getName());
        obj.setFirstName(user.getFirst_name());
        obj.setLastName(user.getLast_name());
        obj.setFlurry_id(srcObj.getFlurry_id());
        obj.setTimeLastWarned(System.currentTimeMillis());
        obj.setDelayForWarningMessage(10 * 60 * 1000L);

        obj.setId(srcObj.getId());

        obj.setLogo_header(srcObj.getLogo_header());
        obj.setLogo_login(srcObj.getLogo_login());
        obj.setSubdomain(srcObj.getSubdomain());
        obj.setProfile_url(user.getProfile_url());

        obj.setDealer_phone_number(user.getDealer_phone_number());
        // Strips the "#" and falls back to black for a missing or short color. For example,
        // "#1A2B3C" becomes "1A2B3C", "#ABC" becomes "ABC" and then "000000" because it is under
        // six characters, and null becomes "000000".
        String theme_color = srcObj.getTheme_color();
        if(theme_color != null){
            if (theme_color.contains("#")){
                theme_color = theme_color.substring(1);
            }
        }
        if(theme_color != null){
            if(theme_color.length() < 6){
                theme_color = "000000";
            }
        }
        else{
            //set default theme color 
            theme_color = "000000";
        }
        obj.setTheme_color(theme_color);
        obj.setTheme_copy(srcObj.getTheme_copy());
        obj.setTheme_image(srcObj.getTheme_image());
        obj.setTheme_logo(srcObj.getTheme_logo());
        obj.setTracking_id(srcObj.getTracking_id());

        // These flags record which settings keys arrived, so that after the loop any missing
        // setting is reset to an empty string or 0. Without that reset, an Account reused from an
        // earlier sync would keep the stale value.
        boolean gotbccFlag = false;
        // formsEnabled
        boolean gotformsFlag = false;
        boolean gotAnnotationsFlag = false;


        boolean gotfeedbackUrlFlag = false;
        boolean gotfeedbackFormFlag = false;

        if (srcObj.getAccount_settings() != null) {
            // Numeric settings go through Integer.parseInt on the value's toString, so "1" gives 1
            // and a non-numeric value throws out of the method. Flag settings are compared with
            // equals("1"), so only a value equal to the String "1" turns them on.
            for (String key : srcObj.getAccount_settings().keySet()) {

                if (key.equals("formsEnabled")) {
                    obj.setFormsEnabled(Integer.parseInt(srcObj.getAccount_settings().get("formsEnabled").toString()));
                    gotformsFlag = true;
                } else if (key.equals("annotationsEnabled")) {
                    obj.setAnnotationsEnabled(Integer.parseInt(srcObj.getAccount_settings().get("annotationsEnabled").toString()));
                    gotAnnotationsFlag = true;
                }  else if (key.equals("bccAddress")) {
                    obj.setBccAddress(srcObj.getAccount_settings().get("bccAddress").toString());
                    gotbccFlag = true;
                } else if (key.equals("feedbackURL")) {
                    obj.setFeedbackURL(srcObj.getAccount_settings().get("feedbackURL").toString());
                    gotfeedbackUrlFlag = true;
                } else if (key.equals("feedbackFormURL")) {
                    obj.setFeedBackFormURL(srcObj.getAccount_settings().get("feedbackFormURL").toString());
                    gotfeedbackFormFlag = true;
                } else if (key.equals("feedbackTo")) {
                    obj.setFeedbackTo(srcObj.getAccount_settings().get("feedbackTo").toString());
                } else if (key.equals("feedbackSubject")) {
                    obj.setFeedBackSubject(srcObj.getAccount_settings().get("feedbackSubject").toString());
                } else if (key.equals("feedbackMediaId")) {
                    obj.setFeedBackMediaId(srcObj.getAccount_settings().get("feedbackMediaId").toString());
                    // a feedback media id keeps the existing feedback URL from being cleared
                    gotfeedbackUrlFlag = true;
                } else if (key.equals("useLegacyLayoutAndroid")) {
                    obj.setUseLegacyLayout(srcObj.getAccount_settings().get("useLegacyLayoutAndroid").equals("1"));
                } else if (key.equals("isDownloadableCategories")) {
                    // This setting is only ever switched on here: an absent key or any other value
                    // leaves the account's previous value unchanged.
                    if(srcObj.getAccount_settings().get("isDownloadableCategories").equals("1")) {
                        obj.setDownloadableCategories(true);
                    }
                }
                else if (key.equals("leadCaptureConnect")) {
                    if(srcObj.getAccount_settings().get("leadCaptureConnect").equals("1")) {
                        // Unlike the other settings, this one is stored in shared preferences
                        // rather than on the Account.
                        PreferencesHelper.SaveBooleanPreference("leadCaptureConnect", true);
                    }
                    else {
                        PreferencesHelper.SaveBooleanPreference("leadCaptureConnect",false);
                    }
                }
                else if(key.equals("showOnlyConventionsForInternalGroups")){
                    obj.setShowOnlyConventionsForInternalGroups(srcObj.getAccount_settings().get("showOnlyConventionsForInternalGroups").equals("1"));
                }else if(key.equals("useCountryCodeAbbreviations")){
                    obj.setUseCountryCodeAbbreviations(srcObj.getAccount_settings().get("useCountryCodeAbbreviations").equals("1"));
                }

            }
        }
        // The whole raw settings map is also kept on the account, including keys the loop does not
        // recognise.
        obj.setAccountSettings(srcObj.getAccount_settings());
        if(!gotbccFlag){
            obj.setBccAddress("");
        }
        if (!gotformsFlag){
            obj.setFormsEnabled(0);
        }
        if (!gotAnnotationsFlag){
            obj.setAnnotationsEnabled(0);
        }
        if (!gotfeedbackUrlFlag){
            obj.setFeedbackURL("");
        }
        if (!gotfeedbackFormFlag){
            obj.setFeedBackFormURL("");
        }

        obj.setSelectable(true);

        // The check uses the theme image just copied onto obj, but the URL comes from srcObj.
        // MapFile prepends the "Theme" prefix, so a last path segment "bg.png" gives the file name
        // "Themebg.png".
        if (obj.getTheme_image() != null && !obj.getTheme_image().equals("")) {
            obj.setThemeImageFile(MapFile(srcObj.getTheme_image(), "Theme", "Theme", Utility.GetStringAfterLastForwardSlash(srcObj.getTheme_image()), 0));
        }
        if (obj.getTheme_logo() != null && !obj.getTheme_logo().equals("")) {
            obj.setHeaderLogoFile(MapFile(srcObj.getTheme_logo(), "Header", "Header", Utility.GetStringAfterLastForwardSlash(srcObj.getTheme_logo()), 0));
        }

        return obj;
    }

    /**
     * Convenience overload that maps into a new Account.
     */
    public static Account MapAccount(apiAccount srcObj, apiUser user)
    {
        Account obj = new Account();
        return MapAccount(obj, srcObj, user);
    }

    /**
     * Always builds a new ContentGroup and copies over local state from the stored group with the
     * same id. The hit flag and previous revision number carry over whenever a stored group
     * exists. The user-selected flag carries over only when it was true; otherwise it keeps the
     * new object's default. A group not yet stored starts with hit set to false.
     */
    public static ContentGroup MapContentGroup(apiContentGroup srcObj, Account account)
    {
        ContentGroup contentGroupRecord = new ContentGroup();
        contentGroupRecord.setId(srcObj.getId());
        ContentGroup existingObj = DatabaseManager.getInstance().getContentGroup(srcObj.getId());

        if(existingObj != null && existingObj.getUserSelectedGroup())
        {
            contentGroupRecord.setUserSelectedGroup(existingObj.getUserSelectedGroup());
            contentGroupRecord.sethit(existingObj.gethit());
            contentGroupRecord.setmostPreviousRevisionNumber(existingObj.getmostPreviousRevisionNumber());
        }
        else
        {
            if(existingObj != null){
                contentGroupRecord.sethit(existingObj.gethit());
                contentGroupRecord.setmostPreviousRevisionNumber(existingObj.getmostPreviousRevisionNumber());
            }else {
                contentGroupRecord.sethit(false);
            }
        }

        contentGroupRecord.setAccount(account);
        contentGroupRecord.setName(srcObj.getName());
        contentGroupRecord.setSize(srcObj.getSize());
        // The API reports internal as an int: only 1 maps to true.
        contentGroupRecord.setInternal(srcObj.getInternal() == 1);
		contentGroupRecord.setTerritoryName(srcObj.getTerritory_name());
		contentGroupRecord.setTerritorySort(srcObj.getTerritory_sort());
        contentGroupRecord.setOrder_in_territory(srcObj.getOrder_in_territory());
        contentGroupRecord.setUser_id(account.getUser_id());

        // getTheme() is dereferenced without a null check, so the source group must carry a theme
        // object.
        if (srcObj.getTheme().getLogo() != null && !srcObj.getTheme().getLogo().equals("")) {
            contentGroupRecord.setThemeLogo(
                    MapFile(
                            srcObj.getTheme().getLogo(),
                            "theme",
                            "theme",
                            Utility.GetStringAfterLastForwardSlash(srcObj.getTheme().getLogo()),
                            0
                    )
            );
        }

        if (srcObj.getThumbnail() != null && !srcObj.getThumbnail().equals("")) {
            contentGroupRecord.setThumbImage(
                    MapFile(
                            srcObj.getThumbnail(),
                            "Thumb",
                            "Thumb",
                            Utility.GetStringAfterLastForwardSlash(srcObj.getThumbnail()),
                            0
                    )
            );
        }

        // Marked complete at mapping time, and the revision number is replaced with the server's
        // revision id.
        contentGroupRecord.setDownloadComplete(true);

        contentGroupRecord.setRevisionNumber(srcObj.getRevision_id());
        contentGroupRecord.setThumb_url(srcObj.getThumbnail());

        return contentGroupRecord;
    }

    /**
     * The version string becomes the theme id through Long.valueOf, so a non-numeric version
     * throws NumberFormatException.
     */
    public static Theme MapTheme(String version, apiTheme theme){
        Theme model = new Theme();
        model.setColor(theme.getColor());
        model.setCopy(theme.getCopy());
        model.setCopy_heading(theme.getCopy_heading());
        model.setCategoryId(theme.getCategory_id());
        model.setGroupId(theme.getGroup_id());
        model.setThemeId(Long.valueOf(version));
        model.setAccountId(theme.getAccount_id());
        model.setSecondaryColor(theme.getSecondary_color());
        model.setTertiaryColor(theme.getTertiary_color());
        model.setImages(theme.getImages());
        model.setMessage_of_the_day(theme.getMessage_of_the_day());
        return model;
    }


    /**
     * Attaches the session's selected account to the tag. An empty alias list is stored as null;
     * getAliases() must not return null, because size() is called on it.
     */
    public static Tag MapTag(apiTagItem tagItem){
        Tag tg = new Tag();
        tg.setId(Long.valueOf(tagItem.getId()));
        tg.setName(tagItem.getName());
        tg.setType(tagItem.getType());
        tg.setColor(tagItem.getColor());
        tg.setAccount(DatabaseManager.getInstance().getSession().getSelectedAccount());
        if(tagItem.getAliases().size() > 0){
            tg.setAliases(tagItem.getAliases());
        }
        else{
            tg.setAliases(null);
        }
        return tg;
    }


    /**
     * A null obj_to_update becomes a new Category. Each sync clears vpt and vptUrl, resets hidden
     * and isDownloading to false, and builds a new thumbnail FileRecord instead of reusing the
     * existing one.
     */
    public static Category MapCategory(apiCategory obj, Category obj_to_update)
    {
        if (obj_to_update == null)
        {
            obj_to_update = new Category();
        }

        obj_to_update.setName(obj.getName());
        obj_to_update.setVptUrl("");
        obj_to_update.setId(obj.getId());
        obj_to_update.setDescription(obj.getDescription());
        obj_to_update.setGroup_id(obj.getGroup_id());

        obj_to_update.setIsDownloading(false);
        // equals(1) compares against a boxed Integer 1, so a featured value of 1 maps to true and
        // anything else to false.
        obj_to_update.setFeatured(obj.getFeatured().equals(1));
        obj_to_update.setVpt("");
        if(obj.getVptObject() != null){
            // Gson's getAsJsonObject throws if the vpt object does not serialize to a JSON object.
            // When there is no vpt object, an existing category keeps its earlier vptString.
            JsonObject jsonObject = new Gson().toJsonTree(obj.getVptObject()).getAsJsonObject();

            obj_to_update.setVptString(jsonObject.toString());
        }
        obj_to_update.setParent_id(obj.getParent_id());
        obj_to_update.setSort(obj.getSort());
        obj_to_update.setThumb(obj.getThumb());
        obj_to_update.setView(obj.getView());
        obj_to_update.setHidden(false);
        obj_to_update.setThumb_bytes(obj.getThumb_bytes());

        // The thumbnail file is only built when a last path segment can be taken from the thumb
        // URL.
        if (null != Utility.GetStringAfterLastForwardSlash(obj.getThumb()))
            obj_to_update.setThumbFile(MapFile(obj.getThumb(), "Thumb", "Thumb",  Utility.GetStringAfterLastForwardSlash(obj.getThumb()), obj.getThumb_bytes(), null, null));


        return obj_to_update;
    }

    /**
     * Lighter mapping that leaves description, thumbnail and view untouched. It adds a map from
     * each media id to that MediaLite's getZ value. getLiteMedia() must not be null; a repeated
     * media id keeps the last value put.
     */
    public static Category MapCategoryLite(apiCategoryLite obj, Category obj_to_update)
    {

        if (obj_to_update == null)
        {
            obj_to_update = new Category();
        }

        obj_to_update.setName(obj.getName());

        obj_to_update.setId(obj.getId());
        obj_to_update.setFeatured(obj.getFeatured() == 1);
        obj_to_update.setGroup_id(obj.getGroup_id());
        obj_to_update.setVpt("");
        obj_to_update.setParent_id(obj.getParent_id());
        obj_to_update.setSort(obj.getSort());

        obj_to_update.setHidden(false);

        HashMap<Integer,Long> mediaSizeHashMap = new HashMap<Integer,Long>();
        for(MediaLite mediaLite : obj.getLiteMedia()){
            mediaSizeHashMap.put(mediaLite.getId(), mediaLite.getZ());
        }
        obj_to_update.setMediaSizeHashMap(mediaSizeHashMap);

        return obj_to_update;
    }



    /**
     * Persists as well as maps. An agenda found by GUID is updated, and otherwise a new one is
     * inserted. agenda_id is parsed with Integer.parseInt, so it must be a numeric string. sendMe
     * is reset to false on every sync.
     */
    public static Agenda MapAgenda(apiSharedAgenda agenda){
        boolean shouldUpdate = false;
        Agenda dbOBj = DatabaseManager.getInstance().getAgendaByGuid(agenda.getGuid());

        if (dbOBj == null)
        {
            dbOBj = new Agenda();
        }
        else
        {
            shouldUpdate = true;
        }

        dbOBj.setGroup_id(Integer.valueOf(agenda.getGroup_id()));
        dbOBj.setAgendaGuid(agenda.getGuid());
        dbOBj.setLocal(agenda.isLocal());
        dbOBj.setCategorySort(agenda.getCategory_sort());
        dbOBj.setMediaSort(agenda.getMedia_sort());
        dbOBj.setDeleted(agenda.isDeleted());
        dbOBj.setAgenda_id(Integer.parseInt(agenda.getAgenda_id()));
        dbOBj.setTitle(agenda.getName());
        dbOBj.setIsShared(agenda.isShared());

        dbOBj.setSendMe(false);

        if (shouldUpdate){
            DatabaseManager.getInstance().updateAgenda(dbOBj);
        }
        else
        {
            DatabaseManager.getInstance().addAgenda(dbOBj);
        }

        return dbOBj;
    }
    /**
     * A null obj_to_update becomes a new Media. The file record is rebuilt from the API file on
     * every call. The size is set only when the item is flagged available offline, which the API
     * reports as 1.
     */
    public static Media MapMedia(apiMedia obj, Media obj_to_update)
    {
        if (obj_to_update == null)
        {
            obj_to_update = new Media();
        }
        Log.i(TAG, "Sync Media Record");
        obj_to_update.setView(obj.getView());
        obj_to_update.setId(obj.getId());
        obj_to_update.setThumb_bytes(obj.getThumb_bytes());
        obj_to_update.setThumb(obj.getThumb());
        obj_to_update.setWebsite(obj.getWebsite());
        obj_to_update.setDownload(obj.getDownload());
        obj_to_update.setLink(obj.getLink());
        obj_to_update.setTitle(obj.getTitle());
        obj_to_update.setDescription(obj.getDescription());
        obj_to_update.setAvailable_offline(obj.getAvailable_offline() == 1);
        obj_to_update.setTo(obj.getTo());
        obj_to_update.setSubject(obj.getSubject());

        if (obj_to_update.isAvailable_offline())
        {
            obj_to_update.setSize(Long.valueOf(obj.getFile().getSize()));
        }
        obj_to_update.setFile(MapFile(obj.getFile()));

        // Runs after the view, link, file and other fields are set on obj_to_update, since the
        // media type is computed from the updated record.
        obj_to_update.setMediaTypeId(Utility.DetermineMediaType(obj_to_update).ordinal());

        // getThumb() returns a nullable Boolean, so it is null-checked before unboxing.
        if (obj_to_update.getThumb() != null && obj_to_update.getThumb())
        {
            // With file path "media/12" and key "abc", the thumbnail key is
            // "media/12/thumb/abc.jpg". MapFile then prefixes "thumb_" to the last segment, giving
            // "thumb_abc.jpg". It reuses the existing thumb FileRecord and sets its key to
            // "thumb_abc".
            String key = String.format("%s/thumb/%s.jpg", obj.getFile().getPath(), obj.getFile().getKey());
            obj_to_update.setThumbFile(MapFile(key, "Thumb", "thumb_",  Utility.GetStringAfterLastForwardSlash(key), obj.getThumb_bytes(),obj_to_update.getThumbFile(), "thumb_" + obj.getFile().getKey()));
        }

        return obj_to_update;
    }

    /**
     * Parses the start and end as "yyyy-MM-dd HH:mm:ss" in the default time zone. If a parse
     * fails, the exception is printed and the assignments after it are skipped. For example, a bad
     * end date leaves the end date and is_active unset, while the remaining fields are still
     * mapped.
     */
    public static Convention MapConvention(apiConvention obj){
        Convention model = new Convention();
        model.setAccount_id(obj.getAccount_id());
        model.setConvention_id(obj.getConvention_id());
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date start = df.parse(obj.getConvention_start_date());
            model.setConvention_start_date(start);

            Date end = df.parse(obj.getConvention_end_date());
            model.setConvention_end_date(end);

            // The current time is formatted and re-parsed to drop milliseconds, so it compares
            // with the end date at whole-second resolution.
            String current_date_string = df.format(Calendar.getInstance().getTime());
            Date current_date = df.parse(current_date_string);

            // Active while now is not after the end date, so a convention ending at 18:00:00 stays
            // active up to and including 18:00:00.
            if(!current_date.after(end))
            {
                model.setIs_active(true);
            }
            else
            {
                model.setIs_active(false);
            }

        } catch (Exception ee){
            ee.printStackTrace();
        }
        model.setPostBarCode(obj.getPostBarCode());
        model.setConnect_enabled(obj.getConnect_enabled());
        model.setConvention_name(obj.getConvention_name());
        model.setConvention_password(obj.getConvention_password());

        model.setIs_selected(false);

        // Both flags compare the API string with "1", so these getters must not return null.
        if (obj.getBadge_mapping_enabled().equals("1")){model.setBadge_mapping_enabled(true);}
        else{model.setBadge_mapping_enabled(false);}

        if(obj.getIs_api().equals("1")){model.setIs_api(true);}
        else{model.setIs_api(false);}

        model.setConsent_message(obj.getConsent_message());
        model.setBarcode_type(obj.getBarcode_type());
        model.setConvention_scanstring_delimiter(obj.getConvention_scanstring_delimiter());
        model.setProvider_id(obj.getProvider_id());
        model.setConvention_scanstring(obj.getConvention_scanstring());

        model.setEmail_template(obj.getEmail_template());

        // The follow-up fields are only set when present, so a missing value leaves the model's
        // default.
        if(obj.getFollowup_email_from() != null)
            model.setFollowup_email_from(obj.getFollowup_email_from());

        if(obj.getFollowup_email_subject() != null)
            model.setFollowup_email_subject(obj.getFollowup_email_subject());

        return model;
    }

    /**
     * Builds an unsaved form field linked to the convention. A missing or non-numeric scan string
     * index becomes -1, while sort is parsed without a guard and throws NumberFormatException on
     * bad input. Required is true only for "1".
     */
    public static LeadField MapLeadField(Convention convention, apiFormFields obj){
        LeadField model = new LeadField();
        model.setName(obj.getName());
        model.setControltype(obj.getControl_type());
        model.setDefaultValue(obj.getDefault_value());
        model.setLead_capture_convention_id(obj.getLead_capture_convention_id());
        model.setParent_formfield_id(obj.getParent_formfield_id());
        try
        {
            model.setScan_string_index(Integer.parseInt(obj.getScan_string_index()));
        }
        catch (Exception e)
        {
            model.setScan_string_index(-1);
        }
        model.setSort(Integer.parseInt(obj.getSort()));

        model.setConvention(convention);

        model.setFormfield_id(obj.getFormfield_id());

        if(obj.getRequired().equals("1"))
            model.setRequired(true);
        else
            model.setRequired(false);

        return model;
    }

    /**
     * Sort is parsed only when present, so a null sort leaves the model's default; a non-numeric
     * sort still throws.
     */
    public static LeadFieldOption MapLeadFieldOption(Convention convention, apiFormFieldOptions obj){
        LeadFieldOption model = new LeadFieldOption();
        model.setName(obj.getName());
        model.setOption_id(obj.getOption_id());
        model.setLead_capture_convention_id(obj.getLead_capture_convention_id());
        model.setParent_formfield_id(obj.getParent_formfield_id());
        model.setParent_formfield_option_id(obj.getParent_formfield_option_id());
        model.setBadge_key(obj.getBadge_key());
        if (obj.getSort() != null) {
            model.setSort(Integer.parseInt(obj.getSort()));
        }

        model.setConvention(convention);
        model.setFormfield_id(obj.getFormfield_id());
        return model;
    }

    /**
     * The GUID must be a valid UUID string, or UUID.fromString throws IllegalArgumentException.
     * The lead starts with sentServer false. Its responses are written to the database inside
     * MapLeadResponses, while the Lead itself is only returned.
     */
    public static Lead MapLead(Convention convention, apiLead obj){
        Lead model = new Lead();
        model.setConvention_id(convention.getConvention_id());
        model.setGuid(UUID.fromString(obj.getGuid()));
        model.setScanString(obj.getScanString());
        model.setSentServer(false);
        model.setUrl(obj.getUrl());
        model.setConsent_opt_in(obj.getConsent_opt_in());
        model.setLeadResponses(MapLeadResponses(obj.getLeadAttributes(), convention, model));

        return model;
    }

    /**
     * Creates and persists one response for every form field stored under the convention's id, in
     * the order DatabaseManager returns them. Each response is looked up by field name, so a field
     * missing from the attributes gets a null response rather than being skipped.
     */
    private static Collection<LeadResponse> MapLeadResponses(HashMap<String, String> lead_attributes, Convention convention, Lead lead){
        List<LeadField> leads = DatabaseManager.getInstance().getLeadFieldsFromConvention(convention.getConvention_id());

        List<LeadResponse> leadResponses = new ArrayList<LeadResponse>();

        for (LeadField leadField:leads) {
            LeadResponse lr = new LeadResponse();
            lr.setLead(lead);
            lr.setLeadField(leadField);
            lr.setResponse(lead_attributes.get(leadField.getName()));

            DatabaseManager.getInstance().addLeadResponse(lr);
            leadResponses.add(lr);
        }

        return leadResponses;
    }

    /**
     * is_admin is true only when the API value is "1"; getIs_admin() must not be null.
     */
    public static ConventionUser MapConventionUser(Convention convention, apiConventionAdmin api_user){
        ConventionUser model = new ConventionUser();
        model.setConvention(convention);

        if(api_user.getIs_admin().equals("1"))
            model.setIs_admin(true);
        else
            model.setIs_admin(false);

        model.setName(api_user.getName());
        model.setUser_id(api_user.getId());

        return model;
    }


    /**
     * Builds a new FileRecord each call. With key "abc", ext "pdf" and path "files/7", the file
     * name is "abc.pdf" and the download URL is "files/7/abc.pdf". A size that cannot be converted
     * falls back to 0.
     */
    private static FileRecord MapFile(apiFile obj)
    {
        FileRecord ret = new FileRecord();
        String fileName = String.format("%s.%s", obj.getKey(), obj.getExt());

        ret.setDownloadURL(String.format("%s/%s", obj.getPath(), fileName));
        ret.setFileName(fileName);
        ret.setExt(obj.getExt());
        ret.setKey(obj.getKey());
        ret.setName(obj.getName());
        ret.setPath(obj.getPath());
        ret.setLastUpdated(System.currentTimeMillis());
        try{
            ret.setSize(Integer.valueOf(obj.getSize()));
        }catch (Exception ex){
            ret.setSize(0);
        }
        ret.setThumb_size(obj.getThumb_size());
        return ret;
    }

    /**
     * Copies only view, id, thumbnail, download and link from the source, prefixes the title with
     * "Screenshot_", and attaches the given file. The media type is derived after the file is set.
     */
    public static Media CopyScreenshotMedia(Media srcMedia, FileRecord fileRecord, int index) {

        Media mediaRec = new Media();
        mediaRec.setView(srcMedia.getView());
        mediaRec.setId(srcMedia.getId());
        mediaRec.setThumb_bytes(srcMedia.getThumb_bytes());
        mediaRec.setThumb(srcMedia.getThumb());
        mediaRec.setDownload(srcMedia.getDownload());
        mediaRec.setLink(srcMedia.getLink());

        mediaRec.setTitle(("Screenshot_" + srcMedia.getTitle()));
        mediaRec.setFile(fileRecord);

        mediaRec.setMediaTypeId(Utility.DetermineMediaType(mediaRec).ordinal());

        return mediaRec;
    }

    /**
     * Derives a per-screenshot file from the source file. With key "abc", index 3 and ext "png",
     * the key is "abc_3", the file name is "abc_3.png" and the URL is the source path plus
     * "/abc_3.png". A null source size ends up as 0 through the catch.
     */
    public static FileRecord MapScreenshotFile(FileRecord srcFile, int screenshotindex, String ext) {
        FileRecord ret = new FileRecord();
        String key = String.format("%s_%s", srcFile.getKey(), screenshotindex);
        String fileName = String.format("%s.%s", key, ext);

        ret.setDownloadURL(String.format("%s/%s", srcFile.getPath(), fileName));
        ret.setFileName(fileName);
        ret.setExt(ext);
        ret.setKey(key);
        ret.setName(srcFile.getName());
        ret.setPath(srcFile.getPath());
        ret.setLastUpdated(System.currentTimeMillis());
        try{
            ret.setSize(srcFile.getSize().intValue());
        }catch (Exception ex){
            ret.setSize(0);
        }
        ret.setThumb_size(srcFile.getThumb_size());
        return ret;
    }
    /**
     * Delegates with no existing record to reuse and no key to set.
     */
    public static FileRecord MapFile(String url, String mediaType, String prefix, String filename, Integer size)
    {
        return MapFile(url, mediaType, prefix, filename, size, null, null);
    }

    /**
     * A non-empty prefix is prepended directly, so "Thumb" and "x.png" give "Thumbx.png". That
     * name is stored as file name, name and path alike, while url becomes the download URL. An
     * existing record is updated in place, and its key is only overwritten when a key is given.
     */
    public static FileRecord MapFile(String url, String mediaType, String prefix, String filename, Integer size, FileRecord obj, String key)
    {
        if (prefix != null && !prefix.equals(""))
        {
            filename = String.format("%s%s", prefix, filename);
        }

        if (obj == null)
        {
            obj = new FileRecord();
        }

        obj.setFileName(filename);
        obj.setName(filename);
        obj.setDownloadURL(url);
        obj.setPath(filename);
        obj.setLastUpdated(System.currentTimeMillis());
        obj.setSize(size);

        if (key != null)
        {
            obj.setKey(key);
        }

        return obj;

    }

    /**
     * Builds an unsaved slide whose FileRecord is fixed to the "jpg" extension and has no download
     * URL or size.
     */
    public static Slide MapSlide(String title, String path, String filename){
        Slide model = new Slide();
        model.setTitle(title);
        FileRecord file = new FileRecord();
        file.setFileName(filename);
        file.setPath(path);
        file.setExt("jpg");
        model.setFile(file);

        return model;
    }


    /**
     * Copies the notification fields from the response.
     */
    public static com.valnotix.adr.db.models.Notification MapNotification(apiNotification respNotification) {
        com.valnotix.adr.db.models.Notification dbNotification = new Notification();
        dbNotification.setNotificationId(respNotification.getNotificationId());
        dbNotification.setTitle(respNotification.getTitle());
        dbNotification.setMessage(respNotification.getMessage());
        dbNotification.setPriority(respNotification.getPriority());
        dbNotification.setMethod(respNotification.getMethod());
        dbNotification.setCreatedOn(respNotification.getCreatedOn());
        dbNotification.setSentOn(respNotification.getSentOn());
        dbNotification.setAuthorId(respNotification.getAuthorId());
        dbNotification.setAuthorAccountId(respNotification.getAuthorAccountId());
        dbNotification.setSubject(respNotification.getSubject());
        dbNotification.setUrl(respNotification.getUrl());
        dbNotification.setStatus(respNotification.getStatus());
        dbNotification.setArchived(respNotification.getArchived());
        // A server value of "1" marks the notification viewed. Otherwise the stored record's
        // viewed flag for the same id is kept, so a notification read locally is not reset by the
        // server. When no stored record exists, the flag keeps the new Notification's default.
        if(respNotification.getViewed() != null && respNotification.getViewed().equals("1")){
            dbNotification.setViewed(respNotification.getViewed().equals("1"));
        }else{
            com.valnotix.adr.db.models.Notification notification = DatabaseManager.getInstance().getNotificationsById(respNotification.getNotificationId());
            if(notification != null){

                dbNotification.setViewed(notification.getViewed());
            }
        }
        return dbNotification;
    }
}
