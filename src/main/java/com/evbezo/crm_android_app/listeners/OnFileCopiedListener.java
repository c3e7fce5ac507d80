/*
 * Callback pair that reports either the copied File or the exception from a failed copy.
 */
package com.evbezo.crm_android_app.listeners;

import java.io.File;

public interface OnFileCopiedListener {
    void onFileCopied(File copiedFile);

    void onFileCopyFailed(Exception e);
}
