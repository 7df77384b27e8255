/*
 * Decides whether the local and server copies of one CRF's sections hold the same data; the sync
 * uses the answer to flag differences. compare pairs each local section with the first server
 * section that checkSameSection accepts, and compareFieldItems then checks their field values by
 * field code. Empty values count as equal to each other, and a field list that is absent or empty
 * matches a list whose values are all empty.
 */
package com.solmerel.edc.data.sync.tool;

import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.utils.TextUtils;

import java.util.List;

/**
 * 对比字段数据
 * 本地数据：{@link CrfSection}
 * 云端数据：{@link CrfSection}
 */

public class SectionComparator {
    /**
     * 对比两个字段数据
     */
    public static boolean compare(List<CrfSection> local, List<CrfSection> web) {
        // Different section counts fail at once: with 2 local and 3 server sections, no field is
        // looked at.
        if (local.size() != web.size()) {
            return false;
        }
        for (int i = 0; i < local.size(); i++) {
            CrfSection localSection = local.get(i);
            // A local section that finds no matching web section is a difference.
            boolean matched = false;
            for (CrfSection webSection : web) {
                // Only the first accepted server section is compared; a field mismatch there fails
                // the whole CRF without trying other server sections.
                if (checkSameSection(localSection, webSection)) {
                    if (!compareFieldItems(localSection.getFieldItems(), webSection.getFieldItems())) {
                        return false;
                    }
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    //check json if is empty
    private static boolean checkEmptyItems(List<FieldItemsEntity> fields) {
        // Returns true when no item has a value; an empty list also gives true.
        for (FieldItemsEntity item : fields) {
            if (!TextUtils.isEmpty(item.getValue()))
                return false;
        }
        return true;
    }

    /**
     * 对比字段内容
     */
    private static boolean compareFieldItems(List<FieldItemsEntity> local, List<FieldItemsEntity> web) {
        // Absent and empty lists are treated alike here; if only one side has items, the lists
        // still match when every item's value is empty.
        if ((local == null || local.isEmpty()) && (web == null || web.isEmpty())) {
            return true;
        } else if ((local == null || local.isEmpty()) && (web != null && !web.isEmpty())) {
            return checkEmptyItems(web);
        } else if ((local != null && !local.isEmpty()) && (web == null || web.isEmpty())) {
            return checkEmptyItems(local);
        }
        if (local.size() != web.size()) {
            return false;
        }
        for (int i = 0; i < local.size(); i++) {
            FieldItemsEntity localItem = local.get(i);
            for (FieldItemsEntity webItem : web) {
                // Items are paired by field code rather than by position.
                if (webItem.getFieldCode().equals(localItem.getFieldCode())) {
                    boolean webEmpty = TextUtils.isEmpty(webItem.getValue());
                    boolean localEmpty = TextUtils.isEmpty(localItem.getValue());
                    // Two empty values count as equal. If exactly one is empty, as with local ""
                    // and server "A", the XOR fails the check; otherwise the two strings must be
                    // equal.
                    if (!webEmpty || !localEmpty) {
                        if (webEmpty ^ localEmpty) {
                            LogUtil.Event("Different Value :" + webItem.getValue() + " --- " + localItem.getValue());
                            return false;
                        }
                        if (!webItem.getValue().equals(localItem.getValue())) {
                            LogUtil.Event("Different Value :" + webItem.getValue() + " --- " + localItem.getValue());
                            return false;
                        }
                    }
                    //两个对比完成，退出循环，比对下一个数据
                    break;
                }
            }
        }
        return true;
    }

    /**
     * 判断是否为同一字段
     *
     * @return 返回true 为同表单数据
     */
    private static boolean checkSameSection(CrfSection localSection, CrfSection webSection) {
        if (localSection == null || webSection == null) {
            return true; //如果其中一个Section为null 不对比
        }
        // Sections match when the CRF id, the row table id and the row id all agree; two empty row
        // table ids count as agreeing.
        if (localSection.getCrfId() != webSection.getCrfId()) { //id 不同
            return false;
        }
        boolean isSame = compareString(localSection.getRowTableId(), webSection.getRowTableId());
        if (!isSame) { //TableId 不同
            return false;
        }
        if (localSection.getRowId() != webSection.getRowId()) { //rowId 不同
            return false;
        }
        if (!isSame) { //m_rowTableId 不同
            return false;
        }
        return isSame;
    }

    /**
     * 对比两个String 是否相同，或者都为空
     */
    private static boolean compareString(String s1, String s2) {
        // Emptiness is as TextUtils.isEmpty judges it, so two empty values are equal, while one
        // empty and one not differ.
        if (TextUtils.isEmpty(s1)) {
            if (TextUtils.isEmpty(s2)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (TextUtils.isEmpty(s2)) {
                return false;
            } else {
                return s1.equals(s2);
            }
        }
    }
}
