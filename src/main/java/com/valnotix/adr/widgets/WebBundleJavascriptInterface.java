/*
 * Connects JavaScript running in a WebView to native actions and sends results back to the page as
 * JavaScript calls. postMessage parses each JSON message with Gson into a WebBundleBridgeMessage
 * and stores it in json_message. It then picks a handler by method name: photos, barcode scanning,
 * email, user details, agendas or key/value bundle items. Handlers reply through sendCall or
 * sendError, which read the success or error callback id from json_message at that moment and run
 * window[id](...) on the UI thread. Photo and gallery requests either ask for a permission or
 * start an activity for result with code 1200 or 1201, so their results arrive at the hosting
 * activity.
 */
package com.valnotix.adr.widgets;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.ViewMediaActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Region;
import com.valnotix.adr.models.BundleItem;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebBundleJavascriptInterface {

    /**
     * JS Interface to allow the embedded html blob to send messages back to the native app
     * for processing.
     */

    Activity activity;
    /**
     * Its id scopes the non-global bundle items read and written by getWebBundleItem and
     * setWebBundleItem.
     */
    Media media;
    WebView webView;
    /**
     * Fixed name given to getPhotoFileUri, so every camera capture targets the same file path.
     */
    public String photoFileName = "randomImage.jpg";
    /**
     * Shared by every reply: sendCall and sendError take their callback ids from whichever message
     * was parsed last.
     */
    WebBundleBridgeMessage json_message;
    /**
     * Used as the subdirectory name under the app's Pictures directory in getPhotoFileUri.
     */
    public final String APP_TAG = "MediaViewActivity";
    /**
     * Passed to requestPermissions; the permission result is delivered to the activity, not to
     * this class.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 69;
    private static final int PERMISSION_READ_STORAGE = 70;

    public WebBundleJavascriptInterface(Activity activity, WebView webView, Media media) {
        this.activity = activity;
        this.webView = webView;
        this.media = media;
    }

    @JavascriptInterface
    public void postMessage(String json) {
        Gson g = new Gson();
        json_message = g.fromJson(json, WebBundleBridgeMessage.class);

        String methodName = json_message.getMethodName();

        // A name that matches no case gets no reply at all, and a null name makes the String
        // switch throw a NullPointerException.
        switch (methodName) {
            case "takePhoto":
                takePhoto(json_message);
                break;
            case "scanBarCode":
                scanBarCode(json_message);
                break;
            // All email variants go through extractArgs, which decides on Base64 decoding from the
            // "encoded" flag in the data, not from the method name.
            case "sendEmail":
                extractArgs(json_message);
                break;
            case "sendEmailEncoded":
                extractArgs(json_message);
                break;
            case "sendEmailWithPDFAttachmentFromHTML":
                extractArgs(json_message);
                break;
            case "getCurrentUserName":
                // With no selected account, none of the user queries reply.
                if (DatabaseManager.getInstance().getSession().getSelectedAccount() != null) {
                    String fName = DatabaseManager.getInstance().getSession().getSelectedAccount().getFirstName();
                    String lName = DatabaseManager.getInstance().getSession().getSelectedAccount().getLastName();
                    String fullName = "";
                    // Joins the parts that are present, so first "Ana" with a null last name gives
                    // "Ana", and two nulls give "".
                    if (fName != null && lName != null) {
                        fullName = fName + " " + lName;
                    } else if (fName != null) {
                        fullName = fName;
                    } else if (lName != null) {
                        fullName = lName;
                    }
                    sendCall(fullName);
                }
                break;
            case "getCurrentUserEmail":
                if (DatabaseManager.getInstance().getSession().getSelectedAccount() != null) {
                    String email = DatabaseManager.getInstance().getSession().getSelectedAccount().getEmail();

                    if(email == null) {
                        email = "";
                    }

                    sendCall(email);
                }
                break;
            case "getCurrentUserRegions":
                if (DatabaseManager.getInstance().getSession().getSelectedAccount() != null) {
                    JSONArray regionArray = new JSONArray();

                    // Each region becomes {"id": ..., "name": ...}; if a put fails, the error is
                    // printed and the partly filled object is still added.
                    for (Region region : DatabaseManager.getInstance().getSession().getSelectedAccount().getRegions()) {
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("id", region.getRegion_id());
                            jsonObject.put("name", region.getName());
                        } catch(Exception e){
                            e.printStackTrace();
                        }

                        regionArray.put(jsonObject);
                    }

                    sendCall(regionArray.toString());
                }
                break;
            case "sendEmailWithFileAttachmentFromBase64":
                extractArgs(json_message);
                break;
            case "sendEmailWithPDFAttachmentFromHTMLMultiPage":
                // Unimplemented methods only show a toast and never call back, so the page's
                // callbacks stay unanswered.
                Toast.makeText(this.activity, "sendEmailWithPDFAttachmentFromHTMLMultiPage has not yet been implemented", Toast.LENGTH_LONG).show();
                break;
            case "setValue":
                // setValue and setItem are aliases, as are the Global and GlobalItem pairs; the
                // boolean selects the global scope.
                setWebBundleItem(json_message, false);
                break;
            case "setItem":
                setWebBundleItem(json_message, false);
                break;
            case "setValueGlobal":
                setWebBundleItem(json_message, true);
                break;
            case "setGlobalItem":
                setWebBundleItem(json_message, true);
                break;
            case "getValue":
                getWebBundleItem(json_message, false);
                break;
            case "getItem":
                getWebBundleItem(json_message, false);
                break;
            case "getValueGlobal":
                getWebBundleItem(json_message, true);
                break;
            case "getGlobalItem":
                getWebBundleItem(json_message, true);
                break;
            case "logEvent":
                Toast.makeText(this.activity, "logEvent has not yet been implemented", Toast.LENGTH_LONG).show();
                break;
            case "asyncHttpRequest":
                Toast.makeText(this.activity, "asyncHttpRequest has not yet been implemented", Toast.LENGTH_LONG).show();
                break;
            case "getAgendas":
                // The array from createAgendaDictionary is sent as a string.
                sendCall(createAgendaDictionary(DatabaseManager.getInstance().getLocalAgendas(null)));
                break;
            case "sendAgenda":
                Toast.makeText(this.activity, "sendAgenda has not yet been implemented", Toast.LENGTH_LONG).show();
                break;

            // The last case, so the missing break has no effect.
            case "captureLead":
                captureLead();
        }
    }

    /**
     * The cast throws ClassCastException if the hosting activity is not a ViewMediaActivity.
     */
    private void captureLead() {
        ((ViewMediaActivity) this.activity).startLeadCapture();
    }

    /**
     * Turns each agenda into a map of agendaId (the id's toString) and agendaTitle, then
     * serializes the list, e.g. one agenda gives [{"agendaId":"7","agendaTitle":"Intro"}] with key
     * order left to HashMap. An empty list gives "[]".
     */
    private String createAgendaDictionary(List<Agenda> agendas) {
        String result = "";
        List<Map<String, String>> agendaList = new ArrayList<>();
        for (Agenda agenda : agendas) {
            Map<String, String> agendaDictionary = new HashMap<>();
            agendaDictionary.put("agendaId", agenda.getAgenda_id().toString());
            agendaDictionary.put("agendaTitle", agenda.getTitle());
            agendaList.add(agendaDictionary);
        }

        try {
            // Serialize response object to json string
           result = new Gson().toJson(agendaList);

        } catch (Exception e) {
            this.sendError();
            e.printStackTrace();
        } finally {
            // Returning from finally means a serialization failure yields "" after sendError, so
            // getAgendas also calls the success callback with "".
            return result;
        }
    }

    /**
     * Expects data like {"key": "..."}; a missing key or no stored item triggers the error
     * callback.
     */
    private void getWebBundleItem(WebBundleBridgeMessage messageObject, boolean global) {
        Map<String, String> data = (Map) messageObject.getData();
        if (data.containsKey("key")) {
            String key = data.get("key");
            // The per-media lookup always runs first, and the global branch replaces its result.
            BundleItem bundleItem = DatabaseManager.getInstance().getBundleItem(key, media.getId());

            if (global) {
                bundleItem = DatabaseManager.getInstance().getBundleItem(key);
            }

            if (bundleItem != null) {
                this.sendCall(bundleItem.getValue());
            } else {
                this.sendError();
            }
        } else {
            this.sendError();
        }
    }

    private void setWebBundleItem(WebBundleBridgeMessage messageObject, boolean global) {
        Map<String, String> data = (Map) messageObject.getData();
        // Both "key" and "value" must be present; a missing one triggers the error callback.
        if (data.containsKey("key") && data.containsKey("value")) {
            String key = data.get("key");
            String value = data.get("value");

            BundleItem bundleItem = new BundleItem(key, value, media);

            // The two-argument constructor leaves the item unlinked from the media, which is what
            // makes it global.
            if (global) bundleItem =  new BundleItem(key, value);

            DatabaseManager.getInstance().addBundleItem(bundleItem);
            // Success is signalled with an empty string because the page only needs to know the
            // write finished.
            this.sendCall("");
        } else {
            this.sendError();
        }
    }

    /**
     * Throws NullPointerException if called before any message has been parsed.
     */
    public String getSuccessId() {
        return this.json_message.getSuccessId();
    }

    private void scanBarCode(WebBundleBridgeMessage messageObject) {
        Gson g = new Gson();
        Map<String, String> data = (Map) messageObject.getData();
        // A missing barcodeType is passed on as "".
        String barcodeType = data.containsKey("barcodeType") ? data.get("barcodeType") : "";

        // An exact class comparison, so a subclass of ViewMediaActivity does not start a scan, and
        // no reply is sent either way.
        if (activity.getClass() == ViewMediaActivity.class) {

            ((ViewMediaActivity) activity).scanGenericBarcode(barcodeType);
        }
    }


    /**
     * With success id "cb1" and call "it's", this runs window['cb1']('it\'s');.
     */
    public void sendCall(final String call) {
        // The id is read when sendCall is called, so it belongs to the message being answered.
        final String methodName = getSuccessId();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Escape the values so they stay inside the single-quoted JS string literals
                String escapedCall = escapeJsString(call);
                String command = String.format("window['%s']('%s');", escapeJsString(methodName), escapedCall);
                webView.evaluateJavascript(command, null);
            }
        });
    }

    /**
     * Backslashes are replaced first so the backslashes added for quotes and line breaks are not
     * doubled again. U+2028 and U+2029 are escaped because they end a JavaScript string literal. A
     * null input stays null, which String.format prints as "null".
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Calls the error callback with no arguments, so the page gets no details about the failure.
     */
    public void sendError() {
        final String errorId = json_message.getErrorId();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String command = String.format("window['%s']();", escapeJsString(errorId));
                webView.evaluateJavascript(command, null);
            }
        });
    }

    /**
     * Shows a two-button dialog: the positive button leads to the camera flow and the negative
     * button to the gallery picker.
     */
    private void takePhoto(WebBundleBridgeMessage messageObject) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton("Take a photo", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                capturePhoto();
            }
        })
          .setNegativeButton("Choose a photo", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  choosePhoto();
              }
          });

        builder.create().show();
            }
        });
    }

    /**
     * Allows users to choose photo from media gallery
     */
    private void choosePhoto() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without the permission this only asks for it, and nothing resumes once it is
                // granted, so the user has to choose again.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            PERMISSION_READ_STORAGE);
                } else {

                    Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // Start the gallery picker; the result comes back to the activity
                    activity.startActivityForResult(pickImageIntent, 1201);
                }
            }
        });
    }

    /**
     * Helper method to capture photo
     */
    private void capturePhoto() {
        // Delegates to checkPermission, which opens the camera once the permission is held.
        checkPermission();
    }

    private void checkPermission() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The camera flow follows the same pattern as the gallery flow: it asks for the
                // permission or opens the camera, never both.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                            PERMISSION_CAMERA_REQUEST_CODE);
                } else {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Create a File reference for future access
                    Uri file_uri = getPhotoFileUri(photoFileName);

                    // getPhotoFileUri returns null when storage is not mounted, and that null is
                    // passed as EXTRA_OUTPUT.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, file_uri);

                    // Start the camera; the result comes back to the activity
                    activity.startActivityForResult(takePictureIntent, 1200);
                }
            }
        });
    }


    // Returns true if external storage for photos is available

    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available; read-only or removed storage does not.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns a Uri from External Storage given the name of the file of the picture app stores
     * in memory while taking photo
     */
    public Uri getPhotoFileUri(String fileName) {
        // Only continue if external storage is mounted
        if (isExternalStorageAvailable()) {
            // Get location for storing images in Pictures
            File mediaStorageDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // mkdirs failure is ignored here; the URI is still built.
                mediaStorageDir.mkdirs();
            }

            // Create the file and wrap as a URI
            File file = new File(mediaStorageDir.getPath() + File.separator + fileName);
            // The authority comes from a string resource and must match a FileProvider declared
            // for the app. The resulting file is <app Pictures dir>/MediaViewActivity/<fileName>.
            return FileProvider.getUriForFile(activity, (String)activity.getResources().getString(R.string.authorities), file);
        }
        // Reached whenever external storage is not mounted.
        return null;
    }

    private void extractArgs(WebBundleBridgeMessage messageObject) {
        // Expects the message data to hold a nested "data" object; without it the method does
        // nothing and sends no reply.
        Map<String, Map<String, String>> data = (Map) messageObject.getData();
        if (data.containsKey("data")) {
            Map<String, String> dataItems = data.get("data");
            boolean encoded = false;
            if (dataItems.get("encoded") != null) {
                 // parseBoolean treats only a case-insensitive "true" as true, so any other value
                 // leaves encoded false.
                 encoded = Boolean.parseBoolean(dataItems.get("encoded"));
            }
            String to;
            String cc;
            String subject;
            String body;
            String attachmentBase64 = "";
            if (encoded) {
                to = new String(Base64.decode(dataItems.get("to"), Base64.NO_WRAP), StandardCharsets.UTF_8);
                cc = new String(Base64.decode(dataItems.get("cc"), Base64.NO_WRAP), StandardCharsets.UTF_8);
                subject = new String(Base64.decode(dataItems.get("subject"), Base64.NO_WRAP), StandardCharsets.UTF_8);
                body = new String(Base64.decode(dataItems.get("body"), Base64.NO_WRAP), StandardCharsets.UTF_8);
                if (dataItems.get("attachmentBase64") != null) {
                    // In encoded mode the attachment is decoded here to text, and createPDF then
                    // Base64-decodes that text again into bytes.
                    attachmentBase64 = new String(Base64.decode(dataItems.get("attachmentBase64"), Base64.NO_WRAP), StandardCharsets.UTF_8);
                }
            } else {
                to = dataItems.get("to").getClass() == String.class ? dataItems.get("to") : "";
                cc = dataItems.get("cc");
                subject = dataItems.get("subject");
                body = dataItems.get("body");
                if (dataItems.get("attachmentBase64") != null) {
                    attachmentBase64 = dataItems.get("attachmentBase64");
                }
            }


            // A non-empty attachment is written to a PDF file first. If that fails, the error
            // callback fires and no email is started.
            if( attachmentBase64 != null && attachmentBase64.length() > 0) {
                File file = createPDF(attachmentBase64);
                if (file == null) {
                    this.sendError();
                    return;
                }
                // Neither email path calls sendCall, so a successful send never reaches the
                // success callback.
                Utility.SendEmailWithAttachment(activity, to, subject, body, true, file, cc);

            } else {
                Utility.SendEmail(activity, to,subject,body,true, cc);
            }


        }
    }

    private File createPDF(String base64) {
        // Strips a leading "base64:" marker: for "base64:abc//DATA", [^/]+ matches "abc", the two
        // dots match "//", and "DATA" remains. Input without the marker is left unchanged.
        base64 = base64.replaceAll("^base64:[^/]+..", "");
        FileOutputStream fos = null;
        File pdfFile = null;
        try {
            // Flag 0 is Base64.DEFAULT.
            byte[] pdfAsBytes = Base64.decode(base64, 0);
            // Always the same file.pdf in the storage directory, so each attachment overwrites the
            // previous one.
            pdfFile = new File(String.format("%s/%s", StorageHelper.getStorageDir(activity), "file.pdf"));

            // If decoding or writing fails, null is returned.
            fos = new FileOutputStream(pdfFile);
            fos.write(pdfAsBytes);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Any decode or write failure returns null, which the caller turns into an error
            // callback.
            pdfFile = null;
            e.printStackTrace();
        } finally {
            // Also closes the stream when write or flush threw before the close inside the try.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return pdfFile;
    }

}
