/*
 * Holds the given row view without looking up any child views and adds no behaviour.
 */
package com.evbezo.crm_android_app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A progress bar ViewHolder
 */

public class ProgressBarViewHolder extends RecyclerView.ViewHolder {
    public ProgressBarViewHolder(View v) {
        super(v);
    }
}
