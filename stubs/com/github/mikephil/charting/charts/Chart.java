// Stand-in for MPAndroidChart's Chart (library served by no registry): a view that keeps the data,
// description and legend it is given and draws them plainly; subclasses draw the data itself.
// There is no animation: animateXY just redraws.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data, nothing at all is drawn here, not even legend or description, where the
        // library writes its no-data text instead.
        if (mData == null) {
            return;
        }
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float textSize = 10f * mDensity;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        boolean footer = false;
        if (mLegend.isEnabled()) {
            // one colour box and label per labelled data set, along the bottom
            float x = area.left;
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (IDataSet<?> set : mData.getDataSets()) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) {
                    continue;
                }
                mPaint.setColor(set.getColor(0));
                canvas.drawRect(x, area.bottom - textSize, x + textSize, area.bottom, mPaint);
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(set.getLabel(), x + textSize * 1.5f, area.bottom, mPaint);
                x += textSize * 2.5f + mPaint.measureText(set.getLabel());
                footer = true;
            }
        }
        String description = mDescription == null ? null : mDescription.getText();
        if (description != null && !description.isEmpty()) {
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, area.right, area.bottom, mPaint);
            footer = true;
        }
        if (footer) {
            area.bottom -= textSize * 2;
        }
        drawChart(canvas, area);
    }

    /** Draws the data (mData, not null) inside area. */
    protected abstract void drawChart(Canvas canvas, RectF area);
}
