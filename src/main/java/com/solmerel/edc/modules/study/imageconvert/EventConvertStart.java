/*
 * Event that hands a list of studies to ImageTagConvert's background subscriber, which checks each
 * study for photos waiting to upload.
 */
package com.solmerel.edc.modules.study.imageconvert;

import com.galnevan.library.data.bean.Study;

import java.util.List;

public class EventConvertStart {
    private List<Study> studies;

    public EventConvertStart(List<Study> studies) {
        this.studies = studies;
    }

    public List<Study> getStudies() {
        return studies;
    }
}
