package com.valnotix.adr.util;

import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.FollowUp;
import com.valnotix.adr.db.models.Language;
import com.valnotix.adr.db.models.Session;

//In charge of managing data that will need to be referenced multiple times
//that is expensive to retrieve.  Each data identified will have a setter
//and getter.
public class CacheManager {
    private static CacheManager singleton;
    private Integer whatsNewCount;
    private Integer followUpCount;

    private Session     currentSession;
    private Language    currentLanguage;
    
    
    /**
     * Created lazily on first use and shared from then on.
     */
    public static CacheManager getInstance(){
        if(CacheManager.singleton == null)
        {
            CacheManager.singleton = new CacheManager();
        }
        return CacheManager.singleton;
    }

    //Current Session, always read from the db
    public Session getCurrentSession() {
        return DatabaseManager.getInstance().getSession();
    }
    
    public void setCurrentSession(Session currentSession) {
        this.currentSession = currentSession;
    }



    //current language
    public Language getCurrentLanguage() {
        // Cached on first read. It stays stale until setCurrentLanguage or RefreshCurrentLanguage
        // is called after the session language changes.
        if (this.currentLanguage == null)
            this.currentLanguage = DatabaseManager.getInstance().getSession().getSelectedLanguage();

        return this.currentLanguage;
    }

    public void setCurrentLanguage(Language currentLanguage) {
        this.currentLanguage = currentLanguage;
    }
    
    //followUpCount

    public Integer getFollowUpCount() {
        // Computed once and cached. Later changes to the follow-up list appear only after
        // RefreshFollowUpCount, RefreshFollowUpCountForDC or setFollowUpCount.
        if (this.followUpCount == null)
            RefreshFollowUpCount();
        
        return this.followUpCount;
    }
    
    public void setFollowUpCount(Integer followUpCount) {
        this.followUpCount = followUpCount;
    }
    
    //whatsnewCount
    public Integer getWhatsNewCount() {
        // Recomputed on every call, so a value given to setWhatsNewCount is overwritten on the
        // next read.
        RefreshWhatsNewCount();
        
        return this.whatsNewCount;
    }
    
    public void setWhatsNewCount(Integer whatsNewCount) {
        this.whatsNewCount = whatsNewCount;
    }
    
    //Refresh functions
    
    //Updates the number of media items in WhatsNew
    public void RefreshWhatsNewCount()
    {
        this.whatsNewCount = queryWhatsNewBadgeCount();
    }
    
    //Updates the number of items in follow up list
    public void RefreshFollowUpCount()
    {
        this.followUpCount = queryFollowUpCount();
    }
    
    public void RefreshFollowUpCountForDC() {
        this.followUpCount = queryForDCFollowupCount();
    }

    private Integer queryForDCFollowupCount() {
        // Media plus categories in the selected account's follow-up, with a null list counting as
        // zero. For example, 3 media and 2 categories give 5.
        FollowUp followUp = DatabaseManager.getInstance().getFollowUp(DatabaseManager.getInstance().getSession().getSelectedAccount());
        int count = 0;
        if (followUp != null) {
            if (followUp.getMedias() != null)
                count = followUp.getMedias().size();
            if (followUp.getCategories() != null) {
                count += followUp.getCategories().size();
            }
        }

        return count;
    }

    //Updates the language currently set in session
    public void RefreshCurrentLanguage() {
        this.currentLanguage = DatabaseManager.getInstance().getSession().getSelectedLanguage();
    }
    
    public void RefreshCurrentSession() {
        
    }

    //Commands to query database for the most current data
    private static int queryWhatsNewBadgeCount()
    {
        return DatabaseManager.getInstance().getNewMedia().size();
    }
    
    private int queryFollowUpCount()
    {

        // Same count as queryForDCFollowupCount: media plus categories, with a null list counting
        // as zero.
        FollowUp followUp = DatabaseManager.getInstance().getFollowUp(DatabaseManager.getInstance().getSession().getSelectedAccount());
        int count = 0;
        if (followUp != null) {
            if (followUp.getMedias() != null)
                count = followUp.getMedias().size();
            if (followUp.getCategories() != null) {
                count += followUp.getCategories().size();
            }
        }

        return count;
    }
    
}
