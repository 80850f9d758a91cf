package com.valnotix.adr.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Finds what a user sees and taps it: texts in any window of the app (activities, dialogs, popups). */
final class Screens {
    private Screens() { }

    /** Root views of every window now shown (activities, dialogs, popup windows), newest last. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view with this id in the newest window that has one, or null. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(int id) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return (T) v;
        }
        return null;
    }

    /** The shown view of this type in the newest window that has one, or null. */
    static <T extends View> T find(Class<T> type) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            T v = find(roots.get(i), type);
            if (v != null) return v;
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (!v.isShown()) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** The shown TextView whose text is exactly this, in the newest window that has one, or null. */
    static TextView findText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView t = findText(roots.get(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static TextView findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Forgets the FileProvider roots an earlier test computed from its own (now gone) folders. */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Changes the data the backend stand-in serves (see backend.Store.edit), as its back office would. */
    static void editServer(String edits) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18765/debug/state").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(edits.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (c.getResponseCode() != 200) throw new AssertionError("edit refused: " + c.getResponseCode());
    }

    /** True when no request of the app's REST clients is running or queued. */
    static boolean networkIdle() {
        for (retrofit2.Retrofit r : new retrofit2.Retrofit[]{com.valnotix.adr.service.RestService.getBaseRetrofitInstance(),
                com.valnotix.adr.service.RestService.getBaseV3RetrofitInstance()}) {
            okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) r.callFactory()).dispatcher();
            if (d.runningCallsCount() + d.queuedCallsCount() > 0) return false;
        }
        return true;
    }

    /** Taps the text shown in this activity's window. */
    static void tapText(Activity a, String text) {
        TextView t = findText(a.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + a.getClass().getSimpleName(), t);
        tap(t);
    }

    /** Taps the text: the row of a list it sits in, else its nearest clickable ancestor (or itself). */
    static void tapText(String text) {
        TextView t = findText(text);
        assertNotNull("no \"" + text + "\" on screen", t);
        tap(t);
    }

    static void tap(View v) {
        View child = v;
        for (View p = v; p != null; child = p, p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (p.isClickable() || p.hasOnClickListeners()) { p.performClick(); return; }
        }
        v.performClick();
    }

    /** A finger on the centre of the row's child with this id, moved to the centre of row `to`, then lifted. */
    static void drag(android.widget.ListView list, int from, int handleId, int to) {
        View handle = list.getChildAt(from - list.getFirstVisiblePosition()).findViewById(handleId);
        int[] l = new int[2], h = new int[2];
        list.getLocationInWindow(l);
        handle.getLocationInWindow(h);
        float x = h[0] - l[0] + handle.getWidth() / 2f, y = h[1] - l[1] + handle.getHeight() / 2f;
        View target = list.getChildAt(to - list.getFirstVisiblePosition());
        float y2 = target.getTop() + target.getHeight() / 2f;
        touch(list, android.view.MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) touch(list, android.view.MotionEvent.ACTION_MOVE, x, y + (y2 - y) * i / 5);
        touch(list, android.view.MotionEvent.ACTION_UP, x, y2);
    }

    /** A finger lifted where it went down, on the centre of the row's child with this id. */
    static void press(android.widget.ListView list, int row, int childId) {
        View child = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(childId);
        int[] l = new int[2], c = new int[2];
        list.getLocationInWindow(l);
        child.getLocationInWindow(c);
        float x = c[0] - l[0] + child.getWidth() / 2f, y = c[1] - l[1] + child.getHeight() / 2f;
        touch(list, android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(list, android.view.MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps the item with this title in the popup menu shown last. */
    static void tapMenu(String title) {
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            android.view.MenuItem item = menu.getMenu().getItem(i);
            if (title.contentEquals(item.getTitle())) {
                org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Taps the app section's entry in the side menu, scrolled to it (the side menu list of the activity). */
    static void openSection(Activity a, com.valnotix.adr.util.enums.AppSection section) {
        android.widget.ListView menu = null;
        for (android.widget.ListView l : lists(a.getWindow().getDecorView(), new ArrayList<>()))
            if (l.getAdapter() instanceof com.valnotix.adr.adapters.SlideAdapter) menu = l;
        assertNotNull("no side menu", menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((com.valnotix.adr.models.SideMenuItem) menu.getAdapter().getItem(i)).appSection == section) {
                menu.setSelection(i);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                menu.performItemClick(menu.getChildAt(i - menu.getFirstVisiblePosition()), i, menu.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no side menu entry " + section);
    }

    static List<android.widget.ListView> lists(View v, List<android.widget.ListView> out) {
        if (v instanceof android.widget.ListView) out.add((android.widget.ListView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        tap(v);
    }
}
