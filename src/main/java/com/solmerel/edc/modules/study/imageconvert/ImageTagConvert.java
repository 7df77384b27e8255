/*
 * On an EventConvertStart, delivered on a background thread, asks PhotoManager for each study's
 * photos that are not yet uploaded and posts an EventConvertSingle telling whether any exist. An
 * instance must be registered on the default EventBus for these subscribers to run.
 */
package com.solmerel.edc.modules.study.imageconvert;

import com.galnevan.library.data.bean.Study;
import com.solmerel.edc.db.PhotoManager;
import com.linj.PhotoModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageTagConvert {
    /*检测所有studyList 转换收否有图片待上传状态*/
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onImageConvertStart(EventConvertStart event) {
        final List<Study> studies = event.getStudies();
        for (Study study : studies) {
            List<PhotoModel> photos = PhotoManager.getInstance().getNotUploaded(study.getId());
            // A null or empty result counts as no image, and the flag posted is its negation.
            boolean hasNoImage = photos == null || photos.isEmpty();
            EventConvertSingle eventConvertSingle = new EventConvertSingle(study.getId(), !hasNoImage);
            EventBus.getDefault().post(eventConvertSingle);
            try {
                // Each post is followed by a 50 ms pause, so a list of ten studies takes at least
                // half a second.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageConvertSingle(EventConvertSingle event) {

    }

}
