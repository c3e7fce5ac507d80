/*
 * Copies a file picked through a content Uri into the app's external folder,
 * Constants.File.ROOT_DIR_PATH. copyFileFromUri starts a FileCopyTask on the shared thread pool.
 * The task reads the display name through getFileName, reduces it to a bare name, checks that the
 * target stays inside the folder, and then streams the bytes across. Results reach the caller only
 * through the OnFileCopiedListener. Failures can be reported from the calling thread, from the
 * background thread or from onPostExecute, while success is reported only in onPostExecute.
 */
package com.evbezo.crm_android_app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;

import com.evbezo.crm_android_app.listeners.OnFileCopiedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilePicker {

    /**
     * Request code for an image-chooser intent. Nothing in this class reads it.
     */
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 100;
    private static String TAG = FilePicker.class.getSimpleName();

    /**
     * Returns the DISPLAY_NAME of the first row only when that row's SIZE column is non-null. It
     * returns null if there is no cursor, no row, a null size, or a NullPointerException along the
     * way. The cursor is closed in finally on every path.
     */
    public static String getFileName(ContentResolver resolver, Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null, null);
        String fileName = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (!cursor.isNull(columnIndex)) {
                    columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    fileName = cursor.getString(columnIndex);
                }
            }
        } catch (NullPointerException ex) {
            fileName = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileName;
    }


    /**
     * Only starting the task is covered by the catch, for example a null context. Errors during
     * the copy itself are reported from inside FileCopyTask.
     */
    public static void copyFileFromUri(Context context, Uri sourceUri, OnFileCopiedListener onFileCopiedListener) {
        ContentResolver contentResolver;
        try {
            contentResolver = context.getContentResolver();

            FileCopyTask fileCopyTask = new FileCopyTask(contentResolver, sourceUri, onFileCopiedListener);
            // THREAD_POOL_EXECUTOR lets several copies run in parallel instead of queueing behind
            // other AsyncTasks on the serial executor.
            fileCopyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception ex) {
            onFileCopiedListener.onFileCopyFailed(ex);
        }
    }

    /**
     * targetFile is written on the background thread and read in onPostExecute. AsyncTask orders
     * those two steps, so the field carries the outcome from one to the other.
     */
    private static class FileCopyTask extends AsyncTask<String, String, String> {

        private ContentResolver contentResolver;
        private Uri uri;
        private OnFileCopiedListener onFileCopiedListener;
        private File targetFile;

        public FileCopyTask(ContentResolver resolver, Uri uri, OnFileCopiedListener onFileCopiedListener) {
            this.contentResolver = resolver;
            this.uri = uri;
            this.onFileCopiedListener = onFileCopiedListener;
        }

        /**
         * Listener failure callbacks raised in this method run on the background thread, not the
         * main thread.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                File rootDir = new File(Constants.File.ROOT_DIR_PATH);
                if (!rootDir.exists()) {
                    if (!rootDir.mkdir()) {
                        onFileCopiedListener.onFileCopyFailed(new Exception("File not created"));
                    }
                }
                String filename = getFileName(contentResolver, uri);
                if (filename == null) {
                    onFileCopiedListener.onFileCopyFailed(new Exception("File not created"));
                }
                FileOutputStream fos;
                // getName keeps only the last path segment, so a display name of "a/b/photo.jpg"
                // becomes "photo.jpg". A null name becomes the literal "null" through
                // String.valueOf.
                targetFile = new File(Constants.File.ROOT_DIR_PATH + "/" + new File(String.valueOf(filename)).getName());
                // Second guard after the getName step: the target's canonical path must still sit
                // under the root folder.
                if (!isInsideDir(rootDir, targetFile)) {
                    targetFile = null;
                    onFileCopiedListener.onFileCopyFailed(new Exception("File not created"));
                    return null;
                }
                if (targetFile.exists()) {
                    // An existing file of the same name is removed first, so the copy replaces it.
                    targetFile.delete();
                }
                InputStream is = contentResolver.openInputStream(uri);
                byte[] temp = new byte[8192];
                fos = new FileOutputStream(targetFile);
                for (int read; (read = is.read(temp)) != -1; ) {
                    fos.write(temp, 0, read);
                }
            } catch (IOException ex) {
                onFileCopiedListener.onFileCopyFailed(ex);
            }
            return null;
        }

        /**
         * The appended separator stops a sibling folder from matching. A root of "/s/SampleCrm"
         * gives the base "/s/SampleCrm/", which rejects "/s/SampleCrm2/x.jpg" but accepts
         * "/s/SampleCrm/x.jpg".
         */
        private static boolean isInsideDir(File dir, File file) throws IOException {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }

        /**
         * Runs on the main thread. A null targetFile means the path check rejected the name and
         * the failure was already reported. Otherwise, whether the file exists on disk decides
         * between the failure and success callbacks.
         */
        @Override
        protected void onPostExecute(String s) {
            if (targetFile == null) {
                return;
            }
            if (!targetFile.exists()) {
                onFileCopiedListener.onFileCopyFailed(new Exception("File not copied"));
            } else {
                onFileCopiedListener.onFileCopied(targetFile);
            }
        }
    }

}
