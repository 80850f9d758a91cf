/*
 * Bridges a WebView page and the app: methods marked for JavaScript take string or JSON messages
 * from the page, read the selected account and content group through DatabaseManager, and answer
 * by building JavaScript source that sendCall runs on the UI thread. The host must set the
 * WebView, Activity, ViewListener and current Slide before the page sends messages. initializeMain
 * reads the Slide and edit mode to choose between an empty builder, a builder that restores a
 * saved grid, and a light view that loads the grid after a delay. extractArgs decodes email
 * requests and, when a PDF payload is present, writes it to a file before handing it to Utility.
 */
package com.valnotix.adr.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Region;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.db.models.Slide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptInterface {
  public static String TAG = "appdataroom";
  WebView webView;
  Context context;
  Activity activity;
  /**
   * Passed to initializeMain when the page sends ready_for_main; false unless setEditMode is
   * called.
   */
  boolean editMode = false;

  Agenda agenda;
  /**
   * When null, initializeMain starts an empty builder; otherwise the slide's HTML is loaded into
   * the grid.
   */
  Slide slide;

  public static final String INVALID_MESSAGE = "Message is invalid.";

  ViewListener viewListener;

  /**
   * Last value pushed by the page through slideHTML; null until the page sends one.
   */
  String slidehtml;

  /**
   * Leaves webView unset, so setWebView must be called before anything reaches sendCall.
   */
  public JavascriptInterface(Context context, Activity activity) {
    super();
    this.context = context;
    this.activity = activity;
  }

  public JavascriptInterface(Context context, Activity activity, WebView webView) {
    super();
    this.context = context;
    this.activity = activity;
    this.webView = webView;
  }

  public void setWebView(WebView webView) {
    this.webView = webView;
  }

  public WebView getWebView() {
    return webView;
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  public void setViewListener(ViewListener viewListener) {
    this.viewListener = viewListener;
  }

  @android.webkit.JavascriptInterface
  public void callFromPresBuilder(String string) {
    if (string != null) {
      switch (string) {
        case "save":
          viewListener.saveClicked();
          break;
        case "ready_for_main":
          // Uses the editMode field, not a value from the page.
          initializeMain(editMode);
          break;
        case "ready_for_screenshot":
          viewListener.saveScreenshot();
          break;
        case "get_my_slides":
          if (viewListener != null) {
            viewListener.getAllSlides();
          }
          break;
        case "choose_image":
          viewListener.loadPickerClicked();
          break;
        default:
          Log.i(TAG, INVALID_MESSAGE);
      }
    }
  }

  @android.webkit.JavascriptInterface
  public void initializeMain(boolean editMode) {
    Session s = DatabaseManager.getInstance().getSession();
    String theme_color = s.getSelectedAccount().getTheme_color();
    String path = s.getSelectedAccount().getThemeImageFile().getPath();

    // A content group overrides the account theme only when its stored record has a theme, and
    // colour and image are each replaced only if the group sets them; a group with a theme and
    // colour but no image keeps the account's image path.
    if (s.getSelectedAccount().getSelectedContentGroup() != null) {
      // Looks the group up again by id and reads the theme fields from that result.
      ContentGroup contentGroup = DatabaseManager.getInstance().getContentGroup(s.getSelectedAccount().getSelectedContentGroup().getId());
      if (contentGroup.getTheme() != null) {
        Log.i(TAG, String.format("Showing group theme for group %s", contentGroup.getName()));
        if(contentGroup.getThemecolor() != null) {
          theme_color = contentGroup.getThemecolor();
        }
        if (contentGroup.getThemeimage() != null) {
          path = contentGroup.getThemeimage().getPath();
        }
      }
    }

    String fullName = getName(s.getSelectedAccount());
    String email = getEmail(s.getSelectedAccount());

    // The image file is sent as base64 so presBuilder_formString can hand the page a data URL.
    String imgdata = Utility.GetBase64StringFromImage(context, path);

    if (slide == null) {
      sendCall("completedMessage(" + presBuilder_formString(theme_color, imgdata, fullName, email) + ")");
      sendCall("main()");
    } else if (editMode) {

      sendCall("completedMessage(" + presBuilder_formString(theme_color, imgdata, fullName, email) + ")");
      sendCall("main()");
      // JSONObject.quote produces a double-quoted JS string literal with escapes, so the HTML
      // reaches the page as one string argument.
      sendCall(String.format("presbuilder.getGridController().setGridWithJSONString(%s)", JSONObject.quote(slide.getHtml())));
      sendCall("presbuilder.getTemplateController().dismiss(1)");
    } else {
      // View mode starts the light page with only the theme colour and posts the grid load 300 ms
      // later.
      sendCall("mainLight('" + theme_color + "')");

      final Handler h = new Handler();
      h.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Checks slide again because setSlide may change it during the delay.
          if (slide != null) {
            // Backslashes are doubled before single quotes are escaped so the added backslashes
            // are not doubled; a'b becomes a\'b and fits inside the single-quoted literal.
            String fullString = String.format("presbuilder.getGridController().setGridWithJSONString('%s')", slide.getHtml().replace("\\", "\\\\").replace("'", "\\'"));
            sendCall(fullString);
          }
        }
      }, 300);
    }
  }

  public String getSlideHTML() {
    return slidehtml;
  }

  @android.webkit.JavascriptInterface
  public void slideHTML (String string) {
    this.slidehtml = string;
  }

  /**
   * Builds the argument list for completedMessage: colour and data URL in single quotes, name and
   * email JSON-quoted; colour #fff, data abc, name Ann and email a@b give
   * '#fff','data:image/png;base64,abc',"Ann","a@b".
   */
  public String presBuilder_formString(String theme_color, String imge_data, String fullName, String email) {
    return "'" + theme_color + "','data:image/png;base64," + imge_data + "'," + JSONObject.quote(fullName) + "," + JSONObject.quote(email);
  }

  /**
   * Joins first and last name with a space, falls back to whichever one is non-null, and returns
   * an empty string for a null account or no names.
   */
  public String getName(Account account) {
    String name = "";

    if (account != null) {
      String firstName = account.getFirstName();
      String lastName = account.getLastName();

      if (firstName != null && lastName != null) {
        name = firstName + " " + lastName;
      } else if (firstName != null) {
        name = firstName;
      } else if (lastName != null) {
        name = lastName;
      }
    }

    return name;
  }

  /**
   * Returns an empty string when the account or its email is null, so JSONObject.quote never
   * receives null.
   */
  public String getEmail(Account account) {
    String email = "";

    if (account != null) {
      String emailDB = account.getEmail();

      if (emailDB != null) {
        email = emailDB;
      }
    }

    return email;
  }

  @android.webkit.JavascriptInterface
  public void callFromJS(String string) {
    if (string != null) {
      // Skip the fixed-length prefix in front of the JSON payload
      String s = string.substring(29);
      try {
        JSONObject js = new JSONObject(s);

        // functionname is required; without it a JSONException is thrown and no reply is sent.
        String functionname = js.get("functionname").toString();
        String success = "";
        if (js.has("success")) {
          success = js.get("success").toString();
        }

        String error = "";
        if (js.has("error")) {
          error = js.get("error").toString();
        }

        // When no account is selected, the user cases send no reply.
        Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();

        switch (functionname) {
          case "getCurrentUserName":
            if (account != null) {
              String firstName = account.getFirstName();
              String lastName = account.getLastName();
              String name = "";

              if (firstName != null && lastName != null) {
                name = firstName + " " + lastName;
              } else if (firstName != null) {
                name = firstName;
              } else if (lastName != null) {
                name = lastName;
              }

              sendCall(bindJSON(success, name));
            }
            break;
          case "getCurrentUserEmail":

            if (account != null) {
              String email = account.getEmail();

              if (email == null) {
                email = "";
              }

              sendCall(bindJSON(success, email));
            }

            break;
          case "getCurrentUserRegions":
            if (account != null) {
              JSONArray jsonArray = new JSONArray();

              // Each region becomes an {id, name} object, and the array's string form is the
              // result value.
              for (Region r : account.getRegions()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", r.getRegion_id());
                jsonObject.put("name", r.getName());

                jsonArray.put(jsonObject);
              }

              sendCall(bindJSON(success, jsonArray.toString()));
            }

            break;
          case "sendEmailWithFileAttachmentFromBase64":
          case "sendEmailWithPDFAttachmentFromHTML":
          case "sendEmailEncoded":
          case "sendEmail":
            // All four email functions share extractArgs, which takes the decoding choice from the
            // encoded flag, not from the function name; no reply is sent.
            extractArgs(js);
            break;
          default:
            // Unknown names reply through the error callback with the result "false".
            sendCall(bindJSON(error, "false"));
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reads args as email, subject, title, message and an optional fifth PDF payload,
   * base64-decoding each as UTF-8 when encoded is true. With fewer than four args a JSONException
   * is printed and no email is sent.
   */
  public void extractArgs(JSONObject js) {
    try {
      JSONArray jsonArray = js.getJSONArray("args");

      boolean encoded = false;

      if (js.has("encoded")) {
        encoded = js.getBoolean("encoded");
      }

      String email = "";
      String subject = "";
      String title = "";
      String message = "";
      String pdf = "";

        if (encoded) {
          email = new String(Base64.decode((String) jsonArray.get(0), Base64.NO_WRAP), StandardCharsets.UTF_8);
          subject = new String(Base64.decode((String) jsonArray.get(1), Base64.NO_WRAP), StandardCharsets.UTF_8);
          title = new String(Base64.decode((String) jsonArray.get(2), Base64.NO_WRAP), StandardCharsets.UTF_8);
          message = new String(Base64.decode((String) jsonArray.get(3), Base64.NO_WRAP), StandardCharsets.UTF_8);

          if (jsonArray.length() > 4) {
            pdf = new String(Base64.decode((String) jsonArray.get(4), Base64.NO_WRAP), StandardCharsets.UTF_8);
          }
        } else {
          email = (String) jsonArray.get(0);
          subject = (String) jsonArray.get(1);
          title = (String) jsonArray.get(2);
          message = (String) jsonArray.get(3);

          if (jsonArray.length() > 4) {
            pdf = (String) jsonArray.get(4);
          }
        }

      // A non-empty PDF switches to an attachment email, which passes an empty string where the
      // plain path passes subject; if the file cannot be written, no email is sent.
      if (pdf != null && pdf.length() > 0) {
        File file = createPDF(pdf);
        if (file != null) {
          Utility.SendEmailWithAttachment(context, email, title, message, true, file, "");
        }
      } else {
        Utility.SendEmail(context, email, title, message, true, subject);
      }
    } catch (JSONException e) {
        e.printStackTrace();
    }
  }

  /**
   * Decodes base64 data into file.pdf in the storage directory, overwriting any earlier file of
   * that name, and returns null if decoding or writing fails.
   */
  private File createPDF(String string) {
    // Strip the leading "base64:..." header in front of the encoded data
    string = string.replaceAll("^base64:[^/]+..", "");

    FileOutputStream os = null;
    File f = null;

    try {
      byte[] decoded = Base64.decode(string, Base64.DEFAULT);
      String name = "file.pdf";
      f = new File(String.format("%s/%s", StorageHelper.getStorageDir(context), name));
      os = new FileOutputStream(f);

      os.write(decoded);
      os.flush();
      os.close();
    } catch (Exception e) {
      e.printStackTrace();
      f = null;
    } finally {
      // Closes the stream here when an exception skipped the close in the try block.
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return f;
  }

  @android.webkit.JavascriptInterface
  public String bindJSON(String functionname, String res) {
    JSONObject js = new JSONObject();
    String s = "";

    try {
      js.put("result", res);
    } catch (Exception e) {
      e.printStackTrace();
    }

    s = Base64.encodeToString(js.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

    return functionname + "('" + s + "');";
  }

  /**
   * Posts evaluation to the UI thread because WebView calls must run there and JavaScript
   * interface methods are invoked on another thread; the script's result is discarded.
   */
  public void sendCall(final String string) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        webView.evaluateJavascript(string, null);
      }
    });
  }

  public void setAgenda(Agenda agenda) {
    this.agenda = agenda;
  }

  public void setSlide(Slide slide) {
    this.slide = slide;
  }

  /**
   * Implemented by the host to carry out commands from callFromPresBuilder; only getAllSlides is
   * checked for null before use.
   */
  public interface ViewListener {
    void saveClicked();

    void saveScreenshot();

    void loadPickerClicked();

    void getAllSlides();
  }
}
