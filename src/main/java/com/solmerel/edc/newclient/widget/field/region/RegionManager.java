/*
 * Process-wide holder for the region picker. It keeps the address rows and derives the distinct
 * names for each picker level. It also holds the province, city and district entities to be filled
 * in, plus a list of picker screens to finish together. Callers obtain it through getInstance;
 * passing true discards the previous instance with all its state. Setting an entity object
 * rebuilds the optional TextView's text from the three entries, while the String setters only
 * write text and value into whichever entity already exists.
 */
package com.solmerel.edc.newclient.widget.field.region;

import android.widget.TextView;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.data.bean.Address;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RegionManager {

    /**
     * Shared by all callers, and replaced only when getInstance(true) is called.
     */
    private static RegionManager manager;
    private FieldItemsEntity province, city, district;
    private TextView mainView;
    /**
     * Screens added through addActivity, which clearActivity finishes in insertion order.
     */
    private List<BaseActivity> baseActivityList = new ArrayList<>();

    private RegionManager() {

    }

    public void setProvince(FieldItemsEntity province) {
        this.province = province;
        refreshView();
    }

    public void setCity(FieldItemsEntity city) {
        this.city = city;
        refreshView();
    }

    public void setDistrict(FieldItemsEntity district) {
        this.district = district;
        refreshView();
    }

    public void setMainView(TextView view) {
        mainView = view;
    }

    /**
     * Does nothing when no province entity was set. It does not call refreshView, so the main view
     * keeps its text until an entity setter runs.
     */
    public void setProvince(String name) {
        if (province != null) {
            province.setText(name);
            province.setValue(name);
        }
    }

    public void setCity(String name) {
        if (city != null) {
            city.setText(name);
            city.setValue(name);
        }
    }

    public void setDistrict(String name) {
        if (district != null) {
            district.setText(name);
            district.setValue(name);
        }
    }

    //拼接地区
    private void refreshView() {
        // Each level is appended only if the one before it has text. For example, province "P",
        // city null and district "D" give "P", and a missing province sets an empty string.
        if (mainView != null) {
            StringBuffer sb = new StringBuffer();
            if (province != null && province.getText() != null) {
                sb.append(province.getText());
                if (city != null && city.getText() != null) {
                    sb.append(" ");
                    sb.append(city.getText());
                    if (district != null && district.getText() != null) {
                        sb.append(" ");
                        sb.append(district.getText());
                    }
                }
            }
            mainView.setText(sb.toString());
        }

    }

    /**
     * Synchronized so that concurrent first calls create a single instance; true always builds a
     * new empty manager.
     */
    public synchronized static RegionManager getInstance(boolean ischange) {
        if (ischange) {
            manager = null;
            manager = new RegionManager();
        } else {
            if (manager != null) {
            } else {
                manager = new RegionManager();
            }
        }
        return manager;
    }

    private List<Address> addresses;

    public void setData(List<Address> addresses) {
        this.addresses = addresses;
    }

    /**
     * Returns distinct province names in first-seen order, e.g. rows with provinces A, B, A give
     * [A, B]. List.contains makes this quadratic in the row count, and setData must have been
     * called first.
     */
    public List<String> getAreaFirst() {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            if (data.contains(addresses.get(i).getProviceName())) {
            } else {
                data.add(addresses.get(i).getProviceName());
            }
        }
        LogUtil.Event("getAreaFirst ProviceName = " + data.size());
        return data;
    }

    public List<String> getAreaSecond(String key) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            // The key is compared with equals against each row's province name, so matching is
            // exact and case-sensitive.
            if (addresses.get(i).getProviceName().equals(key)) {
                if (data.contains(addresses.get(i).getCityName())) {
                } else {
                    data.add(addresses.get(i).getCityName());
                }
            }
        }
        LogUtil.Event("getAreaSecond CityName = " + data.size());
        return data;
    }

    public List<String> getAreaThird(String key) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            // Rows are matched on city name only, regardless of their province.
            if (addresses.get(i).getCityName().equals(key)) {
                if (data.contains(addresses.get(i).getDistictName())) {
                } else {
                    data.add(addresses.get(i).getDistictName());
                }
            }
        }

        LogUtil.Event("getAreaThird DistictName = " + data.size());
        return data;
    }

    public void addActivity(BaseActivity activity) {
        baseActivityList.add(activity);
    }

    public void clearActivity() {
        for (int i = 0; i < baseActivityList.size(); i++) {
            baseActivityList.get(i).finish();
        }
    }


}
