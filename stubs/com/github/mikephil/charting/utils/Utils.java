// Stand-in for MPAndroidChart's Utils (library served by no registry): draws one axis label and
// formats a value for display.
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Utils {

    /** Draws text so that the anchor point (fractions of its width and height) falls on (x, y). */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint,
                                      MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float left = x - paint.measureText(text) * anchor.x;
        float top = y - (fm.descent - fm.ascent) * anchor.y;
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(text, left, top - fm.ascent, paint);
        c.restore();
    }

    /** Whole numbers without decimals ("12"), others as they are ("2.5"). */
    public static String formatValue(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
