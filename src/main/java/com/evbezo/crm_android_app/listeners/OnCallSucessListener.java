package com.evbezo.crm_android_app.listeners;

/**
 * Callbacks to dial a phone number or open a row's recording.
 */
public interface OnCallSucessListener {
    void onCall(String phone);

    void onRecordingClick(int position);
}
