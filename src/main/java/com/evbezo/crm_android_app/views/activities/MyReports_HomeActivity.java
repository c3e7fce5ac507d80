/*
 * Reports home screen whose code only inflates the activity_my_reports_home layout, without
 * setting up any data or listeners.
 */
package com.evbezo.crm_android_app.views.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evbezo.crm_android_app.R;

public class MyReports_HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reports_home);


    }
}
