// Stand-in for the PDF SDK type com.pspdfkit.configuration.PdfConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.configuration;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.UserHandle;
import android.view.Display;
import android.view.DisplayAdjustments;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.document.PdfDocument;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Extends Android's Context here, unlike the SDK's PdfConfiguration, which is a Parcelable
 * settings holder and not a Context; every Context override below only returns null, zero or
 * false, or does nothing.
 */
public class PdfConfiguration extends Context {
    public static Object DEFAULT_LOADING_PROGRESS_DRAWABLE;
    @Override public ClassLoader getClassLoader() { return null; }
    /**
     * A result of 0 equals PackageManager.PERMISSION_GRANTED, so the permission checks here report
     * every permission as granted without checking anything, unlike a real Android Context.
     */
    @Override public int checkPermission(String p0, int p1, int p2) { return 0; }
    @Override public int checkPermission(String p0, int p1, int p2, IBinder p3) { return 0; }
    @Override public String getPackageName() { return null; }
    @Override public Resources getResources() { return null; }
    @Override public AssetManager getAssets() { return null; }
    @Override public PackageManager getPackageManager() { return null; }
    @Override public ContentResolver getContentResolver() { return null; }
    @Override public Looper getMainLooper() { return null; }
    @Override public Context getApplicationContext() { return null; }
    @Override public Resources.Theme getTheme() { return null; }
    @Override public void setTheme(int p0) { }
    @Override public String getBasePackageName() { return null; }
    @Override public ApplicationInfo getApplicationInfo() { return null; }
    @Override public String getPackageResourcePath() { return null; }
    @Override public String getPackageCodePath() { return null; }
    @Override public File getSharedPreferencesPath(String p0) { return null; }
    @Override public SharedPreferences getSharedPreferences(File p0, int p1) { return null; }
    @Override public SharedPreferences getSharedPreferences(String p0, int p1) { return null; }
    @Override public boolean moveSharedPreferencesFrom(Context p0, String p1) { return false; }
    @Override public boolean deleteSharedPreferences(String p0) { return false; }
    @Override public void reloadSharedPreferences() { }
    @Override public FileInputStream openFileInput(String p0) { return null; }
    @Override public FileOutputStream openFileOutput(String p0, int p1) { return null; }
    @Override public boolean deleteFile(String p0) { return false; }
    @Override public File getFileStreamPath(String p0) { return null; }
    @Override public File getDataDir() { return null; }
    @Override public File getFilesDir() { return null; }
    @Override public File getNoBackupFilesDir() { return null; }
    @Override public File getExternalFilesDir(String p0) { return null; }
    @Override public File[] getExternalFilesDirs(String p0) { return null; }
    @Override public File getObbDir() { return null; }
    @Override public File[] getObbDirs() { return null; }
    @Override public File getCacheDir() { return null; }
    @Override public File getCodeCacheDir() { return null; }
    @Override public File getExternalCacheDir() { return null; }
    @Override public File getPreloadsFileCache() { return null; }
    @Override public File[] getExternalCacheDirs() { return null; }
    @Override public File[] getExternalMediaDirs() { return null; }
    @Override public String[] fileList() { return null; }
    @Override public File getDir(String p0, int p1) { return null; }
    @Override public SQLiteDatabase openOrCreateDatabase(String p0, int p1, SQLiteDatabase.CursorFactory p2) { return null; }
    @Override public SQLiteDatabase openOrCreateDatabase(String p0, int p1, SQLiteDatabase.CursorFactory p2, DatabaseErrorHandler p3) { return null; }
    @Override public boolean moveDatabaseFrom(Context p0, String p1) { return false; }
    @Override public boolean deleteDatabase(String p0) { return false; }
    @Override public File getDatabasePath(String p0) { return null; }
    @Override public String[] databaseList() { return null; }
    @Override public Drawable getWallpaper() { return null; }
    @Override public Drawable peekWallpaper() { return null; }
    @Override public int getWallpaperDesiredMinimumWidth() { return 0; }
    @Override public int getWallpaperDesiredMinimumHeight() { return 0; }
    @Override public void setWallpaper(Bitmap p0) { }
    @Override public void setWallpaper(InputStream p0) { }
    @Override public void clearWallpaper() { }
    /**
     * Starting activities, sending broadcasts and starting or binding services do nothing here and
     * throw nothing, whereas a real Context hands them to the system.
     */
    @Override public void startActivity(Intent p0, Bundle p1) { }
    @Override public void startActivity(Intent p0) { }
    @Override public void startActivities(Intent[] p0, Bundle p1) { }
    @Override public void startActivities(Intent[] p0) { }
    @Override public void startIntentSender(IntentSender p0, Intent p1, int p2, int p3, int p4, Bundle p5) { }
    @Override public void startIntentSender(IntentSender p0, Intent p1, int p2, int p3, int p4) { }
    @Override public void sendBroadcast(Intent p0, String p1, int p2) { }
    @Override public void sendBroadcast(Intent p0) { }
    @Override public void sendBroadcast(Intent p0, String p1) { }
    @Override public void sendBroadcastAsUserMultiplePermissions(Intent p0, UserHandle p1, String[] p2) { }
    @Override public void sendOrderedBroadcast(Intent p0, String p1, BroadcastReceiver p2, Handler p3, int p4, String p5, Bundle p6) { }
    @Override public void sendOrderedBroadcast(Intent p0, String p1) { }
    @Override public void sendOrderedBroadcast(Intent p0, String p1, int p2, BroadcastReceiver p3, Handler p4, int p5, String p6, Bundle p7) { }
    @Override public void sendBroadcastAsUser(Intent p0, UserHandle p1, String p2) { }
    @Override public void sendBroadcastAsUser(Intent p0, UserHandle p1, String p2, Bundle p3) { }
    @Override public void sendBroadcastAsUser(Intent p0, UserHandle p1, String p2, int p3) { }
    @Override public void sendBroadcastAsUser(Intent p0, UserHandle p1) { }
    @Override public void sendOrderedBroadcastAsUser(Intent p0, UserHandle p1, String p2, BroadcastReceiver p3, Handler p4, int p5, String p6, Bundle p7) { }
    @Override public void sendOrderedBroadcastAsUser(Intent p0, UserHandle p1, String p2, int p3, Bundle p4, BroadcastReceiver p5, Handler p6, int p7, String p8, Bundle p9) { }
    @Override public void sendOrderedBroadcastAsUser(Intent p0, UserHandle p1, String p2, int p3, BroadcastReceiver p4, Handler p5, int p6, String p7, Bundle p8) { }
    @Override public void sendStickyBroadcast(Intent p0) { }
    @Override public void sendStickyOrderedBroadcast(Intent p0, BroadcastReceiver p1, Handler p2, int p3, String p4, Bundle p5) { }
    @Override public void removeStickyBroadcast(Intent p0) { }
    @Override public void sendStickyBroadcastAsUser(Intent p0, UserHandle p1) { }
    @Override public void sendStickyBroadcastAsUser(Intent p0, UserHandle p1, Bundle p2) { }
    @Override public void sendStickyOrderedBroadcastAsUser(Intent p0, UserHandle p1, BroadcastReceiver p2, Handler p3, int p4, String p5, Bundle p6) { }
    @Override public void removeStickyBroadcastAsUser(Intent p0, UserHandle p1) { }
    @Override public Intent registerReceiver(BroadcastReceiver p0, IntentFilter p1, String p2, Handler p3) { return null; }
    @Override public Intent registerReceiver(BroadcastReceiver p0, IntentFilter p1, int p2) { return null; }
    @Override public Intent registerReceiver(BroadcastReceiver p0, IntentFilter p1) { return null; }
    @Override public Intent registerReceiver(BroadcastReceiver p0, IntentFilter p1, String p2, Handler p3, int p4) { return null; }
    @Override public Intent registerReceiverAsUser(BroadcastReceiver p0, UserHandle p1, IntentFilter p2, String p3, Handler p4, int p5) { return null; }
    @Override public Intent registerReceiverAsUser(BroadcastReceiver p0, UserHandle p1, IntentFilter p2, String p3, Handler p4) { return null; }
    @Override public void unregisterReceiver(BroadcastReceiver p0) { }
    @Override public ComponentName startService(Intent p0) { return null; }
    @Override public ComponentName startForegroundService(Intent p0) { return null; }
    @Override public ComponentName startForegroundServiceAsUser(Intent p0, UserHandle p1) { return null; }
    @Override public boolean stopService(Intent p0) { return false; }
    @Override public ComponentName startServiceAsUser(Intent p0, UserHandle p1) { return null; }
    @Override public boolean stopServiceAsUser(Intent p0, UserHandle p1) { return false; }
    @Override public boolean bindService(Intent p0, ServiceConnection p1, int p2) { return false; }
    @Override public void unbindService(ServiceConnection p0) { }
    @Override public boolean startInstrumentation(ComponentName p0, String p1, Bundle p2) { return false; }
    /**
     * Returns null for every service name, where a real Context returns the system service for
     * known names.
     */
    @Override public Object getSystemService(String p0) { return null; }
    @Override public String getSystemServiceName(Class<?> p0) { return null; }
    @Override public int checkCallingPermission(String p0) { return 0; }
    @Override public int checkCallingOrSelfPermission(String p0) { return 0; }
    @Override public int checkSelfPermission(String p0) { return 0; }
    @Override public void enforcePermission(String p0, int p1, int p2, String p3) { }
    @Override public void enforceCallingPermission(String p0, String p1) { }
    @Override public void enforceCallingOrSelfPermission(String p0, String p1) { }
    @Override public void grantUriPermission(String p0, Uri p1, int p2) { }
    @Override public void revokeUriPermission(Uri p0, int p1) { }
    @Override public void revokeUriPermission(String p0, Uri p1, int p2) { }
    @Override public int checkUriPermission(Uri p0, int p1, int p2, int p3, IBinder p4) { return 0; }
    @Override public int checkUriPermission(Uri p0, String p1, String p2, int p3, int p4, int p5) { return 0; }
    @Override public int checkUriPermission(Uri p0, int p1, int p2, int p3) { return 0; }
    @Override public int checkCallingUriPermission(Uri p0, int p1) { return 0; }
    @Override public int checkCallingOrSelfUriPermission(Uri p0, int p1) { return 0; }
    @Override public void enforceUriPermission(Uri p0, int p1, int p2, int p3, String p4) { }
    @Override public void enforceUriPermission(Uri p0, String p1, String p2, int p3, int p4, int p5, String p6) { }
    @Override public void enforceCallingUriPermission(Uri p0, int p1, String p2) { }
    @Override public void enforceCallingOrSelfUriPermission(Uri p0, int p1, String p2) { }
    @Override public Context createPackageContext(String p0, int p1) { return null; }
    @Override public Context createApplicationContext(ApplicationInfo p0, int p1) { return null; }
    @Override public Context createContextForSplit(String p0) { return null; }
    @Override public Context createConfigurationContext(Configuration p0) { return null; }
    @Override public Context createDisplayContext(Display p0) { return null; }
    @Override public Context createDeviceProtectedStorageContext() { return null; }
    @Override public Context createCredentialProtectedStorageContext() { return null; }
    @Override public DisplayAdjustments getDisplayAdjustments(int p0) { return null; }
    @Override public int getDisplayId() { return 0; }
    @Override public void updateDisplay(int p0) { }
    @Override public boolean isDeviceProtectedStorage() { return false; }
    @Override public boolean isCredentialProtectedStorage() { return false; }
    @Override public boolean canLoadUnsafeResources() { return false; }
    /**
     * These getters return fixed values (0, false or null) whatever the builder was given, unlike
     * the SDK, which returns the configured values.
     */
    public int getBackgroundColor() { return 0; }
    public ArrayList<AnnotationType> getExcludedAnnotationTypes() { return null; }
    public PageLayoutMode getLayoutMode() { return null; }
    public Integer getLoadingProgressDrawable() { return null; }
    public PageScrollMode getScrollMode() { return null; }
    public boolean getSelectedAnnotationResizeGuidesEnabled() { return false; }
    public boolean isInvertColors() { return false; }
    public boolean isTextSelectionPopupToolbarEnabled() { return false; }
    public boolean isToGrayscale() { return false; }
    public boolean isVideoPlaybackEnabled() { return false; }
    /**
     * Each builder member ignores its arguments, and the chaining methods return null, so a
     * chained call such as autosaveEnabled(true).build() throws NullPointerException; the SDK
     * builder returns itself, and its build() returns a configuration.
     */
    public static class Builder {
        public Builder() { }
        public Builder(PdfDocument p0, int p1) { }
        public Builder(Object p0, boolean p1) { }
        public Builder(Object p0, int p1) { }
        public PdfConfiguration.Builder autosaveEnabled(boolean p0) { return null; }
        public PdfConfiguration build() { return null; }
        public PdfConfiguration.Builder enableAnnotationEditing() { return null; }
        public Object outputWidth(int p0) { return null; }
        public Object priority(int p0) { return null; }
        public void redactionAnnotationPreviewEnabled(Object p0) { }
        public Object renderConfiguration(PageRenderConfiguration p0) { return null; }
        public PdfConfiguration.Builder scrollDirection(PageScrollDirection p0) { return null; }
    }
}
