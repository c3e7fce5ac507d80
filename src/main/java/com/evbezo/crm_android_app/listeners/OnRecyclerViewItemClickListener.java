/*
 * Single callback that passes the clicked view and the row position.
 */
package com.evbezo.crm_android_app.listeners;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onClick(View v, int position);
}
