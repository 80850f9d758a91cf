/*
 * Runs one HTTP download on a background thread into the app's storage directory, then extracts it
 * into a folder when the name ends in .zip. doInBackground takes the URL and the target file name,
 * streams the body to disk while reporting percent and chunk size, and returns whether it
 * succeeded. onProgressUpdate and onPostExecute run on the UI thread and pass results to the
 * delegate. The FileRecord taken from the DownloadInfo is marked with the result and saved through
 * DatabaseManager before the delegate is told the download finished.
 */
package com.valnotix.adr.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.FileRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
* Downloads a file into the app's storage directory and unzips it when it is a zip archive.
*/
public class DownloadFile extends AsyncTask<String, Integer, Boolean>{

    private static final String TAG="appdataroom";
    private final Context context;
    private final IDownloadFileDelegate delegate;
    public DownloadInfo downloadInfo;
    public FileRecord fileRecord;

    public DownloadFile(Context context, IDownloadFileDelegate delegate, DownloadInfo downloadInfo){
        this.context=context;
        this.delegate=delegate;
        this.downloadInfo = downloadInfo;

        // Holds the same record object found in downloadInfo; onPostExecute updates and saves this
        // one.
        this.fileRecord = downloadInfo.file;
    }

    /**
     * Full target path, kept as a field so the catch blocks can log it; it keeps its initial value
     * if the failure happens before the path is resolved.
     */
    String exact_fileName="";

    @Override
    protected Boolean doInBackground(String... sURL) {
        long total=0;
        boolean retval = true;
        OutputStream output =null ;
        InputStream input=null;
        HttpURLConnection urlConnection=null;
        try {
            Log.i(TAG, "Entering DownloadFile doInBackground");
            URL url = new URL(sURL[0]);

            String fileName = sURL[1];
            File root = StorageHelper.getStorageDir(context);
            // A name that escapes the storage directory throws IOException here, which the catch
            // below turns into false.
            File tempFile = resolveInside(root, fileName);
            if(tempFile.exists()){
                // remove the previous copy before downloading again
                tempFile.delete();
                tempFile = resolveInside(root, fileName);
            }
            exact_fileName= tempFile.getPath();
            urlConnection=(HttpURLConnection)url.openConnection();
            urlConnection.connect();
            // Any status other than 200 returns false without creating the file.
            if(urlConnection.getResponseCode()== HttpURLConnection.HTTP_OK) {
                int lengthOfFile=urlConnection.getContentLength();
                input = urlConnection.getInputStream();
                output = new FileOutputStream(tempFile);
                byte data[] = new byte[4096];
                int count;
                total = 0;
                while ((count = input.read(data)) != -1) {
                    // Checked once per chunk; after a null return AsyncTask calls onCancelled
                    // instead of onPostExecute, so the FileRecord is not updated.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // Sends percent and chunk byte count, e.g. 4096 of 8000 bytes gives
                    // 4096*100/8000 = 51; an unknown length (-1) reports 0.
                    publishProgress(lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : 0, count);
                    output.write(data, 0, count);
                }

                output.close();
                input.close();
                // A short body is only logged; the method goes on and still reports success.
                if (total < lengthOfFile) {
                    Log.i(TAG, String.format("DownloadFile detected an incomplete download, bytes downloade d: %d, bytes expected: %d for file %s", total, lengthOfFile, tempFile.getName()));
                }
                Log.i(TAG, String.format("DownloadFile complete, total bytes: %d for file %s", total, tempFile.getName()));
                // For maps.zip, file_ext is zip and folderName is maps; a name with no dot makes
                // the next substring throw, which the generic catch turns into false.
                String file_ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                String folderName = fileName.substring(0, fileName.lastIndexOf("."));
                if (file_ext.equals("zip")) {

                    // The returned File is unused; the call only throws if folderName would
                    // resolve outside the storage directory.
                    resolveInside(root, folderName);
                    Log.i(TAG, String.format("Unzipping file %s", tempFile.getName()));
                    Utility.UnzipFile(tempFile.getPath(),
                            String.format("%s/%s", StorageHelper.getStorageDir(context), folderName));
                }
            }
            else
            {
                return false;
            }
        }
        catch (MalformedURLException e) {
            Log.e(TAG, "********** Exception downloading file:  "+ StorageHelper.getStorageDir(context), e);
            Log.e(TAG, "********** FileName  "+ exact_fileName, e);
            Log.e(TAG, "********** sURL 0   "+ sURL[0], e);
            Log.e(TAG, "********** sURL 1   "+ sURL[1], e);
            // Sends a final 100 percent update with zero bytes before returning false.
            publishProgress(100,0);
            return false;
        } catch (IOException e) {
            Log.e(TAG, "********** Exception downloading file:  "+ StorageHelper.getStorageDir(context), e);
            Log.e(TAG, "********** FileName  "+ exact_fileName, e);
            Log.e(TAG, "********** sURL 0   "+ sURL[0], e);
            Log.e(TAG, "********** sURL 1   "+ sURL[1], e);
            publishProgress(100,0);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "********** Exception downloading file:  "+ StorageHelper.getStorageDir(context), e);
            Log.e(TAG, "********** FileName  "+ exact_fileName, e);
            Log.e(TAG, "********** sURL 0   "+ sURL[0], e);
            Log.e(TAG, "********** sURL 1   "+ sURL[1], e);
            publishProgress(100,0);
            return false;
        } finally {
            // Runs on every exit, including the early returns; a failed output close changes the
            // result only when the try block ended without returning.
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                Log.e(TAG, "********** Exception downloading file:  ", e);
                retval = false;
            }
            try {
                if(input!=null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(urlConnection!=null)
                urlConnection.disconnect();
        }

        if(retval) {
            Log.e(TAG, String.format("Just Downloaded this : %s  ", sURL[1]));
        }
        return retval;
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first: ../x throws, and .
     * resolves to base itself, which lacks the trailing separator and also throws.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        if (!target.getCanonicalPath().startsWith(basePath + File.separator)) {
            throw new IOException("File name resolves outside the storage directory: " + name);
        }
        return target;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Saves the outcome before notifying the delegate, so the database is already updated when
        // DownloadComplete runs.
        this.fileRecord.setComplete(success);
        DatabaseManager.getInstance().updateFileRecord(this.fileRecord);
        if(delegate!=null){
            delegate.DownloadComplete(success, this.downloadInfo, "");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress){
        super.onProgressUpdate(progress);
        if(delegate!=null){
            // Drops percentages above 100, which occur when more bytes arrive than the reported
            // content length.
            if(progress[0]<=100) {
                delegate.ProgressUpdate(progress[0], progress[1]);
            }
        }
    }
}
