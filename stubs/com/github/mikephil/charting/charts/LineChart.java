// Stand-in for MPAndroidChart's LineChart (library served by no registry): each data set's points
// joined in order by a line in its colour, with a dot at each point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas, Transformer trans) {
        // Each dot is a solid circle in the line's own colour, where the library's default circles
        // have a hole and take their colour from a separate circle colour list.
        mPaint.setStrokeWidth(2f * mDensity);
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor(0));
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(trans.pixelX(e.getX()), trans.pixelY(e.getY()), 3f * mDensity, mPaint);
                if (i > 0) {
                    Entry previous = set.getEntryForIndex(i - 1);
                    canvas.drawLine(trans.pixelX(previous.getX()), trans.pixelY(previous.getY()),
                            trans.pixelX(e.getX()), trans.pixelY(e.getY()), mPaint);
                }
            }
        }
    }
}
