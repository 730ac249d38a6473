// Stand-in for com.hsalf.smilerating.SmileRating (the smiley rating widget; not served here).
// Called members only: five faces in a row; a tap on one reports its level (1..5) to the listener.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private static final int COUNT = 5;
    private static final int[] COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF43A047};

    private OnRatingSelectedListener listener;
    private int selectedLevel = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width / COUNT, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int level = Math.min(COUNT, Math.max(1, (int) (event.getX() * COUNT / getWidth()) + 1));
            boolean reselected = level == selectedLevel;
            selectedLevel = level;
            invalidate();
            if (listener != null) {
                listener.onRatingSelected(level, reselected);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub draws numbered circles, with only the picked one coloured, in place of the
        // library's smiley faces.
        float cell = getWidth() / (float) COUNT;
        float radius = Math.min(cell, getHeight()) * 0.4f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius);
        for (int i = 0; i < COUNT; i++) {
            float cx = cell * i + cell / 2;
            float cy = getHeight() / 2f;
            paint.setColor(i + 1 == selectedLevel ? COLORS[i] : Color.LTGRAY);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(i + 1), cx, cy + radius / 3, paint);
        }
    }
}
