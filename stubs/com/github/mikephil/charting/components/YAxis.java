// Stand-in for MPAndroidChart's YAxis (library served by no registry): a value axis, left or right
// of the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }
}
