// Stand-in for the gallery-picker library's ImageMultipleResultEvent (no registry serves the
// library); written from this app's callers.
package cn.finalteam.rxgalleryfinal.rxbus.event;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import java.util.List;

/**
 * The images chosen in one multiple-choice pick, in the order they were listed.
 */
public class ImageMultipleResultEvent implements BaseResultEvent {
    private final List<MediaBean> result;

    public ImageMultipleResultEvent(List<MediaBean> result) {
        this.result = result;
    }

    public List<MediaBean> getResult() {
        return result;
    }
}
