// Stand-in for MPAndroidChart's ColorTemplate (library served by no registry): a set of distinct
// colours, dark enough for white text.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(214, 86, 60), Color.rgb(41, 128, 185), Color.rgb(39, 150, 90),
            Color.rgb(142, 68, 173), Color.rgb(200, 130, 0)
    };
}
