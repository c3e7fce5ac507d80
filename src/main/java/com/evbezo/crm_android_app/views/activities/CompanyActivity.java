/*
 * Opens a tabbed view for one customer and task, built from intent extras. The customer id and
 * task id go to a MyTasks_ViewPagerAdapter that supplies the pages. The tabs follow the pager,
 * which starts on the requested tab; the back icon closes the screen.
 */
package com.evbezo.crm_android_app.views.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyTasks_ViewPagerAdapter;

public class CompanyActivity extends AppCompatActivity{

    MyTasks_ViewPagerAdapter myTasksViewPagerAdapter;
    int pageNumber, customer_id;
    TabLayout tabLayout;
    ViewPager viewPager;
    String taskID;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);

        // Missing extras fall back to page 0 and customer -1; a missing TASK_ID leaves taskID
        // null.
        pageNumber = getIntent().getIntExtra("PAGE_NUMBER", 0);
        customer_id = getIntent().getIntExtra("CUSTOMER_ID", -1);
        taskID = getIntent().getStringExtra("TASK_ID");


        iv_back = findViewById(R.id.iv_back);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        // The customer id is passed as text, so the fallback arrives as "-1".
        myTasksViewPagerAdapter = new MyTasks_ViewPagerAdapter(getSupportFragmentManager(), String.valueOf(customer_id),taskID);
        viewPager.setAdapter(myTasksViewPagerAdapter);
        // Builds the tabs from the adapter's pages; it has to run after setAdapter for tabs to
        // appear.
        tabLayout.setupWithViewPager(viewPager);

        // Applied after setup so the pager opens on the requested tab instead of the first.
        viewPager.setCurrentItem(pageNumber);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyActivity.this.finish();
            }
        });

    }


}
