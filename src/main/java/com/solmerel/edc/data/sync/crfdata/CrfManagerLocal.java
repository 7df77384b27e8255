/*
 * Caches form sections entered on the device as one JSON string per user, patient, CRF and visit,
 * through a single lazily created manager over the CrfSectionLocal table. Saving serializes the
 * section list. Reading looks up rows by the key from getGroupId and either returns the raw JSON
 * for upload or parses it back into sections. deleteCache removes the entry once it is no longer
 * needed.
 */
package com.solmerel.edc.data.sync.crfdata;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.utils.GsonUtil;
import com.galnevan.library.utils.TextUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CrfManagerLocal extends BaseManager {
    private static CrfManagerLocal instance;

    /**
     * Created on the first call and reused afterwards; the constructor binds the manager to the
     * CrfSectionLocal table.
     */
    public static CrfManagerLocal getIns() {
        if (instance == null) {
            instance = new CrfManagerLocal();
        }
        return instance;
    }

    private CrfManagerLocal() {
        super(CrfSectionLocal.class);
    }

    public void saveCrfSection(int patientId, int crfId, int visitId, List<CrfSection> sections) {
        CrfSectionLocal bean = new CrfSectionLocal(patientId, crfId, visitId);
        bean.setJsonValue(GsonUtil.getGson().toJson(sections));
        getManager().save(bean);
    }

    /**
     * 从本地读取crf数据
     */
    public List<CrfSection> getCrfSection(int patientId, int crfId, int visitId) {
        //表格，复杂的数据内容使用json格式化存储
        QueryBuilder<CrfSectionLocal> query = getQuery()
                .whereEquals("_groupId", getGroupId(patientId, crfId, visitId));
        // Only the first matching row is read. With no row, or with JSON that is empty or fails to
        // parse, the caller gets a new empty list.
        List<CrfSectionLocal> localCacheList = getManager().query(query);
        if (localCacheList != null && !localCacheList.isEmpty()) {
            return convertSingle(localCacheList.get(0));
        }
        return new ArrayList<>();
    }

    /**
     * Returns the stored JSON unparsed so it can be uploaded as is, or an empty string when no row
     * matches the current user's key.
     */
    public String getCrfSectionJson(int patientId, int crfId, int visitId) {
        QueryBuilder<CrfSectionLocal> query = getQuery()
                .whereEquals("_groupId", getGroupId(patientId, crfId, visitId));
        List<CrfSectionLocal> localCacheList = getManager().query(query);
        if (localCacheList != null && !localCacheList.isEmpty()) {
            return localCacheList.get(0).getJsonValue();
        }
        return "";
    }

    /**
     * 清除缓存
     */
    public void deleteCache(int patientId, int crfId, int visitId) {
        // Removes every row whose key matches, so afterwards getCrfSection returns an empty list
        // for these ids.
        getManager().delete(getWhere().equals("_groupId", getGroupId(patientId, crfId, visitId)));
    }

    private List<CrfSection> convertSingle(CrfSectionLocal bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getJsonValue())) {
            try {
                return GsonUtil.getGson().fromJson(bean.getJsonValue(),
                        new TypeToken<List<CrfSection>>() {
                        }.getType());
            } catch (JsonParseException e) {
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The key joins userId, patientId, crfId and visitId with "_". For example, user 7,
     * patient 12, crf 3, visit 45 gives "7_12_3_45". Because it reads the current user, rows saved
     * under another login are not found.
     */
    public static final String getGroupId(int patientId, int crfId, int visitId) {
        return new StringBuffer().append(RunDataIns.INS.getIns().getUserId()).append("_").
                append(patientId).append("_").append(crfId).append("_").append(visitId).toString();
    }
}
