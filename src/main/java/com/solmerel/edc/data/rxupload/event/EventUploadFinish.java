package com.solmerel.edc.data.rxupload.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片上传任务完成事件
 * 通过此事件判断上传结果
 */
public class EventUploadFinish {

    /**
     * Collects every per-photo result, success or failure. The getter returns this same list, not
     * a copy.
     */
    private List<EventFinishSinglePhoto> eventResults = new ArrayList<>();

    private int totalPhotoCount;

    private boolean hasInActive;

    private boolean cancel;
    private boolean interrupt;
    private String interruptErrorStr;


    public boolean isHasInActive() {
        return hasInActive;
    }

    public void setHasInActive(boolean hasInActive) {
        this.hasInActive = hasInActive;
    }

    public void addEvent(EventFinishSinglePhoto e) {
        eventResults.add(e);
    }

    public List<EventFinishSinglePhoto> getEventResults() {
        return eventResults;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isInterrupt() {
        return interrupt;
    }


    public String getInterruptErrorStr() {
        return interruptErrorStr;
    }

    /**
     * The flag and its message are always overwritten together; passing false with null clears
     * both.
     */
    public void setInterrupt(boolean interrupt, String errStr) {
        this.interrupt = interrupt;
        this.interruptErrorStr = errStr;
    }


    public int getTotalPhotoCount() {
        return totalPhotoCount;
    }

    public void setTotalPhotoCount(int totalPhotoCount) {
        this.totalPhotoCount = totalPhotoCount;
    }

    @Override
    public String toString() {
        // Only the per-photo results are printed, not the cancel, interrupt or inactive flags.
        return "EventUploadFinish{" +
                "eventResults=" + eventResults +
                '}';
    }
}
