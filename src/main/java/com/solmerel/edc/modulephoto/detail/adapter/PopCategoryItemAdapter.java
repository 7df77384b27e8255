/*
 * Supplies one text row per Category for a list popup, inflating item_pop_category_name and
 * reusing rows through a ViewHolder kept in the view's tag. The caller sets the current category
 * with setCurrentCategory. Each getView call compares it with the row's item, then marks a match
 * as selected and blue and leaves every other row grey.
 */
package com.solmerel.edc.modulephoto.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;

import java.util.ArrayList;

/**
 * Sub-category names of one category for the picker popup; the current one is shown selected.
 */
public class PopCategoryItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Category> categories;
    private Category currentCategory;

    public PopCategoryItemAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Only stores the value, so rows already on screen keep their old look until the list redraws
     * them, for example after notifyDataSetChanged.
     */
    public void setCurrentCategory(Category category) {
        this.currentCategory = category;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the popup then shows nothing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflating and the findViewById
        // lookup run only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_category_name, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.category_name_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Category category = categories.get(position);
        holder.nameText.setText(category.getSubCategoryName());
        // The current item matches by category and sub-category name, since the popup list may hold
        // other instances than the one selected.
        boolean selected = currentCategory != null
                && currentCategory.getCategory() == category.getCategory()
                && currentCategory.getSubCategoryName() != null
                && currentCategory.getSubCategoryName().equals(category.getSubCategoryName());
        holder.nameText.setSelected(selected);
        // Both branches set a colour because a reused row may still hold the blue of an item that
        // was selected before.
        holder.nameText.setTextColor(selected ? context.getResources().getColor(R.color.text_blue) : 0xFF333333);
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
    }
}
