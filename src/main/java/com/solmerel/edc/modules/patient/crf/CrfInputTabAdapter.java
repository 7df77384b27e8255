package com.solmerel.edc.modules.patient.crf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the CRF screen (data entry, photos), one per fragment of the given list. The list is
 * the caller's, so changes show after notifyDataSetChanged.
 */
public class CrfInputTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;

    public CrfInputTabAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
