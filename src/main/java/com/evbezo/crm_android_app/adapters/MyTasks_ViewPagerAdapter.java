/*
 * Supplies four pager tabs for one customer's task, creating Orders, Products, Companies and Calls
 * fragments that each receive the same customer and task ids. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged rebuilds each page instead of keeping its existing fragment.
 */
package com.evbezo.crm_android_app.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evbezo.crm_android_app.views.fragments.CallsFragment;
import com.evbezo.crm_android_app.views.fragments.CompanyTagsFragment;
import com.evbezo.crm_android_app.views.fragments.OrdersFragment;
import com.evbezo.crm_android_app.views.fragments.ProductsFragment;

public class MyTasks_ViewPagerAdapter extends FragmentStatePagerAdapter{

    /**
     * The titles are indexed in the same order as getItem's cases, so the two must be reordered
     * together.
     */
    private String[] tabTitles = {"Orders", "products", "Companies", "Calls"};
    String  customerId,taskID;

    public MyTasks_ViewPagerAdapter(FragmentManager fm,String customerId, String taskID) {
        super(fm);
        this.customerId=customerId;
        this.taskID=taskID;

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return OrdersFragment.newInstance(customerId,taskID);
            case 1:
                return ProductsFragment.newInstance(customerId,taskID);
            case 2:
                return CompanyTagsFragment.newInstance(customerId,taskID);
            case 3:
                return CallsFragment.newInstance(customerId,taskID);
        }
        // Positions outside 0 to 3 give null, and getCount keeps the pager within that range.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return tabTitles[0];
            case 1:
                return tabTitles[1];
            case 2:
                return tabTitles[2];
            case 3:
                return tabTitles[3];
        }
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        //note: this method is needed to update the adapter data
        return POSITION_NONE;
    }
}
