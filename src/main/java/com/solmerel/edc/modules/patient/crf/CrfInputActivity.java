/*
 * Hosts a two-page CRF screen for one patient: page 0 holds CrfInputFragment for form entry and
 * page 1 holds CrfPhotoFragment, with two tab labels kept in step with the ViewPager. The
 * launching intent carries the CRF tree list and the selected parent and child positions, and
 * refreshSelectedCrf reads them to set the title, the category, the visit and CRF ids and the
 * query flag in AppCache. Tapping the title opens TreeViewActivity with the same list and
 * positions, and its result runs refreshSelectedCrf again. Public getters expose the current
 * selection, and an ICD value is held in static state that each creation resets.
 */
package com.solmerel.edc.modules.patient.crf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.AppCache;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.log.LogUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.newclient.widget.table.TableIdManager;
import com.solmerel.edc.views.treeView.TreeViewActivity;
import com.linj.PhotoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*CRF输入界面*/
public class CrfInputActivity extends BaseActivity {

    ImageView backBtn;
    ImageView btnMenu;
    TextView titleName;
    TextView tabLeft;
    TextView tabRight;
    ViewPager pager;

    private CrfInputTabAdapter adapter;
    private CrfInputFragment crfInputFragment;
    private List<Fragment> fragmentList = new ArrayList<>();
    private CrfPhotoFragment photoFragment;

    private int visitId;
    private int mXId;
    private int mCrfId;
    private int studyId;
    private int studySiteId;

    private int mPatientId;//受检者id
    private int mIndexCrfTab;//CRF选择TAB项
    private int mIndexCrfTabItem;
    private List<PatientCrfTree> mCrfTabList;
    private String mTitleCategory = null;//CRF类别
    private boolean selectTitleStatus = false;
    /**
     * Static, so it is shared by every instance and survives from one activity lifetime to the
     * next; onCreate clears it to null.
     */
    private static String icdValue;

    public static void setICD(String icdValue0) {
        icdValue = icdValue0;
    }

    public static String getICD() {
        return icdValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_crf_input);
        ButterKnife.bind(this);
        // Cleared first so that an ICD value from an earlier CRF screen does not carry over.
        CrfInputActivity.setICD(null);
        // Unchecked cast; refreshSelectedCrf indexes into this list, and if the extra is missing
        // the list stays null and the resulting exception is caught there.
        mCrfTabList = (List<PatientCrfTree>) getIntent().getSerializableExtra("list");
        // initView runs before initPage, so crfInputFragment is still null here, and
        // refreshSelectedCrf checks for that. It also writes titleName, so it needs the views
        // bound above.
        initView();
        studyPatient = (StudyPatient) getIntent().getSerializableExtra("StudyPatient");
        // Must come before initGuideImg, which hands the adapter built here to the pager.
        initPage();
        initGuideImg();
        // Marks the form as not yet saved in the shared RefreshManager.
        RefreshManager.getIns().setSaved(false);
        TableIdManager.levelReset();
    }

    private void initGuideImg() {
        showPage();
    }

    private void showPage() {
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(mPageChangeListener);
        // Page 0 is the input fragment and page 1 is the photo fragment, matching the order in
        // fragmentList. In CRF mode (set by the CRF-mode home, MainActivity) the form page is shown
        // first; otherwise the photo page.
        if (getIntent().getBooleanExtra("from_crf", false) || AppCache.getIns().getCrfModel()) {

            // The pager already starts on page 0, so only the tab highlight needs setting.
            tabLeft.setSelected(true);
        } else {
            // 初始显示图片导航界面
            tabRight.setSelected(true);
            pager.setCurrentItem(1);
        }
    }

    private void initView() {
        // Setting the positions first means the change check in refreshSelectedCrf finds no change
        // on first load and leaves the fragment alone.
        mIndexCrfTab = getIntent().getIntExtra("parentPos", 0);
        mIndexCrfTabItem = getIntent().getIntExtra("childPos", 0);
        RefreshManager.getIns().setClickIndex(mIndexCrfTab, mIndexCrfTabItem);
        // 参数：受检者id
        mPatientId = getIntent().getIntExtra("studyPatientId", 0);

        studyId = RunDataIns.INS.getIns().getStudyId();
        studySiteId = RunDataIns.INS.getIns().getSiteId();

        refreshSelectedCrf(getIntent());

        // Queried after refreshSelectedCrf has filled mCrfId and visitId from the intent; before
        // that both would be 0. A null list leaves the tab label at its layout text.
        List<PhotoModel> photoList =
                PhotoManager.getInstance().getPhotos(mPatientId, mCrfId, visitId);
        if (photoList != null) {
            showNumberOfPhoto(photoList.size());
        }
    }

    /**
     * Applies a tree selection taken from an intent, either the launching one or the result from
     * TreeViewActivity. A null intent changes nothing except the table level reset.
     */
    private void refreshSelectedCrf(Intent intent) {
        TableIdManager.levelReset();//重置表格层级
        if (intent != null) {
            int indexParent = intent.getIntExtra("parentPos", 0);
            int indexChild = intent.getIntExtra("childPos", 0);
            //保存选择的树节点数据
            RefreshManager.getIns().setClickIndex(indexParent, indexChild);
            // If these extras are absent, the current visit and CRF ids are kept, so a result
            // without them leaves the previous selection's ids in place.
            visitId = intent.getIntExtra("visitId", visitId);
            mCrfId = intent.getIntExtra("crfId", mCrfId);
            // Only a different position asks the input fragment to treat itself as visible again;
            // choosing the same node again skips this step.
            if (indexParent != mIndexCrfTab || indexChild != mIndexCrfTabItem) {
                mIndexCrfTab = indexParent;
                mIndexCrfTabItem = indexChild;
                if (crfInputFragment != null) {
                    crfInputFragment.setUserVisibleHint(true);
                }
            }
            try {//判断树的子节点是否为空
                // A parent with no children is itself the CRF, and childPos is ignored. Example:
                // with parentPos 2 and childPos 1 and children present, child 1's node code is
                // shown and mXId takes parent 2's id; with children null, node 2's own code is
                // shown and mXId keeps its old value.
                if (mCrfTabList.get(mIndexCrfTab).getChildren() == null) {
                    titleName.setText(mCrfTabList.get(mIndexCrfTab).getAttributes().getNodeCode());

                    mTitleCategory = mCrfTabList.get(mIndexCrfTab).getText();
                    boolean flag = CrfInfo.couldQueryByStatus(mCrfTabList.get(mIndexCrfTab)
                            .getAttributes().getCrfStatus());
                    AppCache.getIns().setCrfStatusQuery(flag);

                } else {
                    titleName.setText(mCrfTabList.get(mIndexCrfTab).getChildren()
                            .get(mIndexCrfTabItem).getAttributes().getNodeCode());
                    mTitleCategory = mCrfTabList.get(mIndexCrfTab).getChildren()
                            .get(mIndexCrfTabItem).getText();
                    boolean flag = CrfInfo.couldQueryByStatus(mCrfTabList.get(mIndexCrfTab)
                            .getChildren().get(mIndexCrfTabItem).getAttributes().getCrfStatus());
                    AppCache.getIns().setCrfStatusQuery(flag);
                    mXId = mCrfTabList.get(mIndexCrfTab).getAttributes().getId();
                }
            } catch (Exception e) {
                // Any failure, such as a null list or an out-of-range position, is only logged,
                // and the title and category stay as they were.
                LogUtil.Event(e.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and clears the menu state set by titleExpand(true), so the
        // tree can be opened again.
        titleExpand(false);
        if (requestCode == 101) {
            refreshSelectedCrf(data);
        }
    }

    /*点击导航项获取当前树节点*/
    public void switchMenu() {
        titleExpand(true);
    }
    /*收缩分类选项*/
    private synchronized void titleExpand(boolean status) {
        if (status && selectTitleStatus) {
            return;
        }
        selectTitleStatus = status;
        btnMenu.setSelected(status);
        if (status) {
            startTreeViewActivity();
        }
    }
    /*启动TreeViewActivity*/
    public void startTreeViewActivity() {
        Intent intent = new Intent(CrfInputActivity.this, TreeViewActivity.class);
        // The same list and positions are passed so the tree can show the current selection;
        // request code 101 sends the result back to refreshSelectedCrf.
        intent.putExtra("list", (Serializable) mCrfTabList);
        intent.putExtra("parentPos", mIndexCrfTab);
        intent.putExtra("childPos", mIndexCrfTabItem);
        startActivityForResult(intent, 101);
        // Relies on initPage having already created the fragment.
        crfInputFragment.changeView = true;
        overridePendingTransition(
                R.anim.activity_top_enter,
                R.anim.no_anim);
    }

    /**
     * Puts the photo count into the right tab label through a format string resource.
     */
    public void showNumberOfPhoto(int size) {
        tabRight.setText(
                String.format(getString(R.string.format_patient_photo), size));
    }

    /**
     * The order of this list fixes the page indexes: 0 is the input form and 1 is the photo page,
     * which the tab handlers and onPageSelected rely on.
     */
    private void initPage() {
        fragmentList.clear();
        crfInputFragment = new CrfInputFragment(this);
        photoFragment = new CrfPhotoFragment(this);
        fragmentList.add(crfInputFragment);
        fragmentList.add(photoFragment);
        adapter = new CrfInputTabAdapter(getSupportFragmentManager(), fragmentList);
        adapter.notifyDataSetChanged();
    }

    public void onLeftClick() {
        switchFragment(0);
        pager.setCurrentItem(0);
    }

    public void onRightClick() {
        switchFragment(1);
        pager.setCurrentItem(1);
    }

    /**
     * Keeps the tab highlights in step when the user swipes; indexes other than 0 and 1 are
     * ignored.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            if (arg0 == 0) {
                tabLeft.setSelected(true);
                tabRight.setSelected(false);
            } else if (arg0 == 1) {
                tabLeft.setSelected(false);
                tabRight.setSelected(true);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    public int getVisitId() {
        return visitId;
    }

    public String getCateGory() {
        return mTitleCategory;
    }

    public int getCrfId() {
        return mCrfId;
    }

    /**
     * Id of the parent node from the last selection that had children; it stays 0 until such a
     * selection is made.
     */
    public int getXId() { return mXId; }

    public int getPatientId() {
        return mPatientId;
    }

    public int getStudyId() {
        return studyId;
    }

    public int getStudySiteId() {
        return studySiteId;
    }

    /**
     * The tab click handlers call setCurrentItem after this, so the pager receives the same index
     * twice.
     */
    public void switchFragment(int index) {
        if (index == 0) {
            tabLeft.setSelected(true);
            tabRight.setSelected(false);
            pager.setCurrentItem(0);
        } else if (index == 1) {
            tabLeft.setSelected(false);
            tabRight.setSelected(true);
            pager.setCurrentItem(1);
        }
    }

    private StudyPatient studyPatient;

    public StudyPatient getPatient() {

        return studyPatient;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag written by refreshSelectedCrf so that it does not outlive this screen.
        AppCache.getIns().clearCrfStatusQuery();
    }

    /**
     * Writes into the selected child node's attributes; if the parent has no children or a
     * position is out of range, the exception is swallowed and nothing changes.
     */
    public void setCrfImageMiss(boolean misImage) {
        try {
            mCrfTabList.get(mIndexCrfTab).getChildren().get(mIndexCrfTabItem).getAttributes()
                    .setIsImageMissing(misImage);
        } catch (Exception e) {
        }
    }

    /**
     * On the form page, leaving goes through the fragment's saveVerify instead of finishing
     * directly; on the photo page the activity simply finishes.
     */
    public void back() {
        if(pager.getCurrentItem()==0){
            this.crfInputFragment.saveVerify();
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same path as back() and consumes the event only while CrfInfo
        // reports the CRF as not locked; otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CrfInfo.getNotLocked()) {
                if(pager.getCurrentItem()==0){
                    this.crfInputFragment.saveVerify();
                }else{
                    finish();
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
