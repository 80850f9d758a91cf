/*
 * Opens, downloads and shares the app's media records. The ShowMedia overloads check the media
 * type, the offline flag, the connection and the local file, and then either start the viewer
 * activity, post an offline message, or call downloadNow. downloadNow either broadcasts a size
 * warning for large downloads on cellular, or starts a background download tracked in the static
 * downloadQueue behind a progress dialog. When that download succeeds it marks the file record
 * complete, updates the content group and calls ShowMedia again. The constructor stores the
 * activity in a static field and registers the receiver that resumes a download once the warning
 * is confirmed, so all instances and static methods share the activity, dialog, queue and
 * receiver. Separate helpers list the apps that can open a file, copy files into internal storage,
 * and query the largest GL texture size.
 */
package com.valnotix.adr.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.AppDataRoom;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.MediaSlideShowActivity;
import com.valnotix.adr.activities.ViewMediaActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.models.IconItem;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.util.enums.MediaType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MediaHelper {
    /**
     * Number of bytes read per step when a file is copied into internal storage.
     */
    private static final int BUFFER_SIZE = 4096;

    LinkedList<DownloadInfo> vptUrlQueue;

    //content types map for opening content types
    private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();
    //initialize content type hash
    static{
        // Keys carry the leading dot, so a lookup must use ".pdf" and not "pdf".
        MIME_TYPES.put(".pdf", "application/pdf");
    }
    /**
     * Holds the FileRecord keys of downloads in progress. downloadNow adds a key before it starts
     * and DownloadComplete removes it, so a second request for the same file is ignored until the
     * first one ends. Every stored value is true.
     */
    static HashMap<String, Boolean> downloadQueue = new HashMap<String, Boolean>();

    static final String TAG = "appdataroom";
    /**
     * Static, so every static method uses the activity of the most recently constructed instance.
     * downloadNow skips the cellular warning while this is null, and the receiver passes it as the
     * context for forced downloads.
     */
    private static Activity activity;

    /**
     * Holds only the most recently shown dialog, which is the one dismissProgressDialog acts on.
     */
    static AlertDialog progressDialog;

    /**
     * Static, so a new instance can unregister the receiver an earlier instance registered.
     */
    private static BroadcastReceiver registeredReceiver;

    /**
     * DatabaseManager is initialised before the receiver, which reads media through it, is
     * registered.
     */
    public MediaHelper(Activity activity)
    {
        DatabaseManager.init(activity);
        // Writes the static field through the instance, replacing the activity stored by any
        // earlier instance.
        this.activity = activity;

        // Each instance registers its own receiver, replacing the one registered by the previous
        // instance. A "force-content-download-single" broadcast
        // with a "mediaId" extra restarts the download with the cellular warning already
        // confirmed.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        if (registeredReceiver != null) {
            manager.unregisterReceiver(registeredReceiver);
        }
        manager.registerReceiver(downloadContentMessageReceiver, new IntentFilter("force-content-download-single"));
        registeredReceiver = downloadContentMessageReceiver;
    }

    /**
     * Opens the slideshow only when at least one item is an image, PDF or video whose file exists
     * locally. Items that fail this test still go into the id array. context must be an Activity,
     * because offline messages are posted with runOnUiThread.
     */
    public static void slideShowMedia(List<Media> mediaList, final Context context)
    {
        Intent intent = new Intent(context, MediaSlideShowActivity.class);
        // The array has one more slot than the list, so its last entry stays 0. For example, three
        // media give {id0, id1, id2, 0}.
        int[] slideshowList = new int[mediaList.size() + 1];
        boolean viableFile = false;
        // Each item that is not available offline while there is no connection posts its own
        // offline message, so several such items show several messages. The compound condition
        // reduces to exactly that case.
        for(int i = 0; i < mediaList.size(); i ++)
        {
            //offer offline message
            if (((mediaList.get(i).getFile() != null &&
                    !Utility.DoesFileExist(mediaList.get(i).getFile(), activity)) || !mediaList.get(i).isAvailable_offline()) && !mediaList.get(i).isAvailable_offline() && !Utility.isConnected(context)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.displaySupportMessage(context, Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL), Localizer.Localize(Localizer.Keys.MEDIA_UNAVAILABLE_OFFLINE_LABEL));
                    }
                });
            }
            // File existence here is checked with the static activity, not with the context
            // argument.
            if(Utility.DoesFileExist(mediaList.get(i).getFile(), activity)
                    && (mediaList.get(i).getMediaTypeId() == MediaType.Image.ordinal() ||
                        mediaList.get(i).getMediaTypeId() == MediaType.PDF.ordinal() ||
                        mediaList.get(i).getMediaTypeId() == MediaType.Video.ordinal()))
            { viableFile = true; }
            // Every id is added, viable or not, so the slideshow receives the whole list in its
            // original order.
            slideshowList[i] = mediaList.get(i).getId();
        }
        if (viableFile)
        {
            intent.putExtra("mediaList", slideshowList);
            context.startActivity(intent);
        }
        else
        {
            Toast.makeText(context, "No Media for Slideshow", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Branches are tested in order. Website and Other media open at once without any file check.
     * Offline media with no local file start a download. Non-offline media with no connection show
     * the offline message. Offline media with a local file open. Anything else, for example
     * non-offline media while connected, goes to downloadNow even when a local file exists.
     * context must be an Activity on the message and download paths.
     */
    public static void ShowMedia(Media selected, final Context context){
        Log.i(TAG, String.format("Media Selected %s", selected.getTitle()));
        Intent intent = new Intent(context, ViewMediaActivity.class);
        intent.putExtra("mediaId", selected.getId());

        if (selected.getMediaTypeId() == MediaType.Website.ordinal() ||
                selected.getMediaTypeId() == MediaType.Other.ordinal())
        {
            context.startActivity(intent);
        }
        else if (!Utility.DoesFileExist(selected.getFile(), context) && selected.isAvailable_offline())
        {
            downloadNow(context,selected,0, false);
        }
        else if (!selected.isAvailable_offline() && !Utility.isConnected(context))
        {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utility.displaySupportMessage(context,Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL),Localizer.Localize(Localizer.Keys.MEDIA_UNAVAILABLE_OFFLINE_LABEL));
                }
            });
        }
        else if (selected.isAvailable_offline() && Utility.DoesFileExist(selected.getFile(), context))
        {
            context.startActivity(intent);
        }
        else
        {
            downloadNow(context,selected,0, false);
        }
    }

    /**
     * Same branch order as the overload above, with the category id added to the intent. The
     * fourth branch opens any media whose file exists, whatever its offline flag. So non-offline
     * media that already has a local file opens directly while connected instead of being
     * downloaded again.
     */
    public static void ShowMedia(Media selected, final Context context, Category category){
        Log.i(TAG, String.format("Media Selected %s", selected.getTitle()));
        Intent intent = new Intent(context, ViewMediaActivity.class);
        intent.putExtra("mediaId", selected.getId());
        intent.putExtra("categoryId", category.getId());

        if (selected.getMediaTypeId() == MediaType.Website.ordinal() ||
                selected.getMediaTypeId() == MediaType.Other.ordinal())
        {
            context.startActivity(intent);
        }
        else if (!Utility.DoesFileExist(selected.getFile(), context) && selected.isAvailable_offline())
        {
            downloadNow(context,selected,0, false);
        }
        else if (!selected.isAvailable_offline() && !Utility.isConnected(context))
        {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utility.displaySupportMessage(context,Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL),Localizer.Localize(Localizer.Keys.MEDIA_UNAVAILABLE_OFFLINE_LABEL));
                }
            });
        }
        else if (Utility.DoesFileExist(selected.getFile(), context))
        {
            context.startActivity(intent);
        }
        else
        {
            downloadNow(context,selected,0, false);
        }

    }

    /**
     * Decides on download from the FileRecord completion flag and not from file existence. It
     * passes pageNumber and deleteOnExit to the viewer, and pageNumber on to downloadNow so that
     * the reopen after a download keeps the page. If the file record is null, the media is not
     * offline and the device is connected, no branch matches and nothing happens.
     */
    public static void ShowMedia(Media selected, final Context context, int pageNumber, Boolean enableDelete){
        Log.i(TAG, String.format("Media Selected %s", selected.getTitle()));
        Intent intent = new Intent(context, ViewMediaActivity.class);
        intent.putExtra("mediaId", selected.getId());
        intent.putExtra("pageNumber", pageNumber);
        intent.putExtra("deleteOnExit", enableDelete);

        if (selected.getMediaTypeId() == MediaType.Website.ordinal() ||
                selected.getMediaTypeId() == MediaType.Other.ordinal())
        {
            context.startActivity(intent);
        }
        else if ((selected.getFile() == null || !selected.getFile().isComplete()) && selected.isAvailable_offline())
        {
            downloadNow(context,selected,pageNumber, false);
        }
        else if (!selected.isAvailable_offline() && !Utility.isConnected(context))
        {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utility.displaySupportMessage(context,Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL),Localizer.Localize(Localizer.Keys.MEDIA_UNAVAILABLE_OFFLINE_LABEL));
                }
            });
        }
        else if(selected.getFile() != null) {
            // A record can be marked complete while its file is gone from storage, so existence is
            // still checked before opening.
            if (Utility.DoesFileExist(selected.getFile(), context)) {
                context.startActivity(intent);
            }
            else
            {
                downloadNow(context,selected,pageNumber, false);
            }
        }
    }

    /**
     * Returns without downloading in two cases. The first is the cellular warning: activity set,
     * the showDownloadSizeWarning resource true, size 15000000 or more, not yet confirmed, and on
     * cellular. For example, a 20000000 size on cellular only sends "sync-helper-size-warning"
     * with the media id. Once the user confirms, the "force-content-download-single" receiver
     * calls this again with confirmedCellular true, which skips the check. The second is a null
     * file record or a key already in downloadQueue.
     */
    public static void downloadNow(final Context context, final Media selected, final int pageNumber, boolean confirmedCellular)
    {
        if(activity != null && activity.getResources().getBoolean(R.bool.showDownloadSizeWarning) && selected.getSize() >=  15000000 && !confirmedCellular && Utility.isOnCellular(activity)) {
            // display warning broadcast message for large downloads on cellular
            Intent targetIntent = new Intent("sync-helper-size-warning");
            targetIntent.putExtra("mediaId", selected.getId());

            LocalBroadcastManager.getInstance(activity).sendBroadcast(targetIntent);
        }
        else
        {
            if(selected.getFile() != null && (downloadQueue == null || !downloadQueue.containsKey(selected.getFile().getKey())))
            {
                if(Utility.isConnected(context)) {
                    // The key is queued before the dialog and task start, so repeated taps during
                    // the download are dropped by the check above.
                    downloadQueue.put(selected.getFile().getKey(), true);
                    //progress message
                    showProgressDialog((Activity)context, selected.getFile().getFileName());
                    //setup downloader
                    DownloadInfo info = new DownloadInfo();
                    info.fileURL = selected.getFile().getDownloadURL();
                    info.fileName = selected.getFile().getFileName();
                    info.file = selected.getFile();
                    // A missing size is passed to the downloader as 0.
                    if(selected.getFile().getSize() != null)
                    {
                        info.fileSize = selected.getFile().getSize();
                    }
                    else
                    {
                        info.fileSize = 0;
                    }

                    //download to local storage
                    DownloadFile downloader = new DownloadFile(context, new IDownloadFileDelegate() {
                        @Override
                        public void ProgressUpdate(Integer progressPercent, Integer fileSize) {

                        }

                        @Override
                        public void DownloadComplete(boolean success, DownloadInfo info, String fileName) {
                            // The record is marked complete and saved only on success.
                            FileRecord file = info.file;
                            if(success) {
                                file.setComplete(true);
                                // The record is saved before the group is checked, so this file
                                // counts as complete when didCompleteDownloadingAllFileRecords
                                // runs.
                                DatabaseManager.getInstance().updateFileRecord(file);
                                ContentGroup group = DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup();
                                group.setDownloadComplete(DatabaseManager.getInstance().didCompleteDownloadingAllFileRecords(group));
                                DatabaseManager.getInstance().updateContentGroup(group);
                            }
                            else
                            {
                                Toast.makeText(context, "Opening File Failed, check internet connection", Toast.LENGTH_LONG).show();
                            }

                            // The key is removed on failure as well as on success, so a failed
                            // download can be requested again.
                            downloadQueue.remove(selected.getFile().getKey());
                            ((Activity)context).runOnUiThread(new Runnable(){@Override public void run(){MediaHelper.dismissProgressDialog((Activity)context);}});
                            // On success the media goes through the pageNumber overload again,
                            // which now finds the record complete and opens the viewer if the file
                            // exists. deleteOnExit is true when the session uses downloadable
                            // categories.
                            if(success) {
                                if(DatabaseManager.getInstance().getSession().isDownloadableCategories()){
                                    MediaHelper.ShowMedia(selected, context, pageNumber, true);
                                }
                                else{
                                    MediaHelper.ShowMedia(selected, context, pageNumber, false);
                                }

                            }
                        }
                    }, info);
                    // THREAD_POOL_EXECUTOR lets several downloads run at the same time instead of
                    // one after another on AsyncTask's default serial executor. Arguments go as
                    // strings: URL, file name, size.
                    downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info.fileURL, info.fileName, Integer.toString(info.fileSize));
                }
                else {
                    // Without a connection the key is never queued, so a later call can try again.
                    Toast.makeText(context, Localizer.Localize(Localizer.Keys.MEDIA_UNAVAILABLE_OFFLINE_LABEL), Toast.LENGTH_LONG).show();
                }
            }
        }
    }



    /**
     * Locks the screen orientation, then builds and shows a new spinner dialog. Any dialog already
     * held is replaced in the static field without being dismissed.
     */
    public static void showProgressDialog(Activity activityContext, String message){
        Utility.lockOrientation(activityContext);
        progressDialog = new SpotsDialog.Builder()
                .setContext(activityContext)
                .setTheme(R.style.progressDialogTheme)
                .build();

        progressDialog.show();
    }

    /**
     * The null check covers calls made before any dialog has been shown. The reference is not
     * cleared after dismiss.
     */
    public static void dismissProgressDialog(Activity activityContext){
        if(progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * The order is AddToAgenda, an optional AddToFollowUp, OpenIn, Send, Delete. For example,
     * media with a link and no follow-up gets five options. Media that already has a follow-up, or
     * has neither a download nor a link, gets four.
     */
    public static List<MediaMenuItems> GetMenuOptions(Media media)
    {
        List<MediaMenuItems> options = new LinkedList<MediaMenuItems>();
        options.add(MediaMenuItems.AddToAgenda);

        if(media.getFollowUp() == null && (media.getDownload() !=null || media.getLink() != null))
            options.add(MediaMenuItems.AddToFollowUp);

        options.add(MediaMenuItems.OpenIn);
        //allow file transfer
        options.add(MediaMenuItems.Send);
        options.add(MediaMenuItems.Delete);

        return options;
    }

    /**
     * Lists every installed activity that answers a VIEW intent for the media's local file and
     * MIME type, each with its label and icon, in an "Open In" dialog. Picking one resolves the
     * file URI again and starts a VIEW intent. media.getFile() must not be null.
     */
    public static void ShowOpenInPopup(final Activity activity, ImageView view, final Media media, String action)
    {
        List<IconItem> items = new ArrayList<IconItem>();
        PackageManager pm;
        List<ResolveInfo> activities;
        Intent intent = new Intent("android.intent.action.VIEW");
        final String intentDataType = GetMimeType(media);
        // The path is the storage directory plus the record's file name.
        final File mediaFile = new File(String.format("%s/%s", StorageHelper.getStorageDir(activity),media.getFile().getFileName()));
        Uri data = null;
        try
        {
            data = FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.authorities) , mediaFile);
        }
        catch(Exception ex)
        {
            try {
                data = Uri.fromFile(new File(String.format("%s/%s", StorageHelper.getStorageDir(activity).getPath(), mediaFile.getName())));
            }
            catch(Exception ex2)
            {
                data = null;
            }
        }

        // GetMimeType can return null for an unknown extension, and the query then runs with that
        // null type.
        intent.setDataAndType(data, intentDataType);
        pm = activity.getPackageManager();
        activities = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo app: activities) {
            String label = app.loadLabel(pm).toString();
            Drawable icon = app.loadIcon(pm);
            String packageName = app.activityInfo.packageName;
            String activityName = app.activityInfo.name;

            items.add(new IconItem(label, icon, packageName, activityName, intentDataType));
        }
        if(items.size() > 0)
        {
            //convert into array
            final IconItem[] itemsArray = items.toArray(new IconItem[items.size()]);

            ArrayAdapter<IconItem> adapter = new ArrayAdapter<IconItem>(activity,
                    android.R.layout.select_dialog_item, android.R.id.text1, itemsArray) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView tv = (TextView) v.findViewById(android.R.id.text1);

                    //Put the image on the TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(itemsArray[position].icon, null, null, null);

                    //Add margin between image and text (support various screen densities)
                    int dp5 = (int) (5 * activity.getResources().getDisplayMetrics().density + 0.5f);
                    tv.setCompoundDrawablePadding(dp5);
                    return v;
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity);
            builder.setTitle("Open In")
                    .setAdapter(adapter, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the position in the adapter, and it indexes the same
                            // itemsArray the adapter was built from.
                            IconItem item = itemsArray[which];
                            Intent viewIntent = new Intent("android.intent.action.VIEW");
                            BufferedInputStream bis = null;
                            File file = new File(String.format("%s/%s", StorageHelper.getStorageDir(activity),media.getFile().getFileName()));
                            Uri data = null;
                            try
                            {
                                //get file uri
                                data = FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.authorities) , file);
                            }
                            catch(Exception ex)
                            {
                                try {
                                    //copy file to local storage
                                    String path = String.format("%s/%s", activity.getFilesDir().getPath(), file.getName());
                                    bis = new BufferedInputStream(new FileInputStream(file));
                                    // Any earlier copy with the same name is deleted before the
                                    // new one is written.
                                    new File(path).delete();

                                    File sdCardFile = copySDCardFileToLocalStorage(bis, path);
                                    sdCardFile.deleteOnExit();
                                    // If the copy failed, sdCardFile is null, so the calls above
                                    // throw into the catch below and data stays null.
                                    data = FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.authorities), sdCardFile);
                                    bis.close();
                                }
                                catch(Exception ex2)
                                {
                                    // keep whatever uri was obtained before the failure
                                }
                                // Closes the source stream when an exception skipped the close
                                // inside the try.
                                if(null != bis){
                                    try {
                                        bis.close();
                                    }catch(IOException e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Both URI attempts failed, so the VIEW intent is never sent.
                            if(data == null){
                                Toast.makeText(activity, "Opening File Failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            viewIntent.setDataAndType(data, item.intentDataType);
                            viewIntent.setFlags(0x40000000);
                            // Added after setFlags because setFlags replaces every flag set before
                            // it.
                            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                activity.startActivity(viewIntent);
                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(activity, "No Application Available to View PDFs", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .show();

        }
        else
        {
            Toast.makeText(activity, "No application found to handle file type", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies in BUFFER_SIZE chunks. A 10000-byte file is read as 4096, 4096 and 1808 bytes. The
     * caller owns and closes the input stream. On IOException the partly written file is deleted
     * and null is returned.
     */
    private static File copySDCardFileToLocalStorage(BufferedInputStream bis, String path){
        int size = 0;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try{
            // obtains buffered output stream
            fos = new FileOutputStream(path);
            bos = new BufferedOutputStream(fos);
            byte[] buffer = new byte[BUFFER_SIZE];

            // copies the input stream into the file
            while ((size = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, size);
            }
            // Closing the buffered stream first flushes its remaining bytes into the file before
            // the underlying stream closes. The finally block then closes both streams again.
            bos.close();
            fos.close();
        }catch(IOException e){
            e.printStackTrace();
            new File(path).delete();
            return null;
        }
        finally{
            if(null != bos){
                try {
                    bos.close();

                }catch(IOException e){
                    e.printStackTrace();
                }
            }
            if(null != fos){
                try {
                    fos.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        // On success returns a File for the written path.
        return new File(path);
    }

    /**
     * The MIME type comes from the file name's extension. MimeTypeMap returns null when it has no
     * entry for that extension.
     */
    private static String GetMimeType(Media media){
        String fileName = media.getFile().getFileName();
        String extension = Utility.GetExtension(fileName);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(extension);
    }


    /**
     * Resolves the record's stored path, not its file name, under the storage directory, using the
     * application context so it needs no activity.
     */
    private static  File GetFile(FileRecord fileRecord){
        Context ctx = AppDataRoom.getInstance().getApplicationContext();
        return new File(StorageHelper.getStorageDir(ctx), fileRecord.getPath());
    }

    /**
     * Asks the current GL context first. A result of 0 means none is current, so on API 17 and up
     * it creates a temporary EGL display, a 64 by 64 pixel buffer and a version 1 context,
     * queries, then tears them all down. Below API 17 it only repeats the query on a fresh array.
     */
    public static int getMaxTextureSize() {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        if (maxSize[0] == 0) {
            // No current GL context, so create a temporary one to query the size
            maxSize = new int[1];
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                // Get EGL Display
                EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

                // Initialise
                int[] version = new int[2];
                // eglInitialize writes the major version into version[0] and the minor into
                // version[1].
                EGL14.eglInitialize(display, version, 0, version, 1);

                // Choose a configuration
                int[] configAttributes = new int[]{
                        EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                        EGL14.EGL_LEVEL, 0,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                        EGL14.EGL_NONE
                };
                EGLConfig[] configurationsList = new EGLConfig[1];
                int[] totalConfigurations = new int[1];
                EGL14.eglChooseConfig(display, configAttributes, 0, configurationsList, 0, 1,
                        totalConfigurations, 0);
                // Only the first matching configuration is requested and used, both for the pixel
                // buffer and for the context that makes the GLES10 query valid.
                EGLConfig configuration = configurationsList[0];

                // Create an EGL pixel buffer
                EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(
                        display, configuration,
                        new int[]{
                                EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT,
                                64, EGL14.EGL_NONE
                        }, 0);

                // Create a GL context
                EGLContext eglContext = EGL14.eglCreateContext(display, configuration,
                        EGL14.EGL_NO_CONTEXT, new int[]{
                                EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                                EGL14.EGL_NONE
                        }, 0);

                // Apply the context (to the pixel buffer surface)
                EGL14.eglMakeCurrent(display, eglSurface, eglSurface,
                        eglContext);

                // Determine the maximum size
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

                // Cleanup
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE,
                        EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                // The context is unbound above before the surface and context are destroyed, and
                // the display is terminated last.
                EGL14.eglDestroySurface(display, eglSurface);
                EGL14.eglDestroyContext(display, eglContext);
                EGL14.eglTerminate(display);
            }
            else
            {
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            }
        }
        // Returns 0 when every query left the value unset.
        return maxSize[0];
    }

    /**
     * Registered by the constructor for "force-content-download-single". Intents without a mediaId
     * are ignored. With one, the media is looked up and downloaded from page 0 with the cellular
     * warning treated as confirmed, using the static activity as the context.
     */
    private BroadcastReceiver downloadContentMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("mediaId"))
            {
                MediaHelper.downloadNow(activity
                , DatabaseManager.getInstance().getMediaById(intent.getIntExtra("mediaId", 0 ))
                , 0, true);
            }
        }
    };
}
