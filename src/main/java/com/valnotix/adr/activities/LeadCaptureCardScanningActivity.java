/*
 * Takes one photo with the system camera app, uploads it as base64 through
 * ServiceHelper.PostBusinessCard, and returns the response map to the calling screen. onCreate
 * picks the photo file name from the intent extras: a badge photo, or the front or back of a
 * business card. checkPermission makes sure the camera permission is granted, then start and
 * dispatchTakePictureIntent launch ACTION_IMAGE_CAPTURE, pointing it at a FileProvider URI.
 * onActivityResult reads that same file on a worker thread and posts it. The outcome comes back on
 * the UI thread through setBusinessCard, which sets the activity result and finishes.
 */
package com.valnotix.adr.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.microblink.view.CameraEventsListener;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.service.IPostBusinessCardDelegate;
import com.valnotix.adr.service.ServiceHelper;
import com.valnotix.adr.service.response.PostLeadResponse;
import com.valnotix.adr.util.Utility;

import java.io.File;
import java.util.HashMap;

public class LeadCaptureCardScanningActivity extends Activity implements  CameraEventsListener{

    /**
     * The back and front names are used unchanged as the file name, because no formatting is
     * applied to them. Capture and upload must resolve the same name so that the uploaded file is
     * the one the camera wrote.
     */
    public final static String businessCardFileNameBack = "businessCardBack%s.jpg";
    public final static String businessCardFileNameFront = "businessCardFront%s.jpg";
    public final static String qrCodePhotoName = "barCodePhoto.jpg";
    /**
     * This default is overwritten in onCreate whenever the launching intent is present.
     */
    public String photoFileName = "businessCardFront.jpg";

    public final String APP_TAG = "BusinessCardScanning";
    /**
     * Shown before the upload thread starts and dismissed on the UI thread in both the found-file
     * branch and the missing-file branch.
     */
    private AlertDialog progressDialog;

    private boolean fromNewLeadForm;
    private String leadGUID;

    private boolean takeBadgeScanPicture;

    private HashMap<String,String> hashmap = new HashMap<>();
    private boolean scanningForBackOfCard;
    /**
     * These codes go back to the caller through setResult. Code 1005 is instead compared with the
     * incoming "requestCode" extra to switch on badge mode.
     */
    private static int RESULT_CODE_BUSINESSCARD = 1001;
    private static int RESULT_CODE_SCAN_CANCELLED = 1003;
    private static int RESULT_CODE_POST_BADGE = 1005;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        progressDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.progressDialogTheme)
                .build();

        if(intent!=null) {

            // Badge mode applies only when the "requestCode" extra equals 1005. A missing extra or
            // any other value falls through to card mode.
            if(intent.hasExtra("requestCode") && intent.getIntExtra("requestCode",0) == RESULT_CODE_POST_BADGE)
            {
                takeBadgeScanPicture = true;
                photoFileName = qrCodePhotoName;
            }
            else {

                takeBadgeScanPicture = false;
                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    leadGUID = bundle.getString("leadGUID");
                    fromNewLeadForm = bundle.getBoolean("fromNewLeadForm");
                    // getBoolean returns false for absent keys, so a bundle without "backOfCard"
                    // scans the front of the card.
                    scanningForBackOfCard = bundle.getBoolean("backOfCard");

                    if (scanningForBackOfCard)
                        photoFileName = businessCardFileNameBack;
                    else
                        photoFileName = businessCardFileNameFront;
                }
                else{
                    scanningForBackOfCard = false;
                    photoFileName = businessCardFileNameFront;

                }
            }
        }

        // This runs after the file name is chosen, because the camera intent reads photoFileName
        // when it builds its output URI.
        checkPermission();

    }
    /**
     * Shared by checkPermission and onCameraPermissionDenied, so both routes end in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 69;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // start() runs for this request code only when the user allowed the camera; a denial
        // returns the cancelled result.
        if (requestCode != PERMISSION_CAMERA_REQUEST_CODE) {
            return;
        }
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            setBusinessCard(RESULT_CODE_SCAN_CANCELLED, null);
            return;
        }
        start();
    }

    /**
     * If the permission is already granted, the camera starts at once. Otherwise the flow
     * continues asynchronously in onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_REQUEST_CODE);
            return;
        }

        start();
    }

    Context context;
    private void start() {

        context = this;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            dispatchTakePictureIntent();
        }
    }

    static final int REQUEST_TAKE_PHOTO = 1;
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create a File reference for future access
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoFileUri(photoFileName));
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    // Returns the Uri for a photo stored on disk given the fileName
    public Uri getPhotoFileUri(String fileName) {
        // Only continue if the SD Card is mounted
        if (isExternalStorageAvailable()) {
            // Get safe storage directory for photos
            // Use `getExternalFilesDir` on Context to access package-specific directories.
            File mediaStorageDir = new File(
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
                // Only a log entry is made here; execution continues and builds the URI anyway.
                Log.d(APP_TAG, "failed to create directory");
            }

            // For badge mode this resolves to <app pictures
            // dir>/BusinessCardScanning/barCodePhoto.jpg.
            File file = new File(mediaStorageDir.getPath() + File.separator + fileName);
            mCurrentPhotoPath = file.getAbsolutePath();
            // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside
            // the paths configured for this authority.
            return FileProvider.getUriForFile(this, getResources().getString(R.string.authorities), file);
        }
        // A null URI is passed as EXTRA_OUTPUT when storage is not mounted.
        return null;
    }

    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Read-only media state does not count as available.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    String mCurrentPhotoPath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {

                progressDialog.show();

                // File reading, base64 encoding and the network post run off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Badge mode is untouched here, so it keeps the QR photo name set in
                        // onCreate.
                        if(scanningForBackOfCard)
                            photoFileName = businessCardFileNameBack;


                        // This rebuilds the same directory that getPhotoFileUri used when handing
                        // the URI to the camera.
                        File mediaStorageDir = new File(
                                getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);

                            File file = new File(mediaStorageDir.getPath() + File.separator + photoFileName);

                            // If the camera reported success but no file exists, the caller still
                            // gets the business-card code, with an empty map.
                            if(file.exists())
                            {
                                // The access token and convention id come from the DatabaseManager
                                // singleton. NO_WRAP keeps the whole image as one line of base64.
                                ServiceHelper.PostBusinessCard(
                                        DatabaseManager.getInstance().getSession().getPlainAccessToken(),
                                        DatabaseManager.getInstance().getSelectedConvention().getConvention_id(),
                                        Base64.encodeToString(Utility.FileToBiteArray(file),Base64.NO_WRAP),
                                        new IPostBusinessCardDelegate() {
                                            @Override
                                            public void PostBusinessCardComplete(PostLeadResponse result, String message) {

                                                // The delegate is not assumed to run on the UI
                                                // thread, so dismissing the dialog and finishing are
                                                // posted there.
                                                LeadCaptureCardScanningActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.dismiss();
                                                        setBusinessCard(RESULT_CODE_BUSINESSCARD, result.results);
                                                    }
                                                });

                                            }
                                        });
                            }else
                            {

                                LeadCaptureCardScanningActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        setBusinessCard(RESULT_CODE_BUSINESSCARD,new HashMap<>());
                                    }
                                });

                            }

                    }
                }).start();
            } else { // Result was a failure
                // Cancelling inside the camera app gives a non-OK result, which returns the
                // cancelled code with a null map.
                setBusinessCard(RESULT_CODE_SCAN_CANCELLED,null);
                Toast.makeText(this, "Picture wasn't taken!", Toast.LENGTH_SHORT).show();
            }
        }
    }






    @Override
    public void onAutofocusStarted(Rect[] rects) {

    }

    @Override
    public void onAutofocusStopped(Rect[] rects) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onCameraPreviewStarted() {

    }

    @Override
    public void onCameraPreviewStopped() {

        // When the activity was opened from the new-lead form, a stopped preview returns the
        // business-card code with an empty map.
        if(fromNewLeadForm) {

            setBusinessCard(RESULT_CODE_BUSINESSCARD, new HashMap<String,String>());
        }

    }

    @Override
    public void onAutofocusFailed() {

    }

    @Override
    public void onCameraPermissionDenied() {
        // The same request code is reused so that the grant or denial is handled by
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_REQUEST_CODE);
    }


    /**
     * Despite its name, requestCode is used as the activity result code, either 1001 or 1003,
     * which the caller reads in its own onActivityResult.
     */
    private void setBusinessCard( int requestCode, HashMap<String,String> result){

        // This intent is never started; it only carries the result data, with
        // BaseFragmentContainerActivity as its component.
        Intent i = new Intent(LeadCaptureCardScanningActivity.this, BaseFragmentContainerActivity.class);

        i.putExtra("showLeadCaptureDialog",true);
        i.putExtra("fromNewLeadForm",fromNewLeadForm);
        i.putExtra("leadGUID",leadGUID);
        i.putExtra("isShowing",false);
        i.putExtra("isBusinessCard",true);
        // HashMap is Serializable, so the map travels as a serializable extra. It is null on the
        // cancelled paths.
        i.putExtra("result",result);


        setResult(requestCode,i);

        // finish delivers the result set above to the launching activity.
        finish();
    }


}
