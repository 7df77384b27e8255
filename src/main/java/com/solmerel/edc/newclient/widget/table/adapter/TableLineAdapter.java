/*
 * Adapts a list of table row sections into summary rows, each with a numbered label, a detail or
 * edit button, and a vertical list of key/value cells. Cells come from the table's template fields
 * when there are any, matched to the row's field items by field id; otherwise they come straight
 * from the row's own items. Clicks on the button are forwarded with the row position to the
 * listener set through setDetailListener.
 */
package com.solmerel.edc.newclient.widget.table.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.newclient.DrawClient;
import com.solmerel.edc.newclient.draw.FieldTools;
import com.solmerel.edc.newclient.widget.table.TableDetailClickListener;

import java.util.ArrayList;
import java.util.List;

public class TableLineAdapter extends BaseAdapter {

    private List<CrfSection> values;
    private LayoutInflater layoutInflater;
    /**
     * Template fields of the table, taken once in the constructor; when null or empty, rows list
     * their raw field items instead.
     */
    private List<CrfField> fieldTempLet;
    private boolean isOnlyLabelTable = false; //判断是否是纯说明表格

    TableDetailClickListener detailListener;
    private Context context;
    /**
     * True when the first row's index is 0, so shown numbers are shifted up by one to start at 1.
     */
    private boolean add = false;

    /**
     * A null list becomes an empty one, so getCount returns 0 rather than failing.
     */
    public TableLineAdapter(Context context, CrfField crfField, List<CrfSection> values) {
        isOnlyLabelTable = DrawClient.onlyLabelField(crfField);
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        if (values == null) {
            this.values = new ArrayList<>();
        } else {
            this.values = values;
        }

        fieldTempLet = FieldTools.getAbstractFieldOnTable(crfField);
        if (!this.values.isEmpty()) {
            CrfSection section = this.values.get(0);
            int rowIndex = section.getRowIndex();
            if(rowIndex ==0){
                add = true;
            }
        }
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.widget_table_item, null);
            holder = new ViewHolder();

            holder.layoutCell = convertView.findViewById(R.id.layout_cell);
            holder.detailTv = convertView.findViewById(R.id.details);
            holder.tableIndex = convertView.findViewById(R.id.table_index);

            // Set only when a view is first inflated. The detail label is used for a label-only
            // table or when CrfInfo.getNotLocked() is false, and the edit label otherwise.
            holder.detailTv.setText(isOnlyLabelTable || !CrfInfo.getNotLocked() ? R.string.key_detail : R.string.key_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CrfSection section = values.get(position);
        // Example: indices 0, 1, 2 show 1, 2, 3 with add set; indices 1, 2, 3 without it also show
        // 1, 2, 3, as they are.
        if (add) {
            holder.tableIndex.setText((section.getRowIndex() + 1) + ". 摘要");
        } else {
            holder.tableIndex.setText(section.getRowIndex() + ". 摘要");
        }

        if (section != null) {
            List<FieldItemsEntity> fieldItems = values.get(position).getFieldItems();
            dealItemsLayout(holder.layoutCell, fieldItems);
        }
        // Reset on every bind so a recycled view reports the position it now shows, not the one it
        // was inflated for.
        holder.detailTv.setOnClickListener(view -> {
            if (detailListener != null) {
                detailListener.clickDetail(position);
            }
        });
        return convertView;
    }

    public void setDetailListener(TableDetailClickListener detailListener) {
        this.detailListener = detailListener;
    }

    /**
     * 重新设置layout控件排列形式
     *
     * @param onelineLayout
     * @param list
     */
    private void dealItemsLayout(LinearLayout onelineLayout, List<FieldItemsEntity> list) {
        // The cell container is reused across recycled rows, so old cells must be removed before
        // new ones are added.
        onelineLayout.removeAllViews();
        if (fieldTempLet == null || fieldTempLet.isEmpty()) {
            //如果模板不存在或者为空
            if (list != null) {
                for (FieldItemsEntity itemsEntity : list) {
                    LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_table, null);
                    TextView title = itemLayout.findViewById(R.id.table_key);
                    title.setText(itemsEntity.getFieldName() + "：");
                    TextView value = itemLayout.findViewById(R.id.table_value);
                    value.setText(itemsEntity.getText());
                    onelineLayout.addView(itemLayout);
                }
            }
            return;
        }

        // Template order decides cell order; fields hidden on the table get no cell.
        for (CrfField temp : fieldTempLet) {
            if (FieldTools.isFieldHiddenOnTable(temp)) {
                continue;
            }
            dealFieldCommon(onelineLayout, temp, list);
        }
    }

    /**
     * The label is the alias, or the field name when the alias is empty, followed by a full-width
     * colon. The value is the text of the first item whose field id equals the template's. A
     * missing list, no match or empty text all show the key_table_empty string.
     */
    private void dealFieldCommon(LinearLayout onelineLayout, CrfField crfField, List<FieldItemsEntity> list) {
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_table, null);
        TextView title = itemLayout.findViewById(R.id.table_key);
        if (com.galnevan.library.utils.TextUtils.isEmpty(crfField.getAlias())) {
            title.setText(crfField.getFieldName() + "：");
        } else {
            title.setText(crfField.getAlias() + "：");
        }

        TextView value = itemLayout.findViewById(R.id.table_value);
        if (list == null || list.isEmpty()) {
            value.setText(R.string.key_table_empty);
        } else {
            boolean hasValue = false;
            for (FieldItemsEntity itemsEntity : list) {
                if (crfField.getFieldId().equals(itemsEntity.getFieldId())) {
                    hasValue = true;
                    String valueStr = itemsEntity.getText();
                    if (com.galnevan.library.utils.TextUtils.isEmpty(valueStr)) {
                        value.setText(R.string.key_table_empty);
                    } else {
                        value.setText(itemsEntity.getText());
                    }
                    break;
                }
            }
            if (!hasValue) {
                value.setText(R.string.key_table_empty);
            }
        }

        onelineLayout.addView(itemLayout);
    }

    /**
     * Caches the three child views of each inflated row so binding skips findViewById.
     */
    class ViewHolder {
        TextView detailTv;
        LinearLayout layoutCell;//自由构成内容的表格摘要
        TextView tableIndex;
    }
}
