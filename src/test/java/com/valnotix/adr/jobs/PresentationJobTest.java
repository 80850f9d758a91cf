/*
 * Exercises the slide builder under Robolectric with no JavaScript engine. Each test logs in and
 * syncs through the base class and starts PresentationActivity with intent extras. It then plays
 * the page's side by calling the JavascriptInterface the activity registers as "AndroidCall", and
 * checks the last JavaScript the activity evaluated in reply. The bridge calls must come in the
 * page's order: ready_for_main, then save confirmed in a dialog, then ready_for_screenshot, then
 * slideHTML carrying the slide's JSON. The saved Slide is read back from DatabaseManager, and its
 * screenshot file is checked on disk.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.ImagePickerActivity;
import com.valnotix.adr.activities.PresentationActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Slide;
import com.valnotix.adr.util.JavascriptInterface;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The slide builder, started by its host's intent; Robolectric runs no JavaScript, so the page's bridge calls are made here. */
public class PresentationJobTest extends ContentTestBase {
    /**
     * The main path runs in four phases: the page becomes ready, an image is picked in a second
     * activity, the slide is saved with a screenshot, and the saved slide is reopened by its id.
     */
    @Test
    public void builderPicksAnImageMediaSavesTheSlideAndShowsItAgain() throws Exception {
        Activity home = loginAndSync().get();
        ActivityController<PresentationActivity> builder = Robolectric.buildActivity(PresentationActivity.class,
                new Intent(home, PresentationActivity.class).putExtra("agenda_id", -1).putExtra("editMode", true)).setup();
        WebView web = builder.get().findViewById(R.id.vpt_webview);
        // Sizing the WebView to its parent gives the screenshot taken at save time a non-empty
        // frame; the failed-capture test leaves this out on purpose.
        web.setRight(((View) web.getParent()).getWidth()); // Robolectric's WebView takes no frame; on a device it fills the layout
        web.setBottom(((View) web.getParent()).getHeight());
        assertEquals("file:///android_asset/presbuilder/presbuilder.html", shadowOf(web).getLastLoadedUrl());
        JavascriptInterface page = (JavascriptInterface) shadowOf(web).getJavascriptInterface("AndroidCall");
        page.callFromPresBuilder("ready_for_main");
        // The activity answers ready_for_main by evaluating main(), and the test waits for that
        // before asking for an image.
        waitUntil("the builder's main", () -> "main()".equals(shadowOf(web).getLastEvaluatedJavascript()));

        page.callFromPresBuilder("choose_image");
        // The picker is started for a result, and its intent is kept so the result can later be
        // delivered against that same request.
        Intent choose = shadowOf(builder.get()).getNextStartedActivityForResult().intent;
        // The builder is paused and stopped while the picker is in front, and only restarted and
        // resumed after the result has been handed to it, following the lifecycle order a device
        // would use.
        builder.pause().stop();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, choose).setup().get();
        waitUntil("the image media", () -> shown(picker, "Product photo") != null);
        tap(picker, "Product photo");
        assertTrue("the picker closes", picker.isFinishing());
        // Robolectric does not route results between separately built activities, so the picker's
        // result code and intent are passed to the builder by hand.
        shadowOf(builder.get()).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        builder.restart().resume();
        // The picked image reaches the page through completedMessage as a base64 data URL, and
        // only the start of that argument is checked.
        waitUntil("the image in the page", () -> shadowOf(web).getLastEvaluatedJavascript().startsWith("completedMessage('data:image/png;base64,/9j/"));

        page.callFromPresBuilder("save");
        // Saving first asks for confirmation; the activity calls prepForSave only after the
        // positive button is clicked.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the page prepares", () -> "presbuilder.prepForSave()".equals(shadowOf(web).getLastEvaluatedJavascript()));
        // ready_for_screenshot makes the activity request saveSlide, and the page answers through
        // slideHTML with the slide's JSON.
        page.callFromPresBuilder("ready_for_screenshot");
        assertEquals("presbuilder.saveSlide()", shadowOf(web).getLastEvaluatedJavascript());
        String html = "{\"title\":\"Q3 plan\",\"text\":\"Targets\",\"image\":\"\"}";
        page.slideHTML(html); // the page's answer
        // Advancing the main looper by 1.5 s runs the posted and delayed work of the capture and
        // the save before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue("the builder closes after the capture", builder.get().isFinishing());
        // The test expects the first slide saved in this freshly synced database to get id 1,
        // which is the same id the reopened builder receives as slide_id.
        Slide slide = DatabaseManager.getInstance().getSlide(1);
        assertEquals(html, slide.getHtml());
        // A length above zero shows that the sized WebView produced an image file.
        assertTrue("screenshot " + slide.getFile().getPath(), new File(slide.getFile().getPath()).length() > 0);

        // Opening with slide_id instead of agenda_id makes the builder load the stored slide.
        WebView again = Robolectric.buildActivity(PresentationActivity.class, new Intent(home, PresentationActivity.class).putExtra("slide_id", 1))
                .setup().get().findViewById(R.id.vpt_webview);
        ((JavascriptInterface) shadowOf(again).getJavascriptInterface("AndroidCall")).callFromPresBuilder("ready_for_main");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The stored JSON is handed back to the grid inside single quotes and unchanged, so the
        // whole call must match character for character.
        assertEquals("presbuilder.getGridController().setGridWithJSONString('" + html + "')", shadowOf(again).getLastEvaluatedJavascript());
    }

    /** Opened for an agenda, the builder hands the page that agenda's slides when it asks for them. */
    @Test
    public void builderOpenedForAnAgendaAnswersTheRequestForItsSlides() throws Exception {
        Activity home = loginAndSync().get();
        // The id of the first synced agenda gives the builder an agenda that exists in the
        // database.
        int agenda = DatabaseManager.getInstance().getAgendas().get(0).getId();
        WebView web = Robolectric.buildActivity(PresentationActivity.class, new Intent(home, PresentationActivity.class).putExtra("agenda_id", agenda))
                .setup().get().findViewById(R.id.vpt_webview);
        ((JavascriptInterface) shadowOf(web).getJavascriptInterface("AndroidCall")).callFromPresBuilder("get_my_slides");
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects get_my_slides to be answered with completedMessage() called with no
        // argument.
        assertEquals("completedMessage()", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** A capture that fails saves no slide, and the user is told so as the builder closes. */
    @Test
    public void aFailedCaptureSavesNoSlideAndSaysSo() throws Exception {
        Activity home = loginAndSync().get();
        // Only editMode is passed here, with no agenda_id.
        ActivityController<PresentationActivity> builder = Robolectric.buildActivity(PresentationActivity.class,
                new Intent(home, PresentationActivity.class).putExtra("editMode", true)).setup();
        WebView web = builder.get().findViewById(R.id.vpt_webview); // given no frame, so there is nothing to capture
        JavascriptInterface page = (JavascriptInterface) shadowOf(web).getJavascriptInterface("AndroidCall");
        // The same bridge order as the first test is followed, but without waiting for the page's
        // replies.
        page.callFromPresBuilder("save");
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page.callFromPresBuilder("ready_for_screenshot");
        page.slideHTML("{\"title\":\"Q3 plan\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(builder.get().isFinishing());
        // The failure reaches the user as a toast, which is read through Robolectric's shadow.
        assertEquals("The slide could not be saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Because the capture failed, no slide with id 1 was stored, so getSlide returns null.
        assertEquals(null, DatabaseManager.getInstance().getSlide(1));
    }
}
