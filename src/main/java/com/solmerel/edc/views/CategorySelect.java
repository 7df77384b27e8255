/*
 * Compound view with two tappable labels. One picks a top-level category, code 1 for patient or 2
 * for crf, and the other picks a sub-category within it, each from a drop-down popup. Lists come
 * from the caller, then from SharedCategory's stored list, then from its built-in list, and last
 * from the server. Every choice passes through setCategory, which updates both labels and, when
 * asked, tells the onCategoryChange listener about a changed category and the chosen item.
 */
package com.solmerel.edc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevan.library.utils.DisplayUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.MCallBack2;
import com.solmerel.edc.http.taskiml.TaskPhoto;
import com.solmerel.edc.modulephoto.detail.adapter.PopCategoryItemAdapter;
import com.solmerel.edc.modulephoto.detail.popuptype.SharedCategory;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;
import com.solmerel.edc.tools.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CategorySelect extends RelativeLayout {
    private Context mContext;

    TextView mViewCategory;
    ImageView mViewCategoryArrow;
    TextView mViewCategoryItem;
    TextView mViewDataSourceId;

    onCategoryChange mChangeListener;

    Category mCategoryItem;

    public CategorySelect(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CategorySelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_category_select, this, true);

        mViewDataSourceId = (TextView) findViewById(R.id.data_source_task_id);
        mViewCategory = (TextView) findViewById(R.id.category_title);
        mViewCategoryArrow = (ImageView) findViewById(R.id.category_arrow);
        mViewCategoryItem = (TextView) findViewById(R.id.category_item);

        ViewTreeObserver vto = mViewCategory.getViewTreeObserver();
        // Caches the title width after every layout pass. showSelectCategory uses it as the popup
        // width and falls back to the current measure while it is still 0.
        vto.addOnGlobalLayoutListener(() -> mCategoryTitleWidth = mViewCategory.getMeasuredWidth());

        mViewCategory.setOnClickListener(mOnClickListener);
        mViewCategoryItem.setOnClickListener(mOnClickListener);
    }

    public void setModeGallery() {
        mViewDataSourceId.setTextColor(mContext.getResources().getColor(android.R.color.black));
        mViewCategoryArrow.setImageResource(R.drawable.arrow_right_gray);
    }

    public void disableSelect(){
        mViewCategory.setEnabled(false);
        mViewCategoryItem.setEnabled(false);
        mViewCategory.setBackgroundColor(getResources().getColor(android.R.color.white));
        mViewCategoryItem.setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Marks the tapped label selected while its popup is open. setCategory and setCategoryItem
     * clear that state once a choice is made.
     */
    View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.category_title:
                showSelectCategory();

                mViewCategory.setSelected(true);
                break;

            case R.id.category_item:
                showSelectCategoryItem();

                mViewCategoryItem.setSelected(true);
                break;
        }
    };

    /**
     * Sub-category lists for codes 1 and 2. getTypeList picks one of them by mCategory.
     */
    private ArrayList<Category> typeListPatient = new ArrayList<>();
    private ArrayList<Category> typeListCrf = new ArrayList<>();

    public void initCategory(List<Category> list) {
        initCategory(list, true);
    }

    /**
     * Tries the given list first, then the stored one, then the built-in one. Entries are appended
     * without clearing, so a repeat call adds to the existing lists, and entries with other codes
     * are dropped.
     */
    private void initCategory(List<Category> list, boolean isReLoad) {
        if (null == list || list.isEmpty()) {
            list = new SharedCategory().getCategory();
            if (null == list || list.isEmpty()) {
                list = SharedCategory.getInnerList();
            }
        }


        for (Category category : list) {
            if (category.getCategory() == 1)
                typeListPatient.add(category);
             else if (category.getCategory() == 2)
                typeListCrf.add(category);
        }
        // If no entry had code 1, the built-in list fills the patient side, even when the data
        // came from the server.
        if (typeListPatient.isEmpty()) {
            typeListPatient.addAll(SharedCategory.getInnerList());
        }

        // Selecting the first patient entry also notifies the listener. The server is asked only
        // when even the built-in list is empty on the first pass. Its reply comes back with
        // isReLoad false, so the request is never repeated.
        if (!typeListPatient.isEmpty()) {
            setCategory(1, typeListPatient.get(0));
        } else if(isReLoad) {
            initCategoryNet();
        }
    }

    public void initCategoryNet() {
        TaskPhoto.getStudyPhotoCategory(new MCallBack2<List<Category>>() {
            @Override
            public void onResponse(List<Category> list, int id) {
                initCategory(list, false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Replaces the patient list instead of appending to it, using the same fallback chain. It
     * keeps the given list object itself, which getCategoryPatient later returns.
     */
    public void setCategoryPatient(ArrayList<Category> list) {
        if (null == list || list.isEmpty()) {
            list = new SharedCategory().getCategory();
            if (null == list || list.isEmpty()) {
                list = SharedCategory.getInnerList();
            }
        }
        this.typeListPatient = list;
        if (!typeListPatient.isEmpty()) {
            setCategory(1, typeListPatient.get(0));
        }
    }

    public void setCategoryCrf(ArrayList<Category> list) {
        // Stored as given, with no fallback. An empty list hides the crf choice in the category
        // popup.
        this.typeListCrf = list;
    }

    public ArrayList<Category> getCategoryPatient() {
        return typeListPatient;
    }

    public ArrayList<Category> getCategoryCrf() {
        return typeListCrf;
    }

    public void setDataSourceId(String studyNo) {
        mViewDataSourceId.setText("ID: " + studyNo);
    }

    public void setCategory(int category, Category item) {
        setCategory(category, item, true);
    }

    /**
     * The title shows the patient string for code 1 and the crf string for any other code.
     * onChangeCategory fires only on a real change with isNotify set, and the item is then set
     * under the same flag.
     */
    public void setCategory(int category, Category item, boolean isNotify) {
        mViewCategory.setText(category == 1 ? R.string.photo_category_patient : R.string.photo_category_crf);

        if (mCategory != category) {
            mCategory = category;
            if (null != mChangeListener && isNotify) {
                mChangeListener.onChangeCategory(mCategory);
            }
        }
        setCategoryItem(category, item, isNotify);

        mViewCategory.setSelected(false);
    }

    public void setCategoryStr(int category, String item) {

        // Looks up the item by sub-category name in that category's list without notifying the
        // listener. An unknown name yields null, so setCategoryItem picks the list's first entry.
        setCategory(category, category == 1 ?
                        getCategory(item, typeListPatient) :
                        getCategory(item, typeListCrf),
                false);
    }

    /**
     * The first entry with an equal name wins; null means no match.
     */
    private Category getCategory(String item, ArrayList<Category> categories) {
        for (Category category : categories) {
            if (category.getSubCategoryName().equals(item))
                return category;
        }
        return null;
    }

    /**
     * With a null item, the first entry of the chosen category's list is used. If that list is
     * empty, the previous mCategoryItem stays. onChangeItem fires whenever isNotify is set, even
     * if the item did not change.
     */
    private void setCategoryItem(int category, Category item, boolean isNotify) {
        if (null != item) {
            mCategoryItem = item;
        } else {
            switch (category) {
                case 1:
                    if (!typeListPatient.isEmpty()) {
                        mCategoryItem = typeListPatient.get(0);
                    }
                    break;
                case 2:
                    if (!typeListCrf.isEmpty()) {
                        mCategoryItem = typeListCrf.get(0);
                    }
                    break;
            }
        }

        if (null != mChangeListener && null != mCategoryItem && isNotify) {
            mChangeListener.onChangeItem(mCategoryItem);
        }

        mViewCategoryItem.setText(mCategoryItem.getSubCategoryName());
        mViewCategoryItem.setSelected(false);
    }

    /**
     * Starting at 1 means the first setCategory(1, ...) does not count as a category change, so
     * onChangeCategory is not called.
     */
    int mCategory = 1;
    int mCategoryTitleWidth;
    /**
     * Stays 0 until getMenuWidth computes it, which happens on the first item popup.
     */
    int maxWidth = 0;

    private void showSelectCategory() {
        View conentView = LayoutInflater.from(mContext).inflate(R.layout.view_pop_category_title, null, false);

        int width = mCategoryTitleWidth == 0 ? mViewCategory.getMeasuredWidth() : mCategoryTitleWidth;
        final PopupWindow popupWindow = new PopupWindow(conentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        popupWindow.setOutsideTouchable(false);

        TextView categoryPatient = (TextView) conentView.findViewById(R.id.category_patient);
        TextView categoryCrf = (TextView) conentView.findViewById(R.id.category_crf);

        // With no crf entries, only the patient choice is shown.
        if(typeListCrf.isEmpty()){
            categoryCrf.setVisibility(GONE);
        }

        switch (mCategory) {
            case 1:
                categoryPatient.setSelected(true);
                break;
            case 2:
                categoryCrf.setSelected(true);
                break;
        }

        // Choosing a category passes a null item, so the selection resets to that category's first
        // entry and the listener is notified.
        View.OnClickListener onClickListener = view -> {
            switch (view.getId()) {
                case R.id.category_patient:
                    setCategory(1, null);
                    break;
                case R.id.category_crf:
                    setCategory(2, null);
                    break;
            }
            popupWindow.dismiss();
        };
        categoryPatient.setOnClickListener(onClickListener);
        categoryCrf.setOnClickListener(onClickListener);

        popupWindow.showAsDropDown(mViewCategory, 0, 10);
    }

    private int getMenuWidth(){
        // Width is 40 dp of padding plus the width of the mode_photo_name string at text size 14.
        // It is stored in maxWidth so it is computed once.
        int padding = DisplayUtil.dip2px(mContext, 40);
        maxWidth = (int) (padding + ViewUtil.getTextWidth(mContext, mContext.getResources().getString(R.string.mode_photo_name), 14));
        return maxWidth;
    }

    private void showSelectCategoryItem() {
        View conentView = LayoutInflater.from(mContext).inflate(R.layout.view_pop_category_name, null, false);
        int width = maxWidth == 0 ? getMenuWidth() : maxWidth;

        // Widens the popup to the item label when the label is wider: a 120 px menu width under a
        // 180 px label gives 180.
        if(maxWidth < mViewCategoryItem.getMeasuredWidth()){
            width = mViewCategoryItem.getMeasuredWidth();
        }

        final PopupWindow popupWindow = new PopupWindow(conentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        popupWindow.setOutsideTouchable(false);

        ListView listView = (ListView) conentView.findViewById(R.id.category_list);
        // The list follows the current category, and the adapter marks the current item.
        final ArrayList<Category> categories = getTypeList();
        final PopCategoryItemAdapter adapter = new PopCategoryItemAdapter(mContext, categories);
        adapter.setCurrentCategory(mCategoryItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            view.setSelected(true);
            Category cate = categories.get(i);
            // Uses the tapped entry's own code, so the top-level category follows the item and
            // both listener calls may fire.
            setCategory(cate.getCategory(), cate);
            popupWindow.dismiss();
        });

        popupWindow.showAsDropDown(mViewCategoryItem, 0, 10);
    }

    private ArrayList<Category> getTypeList() {
        return mCategory == 1 ? typeListPatient : typeListCrf;
    }

    public void setChangeListener(onCategoryChange changeListener) {
        mChangeListener = changeListener;
        // Reports the first patient entry to the new listener right away, without
        // onChangeCategory.
        if (!typeListPatient.isEmpty())
            changeListener.onChangeItem(typeListPatient.get(0));
    }

    public interface onCategoryChange {
        void onChangeCategory(int category);

        void onChangeItem(Category item);
    }

}
