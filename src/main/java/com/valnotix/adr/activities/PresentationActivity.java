/*
 * Hosts a WebView running the bundled presbuilder page so a slide can be built or edited, and
 * bridges page and native code through a JavascriptInterface registered as "AndroidCall". onCreate
 * reads the agenda id, edit flag and slide id from the launching intent, and loadWebView hands
 * those values and the viewListener callbacks to the bridge before the page loads. The page
 * reaches native code through viewListener to pick images, confirm a save, request the screenshot
 * or fetch an agenda's slides. A confirmed save locks portrait, asks the page to prepare, and the
 * saveScreenshot callback leads to takeScreenshot, which crops the window, writes a JPEG, stores
 * the slide and finishes. Images from ImagePickerActivity arrive base64-encoded in
 * onActivityResult and are pushed to the page in onResume.
 */
package com.valnotix.adr.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.ModelMapper;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.Slide;
import com.valnotix.adr.util.JavascriptInterface;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class PresentationActivity extends FragmentActivity {
	
	private static final int SELECT_PICTURE = 1;
	public static String TAG = "appdataroom";
	private String filemanagerstring;
	private String selectedImagePath;
	
	private WebView webView;
	Agenda selectedAgenda;
	JavascriptInterface jsInterface;
	Slide slide;
	
	private View view;
	
	/**
	 * Set by onActivityResult when an image payload arrived; onResume consumes it once and clears
	 * it.
	 */
	private boolean updateWebView = false;
	
	private String themeColor;
	
	/**
	 * Passed to the bridge in loadWebView, so it must be set before that call.
	 */
	public boolean editMode = false;
	
	Activity thisActivity;
	
	/**
	 * Base64 image payload from the picker, held until onResume can send it to the page; it is not
	 * cleared after sending.
	 */
	String encoded = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DatabaseManager.init(this);
		
		thisActivity = this;
		
		DatabaseManager.getInstance().getSession();
		themeColor = DatabaseManager.getInstance().getContentGroup(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId()).getThemecolor();
		
		view = View.inflate(this, R.layout.presentation_layout, null);
		
		//see if we were passed in an agenda when launching in edit mode
		int agenda_id = getIntent().getIntExtra("agenda_id", -1);
		// The agenda is found by a linear scan; with no match, including the default -1,
		// selectedAgenda stays null, and when ids repeat the last match wins.
		editMode = getIntent().getBooleanExtra("editMode", false);
		int slide_id = getIntent().getIntExtra("slide_id", -1);
		for (Agenda agenda : DatabaseManager.getInstance().getAgendas()) {
			if (agenda.getId() == agenda_id) selectedAgenda = agenda;
		}

        Log.i(TAG, "tae: presActivity: " + agenda_id + " " + editMode + " " + slide_id);

        //id == -1 indicates we're in edit mode, editing or creating an agenda
		//id > -1 indicates we're creating/editing an individual slide
		if(slide_id > -1){
			slide = DatabaseManager.getInstance().getSlide(slide_id);
			getActionBar().show();
			getActionBar().setTitle(slide.getTitle());
		}else{
			getActionBar().hide();
		}
		
		// The content view must be set before loadWebView, whose findViewById searches it.
		setContentView(view);
		loadWebView();
	}
	
	public void loadWebView(){
		webView = (WebView) findViewById(R.id.vpt_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// The bridge is fully configured before addJavascriptInterface and loadUrl, so the page
		// sees the listener, edit flag and slide from its first call.
		jsInterface = new JavascriptInterface(this, this, webView);
		jsInterface.setViewListener(viewListener);
		jsInterface.setEditMode(editMode);
		jsInterface.setSlide(slide);
		webView.addJavascriptInterface(jsInterface, "AndroidCall");
		webView.loadUrl("file:///android_asset/presbuilder/presbuilder.html");
	}
	
	
	/**
	 * Neither requestCode nor resultCode is checked: any returned intent carrying "image64"
	 * schedules an update of the page.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
		   encoded = data.getStringExtra("image64");
		   if(encoded != null){ 
			   updateWebView = true;
		   }
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		 // Delivery waits for onResume, which runs after onActivityResult when returning from the
		 // picker, and sends the image to the page's completedMessage as a PNG data URL.
		 if(updateWebView){
			 updateWebView = false;
			 jsInterface.sendCall("completedMessage('data:image/png;base64," + encoded +  "')");
		 }
	}
	
	/**
	 * Reads the "_data" column of the first row for the given content URI; if the resolver returns
	 * no cursor, it falls back to the URI's own path.
	 */
	public String getPath(Uri uri) {
	    String[] projection = { "_data" };
	    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	    
	    if(cursor != null) {
	        cursor.moveToFirst();
	        int columnIndex = cursor.getColumnIndexOrThrow("_data");
	        String imgPath = cursor.getString(columnIndex);
	        cursor.close();
	        return imgPath;
	    }
	    return uri.getPath();
	}
	
	/**
	 * Asks the page to save the slide, then captures after a fixed 1500 ms delay; that delay is
	 * the only ordering between the page's saveSlide and the capture.
	 */
	private void takeScreenshot() {
	    Handler handler = new Handler();
	    
	    jsInterface.sendCall("presbuilder.saveSlide()");
	    
	    final Activity thisActivity = this;
	    
        handler.postDelayed(new Runnable() {
            public void run() {              
				Date now = new Date();
                DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        		FileOutputStream fos = null;

        		float realWidth;
        		float realHeight;

        		try{
        			// From API 17 the real display size, system bars included, is used; older
        			// devices use the display metrics.
        			if(Build.VERSION.SDK_INT >= 17){
        				Point realSize = new Point();
        				getWindowManager().getDefaultDisplay().getRealSize(realSize);

        				realWidth = realSize.x;
        				realHeight = realSize.y;
        			}else{
        				DisplayMetrics metrics = getResources().getDisplayMetrics();
        				realWidth = metrics.widthPixels;
        				realHeight = metrics.heightPixels;
        			}

					// ratio is always short side over long side, so at most 1; a 1080x1920 screen
					// gives 0.5625.
					float ratio = realWidth < realHeight ? realWidth/realHeight : realHeight/realWidth;
					double webViewWidth = webView.getWidth();
					double webViewHeight = webView.getHeight();

					Log.i(PresentationActivity.TAG, "tae webview w:" + webViewWidth + " height: " + webViewHeight);

					Log.i(PresentationActivity.TAG, "tae getrealsize w:" + realWidth + " h:" + realHeight);

					// create bitmap screen capture
					View v1 = getWindow().getDecorView().getRootView();
					v1.setDrawingCacheEnabled(true);    
					double screenShotValue = 0;
					// Short-to-long ratios of 16:9, 16:10 and 4:3, and the vertical offsets used
					// for 4:3 and 16:9 screens.
					final float eight16By9 = 0.5625f;
					final float eightTen = 0.625f;
					final float famousFour = 0.75f;
					final double defaultSS43 = 70;
					final double defaultSS169 = 230;

					// Each distance measures how close the screen is to one of the three shapes;
					// the closest one picks the offset below.
					float ratioDiff916 = Math.abs(eight16By9 - ratio);
					float ratioDiffStandard = Math.abs(eightTen - ratio);
					float ratioDiff43 = Math.abs(famousFour - ratio);

					// valueDiff169 is how far the height falls short of a true 16:9 at this width;
					// for 1080x1920 it is 1080/0.5625 - 1920 = 0.
					float calcWidth169 = realWidth/eight16By9;
					float calcHeight169 = realHeight;
					float valueDiff169 = calcWidth169 - calcHeight169;

					// Same for 16:10: 1200x1920 gives 1200/0.625 - 1920 = 0.
					float calcWidthStandard = realWidth/eightTen;
					float calcHeightStandard= realHeight;
					float valueDiffStandard = calcWidthStandard - calcHeightStandard;

					// Strict comparisons mean a tie between two shapes falls through to the 4:3
					// branch.
					if(ratioDiff916 < ratioDiffStandard && ratioDiff916 < ratioDiff43){
						//16:9
						double round169Ss = (defaultSS43 + (defaultSS169 - defaultSS43)) - ((int)valueDiff169/10 * valueDiff169);
						screenShotValue = round169Ss;
						Log.i(PresentationActivity.TAG, "tae screenshot value diff(16/9):" + screenShotValue + " " + valueDiff169); 
					}else if(ratioDiffStandard < ratioDiff916 && ratioDiffStandard < ratioDiff43){
						//16:10
						double roundStandardSS = defaultSS43 - ((int)valueDiffStandard/10 * valueDiffStandard);
						screenShotValue = roundStandardSS;
						Log.i(PresentationActivity.TAG, "tae screenshot value diff(16/10):" + valueDiffStandard);
					}else{
						//4:3
						screenShotValue = defaultSS43;
					}

					// webViewWidth total allowable bitmap capture view width
					// webViewHeight total allowable bitmap capture view height
					double captureHeight = ratio * (webViewWidth - 20);

					// Top of the crop: for a 1700-high WebView at 16:9, (1700 - 596.25 - 230)/2 =
					// 436.875, cut to 436 below.
					double remainingHeight = (webViewHeight - captureHeight - screenShotValue)/2;

					// The crop is taken from the window's drawing cache, from x = 0 across the
					// full WebView width.
					Bitmap originalB = (v1.getDrawingCache());
					// Throws if the crop runs past the drawing cache or starts above it. The catch
					// below tells the user that the slide was not saved, and the activity still finishes.
					Bitmap scaledBitmap = Bitmap.createBitmap(originalB,
							0, // beginning X coordinate
							(int)remainingHeight, // beginning Y coordinate
							(int)webViewWidth, // total allowed width
							(int)captureHeight // total allowed height
					);

					// The cache is turned off only after the crop has been taken from it.
					v1.setDrawingCacheEnabled(false);

        			StorageHelper.getStorageDir(thisActivity);

					// The file name is the Date's default string form plus ".jpg".
					String mFileName = now + ".jpg";
        			Log.i(PresentationActivity.TAG, "tae screenshot path: " + mFileName);
        			File writtenTo = new File(StorageHelper.getStorageDir(thisActivity), mFileName);

        		    fos = new FileOutputStream(writtenTo); 
        		    // Written as JPEG at full quality.
        		    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);             
        		    fos.close();

        		    Slide newSlide = ModelMapper.MapSlide("Custom Slide", writtenTo.getAbsolutePath(), writtenTo.getName());
        			
        			//we're editing
        			if(slide != null){
        				
        				// Editing: the old image is removed from disk and its record deleted, then
        				// the slide takes the new file record and current page HTML before being
        				// updated.
        				File oldFile = new File(slide.getFile().getPath());
        				
        				//delete the old screenshot
        				if(oldFile.exists()){
        					oldFile.delete();
        				}
        				
        				//delete the old file and add the new one
        				DatabaseManager.getInstance().deleteFile(slide.getFile());
        				
        				slide.setFile(newSlide.getFile());
        				
        				DatabaseManager.getInstance().addFileRecord(slide.getFile());
        				// The HTML is read from the bridge after the delay, once the page has had
        				// its chance to save.
        				slide.setHtml(jsInterface.getSlideHTML());
        				
        				DatabaseManager.getInstance().updateSlide(slide);
        				
        			}else{
        				//we're adding a new slide
        				DatabaseManager.getInstance().addFileRecord(newSlide.getFile());
            			
            			// New slide: its file record is added first, then the slide with the
            			// page's HTML.
            			newSlide.setHtml(jsInterface.getSlideHTML());
            			
            			DatabaseManager.getInstance().addSlide(newSlide);
        			
            			Log.i(PresentationActivity.TAG, "tae: slide info: Custom Slide " + newSlide.getFile().getPath() + " " + newSlide.getFile().getExt());
        			}
        		} catch (Throwable e) {
        			e.printStackTrace();
        			// The toast is posted to the UI thread whatever thread ran this Runnable.
        			thisActivity.runOnUiThread(() -> Toast.makeText(thisActivity, "The slide could not be saved", Toast.LENGTH_LONG).show());
        		} finally{
        			if(fos != null){
        				try{
        					fos.close();
        				} catch(IOException e) {
        					e.printStackTrace();
        				}
        			}
        			 
        			// Runs on success and on failure: undoes the portrait lock set by saveClicked,
        			// reports RESULT_CANCELED and closes the activity.
        			thisActivity.runOnUiThread(new Runnable() {
   						 public void run() {
   							Utility.resetOrientation(thisActivity);
   							setResult(RESULT_CANCELED);
   							finish();
   						};
   					}); 
        		}
            }
        }, 1500);  

    }
	
	@Override
	public void onBackPressed() {
		// The buttons are swapped: the positive "No" only dismisses, while the negative "Yes"
		// performs the real back navigation.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Are you sure?");
		alert.setMessage("If you go back, you will lose all of your unsaved data");
		alert.setPositiveButton("No", null);
		alert.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PresentationActivity.super.onBackPressed();
			}
		});
		alert.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_media, menu);

		// Only Done is left visible; edit and options from the shared menu are hidden.
		MenuItem doneMenuItem = menu.findItem(R.id.menu_done);
		doneMenuItem.setVisible(true);
		
		menu.findItem(R.id.menu_edit).setVisible(false);
		
		menu.findItem(R.id.options).setVisible(false);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.menu_done) {
			// Done closes with RESULT_FIRST_USER and saves nothing, unlike the screenshot path,
			// which ends with RESULT_CANCELED.
			setResult(Activity.RESULT_FIRST_USER);
			finish();

			return true;
		} else{

			return super.onOptionsItemSelected(item);

		}

	}
	
	/**
	 * Callbacks the page triggers through the bridge.
	 */
	private final JavascriptInterface.ViewListener viewListener = new JavascriptInterface.ViewListener() {
		
		@Override
		public void loadPickerClicked() {
			Intent chooseImageIntent = new Intent(thisActivity, ImagePickerActivity.class);
			// Request code 0; onActivityResult does not check it.
			startActivityForResult(chooseImageIntent, 0);
		}


		@Override
		public void saveClicked() {
			// The confirmation cannot be dismissed by tapping outside; only its buttons close it.
			AlertDialog.Builder alert = new AlertDialog.Builder(PresentationActivity.this);

			alert.setTitle("Are you sure?");
			alert.setMessage("You will overwrite saved data");
			alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Portrait is locked before the page prepares, so the later capture runs in
					// portrait; takeScreenshot's finally block resets it.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					jsInterface.sendCall("presbuilder.prepForSave()");
				}
			}); 
			alert.setCancelable(false);
			alert.show();
		}

		@Override
		public void saveScreenshot() {
			takeScreenshot();
		}

		@Override
		public void getAllSlides() {
			// selectedAgenda may be null when the intent carried no matching id.
			List<Slide>slides = DatabaseManager.getInstance().getAgendaSlides(selectedAgenda);

			if(slides != null){
				for(Slide slide : slides){
					// Backslashes are escaped before quotes so the backslashes added for quotes
					// are not doubled; "it's" is sent as 'it\'s' inside the JavaScript string.
					jsInterface.sendCall("updateMessage('" + slide.getHtml().replace("\\", "\\\\").replace("'", "\\'") + "')");
				}

				// Sent only when a list came back, so a null result leaves the page without
				// completedMessage.
				jsInterface.sendCall("completedMessage()");
			}
		}
	};
	
}
