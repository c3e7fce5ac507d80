// Stand-in for MPAndroidChart's PieChart (library served by no registry): one slice per entry,
// sized by its share of the total, in getColor(entry index), with its value and label written on
// it. It has no center text; the center text size is only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends Chart<PieData> {

    private float mCenterTextSize = 12f * mDensity;
    private float mEntryLabelTextSize = 10f * mDensity;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size * mDensity;
    }

    public void setCenterTextSizePixels(float size) {
        mCenterTextSize = size;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size * mDensity;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSets().get(0);
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        if (total <= 0f) {
            return;
        }
        // The slices fill the whole circle, where the library by default leaves a hole in the
        // middle with a faint ring round it; neither is ever drawn here.
        float radius = Math.min(area.width(), area.height()) / 2;
        RectF oval = new RectF(area.centerX() - radius, area.centerY() - radius,
                area.centerX() + radius, area.centerY() + radius);
        float[] middles = new float[set.getEntryCount()];
        float angle = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getValue() / total * 360f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            if (set.getSliceSpace() > 0f) {
                // a white edge round each slice leaves the space between them
                mPaint.setStyle(Paint.Style.STROKE);
                // Painting white here differs from the library, which leaves the gaps between
                // slices empty so the background shows through.
                mPaint.setStrokeWidth(set.getSliceSpace() * mDensity);
                mPaint.setColor(Color.WHITE);
                canvas.drawArc(oval, angle, sweep, true, mPaint);
            }
            middles[i] = (float) Math.toRadians(angle + sweep / 2);
            angle += sweep;
        }
        float valueSize = mData.getValueTextSize() * mDensity;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float x = oval.centerX() + (float) Math.cos(middles[i]) * radius * 0.6f;
            float y = oval.centerY() + (float) Math.sin(middles[i]) * radius * 0.6f;
            mPaint.setColor(mData.getValueTextColor());
            mPaint.setTextSize(valueSize);
            canvas.drawText(Utils.formatValue(set.getEntryForIndex(i).getValue()), x, y, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(mEntryLabelTextSize);
            canvas.drawText(set.getEntryForIndex(i).getLabel(), x, y + mEntryLabelTextSize * 1.2f, mPaint);
        }
    }
}
