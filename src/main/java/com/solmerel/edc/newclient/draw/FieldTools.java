/*
 * Static helpers for drawing CRF forms, used on the field and section beans. Some build and fill
 * data: they create and default-fill the value items of sections, clear change logs, and copy
 * template ids. Others walk field trees: they flatten fields for table rows, decide whether
 * templates or child sections must still be fetched, and pick sections by row field code. The rest
 * serve the screen: they set query icons on widgets, size list views, and build row titles from
 * the JSON data of default columns. The class holds no state besides one constant, so the methods
 * can be called in any order.
 */
package com.solmerel.edc.newclient.draw;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.bean.DefaultColumn;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.data.bean.Message;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FieldTools {
    /**
     * Separator placed after the row index in formBuildRadioTitle, so row 3 starts as "3. ".
     */
    private static final String point = ". ";

    /**
     * Walks the section tree depth first and nulls the change logs of every field item; a null
     * children list ends that branch through the null check at the top.
     */
    public static void clearChangeLogs(List<CrfSection> sectionList) {
        if (sectionList == null)
            return;
        for (CrfSection crfSection : sectionList) {
            if (crfSection.getFieldItems() != null) {
                for (FieldItemsEntity fieldItem : crfSection.getFieldItems()) {
                    fieldItem.setChangeLogs(null);
                }
            }
            clearChangeLogs(crfSection.getChildren());
        }
    }

    /**
     * A field counts as visible if it is shown in the list, or if its settings say visible; with
     * no settings only the list flag decides.
     */
    public static synchronized boolean isFieldVisible(CrfField field) {
        if (field == null)
            return false;
        if (field.getSettings() == null)
            return field.isShowInList();
        return field.isShowInList() || field.getSettings().isVisible();
    }

    /**
     * 判断该field是否需要显示在field或者列表上
     *
     * @param field crf field
     * @return true 该field是否需要显示在field或者列表上
     * 1.非表格field
     * 2.hidden类型field
     * 3.Field ID为空
     * 以上三点满足任意一点，都表示不需要显示在field或者列表上
     */
    public static boolean isFieldHiddenOnTable(CrfField field) {
        // Any one of the three checks below is enough to hide the field; only an exact
        // empty-string field id counts as missing.
        if (!field.isShowInList()) {
            return true;
        }
        if (field.getInputType().equals("hidden")) {
            return true;
        }
        if ("".equals(field.getFieldId())) {
            return true;
        }
        return false;
    }

    /**
     * 防止Bundle 数据过大 占满事务
     */
    public static List getLimitSelectOptionsOnBundle(List list) {
        // Lists of up to 800 entries come back as the same list object; longer ones are cut to a
        // new list holding the first 800, so 1000 options become 800.
        if (list.size() <= 800) {
            return list;
        }
        List newList = new ArrayList();
        for (int i = 0; i < 800; i++) {
            newList.add(list.get(i));
        }
        return newList;

    }

    /**
     * 返回fields和其下面的children组成的集合
     */
    public static List<CrfField> getAbstractFieldOnTable(CrfField formField) {
        // Label, line, table and tableandwindow children add nothing. A group adds only its direct
        // children, not itself and not its grandchildren. Any other field is added after its own
        // flattened descendants, so A with child B yields [B, A].
        List<CrfField> fields = new ArrayList<>();
        if (formField != null && formField.getChildren() != null) {
            for (CrfField crfField : formField.getChildren()) {
                switch (crfField.getElementType()) {
                    case "label":
                    case "line":
                    case "table":
                    case "tableandwindow":
                        break;
                    case "group":
                        if (crfField.getChildren() != null) {
                            fields.addAll(crfField.getChildren());
                        }
                        break;
                    default:
                        if (crfField.getChildren() != null) {
                            fields.addAll(getAbstractFieldOnTable(crfField));
                        }
                        fields.add(crfField);
                        break;
                }
            }
        }
        return fields;
    }

    public static String getFieldTitle(CrfField formField) {
        if (formField == null)
            return "";
        // Uses the alias when it has text and falls back to the field name; the result is never
        // null, so callers get "" instead.
        String title = TextUtils.isEmpty(formField.getAlias()) ? formField.getFieldName() : formField.getAlias();
        return title == null ? "" : title;
    }

    public static void setHiddenValue(CrfSection crfSection, CrfField field) {
        // Looks up an existing item by field id; when the section has no item list yet, an empty
        // one is created so the new item can be added below.
        FieldItemsEntity item = null;
        if (crfSection.getFieldItems() != null) {
            //检测是否有值
            for (FieldItemsEntity fieldItemsEntity : crfSection.getFieldItems()) {
                if (fieldItemsEntity.getFieldId().equals(field.getFieldId())) {
                    item = fieldItemsEntity;
                    break;
                }

            }
        } else {
            crfSection.setFieldItems(new ArrayList<FieldItemsEntity>());
        }
        if (item == null) {
            //创建默认对象
            item = createFieldItem(field);
            if (item != null) {
                item.setIRowId(crfSection.getRowId());
                crfSection.getFieldItems().add(item);
                setDefaultValue(field, item);

            }
        }
    }

    public static void setDefaultValue(CrfField field, FieldItemsEntity item) {
        if (field.getSettings() == null)
            return;
        String defalutStr = field.getSettings().getDefaultValue();
        // Only fills an item whose value is empty, so values the user entered are kept. When
        // select options exist but none matches the default, the text is left as it was.
        if (!TextUtils.isEmpty(defalutStr) && TextUtils.isEmpty(item.getValue())) {
            item.setValue(defalutStr);
            if (field.getSelectOptions() != null) {
                for (FieldSelectOption selectOption : field.getSelectOptions()) {
                    if (selectOption.getItemValue().equals(defalutStr)) {
                        item.setText(selectOption.getItemName());
                        break;
                    }
                }
            } else {
                item.setText(defalutStr);
            }

        }
    }

    public static FieldItemsEntity createFieldItem(CrfField field) {
        // Returns null for a missing field and for line elements, so callers must check for null
        // before using the item.
        if (field == null || field.getElementType().equals("line"))
            return null;
        FieldItemsEntity item = new FieldItemsEntity();
        item.setTableId(field.getTableId());
        item.setTableRowId(field.getTableRowId());
        item.setFieldId(field.getFieldId());
        item.setFieldName(field.getFieldName());
        item.setFieldCode(field.getFieldCode());
        item.setStudyCrfFieldId(field.getStudyCrfFieldId());
        item.setStatus(field.getStatus());
        //新建的时候都给个空的
        item.setChangeLogs(new ArrayList<>());
        // Missing settings mean no default, as in setDefaultValue.
        String defalutStr = field.getSettings() == null ? null : field.getSettings().getDefaultValue();
        // With a default of "1" and an option valued "1" named "Yes", the value becomes "1" and
        // the text "Yes". A default of "3" with no matching option, or with no options at all,
        // puts "3" in both.
        if (!TextUtils.isEmpty(defalutStr)) {
            item.setValue(defalutStr);
            List<FieldSelectOption> options = field.getSelectOptions();
            if (options != null && !options.isEmpty()) {
                String value = "";
                for (FieldSelectOption selectOption : options) {
                    if (defalutStr.equals(selectOption.getItemValue())) {
                        value = selectOption.getItemName();
                        break;
                    }
                }
                if (TextUtils.isEmpty(value)) {
                    item.setText(defalutStr);
                } else {
                    item.setText(value);
                }
            } else {
                item.setText(defalutStr);
            }
        } else {
            // Without a default, both text and value are set to empty strings rather than left
            // null.
            item.setText("");
            item.setValue("");
        }
        return item;
    }

    public static void showTargetImg(BaseFieldWidget targetWidget, List<Message> queries) {
        //如果没有查询 全部移除
        if (queries.isEmpty()) {
            targetWidget.removeQueryView();
        } else {
            boolean hasGreen = false;
            for (Message query : queries) {
                if (query.getStatus() == 1)
                    hasGreen = true;
            }
            //任一查询状态为1时 显示绿色图标
            if (hasGreen) {
                targetWidget.showIconGreen(500);
            } else {
                // When no query has status 1, the item's own query status picks the icon: 9, 2 or
                // 3 remove it, 1 shows green, 0 or 5 show orange, and any other status leaves the
                // widget unchanged.
                FieldItemsEntity itemsEntity = targetWidget.getFieldItemsEntity();
                if (itemsEntity == null)
                    return;
                //这里还是优先按照itemsEntity的状态来走
                if (itemsEntity.getQueryStatus() == 9
                    || itemsEntity.getQueryStatus() == 2
                    || itemsEntity.getQueryStatus() == 3) {
                    targetWidget.removeQueryView();
                } else if (itemsEntity.getQueryStatus() == 1) {
                    targetWidget.showIconGreen(500);
                } else if (itemsEntity.getQueryStatus() == 0 || itemsEntity.getQueryStatus() == 5) {
                    targetWidget.showIconOrange(500);
                }
            }
        }
    }

    public static ArrayList<CrfSection> filterSection(CrfField parent, List<CrfSection> crfSectionList) {
        // Keeps, in their original order, the sections whose row field code equals the parent's
        // field code; a null or empty input gives a new empty list.
        ArrayList<CrfSection> result = new ArrayList<>();
        if (crfSectionList == null || crfSectionList.isEmpty()) {
            return result;
        }
        for (CrfSection section : crfSectionList) {
            if (parent.getFieldCode().equals(section.getRowFieldCode())) {
                result.add(section);
            }
        }
        return result;
    }

    /**
     * 解析右边的单位显示
     */
    public static String resolveCrfFieldUnit(CrfField field) {
        //settings 轮空
        if (field.getSettings() == null)
            return null;
        // A non-empty right label wins. Otherwise the unit comes from a single child that is a
        // label or labelfield; with no children, or more than one, there is no unit.
        String rightLabel = field.getSettings().getRightLabel();
        //优先取RightLabel
        if (!(TextUtils.isEmpty(rightLabel)))
            return rightLabel;
        //如果单位是某个label
        if (field.getChildren() == null || field.getChildren().size() != 1) {
            return null;
        }
        final CrfField textFiled = field.getChildren().get(0);
        if (textFiled.getElementType().equals("label") ||
                textFiled.getElementType().equals("labelfield")) {
            // This removes the label child from the field, so a second call on the same field
            // returns null unless a right label is set.
            field.setChildren(null);
            // The unit text is the label's default value, or the parent's field name if that is
            // empty.
            String text = TextUtils.isEmpty(textFiled.getSettings().getDefaultValue())
                    ? field.getFieldName() : textFiled.getSettings().getDefaultValue();
            return text;
        }
        return null;
    }

    /**
     * 按前itemLimit项的高度设置listview的高度
     *
     * @param listView
     */
    public static void setListViewItem(ListView listView, int itemLimit) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Clamps the limit to the adapter's count so that getView is never asked for a position
        // past the end.
        if (itemLimit > adapter.getCount()) {
            itemLimit = adapter.getCount();
        }
        int totalHeight = 0;
        for (int i = 0; i < itemLimit; i++) {
            View listItem = adapter.getView(i, null, listView);
            // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so each row is measured at
            // its own preferred height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Three 40px rows with 2px dividers give 124.
        // A limit of zero or less gives height 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(itemLimit - 1, 0));
        listView.setLayoutParams(params);
    }

    public static boolean checkTemplate(CrfTemplates templates) {
        if (templates == null)
            return false;
        // True when the template has a non-empty field list, or has any children list, even an
        // empty one.
        if (templates.getFields() != null && !templates.getFields().isEmpty())
            return true;
        if (templates.getFields() != null && !templates.getFields().isEmpty())
            return true;
        if (templates.getChildren() != null)
            return true;
        return false;
    }

    public static boolean isTable(CrfField field) {
        // Matches only the plain "table" type; tableandwindow is not included.
        return field.getElementType().equals("table");
    }

    /**
     * 检测field或者他的子field是否需要获取Template
     *
     * @param fieldArrayList
     */
    public static boolean checkNeedGetTemplate(List<CrfField> fieldArrayList) {
        if (fieldArrayList == null || fieldArrayList.isEmpty())
            return false;
        boolean result = false;
        for (CrfField crfField : fieldArrayList) {
            // Only group and tableandwindow fields are looked at. One with no children means its
            // template is still needed, so the result is true. Otherwise the search goes on into
            // its children and stops at the first true.
            if ("group".equals(crfField.getElementType())
                    || ("tableandwindow".equals(crfField.getElementType()))) {
                if (crfField.getChildren() == null
                        || crfField.getChildren().isEmpty()) {
                    return true;
                }
                result = FieldTools.checkNeedGetTemplate(crfField.getChildren());
                if (result)
                    break;
            }
        }
        return result;
    }

    /**
     * crfField 及时 children 和 children的children 是否需要获取后面的section
     */
    public static boolean checkNeedGetChildSection(List<CrfField> list) {
        // The list must not be null. Returns true as soon as any table, tableandwindow or group is
        // found at any depth. Other fields are searched only through their non-empty children.
        for (CrfField crfField : list) {
            if (crfField.getElementType().equals("tableandwindow")
                    || crfField.getElementType().equals("table")
                    || "group".equals(crfField.getElementType())) {
                return true;
            } else {
                if (crfField.getChildren() != null
                        && !crfField.getChildren().isEmpty()) {
                    if (FieldTools.checkNeedGetChildSection(crfField.getChildren()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 以上一个向下同步的模板ID
     *
     * @param mTableTemplates 被同步的模板
     * @param baseTemplate    模板来源
     * @return 被同步的模板
     */
    public static CrfTemplates syncIds(CrfTemplates mTableTemplates, CrfTemplates baseTemplate) {
        // Copies ten id fields from the base onto the target and returns the same target object,
        // so the call can be chained.
        mTableTemplates.setCrfId(baseTemplate.getCrfId());
        mTableTemplates.setVisitId(baseTemplate.getVisitId());
        mTableTemplates.setPatientCrfId(baseTemplate.getPatientCrfId());

        mTableTemplates.setRowFieldCode(baseTemplate.getRowFieldCode());
        mTableTemplates.setRowFieldId(baseTemplate.getRowFieldId());
        mTableTemplates.setRowTableId(baseTemplate.getRowTableId());

        mTableTemplates.setStudyId(baseTemplate.getStudyId());
        mTableTemplates.setStudyPatientId(baseTemplate.getStudyPatientId());
        mTableTemplates.setStudySiteId(baseTemplate.getStudySiteId());

        mTableTemplates.setTableFieldId(baseTemplate.getTableFieldId());
        return mTableTemplates;
    }


    /**
     * 可以忽略创建Items条件如下：
     * <p>
     * 1. labelfield类型 看做和label一样
     * 2. label
     * 3. line
     *
     * @param formField
     * @return true 可以忽略创建 Items
     */
    public static boolean isIgnoreCreateFieldItems(CrfField formField) {
        // These three element types carry no input value. createFieldItem itself skips only line,
        // so callers test this first.
        if ("labelfield".equals(formField.getElementType()) ||
                "label".equals(formField.getElementType()) ||
                "line".equals(formField.getElementType())) {
            return true;
        }
        return false;
    }

    /**
     * 返回只有一个可以显示的radio
     */
    public static boolean formIsOnlyValidRadio(List<CrfField> list) {
        // Counts only visible radio fields; zero or two or more give false.
        int count = 0;
        for (CrfField crfField : list) {
            if (!crfField.isShowInList())
                continue;
            if ("radio".equals(crfField.getInputType())) {
                count++;
            }
        }
        return count == 1;
    }

    /**
     * 找到一个能显示的radio
     */
    public static CrfField formGetValidRadioField(List<CrfField> list) {
        // Returns the first visible radio in list order, or null when there is none.
        for (CrfField crfField : list) {
            if (!crfField.isShowInList())
                continue;
            if ("radio".equals(crfField.getInputType())) {
                return crfField;
            }
        }
        return null;
    }

    /**
     * 以一个radioField为中心组建引按钮展示
     */
    public static String formBuildRadioTitle(List<CrfField> column, DefaultColumn defaultColumn) {
        StringBuffer stringBuffer = new StringBuffer();
        // The title is the row index, the separator, then each visible field's display text
        // (values[1]) joined with no gap, such as "2. YesMale". Plain labels and fields with an
        // empty id add nothing.
        stringBuffer.append(defaultColumn.getRowindex());
        stringBuffer.append(point);
        for (CrfField crfField : column) {
            if (!crfField.isShowInList()
                    || "".equals(crfField.getFieldId())) {
                continue;
            }
            if ("labelfield".equals(crfField.getElementType())) {
                // Fields whose data is a bare value fill only values[0], so they add nothing to
                // the title.
                String[] values = FieldTools.getDefaultValue(crfField, defaultColumn);
                if (!TextUtils.isEmpty(values[1])) {
                    stringBuffer.append(values[1]);
                }
            } else if ("label".equals(crfField.getElementType())) {
                //noting to do
            } else {
                String[] values = FieldTools.getDefaultValue(crfField, defaultColumn);
                if (!TextUtils.isEmpty(values[1])) {
                    stringBuffer.append(values[1]);
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 返回 defaultColumn Value  [value ,valuestr]
     */
    public static String[] getDefaultValue(CrfField field, DefaultColumn column) {
        // Both entries start as null and stay null when the field id has no entry or holds JSON
        // null.
        String[] values = new String[2];
        JsonObject jsonObject = column.getFieldDatas();
        if (jsonObject.has(field.getFieldId())) {
            JsonElement jsonElement = jsonObject.get(field.getFieldId());
            if (jsonElement == null || jsonElement.isJsonNull()) {
                LogUtil.Event("JsonElement Null Continue");
                return values;
            }
            // An object entry gives its "Value" and "Valuestr" members. Any other entry is read as
            // a string into values[0] only, with values[1] left null.
            if (jsonElement.isJsonObject()) {
                JsonObject dataChild = jsonElement.getAsJsonObject();
                JsonElement tempJson = dataChild.get("Value");
                if (tempJson != null && !tempJson.isJsonNull()) {
                    values[0] = tempJson.getAsString();
                }
                tempJson = dataChild.get("Valuestr");
                if (tempJson != null && !tempJson.isJsonNull()) {
                    values[1] = tempJson.getAsString();
                }
            } else {
                values[0] = jsonElement.getAsString();
            }
        }
        return values;
    }


}
