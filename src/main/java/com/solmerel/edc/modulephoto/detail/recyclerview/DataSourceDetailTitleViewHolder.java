package com.solmerel.edc.modulephoto.detail.recyclerview;

import android.view.View;
import android.widget.TextView;

import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;

/**
 * Title row of one category group, showing its sub-category name.
 */
public class DataSourceDetailTitleViewHolder extends BetterViewHolder {

    private TextView mTitleView;

    public DataSourceDetailTitleViewHolder(View itemView) {
        super(itemView);
        mTitleView = (TextView) itemView.findViewById(R.id.category_name);
    }

    @Override
    public void bindItem(Visitable visitable) {
        // Only Category items reach this holder.
        Category category = (Category) visitable;
        mTitleView.setText(category.getSubCategoryName());
    }
}
