/*
 * X-axis renderer that draws each formatted label as two stacked lines, with the second line drawn
 * one text height below the first.
 */
package com.evbezo.crm_android_app.utils.graphs;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MultiLineXAxisRenderer extends XAxisRenderer {

        public MultiLineXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
                super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y,
                                MPPointF anchor, float angleDegrees) {
                // The label must contain a newline, or reading line[1] throws
                // ArrayIndexOutOfBoundsException; any text after a second newline is not drawn.
                String line[] = formattedLabel.split("\n");
                Utils.drawXAxisValue(c, line[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
                // With a 12 px label paint and y = 100, the second line is drawn at y = 112.
                Utils.drawXAxisValue(c, line[1], x, y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
        }
}
