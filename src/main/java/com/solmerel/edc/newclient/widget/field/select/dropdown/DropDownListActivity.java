/*
 * Shows a field's select options as a list and records the one the user taps. Options come from
 * the intent extras, from the static BundleData holder when the overflow flag is set, or from
 * TaskCrf when neither gives a non-empty list. A tap saves the option's value and name into
 * CacheCrf under the field code and then finishes. DropDownWidget reads that entry back when its
 * window regains focus. Lists of 30 or more options get a search box, and each accepted search
 * reloads the list from the server.
 */
package com.solmerel.edc.newclient.widget.field.select.dropdown;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.data.cache.CacheCrf;
import com.solmerel.edc.http.result.ListSelectOptionCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.newclient.draw.FieldTools;
import com.solmerel.edc.newclient.widget.field.select.BundleData;
import com.solmerel.edc.newclient.widget.field.select.SelectAdapter;
import com.solmerel.edc.views.SearchView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.title.UniteTitle;

public class DropDownListActivity extends BaseActivity {
    UniteTitle title;
    ListView listview;
    SearchView searchView;
    private SelectAdapter adapter;
    /**
     * The list the adapter currently shows. Item clicks index into it by position, so it is
     * replaced together with the adapter in setFieldSelectOptions.
     */
    private List<FieldSelectOption> fieldSelectOptions;
    public CrfField crfField;
    /**
     * The field's stored value. It is marked again after every load, including search results.
     */
    public String value;
    private String fieldCode ;
    /**
     * Time of the last accepted search. It starts at 0, so the first search always passes the 800
     * ms gate.
     */
    private long searchBreak = 0;
    boolean searchAble = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dropdown);
        ButterKnife.bind(this);
        // Large option lists are handed over through BundleData instead of the intent extras
        if (getIntent().getBooleanExtra("overflow_bundle_size", false)){
            fieldSelectOptions = new ArrayList<>();
            if (BundleData.getTempBundleData() != null) {
                fieldSelectOptions.addAll(BundleData.getTempBundleData());
                // Clearing the holder after copying means a later opening without the flag cannot
                // pick up this list again.
                BundleData.setTempBundleData(null);
            }
        }else {
            fieldSelectOptions= (List<FieldSelectOption>) getIntent().getSerializableExtra("fieldSelectOptions");
        }
        crfField= (CrfField) getIntent().getSerializableExtra("CrfField");
        value=getIntent().getStringExtra("value");
        fieldCode=getIntent().getStringExtra("fieldCode");
        // With no options passed in, the list is fetched without a search key. The search listener
        // is then never attached.
        if (fieldSelectOptions==null||fieldSelectOptions.size()==0){
            getSelectOptions(null);
        }else {
            // A list of 12 options hides the search box and gets no listener. A list of 45 keeps
            // the box and wires mSearchListener.
            if (fieldSelectOptions.size() < 30) {
                searchAble = false;
                searchView.setVisibility(View.GONE);
                setFieldSelectOptions(fieldSelectOptions);
                setValue(value);
            }else{
                setFieldSelectOptions(fieldSelectOptions);
                setValue(value);
                searchView.setSearchListener(mSearchListener);
            }
        }
        setMyTitle();
        setOnItemClick();
    }
    SearchView.SearchListener mSearchListener = new SearchView.SearchListener() {
        @Override
        public void onSearch(String key) {
            // Ignore searches fired less than 800 ms after the previous one
            long currentTime = System.currentTimeMillis();
            // With a search accepted at t=1000, a search at t=1500 (500 ms later) is dropped and
            // is not retried later. A search at t=1900 is accepted.
            if (currentTime - searchBreak < 800){
                return;
            }
            searchBreak = System.currentTimeMillis();
            getSelectOptions(key);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }
    };
    /**
     * A new adapter is built for each list, so positions in the ListView always match indexes in
     * fieldSelectOptions.
     */
    private void setFieldSelectOptions(List<FieldSelectOption> data) {
        fieldSelectOptions=data;
        adapter=new SelectAdapter(this,data);
        listview.setAdapter(adapter);
    }
    private void setOnItemClick(){
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The saved value and name become values[0] and values[1] of CacheCrf.getValue in
                // DropDownWidget.onWindowFocusChanged.
                CacheCrf.getIns().saveValue(fieldCode,fieldSelectOptions.get(i).getItemValue(),fieldSelectOptions.get(i).getItemName());
                finish();
            }
        });
    }

    private void setMyTitle(){
            title.setTitleName(FieldTools.getFieldTitle(crfField));
            title.setBackListener(-1,new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
    }

    /**
     * Marks the option whose value equals the stored value passed by the widget. All flags are
     * cleared first so an earlier mark does not remain. A null value marks nothing.
     */
    public void setValue(String value) {
        for (int i = 0; i < fieldSelectOptions.size(); i++) {
            fieldSelectOptions.get(i).setIsSelect(false);
        }
        for (int i = 0; i < fieldSelectOptions.size(); i++) {
            if (fieldSelectOptions.get(i).getItemValue().equals(value)) {
                fieldSelectOptions.get(i).setIsSelect(true);
            }
        }
        adapter.notifyDataSetChanged();
    }
    private void getSelectOptions(String key){
        showWaitDialog(getString(R.string.tip_getting_selectoptions));
        // A non-empty result replaces the list and re-marks value. An empty result or an error
        // only shows a toast, so the previous list stays on screen.
        TaskCrf.getInstance().getSelectOptions(crfField.getCrfVersionId(),crfField, key, new ListSelectOptionCallBack() {
            @Override
            public void onResponse(List<FieldSelectOption> options, int id) {
                hideWaitDialog();
                if (options==null||options.isEmpty()){
                    ToastUtil.show(R.string.tip_get_select_option_fail);
                }else{
                    setFieldSelectOptions(options);
                    setValue(value);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                ToastUtil.show(R.string.tip_get_select_option_fail);
            }
        });
    }
}
