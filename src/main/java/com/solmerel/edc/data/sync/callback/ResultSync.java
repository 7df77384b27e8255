/*
 * Carries the outcome of a sync run to the result dialog: how many images were pending, how many
 * uploaded, and the list of records that differ from the server.
 */
package com.solmerel.edc.data.sync.callback;

import com.solmerel.edc.data.rxupload.event.EventUploadFinish;

import java.util.List;

public class ResultSync {
    /**
     * Zero makes the dialog say that no images were waiting, instead of showing the counts.
     */
    int imgTotal;
    int imgSuccess;
    List<ResultSection> sectionList;
    EventUploadFinish photoFinish;

    public int getImgSuccess() {
        return imgSuccess;
    }

    public void setImgSuccess(int imgSuccess) {
        this.imgSuccess = imgSuccess;
    }

    public int getImgTotal() {
        return imgTotal;
    }

    public void setImgTotal(int imgTotal) {
        this.imgTotal = imgTotal;
    }

    public List<ResultSection> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<ResultSection> sectionList) {
        this.sectionList = sectionList;
    }

    @Override
    public String toString() {
        return "ResultSync{" +
                "imgSuccess=" + imgSuccess +
                ", imgTotal=" + imgTotal +
                ", sectionList=" + sectionList +
                '}';
    }

}
