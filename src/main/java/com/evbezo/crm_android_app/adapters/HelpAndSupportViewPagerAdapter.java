/*
 * Backs a ViewPager with a single Contact Us page: getCount reports one page, and getItem and
 * getPageTitle answer only for position 0, returning null for any other index.
 */
package com.evbezo.crm_android_app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evbezo.crm_android_app.views.fragments.ContactUsFragment;

public class HelpAndSupportViewPagerAdapter extends FragmentPagerAdapter {

    public HelpAndSupportViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new ContactUsFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getItem and getPageTitle.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return "Contact Us";
        }
        return null;
    }

}
