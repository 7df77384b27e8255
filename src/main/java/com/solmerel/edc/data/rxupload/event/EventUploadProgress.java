package com.solmerel.edc.data.rxupload.event;

/**
 * 照片上传进度事件，带提示文字或当前序号与总数
 */
public class EventUploadProgress {
    private int currentIndex;
    private int totalNum;
    private String tip;

    /**
     * Tip-only progress: the counts are zero, so they do not show a real position.
     */
    public EventUploadProgress(String tip) {
        this.tip = tip;
        this.totalNum = 0;
        this.currentIndex = 0;
    }

    /**
     * Count-only progress: the tip stays null.
     */
    public EventUploadProgress(int currentIndex, int totalNum) {
        this.currentIndex = currentIndex;
        this.totalNum = totalNum;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public String getTip() {
        return tip;
    }

    @Override
    public String toString() {
        return "EventUploadProgress{" +
                "tip='" + tip + '\'' +
                ", currentIndex=" + currentIndex +
                ", totalNum=" + totalNum +
                '}';
    }
}
