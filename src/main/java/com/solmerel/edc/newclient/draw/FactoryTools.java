/*
 * Static helpers used while drawing forms. They merge field values from one section tree into
 * another and select sections by row field code. They also pick a status icon for a widget from
 * its messages and query status, build a bulleted summary of a field list, and split a template's
 * fields into groups led by labels. The methods share no state.
 */
package com.solmerel.edc.newclient.draw;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.Message;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

import java.util.ArrayList;
import java.util.List;

public class FactoryTools {
    /*
     * 用 list2 中相同字段的值刷新 list1 中的字段，并递归处理子表
     * */
    public static void refreshCrfSectionData(List<CrfSection> list1, List<CrfSection> list2) {
        if (list1 == null || list2 == null)
            return;
        // Sections are paired by crf id, and field items by both field id and study crf field id.
        // Matched items take the second list's text and value. Children are merged by recursion,
        // which stops when either child list is null.
        for (int i = 0; i < list1.size(); i++) {
            CrfSection crfSection = list1.get(i);
            CrfSection crfSection1 = getCrfSectionOnSameCrf(crfSection.getCrfId(), list2);

            if (crfSection == null || crfSection1 == null || crfSection.getFieldItems() == null || crfSection1.getFieldItems() == null)
                continue;
            for (FieldItemsEntity fieldItems : crfSection.getFieldItems()) {
                if (fieldItems == null)
                    continue;
                FieldItemsEntity fieldItemS2 = getFieldItemOnSameField(fieldItems.getFieldId(), fieldItems.getStudyCrfFieldId(), crfSection1.getFieldItems());
                if (fieldItemS2 != null)
                    fieldItems.refreshData(fieldItemS2.getText(), fieldItemS2.getValue());
            }

            refreshCrfSectionData(crfSection.getChildren(), crfSection1.getChildren());
        }
    }

    /**
     * Returns the last section with the given crf id, or null when none matches.
     */
    private static CrfSection getCrfSectionOnSameCrf(int crfId, List<CrfSection> list) {
        CrfSection crfSection = null;
        for (CrfSection fi : list) {
            if (fi.getCrfId() == crfId) {
                crfSection = fi;
            }
        }
        return crfSection;
    }

    /**
     * Both ids must match; with duplicates the last match is returned, and null when none matches.
     */
    private static FieldItemsEntity getFieldItemOnSameField(String fieldId, int id, List<FieldItemsEntity> items) {
        FieldItemsEntity fieldItemsEntity = null;
        for (FieldItemsEntity fi : items) {
            if (fieldId.equals(fi.getFieldId()) && id == fi.getStudyCrfFieldId()) {
                fieldItemsEntity = fi;
            }
        }
        return fieldItemsEntity;
    }

    /**
     * Keeps, in their original order, the sections whose row field code equals the field's field
     * code; null or empty input yields an empty list, never null.
     */
    public static ArrayList<CrfSection> filterSections(CrfField field, List<CrfSection> sections) {
        ArrayList<CrfSection> value = new ArrayList<>();
        if (sections == null || sections.isEmpty())
            return value;
        for (CrfSection section : sections) {
            if (field.getFieldCode().equals(section.getRowFieldCode())) {
                value.add(section);
            }
        }
        return value;
    }

    /*
     * 转换查询状态为图标样式，显示或不显示
     * */
    public static void showTargetImg(BaseFieldWidget widget, List<Message> messageList) {

        if (messageList == null || messageList.isEmpty())
            return;

        // When the first message is unsent (isSend 0), the failed icon is shown and the query
        // status check is skipped entirely.
        if (messageList.size() >= 1 && messageList.get(0).getIsSend() == 0) {
            widget.showFailedTargetImg(500);
            return;
        }

        FieldItemsEntity item = widget.getFieldItemsEntity();
        if (item == null)
            return;

        // Query status 1 shows the green icon and 0 or 5 the orange one; 2, 3, 9 and any other
        // value show nothing.
        if (item.getQueryStatus() != 9 && item.getQueryStatus() != 2 && item.getQueryStatus() != 3) {
            if (item.getQueryStatus() == 1)
                widget.showIconGreen(500);
            else if (item.getQueryStatus() == 0 || item.getQueryStatus() == 5)
                widget.showIconOrange(500);
        }
    }

    public static String groupCategory(List<CrfField> crfFieldlist) {
        // Labels are skipped, and each field contributes its name followed by its children's names
        // joined with " , ". A field starting a new row opens a new bullet line; otherwise it is
        // appended with " , ". Example: A, then B on the same row, then C on a new row gives "· A
        // , B ;\n· C ;". An empty list gives " ;".
        StringBuffer fields = new StringBuffer();
        for (int a = 0; a < crfFieldlist.size(); a++) {
            if (!crfFieldlist.get(a).getElementType().equals("label")) {
                String fieldName = crfFieldlist.get(a).getFieldName();
                if (crfFieldlist.get(a).getChildren() != null && crfFieldlist.get(a).getChildren().size() != 0) {
                    for (int i = 0; i < crfFieldlist.get(a).getChildren().size(); i++) {
                        fieldName += (" , " + ((CrfField) crfFieldlist.get(a).getChildren().get(i)).getFieldName());
                    }
                }
                boolean isNewLine = crfFieldlist.get(a).getSettings().isStartFromNewRow();
                if (fields.length() == 0) {
                    fields.append("· ");
                    fields.append(fieldName);
                } else {
                    if (isNewLine) {
                        fields.append(" ;\n· ");
                        fields.append(fieldName);
                    } else {
                        fields.append(" , " + fieldName);
                    }
                }
            }
        }
        fields.append(" ;");
        return fields.toString();
    }

    /*
    * 分组
    * */
    public static List<List<CrfField>> makeGroup(CrfTemplates crfTemplates) {
        // Line elements and hidden inputs are dropped, and each label closes the current group and
        // opens a new one with the label first. Example: F1, L1, F2, L2 gives [F1], [L1, F2],
        // [L2]. The last group is always added, so an empty field list yields one empty group,
        // while a null field list yields null.
        List<List<CrfField>> lists = new ArrayList<>();
        List<CrfField> crfFieldList = crfTemplates.getFields();
        if (crfFieldList == null) {
            return null;
        }
        List<CrfField> tmpList = new ArrayList<>();
        for (int a = 0; a < crfFieldList.size(); a++) {
            if (crfFieldList.get(a).getElementType().equals("line") || crfFieldList.get(a).getInputType().equals("hidden")) {
                continue;
            }
            if (crfFieldList.get(a).getElementType().equals("label")) {
                if (tmpList.size() != 0) {
                    lists.add(tmpList);
                    tmpList = new ArrayList<CrfField>();
                    tmpList.clear();
                    tmpList.add(crfFieldList.get(a));
                } else {
                    tmpList.add(crfFieldList.get(a));
                }
            } else {
                tmpList.add(crfFieldList.get(a));
            }
        }
        lists.add(tmpList);
        return lists;
    }
}
