/*
 * Event pairing a study id with a list of sites. Both values are fixed at construction, and the
 * list reference is stored and returned as given, not copied.
 */
package com.solmerel.edc.modules.study.imageconvert;

import com.galnevan.library.data.bean.StudySite;

import java.util.List;

public class EventConvertStartSite {
    private int studyId;
    private List<StudySite> sites;

    public EventConvertStartSite(int studyId, List<StudySite> sites) {
        this.studyId = studyId;
        this.sites = sites;
    }

    public int getStudyId() {
        return studyId;
    }

    public List<StudySite> getSites() {
        return sites;
    }
}
