/*
 * Shows a two-level list of CRF groups and their items, received in the launching intent together
 * with the currently selected parent and child positions. onCreate checks both positions, marks
 * that child selected, fills the list through TreeViewAdapter and titles the screen "group-item".
 * Picking an item stores its status in CrfInfo and returns the positions plus crfId and visitId as
 * the activity result. It then posts an EventUpdateCrfTab and closes with an exit animation.
 */
package com.solmerel.edc.views.treeView;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.modules.event.update.EventUpdateCrfTab;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TreeViewActivity extends BaseActivity {

    private List<PatientCrfTree> mCrfTabList;
    private int mIndexCrfTab;
    private int mIndexCrfTabItem;
    private TreeViewAdapter adapter;
    private boolean hasClicked = false;

    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.listview)
    ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tree_view);

        ButterKnife.bind(this);

        mCrfTabList = (List<PatientCrfTree>) getIntent().getSerializableExtra("list");
        mIndexCrfTab = getIntent().getIntExtra("parentPos", 0);
        mIndexCrfTabItem = getIntent().getIntExtra("childPos", 0);

        // Each early return below leaves the list without an adapter and skips setOnclick, so the
        // screen shows no items and only the title bar closes it.
        if (mCrfTabList == null) {
            mCrfTabList = new ArrayList<>();
            return;
        }

        // Positions missing from the intent default to 0; with 2 groups, a parentPos of 2 fails
        // this check and stops here.
        if (mCrfTabList.size() <= mIndexCrfTab) {
            return;
        }

        if (mCrfTabList.get(mIndexCrfTab).getChildren() == null) {
            return;
        }

        if (mCrfTabList.get(mIndexCrfTab).getChildren().size() <= mIndexCrfTabItem) {
            return;
        }

        mCrfTabList.get(mIndexCrfTab).getChildren().get(mIndexCrfTabItem).setIsSelect(true);

        adapter = new TreeViewAdapter(this, mCrfTabList, mIndexCrfTab, mIndexCrfTabItem);

        listview.setAdapter(adapter);

        titleName.setText(
                mCrfTabList.get(mIndexCrfTab).getText() + "-" + mCrfTabList.get(mIndexCrfTab).getChildren().get(mIndexCrfTabItem).getText()
        );

        setOnclick();
    }


    private void setOnclick() {

        adapter.setOnItemClick((parentPos, childPos, view) -> onClickTree(parentPos, childPos));
    }

    /**
     * hasClicked is set once and never cleared, so only the first pick in this activity's life
     * sends a result; later taps return at once.
     */
    private synchronized void onClickTree(int parentPos, int childPos) {

        if (hasClicked) {
            return;
        }

        hasClicked = true;

        // A crfStatus that does not parse as an int only prints the stack trace; the previous
        // CrfInfo status stays and the result is still sent.
        try {
            int crfStatus = Integer.parseInt((mCrfTabList.get(parentPos).getChildren().get(childPos)).getAttributes().getCrfStatus());
            CrfInfo.setCurrentCrfStatus(crfStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        int crfId = mCrfTabList.get(parentPos).getChildren().get(childPos).getAttributes().getId();
        int visitId = mCrfTabList.get(parentPos).getAttributes().getVisitId();
        intent.putExtra("parentPos", parentPos);
        intent.putExtra("childPos", childPos);
        intent.putExtra("crfId", crfId);
        intent.putExtra("visitId", visitId);
        // The result and the event carry the same positions, so both the waiting caller and
        // EventBus subscribers learn of the pick before finish.
        setResult(RESULT_OK, intent);
        EventBus.getDefault().post(new EventUpdateCrfTab(parentPos, childPos));
        finish();
    }

    @Override
    public void finish() {
        // Every close, whether from a pick or a title click, goes through here and plays the
        // top-exit animation with no enter animation.
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.activity_top_exit);
    }

    @OnClick({R.id.layout_title})
    public void clseActivity() {
        finish();
    }
}
