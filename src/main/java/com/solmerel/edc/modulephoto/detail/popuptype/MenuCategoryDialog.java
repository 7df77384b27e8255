/*
 * Shows a centred dialog listing photo categories as expandable groups, under a title that carries
 * a count. A category picked in the list is forwarded to the listener set through
 * setTypeSelectListener, and then the dialog closes; the cancel text closes it without a choice.
 * The constructor builds the window, then the views, then the list, because the list setup needs
 * the recycler view and cancel text found in initView.
 */
package com.solmerel.edc.modulephoto.detail.popuptype;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnevan.library.recyclerview.LRecyclerView;
import com.galnevan.library.recyclerview.LRecyclerViewAdapter;
import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;
import com.solmerel.edc.modulephoto.detail.popuptype.common.CommentExpandAdapter;
import com.solmerel.edc.modulephoto.detail.popuptype.common.MenuExpandType;

import java.util.List;

public class MenuCategoryDialog extends Dialog {

    private TextView title;
    private TextView cancel;
    private Context context;
    LRecyclerView mRecyclerView;
    CommentExpandAdapter.onTypeSelectListener mOnTypeSelectListener2;
    /**
     * Internal listener handed to the adapter; it reads the outer listener at click time, so that
     * listener may be set after construction.
     */
    CommentExpandAdapter.onTypeSelectListener mOnTypeSelectListener = new CommentExpandAdapter.onTypeSelectListener() {
        @Override
        public void onSelect(Category category) {

            if (mOnTypeSelectListener2 != null){
                mOnTypeSelectListener2.onSelect(category);
            }

            MenuCategoryDialog.this.cancel();
        }
    };

    public MenuCategoryDialog(Context context, List<MenuExpandType> typeList , int count) {
        super(context);

        // Android requires window features to be requested before content is set, so this must
        // stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;

        setContentView(R.layout.view_pop_photo_category_move);

        initLayoutParams();
        initView(count);
        initRecyclerView(typeList);
    }


    private void initLayoutParams() {

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Sized from the display: a 1080 by 1920 screen gives a 918 by 1536 window.
        lp.width = (int) (display.getWidth() * 0.85);
        lp.height = (int) (display.getHeight() * 0.80);
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);

        getWindow().setGravity(Gravity.CENTER);
        // Replaces the default window background so that only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView(int count) {

        title = (TextView) findViewById(R.id.category_move_title);
        cancel = (TextView) findViewById(R.id.category_cancel);
        mRecyclerView = (LRecyclerView) findViewById(R.id.category_list);

        // The count fills the title string's format placeholder as text.
        title.setText(String.format(context.getString(R.string.photo_category_title) ,String.valueOf(count)));
    }

    private void initRecyclerView(List<MenuExpandType> typeList) {

        CommentExpandAdapter adapter = new CommentExpandAdapter(context, mRecyclerView);
        adapter.setMode(1);

        adapter.setTypeSelectListener(mOnTypeSelectListener);


        LRecyclerViewAdapter recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(recyclerViewAdapter);

        // A transparent divider only adds a gap of the default divider height between rows.
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(android.R.color.transparent)
                .build();
        cancel.setOnClickListener(v -> cancel());

        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Items are set before the expand call below, so the first group is present when it is
        // opened.
        adapter.setItems(typeList);
        // The list shows only the given items: pull-to-refresh and load-more are both off.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);

        // expand the first group by default
        adapter.expandItems(0, true);
    }


    public void setTypeSelectListener(CommentExpandAdapter.onTypeSelectListener typeSelectListener) {
        mOnTypeSelectListener2 = typeSelectListener;
    }
}
