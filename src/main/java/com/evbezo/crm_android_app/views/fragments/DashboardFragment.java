/*
 * Hosts a tabbed pager of dashboards whose tabs depend on the user's role: "My Dashboard" is
 * always present, and "Team Dashboard" is added for every role except 4. The titles go to
 * DashboardViewPagerAdapter, which is built on the child fragment manager so the pages belong to
 * this fragment. The TabLayout is then tied to the pager so that each title becomes a tab.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.DashboardViewPagerAdapter;
import com.evbezo.crm_android_app.model.User;

import java.util.ArrayList;

public class DashboardFragment extends Fragment {
    View fragmentRootView;
    ArrayList<String> tab_titles;
    ViewPager dashboardViewPager;
    DashboardViewPagerAdapter dashboardViewPagerAdapter;
    TabLayout tabLayout;
public static int timeSpan = 1;
    /**
     * The title list is created once per instance; onCreateView clears and refills it.
     */
    public DashboardFragment() {
        tab_titles = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentRootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        dashboardViewPager = fragmentRootView.findViewById(R.id.dashboardViewPager);
        // Clearing first matters because the view can be created again for the same instance;
        // without it the titles would be added a second time, giving four tabs instead of two.
        tab_titles.clear();
        tab_titles.add("My Dashboard");
        if (User.getCurrentUser(getActivity()).getRole() != 4)
            tab_titles.add("Team Dashboard");
        Log.i("tab_titles", tab_titles + "");
        dashboardViewPagerAdapter = new DashboardViewPagerAdapter(getChildFragmentManager(), tab_titles);
        dashboardViewPager.setAdapter(dashboardViewPagerAdapter);
        tabLayout = fragmentRootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(dashboardViewPager);

        dashboardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each tab change tells the pager that its data changed, so the pager asks the
                // adapter again about the pages it holds.
                dashboardViewPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        return fragmentRootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
