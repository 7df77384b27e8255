/*
 * RecyclerView adapter for the expandable photo category menu, built on MenuExpandType rows. Rows
 * of type 1000 become header holders that show a title string and an expand-status icon. Rows of
 * TYPE_ITEM become item holders that show a sub-category name. Both holders look up their row in
 * visibleItems by adapter position. Tapping an item marks it selected and hands its Category to
 * the listener set through setTypeSelectListener.
 */
package com.solmerel.edc.modulephoto.detail.popuptype.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.recyclerview.LRecyclerView;
import com.solmerel.edc.R;

public class CommentExpandAdapter extends ExpandableRecyclerAdapter<MenuExpandType> {

    /**
     * Item view type, shared with MenuExpandType's item constructor.
     */
    public static final int TYPE_ITEM = 1001;
    private LRecyclerView recyclerView;
    /**
     * This is null until setTypeSelectListener is called, and item taps do nothing while it stays
     * null.
     */
    onTypeSelectListener mTypeSelectListener;

    public CommentExpandAdapter(Context context, LRecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1000 is the header view type
        switch (viewType) {
            case 1000:
                return new CommentExpandTitleHolder(inflate(R.layout.item_data_source_menu_type_title, parent), recyclerView);
            case TYPE_ITEM:
                return new CommentExpandItemHolder(inflate(R.layout.item_data_source_menu_type_item, parent));
            default:
                // Any other view type falls back to a header holder.
                return new CommentExpandTitleHolder(inflate(R.layout.item_data_source_menu_type_title, parent), recyclerView);
        }
    }

    public class CommentExpandTitleHolder extends HeaderViewHolder {

        TextView expandTitle;

        public CommentExpandTitleHolder(View itemView, LRecyclerView recyclerView) {
            // The base header holder receives the status icon and the list view along with the row
            // view.
            super(itemView, (ImageView) itemView.findViewById(R.id.category_expand_status), recyclerView);
            expandTitle = (TextView) itemView.findViewById(R.id.category_title);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            MenuExpandType listItem = visibleItems.get(position);
            // Header rows carry a MenuExpandTitle, so the label comes from its string resource id.
            expandTitle.setText(listItem.title.getResId());
        }
    }

    public class CommentExpandItemHolder extends ViewHolder {

        TextView expandItem;
        ImageView expandItemSelectIcon;

        public CommentExpandItemHolder(View itemView) {
            super(itemView);
            expandItem = (TextView) itemView.findViewById(R.id.category_item);
            expandItemSelectIcon = (ImageView) itemView.findViewById(R.id.category_select_icon);

        }

        public void bind(int position) {
            MenuExpandType listItem = visibleItems.get(position);
            expandItem.setText(listItem.item.getSubCategoryName());
            // The handler keeps the row bound at this position. It shows the icon and the blue
            // text only when a listener exists, then passes the Category to that listener.
            expandItem.setOnClickListener(view -> {
                if (null != mTypeSelectListener) {
                    expandItemSelectIcon.setVisibility(View.VISIBLE);
                    expandItem.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                    mTypeSelectListener.onSelect(listItem.item);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // Only the two known types are bound, so a holder of any other type is left as created.
        switch (type) {
            case 1000:
                ((CommentExpandTitleHolder) holder).bind(position);
                break;
            case TYPE_ITEM:
                ((CommentExpandItemHolder) holder).bind(position);
                break;
        }
    }

    public interface onTypeSelectListener {
        void onSelect(Category categoryItem);
    }

    public void setTypeSelectListener(onTypeSelectListener typeSelectListener) {
        mTypeSelectListener = typeSelectListener;
    }

}
