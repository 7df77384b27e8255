/*
 * Swipe-menu list that grows to the full height of its rows, so it can sit inside a scrolling
 * parent. When its window regains focus after a row click, it refreshes its CrfIndexAdapterAdaper.
 * setAdapter stores the adapter and setClicked arms the refresh. onWindowFocusChanged uses up that
 * flag, reading what changed from RefreshManager.
 */
package com.solmerel.edc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.modules.patient.retrospective.fragment.CrfIndexAdapterAdaper;

public class NoScrollMenuListView extends SwipeMenuListView {
    private CrfIndexAdapterAdaper itemAdapter;
    public boolean isClicked = false;

    public NoScrollMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoScrollMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollMenuListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {           //重写onMeasure方法
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits. With
        // AT_MOST the list lays out every row instead of scrolling.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setClicked(){
        isClicked = true;
    }
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs once per setClicked, only when focus returns and an adapter has been set. The flag
        // is cleared before refreshing.
        if(isClicked&&hasWindowFocus) {
            if (itemAdapter != null) {
                isClicked = false;
                // When RefreshManager reports a tag change, the changed id is passed to the
                // adapter.
                if (RefreshManager.getIns().getIsTagChange()) {
                    itemAdapter.notifyDataChange(RefreshManager.getIns().getChangeId());
                }
                // After a save, marks the entry at the second element of the click index. It then
                // installs the edit-patient menu creator and sets the adapter again so rows
                // rebuild with the new menus. Menu build errors are printed, not thrown.
                if (RefreshManager.getIns().hasSaved()) {
                    itemAdapter.notifyStatus(RefreshManager.getIns().getClickIndex()[1],true);
                    setMenuCreator(new SwipeMenuCreator() {
                        @Override
                        public void create(SwipeMenu menu) {
                            try {
                                CrfInfo.editPatientMenu(getContext(), menu);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    super.setAdapter(itemAdapter);
                }
            }
        }
    }

    public void setAdapter(CrfIndexAdapterAdaper adapter) {
        // The adapter is kept so the focus-driven refresh can reach it.
        super.setAdapter(adapter);
        this.itemAdapter = adapter;
    }
}
