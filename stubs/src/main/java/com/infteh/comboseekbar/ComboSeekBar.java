// Stand-in for com.infteh.comboseekbar.ComboSeekBar (a seek bar that snaps to labelled items; not
// served here). Called members only: one step per item, labels drawn under the bar; whenever the
// chosen step changes (drag or setProgress) the item listener gets (null, this, index, index).
package com.infteh.comboseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class ComboSeekBar extends SeekBar {

    private final List<String> items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ComboSeekBar(Context context) {
        this(context, null);
    }

    public ComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) (textPaint.getTextSize() * 1.5f));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (itemClickListener != null && progress < items.size()) {
                    itemClickListener.onItemClick(null, ComboSeekBar.this, progress, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setAdapter(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        setMax(Math.max(0, items.size() - 1));
        invalidate();
    }

    public void setSelection(int position) {
        if (position < 0 || position >= items.size()) {
            throw new IllegalArgumentException("Position is out of bounds: " + position);
        }
        setProgress(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = items.size();
        float start = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < count; i++) {
            float x = count == 1 ? start + width / 2 : start + width * i / (count - 1);
            textPaint.setFakeBoldText(i == getProgress());
            canvas.drawText(items.get(i), x, getHeight() - textPaint.getTextSize() / 3, textPaint);
        }
    }
}
