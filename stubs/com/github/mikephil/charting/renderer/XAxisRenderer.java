// Stand-in for MPAndroidChart's XAxisRenderer (library served by no registry): writes the x axis
// labels, one per whole x value, each through drawLabel (which subclasses may override).
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    private final ViewPortHandler viewPortHandler;
    private final XAxis xAxis;
    private final Transformer trans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        this.viewPortHandler = viewPortHandler;
        this.xAxis = xAxis;
        this.trans = trans;
        mAxisLabelPaint.setColor(Color.DKGRAY);
        mAxisLabelPaint.setTextSize(10f * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Labels every whole x value from fromX to toX, below or above the content area. */
    public void renderAxisLabels(Canvas c, float fromX, float toX) {
        RectF content = viewPortHandler.getContentRect();
        float gap = mAxisLabelPaint.getTextSize() / 3;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        MPPointF anchor = new MPPointF(0.5f, bottom ? 0f : 1f);
        for (float x = (float) Math.ceil(fromX); x <= toX; x++) {
            String label = xAxis.getValueFormatter().getFormattedValue(x, xAxis);
            drawLabel(c, label, trans.pixelX(x), bottom ? content.bottom + gap : content.top - gap, anchor, 0f);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y,
                             MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
