/*
 * Screen that lists a field's select options and writes the picked value and text to CacheCrf
 * under the field code before finishing. The options arrive either as a serializable extra or,
 * when the overflow flag is set, from BundleData's static slot, which is cleared after copying.
 * dataSourceSelectOptions keeps the full list, while dataShow holds the filtered rows bound to the
 * adapter. With 30 or more options and no reset, typed text is throttled and sent to the server,
 * with local name filtering as the fallback. The confirm button saves the raw search text as both
 * value and text.
 */
package com.solmerel.edc.newclient.widget.field.select.combox;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.utils.TextUtils;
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

public class ComBoxListActivity extends BaseActivity {

    UniteTitle title;
    ListView listview;
    SearchView searchView;

    public CrfField crfField;
    public String value;
    private String fieldCode;

    private SelectAdapter adapter;
    private List<FieldSelectOption> dataShow;

    private List<FieldSelectOption> dataSourceSelectOptions;//数据源数据，选项对应的数据，不能变动

    /**
     * Time of the last search that was let through. It backs the 800 ms throttle in onSearch.
     */
    private long searchBreak = 0;

    boolean hasResetOptions = false;//是否重新设定了选项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_combox);
        ButterKnife.bind(this);

        if (getIntent().getBooleanExtra("overflow_bundle_size", false)) {
            dataSourceSelectOptions = new ArrayList<>();
            if (BundleData.getTempBundleData() != null) {
                dataSourceSelectOptions.addAll(BundleData.getTempBundleData());
                BundleData.setTempBundleData(null);
            }
        } else {
            dataSourceSelectOptions = (List<FieldSelectOption>) getIntent().getSerializableExtra("fieldSelectOptions");
        }
        hasResetOptions = getIntent().getBooleanExtra("has_reset_options", false);
        crfField = (CrfField) getIntent().getSerializableExtra("CrfField");
        value = getIntent().getStringExtra("value");
        fieldCode = getIntent().getStringExtra("fieldCode");
        // Both branches show the options and mark the stored value. The search listener is
        // attached only when there are 30 or more options.
        if (dataSourceSelectOptions != null && dataSourceSelectOptions.size() != 0) {
            if (dataSourceSelectOptions.size() < 30) {
                setFieldSelectOptions(dataSourceSelectOptions);
                setValue(value);
            } else {
                setFieldSelectOptions(dataSourceSelectOptions);
                setValue(value);
                searchView.setSearchListener(mSearchListener);
            }

        } else {
            // With no options passed, the source is null or empty, so searchSelectOptions goes
            // straight to local search.
            searchSelectOptions(null);
        }

        setMytitle();
        setOnItemClick();

    }

    /**
     * The contents of dataShow are replaced and a new adapter is built each time. A null list
     * leaves the current rows and adapter untouched.
     */
    private synchronized void setFieldSelectOptions(List<FieldSelectOption> list) {
        if (dataShow == null) {
            dataShow = new ArrayList<>();
        }
        if (list != null) {
            dataShow.clear();
            dataShow.addAll(list);
            adapter = new SelectAdapter(ComBoxListActivity.this, dataShow);
            listview.setAdapter(adapter);
        }

    }

    private void setOnItemClick() {
        // The position indexes dataShow, so a tap on a filtered row saves that row's option and
        // not the one at the same index in the full list.
        listview.setOnItemClickListener((parent, view, position, id) -> onSelectFinish(dataShow.get(position).getItemValue(), dataShow.get(position).getItemName()));
    }

    /**
     * 设置头部内容
     */
    private void setMytitle() {

        title.setTitleName(FieldTools.getFieldTitle(crfField));
        title.setBackListener(-1, view -> finish());
        title.setRightButton(getString(R.string.confirm), view -> {

            // Confirm accepts free text: whatever is typed is saved as both value and text, even
            // if no option matches it.
            String searchText = searchView.getSearchText();
            onSelectFinish(searchText, searchText);
        });
    }

    private void onSelectFinish(String value, String text) {
        // ComBoxWidget reads this entry back under the same field code when its window regains
        // focus.
        CacheCrf.getIns().saveValue(fieldCode, value, text);

        finish();

    }

    /**
     * All flags are cleared first, so only options whose value equals the stored value passed by
     * the widget end up selected.
     */
    public void setValue(String value) {
        // Depends on setFieldSelectOptions having already run with a non-null list, since it uses
        // both dataShow and adapter.
        for (int i = 0; i < dataShow.size(); i++) {
            dataShow.get(i).setIsSelect(false);
        }
        for (int i = 0; i < dataShow.size(); i++) {
            if (dataShow.get(i).getItemValue().equals(value)) {
                dataShow.get(i).setIsSelect(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    SearchView.SearchListener mSearchListener = new SearchView.SearchListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {
            // Ending a search restores the full source list, because searchLocal treats empty text
            // as "show everything".
            searchLocal(null);
        }

        @Override
        public void onSearch(String text) {
            // A search is dropped if it comes within 800 ms of the last accepted one, and a
            // dropped search is not replayed. For example, with keystrokes at 0, 500 and 900 ms,
            // the calls at 0 and 900 run (900 − 0 ≥ 800) and the one at 500 is skipped.
            if (System.currentTimeMillis() - searchBreak < 800) {
                return;
            }
            searchBreak = System.currentTimeMillis();

            searchSelectOptions(text);//网络搜索
        }
    };

    private void searchSelectOptions(String text) {
        // The server is queried only for large, unreset option lists. Reset options or fewer than
        // 30 options are filtered locally.
        if (hasResetOptions || dataSourceSelectOptions == null || dataSourceSelectOptions.size() < 30) {
            searchLocal(text);
            return;
        }
        showWaitDialog(getString(R.string.tip_getting_selectoptions));
        TaskCrf.getInstance().getSelectOptions(crfField.getCrfVersionId(), crfField, text, new ListSelectOptionCallBack() {
            @Override
            public void onResponse(List<FieldSelectOption> response, int id) {
                hideWaitDialog();
                if (response == null || response.isEmpty()) {
                    // An empty server answer or a failure falls back to filtering the local source
                    // with the same text.
                    searchLocal(text);
                } else {
                    // Server results replace only the displayed rows, not dataSourceSelectOptions.
                    // The stored value is then marked again in the new rows.
                    setFieldSelectOptions(response);
                    setValue(value);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                searchLocal(text);
            }
        });
    }

    private void searchLocal(String text) {
        // Empty text shows the whole source list.
        if (TextUtils.isEmpty(text)) {
            setFieldSelectOptions(dataSourceSelectOptions);
            return;
        }
        List<FieldSelectOption> newOptions = new ArrayList<>();
        for (FieldSelectOption option : dataSourceSelectOptions) {
            // The match is a case-sensitive substring test on the item name. For example, "ing"
            // matches "Beijing".
            if (option.getItemName().contains(text)) {
                newOptions.add(option);
            }
        }
        setFieldSelectOptions(newOptions);

    }

}
