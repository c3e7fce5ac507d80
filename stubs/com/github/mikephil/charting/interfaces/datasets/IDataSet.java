// Stand-in for MPAndroidChart's IDataSet (library served by no registry): what a chart reads from
// a data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The colour of the entry at index. */
    int getColor(int index);
}
