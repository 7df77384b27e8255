/*
 * Stores each patient's list of PatientCrfTree entries as one JSON text in a CrfTreeTransfer row
 * looked up by patient ID. Reads parse that text back into a list and return an empty list, never
 * null, when there is no row, no text or a parse failure, so callers can iterate the result
 * directly. Rows can be removed for one patient or all at once.
 */
package com.galnevan.library.data.group;

import android.text.TextUtils;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.group.bean.CrfTreeTransfer;
import com.galnevan.library.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 受试者访视表数据库管理类
 */
public class PatientCrfTreeManager extends BaseManager {

    private static PatientCrfTreeManager instance;

    private PatientCrfTreeManager() {
        super(CrfTreeTransfer.class);
    }

    public static PatientCrfTreeManager getIns() {
        if (instance == null) instance = new PatientCrfTreeManager();
        return instance;
    }

    public void clear(){
        getManager().delete(CrfTreeTransfer.class);
    }

    /**
     * 保存受试者访视表
     */
    public void savePatientCrfTree(int patientId, List<PatientCrfTree> patientCrfTrees) {
        CrfTreeTransfer patientCrfTree = new CrfTreeTransfer();
        patientCrfTree.setPatientId(patientId);
        // The whole list becomes one JSON string stored on a single row.
        patientCrfTree.setJsonValue(GsonUtil.getGson().toJson(patientCrfTrees));
        getManager().save(patientCrfTree);
    }

    /**
     * 根据patientId获取访视表
     */
    public List<PatientCrfTree> getPatientCrfTree(int patientId) {
        QueryBuilder qb = getQuery()
                .whereEquals("_patientId", patientId);
        List<CrfTreeTransfer> alPatientCrfTree = getManager().query(qb);
        if (null == alPatientCrfTree || alPatientCrfTree.isEmpty()) {
            return new ArrayList<>();
        }
        // Only the first matching row is read if more than one exists for the patient.
        CrfTreeTransfer crfTreeTransfer = alPatientCrfTree.get(0);
        String jsonValue = crfTreeTransfer.getJsonValue();
        if (TextUtils.isEmpty(jsonValue)) {
            return new ArrayList<>();
        }
        try {
            return GsonUtil.getGson().fromJson(jsonValue, new TypeToken<List<PatientCrfTree>>() {}.getType());
        }catch (Exception e){
            return new ArrayList<>();
        }
    }

    /**
     * 根据受试者Id删除
     *
     * @param patientId 受试者Id
     */
    public void deleteByPatientId(int patientId) {
        // Removes every stored tree row for the patient, however many exist.
        WhereBuilder whereForm = getWhere().equals("_patientId", patientId);
        getManager().delete(whereForm);
    }
}
