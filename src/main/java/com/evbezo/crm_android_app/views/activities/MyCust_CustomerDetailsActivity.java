/*
 * Customer details screen whose code only inflates the activity_mycust_customer_details layout,
 * without setting up any data or listeners.
 */
package com.evbezo.crm_android_app.views.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evbezo.crm_android_app.R;

public class MyCust_CustomerDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycust_customer_details);
    }
}
