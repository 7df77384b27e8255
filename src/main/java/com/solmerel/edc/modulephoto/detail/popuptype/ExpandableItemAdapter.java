/*
 * Binds a two-level category menu: title rows show a text resource and an arrow, and expand or
 * collapse their group when tapped; item rows show a sub-category name and report taps to a
 * listener. Each entity's item type selects both the layout registered in the constructor and the
 * bind method used for it.
 */
package com.solmerel.edc.modulephoto.detail.popuptype;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.log.LogUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.demo.SuperViewHolder;

public class ExpandableItemAdapter extends BaseMultiAdapter<MultiItemEntity> {


    public static final int TYPE_LEVEL_TITLE = 0;
    public static final int TYPE_LEVEL_ITEM = 1;
    /**
     * Optional; taps on item rows are ignored while it is null.
     */
    onTypeSelectListener mTypeSelectListener;

    public ExpandableItemAdapter(Context context) {
        super(context);

        addItemType(TYPE_LEVEL_TITLE, R.layout.item_data_source_menu_type_title);
        addItemType(TYPE_LEVEL_ITEM, R.layout.item_data_source_menu_type_item);
    }

    boolean first = true;
    @Override
    public void onBindItemHolder(final SuperViewHolder holder, final int position) {

        MultiItemEntity item = getDataList().get(position);

        // Item types other than the two registered here are left unbound.
        switch (item.getItemType()) {
            case TYPE_LEVEL_TITLE:
                bindTitle(holder, position, (MenuCategoryTitle) item);
                    break;

            case TYPE_LEVEL_ITEM:
                bindItem(holder, (MenuCategoryItem) item);
                break;
        }

    }

    private void bindTitle(SuperViewHolder holder, final int position, final MenuCategoryTitle entity) {

        TextView tvTitle = (TextView) holder.getView(R.id.category_title);
        try {
            // If the resource id is not found, the exception is swallowed and the row keeps
            // whatever text it already had.
            tvTitle.setText(entity.getResId());
        } catch (Resources.NotFoundException e) {
        }
        ImageView expanded = (ImageView) holder.getView(R.id.category_expand_status);

        expanded.setImageResource(entity.isExpanded()?R.drawable.arrow_up:R.drawable.arrow_down);
        // The position is captured at bind time, but the expanded flag is read at click time, so a
        // tap collapses an open group and expands a closed one.
        holder.itemView.setOnClickListener(v -> {
            LogUtil.Event(entity.isExpanded() + " - tag");

            if (entity.isExpanded()) {
                collapse(position);
            } else {
                expand(position);
            }
        });
    }


    private void bindItem(SuperViewHolder holder, final MenuCategoryItem entity) {
        TextView item = (TextView) holder.getView(R.id.category_item);
        item.setText(entity.getSubCategoryName());

        holder.itemView.setOnClickListener(v -> {
            if (mTypeSelectListener != null){
                // Reports the item's category number together with its sub-category name.
                mTypeSelectListener.onSelect(entity.getCategory(), entity.getSubCategoryName());
            }
        });
    }

    public interface onTypeSelectListener {
        void onSelect(int category , String typeName);
    }

    public void setTypeSelectListener(onTypeSelectListener typeSelectListener) {
        mTypeSelectListener = typeSelectListener;
    }
}
