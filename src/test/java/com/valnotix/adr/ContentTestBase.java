package com.valnotix.adr;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import java.util.HashMap;
import org.junit.Before;

/** Finds what a user sees on screen by its text and taps it. */
public abstract class ContentTestBase extends AppTestBase {
    /** FileProvider keeps its roots per authority for the process; each test has a new data folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    /** The shown view whose text is exactly the given one, or null. */
    protected static View shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row or tile that shows the given text (its nearest clickable parent, or its list row). */
    protected static void tap(Activity activity, String text) {
        View view = shown(activity, text);
        assertNotNull("'" + text + "' shown", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), 0);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
