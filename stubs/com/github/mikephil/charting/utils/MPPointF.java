// Stand-in for MPAndroidChart's MPPointF (library served by no registry): a point; as a label
// anchor, x and y are fractions of the label's width and height.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
