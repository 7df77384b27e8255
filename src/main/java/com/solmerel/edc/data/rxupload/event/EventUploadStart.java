package com.solmerel.edc.data.rxupload.event;

import com.galnevan.library.data.bean.StudyPatient;

import java.util.List;

/**
 * 照片上传启动事件
 * 通过事件方式通知上传模块启动上传
 */
public class EventUploadStart {

    /**
     * List order sets the order in which patients are uploaded.
     */
    private List<StudyPatient> patients;

    public EventUploadStart(List<StudyPatient> patients) {
        this.patients = patients;
    }

    public List<StudyPatient> getPatients() {
        return patients;
    }

    @Override
    public String toString() {
        return "EventUploadByPatient{" +
                "patients=" + patients +
                '}';
    }
}
