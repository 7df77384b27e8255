/*
 * Shows the first level of a three-step region picker: a searchable list of distinct province
 * names taken from RegionManager's shared address rows. Tapping a row writes the name into the
 * manager's province entry. It then opens RegionActivity2 with that name as the "key" extra,
 * unless RegionViewControl reports that screen is already open. Before opening it, this screen
 * registers itself with the manager so the last screen can finish the whole chain. Search rebuilds
 * the adapter from a substring filter, so the click handler must index the same list the adapter
 * shows.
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
import com.solmerel.edc.R;
import com.solmerel.edc.views.SearchView;

import java.util.ArrayList;
import java.util.List;

import sydelio.crabyter.view.title.UniteTitle;

/**
 * 省
 */
public class RegionActivity extends BaseActivity {

    @BindView(R.id.title)
    UniteTitle mTitle;
    @BindView(R.id.searchview)
    SearchView mSearchView;
    @BindView(R.id.listview)
    ListView mListView;

    private RegionAdapter mAdapter;
    private List<String> mData;
    /**
     * Holds the latest filter result. It is replaced by a new empty list on every search, so after
     * the query is cleared, clicks fall back to mData.
     */
    private List<String> mDataSearch = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dropdown);
        ButterKnife.bind(this);
        initTitle();

        // Loaded synchronously, which needs address rows already supplied through
        // RegionManager.setData.
        mData = RegionManager.getInstance(false).getAreaFirst();
        setData(mData);
        setListener();

        // After one second the handler dismisses the wait dialog; onDestroy removes this message
        // if the screen closes first.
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
            mDataSearch = new ArrayList<>();
            if (TextUtils.isEmpty(key)) {
                mAdapter = new RegionAdapter(RegionActivity.this, mData);
                mListView.setAdapter(mAdapter);
            } else {
                // Matching is a case-sensitive substring test that keeps the original order, e.g.
                // key "an" against ["Hunan", "Hubei", "Anhui"] keeps only ["Hunan"].
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).contains(key)) {
                        mDataSearch.add(mData.get(i));
                    }
                }
                mAdapter = new RegionAdapter(RegionActivity.this, mDataSearch);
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
        }
    };

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // after a search the list shows the filtered items
                List<String> shown = mDataSearch.isEmpty() ? mData : mDataSearch;
                // Writes the name into the province entity the manager already holds; nothing is
                // stored if no entity was set.
                RegionManager.getInstance(false).setProvince(shown.get(position));
                startRegionActivity(shown.get(position));
            }
        });
    }

    private void setData(List<String> data) {
        mAdapter = new RegionAdapter(this, data);
        mListView.setAdapter(mAdapter);
    }

    public void startRegionActivity(String key) {
        // Skips launching while a city screen is flagged as open; RegionActivity2 clears the flag
        // in its onDestroy.
        if (RegionViewControl.isShowRegion2()) {
            return;
        }
        Intent intent = new Intent(this, RegionActivity2.class);
        intent.putExtra("key", key);
        startActivity(intent);
        RegionViewControl.setRegion2(true);
        // Registered so that RegionManager.clearActivity can finish this screen once a district is
        // picked.
        RegionManager.getInstance(false).addActivity(this);
    }


    @Override
    protected void onDestroy() {
        // Dropping pending messages keeps the delayed callback from running after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        RegionViewControl.setRegion1(false);
    }

    private void initTitle() {
        mTitle.setTitleName("省份");
        mTitle.setBackListener(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
