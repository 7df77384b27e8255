/*
 * Caches form sections as the server holds them, one JSON string per patient, CRF and visit, in
 * the CrfSectionWeb table through a single lazily created manager. Entries are written either from
 * a section list or from JSON that is already serialized, and they are read back as a parsed list.
 */
package com.solmerel.edc.data.sync.crfdata;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.utils.GsonUtil;
import com.galnevan.library.utils.TextUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络已存数据缓存
 */
public class CrfManagerWeb extends BaseManager {
    private static CrfManagerWeb instance;

    public static CrfManagerWeb getIns() {
        if (instance == null) {
            instance = new CrfManagerWeb();
        }
        return instance;
    }

    private CrfManagerWeb() {
        super(CrfSectionWeb.class);
    }

    public void saveCrfSection(int patientId, int crfId, int visitId, List<CrfSection> sections) {
        CrfSectionWeb bean = new CrfSectionWeb(patientId, crfId, visitId);
        bean.setJsonValue(GsonUtil.getGson().toJson(sections));
        getManager().save(bean);
    }

    /**
     * Stores the JSON unchanged; DialogResult calls this with the text it has just uploaded
     * successfully.
     */
    public void saveCrfSection(int patientId, int crfId, int visitId, String jsonValue) {
        CrfSectionWeb bean = new CrfSectionWeb(patientId, crfId, visitId);
        bean.setJsonValue(jsonValue);
        getManager().save(bean);
    }

    /**
     * 从本地读取crf数据
     */
    public List<CrfSection> getCrfSection(int patientId, int crfId, int visitId) {
        //表格，复杂的数据内容使用json格式化存储
        QueryBuilder<CrfSectionWeb> query = getQuery()
                .whereEquals("_groupId", new StringBuffer().append(patientId).append("_").append(crfId).append("_").append(visitId).toString());
        // The key here leaves out the user id and must match the one CrfSectionWeb's constructor
        // builds: patient 12, CRF 3, visit 45 gives "12_3_45". Only the first match is used.
        List<CrfSectionWeb> localCacheList = getManager().query(query);
        if (localCacheList != null && !localCacheList.isEmpty()) {
            return convertSingle(localCacheList.get(0));
        }
        return new ArrayList<>();
    }

    /**
     * Null, empty or unparseable JSON yields a new empty list.
     */
    private List<CrfSection> convertSingle(CrfSectionWeb bean) {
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

}
