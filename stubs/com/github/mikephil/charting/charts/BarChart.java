// Stand-in for MPAndroidChart's BarChart (library served by no registry): one bar per entry in
// getColor(entry index), its value written above it (or just inside its top).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawValueAboveBar(boolean above) {
        mDrawValueAboveBar = above;
    }

    @Override
    protected float getXRangePadding() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas, Transformer trans) {
        float textSize = mData.getValueTextSize() * mDensity;
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = trans.pixelY(Math.max(e.getY(), 0f));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                // Bars here are always 0.8 x-units wide and every value is drawn. MPAndroidChart
                // instead takes the width from BarData (0.85 by default) and honours each data
                // set's draw-values setting.
                canvas.drawRect(trans.pixelX(e.getX() - 0.4f), top,
                        trans.pixelX(e.getX() + 0.4f), trans.pixelY(Math.min(e.getY(), 0f)), mPaint);
                mPaint.setColor(mData.getValueTextColor());
                canvas.drawText(Utils.formatValue(e.getY()), trans.pixelX(e.getX()),
                        mDrawValueAboveBar ? top - textSize / 3 : top + textSize, mPaint);
            }
        }
    }
}
