/*
 * Chooses where the app keeps files and reports storage sizes. getStorageDir reads the storage
 * code from preferences: internal returns the app files directory, external uses getExtStoragePath
 * and creates the directory if needed. getExtStoragePath stores its first result in preferences;
 * it scans "mount" output and otherwise falls back to filePath, which setPath fills from the
 * activity's external files dirs, so the fallback applies only if setPath ran first. Size helpers
 * read StatFs block counts and format them with formatSize.
 */
package com.valnotix.adr.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.valnotix.adr.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageHelper {
    private static final String SDCARD_FOLDER_MEDIA = "/" + R.string.sdcard_folder + "/media/";

    public static File getStorageDir(Context context) {
        int preferenceCode = getStorageType();

        if (preferenceCode == PreferencesHelper.PREFERENCES_STORAGE_EXTERNAL) {
            if (isSDCardAvailable()) {

                File dirPath;

                // A stored path already containing "files" is used directly; otherwise the
                // sdcardDir resource text and "files/" are appended to it.
                if (getExtStoragePath().contains("files")) {
                    dirPath = new File(getExtStoragePath());
                } else {
                    dirPath = new File(getExtStoragePath() + context.getResources().getString(R.string.sdcardDir) + "files/");
                }

                try{
                    // Returns null only when the directory is missing and mkdirs fails; an
                    // existing directory is returned as is.
                    if (dirPath.exists() == false && dirPath.mkdirs() == false) {
                        return null;
                    }

                    return dirPath;
                }catch(Exception e){

                    // An exception while checking or creating the directory is logged and ends in
                    // the null return below.
                    Log.i("tae", "blank" );
                }
            }
        } else if (preferenceCode == PreferencesHelper.PREFERENCES_STORAGE_INTERNAL) {
            return context.getFilesDir();
        }

        // Also reached when no storage preference is stored (-1) or the SD card check fails.
        return null;
    }

    public static File getCacheDir(Context context) {
        getStorageType();

        // Uses the context cache directory whatever the storage preference.
        return context.getCacheDir();
    }

    public static int getStorageType() {
        // -1 marks that no storage code has been saved.
        return PreferencesHelper.GetIntegerPreference(
                PreferencesHelper.PREFERENCES_STORAGE, -1);
    }

    public static boolean isSDCardAvailable() {
        // This may run the mount scan and store its result, since getExtStoragePath caches the
        // first path it finds.
        String sdcardPath = getExtStoragePath();

        if (sdcardPath == null || sdcardPath.length() == 0) {
            return false;
        }

        File capFile = new File(sdcardPath);

        if (capFile.exists() == false)
            return false;

        String size = getTotalSizeOfPath(sdcardPath);

        // formatSize yields "0" only for zero total bytes, because values under 1024 are printed
        // as plain numbers.
        if (size.equals("0"))
            return false;

        return true;
    }

    public static String getTotalInternalStorageSize() {
        // Internal storage sizes are measured on Environment.getDataDirectory.
        return getTotalSizeOfPath(Environment.getDataDirectory());
    }

    public static String getAvailableInternalStorageSize(boolean readable) {
        return getAvailableSizeOfPath(Environment.getDataDirectory(), readable);
    }

    public static String getTotalSDCardSize() {
        if (isSDCardAvailable()) {
            return getTotalSizeOfPath(getExtStoragePath());
        }

        return "0";
    }

    public static String getAvailableSDCardSize(boolean readable) {
        if (isSDCardAvailable()) {
            return getAvailableSizeOfPath(getExtStoragePath(), readable);
        }

        return "0";
    }

    @SuppressWarnings("deprecation")
    private static String getTotalSizeOfPath(String path)
    {
        File dir = new File(path);
        StatFs stats = new StatFs(dir.getPath());
        long blockSize;
        long blockCount;

        blockSize = stats.getBlockSize();
        blockCount = stats.getBlockCount();
        // Total bytes are block count times block size, e.g. 1,000,000 blocks of 4096 give
        // 4,096,000,000 bytes, formatted as "3,906MB".
        long sizeBytes = blockCount * blockSize;

        return formatSize(sizeBytes);
    }

    @SuppressWarnings("deprecation")
    private static String getAvailableSizeOfPath(String path, boolean readable)
    {
        File dir = new File(path);
        StatFs stats = new StatFs(dir.getPath());
        long blockSize;
        long blockAvailable;

        blockSize = stats.getBlockSize();
        blockAvailable = stats.getAvailableBlocks();
        long sizeBytes = blockAvailable * blockSize;

        // readable true gives the formatted text; false gives the raw byte count as a decimal
        // string.
        if (readable)
            return formatSize(sizeBytes);
        else
            return String.valueOf(sizeBytes);
    }

    @SuppressWarnings("deprecation")
    private static String getTotalSizeOfPath(File dir)
    {
        StatFs stats = new StatFs(dir.getPath());
        long blockSize;
        long blockCount;

        blockSize = stats.getBlockSize();
        blockCount = stats.getBlockCount();

        long sizeBytes = blockCount * blockSize;

        return formatSize(sizeBytes);
    }

    @SuppressWarnings("deprecation")
    private static String getAvailableSizeOfPath(File dir, boolean readable)
    {
        StatFs stats = new StatFs(dir.getPath());
        long blockSize;
        long blockAvailable;

        blockSize = stats.getBlockSize();
        blockAvailable = stats.getAvailableBlocks();

        long sizeBytes = blockAvailable * blockSize;

        if (readable)
            return formatSize(sizeBytes);
        else
            return String.valueOf(sizeBytes);
    }

    //Size should be in bytes
    @SuppressWarnings("deprecation")
    public static Long getAvailableSizeOfSD()
    {
        String sdPath = getExtStoragePath();

        if (sdPath == null)
            return 0L;

        File dir = new File(sdPath);
        StatFs stats = new StatFs(dir.getPath());
        long blockSize;
        long blockAvailable;

        blockSize = stats.getBlockSize();
        blockAvailable = stats.getAvailableBlocks();

        // getAvailableBlocks counts blocks available to non-root processes, so this is the space
        // the app can use.
        long sizeBytes = blockAvailable * blockSize;

        return sizeBytes;
    }

    @SuppressWarnings("deprecation")
    public static Long getAvailableSizeOfInternal()
    {
        StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long blockAvailable;

        blockSize = stats.getBlockSize();
        blockAvailable = stats.getAvailableBlocks();

        long sizeBytes = blockAvailable * blockSize;

        return sizeBytes;
    }

    public static Long getUsedSizeOfPath(File file)
    {
        StatFs stats = new StatFs(file.getPath());

        long blockSize = stats.getBlockSize();
        long blockTotal = stats.getBlockCount();
        long blockAvailable = stats.getAvailableBlocks();
        // Used bytes are total minus available, so reserved blocks count as used, e.g. 100 total
        // and 30 available blocks of 4096 give 286,720.
        long blockUsed = blockTotal * blockSize - blockAvailable * blockSize;

        return blockUsed;
    }

    public static Long getUsedSizeOfPath(String path)
    {
        File file = new File(path);
        StatFs stats = new StatFs(file.getPath());

        long blockSize = stats.getBlockSize();
        long blockTotal = stats.getBlockCount();
        long blockAvailable = stats.getAvailableBlocks();
        long blockUsed = blockTotal * blockSize - blockAvailable * blockSize;

        return blockUsed;
    }

    /**
     * Divides by 1024 at most twice with truncation and appends KB or MB, e.g. 500 gives "500",
     * 1,536 gives "1KB" and 5,242,880 gives "5MB"; MB is the largest suffix, so 2 TiB gives
     * "2,097,152MB".
     */
    private static String formatSize(long size)
    {
        String suffix = null;

        if (size >= 1024)
        {
            suffix = "KB";
            size /= 1024;

            if (size >= 1024)
            {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Commas go in every three digits from the right, e.g. "1234567" gets a comma at offset 4
        // and then at offset 1, giving "1,234,567".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0)
        {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null)
            resultBuffer.append(suffix);

        return resultBuffer.toString();
    }

    public static boolean isMediaInternal(Context context) {
        String[] files = context.getFilesDir().list();

        // True when the files directory holds at least two entries.
        return files.length > 1;
    }

    public static String getExtStoragePath() {
        String extStoragePath = PreferencesHelper.GetStringPreference(PreferencesHelper.PREFERENCES_EXT_STORAGE, null);

        // A stored path wins, so once saved neither the mount scan nor filePath is consulted
        // again.
        if (extStoragePath != null) {
            return extStoragePath;
        }

        String resultPath = getExtStoragePathImpl();

        // Falls back to the directory chosen by setPath when the mount scan finds nothing.
        if (resultPath == null && filePath != null) {
            resultPath = filePath.getAbsolutePath();
        }

        // Only a non-null result is saved, so a failed lookup is retried on the next call.
        if (resultPath != null) {
            PreferencesHelper.SaveStringPreference(PreferencesHelper.PREFERENCES_EXT_STORAGE, resultPath);
        }

        return resultPath;
    }

    public static String getExtStoragePathImpl() {
        List<String> results = new ArrayList<String>();
        Environment.getExternalStorageState();
        File extPath = Environment.getExternalStorageDirectory();

        Process process = null;

        try {
            // Reads the output of the "mount" command line by line.
            process = Runtime.getRuntime().exec("mount");
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;

            while ((line = br.readLine()) != null)
            {
                // Keeps lines mentioning fat, fuse or storage, and drops those containing any of
                // the listed system markers.
                if ((line.contains("fat") || line.contains("fuse") || line.contains("storage")) && !line.contains("secure") && !line.contains("asec") && !line.contains("firmware") && !line.contains("shell") && !line.contains("obb") && !line.contains("legacy") && !line.contains("data"))
                {
                    String[] lineElements = line.split(" ");

                    // The second space-separated field is taken as the mount point, so shorter
                    // lines are skipped.
                    if (1 < lineElements.length)
                    {
                        String str = lineElements[1];

                        if (str.contains("/") && !str.contains("data") && !str.contains("Data"))
                        {
                            File path = new File(str);

                            // A candidate has to exist, be a writable directory and differ from
                            // the primary external storage directory.
                            if (path.exists() && path.isDirectory() && path.canWrite())
                                if (!str.equals(extPath.getAbsolutePath()))
                                    results.add(str);
                        }
                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs even after an IOException, closing all three process streams before destroying
            // the process.
            if (process != null)
            {
                try {
                    process.getInputStream().close();
                    process.getOutputStream().close();
                    process.getErrorStream().close();
                } catch (IOException ignored) {
                }
                process.destroy();
            }
        }

        // The first qualifying mount point in output order is returned.
        if (results.size() > 0)
            return results.get(0);

        return null;
    }



    /**
     * Set by setPath and read as the fallback in getExtStoragePath.
     */
    static File filePath;

    public static void setPath(Activity activity) {
        // Acts only on API 19 and above and only while filePath is unset, so the first successful
        // call fixes the value.
        if (Build.VERSION.SDK_INT >= 19 && filePath == null) {
            final File[] dirs = activity.getExternalFilesDirs(null);

            for (final File dir : dirs) {
                // getExternalFilesDirs can return null entries for volumes that are not available.
                if (dir == null)
                    continue;
                if (!dir.exists()) {
                    continue;
                }
                // isSDCardAvailable calls getExtStoragePath while filePath is still null, so that
                // check can rely only on the stored preference or the mount scan, and it may store
                // a path.
                final boolean isSdCardPresent = Build.VERSION.SDK_INT >= 21 && Environment.isExternalStorageRemovable(dir);
                if (isSdCardPresent || (Build.VERSION.SDK_INT >= 19 && isSDCardAvailable())) {
                    filePath = dir;
                    break;
                }
            }
        }
    }

    public static void deleteFile(String name) {
    }

}
