/*
 * Draws a fixed cyan arc outline inside this view on every draw pass, using a 10 px stroke and a
 * start angle and sweep that are set in onDraw; the constructors only store the context and
 * request a redraw.
 */
package com.ixvebex.jumpcounter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CusstomProgressBar extends View {
    private Context mContext;
    private float mPivotX, mPivotY;
    private Path mClippingPath;
    private Bitmap mBitmap;

    public CusstomProgressBar(Context context) {
        super(context);
        mContext = context;
        invalidate();
    }

    public CusstomProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(Color.CYAN);
        p.setStrokeWidth(10f);
        p.setStyle(Paint.Style.STROKE);
        RectF rect = new RectF();
        // The 5 px inset on each side is half the 10 px stroke width, so the stroke, which is
        // centred on the oval's edge, stays inside the clip bounds.
        rect.set(canvas.getClipBounds().left+5,canvas.getClipBounds().top+5,canvas.getClipBounds().right-5,canvas.getClipBounds().bottom-5);
        // Angles run clockwise from three o'clock, so the arc starts at 150° (lower left) and ends
        // at 380°, which is 20° (lower right), leaving a 130° gap at the bottom.
        canvas.drawArc(rect,150f,230f,false,p);


    }
}
