/*
 * Shows help and support content as tabs over a ViewPager whose pages come from
 * HelpAndSupportViewPagerAdapter, with a back icon that finishes the activity.
 */
package com.evbezo.crm_android_app.views.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.HelpAndSupportViewPagerAdapter;

public class HelpAndSupportActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager helpViewPager;
    HelpAndSupportViewPagerAdapter helpAndSupportViewPagerAdapter;
    ImageView iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_support);
        tabLayout = findViewById(R.id.tabs);
        helpViewPager = findViewById(R.id.helpViewPager);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Uses the activity's support fragment manager, so the pager's pages are fragments owned
        // by this activity.
        helpAndSupportViewPagerAdapter = new HelpAndSupportViewPagerAdapter(getSupportFragmentManager());
        helpViewPager.setAdapter(helpAndSupportViewPagerAdapter);
        // Must follow setAdapter, because the TabLayout builds its tabs from the pager's adapter
        // and its page titles.
        tabLayout.setupWithViewPager(helpViewPager);
    }
}
