/*
 * Filters a patient list by substring match on the name, the patient number or the name initials,
 * and returns the matches in their original order.
 */
package com.solmerel.edc.modules.main.home;

import com.galnevan.library.data.bean.StudyPatient;

import java.util.ArrayList;

/**
 *
 * @description   受试者一些共用的方法
 */
public class PatientTools {
    /**
     * 搜索 受试者
     * @param patientList
     * @param keyword 关键字
     * @return 受试者列表
     */
    public static ArrayList<StudyPatient> search(ArrayList<StudyPatient> patientList, String keyword){
        ArrayList<StudyPatient> resultList = new ArrayList<>();
        // contains is case-sensitive, and null fields are skipped. The else-if chain adds each
        // patient at most once even when several fields match. An empty keyword matches every
        // patient that has at least one non-null field.
        for(int i = 0; i < patientList.size(); i++){
            StudyPatient patient = patientList.get(i);
            if (patient.getName() != null&&patient.getName().contains(keyword)){//名字匹配
                resultList.add(patient);
            } else if (patient.getPatientNumber() != null&&patient.getPatientNumber().contains(keyword)){//编号 匹配
                resultList.add(patient);
            } else if (patient.getPatientNameInitials() != null&&patient.getPatientNameInitials().contains(keyword)){//姓名首字母 匹配
                resultList.add(patient);
            }
        }
        return resultList;
    }
}
