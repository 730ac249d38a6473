// Stand-in for com.xw.repo.BubbleSeekBar (seek bar with a value bubble; not served here, and the
// code needs the older 3-argument listener). Called members only: progress 0..100; dragging reports
// onProgressChanged, lifting the finger reports getProgressOnActionUp then getProgressOnFinally;
// setProgress reports onProgressChanged and getProgressOnFinally.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public static abstract class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }

        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }

        @Override
        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }
    }

    /**
     * The range is fixed at 0..100 in this stub, unlike the library's BubbleSeekBar, whose min and
     * max come from its bsb_min and bsb_max attributes (defaulting to 0 and 100).
     */
    private static final float MAX = 100f;

    private float progress;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only reaches View here; the library also reads its own bsb_ attributes
     * (colors, sizes, sections), which this stub ignores.
     */
    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(this.progress), this.progress);
            listener.getProgressOnFinally(this, Math.round(this.progress), this.progress);
        }
    }

    private float trackStart() {
        return getPaddingLeft() + getHeight() / 4f;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - getHeight() / 4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = trackEnd() - trackStart();
        if (width <= 0) {
            return false;
        }
        progress = Math.max(0, Math.min(MAX, (event.getX() - trackStart()) * MAX / width));
        invalidate();
        if (listener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                listener.onProgressChanged(this, Math.round(progress), progress);
                break;
            case MotionEvent.ACTION_UP:
                listener.onProgressChanged(this, Math.round(progress), progress);
                listener.getProgressOnActionUp(this, Math.round(progress), progress);
                listener.getProgressOnFinally(this, Math.round(progress), progress);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() * 0.7f;
        float x = trackStart() + (trackEnd() - trackStart()) * progress / MAX;
        paint.setStrokeWidth(getHeight() / 12f);
        paint.setColor(Color.GRAY);
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, paint);
        paint.setColor(0xFFFFC107);
        canvas.drawLine(trackStart(), cy, x, cy, paint);
        canvas.drawCircle(x, cy, getHeight() / 6f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 4f);
        // The value is drawn inside the view above the thumb, while the library shows its bubble
        // in a separate floating window during a drag.
        canvas.drawText(String.valueOf(Math.round(progress)), x, getHeight() * 0.3f, paint);
    }
}
