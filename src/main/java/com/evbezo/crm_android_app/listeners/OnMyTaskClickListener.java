/*
 * Callbacks for a task row's body, options and remarks clicks, each passing the row position.
 */
package com.evbezo.crm_android_app.listeners;

import android.view.View;

public interface OnMyTaskClickListener {
    void onTaskClicked(View v, int position);
    void onOptionsClicked(View view, int position);
    void onRemarksClicked(View view,int position);
}
