/*
 * Lets the user pick team members for the team dashboard, listing them in a RecyclerView whose
 * adapter is built from the two static lists held by TeamDashboardFragment. A toolbar icon
 * switches between selection mode and plain list mode. Selection mode shows the checkboxes, the
 * selected count and the filter button, and hides the heading and back icon; plain list mode does
 * the reverse. Every switch rebuilds the adapter with the new mode. The filter button returns
 * RESULT_OK with no Intent data, so the caller can only get the selection through
 * TeamDashboardFragment.filteredCustomerArrayList.
 */
package com.evbezo.crm_android_app.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.TeamDashboard_FilterUsersRecyclerAdapter;
import com.evbezo.crm_android_app.views.fragments.TeamDashboardFragment;

public class DashboardFilterUsersActivity extends AppCompatActivity {
    LinearLayout layout;
    TextView tvCountSelected;
    Context context;
    RecyclerView filterUsers_recycler_view;
    TeamDashboard_FilterUsersRecyclerAdapter teamDashboard_filterUsersRecyclerAdapter;
    Button btnFilter;
    Toolbar toolbar;
    ImageView iv_back_icon;
    TextView tv_heading;
    /**
     * Starts true, so the first listing shows checkboxes. The toggle flips it, and each new
     * adapter receives its current value.
     */
    boolean isCheckboxVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_filter_users);
        initViews();
        // Must run after initViews, because the adapter is given tvCountSelected and btnFilter,
        // which are only looked up there.
        setFilterUsersRecyclerView(isCheckboxVisible);
    }

    void initViews() {
        btnFilter = findViewById(R.id.btnRe);
        tv_heading = findViewById(R.id.tv_heading);
        iv_back_icon = findViewById(R.id.iv_back_icon);
        iv_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCountSelected = findViewById(R.id.countSelected);
        // Set to true so that the first tap on the toggle icon switches to plain list mode.
        isCheckboxVisible = true;
        layout = findViewById(R.id.LL0);
        filterUsers_recycler_view = findViewById(R.id.filterUsersRV);
        context = this;
        // From selection mode a tap hides the count and filter button and shows the heading and
        // back icon; the next tap reverses that. The list is then rebuilt so the adapter sees the
        // new mode.
        findViewById(R.id.iv_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCheckboxVisible) {
                    isCheckboxVisible = true;
                    tvCountSelected.setVisibility(View.VISIBLE);
                    tv_heading.setVisibility(View.GONE);
                    iv_back_icon.setVisibility(View.GONE);
                } else {
                    isCheckboxVisible = false;
                    tvCountSelected.setVisibility(View.GONE);
                    tv_heading.setVisibility(View.VISIBLE);
                    iv_back_icon.setVisibility(View.VISIBLE);
                }
                if (isCheckboxVisible) {
                    Log.d("ABC", "initViews: visible");
                    btnFilter.setVisibility(View.VISIBLE);
                } else {
                    Log.d("ABC", "initViews: gone");
                    btnFilter.setVisibility(View.GONE);
                }
                setFilterUsersRecyclerView(isCheckboxVisible);
            }
        });
        // Only logs the name of each entry in the shared filtered list, then finishes. The result
        // carries no Intent, so the caller has to read that static list itself.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("YYY", "reassignCustomerArrayList: " + TeamDashboardFragment.filteredCustomerArrayList.size());
                if (TeamDashboardFragment.filteredCustomerArrayList.size() > 0) {
                    for (int i = 0; i < TeamDashboardFragment.filteredCustomerArrayList.size(); i++)
                        Log.d("YYY", "initViews: " + i + " " + TeamDashboardFragment.filteredCustomerArrayList.get(i).getName());
                }

                setResult(android.app.Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Builds a new adapter and layout manager on every call rather than updating the old adapter,
     * so the checkbox mode is fixed for the life of each adapter. The fragment's static lists are
     * passed in directly.
     */
    void setFilterUsersRecyclerView(boolean isCheckboxVisible) {
        teamDashboard_filterUsersRecyclerAdapter = new TeamDashboard_FilterUsersRecyclerAdapter(TeamDashboardFragment.arrayList, this, isCheckboxVisible, tvCountSelected, TeamDashboardFragment.filteredCustomerArrayList, btnFilter);
        filterUsers_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        filterUsers_recycler_view.setAdapter(teamDashboard_filterUsersRecyclerAdapter);
    }
}
