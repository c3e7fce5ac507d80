/*
 * Bar data set that gives every bar the first configured color except the bar at the index passed
 * to the constructor, which gets the second, so it needs at least two colors.
 */
package com.evbezo.crm_android_app.utils.graphs;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class ColoredBarDataSet extends BarDataSet {

	private int currentIndex = 0;

	public ColoredBarDataSet(List<BarEntry> yVals, String label, int index) {
		super(yVals, label);
		currentIndex = index;
	}

	@Override
	public int getColor(int index) {
		if (currentIndex == index)
			return mColors.get(1);
		else
			return mColors.get(0);
	}
}
