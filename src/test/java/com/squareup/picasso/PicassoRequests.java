package com.squareup.picasso;

import android.widget.ImageView;

/** What the app asked Picasso to show (pictures never load here: their host is out of reach). */
public final class PicassoRequests {

    private PicassoRequests() {
    }

    /** The file name of the picture last asked for into this view and not yet answered, or null. */
    public static String requested(ImageView view) {
        Action<?> action = Picasso.with(view.getContext()).targetToAction.get(view);
        return action == null ? null : action.getRequest().uri.getLastPathSegment();
    }
}
