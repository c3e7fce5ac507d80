/*
 * Static helpers shared across the app: a toast with a custom layout, relative-time text from a
 * timestamp string, Picasso image loading with fallback drawables, the current time as a string
 * and a title for a role number. getCurrentDateTimeString writes the same yyyy-MM-dd HH:mm:ss
 * pattern that getElapsedTime parses, so its output can be passed back in.
 */
package com.evbezo.crm_android_app.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbezo.crm_android_app.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonMethods {

    public static final String TAG = CommonMethods.class.getSimpleName();



    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom layout must contain a TextView with id textView to receive the message; it
        // replaces the toast's default view.
        View toastRoot = inflater.inflate(R.layout.toast_custom, null);
        TextView textView = toastRoot.findViewById(R.id.textView);
        textView.setText(message);
        toast.setView(toastRoot);
        toast.show();
    }

    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Parses time in the device's default time zone. Returns null for a future or non-positive
     * time, and returns the input unchanged if it does not match the pattern.
     */
    public static String getElapsedTime(final String time) {
        try {
            String SIMPLE_DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(SIMPLE_DATE_FORMAT_PATTERN, Locale.US);
            Date date = sdf.parse(time);
            long previousTime = date.getTime();
            // Values below 10^12 are treated as seconds and scaled up to milliseconds.
            if (previousTime < 1000000000000L) previousTime *= 1000;
            final long nowTime = System.currentTimeMillis();
            if (previousTime > nowTime || previousTime <= 0) return null;
            final long diff = nowTime - previousTime;
            // The buckets are checked in order. For example, 30 minutes gives "30 minutes ago", 75
            // minutes "an hour ago", 5 hours "5 hours ago" and 30 hours "yesterday"; from 48 hours
            // on, whole days are counted, so 73 hours gives "3 days ago".
            if (diff < MINUTE_MILLIS) return "just now";
            else if (diff < 2 * MINUTE_MILLIS) return "a minute ago";
            else if (diff < 50 * MINUTE_MILLIS) return diff / MINUTE_MILLIS + " minutes ago";
            else if (diff < 90 * MINUTE_MILLIS) return "an hour ago";
            else if (diff < 24 * HOUR_MILLIS) return diff / HOUR_MILLIS + " hours ago";
            else if (diff < 48 * HOUR_MILLIS) return "yesterday";
            else return diff / DAY_MILLIS + " days ago";
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return time;
    }

    public static void loadProfileImage(Context context, ImageView imageView, File imageFile) {
        Picasso.with(context)
                .load(imageFile)
                .placeholder(R.drawable.ic_default_profile_picture)
                .error(R.drawable.ic_default_profile_picture)
                .into(imageView);
    }

    public static void loadProfileImage(Context context, ImageView imageView, String imageFileName) {
        // Appends the bare file name to a fixed remote base URL; the default profile picture shows
        // while loading and if the load fails.
        String imageUrl = "https://s3.ap-south-1.amazonaws.com/example-bucket/" + imageFileName;
        Picasso.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.ic_default_profile_picture)
                .error(R.drawable.ic_default_profile_picture)
                .into(imageView);
    }

    public static void loadResourceImage(Context context, ImageView imageView, int drawableRes) {
        Picasso.with(context)
                .load(drawableRes)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(imageView);
    }

    public static String getCurrentDateTimeString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();
        return formatter.format(date);
    }

    public static String getDesignationStringForRole(int role) {
        String designation;
        // Roles 1, 2 and 3 map to named titles; any other number, including 0 or a negative value,
        // falls through to "Agent".
        if (role == 1)
            designation = "Administrator";
        else if (role == 2)
            designation = "Distributor";
        else if (role == 3)
            designation = "Team Lead";
        else
            designation = "Agent";
        return designation;
    }



}
