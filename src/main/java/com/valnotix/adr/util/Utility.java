/*
 * Static helpers that the rest of the app calls for storage files, bitmaps, follow-up messages,
 * purging of stored content, and small formatting and display conversions. Files live under
 * StorageHelper.getStorageDir and are named either "key.ext" or by the record's file name, a rule
 * shared by DoesFileExist, PurgeFile and PurgeFileOnExit. Follow-up sharing runs from the
 * shareIntent dialogs or checkFollowUpOptions through GetHTMLFollowUpBody or
 * GetPlainTextFollowUpBody into a SendEmail overload, the WhatsApp helper or the SMS helper, and
 * most of these paths bump the session's follow-up count. The Purge methods remove files on disk
 * and rows through DatabaseManager, children before the records that own them.
 * checkFollowUpOptions fills static maps that the package-based SendEmail overload reads, so it
 * has to run before that overload is given a package.
 */
package com.valnotix.adr.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.valnotix.adr.AppDataRoom;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.AuthenticationActivity;
import com.valnotix.adr.activities.FollowUpActivity;
import com.valnotix.adr.activities.IntroActivity;
import com.valnotix.adr.adapters.ShareIntentListAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.AgendaCategory;
import com.valnotix.adr.db.models.AgendaMedia;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Convention;
import com.valnotix.adr.db.models.Crash;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.db.models.FollowUp;
import com.valnotix.adr.db.models.Language;
import com.valnotix.adr.db.models.Lead;
import com.valnotix.adr.db.models.LeadField;
import com.valnotix.adr.db.models.LeadResponse;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Notification;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.models.CategoryListItem;
import com.valnotix.adr.service.ServiceHelper;
import com.valnotix.adr.service.apimodels.apiFile;
import com.valnotix.adr.service.interfaces.IPostEmailDelegate;
import com.valnotix.adr.service.response.PostEmailResponse;
import com.valnotix.adr.util.enums.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.Stack;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mini library of useful utility functions
 * that are commonly used throughout the application.
 */
public class Utility {

	public static final float alpha = 150f;
    private static final String TAG = "contentapp";
	/**
	 * Set together with emailIntentPackageName by checkFollowUpOptions, to the activity of the
	 * last share target whose label contains "mail" but none of the follow-up substrings; left
	 * unchanged when no such target exists.
	 */
	private static String emailIntentName;
	private static String emailIntentPackageName;
	/**
	 * Maps a package name to an activity class name for the share targets that
	 * checkFollowUpOptions keeps; the package-based SendEmail overload looks the class name up
	 * here.
	 */
	private static HashMap<String,String> followUpIntentOptions = new HashMap<String,String>();
	/**
	 * Maps a lower-cased app label to a package name, rebuilt by checkFollowUpOptions and handed
	 * out as its return value; two apps with the same label leave only the later one.
	 */
	private static HashMap<String,String> followUpIntentLabels = new HashMap<String,String>();
	private static boolean reverse;
	private static final String SHORTLINK_DOMAIN = "http://www.shortlink.example";


	/**
	 * Returns the last segment after splitting on "/", so "media/docs/guide.pdf" gives
	 * "guide.pdf", a string with no slash comes back whole, and null gives null. String.split
	 * drops trailing empty parts, so "media/docs/" gives "docs" rather than an empty string.
	 */
	public static String GetStringAfterLastForwardSlash(String path)
	{
		String result = null;

		if(path != null)
		{
			String[] pathParts = path.split("/");
			result = pathParts[pathParts.length-1];
		}

		return result;
	}

	/**
	 * Decodes the record's file, resolved against the storage directory, into a drawable, and
	 * returns null for an incomplete record or a file that cannot be opened. sampleSize goes to
	 * BitmapFactory's inSampleSize, so 4 decodes a 2000x1000 image at about 500x250 to save
	 * memory, and 1 keeps the full size.
	 */
	public static Drawable GetDrawableFromFile(FileRecord file, Context context, int sampleSize)
	{
		if(file.isComplete() == false) {
			return null;
		}

		File imagePath = new File(StorageHelper.getStorageDir(context), file.getPath());
		FileInputStream stream = null;
		try
		{
			stream = new FileInputStream(imagePath);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		Drawable d = null;

		if(stream != null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;

			Bitmap b = BitmapFactory.decodeStream(stream, null, options);
			d = new BitmapDrawable(context.getResources(), b);

			try
			{
				// The stream is closed only after decoding has consumed it; a close failure is
				// printed and the drawable is still returned.
				stream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return d;
	}

	/**
	 * Re-encodes a storage-relative image as a full-quality JPEG and returns it as single-line
	 * Base64, because NO_WRAP inserts no line breaks. Any failure, including a file that does not
	 * decode, is caught and yields the empty string, so callers must treat "" as no image.
	 */
	public static String GetBase64StringFromImage(Context ctx, String imagePath)
	{
		String encoded = "";
		File imageFile = new File(StorageHelper.getStorageDir(ctx), imagePath);
		try
		{
			Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			encoded = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
			Log.i(TAG, "DBG: encoded: " + encoded);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.i(TAG, "DBG there's an error");
		}

		return encoded;
	}

	/**
	 * Same encoding as GetBase64StringFromImage, but the path is used as given instead of being
	 * joined to the storage directory, so callers pass a full path.
	 */
	public static String GetBase64StringFromBitmap(Context ctx, String imagePath)
	{
		String encoded = "";
		try
		{
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			encoded = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.i(TAG, "DBG there's an error");
		}

		return encoded;
	}

	/**
	 * Loads an image from the APK assets, scales it to a height of 50 dp while keeping its aspect
	 * ratio, and returns it as single-line JPEG Base64, or "" on failure. At density 2.0 the
	 * height is 100 px, and a 400x200 source becomes 200x100 because the width is h times width
	 * over height.
	 */
	public static String GetBase64StringFromAssets(Activity a, String imagePath)
	{
		String encoded = "";
		try
		{
			Bitmap bitmap = BitmapFactory.decodeStream(a.getAssets().open(imagePath));

			int h = (int) (50 * a.getResources().getDisplayMetrics().density);
			int w = (int) ((h * bitmap.getWidth()) / (double) bitmap.getHeight());

			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			encoded = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return encoded;
	}

	public static String parseBase64StringtoImage(Context context, String data)
	{
		try
		{
			byte [] encodeByte = Base64.decode(data, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.i(TAG, "DBG there's an error");
		}

		return "";
	}

	/**
	 * Joins the storage directory and the given relative name with "/" and reports whether that
	 * path exists; any exception counts as missing.
	 */
	public static boolean DoesFileExist(String file, Context c)
	{
		boolean result = false;

		try
		{
			File f = new File(String.format("%s/%s",StorageHelper.getStorageDir(c), file));
			result = f.exists();
		}
		catch (Exception e)
		{
			result = false;
		}

		return result;
	}

	/**
	 * Looks for the server file under the name "key.ext" in the storage directory, so key "abc"
	 * with ext "pdf" is checked as "abc.pdf"; any exception counts as missing.
	 */
	public static boolean DoesFileExist(apiFile aFile, Context c)
	{
		boolean result = false;

		try
		{
			String fileKey = String.format("%s.%s",
					aFile.getKey(),
					aFile.getExt());

			File f = new File(StorageHelper.getStorageDir(c), fileKey);
			result = f.exists();
		}
		catch (Exception e)
		{
			result = false;
		}

		return result;
	}

	/**
	 * Resolves a file record with the same naming rule as PurgeFile. A record with an extension is
	 * looked up only as "key.ext" and that answer is returned, while a record without one is
	 * looked up by its file name under the storage directory. A null record counts as missing, and
	 * a null context falls back to the application context. If building the file-name path throws,
	 * the fallback keeps only the last path segment, so "sub/guide.pdf" is looked for as
	 * "guide.pdf".
	 */
	public static boolean DoesFileExist(FileRecord fileRecord, Context c)
	{
		if (fileRecord == null)
			return false;

		try
		{
			if (c == null)
				c = AppDataRoom.getInstance().getApplicationContext();

			if (fileRecord.getExt() != null) {
				String fileKey = String.format("%s.%s",
						fileRecord.getKey(),
						fileRecord.getExt());

				File f = new File(StorageHelper.getStorageDir(c), fileKey);
				return f.exists();
			}
		}
		catch (Exception e)
		{
			return false;
		}

		try
		{
			File f = new File(String.format("%s/%s",StorageHelper.getStorageDir(c), fileRecord.getFileName()));
			return f.exists();
		}
		catch (Exception e)
		{
			try
			{
				File ff = new File(String.format("%s/%s",StorageHelper.getStorageDir(c), fileRecord.getFileName()));
				File f = new File(String.format("%s/%s",StorageHelper.getStorageDir(c).getPath(), ff.getName()));

				return f.exists();
			}
			catch (Exception e1)
			{
				Log.i(TAG, "hi");
				return false;
			}
		}
	}

	/**
	 * Writes the bitmap as PNG to a full path; PNG is lossless, so the quality argument of 90 has
	 * no effect. Errors are printed rather than thrown, and the stream is flushed and closed in
	 * finally even when compression fails, so a failed write can leave a partial file behind.
	 */
	public static void SaveBitmap(Bitmap bitmap, String file)
	{
		FileOutputStream out = null;

		try
		{
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.flush();
					out.close();
				}
			}
			catch (IOException e)
			{
				Log.e(TAG, "Exception encountered closing file stream in SaveBitmap");
			}
		}
	}

	/**
	 * Builds the sibling thumbnail path by prefixing "thumb_" to the file name:
	 * "/store/a/photo.jpg" becomes "/store/a/thumb_photo.jpg".
	 */
	public static String GetThumbnailPathFromFilePath(String filePath)
	{
		File f = new File(filePath);
		return String.format("%s/thumb_%s", f.getParent(), f.getName());
	}

	/**
	 * Picks a media type from the file extension, lower-cased with an English locale so that "PDF"
	 * and "pdf" match. The checks run in order and the first match wins. The link is consulted
	 * only when no extension rule above it matched, which puts it ahead of the mp3 rule, so an mp3
	 * with a non-empty link is classed as Website. Prefix tests widen the matches: "docx" counts
	 * as Document, "tiff" as Image and "html" as WebBundle.
	 */
	public static MediaType DetermineMediaType(Media m)
	{
		MediaType result;

		// we can't determine media types if there's no file
		if(m.getFile() == null)
		{
			// perhaps we have a webiste
			if(m.getLink() != null && !m.getLink().isEmpty())
			{
				result = MediaType.Website;
			}
			else
			{
				result = MediaType.Other;
			}
		}
		else
		{
			String ext = m.getFile().getExt().toLowerCase(Locale.ENGLISH);

			if(ext.equals("mp4") ||
					ext.equals("m4v") ||
					ext.equals("mov"))
			{
				result = MediaType.Video;
			}
			else if(ext.startsWith("doc") ||
					ext.equals("pages"))
			{
				result = MediaType.Document;
			}
			else if(ext.startsWith("xls") ||
					ext.startsWith("xlsx"))
			{
				result = MediaType.Document;
			}
			else if(ext.startsWith("ppt") ||
					ext.equals("keynote"))
			{
				result = MediaType.Presentation;
			}
			else if(ext.startsWith("tif") ||
					ext.equals("gif") ||
					ext.equals("png") ||
					ext.equals("jpg") ||
					ext.equals("jpeg"))
			{
				result = MediaType.Image;
			}
			else if(ext.equals("pdf"))
			{
				result = MediaType.PDF;
			}
			else if(ext.equals("zip") ||
					ext.startsWith("htm"))
			{
				result = MediaType.WebBundle;
			}
			else if(ext.equals("txt"))
			{
				result = MediaType.Text;
			}
			else if(m.getLink() != null &&
					!m.getLink().isEmpty())
			{
				result = MediaType.Website;
			}
			else if(ext.equals("mp3")){
				result = MediaType.Audio;
			}
			else
			{
				Log.e(TAG, String.format("Encountered unknown media type %s", ext));
				result = MediaType.Other;
			}
		}

		return result;
	}

	@SuppressWarnings("unused")
	public static void UnzipFile(String sourcePath, String destinationPath)
	{
		UnzipUtility unzipper = new UnzipUtility();
		unzipper.unzip(sourcePath, destinationPath);
	}

	/**
	 * Depth-first search that returns the first regular file whose absolute path contains path and
	 * whose lower-cased name contains name, so a name containing capitals can never match.
	 * Siblings are visited in listFiles order, which the platform does not sort, so when several
	 * files match, which one comes back is not fixed.
	 */
	public static File FindFile(File node, String path, String name)
	{
		if(node.isFile() &&
				node.getAbsolutePath().contains(path) &&
				node.getName().toLowerCase().contains(name))
		{
			return node;
		}

		if(node.isDirectory())
		{
			for(File child : node.listFiles())
			{
				File result = FindFile(child, path, name);

				if(result != null)
				{
					return result;
				}
			}
		}

		return null;
	}

	/**
	 * Shows the follow-up dialog for a lead. The screen orientation is locked first so the device
	 * cannot rotate the activity while the dialog is up. Installed ACTION_SEND text targets are
	 * filtered by label, and when none is left a toast is shown and the method returns. When the
	 * convention has a follow-up sender address, a compose dialog is shown and Send posts the mail
	 * through ServiceHelper.PostEmail; otherwise a list of the filtered apps is shown and the
	 * chosen one is routed to SendEmail, the WhatsApp helper or the SMS helper.
	 */
	public static void shareIntent(String shareTxt, Context context, Activity activity, Convention convention, SharedPreferences prefs, FollowUp fp, Lead lead, List<Media> mediaList, List<Category> categoryList, AlertDialog alertDialog, LeadCaptureAlertDialog.LeadAlertViewDelegate delegate) {
		//lock orientation to the current one
		lockOrientation(activity);

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		GetPlainTextFollowUpBody(convention, mediaList, categoryList, false, false);

		List<ResolveInfo> shareApps = context.getPackageManager().queryIntentActivities(sharingIntent, 0);
		List<ResolveInfo> postFilterShareApps = new ArrayList<>();
		for (ResolveInfo target : shareApps) {
			// Each label is loaded and lower-cased before the substring tests, so matching ignores
			// case. The substrings are loose: "out" matches any label that contains those three
			// letters.
			if (target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("mail") ||
					target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("whatsapp") ||
					target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("out") ||
					target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("messages")) {
				postFilterShareApps.add(target);
			}
		}

		if (postFilterShareApps.size() == 0) {
			Toast.makeText(context, "No available mail application", Toast.LENGTH_LONG).show();
			return;
		}

		// The adapter gets the filtered targets as a plain Object array, which is why the click
		// handler casts getItem back to ResolveInfo.
		final ShareIntentListAdapter adapter = new ShareIntentListAdapter(activity, R.layout.social_share, postFilterShareApps.toArray());

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String toEmail = "";
		// Compose mode needs a non-empty follow-up sender on the convention; a null convention or
		// an empty sender falls through to the app-list branch.
		if (convention != null && convention.getFollowup_email_from() != null && convention.getFollowup_email_from().length() > 0) {
			View emailLayout = View.inflate(context, R.layout.email_layout, null);
			builder.setView(emailLayout);

			Session sesh = DatabaseManager.getInstance().getSession();

			EditText toEmailInput = emailLayout.findViewById(R.id.toEmail);
			// lead is used here without a null check, so this branch needs a lead. The first
			// response whose field name contains "email", in any case, pre-fills the recipient;
			// with none, the field stays empty.
			for (LeadResponse response : lead.getLeadResponses()) {
				if (response.getLeadField().getName().toLowerCase().contains("email")) {
					toEmail = response.getResponse();
					toEmailInput.setText(toEmail);
					break;
				}
			}

			TextView fromEmailValue = emailLayout.findViewById(R.id.fromEmail);
			TextView bccEmail = emailLayout.findViewById(R.id.bccEmail);
			EditText emailSubject = emailLayout.findViewById(R.id.subjectEmail);
			fromEmailValue.setText(convention.getFollowup_email_from());
			// A subject set on the convention overrides the localized default subject.
			String emailSubjectValue = convention.getFollowup_email_subject() != null ? convention.getFollowup_email_subject() : Utility.GetFollowUpSubject();
			emailSubject.setText(emailSubjectValue);
			String bccEmailValue = "analytics@mailtrack.example";
			bccEmail.setText(bccEmailValue);

			EditText emailBody = emailLayout.findViewById(R.id.bodyEmail);
			// The format preference is stored as a string and parsed as an int: "1" renders the
			// HTML body into the editable field through Html.fromHtml, "2" puts in plain text, and
			// any other number falls back to HTML. A stored value that is not a number makes
			// parseInt throw.
			String defaultEmailFormat = SettingsManager.Companion.stringForKey(SettingsManager.Keys.emailPreferenceDefault);
			String emailPreferenceKey = context.getResources().getString(R.string.pref_email_format);
			String emailPreferenceValue = prefs.getString(emailPreferenceKey, defaultEmailFormat);
			switch (Integer.parseInt(emailPreferenceValue)) {
				case 1: // HTML
					emailBody.setText(Html.fromHtml(GetHTMLFollowUpBody(convention, mediaList, categoryList, false)));
					break;
				case 2:  // Plain text
					emailBody.setText(GetPlainTextFollowUpBody(convention, mediaList, categoryList, false, false));
					break;
				default: // Default: HTML
					emailBody.setText(Html.fromHtml(GetHTMLFollowUpBody(convention, mediaList, categoryList, false)));
			}

			// Cancel and Send both dismiss the caller's lead dialog when one was passed, notify
			// the delegate only in that case, and then open FollowUpActivity.
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (alertDialog != null) {
						alertDialog.dismiss();
						if (delegate != null) {
							delegate.leadAlertDialogHasDismissed();
						}
					}
					Intent intent = new Intent(context, FollowUpActivity.class);
					activity.startActivity(intent);
				}
			});
			builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The edited text is turned back into HTML with Html.toHtml, so what the user
					// typed into the body is what gets posted. The post is asynchronous: the
					// dialog is dismissed and FollowUpActivity started straight away, and the
					// completion toast goes through runOnUiThread so it shows on the UI thread
					// whichever thread delivers the callback. The BCC here is the single fixed
					// address shown in the dialog.
					ServiceHelper.PostEmail(sesh.getPlainAccessToken(), emailSubject.getText().toString(), Html.toHtml(emailBody.getText()), convention.getFollowup_email_from(), toEmailInput.getText().toString(), bccEmailValue, new IPostEmailDelegate() {
						@Override
						public void PostEmailComplete(PostEmailResponse response) {
							activity.runOnUiThread(() -> Toast.makeText(context, "Message sent", Toast.LENGTH_LONG).show());
						}
					}, context);
					if (alertDialog != null) {
						alertDialog.dismiss();
						if (delegate != null) {
							delegate.leadAlertDialogHasDismissed();
						}
					}
					Intent intent = new Intent(context, FollowUpActivity.class);
					activity.startActivity(intent);
				}
			});
			// Not cancelable, so back presses and outside taps do nothing; the user leaves through
			// Cancel or Send, and both open FollowUpActivity.
			builder.setCancelable(false);
		} else {
			// App-list mode. In this branch the orientation lock is released as soon as the list
			// handler is set, before the dialog is shown; the compose branch keeps the lock.
			builder.setTitle("Share with...");
			// toEmail is still empty in this branch. The copy exists because the anonymous
			// listener can only capture effectively final locals.
			String finalToEmail = toEmail;
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int item) {
					ResolveInfo info = (ResolveInfo) adapter.getItem(item);
					Toast.makeText(context, "Launching mail application", Toast.LENGTH_LONG).show();

					//check if this is an installed version of gmail, or a default email app
					boolean gmailPresent = info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("gmail");

					boolean emailHTMLFormat = true;


					String finalEmailBody;
					// Same preference rule as in the compose branch: 1 gives the HTML body, 2
					// plain text, and anything else HTML.
					switch (Integer.parseInt(prefs.getString(context.getResources().getString(R.string.pref_email_format), SettingsManager.Companion.stringForKey(SettingsManager.Keys.emailPreferenceDefault)))) {
						case 1: // HTML
							finalEmailBody = GetHTMLFollowUpBody(convention, mediaList, categoryList, false);
							break;
						case 2:  // Plain text
							finalEmailBody = GetPlainTextFollowUpBody(convention, mediaList, categoryList, false, false);
							break;
						default: // Default: HTML
							finalEmailBody = GetHTMLFollowUpBody(convention, mediaList, categoryList, false);
					}

					// The recipient is read from the lead again here with the same "email"
					// field-name test; a null lead leaves it empty.
					String emailToUse = finalToEmail;
					String emailSubjectToUse;
					if (lead != null) {
						for (LeadResponse response : lead.getLeadResponses()) {
							if (response.getLeadField().getName().toLowerCase().contains("email")) {
								emailToUse = response.getResponse();
								break;
							}
						}
					}
					if (convention != null && convention.getFollowup_email_subject() != null) {
						emailSubjectToUse = convention.getFollowup_email_subject();
					} else {
						emailSubjectToUse = GetFollowUpSubject();
					}

					// When the resource flag is on and a lead exists, the lead's answers are
					// prepended as HTML lines. The prefix goes only into finalEmailBody, so the
					// outlook, whatsapp, talk and messages routes below, which build their own
					// bodies, never carry it.
					boolean showLeadInfoInFollowupEmail = activity.getResources().getBoolean(R.bool.showLeadDetailsInFollowupEmail);
					if (showLeadInfoInFollowupEmail && lead != null) {
						finalEmailBody = String.format("%s <br/><br/> %s ", getHumanReadableLeadDetails(lead), finalEmailBody);
					}

					// emailHTMLFormat is true only for the stored value 1.
					emailHTMLFormat = (Integer.parseInt(prefs.getString(context.getResources().getString(R.string.pref_email_format), SettingsManager.Companion.stringForKey(SettingsManager.Keys.emailPreferenceDefault))) == 1) ? true : false;

					// Routing goes by the chosen app's label in this order: "outlook", "whatsapp",
					// "talk", "messages", then everything else. The outlook and talk routes send
					// the plain-text body through SendEmail with HTML off, whatsapp and messages
					// go to their own helpers, and the rest get finalEmailBody. For the rest, an
					// empty recipient is replaced by the R.string.defaultToEmail resource.
					if (info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("outlook")) {
						String outlookEmailBody = GetPlainTextFollowUpBody(convention, mediaList, categoryList, false, false);
						SendEmail(context, emailToUse, emailSubjectToUse, outlookEmailBody, false, info);
					} else if (info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("whatsapp")) {
						sendFollowUpViaWhatsApp(activity, convention, mediaList, categoryList);
					} else if (info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("talk")) {
						String outlookEmailBody = GetPlainTextFollowUpBody(convention, mediaList, categoryList, false, false);
						SendEmail(context, emailToUse, emailSubjectToUse, outlookEmailBody, false, info);
					} else if (info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("messages")) {
						sendFollowUpViaSMS(activity, convention, mediaList, categoryList);
					} else {
						if (!emailToUse.equals("")) {
							SendEmail(context, emailToUse, emailSubjectToUse, finalEmailBody, emailHTMLFormat, info);
						} else {
							SendEmail(context, activity.getResources().getString(R.string.defaultToEmail),
									emailSubjectToUse, finalEmailBody, emailHTMLFormat, info);
						}
					}
				}
			});
			//Lock orientation to device default
			resetOrientation(activity);
		}

		builder.create().show();
	}

	/**
	 * Builds one HTML line per answered field, in the order getLeadFieldsInOrder returns for the
	 * selected convention rather than the order of the responses. Responses are matched to fields
	 * by exact name. For combo_box, select and multi_select fields, the stored response is passed
	 * to getLeadFieldOption and that option's name is shown instead. A field "Role" answered
	 * "Buyer" adds " Role  :  Buyer    <br/>", and a field with several matching responses adds
	 * one line for each.
	 */
	private static String getHumanReadableLeadDetails(Lead lead) {
		String humanReadableLeadDetails = "";
		List<LeadField> leadFields = DatabaseManager.getInstance().getLeadFieldsInOrder(DatabaseManager.getInstance().getSelectedConvention().getConvention_id());

		for (LeadField field : leadFields) {
			for (LeadResponse response : lead.getLeadResponses()) {
				if (response.getLeadField() != null && response.getLeadField().getName().equals(field.getName())) {
					String responseToShow = response.getResponse();
					if (field.getControltype().equals("combo_box") || field.getControltype().equals("select") || field.getControltype().equals("multi_select")) {
						responseToShow = DatabaseManager.getInstance().getLeadFieldOption(field.getLead_capture_convention_id(), field.getFormfield_id(), response.getResponse()).getName();
					}
					humanReadableLeadDetails = String.format("%s %s  :  %s    %s", humanReadableLeadDetails, response.getLeadField().getName(), responseToShow, "<br/>");
				}

			}
		}
		return humanReadableLeadDetails;
	}
	/**
	 * Returns the response for the field whose name equals "email" in any case, searching fields
	 * in convention order. It needs an exact name, unlike the "contains email" tests elsewhere in
	 * this class, and returns "" when there is no such field or response.
	 */
	private static String getLeadEmail(Lead lead) {
		List<LeadField> leadFields = DatabaseManager.getInstance().getLeadFieldsInOrder(DatabaseManager.getInstance().getSelectedConvention().getConvention_id());

		for (LeadField field : leadFields) {
			if (field.getName().toLowerCase(Locale.ENGLISH).equals("email")) {
				for (LeadResponse response : lead.getLeadResponses()) {
					if (response.getLeadField() != null && response.getLeadField().getName().equals(field.getName())) {
						return response.getResponse();
					}

				}
			}
		}
		return "";
	}

	/**
	 * Sends the plain follow-up body with the WhatsApp template straight to the package set by
	 * setPackage, so no chooser appears. The follow-up count is incremented before launch, so it
	 * rises even if the user backs out.
	 */
	public static void sendFollowUpViaWhatsApp(Context context, Convention convention, List<Media> medias, List<Category> categories) {
		String followUpText = GetPlainTextFollowUpBody(convention, medias, categories, true, false);
		DatabaseManager.getInstance().getSession().incrementFollowUpCount();

		Intent whatsAppIntent = new Intent();
		whatsAppIntent.setAction("android.intent.action.SEND");
		whatsAppIntent.putExtra(Intent.EXTRA_TEXT, followUpText);
		whatsAppIntent.setType("text/plain");
		whatsAppIntent.setPackage("com.whatsapp");
		context.startActivity(whatsAppIntent);
	}

	/**
	 * Opens the SMS app through an "sms:" view intent, with the SMS-template body in the sms_body
	 * extra and an empty address, so the user chooses the recipient.
	 */
	public static void sendFollowUpViaSMS(Activity activity, Convention convention, List<Media> medias, List<Category> categories) {
		String followUpText = GetPlainTextFollowUpBody(convention, medias, categories, false, true);
		DatabaseManager.getInstance().getSession().incrementFollowUpCount();

		Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("sms:"));
		intent.putExtra("sms_body", followUpText);
		intent.putExtra("address", "");
		activity.startActivity(intent);
	}

	/**
	 * Variant without a convention or lead: templates fall back to the localized defaults, and
	 * there is no "messages" target. Every target receives R.string.defaultToEmail: those with
	 * "out" in their label a plain-text body, the others an HTML-flagged body.
	 */
	public static void shareIntent(Context context, Activity activity, SharedPreferences prefs, List<Media> mediaList, List<Category> categoryList) {
		//lock orientation to the current one
		lockOrientation(activity);

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		// Same label filter as the lead variant but without "messages".
		List<ResolveInfo> shareApps = context.getPackageManager().queryIntentActivities(sharingIntent, 0);
		List<ResolveInfo> postFilterShareApps = new ArrayList<>();
		for (ResolveInfo target : shareApps) {
			if (target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("mail") ||
					target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("whatsapp") ||
					target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("out")) {
				postFilterShareApps.add(target);
			}
		}

		if (postFilterShareApps.size() == 0) {
			Toast.makeText(context, "No available mail application", Toast.LENGTH_LONG).show();
			return;
		}

		final ShareIntentListAdapter adapter = new ShareIntentListAdapter(activity, R.layout.social_share, postFilterShareApps.toArray());

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		{
			builder.setTitle("Share with...");
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int item) {
					// The adapter holds targets as Objects, hence the cast.
					ResolveInfo info = (ResolveInfo) adapter.getItem(item);
					Toast.makeText(context, "Launching mail application", Toast.LENGTH_LONG).show();

					//check if this is an installed version of gmail, or a default email app
					boolean gmailPresent = info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("gmail");

					String finalEmailBody;
					switch (Integer.parseInt(prefs.getString(context.getResources().getString(R.string.pref_email_format), SettingsManager.Companion.stringForKey(SettingsManager.Keys.emailPreferenceDefault)))) {
						case 1: // HTML
							finalEmailBody = GetHTMLFollowUpBody(null, mediaList, categoryList, false);
							break;
						case 2:  // Plain text
							finalEmailBody = GetPlainTextFollowUpBody(null, mediaList, categoryList, false, false);
							break;
						default: // Default: HTML
							finalEmailBody = GetHTMLFollowUpBody(null, mediaList, categoryList, false);
					}

					if (info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("out")) {
						String outlookEmailBody = GetPlainTextFollowUpBody(null, mediaList, categoryList, false, false);
						SendEmail(context, activity.getResources().getString(R.string.defaultToEmail),
								GetFollowUpSubject(), outlookEmailBody, false, info);
					} else {
						SendEmail(context, activity.getResources().getString(R.string.defaultToEmail),
								GetFollowUpSubject(), finalEmailBody, true, info);
					}
				}
			});
			//Lock orientation to device default
			resetOrientation(activity);
		}

		builder.create().show();
	}

	/**
	 * Opens a chooser for a send intent. bcc is split on commas without trimming, so "first,
	 * second" yields "first" and " second"; a null bcc gives an empty list, and only that list
	 * goes into EXTRA_BCC. The recipient is added only when it has non-whitespace text. setType
	 * runs twice and the later "text/plain" replaces "message/rfc822". An HTML body is converted
	 * to styled text with Html.fromHtml before it is attached.
	 */
	public static void SendEmail(Context c, String to, String subject, String body, boolean htmlBody, String bcc)
	{
		DatabaseManager.getInstance().getSession().incrementFollowUpCount();

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		/* Fill it with Data */
		String[] bccTargets = {
				"analytics@mailtrack.example",
				PreferencesHelper.GetStringPreference("preferencesBccAddress", "")
		};

		String[] passedBcc = new String[0];
		if(bcc != null)
		{
			passedBcc = bcc.split(",");
		}

		emailIntent.setType("message/rfc822");
		if (to != null && to.trim().length() > 0 && to.length() > 0) {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
		}
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_BCC, passedBcc);

		if(htmlBody)
		{
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
		}
		else
		{
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		}

		emailIntent.setType("text/plain");

		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			c.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
		catch (android.content.ActivityNotFoundException ex)
		{
			Toast.makeText(c, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends straight to the activity named by info, using ACTION_SENDTO with an explicit component
	 * so no chooser is shown. The final type depends only on htmlBody and replaces the earlier
	 * "message/rfc822". Apps whose label contains "outlook" get the raw body string in
	 * EXTRA_HTML_TEXT; the others get EXTRA_TEXT, as styled text when htmlBody is set.
	 */
	public static void SendEmail(Context c, String to, String subject, String body, boolean htmlBody, ResolveInfo info)
	{
		DatabaseManager.getInstance().getSession().incrementFollowUpCount();

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
		emailIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);

		/* Fill it with Data */
		// add in bcc for tracking
		String[] bccTargets = {
				"analytics@mailtrack.example",
				PreferencesHelper.GetStringPreference("preferencesBccAddress", "")
		};


		// The BCC list is the fixed address first, then the preference BCC when it is non-empty,
		// then the account's BCC field with all whitespace removed and split on commas. With no
		// preference address and an account value "x, y" the result is [fixed, "x", "y"], length
		// 3; with a preference address it has length 4. An empty account field splits into one
		// empty string, which ends up as a final empty entry.
		String[] passedBcc = DatabaseManager.getInstance().getSession().getSelectedAccount().getBccAddress().replaceAll("\\s+","").split(",");
		int firstEntry=1;
		if(PreferencesHelper.GetStringPreference("preferencesBccAddress", "").equals(""))
		{
			firstEntry = 1;
		}
		else
		{
			firstEntry = 2;
		}
		// firstEntry is the number of leading slots, 1 or 2, and also the offset at which the
		// account addresses start.
		String[] combinedPassedBcc = new String[passedBcc.length + firstEntry];
		combinedPassedBcc[0]="analytics@mailtrack.example"; //use default BCC on everything
		if(firstEntry==2){
			combinedPassedBcc[1] = PreferencesHelper.GetStringPreference("preferencesBccAddress", "");
		}
		for(int a=0;a<passedBcc.length;a++){
			combinedPassedBcc[a+firstEntry]=passedBcc[a];
		}

		emailIntent.setType("message/rfc822");
		if (to != null && to.trim().length() > 0 && to.length() > 0) {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
		}
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_BCC, combinedPassedBcc);

		// Outlook gets the body as HTML text
		if (info.activityInfo.applicationInfo.loadLabel(c.getPackageManager()).toString().toLowerCase().contains("outlook")) {
			emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, body);
		} else {
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, htmlBody ? Html.fromHtml(body) : body);
		}

		if (!htmlBody) {
			emailIntent.setType("text/plain");
		} else {
			emailIntent.setType("text/html");
		}

		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			c.startActivity(emailIntent);
		}
		catch (android.content.ActivityNotFoundException ex)
		{
			Toast.makeText(c, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Follow-up sender for a target package recorded by checkFollowUpOptions, or for a null
	 * package, which offers a chooser. Subject, body and recipient follow the same rules as
	 * shareIntent: the convention subject or the default one, preference 1 or an unknown value for
	 * HTML and 2 for plain text, and the first lead response whose field name contains "email".
	 */
	public static void SendEmail(Context c, Convention convention, Lead lead, List<Media> mediaList, List<Category> categoryList, String pkgStr)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		String subject = "";
		String body = "";
		boolean htmlBody = false;
		String to = "";

		if (convention != null && convention.getFollowup_email_subject() != null) {
			subject = convention.getFollowup_email_subject();
		} else {
			subject = GetFollowUpSubject();
		}

		switch (Integer.parseInt(Objects.requireNonNull(prefs.getString(c.getResources().getString(R.string.pref_email_format), SettingsManager.Companion.stringForKey(SettingsManager.Keys.emailPreferenceDefault))))) {
			case 1: // HTML
				body = GetHTMLFollowUpBody(convention, mediaList, categoryList, false);
				htmlBody = true;
				break;
			case 2:  // Plain text
				body = GetPlainTextFollowUpBody(convention, mediaList, categoryList, false, false);
				break;
			default: // Default: HTML
				body = GetHTMLFollowUpBody(convention, mediaList, categoryList, false);
				htmlBody = true;
		}


		if (lead != null) {
			for (LeadResponse response : lead.getLeadResponses()) {
				if (response.getLeadField().getName().toLowerCase().contains("email")) {
					to = response.getResponse();
					break;
				}
			}
		}


		DatabaseManager.getInstance().getSession().incrementFollowUpCount();

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
		if (pkgStr != null) {
			// The class name comes from followUpIntentOptions, so checkFollowUpOptions must
			// already have recorded this package; an unknown package passes a null class name.
			emailIntent.setClassName(pkgStr, followUpIntentOptions.get(pkgStr));
		} else {
			emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		}


		// Same BCC assembly as the ResolveInfo overload, copied with System.arraycopy instead of a
		// loop.
		String[] passedBcc = DatabaseManager.getInstance().getSession().getSelectedAccount().getBccAddress().replaceAll("\\s+", "").split(",");
		int firstEntry = 1;
		if (PreferencesHelper.GetStringPreference("preferencesBccAddress", "").equals("")) {
			firstEntry = 1;
		} else {
			firstEntry = 2;
		}
		String[] combinedPassedBcc = new String[passedBcc.length + firstEntry];
		combinedPassedBcc[0] = "analytics@mailtrack.example"; //use default BCC on everything
		if (firstEntry == 2) {
			combinedPassedBcc[1] = PreferencesHelper.GetStringPreference("preferencesBccAddress", "");
		}
		System.arraycopy(passedBcc, 0, combinedPassedBcc, firstEntry, passedBcc.length);

		if (to != null && to.trim().length() > 0 && to.length() > 0) {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
		}
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_BCC, combinedPassedBcc);

		// Outlook and talk apps get the plain text body
		if (pkgStr != null) {
			// Package names containing "outlook" or "talk" get a freshly built plain-text body,
			// and the type below is forced to text/plain for them whatever the preference says.
			if (pkgStr.contains("outlook") || pkgStr.contains("talk")) {
				body = GetPlainTextFollowUpBody(convention, mediaList, categoryList, false, false);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			}
		} else {
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, htmlBody ? Html.fromHtml(body) : body);
		}


		if (!htmlBody || (pkgStr != null && (pkgStr.contains("outlook") || pkgStr.contains("talk")))) {
			emailIntent.setType("text/plain");
		} else {
			emailIntent.setType("text/html");
		}

		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{

			// With a package, the explicit intent starts directly. Without one, a separate
			// ACTION_SEND intent is built for each app that handles the body type, skipping
			// packages that contain "outlook" unless they also contain "talk". The first of these
			// becomes the chooser's main intent and the rest are passed as EXTRA_INITIAL_INTENTS,
			// so the chooser lists the apps by package.
			if (pkgStr != null) {
				c.startActivity(emailIntent);
			} else {
				// The VM policy is replaced by one built with no detections enabled, which turns
				// off VM checks set earlier for the whole process, not only for this send.
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				List<Intent> possibleEmailIntents = new ArrayList<Intent>();

				Intent emls = new Intent(android.content.Intent.ACTION_SEND);
				if (htmlBody && (pkgStr == null || !(pkgStr.contains("outlook") || pkgStr.contains("talk")))) {
					emls.setType("text/html");
				} else {
					emls.setType("text/plain");
				}
				List<ResolveInfo> possibleActivities = c.getPackageManager().queryIntentActivities(emls, 0);
				for(ResolveInfo pa: possibleActivities){
					String curPkg = pa.activityInfo.packageName;
					if(!curPkg.contains("outlook") || curPkg.contains("talk")) {
						Intent x = new Intent(android.content.Intent.ACTION_SEND);
						if (!htmlBody) {
							x.setType("text/plain");
						} else {
							x.setType("text/html");
						}
						x.putExtra(android.content.Intent.EXTRA_TEXT, htmlBody ? Html.fromHtml(body) : body);
						x.setPackage(curPkg);
						x.putExtra(Intent.EXTRA_SUBJECT, subject);
						x.putExtra(Intent.EXTRA_BCC, combinedPassedBcc);
						possibleEmailIntents.add(x);
					}
				}

				Intent chooser = Intent.createChooser(possibleEmailIntents.remove(0),"Share.");
				Intent[] finalPossibleEmailIntents = new Intent[possibleEmailIntents.size()];
				finalPossibleEmailIntents = possibleEmailIntents.toArray(finalPossibleEmailIntents);
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, finalPossibleEmailIntents);
				c.startActivity(chooser);
			}

		}
		catch (android.content.ActivityNotFoundException ex)
		{
			Toast.makeText(c, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shares one media item through a chooser built like the null-package path of the lead
	 * overload, with the item wrapped in a one-element list, no categories and no recipient. The
	 * body format follows the same preference rule: 1 or an unknown value for HTML, 2 for plain
	 * text.
	 */
	public static void SendEmailWithSingleMediaItem (Context c, Media mediaItem, Convention convention)
	{
		DatabaseManager.getInstance().getSession().incrementFollowUpCount();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

		String to = "";
		String subject = GetFollowUpSubject();
		List<Media> mediaList = new ArrayList<>();
		mediaList.add(mediaItem);

		String body = "";
		boolean htmlBody = false;

		switch (Integer.parseInt(Objects.requireNonNull(prefs.getString(c.getResources().getString(R.string.pref_email_format), SettingsManager.Companion.stringForKey(SettingsManager.Keys.emailPreferenceDefault))))) {
			case 1: // HTML
				body = GetHTMLFollowUpBody(convention, mediaList, null, false);
				htmlBody = true;
				break;
			case 2:  // Plain text
				body = GetPlainTextFollowUpBody(convention, mediaList, null, false, false);
				break;
			default: // Default: HTML
				body = GetHTMLFollowUpBody(convention, mediaList, null, false);
				htmlBody = true;
		}

		DatabaseManager.getInstance().getSession().incrementFollowUpCount();

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
		emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		String[] passedBcc = DatabaseManager.getInstance().getSession().getSelectedAccount().getBccAddress().replaceAll("\\s+", "").split(",");
		int firstEntry = 1;
		if (PreferencesHelper.GetStringPreference("preferencesBccAddress", "").equals("")) {
			firstEntry = 1;
		} else {
			firstEntry = 2;
		}
		String[] combinedPassedBcc = new String[passedBcc.length + firstEntry];
		combinedPassedBcc[0] = "analytics@mailtrack.example"; //use default BCC on everything
		if (firstEntry == 2) {
			combinedPassedBcc[1] = PreferencesHelper.GetStringPreference("preferencesBccAddress", "");
		}
		System.arraycopy(passedBcc, 0, combinedPassedBcc, firstEntry, passedBcc.length);

		if (to != null && to.trim().length() > 0 && to.length() > 0) {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
		}
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_BCC, combinedPassedBcc);

		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, htmlBody ? Html.fromHtml(body) : body);

		if (!htmlBody ) {
			emailIntent.setType("text/plain");
		} else {
			emailIntent.setType("text/html");
		}

		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try
		{
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			List<Intent> possibleEmailIntents = new ArrayList<Intent>();

			Intent emls = new Intent(android.content.Intent.ACTION_SEND);
			if (htmlBody) {
				emls.setType("text/html");

			} else {
				emls.setType("text/plain");
			}
			List<ResolveInfo> possibleActivities = c.getPackageManager().queryIntentActivities(emls, 0);
			for(ResolveInfo pa: possibleActivities){
				String curPkg = pa.activityInfo.packageName;
				if(!curPkg.contains("outlook") || curPkg.contains("talk")) {
					Intent x = new Intent(android.content.Intent.ACTION_SEND);
					if (!htmlBody) {
						x.setType("text/plain");
					} else {
						x.setType("text/html");
					}
					x.putExtra(android.content.Intent.EXTRA_TEXT, htmlBody ? Html.fromHtml(body) : body);
					x.setPackage(curPkg);
					possibleEmailIntents.add(x);
				}
			}

			Intent chooser = Intent.createChooser(possibleEmailIntents.remove(0),"Share.");
			Intent[] finalPossibleEmailIntents = new Intent[possibleEmailIntents.size()];
			finalPossibleEmailIntents = possibleEmailIntents.toArray(finalPossibleEmailIntents);
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, finalPossibleEmailIntents);
			c.startActivity(chooser);
		}
		catch (android.content.ActivityNotFoundException ex)
		{
			Toast.makeText(c, "There are no email clients installed.", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Sends a body with one attached stream through a chooser. The BCC list is built as in the
	 * ResolveInfo overload, and the type stays "message/rfc822" because nothing replaces it here.
	 */
	public static void SendEmailWithAttachment(Context c, String to, String subject, String body, boolean htmlBody, File attachment, String file)
	{
		DatabaseManager.getInstance().getSession().incrementFollowUpCount();

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		/* Fill it with Data */
		// add in bcc for tracking
		String[] bccTargets = {
				"analytics@mailtrack.example",
				PreferencesHelper.GetStringPreference("preferencesBccAddress", "")
		};


		String[] passedBcc = DatabaseManager.getInstance().getSession().getSelectedAccount().getBccAddress().replaceAll("\\s+","").split(",");
		int firstEntry=1;
		if(PreferencesHelper.GetStringPreference("preferencesBccAddress", "").equals(""))
		{
			firstEntry = 1;
		}
		else
		{
			firstEntry = 2;
		}
		String[] combinedPassedBcc = new String[passedBcc.length + firstEntry];
		combinedPassedBcc[0]="analytics@mailtrack.example"; //use default BCC on everything
		if(firstEntry==2){
			combinedPassedBcc[1] = PreferencesHelper.GetStringPreference("preferencesBccAddress", "");
		}
		for(int a=0;a<passedBcc.length;a++){
			combinedPassedBcc[a+firstEntry]=passedBcc[a];
		}

		emailIntent.setType("message/rfc822");
		if (to != null && to.trim().length() > 0 && to.length() > 0) {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
		}
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_BCC, combinedPassedBcc);
		if(htmlBody)
		{
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
		}
		else
		{
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		}

		// A File is exposed as a content URI through FileProvider with the R.string.authorities
		// authority, and the read-permission flag lets the receiving app open it; with a null
		// File, the file string is parsed as a URI as given.
		Uri uri = attachment != null ? FileProvider.getUriForFile(c, c.getResources().getString(R.string.authorities), attachment) : Uri.parse(file);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());

			c.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
		catch (android.content.ActivityNotFoundException ex)
		{
			Toast.makeText(c, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the "%1$s" placeholder of an HTML template with a list of links. Template priority is
	 * the convention's own template, then the localized WhatsApp template when isWhatsApp is set,
	 * then the localized HTML template. Media items contribute their short link and title and
	 * categories their VptUrl and name, media first, each as an "<li><a href=...>Title (link:
	 * URL)</a></li><br/>" entry. An image link follows the list.
	 */
	public static String GetHTMLFollowUpBody(Convention convention, List<Media> mediaList, List<Category> categoryList, boolean isWhatsApp)
	{
		String body = null;
		if (convention != null && convention.getEmail_template() != null) {
			body = convention.getEmail_template();
		} else if (isWhatsApp) {
			body = Localizer.Localize(Localizer.Keys.whatsAppTemplate);
		} else {
			body = Localizer.Localize(Localizer.Keys.EmailTemplateHTML);
		}

		String filepathContents = "<br/><br/><ul>";
		// The image file name is a fresh random UUID, so each generated body references its own
		// distinct URL.
		String pixelSrc = UUID.randomUUID().toString() + ".gif";

		if(mediaList != null)
		{
			for(Media item : mediaList)
			{
				String shortLinkURL = item.getShortLink();
				filepathContents += String.format("<li><a href=\"%s\">%s (link: %s)</a></li><br/>", shortLinkURL, item.getTitle(), shortLinkURL);
			}
		}

		if(categoryList != null)
		{
			for(Category item : categoryList)
			{
				String vptURL = item.getVptUrl();
				filepathContents += String.format("<li><a href=\"%s\">%s (link: %s)</a></li><br/>", vptURL, item.getName(), vptURL);
			}
		}
		filepathContents += "</ul>";
		filepathContents += "<br/><br/>"
				+ String.format("<a href=\"https://pixel.example/%s\"><img src=\"https://pixel.example/%s\" alt=\"_\"></a>",
				pixelSrc, pixelSrc);

		// String.replace substitutes literally and at every occurrence, so other percent signs in
		// the template are left alone, and a template without "%1$s" gets no links at all. A
		// template "Hi %1$s" with one media item titled "Guide" yields "Hi <br/><br/><ul><li><a
		// ...>Guide (link: ...)</a></li><br/></ul>" followed by the image link.
		String bodyString = body.replace("%1$s", filepathContents);

		return bodyString;
	}

	/**
	 * Plain-text counterpart. The flags pick the WhatsApp template first, then the SMS template,
	 * then the convention's email template or, with no convention, the localized plain template; a
	 * null template from the convention also falls back to the plain one.
	 */
	public static String GetPlainTextFollowUpBody(Convention convention, List<Media> mediaList, List<Category> categoryList, boolean isWhatsApp, boolean isSMS)
	{
		String body = "";

		if (isWhatsApp) {
			body = Localizer.Localize(Localizer.Keys.whatsAppTemplate);
		} else if (isSMS) {
			body = Localizer.Localize(Localizer.Keys.FollowUpTextMessageTemplate);
		} else {
			if (convention != null) {
				body = convention.getEmail_template();
			} else {
				body = Localizer.Localize(Localizer.Keys.EmailTemplatePlainText);
			}
		}

		if (body == null) {
			body = Localizer.Localize(Localizer.Keys.EmailTemplatePlainText);
		}


		// Each media item, then each category, appends "Title:\nURL\n\n", so one media item titled
		// "Guide" with link L adds "Guide:\nL\n\n"; the placeholder is then replaced literally, as
		// in the HTML version.
		StringBuilder filepathStringBuilder = new StringBuilder();

		if(mediaList != null)
		{
			for(Media item : mediaList)
			{
				String shortLinkURL = item.getShortLink();
				filepathStringBuilder.append(item.getTitle());
				filepathStringBuilder.append(":\n");
				filepathStringBuilder.append(shortLinkURL);
				filepathStringBuilder.append("\n\n");
			}
		}

		if(categoryList != null)
		{
			for(Category item : categoryList)
			{
				String vptURL = item.getVptUrl();
				filepathStringBuilder.append(item.getName());
				filepathStringBuilder.append(":\n");
				filepathStringBuilder.append(vptURL);
				filepathStringBuilder.append("\n\n");
			}
		}

		String bodyString = body.replace("%1$s", filepathStringBuilder.toString());

		return bodyString;
	}

	/**
	 * Writes every stored lead response as a CSV row to leads.csv in the external cache directory
	 * and mails the file as an attachment through SendEmailWithAttachment with a plain-text body.
	 * FileWriter is opened without append, so each run overwrites the previous export. An
	 * IOException is printed and no mail is sent.
	 */
	public static void ExportCSVFileForLeads(Context context, String toEmail, String subject, String body)
	{
		List<Lead> leadList = DatabaseManager.getInstance().getLeads();

		FileWriter fw = null;
		try
		{

			File export = new File(String.format("%s/%s", context.getExternalCacheDir(), "leads.csv"));
			fw = new FileWriter(export);

			CSVUtils.writeLine(fw, Arrays.asList("id", "key", "lead_id", "leadField Name", "response"));

			for (Lead lead : leadList) {

				List<LeadResponse> lrl = DatabaseManager.getInstance().getLeadResponses(lead.getGuid());

				// One row per response: id,key,lead_id,leadField name, response
				for (LeadResponse response : lrl) {

					List<String> row = new ArrayList<>();
					row.add(response.getId().toString());
					row.add(response.getKey());
					row.add(response.getLead().getId().toString());
					row.add(response.getLeadField().getName());
					row.add(response.getResponse());
					CSVUtils.writeLine(fw, row);
				}
			}

			// The writer is flushed and closed before the mail starts, so the attachment holds
			// every row.
			fw.flush();
			fw.close();

			Utility.SendEmailWithAttachment(context, toEmail, subject, body, false, export, "");

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(fw != null)
				{
					fw.close();
				}
			}
			catch (IOException ee)
			{
				ee.printStackTrace();
			}
		}
	}

	public static String GetFollowUpSubject()
	{
		String subject = Localizer.Localize(Localizer.Keys.EmailDefaultSubject);

		return subject;
	}

	/**
	 * Parses a colour string, adding "#" when it is missing, so "ff0000" becomes "#ff0000". Null
	 * or empty input gives white; anything Color.parseColor rejects, such as "#zz0000", gives
	 * black and a log line. Because of the prefix, a colour name like "red" becomes "#red" and
	 * also gives black.
	 */
	public static int hexToColor(String colorString)
	{
		if (colorString == null || colorString.length() == 0) {
		  return Color.parseColor("#ffffff");
		}
		// parseColor requires the hex color string it get to start with hex symbol
		if(!colorString.startsWith("#")){
			colorString = String.format("%s%s", "#", colorString);
		}

		int color = Color.BLACK;

		try
		{
			color = Color.parseColor(colorString);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error parsing color");
		}

		return color;
	}

	/**
	 * Formats a byte count with one decimal place, in binary units when si is false and decimal
	 * units when it is true. exp is the largest power of the unit not above the count, so 1536
	 * bytes with si false gives exp 1, prefix "K" and "1.5 KB", and with si true "1.5 kB". Counts
	 * below one unit print as "N B", zero prints "0.00 bytes", and the decimal separator follows
	 * the default locale.
	 */
	public static String HumanReadableByteCount(long bytes, boolean si) {
		if(bytes==0){
			return  "0.00 bytes";
		}
		int unit = si ? 1000 : 1024;
		if (bytes < unit) return bytes + " B";

		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + "";
		return String.format("%.1f %sB", bytes / Math.pow(unit,exp), pre);
	}

	/**
	 * Purges every account in the list through PurgeAccount, with no filtering; the list itself is
	 * left unchanged. The two overloads behave the same.
	 */
	public static void PurgeNonSelectableAccounts(LinkedList<Account> accountList)
	{
		Iterator<Account> iterator = accountList.iterator();
		while (iterator.hasNext()) {
			Account a = iterator.next();
			Log.i("Purge account", String.valueOf(a));
			PurgeAccount(a);
		}

	}

	public static void PurgeNonSelectableAccounts(List<Account> accountList)
	{
		Iterator<Account> iterator = accountList.iterator();
		while (iterator.hasNext()) {
			Account a = iterator.next();
			Log.i("Purge account", String.valueOf(a));
			PurgeAccount(a);
		}
	}

	/**
	 * Removes an account and what hangs off it, in dependency order: for each content group, its
	 * files and categories, then its agendas, then the group row; then the header logo and theme
	 * image files on disk, followed by their rows. The account row goes last.
	 */
	private static void PurgeAccount(Account account)
	{
		for(ContentGroup cg : account.getContentGroups())
		{
			PurgeContentGroup(cg);
			//Delete all agendas associated to this content group.
			DatabaseManager.getInstance().deleteAllAgendas(cg);
			DatabaseManager.getInstance().deleteContentGroup(cg);
		}

		PurgeFile(account.getHeaderLogoFile());
		DatabaseManager.getInstance().deleteFile(account.getHeaderLogoFile());
		PurgeFile(account.getThemeImageFile());
		DatabaseManager.getInstance().deleteFile(account.getThemeImageFile());

		DatabaseManager.getInstance().deleteAccount(account);
	}

	/**
	 * Resets the group's sync state: the revision goes back to 1, the download flags of its
	 * subcategories are cleared and the user-selection flag is turned off, and all of this is
	 * saved before any file work. It then deletes media files and thumbnails from disk while
	 * keeping the media rows, and deletes categories completely through PurgeCategory. An
	 * exception in that part is printed, so a group can be left reset with only some of its files
	 * gone.
	 */
	public static void PurgeContentGroup(ContentGroup contentGroup)
	{
		contentGroup.setmostPreviousRevisionNumber((long)1);

		DatabaseManager.getInstance().setAllContentGroupSubCategoriesDownloadFlag(contentGroup.getId(),false);

		contentGroup.setUserSelectedGroup(false);

		DatabaseManager.getInstance().updateContentGroup(contentGroup);

		try {

			List<Media> mm = DatabaseManager.getInstance().getMedia(contentGroup);

			for(Media m : mm)
			{
				PurgeMediaFiles(m,(Boolean) true);
			}
			//Directly purge categories as well.
			List<Category> cl = DatabaseManager.getInstance().getCategories(contentGroup);
			for(Category category : cl){
				PurgeCategory(category);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Asynchronous variant. The same reset and update run synchronously on the calling thread. The
	 * block given to AsyncHelper then runs PurgeMedia, which, unlike the synchronous version, also
	 * deletes the media rows and media-category links, followed by PurgeCategory for each
	 * category. completion is passed to ExecuteBlock together with the block.
	 */
	public static void PurgeContentGroupAsync(final ContentGroup contentGroup, final CodeBlock completion)
	{
		AsyncHelper helper = new AsyncHelper();

		contentGroup.setmostPreviousRevisionNumber((long)1);

		DatabaseManager.getInstance().setAllContentGroupSubCategoriesDownloadFlag(contentGroup.getId(),false);

		contentGroup.setUserSelectedGroup(false);

		DatabaseManager.getInstance().updateContentGroup(contentGroup);

		helper.ExecuteBlock(new CodeBlock() {

			@Override
			public void execute() {

				List<Media> mm = DatabaseManager.getInstance().getMedia(contentGroup);

				for(Media m : mm)
				{
					PurgeMedia(m);
				}

				//Directly purge categories as well.
				List<Category> cl = DatabaseManager.getInstance().getCategories(contentGroup);
				for(Category category : cl)
				{
					PurgeCategory(category);
				}
			}
		}, completion);
	}

	public static void PurgeNotification(Notification notification)
	{
		DatabaseManager.getInstance().deleteNotification(notification.getNotificationId().intValue());
	}

	/**
	 * Deletes the category's thumbnail and then, when it has a non-null VptString, the files
	 * directly inside storage/vpt/<id>/. Subdirectories are not emptied, so deleting them fails,
	 * and the folder itself stays. The category row is deleted last.
	 */
	public static void PurgeCategory(Category category)
	{
		PurgeFile(category.getThumbFile());

		//A vpt exists for this category; delete it also.
		if(category.getVptString() != null)
		{
			String path = String.format("%s/%s/%s/", StorageHelper.getStorageDir(AppDataRoom.getInstance().getApplicationContext()), "vpt", category.getId());
			File f = new File(path);

			// A tour that was never downloaded has no folder to empty.
			for (File vptChildFile: f.isDirectory() ? f.listFiles() : new File[0])
			{
				vptChildFile.delete();
			}
		}

		DatabaseManager.getInstance().deleteCategory(category);
	}

	public static void PurgeAgenda(Agenda agenda)
	{
		DatabaseManager.getInstance().deleteAgenda(agenda);
	}

	public static void PurgeAgendaMedia(List<AgendaMedia> agendaMediaList)
	{
		for (AgendaMedia m : agendaMediaList) {
			DatabaseManager.getInstance().deleteMediaFromAgenda(m);
		}
	}

	public static void PurgeAgendaCategory(List<AgendaCategory> agendaCategory)
	{
		for (AgendaCategory cat : agendaCategory) {
			DatabaseManager.getInstance().deleteCategoryFromAgenda(cat);
		}
	}

	/**
	 * Removes a media item fully: both files on disk, then the file and thumbnail rows, then the
	 * media-category links, and finally the media row. A null media does nothing.
	 */
	public static void PurgeMedia(Media media)
	{
		if(media != null)
		{
			PurgeMediaFiles(media, (Boolean) true);

			if(media.getFile() != null)
			{
				DatabaseManager.getInstance().deleteFile(media.getFile());
			}

			if(media.getThumbFile() != null)
			{
				DatabaseManager.getInstance().deleteFile(media.getThumbFile());
			}

			DatabaseManager.getInstance().deleteMediaCategories(media);
			DatabaseManager.getInstance().deleteMedia(media);
		}
	}

	/**
	 * Clears the category's selection flag and deletes only the main files, not the thumbnails, of
	 * its media whose file exists; the media rows stay. With recurse set, it repeats for each
	 * subcategory depth-first, so the whole subtree is walked.
	 */
	public static void PurgeMediaFromCategory(Category category, Activity a, Boolean recurse)
	{
		//We remove the selection flag of a category while deleting it's media.
		category.setUserSelectedCategory(false);
		DatabaseManager.getInstance().updateCategory(category);

		List<Media> currentMediaList = new ArrayList<>();

		for(Media m : DatabaseManager.getInstance().getMedia(category.getId()))
		{
			if(Utility.DoesFileExist(m.getFile(), a))
			{
				Utility.PurgeMediaFiles(m, false);
			}
		}

		if(recurse)
		{
			List<Category> subs = DatabaseManager.getInstance().getSubCategories(category.getId());

			for(Category c : subs)
			{
				Utility.PurgeMediaFromCategory(c, a, recurse);
			}
		}
	}

	/**
	 * thumb must not be null: the comparison unboxes it, and a null Boolean throws.
	 */
	public static void PurgeMediaFiles(Media media, Boolean thumb){
		if(media != null){
			Utility.PurgeFile(media.getFile());
			if(thumb == true){
				Utility.PurgeFile(media.getThumbFile());
			}
		}
	}

	/**
	 * For a record whose extension contains "pdf", the file named by its file name is only marked
	 * for deletion when the VM exits; any other extension deletes the "key.ext" file at once. A
	 * null record or one with no extension is ignored.
	 */
	public static void PurgeFileOnExit(FileRecord file)
	{
		if (file != null && file.getExt() != null) {

			Context c = AppDataRoom.getInstance().getApplicationContext();
			if (file.getExt().toLowerCase().contains("pdf")) {
				try {
					File f = new File(String.format("%s/%s", StorageHelper.getStorageDir(c), file.getFileName()));
					f.deleteOnExit();
				} catch (Exception e) {
					try {
						File ff = new File(String.format("%s/%s", StorageHelper.getStorageDir(c), file.getFileName()));
						File f = new File(String.format("%s/%s", StorageHelper.getStorageDir(c).getPath(), ff.getName()));
						if (f.exists() == true) {
							f.deleteOnExit();
						}
					} catch (Exception e1) {
						Log.i(TAG, "hi");
					}
				}
			} else {
				String fileKey = String.format("%s.%s", file.getKey(), file.getExt());
				new File(StorageHelper.getStorageDir(c), fileKey).delete();
			}
		}
	}

	/**
	 * Deletes the on-disk copy using the same naming rule as DoesFileExist(FileRecord): with no
	 * extension, the record's file name under the storage directory; otherwise "key.ext". The
	 * result of delete is not checked, so a missing file passes silently, and the database row is
	 * left for the caller to remove.
	 */
	public static void PurgeFile(FileRecord file)
	{
		if (file != null)
		{
			Context c = AppDataRoom.getInstance().getApplicationContext();
			if(file.getExt() == null)
			{
				try
				{
					File f = new File(String.format("%s/%s", StorageHelper.getStorageDir(c), file.getFileName()));
					Log.i("Delete", "Data deleted" + f.getPath());
					f.delete();
				}
				catch (Exception e)
				{
					try
					{
						File ff = new File(String.format("%s/%s", StorageHelper.getStorageDir(c), file.getFileName()));
						File f = new File(String.format("%s/%s", StorageHelper.getStorageDir(c).getPath(), ff.getName()));
						if (f.exists() == true) {
							Log.i("Delete", "Data deleted" + f.getPath());
							f.delete();
						}
					}
					catch (Exception ex)
					{
						Log.i(TAG, "hi");
					}
				}
			}
			else
			{
				String fileKey = String.format("%s.%s", file.getKey(), file.getExt());

				File f = new File(StorageHelper.getStorageDir(c), fileKey);
				Log.i("Delete", "Data deleted" + f.getPath());
				f.delete();
			}
		}
	}

	/**
	 * Returns the JSON object's values ordered by their keys as strings, because TreeMap sorts
	 * lexicographically: {"2":"b","10":"a","1":"c"} gives ["c","a","b"] since "10" sorts before
	 * "2". Invalid JSON throws JSONException to the caller.
	 */
	public static String[] jsonToArray(String formFieldJson)
			throws JSONException {
		Map<String, String> arrangedMap = new HashMap<>();
		JSONObject jsonObject = new JSONObject(formFieldJson);
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			arrangedMap.put(key, jsonObject.getString(key));
		}

		NavigableMap<String, String> sortedMap = new TreeMap<>(arrangedMap);

		List<String> items = new ArrayList<>();
		for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
			items.add(entry.getValue());
		}

		return items.toArray(new String[items.size()]);
	}
	/**
	 * Same key ordering for an existing map; null values become "" so the list keeps one entry per
	 * key.
	 */
	public static ArrayList<String> jsonToArrayList(Map<String, String> arrangedMap) {

		NavigableMap<String, String> sortedMap = new TreeMap<>(arrangedMap);

		ArrayList<String> items = new ArrayList<>();
		for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
			if (entry.getValue() != null)
				items.add(entry.getValue());
			else
				items.add("");
		}

		return items;
	}

	public static void PurgeConvention(Convention convention)
	{
		DatabaseManager.getInstance().deleteConvention(convention);
	}
	/**
	 * Deletes each response before the lead that owns it.
	 */
	public static void PurgeLeads(Lead l)
	{
		for(LeadResponse r : l.getLeadResponses()){
			DatabaseManager.getInstance().deleteLeadResponse(r);
		}
		DatabaseManager.getInstance().deleteLead(l);
	}

	/**
	 * Applies a colour filter to the button's background drawable. In this 4x5 matrix the first
	 * four columns of the red, green and blue rows are zero, so each output colour channel is its
	 * fifth-column constant whatever the source pixel, while the alpha row scales the source
	 * alpha; only the drawable's transparency pattern survives.
	 */
	public static void TintButtonBackgroundImage(Button button, String color)
	{


		int gcolor = hexToColor(color);

		float[] mat =
				new float[]
						{
								0, 0, 0, 0, (gcolor & 0x00FF0000) / 65535,
								0, 0, 0, 0, (gcolor & 0x0000FF00)/255,
								0, 0, 0, 0, (gcolor & 0x000000FF),
								0,0,0,0.5882353F,0
						};

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(mat);
		button.getBackground().setColorFilter(filter);
	}

	/**
	 * Same constant-colour matrix, set on the image view's own filter rather than on a background.
	 */
	public static void TintImageView(ImageView button, String color)
	{
		int gcolor = hexToColor(color);

		float[] mat =
				new float[]
						{
								0, 0, 0, 0, (gcolor & 0x00FF0000) / 65535,
								0, 0, 0, 0, (gcolor & 0x0000FF00)/255,
								0, 0, 0, 0, (gcolor & 0x000000FF),
								0,0,0,0.5882353F,0
						};

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(mat);
		button.setColorFilter(filter);
	}

	/**
	 * Returns the text after the last dot, so "a.tar.gz" gives "gz". A dot at index 0 does not
	 * count, so ".nomedia" gives "", and "name." also gives "".
	 */
	public static String GetExtension(String fileName){
		String extension = "";

		int i = fileName.lastIndexOf('.');
		if (i > 0) {
			extension = fileName.substring(i+1);
		}

		return extension;
	}

	/**
	 * Reads an asset into a string. The buffer is sized by available() and filled by a single read
	 * call, and the bytes are decoded with the platform default charset. Errors are logged and
	 * yield "".
	 */
	public static String GetContentsOfAssetsFile(String fileName)
	{
		String ret = "";

		try
		{
			InputStream is = AppDataRoom.getInstance().getAssets().open(fileName);

			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);

			// Convert the buffer into a string.
			ret = new String(buffer);
		}
		catch (FileNotFoundException e)
		{
			Log.e(TAG, "Exception encountered", e);
		}
		catch (IOException e)
		{
			Log.e(TAG, "Exception encountered", e);
		}

		return ret;
	}

	/**
	 * Returns false when there is no active network.
	 */
	public static boolean isConnected(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork= connectivityManager.getActiveNetworkInfo();
		boolean isConnected =activeNetwork != null &&
				activeNetwork.isConnected();
		return isConnected;
	}

	/**
	 * True when the active network is of mobile type, whether or not it has finished connecting;
	 * false when there is no active network.
	 */
	public static boolean isOnCellular(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork= connectivityManager.getActiveNetworkInfo();
		boolean isConnectedOrConnecting = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * Null when no account is selected.
	 */
	public static ContentGroup GetCurrentContentGroup()
	{
		Session s = DatabaseManager.getInstance().getSession();
		return s.getSelectedAccount() != null ? s.getSelectedAccount().getSelectedContentGroup() : null;
	}

	/**
	 * Cuts the text at the first "[" and keeps what comes before it, trailing spaces included, so
	 * "Booth [12]" gives "Booth ". Text without "[" comes back unchanged.
	 */
	public static String trimTextInSquareBrackets(String textTrimmed){

		String textToTrim = "[";
		if(textTrimmed.indexOf(textToTrim) != -1) {
			textTrimmed = textTrimmed.substring(0, (textTrimmed.indexOf("[")));
		}
		return textTrimmed;
	}
	/**
	 * Collects a category's ancestors by following parent_id until a category whose parent_id is
	 * 0. Parents are pushed child-first, so the root ends up on top: for 7 -> 3 -> 1 (root) with
	 * includeSelfInStack, the pushes are 7, 3, 1 and the first pop returns 1. If getCategory
	 * returns null for a parent, that null is pushed and ends the walk.
	 */
	public static Stack<Category> createCategoryParentStack(int categoryId, Boolean includeSelfInStack)
	{
		Category currentCategory = DatabaseManager.getInstance().getCategory(categoryId);
		Stack<Category> parentStack = new Stack<>();

		if (includeSelfInStack)
			parentStack.push(currentCategory);
		while (currentCategory != null && currentCategory.getParent_id() != 0)
		{
			currentCategory = DatabaseManager.getInstance().getCategory(currentCategory.getParent_id());
			parentStack.push(currentCategory);
		}

		return parentStack;
	}

	/**
	 * Fixes the activity at its present orientation, reverse variants included. Landscape counts
	 * as normal at rotation 0 or 90 and as reversed otherwise; portrait counts as normal at 0 or
	 * 270 and as reversed otherwise. An undefined orientation falls back to plain landscape.
	 */
	public static void lockOrientation(Activity activity){
		int currentRotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay()
				.getRotation();
		int currentOrientation = activity.getResources().getConfiguration().orientation;
		int orientation;

		switch (currentOrientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_90) {
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else {
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_270) {
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else {
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				}
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
		}

		activity.setRequestedOrientation(orientation);
	}

	/**
	 * Hands orientation back to the system, undoing lockOrientation.
	 */
	public static void resetOrientation(Activity activity){
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Shows a message with an OK button. Only pressing OK stores the message as a Crash record, so
	 * dismissing the dialog any other way records nothing.
	 */
	public static void displaySupportMessage(Context context, String mesageTitle, String messagebody){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(mesageTitle);
		builder.setMessage(messagebody);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Crash c = new Crash();
				c.setDescription(messagebody);
				DatabaseManager.getInstance().addCrash(c);
			}
		});
		builder.show();
	}

	public static void displayAlertMessage(Context context, String mesageTitle, String messagebody){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(mesageTitle);
		builder.setMessage(messagebody);
		builder.setPositiveButton("Ok", null);
		builder.show();
	}

	/**
	 * Recursively moves a file tree into targetPath: directories are recreated under the target,
	 * and regular files go through changeStorage, which deletes each source after copying it.
	 * Files whose lower-cased name contains "adr.txt" are skipped and stay where they are, and the
	 * source directories are not removed.
	 */
	public static void traverseFileDir(Context context, File file, String targetPath){
		if(file !=null){
			File destFile = new File(targetPath+"/"+file.getName());
			if(file.isDirectory()){
				destFile.mkdir();
				Log.i(TAG, "DBG: traverseFilesdDir : "+destFile.getAbsolutePath());
				if(file.listFiles()!=null){
					File[] f = file.listFiles();
					for(File files: f){
						traverseFileDir(context, files, destFile.getAbsolutePath());
					}
				}
			}
			else if(! file.getName().toLowerCase().contains("adr.txt")){
				changeStorage(context, file.getAbsolutePath() , destFile.getAbsolutePath());
			}
		}


	}

	/**
	 * Copies sourcePath to destPath in 1 KB chunks and deletes the source only after both streams
	 * have closed without error, so a failed copy keeps the source. On failure an "ERROR" toast is
	 * shown, which needs a thread with a Looper, and a partial destination file can remain. The
	 * finally block closes only the streams that the success path did not already close and set to
	 * null.
	 */
	public static void changeStorage(Context context, String sourcePath, String destPath){
		InputStream in = null;
		OutputStream out = null;
		try {

			in = new FileInputStream(sourcePath);
			out = new FileOutputStream(destPath);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;

			// write the output file
			out.flush();
			out.close();
			out = null;

			Log.i(TAG, "DBG file loc: "+destPath);

			// delete the original file
			new File(sourcePath).delete();
		}

		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "ERROR", Toast.LENGTH_LONG).show();
		}  finally {
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sums sizes breadth-first using a queue of directories. A null or missing file gives 0 and a
	 * plain file gives its length. Inside a tree, the length of every entry is added, including
	 * subdirectory entries themselves, whose File.length is platform-defined.
	 */
	public static long getFileSize(final File file) {
		long size = 0;

		if (file == null || !file.exists())
			return 0;
		else if (!file.isDirectory())
			return file.length();

		final List<File> dirs = new LinkedList<File>();
		dirs.add(file);
		while (!dirs.isEmpty()) {
			final File dir = dirs.remove(0);
			if (!dir.exists())
				continue;
			final File[] files = dir.listFiles();
			if (files == null || files.length == 0)
				continue;
			for (final File child : files) {
				size += child.length();
				if (child.isDirectory()) {
					dirs.add(child);
				}
			}
		}

		return size;
	}

	/**
	 * Deletes a storage-relative path. Paths containing "pdf" anywhere, not only as the extension,
	 * are deleted only when they exist; other paths are deleted unconditionally, and a missing
	 * file passes silently.
	 */
	public static void PurgeFilePath(String filePath)
	{
		Context c = AppDataRoom.getInstance().getApplicationContext();
		String dirPath = StorageHelper.getStorageDir(c).getPath();

		if (filePath.contains("pdf"))
		{
			try {
				String path1 = String.format("%s/%s", dirPath, filePath);
				File f1 = new File(path1);
				if ( f1.exists()) {
					f1.delete();
				}
			}
			catch(Exception e) {
				try {
					File ff = new File(filePath);
					String path = String.format("%s/%s", StorageHelper.getStorageDir(c).getPath(), filePath);
					File f = new File(path);
					if (f.exists() == true) {
						f.delete();
					}
				} catch (Exception ex) {
					Log.i(TAG, "hi");
				}
			}
		}
		else
		{
			String path = String.format("%s/%s", dirPath, filePath);
			new File(path).delete();
		}
	}

	/**
	 * Reads a whole file into memory in 1 KB chunks; a missing file throws FileNotFoundException
	 * to the caller.
	 */
	public static byte[] convert(String file) throws IOException
	{
		InputStream is = new FileInputStream(file);
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int l;
		while ((l = is.read(buffer)) != -1)
		{
			bos.write(buffer, 0, l);
		}

		return bos.toByteArray();
	}

	/**
	 * Returns the image re-encoded as JPEG at quality 60 after scaling it to exactly 750x750, so
	 * non-square images are stretched; the original bitmap is recycled afterwards. A missing file
	 * yields an empty array.
	 */
	public static byte[] FileToBiteArray(File file)
	{
		Bitmap b = null;

		if (file.exists())
		{

			String pathImage = file.getPath();

			try
			{
				b = BitmapFactory.decodeFile(pathImage);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			java.io.ByteArrayOutputStream byteArrayOutputStream = new java.io.ByteArrayOutputStream();

			//resize
			Bitmap bitmapResized = Bitmap.createScaledBitmap(b, 750, 750, false);
			bitmapResized.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);

			byte[] byteArray = byteArrayOutputStream.toByteArray();
			b.recycle();
			return byteArray;
		}

		return new byte[0];
	}

	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap FileToBitmap(File file)
	{
		Bitmap b = null;

		if (file.exists())
		{
			String pathImage = file.getPath();

			try
			{
				b = BitmapFactory.decodeFile(pathImage);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return b;
	}

	/**
	 * A random version-4 UUID in its 36-character text form.
	 */
	public static String generateAgendaGuid()
	{
		return UUID.randomUUID().toString();

	}

	/**
	 * Wraps an index into the colour array, so 7 with five colours gives 2. The array must not be
	 * empty, or the remainder divides by zero.
	 */
	public static int getIndexForCategoryColors(int currentIndex, Activity a)
	{
		return currentIndex % Arrays.asList(a.getResources().getStringArray(R.array.categoryColors)).size();
	}

	/**
	 * Same wrap over the text-colour array.
	 */
	public static int getIndexForCategoryTextColors(int currentIndex, Activity a)
	{
		return currentIndex % Arrays.asList(a.getResources().getStringArray(R.array.categoryTextColors)).size();
	}

	/**
	 * Unrounded pixels: 10 dp at density 3.0 gives 30.0.
	 */
	public static float pxFromDp(final Context c, final float dp)
	{
		return dp * c.getResources().getDisplayMetrics().density;
	}

	/**
	 * Gives the same value as pxFromDp, computed from densityDpi/160: at 480 dpi the factor is
	 * 3.0.
	 */
	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * Returns the width in dp, not pixels: 1080 px at density 3.0 gives 360.
	 */
	public static float getScreenWidth(Context context){
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		float screenWidthInDp = d.widthPixels / d.density;
		return screenWidthInDp;
	}

	/**
	 * Sets FIRSTRUN_POPUP back to true so that showLoginReminder shows its dialog again; commit
	 * writes synchronously.
	 */
	public static void doLoginResetPreference(Activity activity){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		prefs.edit().putBoolean("FIRSTRUN_POPUP", Boolean.valueOf(true)).commit();
	}

	/**
	 * Rebuilds both static maps from the installed ACTION_SEND text targets. Labels containing
	 * "whatsapp", "out" or "messages" go into the maps; other labels containing "mail" only update
	 * emailIntentPackageName and emailIntentName, and the last such target wins. The returned map
	 * is the static field itself, so a later call clears and refills a map the caller may still
	 * hold.
	 */
	public static HashMap<String,String> checkFollowUpOptions(final Context context){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		List<ResolveInfo> shareApps = context.getPackageManager().queryIntentActivities(sharingIntent, 0);
		followUpIntentLabels.clear();
		followUpIntentOptions.clear();
		for (ResolveInfo target : shareApps) {
			if (target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("whatsapp") ||
					target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("out") ||
					target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("messages")) {
				followUpIntentOptions.put(target.activityInfo.packageName, target.activityInfo.name);
				followUpIntentLabels.put(target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase(), target.activityInfo.packageName);
			} else if (target.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().contains("mail")) {
				emailIntentPackageName = target.activityInfo.packageName;
				emailIntentName = target.activityInfo.name;
			}
		}

		return followUpIntentLabels;
	}

	/**
	 * Shows the reminder only when the string resource is non-empty and FIRSTRUN_POPUP is true,
	 * which it is when never set. The flag is cleared right after showing, so the reminder stays
	 * hidden until doLoginResetPreference sets it again.
	 */
	public static void showLoginReminder(Activity activity){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		boolean firstRun = prefs.getBoolean("FIRSTRUN_POPUP", true);
		String text = activity.getResources().getString(R.string.loginReminderText);

		if(!text.equals("") && firstRun) {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(text);
			builder.setCancelable(true);
			builder.create().show();
		//save firstRun
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("FIRSTRUN_POPUP", false);
			editor.commit();
		}
	}

	/**
	 * Converts dp to whole pixels by truncation: 10.5 dp at density 1.5 is 15.75 and becomes 15.
	 */
	public static int dpToPx(Context context, float dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Decodes the image file, scales it to 1024x768 whatever its aspect ratio, and blurs it with
	 * RenderScript's intrinsic Gaussian blur into a new ARGB_8888 bitmap of that size. The radius
	 * is clamped into the range the intrinsic accepts: zero or below becomes 0.1, and anything
	 * above 25 becomes 25, so 30 blurs as 25. The RenderScript context is destroyed once the
	 * result has been copied out.
	 */
	public static Bitmap blurImage (Context context, File bitmap, float radius) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		String profileImage = String.valueOf(bitmap);

		Bitmap bitmapProfileImage = BitmapFactory.decodeFile(profileImage, options);
		Bitmap originalImage = Bitmap.createScaledBitmap(bitmapProfileImage,1024,768,true);

		//Radius for Gaussian Blur, this value must be between 0 and 25.0f
		if (radius <= 0)
		{
			radius = 0.1f;
		}
		else if (radius > 25.0f)
		{
			radius = 25.0f;
		}
		//create an empty bitmap to carry the filter result
		Bitmap outputBitmap = Bitmap.createBitmap(originalImage.getWidth(),originalImage.getHeight(), Bitmap.Config.ARGB_8888);
		RenderScript renderScript = RenderScript.create(context);
		Allocation tmpIn = Allocation.createFromBitmap(renderScript, originalImage);
		Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

		// Intrinsic Gaussian blur filter
		ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		theIntrinsic.setInput(tmpIn);
		theIntrinsic.setRadius(radius);
		theIntrinsic.forEach(tmpOut);
		tmpOut.copyTo(outputBitmap);
		renderScript.destroy();

		return outputBitmap;
	}

	/**
	 * Formats with grouping and at most one decimal. digitGroups is the largest power of 1024 not
	 * above the size, so 1536 gives 1 and "1.5 KB", and 2048 gives "2 KB". Zero or negative sizes
	 * give "0".
	 */
	public static String formatSize(long size) {
		if(size <= 0) return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
		return  new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Deletes the main file of every stored media item from disk, leaving thumbnails and rows in
	 * place, then asks SingletonSyncHelper to fetch content.
	 */
	public static void repairMediaFiles(){
		List<Media> mediaList = DatabaseManager.getInstance().getMedia();
		for(Media m : mediaList){
			PurgeFile(m.getFile());
		}
		SingletonSyncHelper.getInstance().FetchContent();
	}

	/**
	 * Substring test on the whole name, so "report.pdf.txt" counts as media, and ".xls" also
	 * covers ".xlsx".
	 */
	public static boolean isNotMedia(String fName){
		return (
			!fName.contains(".pdf") &&
			!fName.contains(".png") &&
			!fName.contains(".mp4") &&
			!fName.contains(".mov") &&
			!fName.contains(".xls") &&
			!fName.contains(".jpg") &&
			!fName.contains(".png")
		);
	}

	public static void hideKeyboardFrom(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Toggles with SHOW_FORCED, so calling it while the keyboard is already up hides it.
	 */
	public static void showKeyboard(Context context) {
		((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).
				toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Logs the user out and starts over: the session is marked logged out and saved, the cached
	 * DatabaseManager instance is dropped, and then the database file is deleted. The toast is
	 * posted to the UI thread. The next screen is IntroActivity, started without history, when
	 * R.bool.introScreen is set, and AuthenticationActivity otherwise; both use CLEAR_TOP.
	 */
	public static void resetLogin(final Activity a, String title, String message){
		Session s = DatabaseManager.getInstance().getSession();

		s.setLoggedIn(false);

		DatabaseManager.getInstance().updateSession(s);

		DatabaseManager.setIntanceNull();

		a.deleteDatabase("moduscommunicateDB.sqlite");

		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(a, "Trouble authenticating, please try again.", Toast.LENGTH_LONG).show();
			}
		});
		if(a.getResources().getBoolean(R.bool.introScreen)) {
			Intent reApply = new Intent(a, IntroActivity.class);
			reApply.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			reApply.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			a.startActivity(reApply);
		} else {
			Intent reApply = new Intent(a, AuthenticationActivity.class);
			reApply.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			a.startActivity(reApply);
		}
	}

	/**
	 * Same instance drop and file deletion as in resetLogin, with errors printed.
	 */
	public static void deleteDatabase(Activity activity){
		try {
			DatabaseManager.setIntanceNull();
			activity.deleteDatabase("moduscommunicateDB.sqlite");
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Turns leads into list rows. leadResponses is a one-element list wrapping the response
	 * collection, so its size is 1 and every lead gets a row. The text is the name, else the
	 * email, else the GUID string. The icon is check for leads sent to the server and deletesoft
	 * otherwise, and id is always 0, leaving guid to identify the row.
	 */
	public static ArrayList<CategoryListItem> mapCategoryListItems(List<Lead> leads, Activity activity) {
		ArrayList<CategoryListItem> listItems = new ArrayList<>();
		for (Lead lead: leads){
			List<?> leadResponses = lead.getLeadResponses() instanceof List ? Collections.singletonList(lead.getLeadResponses()) : Collections.singletonList(lead.getLeadResponses());
			CategoryListItem listItem = new CategoryListItem();
			if (leadResponses.size() > 0){
				if (lead.getName() != null && !lead.getName().isEmpty()){
					listItem.text = lead.getName();
				}else if (lead.getEmail() != null && !lead.getEmail().isEmpty()){
					listItem.text = lead.getEmail();
				}
				else {
					listItem.text = lead.getGuid().toString();
				}

				if (lead.isSentServer()){
					listItem.drawable = ContextCompat.getDrawable(activity, R.drawable.check);
				}else {
					listItem.drawable = ContextCompat.getDrawable(activity, R.drawable.deletesoft);
				}
				listItem.id = 0;
				listItem.guid = lead.getGuid();
				listItems.add(listItem);
			}
		}
		return listItems;
	}

	/**
	 * Parses an "EEE, dd MMM yyyy HH:mm:ss Z" string and returns it as "MMMM dd", the month name
	 * and a two-digit day, or "Today" when the parsed moment falls on the current local day. Day
	 * and month names are read in the default locale, so English names fail to parse on a device
	 * set to another language. A parse failure or null input gives "".
	 */
	public static String formatDateToMonthAndDay(String date) {
		SimpleDateFormat old_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.getDefault());
		SimpleDateFormat new_date_format = new SimpleDateFormat("MMMM dd", Locale.getDefault());
		Date parsedDate;
		String result = "";
		if(date != null) {
			try {
				parsedDate = old_format.parse(date);
				result = new_date_format.format(parsedDate);
				if (DateUtils.isToday(old_format.getCalendar().getTime().getTime())) {
					result = "Today";
				}
			} catch (ParseException e) {
				e.printStackTrace();
				result = "";
			}
			return result;
		}else {
			return "";
		}
	}
		
	/**
	 * Sorts the list in place, newest sentOn first, and returns the same list. A pair in which
	 * either date fails to parse compares as equal.
	 */
	public static List<com.valnotix.adr.db.models.Notification> sortNotificationsByDate(List<com.valnotix.adr.db.models.Notification> notificationList){
		final SimpleDateFormat old_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.getDefault());
		Collections.sort(notificationList, (o1, o2) -> {
			Date d1 = null, d2 = null;
			try {
				d1 = old_format.parse(o1.getSentOn());
				d2 = old_format.parse(o2.getSentOn());
				return d2.compareTo(d1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return 0;
		});
		return notificationList;
	}

	/**
	 * Reads the timestamp as UTC and prints it in the device's zone as "h:mm aa", so a time of
	 * 14:30:00 prints as "4:30 PM" at UTC+2. DateFormat.parse need not consume the whole string,
	 * so a trailing zone such as " +0000" is ignored rather than rejected. Null or unparsable
	 * input gives "".
	 */
	public static String formatDateToTime(String date) {
		SimpleDateFormat old_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.getDefault());
		old_format.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat new_date_format = new SimpleDateFormat("h:mm aa", Locale.getDefault());
		new_date_format.setTimeZone(TimeZone.getDefault());
		Date parsedDate;
		String result = "";
		if(date != null) {
			try {
				parsedDate = old_format.parse(date);
				result = new_date_format.format(parsedDate);
			} catch (ParseException e) {
				e.printStackTrace();
				result = "";
			}
			return result;
		}else {
			return "";
		}
	}

	/**
	 * Parses both strings with the zoned pattern and compares day of year and year in the device's
	 * default zone, so two moments on the same UTC day can still count as different days. Null or
	 * unparsable input gives false.
	 */
	public static boolean isSameDay(String date1, String date2) {
		SimpleDateFormat oldFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.getDefault());
		if(date1 != null && date2 != null) {
			try {
				Date datePart1 = oldFormat.parse(date1);
				Date datepart2 = oldFormat.parse(date2);
				Calendar calendar1 = Calendar.getInstance();
				Calendar calendar2 = Calendar.getInstance();
				calendar1.setTime(datePart1);
				calendar2.setTime(datepart2);
				return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) &&
						calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		}else {
			return false;
		}
	}

	public static HashMap<?, ?> GetOCRCountryHashMap(Activity activity)
	{
		String[] country = {
				"US","United States",
				"AF","Afghanistan",
				"AL","Albania",
				"DZ","Algeria",
				"AS","American Samoa",
				"AD","Andorra",
				"AO","Angola",
				"AI","Anguilla",
				"AQ","Antarctica",
				"AG","Antigua and Barbuda",
				"AR","Argentina",
				"AM","Armenia",
				"AW","Aruba",
				"AU","Australia",
				"AT","Austria",
				"AZ","Azerbaijan",
				"BS","Bahamas",
				"BH","Bahrain",
				"BD","Bangladesh",
				"BB","Barbados",
				"BY","Belarus",
				"BE","Belgium",
				"BZ","Belize",
				"BJ","Benin",
				"BM","Bermuda",
				"BT","Bhutan",
				"BO","Bolivia",
				"BA","Bosnia and Herzegovina",
				"BW","Botswana",
				"BV","Bouvet Island",
				"BR","Brazil",
				"IO","British Indian Ocean Territory",
				"BN","Brunei",
				"BG","Bulgaria",
				"BF","Burkina Faso",
				"BI","Burundi",
				"KH","Cambodia",
				"CM","Cameroon",
				"CA","Canada",
				"CV","Cape Verde",
				"KY","Cayman Islands",
				"CF","Central African Republic",
				"TD","Chad",
				"CL","Chile",
				"CN","China",
				"CX","Christmas Island",
				"CC","Cocos &#40;Keeling&#41; Islands",
				"CO","Colombia",
				"KM","Comoros",
				"CH","Confederatio Helvetica (Switzerland)",
				"CG","Congo",
				"CK","Cook Islands",
				"CR","Costa Rica",
				"CI","Cote d&#;Ivoire",
				"HR","Croatia &#40;Hrvatska&#41;",
				"CU","Cuba",
				"CY","Cyprus",
				"CZ","Czech Republic",
				"CD","Congo &#40;DRC&#41;",
				"DK","Denmark",
				"DJ","Djibouti",
				"DM","Dominica",
				"DO","Dominican Republic",
				"TP","East Timor",
				"EC","Ecuador",
				"EG","Egypt",
				"SV","El Salvador",
				"GQ","Equatorial Guinea",
				"ER","Eritrea",
				"EE","Estonia",
				"ET","Ethiopia",
				"FK","Falkland Islands &#40;Islas Malvinas&#41;",
				"FO","Faroe Islands",
				"FJ","Fiji Islands",
				"FI","Finland",
				"FR","France",
				"GF","French Guiana",
				"PF","French Polynesia",
				"TF","French Southern and Antarctic Lands",
				"GA","Gabon",
				"GM","Gambia",
				"GE","Georgia",
				"DE","Germany",
				"GH","Ghana",
				"GI","Gibraltar",
				"GR","Greece",
				"GL","Greenland",
				"GD","Grenada",
				"GP","Guadeloupe",
				"GU","Guam",
				"GT","Guatemala",
				"GN","Guinea",
				"GW","Guinea-Bissau",
				"GY","Guyana",
				"HT","Haiti",
				"HM","Heard Island and McDonald Islands",
				"HN","Honduras",
				"HK","Hong Kong SAR",
				"HU","Hungary",
				"IS","Iceland",
				"IN","India",
				"ID","Indonesia",
				"IR","Iran",
				"IQ","Iraq",
				"IE","Ireland",
				"IL","Israel",
				"IT","Italy",
				"JM","Jamaica",
				"JP","Japan",
				"JO","Jordan",
				"KZ","Kazakhstan",
				"KE","Kenya",
				"KI","Kiribati",
				"KR","Korea",
				"KW","Kuwait",
				"KG","Kyrgyzstan",
				"LA","Laos",
				"LV","Latvia",
				"LB","Lebanon",
				"LS","Lesotho",
				"LR","Liberia",
				"LY","Libya",
				"LI","Liechtenstein",
				"LT","Lithuania",
				"LU","Luxembourg",
				"MO","Macao SAR",
				"MK","Macedonia, Former Yugoslav Republic of",
				"MG","Madagascar",
				"MW","Malawi",
				"MY","Malaysia",
				"MV","Maldives",
				"ML","Mali",
				"MT","Malta",
				"MH","Marshall Islands",
				"MQ","Martinique",
				"MR","Mauritania",
				"MU","Mauritius",
				"YT","Mayotte",
				"MX","Mexico",
				"FM","Micronesia",
				"MD","Moldova",
				"MC","Monaco",
				"MN","Mongolia",
				"MS","Montserrat",
				"MA","Morocco",
				"MZ","Mozambique",
				"MM","Myanmar",
				"NA","Namibia",
				"NR","Nauru",
				"NP","Nepal",
				"NL","Netherlands",
				"AN","Netherlands Antilles",
				"NC","New Caledonia",
				"NZ","New Zealand",
				"NI","Nicaragua",
				"NE","Niger",
				"NG","Nigeria",
				"NU","Niue",
				"NF","Norfolk Island",
				"KP","North Korea",
				"MP","Northern Mariana Islands",
				"NO","Norway",
				"OM","Oman",
				"PK","Pakistan",
				"PW","Palau",
				"PA","Panama",
				"PG","Papua New Guinea",
				"PY","Paraguay",
				"PE","Peru",
				"PH","Philippines",
				"PN","Pitcairn Islands",
				"PL","Poland",
				"PT","Portugal",
				"PR","Puerto Rico",
				"QA","Qatar",
				"RE","Reunion",
				"RO","Romania",
				"RU","Russia",
				"RW","Rwanda",
				"WS","Samoa",
				"SM","San Marino",
				"ST","Sao Tome and Principe",
				"SA","Saudi Arabia",
				"SN","Senegal",
				"YU","Serbia and Montenegro",
				"SC","Seychelles",
				"SL","Sierra Leone",
				"SG","Singapore",
				"SK","Slovakia",
				"SI","Slovenia",
				"SB","Solomon Islands",
				"SO","Somalia",
				"ZA","South Africa",
				"GS","South Georgia and the South Sandwich Islands",
				"ES","Spain",
				"LK","Sri Lanka",
				"SH","St. Helena",
				"KN","St. Kitts and Nevis",
				"LC","St. Lucia",
				"PM","St. Pierre and Miquelon",
				"VC","St. Vincent and the Grenadines",
				"SD","Sudan",
				"SR","Suriname",
				"SJ","Svalbard and Jan Mayen",
				"SZ","Swaziland",
				"SE","Sweden",
				"CH","Switzerland",
				"SY","Syria",
				"TW","Taiwan",
				"TJ","Tajikistan",
				"TZ","Tanzania",
				"TH","Thailand",
				"TG","Togo",
				"TK","Tokelau",
				"TO","Tonga",
				"TT","Trinidad and Tobago",
				"TN","Tunisia",
				"TR","Turkey",
				"TM","Turkmenistan",
				"TC","Turks and Caicos Islands",
				"TV","Tuvalu",
				"UG","Uganda",
				"UA","Ukraine",
				"AE","United Arab Emirates",
				"UK","United Kingdom",
				"US","United States",
				"UM","United States Minor Outlying Islands",
				"UY","Uruguay",
				"UZ","Uzbekistan",
				"VU","Vanuatu",
				"VA","Vatican City",
				"VE","Venezuela",
				"VN","Viet Nam",
				"VG","Virgin Islands &#40;British&#41;",
				"VI","Virgin Islands",
				"WF","Wallis and Futuna",
				"YE","Yemen",
				"ZM","Zambia",
				"ZW","Zimbabwe"
		};

		// Builds a code-to-name map from the flat pairs. Repeated codes keep their later pair, so
		// "CH" maps to "Switzerland" and "US" stays "United States".
		HashMap<Object, Object> map = new HashMap<>();
		// i++ together with i = i+1 advances two entries per pass, so i always points at a code
		// and i+1 at its name; this relies on the array having an even length.
		for (int i = 0; country.length > i; i++) {
			map.put(country[i], country[i + 1]);
			i = i+1;
		}

		// The filled map is swapped for an empty one when no account is selected or the
		// useCountryCodeAbbreviations setting is off.
		if (DatabaseManager.getInstance().getSession().getSelectedAccount() == null || SettingsManager.Companion.boolForKey(SettingsManager.Keys.useCountryCodeAbbreviations) == false) //check for any override
			map = new HashMap<>();

		return map;
	}

	/**
	 * Returns the first stored language whose code equals the device's language code exactly, such
	 * as "en"; a stored code like "en-US" never matches, and null means there was no match.
	 */
	public static Language findBestLanguagedForSelection() {
		List<Language> languages = DatabaseManager.getInstance().getLanguages();
		LinkedList<String> arrayDownloadedKeys = new LinkedList<>();
		String deviceLanguage = Locale.getDefault().getLanguage();
		for (Iterator<Language> it = languages.iterator(); it.hasNext();) {
			Language lang = it.next();
			if (lang.getCode().equals(deviceLanguage)) {
				return lang;
			}
		}
		return null;
	}

	/**
	 * When enableGlobalAlias is on, returns a new list of the items that pass
	 * isMediaAvailableForAlias; otherwise it returns the same list instance, so changes to the
	 * result also affect the input.
	 */
	public static List<Media> filterMediaByCurrentAlias(List<Media> mediaList){
		if(SettingsManager.Companion.boolForKey(SettingsManager.Keys.enableGlobalAlias)) {
			return mediaList.stream().filter(Media::isMediaAvailableForAlias).collect(Collectors.toList());
		}else {
			return mediaList;
		}
	}

	public static List<String> extractValidMimeTypes (String [] allowedMediaType ){
		List<String> mimeTypes = new ArrayList<>();
		List<String> acceptedAllowedTypes;

		if (allowedMediaType.length == 1 && allowedMediaType[0].contains(",")) {
			acceptedAllowedTypes = Arrays.asList(allowedMediaType[0].split(","));
		} else {
			acceptedAllowedTypes = Arrays.asList(allowedMediaType);
		}
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

		// Extract valid types
		if (acceptedAllowedTypes.contains(".png") || acceptedAllowedTypes.contains(".jpg")
				|| acceptedAllowedTypes.contains(".jpeg") || acceptedAllowedTypes.contains(".gif")) {
			mimeTypes.add("image/*");
		}
		if (acceptedAllowedTypes.contains(".mp4") || acceptedAllowedTypes.contains(".m4a")
				|| acceptedAllowedTypes.contains(".mov") || acceptedAllowedTypes.contains(".avi") || acceptedAllowedTypes.contains(".mv")) {
			mimeTypes.add("video/*");
		}

		return mimeTypes;
	}
}
