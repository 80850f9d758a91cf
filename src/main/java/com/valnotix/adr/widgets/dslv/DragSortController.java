package com.valnotix.adr.widgets.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Reads the touches of a DragSortListView (set it as the list's touch listener and float view
 * manager). Sorting: a row is dragged from its drag handle (the view with the drag handle id, or
 * the whole row without one), starting on touch down (drag init mode 0) or once the finger moves
 * (modes 1 and 2). Removal (remove mode 0, click remove): a tap on the row's click-remove view
 * removes the row. The floating row is a picture of the row over the background color.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
    private static final int ON_DOWN = 0;
    private static final int CLICK_REMOVE = 0;

    private final DragSortListView listView;
    private final int touchSlop;
    private int dragHandleId = 0;
    private int clickRemoveId = 0;
    private boolean removeEnabled = false;
    private boolean sortEnabled = true;
    private int dragInitMode = ON_DOWN;
    private int removeMode = CLICK_REMOVE;
    private int backgroundColor = 0;

    private int dragPosition = AdapterView.INVALID_POSITION;
    private int removePosition = AdapterView.INVALID_POSITION;
    private int downY;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
        this.touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    public void setClickRemoveId(int clickRemoveId) {
        this.clickRemoveId = clickRemoveId;
    }

    public void setRemoveEnabled(boolean removeEnabled) {
        this.removeEnabled = removeEnabled;
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public void setDragInitMode(int dragInitMode) {
        this.dragInitMode = dragInitMode;
    }

    public void setRemoveMode(int removeMode) {
        this.removeMode = removeMode;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                int position = listView.pointToPosition(x, y);
                dragPosition = sortEnabled && hits(position, dragHandleId, ev) ? position : AdapterView.INVALID_POSITION;
                removePosition = removeEnabled && removeMode == CLICK_REMOVE && clickRemoveId != 0 && hits(position, clickRemoveId, ev)
                        ? position : AdapterView.INVALID_POSITION;
                if (dragPosition != AdapterView.INVALID_POSITION && dragInitMode == ON_DOWN) {
                    listView.startDrag(dragPosition, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (listView.isDragging()) {
                    listView.moveFloat(y);
                } else if (dragPosition != AdapterView.INVALID_POSITION && Math.abs(y - downY) > touchSlop) {
                    removePosition = AdapterView.INVALID_POSITION;
                    listView.startDrag(dragPosition, downY);
                    listView.moveFloat(y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listView.isDragging()) {
                    listView.stopDrag(true);
                    return true;
                }
                if (removePosition != AdapterView.INVALID_POSITION && removePosition == listView.pointToPosition(x, y)) {
                    int which = removePosition;
                    removePosition = AdapterView.INVALID_POSITION;
                    // Like a tap, this is not taken from the row: its own click still happens.
                    listView.removeItem(which);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                listView.stopDrag(false);
                break;
        }
        return listView.isDragging();
    }

    /** True when the touch lies on the view with the given id in the row at position (id 0: the row). */
    private boolean hits(int position, int id, MotionEvent ev) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (position == AdapterView.INVALID_POSITION || row == null) return false;
        View target = id == 0 ? row : row.findViewById(id);
        if (target == null || target.getVisibility() != View.VISIBLE) return false;
        Rect rect = new Rect();
        target.getHitRect(rect);
        // The hit rectangle is in the parent's coordinates; bring it to the list's.
        for (View parent = (View) target.getParent(); parent != listView && parent != null; parent = (View) parent.getParent()) {
            rect.offset(parent.getLeft(), parent.getTop());
        }
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) return null;
        Bitmap picture = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(picture));
        ImageView floatView = new ImageView(listView.getContext());
        floatView.setBackgroundColor(backgroundColor);
        floatView.setImageBitmap(picture);
        return floatView;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        ((ImageView) floatView).setImageDrawable(null);
    }
}
