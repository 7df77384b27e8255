/*
 * Binds row sections into selectable list items: a checkbox mirrors and updates each section's
 * selected flag, and up to six TableItemView slots show the section's named field items in order.
 * Every bind first resets all slots, so recycled holders never keep another row's values.
 * Unchecking a box also reports the position to an optional listener.
 */
package com.solmerel.edc.newclient.widget.table.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.solmerel.edc.R;
import com.solmerel.edc.demo.ListBaseAdapter;
import com.solmerel.edc.demo.SuperViewHolder;

public class TableSelectAdapter extends ListBaseAdapter<CrfSection> {
    UnSelectListener unSelectListener;

    public TableSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_table_select;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        CheckBox checkBox = holder.getView(R.id.select_item_check);
        TextView indexText = holder.getView(R.id.select_item_index);

        // The shown number is the list position plus one, independent of the section's row index.
        indexText.setText(String.valueOf(position + 1));

        final CrfSection section = getDataList().get(position);
        checkBox.setChecked(section.isSelected());

        // The checkbox has already toggled when the click fires, so its state is copied into the
        // section; only unchecking notifies the listener.
        checkBox.setOnClickListener(view -> {
            section.setSelected(checkBox.isChecked());
            if (!checkBox.isChecked()) {
                if (unSelectListener != null) {
                    unSelectListener.unSelect(position);
                }
            }
        });

        TableItemView nameView = holder.getView(R.id.table_item_name);
        TableItemView bornTimeView = holder.getView(R.id.table_item_date);
        TableItemView methodView = holder.getView(R.id.table_item_method);
        TableItemView typeView = holder.getView(R.id.table_item_type);
        TableItemView diameterView = holder.getView(R.id.table_item_diameter);
        TableItemView descView = holder.getView(R.id.table_item_remark);
        // The reset is needed because setItemValue skips empty values and would otherwise leave
        // text from the previous binding.
        clearItem(nameView);
        clearItem(bornTimeView);
        clearItem(methodView);
        clearItem(typeView);
        clearItem(diameterView);
        clearItem(descView);

        if (section.getFieldItems() == null) {
            return;
        }

        // Counts only items with a non-empty field name, so slots fill in order without gaps;
        // items past the sixth fall through the switch and are not shown. Example: names A, empty,
        // B, C put A in the name slot, B in the date slot and C in the method slot.
        int valueTag = 0;
        for (FieldItemsEntity entity : section.getFieldItems()) {
            if (TextUtils.isEmpty(entity.getFieldName())) {
                continue;
            }
            valueTag++;

            switch (valueTag) {
                case 1:
                    nameView.setItemText(entity.getFieldName());
                    nameView.setItemValue(entity.getText());
                    break;
                case 2:
                    bornTimeView.setItemText(entity.getFieldName());
                    bornTimeView.setItemValue(entity.getText());
                    break;
                case 3:
                    methodView.setItemText(entity.getFieldName());
                    methodView.setItemValue(entity.getText());
                    break;
                case 4:
                    typeView.setItemText(entity.getFieldName());
                    typeView.setItemValue(entity.getText());
                    break;
                case 5:
                    diameterView.setItemText(entity.getFieldName());
                    diameterView.setItemValue(entity.getText());
                    break;
                case 6:
                    descView.setItemText(entity.getFieldName());
                    descView.setItemValue(entity.getText());
                    break;
            }
        }
    }

    public void setUnSelectListener(UnSelectListener listener) {
        unSelectListener = listener;
    }

    /**
     * Puts back the layout's empty look, since setItemValue ignores an empty value.
     */
    private static void clearItem(TableItemView view) {
        view.setItemText("");
        // Reached by id because the setter refuses empty text; the gray color undoes the black
        // that setItemValue applies.
        TextView value = view.findViewById(R.id.item_value);
        value.setText("-");
        value.setTextColor(view.getResources().getColor(R.color.text_gray));
    }

    public interface UnSelectListener {
        void unSelect(int position);
    }
}
