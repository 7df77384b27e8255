/*
 * Caches CRF template objects locally by turning them into JSON and storing the text in
 * CrfTemplateTransfer rows. Reads match the _groupId column against a key built from user, study
 * and tag IDs, take the first matching row and parse its JSON back into a CrfTemplates object.
 */
package com.galnevan.library.data.group;

import android.text.TextUtils;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.group.bean.CrfTemplateTransfer;
import com.galnevan.library.utils.GsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

/**
 * CRF访视表模板Manager
 */

public class CrfTemplateManager extends BaseManager {

    private static CrfTemplateManager instance;

    private CrfTemplateManager() {
        super(CrfTemplateTransfer.class);
    }

    public static CrfTemplateManager getIns() {
        if (instance == null) instance = new CrfTemplateManager();
        return instance;
    }

    public void clear(){
        getManager().delete(CrfTemplateTransfer.class);
    }

    /**
     * 保存CrfTempLate
     */
    public void saveCrfTempLate(int userId, int studyId, int tagId, CrfTemplates crfTemplates) {
        CrfTemplateTransfer crfTemplateTransfer = new CrfTemplateTransfer(userId, studyId, tagId);
        crfTemplateTransfer.setJsonValue(GsonUtil.getGson().toJson(crfTemplates));
        // Each call saves the transfer built here; the getter reads only the first row found for a
        // key.
        getManager().save(crfTemplateTransfer);
    }

    /**
     * 获取CrfTemplate
     */
    public CrfTemplates getCrfTemplate(int userId, int studyId, int tagId) {
        QueryBuilder qb = getQuery()
                .whereEquals("_groupId", new StringBuffer().append(userId).append("_").append(studyId).append("_").append(tagId).toString());

        List<CrfTemplateTransfer> alCrfTemplate = getManager().query(qb);
        if (null == alCrfTemplate || alCrfTemplate.isEmpty()) {
            return null;
        }
        CrfTemplateTransfer crfTemplateTransfer = alCrfTemplate.get(0);
        // No row, empty JSON or JSON that fails to parse all give null, so callers must handle a
        // missing template.
        if (TextUtils.isEmpty(crfTemplateTransfer.getJsonValue())) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(crfTemplateTransfer.getJsonValue(), new TypeToken<CrfTemplates>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
