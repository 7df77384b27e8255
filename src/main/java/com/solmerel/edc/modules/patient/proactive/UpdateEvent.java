/*
 * Posts image-tag, image-missing and CRF-status update events on the default EventBus, each
 * carrying the two-part position from RefreshManager's last recorded click.
 */
package com.solmerel.edc.modules.patient.proactive;

import com.solmerel.edc.modules.event.update.EventUpdateCrfStatus;
import com.solmerel.edc.modules.event.update.EventUpdateImageMiss;
import com.solmerel.edc.modules.event.update.EventUpdateImageTag;
import com.solmerel.edc.modules.patient.RefreshManager;

import org.greenrobot.eventbus.EventBus;

public class UpdateEvent {

    /**
     * 按当前点击的坐标发送图片标记更新事件
     */
    public synchronized static void sendUpdateTagEvent(boolean isTag) {
        int[] index = RefreshManager.getIns().getClickIndex();
        // index[0] and index[1] become the event's two coordinates, so getClickIndex must return
        // at least two entries.
        EventUpdateImageTag imageTag = new EventUpdateImageTag(index[0], index[1]);
        imageTag.setImageTag(isTag);
        EventBus.getDefault().post(imageTag);
    }

    /**
     * Like sendUpdateTagEvent, but the event carries the image-missing flag.
     */
    public static synchronized void sendUpdateMissEvent(boolean isMiss) {
        int[] index = RefreshManager.getIns().getClickIndex();
        EventUpdateImageMiss imageMiss = new EventUpdateImageMiss(index[0], index[1]);
        imageMiss.setImageMiss(isMiss);
        EventBus.getDefault().post(imageMiss);
    }

    /**
     * Carries a CRF status string for the last clicked position.
     */
    public synchronized static  void sendUpdateCrfStatus(String status) {
        int[] index = RefreshManager.getIns().getClickIndex();
        EventUpdateCrfStatus crfStatus = new EventUpdateCrfStatus(index[0], index[1]);
        crfStatus.setStatus(status);
        EventBus.getDefault().post(crfStatus);
    }
}
