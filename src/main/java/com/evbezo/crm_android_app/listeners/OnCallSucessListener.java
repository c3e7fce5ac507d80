package com.evbezo.crm_android_app.listeners;

/**
 * Callbacks for a row's call marked as called back, and for opening a row's recording.
 */
public interface OnCallSucessListener {
    void onCall(String status);

    void onRecordingClick(int position);
}
