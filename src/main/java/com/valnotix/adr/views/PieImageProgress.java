/*
 * Draws a pie-shaped reveal of a background image. A sector grows clockwise from 12 o'clock as
 * progress rises and uncovers the image, and the rest stays transparent. The image resource comes
 * from the background_image_full attribute. onDraw loads it through Picasso at the canvas size,
 * caches the bitmap, and redraws once it arrives. The progress setters store the value and
 * schedule a redraw.
 */
package com.valnotix.adr.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valnotix.adr.R;

public class PieImageProgress extends View
{
    private int maxProgress = 100;
    private int progress = 0;
    private String color = "FFFFFF";
    RectF oval;
    Paint paint;
    Path path;
    /**
     * Zero means no image attribute, and onDraw then draws nothing; only the two-argument
     * constructor sets it, together with paint and oval.
     */
    private int backgroundImageId;
    private Bitmap backgroundBitmap;
    /**
     * Non-null while a Picasso load is pending, which blocks a second load; it also keeps a strong
     * reference to the callback, which Picasso holds only weakly.
     */
    private Target target;




    public PieImageProgress(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public PieImageProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // A software layer gives the view its own offscreen pixels, so clearing to transparent and
        // the SRC_IN masking in onDraw act on this view alone.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        oval = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PieImageProgress,
                0, 0);

        try {
            int background = a.getResourceId(R.styleable.PieImageProgress_background_image_full, 0);
            if (background != 0) {
                backgroundImageId = background;
            }
        }
        finally {
            a.recycle();
        }
    }

    public PieImageProgress(Context context){
        super(context);
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw (canvas);
        if (backgroundImageId == 0) {
            return;
        }
        int height= canvas.getHeight();
        int width = canvas.getWidth();

        // A load starts only when none is pending and the cached bitmap is missing or no longer
        // matches the canvas size, e.g. after a resize.
        if (target == null && (backgroundBitmap == null
                || backgroundBitmap.getWidth() != width || backgroundBitmap.getHeight() != height)) {
            final Target t = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    backgroundBitmap = bitmap;
                    target = null;
                    invalidate();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // Cleared on failure so that a later draw tries again.
                    target = null;
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            target = t;

            Picasso.with(this.getContext())
                    .load(backgroundImageId)
                    .resize(width, height)
                    .centerCrop()
                    .into(t);
        }

        final Bitmap bitmap = backgroundBitmap;
        if (bitmap == null) {
            return;
        }
        // Growing the oval by half the bitmap width on each side keeps the sector's edges past the
        // corners of a square bitmap: a 200×200 bitmap gives an oval from -100 to 300.
        float offset = bitmap.getWidth()/2;

        oval.left = -offset;
        oval.top = -offset;
        oval.right = bitmap.getWidth()+offset;
        oval.bottom = bitmap.getHeight()+offset;
        // Old pixels are cleared and the sector is drawn with SRC; the switch to SRC_IN then shows
        // the bitmap only where the sector is opaque.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // The sweep is progress/maxProgress of a full turn, starting at -90 degrees (the top);
        // progress 25 of 100 gives 90 degrees, the top-right quarter. maxProgress must not be
        // zero.
        canvas.drawArc(oval, -90, (float) progress / maxProgress * 360, true, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // When the bitmap was loaded at the canvas size, both offsets are 0, so it lines up with
        // the oval.
        canvas.drawBitmap(bitmap, ((canvas.getWidth() - bitmap.getWidth()) / 2),
                ((canvas.getHeight() - bitmap.getHeight()) / 2), paint);


    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Only call from UI thread
     */
    public void setProgress(int progress)
    {
        this.progress= progress;
        invalidate();
    }

    /**
    * Call from background thread
     */

    public void setProgressNotInUiThread(int k)
    {
        this.progress=k;
        // postInvalidate schedules the redraw on the UI thread, where onDraw reads progress.
        this.postInvalidate();
    }
}
