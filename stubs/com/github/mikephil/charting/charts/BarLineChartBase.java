// Stand-in for MPAndroidChart's BarLineChartBase (library served by no registry): a chart with an x
// axis and left and right y axes sharing one scale (0 to the largest value); draws the axes, grid
// lines and axis labels around the data a subclass draws. There is no touch zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final XAxis mXAxis = new XAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mTransformer);
    private boolean mScaleEnabled = true;
    private float mExtraBottomOffset;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /** Both y axes share one scale here, so either gives the same transformer. */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return mTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    /**
     * The flag is only stored and never read here; in the library it switches pinch and double-tap
     * zoom on or off.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** Extra room below the x labels, in dp. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    /** Room added at either end of the x range, in x units. */
    protected float getXRangePadding() {
        return 0f;
    }

    /** Draws the entries, mapping values to pixels with trans. */
    protected abstract void drawData(Canvas canvas, Transformer trans);

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        for (IDataSet<?> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        if (maxY == minY) {
            maxY = minY + 1;
        }
        float pad = maxX == minX ? 0.5f : getXRangePadding();

        float textSize = 10f * mDensity;
        float labelRoom = textSize * 1.5f;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        RectF content = mViewPortHandler.getContentRect();
        content.set(area.left + textSize * 3, area.top + textSize * 1.5f + (bottom ? 0 : labelRoom),
                area.right - textSize * 3, area.bottom - mExtraBottomOffset * mDensity - (bottom ? labelRoom : 0));
        mTransformer.setRange(minX - pad, maxX + pad, minY, maxY);

        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(Color.LTGRAY);
        if (mXAxis.isDrawGridLinesEnabled()) {
            // A grid line goes at every whole x value, however many there are, where the library
            // picks its own spacing from a label count.
            for (float x = (float) Math.ceil(minX); x <= maxX; x++) {
                canvas.drawLine(mTransformer.pixelX(x), content.top, mTransformer.pixelX(x), content.bottom, mPaint);
            }
        }
        if (mAxisLeft.isDrawGridLinesEnabled() || mAxisRight.isDrawGridLinesEnabled()) {
            // Grid lines, and the labels drawYAxis writes, go only at the two ends of the y range,
            // which runs from 0 (or the lowest negative value) to the largest value; the library
            // spaces several labelled lines over a range it computes from the data and axis
            // settings.
            for (float y : new float[]{minY, maxY}) {
                canvas.drawLine(content.left, mTransformer.pixelY(y), content.right, mTransformer.pixelY(y), mPaint);
            }
        }

        drawData(canvas, mTransformer);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setTextSize(textSize);
        drawYAxis(canvas, mAxisLeft, content.left, Paint.Align.RIGHT, minY, maxY);
        drawYAxis(canvas, mAxisRight, content.right, Paint.Align.LEFT, minY, maxY);
        mPaint.setColor(mXAxis.getAxisLineColor());
        float axisY = bottom ? content.bottom : content.top;
        canvas.drawLine(content.left, axisY, content.right, axisY, mPaint);
        if (mXAxis.isDrawLabelsEnabled()) {
            mXAxisRenderer.renderAxisLabels(canvas, minX, maxX);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float minY, float maxY) {
        RectF content = mViewPortHandler.getContentRect();
        mPaint.setColor(axis.getAxisLineColor());
        canvas.drawLine(x, content.top, x, content.bottom, mPaint);
        if (axis.isDrawLabelsEnabled()) {
            float gap = mPaint.getTextSize() / 2;
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(align);
            for (float y : new float[]{minY, maxY}) {
                String label = axis.getValueFormatter().getFormattedValue(y, axis);
                canvas.drawText(label, align == Paint.Align.RIGHT ? x - gap : x + gap,
                        mTransformer.pixelY(y) + mPaint.getTextSize() / 3, mPaint);
            }
        }
    }
}
