// Stand-in for the gallery-picker library's MediaBean (no registry serves the library); written
// from this app's callers.
package cn.finalteam.rxgalleryfinal.bean;

import java.io.Serializable;

/**
 * One picked image: the path of the image file itself and of a smaller copy made for thumbnails.
 */
public class MediaBean implements Serializable {
    private String originalPath;
    private String thumbnailBigPath;

    public MediaBean(String originalPath, String thumbnailBigPath) {
        this.originalPath = originalPath;
        this.thumbnailBigPath = thumbnailBigPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getThumbnailBigPath() {
        return thumbnailBigPath;
    }
}
