/*
 * Shows a collapsed search placeholder that expands into an input row with a cancel button.
 * Tapping the placeholder calls onStart, reveals and focuses the input and toggles the keyboard;
 * cancel calls onFinish, restores the placeholder, clears the input and hides the keyboard. Each
 * text change is forwarded to onSearch through mTextWatcher. The listener is optional and every
 * callback is skipped while it is null.
 */
package com.solmerel.edc.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevan.library.base.App;
import com.solmerel.edc.R;

/**
 * 顶部带搜索框的View
 */
public class SearchView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private View mView;

    private RelativeLayout searchViewForClick;//未激活的搜索框
    private RelativeLayout searchViewLayout; //激活状态的搜索框
    private TextView btnCancel;
    private EditText search_view;

    // 搜索事件的监听器
    private SearchListener mSearchListener;

    public SearchView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SearchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        init();
    }

    public SearchView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_searchview, this, true);

        searchViewForClick = mView.findViewById(R.id.search_temp);
        searchViewLayout = mView.findViewById(R.id.layout_search);
        btnCancel = mView.findViewById(R.id.btn_cancel);
        search_view = mView.findViewById(R.id.search_view);

        // mTextWatcher is a field initializer, which runs before the constructor body, so it is
        // already set when init registers it.
        searchViewForClick.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        search_view.addTextChangedListener(mTextWatcher);
    }

    /**
     * 对外接口
     */
    public String getSearchText() {
        // Returns the input's current text, which is empty after a cancel.
        String result = search_view.getText().toString();
        return result;
    }

    /**
     * 自定义的文本监听对象。
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including deletions, reports the whole current text rather than the
            // changed part.
            if (mSearchListener != null) {
                mSearchListener.onSearch(s.toString());
            }
        }
    };


    /**
     * 对外接口的回调
     *
     * @param searchListener
     */
    public void setSearchListener(SearchListener searchListener) {
        mSearchListener = searchListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with other ids are ignored.
        switch (v.getId()) {
            case R.id.search_temp:  // 进入搜索
                // The listener is told before the views switch state.
                if (mSearchListener != null) {
                    mSearchListener.onStart();
                }
                onSearchClick();
                break;
            case R.id.btn_cancel:  // 取消搜索
                if (mSearchListener != null) {
                    mSearchListener.onFinish();
                }
                onCancleClick();

                break;
        }
    }

    /**
     * 取消搜索 的界面处理
     */
    private void onCancleClick() {
        searchViewForClick.setVisibility(VISIBLE);
        searchViewLayout.setVisibility(GONE);
        // 去除焦点
        search_view.setFocusable(false);
        // Both focus flags are cleared so the hidden field cannot regain focus by touch.
        search_view.setFocusableInTouchMode(false);
        // 该方法是为了清空数据重新搜索 搜不到的时候 点击取消 如果不手动清空 重新搜索后 再次点击 输入框有之前的搜索条件
        search_view.removeTextChangedListener(mTextWatcher);
        search_view.setText("");
        search_view.addTextChangedListener(mTextWatcher);
        //关闭键盘了
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token to close the keyboard for the window holding it.
        inputMethodManager.hideSoftInputFromWindow(search_view.getWindowToken(), 0);
    }

    /**
     * 开启搜索 的界面处理
     */
    private void onSearchClick() {
        searchViewForClick.setVisibility(GONE);
        searchViewLayout.setVisibility(VISIBLE);
        // 激活焦点
        search_view.setFocusable(true);
        search_view.setFocusableInTouchMode(true);
        search_view.requestFocus();
        // 打开键盘了
        InputMethodManager inputMethodManager = (InputMethodManager) App.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, 2);
    }

    /**
     * Callbacks: onStart on entering search, onFinish on cancel, onSearch with the full text after
     * each change.
     */
    public interface SearchListener {
        public void onStart();

        public void onFinish();

        public void onSearch(String searchText);
    }
}
