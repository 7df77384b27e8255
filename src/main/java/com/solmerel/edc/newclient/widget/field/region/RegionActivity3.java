/*
 * Last picker level: lists the distinct district names for the city passed in the "key" extra,
 * with a wait dialog and a one-second delayed fill like the city screen. It registers itself with
 * RegionManager in onCreate, while the earlier screens register only when they launch the next
 * one. Tapping a district stores the name in the manager's district entry. It then finishes every
 * registered screen, closing the whole picker in one step.
 */
package com.solmerel.edc.newclient.widget.field.region;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.solmerel.edc.R;
import com.solmerel.edc.views.SearchView;

import java.util.ArrayList;
import java.util.List;

import sydelio.crabyter.view.title.UniteTitle;

/**
 * 区
 */
public class RegionActivity3 extends BaseActivity {

    @BindView(R.id.title)
    UniteTitle mTitle;
    @BindView(R.id.searchview)
    SearchView mSearchView;
    @BindView(R.id.listview)
    ListView mListView;

    private RegionAdapter mAdapter;
    /**
     * Filtered results, replaced by an empty list on each search so that an empty query makes
     * clicks index areaData3.
     */
    private List<String> areaData1_search = new ArrayList<>();
    private String key;
    private List<String> areaData3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dropdown);
        ButterKnife.bind(this);


        key = getIntent().getStringExtra("key");
        initTitle();

        // Registering here means the clearActivity call on a district tap also finishes this
        // screen.
        RegionManager.getInstance(false).addActivity(this);
        showWaitDialog();
        // Districts are looked up by city name alone, so rows from any province with this city
        // name contribute.
        areaData3 = RegionManager.getInstance(false).getAreaThird(key);
        setListener();

        Message message = new Message();
        message.what = 1;
        handler.sendMessageDelayed(message, 1000);

        mSearchView.setSearchListener(mSearchListener);

    }

    SearchView.SearchListener mSearchListener = new SearchView.SearchListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSearch(String key) {
            areaData1_search = new ArrayList<>();
            if (TextUtils.isEmpty(key)) {
                // An empty query restores the full district list, even before the delayed fill has
                // run.
                mAdapter = new RegionAdapter(RegionActivity3.this, areaData3);
                mListView.setAdapter(mAdapter);
            } else {
                for (int i = 0; i < areaData3.size(); i++) {
                    if (areaData3.get(i).contains(key)) {
                        areaData1_search.add(areaData3.get(i));
                    }
                }
                mAdapter = new RegionAdapter(RegionActivity3.this, areaData1_search);
                mListView.setAdapter(mAdapter);
            }
        }

        @Override
        public void onFinish() {

        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the district list one second after onCreate, then dismisses the dialog.
            setData(areaData3);
            hideWaitDialog();
        }
    };

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // after a search the list shows the filtered items
                List<String> shown = areaData1_search.isEmpty() ? areaData3 : areaData1_search;
                RegionManager.getInstance(false).setDistrict(shown.get(position));
                // Finishes each activity in the manager's list, which after a normal pass holds
                // the province, city and district screens.
                RegionManager.getInstance(false).clearActivity();
            }
        });
    }

    private void setData(List<String> data) {
        mAdapter = new RegionAdapter(this, data);
        mListView.setAdapter(mAdapter);
    }

    private void initTitle() {
        mTitle.setTitleName("行政区");
        mTitle.setBackListener(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages stops the delayed fill from touching views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        RegionViewControl.setRegion3(false);
    }
}
