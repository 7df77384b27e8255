/*
 * Provides a region picker field: only the field with id "Province" stays visible, while the
 * "City" and "District" fields register their entities with RegionManager and hide. A click hands
 * the widget to DataLoader as an ILoadData. onLoadDataNet fetches the address list from the server
 * unless one was fetched in the last 20 seconds, and falls back to the local AddressManager store
 * on a null response or an error. Any path that ends with a non-empty list feeds it to
 * RegionManager and opens RegionActivity. When focus returns after that launch, the province
 * entity is handed to RegionManager again.
 */
package com.solmerel.edc.newclient.widget.field.region;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.DataLoader;
import com.galnevan.library.ILoadData;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Address;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.dao.AddressManager;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.http.result.ListAddressCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RegionWidget extends BaseFieldWidget implements ILoadData, View.OnClickListener {

    /**
     * Set in setData from the field id, then used to hide non-province fields and to limit the
     * focus-return handling to the province widget.
     */
    private boolean isProvince = true;//是否是省级区域

    /**
     * Armed only after RegionActivity is launched, and consumed by onWindowFocusChanged, so
     * ordinary focus changes are ignored.
     */
    private boolean resumeSelected = false;

    private TextView valueTV;

    public RegionWidget(Context context) {
        super(context);
    }

    public RegionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        inflate(context, R.layout.layout_item_select, this);

        bTitleView = findViewById(R.id.widget_title_tv);
        bQueryImg = findViewById(R.id.widget_query_img);
        valueTV = findViewById(R.id.item_text_value);
        valueTV.setOnClickListener(this);
        // The value view is clickable only while CrfInfo reports the record as not locked.
        valueTV.setEnabled(CrfInfo.getNotLocked());
    }

    @Override
    public void setData(CrfField crfField, CrfSection crfSection) {
        super.setData(crfField, crfSection);
        //省级字段
        if (isProvince = crfField.getFieldId().equals("Province")) {
            RegionManager.getInstance(true).setMainView(valueTV);
            RegionManager.getInstance(false).setProvince(getFieldItemsEntity());
        } else if (crfField.getFieldId().equals("City")) {//市级字段

            RegionManager.getInstance(false).setCity(getFieldItemsEntity());

        } else if (crfField.getFieldId().equals("District")) {//区级字段

            RegionManager.getInstance(false).setDistrict(getFieldItemsEntity());
        }

        // Non-province fields are hidden, which leaves the province widget as the single visible
        // entry point for all three levels.
        if (!isProvince) {
            setVisibility(GONE);
        }
        setTitle("居住区域");
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        valueTV.setText(value);
    }

    @Override
    public void onClick(View v) {
        DataLoader.startLoad(this);
    }

    public void startRegionActivity() {
        //避免反复打开activity
        if (RegionViewControl.isShowRegion1() == true) {
            return;
        }
        Intent intent = new Intent(bContext, RegionActivity.class);
        RegionViewControl.setRegion1(true);
        bContext.startActivity(intent);
        resumeSelected = true;
    }

    @Override
    public void onLoadDataNet() {
        long last_load_time = SharedUtil.getIns().getLong("load_region");
        // This is a 20-second throttle. With the last load at 100000 ms and now at 115000 ms, the
        // difference is 15000 < 20000, so the stored list is used and no request is sent.
        if (System.currentTimeMillis() - last_load_time < 20000) {
            onLoadDataLocal();
            return;
        }

        TaskCrf.getInstance().getListAddress(new ListAddressCallBack() {
            @Override
            public void onResponse(List<Address> response, int id) {
                if (response != null) {
                    // The load time is recorded, and the list is persisted locally, only when a
                    // response arrives, so a failed request leaves the throttle open for the next
                    // click.
                    SharedUtil.getIns().putLong("load_region", System.currentTimeMillis());
                    AddressManager.getIns().saveList(response);
                    RegionManager.getInstance(false).setData(response);
                    startRegionActivity();
                } else {
                    onLoadDataLocal();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onLoadDataLocal();
            }
        });
    }

    @Override
    public void onLoadDataLocal() {
        List<Address> list = AddressManager.getIns().findAll();
        // With nothing stored locally, RegionManager gets an empty list and a toast is shown, but
        // RegionActivity is not opened.
        if (list == null || list.isEmpty()) {
            ToastUtil.show(R.string.tip_get_address_list_fail);
            list = new ArrayList<>();
            RegionManager.getInstance(false).setData(list);
            return;
        }
        RegionManager.getInstance(false).setData(list);
        startRegionActivity();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && resumeSelected) {
            // Only the province widget reacts here. The flag is reset inside this branch, so it
            // stays armed on the hidden city and district widgets.
            if (isProvince) {
                resumeSelected = false;
                RegionManager.getInstance(false).setProvince(getFieldItemsEntity());
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The value view is white when enabled and uses the title background color when disabled.
        valueTV.setBackgroundColor(getResources().getColor(enabled ? R.color.white : R.color.widget_title_bg));
    }
}
