package com.valnotix.adr.widgets.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place and removed. The touches are read first by
 * a DragSortController set as the list's touch listener; while a row is dragged, a floating copy
 * made by the FloatViewManager follows the finger and the row itself is hidden. A drop reports
 * (from, to) to the DropListener, a removal the row's position to the RemoveListener; the list's
 * data is left to the listeners.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private FloatViewManager floatViewManager;
    private boolean dragEnabled = true;
    private OnTouchListener touchListener;
    private boolean touchTaken;

    private View floatView;
    private View hiddenRow;
    private int fromPosition = INVALID_POSITION;
    private int toPosition = INVALID_POSITION;
    private int floatTop;
    private int touchOffset;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setFloatViewManager(FloatViewManager floatViewManager) {
        this.floatViewManager = floatViewManager;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    boolean isDragging() {
        return floatView != null;
    }

    /** Starts dragging the row at position, touched at y (in list coordinates). */
    boolean startDrag(int position, int y) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (!dragEnabled || floatViewManager == null || floatView != null || row == null) return false;
        floatView = floatViewManager.onCreateFloatView(position);
        if (floatView == null) return false;
        floatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        floatView.layout(0, 0, row.getWidth(), row.getHeight());
        fromPosition = toPosition = position;
        floatTop = row.getTop();
        touchOffset = y - row.getTop();
        hiddenRow = row;
        row.setVisibility(INVISIBLE);
        invalidate();
        return true;
    }

    /** Moves the floating row with the finger; the row under the finger becomes the drop target. */
    void moveFloat(int y) {
        floatTop = y - touchOffset;
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION && hiddenRow != null
                && y >= hiddenRow.getTop() && y < hiddenRow.getBottom()) {
            position = fromPosition;
        }
        if (position != INVALID_POSITION) {
            toPosition = position;
        } else if (y < 0) {
            toPosition = getFirstVisiblePosition();
        } else if (y > getHeight()) {
            toPosition = getLastVisiblePosition();
        }
        invalidate();
    }

    /** Ends the drag; with drop, a move to another place is reported to the DropListener. */
    void stopDrag(boolean drop) {
        if (floatView == null) return;
        hiddenRow.setVisibility(VISIBLE);
        floatViewManager.onDestroyFloatView(floatView);
        floatView = null;
        hiddenRow = null;
        if (drop && dropListener != null && toPosition != INVALID_POSITION) {
            dropListener.drop(fromPosition, toPosition);
        }
        invalidate();
    }

    void removeItem(int which) {
        if (removeListener != null) removeListener.remove(which);
    }

    /** The controller set here sees every touch first, before the rows (whose views may be clickable). */
    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (touchListener != null && touchListener.onTouch(this, ev)) {
            // The rows and the list lose this gesture from here on.
            if (!touchTaken) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            touchTaken = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) touchTaken = false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, floatTop);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
