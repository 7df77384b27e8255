/*
 * Second picker level: lists the distinct city names of the province passed in the "key" extra,
 * with the same substring search as the province screen. The list stays empty behind a wait dialog
 * until a one-second delayed message fills it, and onDestroy drops that message if the screen
 * closes first. Tapping a city stores it in RegionManager's city entry and registers this screen
 * with the manager. It then opens RegionActivity3 for that city, unless RegionViewControl says a
 * district screen is already showing. Closing this screen resets the flag that RegionActivity
 * checks before opening it again.
 */
package com.solmerel.edc.newclient.widget.field.region;

import android.content.Intent;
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
import com.galnevan.library.log.LogUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.views.SearchView;

import java.util.ArrayList;
import java.util.List;

import sydelio.crabyter.view.title.UniteTitle;

/**
 * 市
 */
public class RegionActivity2 extends BaseActivity {

    @BindView(R.id.title)
    UniteTitle mTitle;
    @BindView(R.id.searchview)
    SearchView mSearchView;
    @BindView(R.id.listview)
    ListView mListView;

    private RegionAdapter mAdapter;
    /**
     * Filtered results. They are replaced by a fresh empty list on each search, so an empty query
     * makes clicks index areaData2 again.
     */
    private List<String> mAreaData = new ArrayList<>();

    private String key;
    private List<String> areaData2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dropdown);
        ButterKnife.bind(this);
        // Province name chosen on the previous screen, used as the filter for city rows.
        key = getIntent().getStringExtra("key");
        initTitle();


        showWaitDialog();
        // Computed at once but only shown when the delayed message arrives, or earlier if a search
        // runs.
        areaData2 = RegionManager.getInstance(false).getAreaSecond(key);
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
            mAreaData = new ArrayList<>();
            // An empty query reinstalls the full city list, which also displays it before the
            // delayed fill has happened.
            if (TextUtils.isEmpty(key)) {
                mAdapter = new RegionAdapter(RegionActivity2.this, areaData2);
                mListView.setAdapter(mAdapter);
            } else {
                for (int i = 0; i < areaData2.size(); i++) {
                    if (areaData2.get(i).contains(key)) {
                        mAreaData.add(areaData2.get(i));
                    }
                }
                mAdapter = new RegionAdapter(RegionActivity2.this, mAreaData);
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
            hideWaitDialog();
            // Installs the city list one second after onCreate; until then the list has no adapter
            // unless a search has run.
            setData(areaData2);
        }
    };

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // after a search the list shows the filtered items
                List<String> shown = mAreaData.isEmpty() ? areaData2 : mAreaData;
                RegionManager.getInstance(false).setCity(shown.get(position));
                startRegionActivity(shown.get(position));
            }
        });
    }

    private void setData(List<String> data) {
        mAdapter = new RegionAdapter(this, data);
        mListView.setAdapter(mAdapter);
    }

    public void startRegionActivity(String key) {
        // Skips launching while a district screen is flagged as open; RegionActivity3 clears the
        // flag in its onDestroy.
        if (RegionViewControl.isShowRegion3()) {
            return;
        }
        LogUtil.Event("startRegionActivity");
        Intent intent = new Intent(this, RegionActivity3.class);
        intent.putExtra("key", key);
        startActivity(intent);
        RegionViewControl.setRegion3(true);
        // Added so the district screen's clearActivity call finishes this screen as well.
        RegionManager.getInstance(false).addActivity(this);
    }

    private void initTitle() {
        mTitle.setTitleName("城市");
        mTitle.setBackListener(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Lets RegionActivity open a city screen again after this one is gone.
        RegionViewControl.setRegion2(false);
    }
}
