/*
 * Downloads the first given URL on a background thread to a fixed file named vptbundle at the root
 * of external storage, replacing any earlier copy. Progress is published as percent strings, but
 * the UI-thread hooks are empty and the result is always null, so callers get no completion or
 * failure signal.
 */
package com.valnotix.adr.util;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileFromURL extends AsyncTask<String, String, String> {

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... f_urls) {
		int count;
		InputStream input = null;
		OutputStream output = null;
		try {
			URL url = new URL(f_urls[0]);
			// This connection only supplies the content length; the body is read through a second
			// request opened by url.openStream().
			URLConnection conection = url.openConnection();
			conection.connect();

            int lenghtOfFile = conection.getContentLength();

			// download the file
			input = new BufferedInputStream(url.openStream(),
					8192);

			// Output stream
            output = new FileOutputStream(Environment.getExternalStorageDirectory().toString()+"/"+"vptbundle");

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                publishProgress(""+(int)((total*100)/lenghtOfFile));
                output.write(data, 0, count);
            }

			output.flush();
			output.close();
			input.close();

		} catch (Exception e) {
			// Any failure, including a malformed URL, is only logged, and the task still returns
			// null.
			Log.e("Error: ", String.valueOf(e.getMessage()), e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {

	}

	@Override
	protected void onPostExecute(String file_url) {

	}


}
