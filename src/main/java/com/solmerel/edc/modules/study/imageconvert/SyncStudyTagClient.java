/*
 * Attaches the current user's locally stored photo tags to matching study objects in place. Null
 * or empty input, for the studies or for the tags, returns without changes.
 */
package com.solmerel.edc.modules.study.imageconvert;

import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.StudySiteManager;
import com.galnevan.library.data.db.phototag.PhotoTag;
import com.solmerel.edc.db.PhotoTagManager;

import java.util.List;

public class SyncStudyTagClient {
    public static void syncTags(List<Study> studyList) {
        if (isEmptyList(studyList)) {
            return;
        }
        List<PhotoTag> photoTags = PhotoTagManager.getInstance().getTagListCurrentUser();
        if (photoTags == null || photoTags.isEmpty()) {
            return;
        }
        for (PhotoTag photoTag : photoTags) {
            // Only tags that have a photo or a non-zero mode are attached; a mode 0 tag with no
            // photo leaves the study's tag as it was. When two kept tags share a study id, the
            // later one overwrites the earlier.
            if (photoTag.isHasPhoto() || photoTag.getMode() != 0) {
                for (Study study : studyList) {
                    // The break hands each tag to the first study with that id only.
                    if (study.getId() == photoTag.getStudyId()) {
                        study.setLocalTag(photoTag);
                        break;
                    }
                }
            }
        }
    }

    public static void syncSiteTags(int studyId, List<StudySite> sites) {
        if (isEmptyList(sites)) {
            return;
        }
        List<StudySite> localSites = StudySiteManager.getInstance().getSiteByStudyId(studyId);
        if (isEmptyList(localSites)) {
            return;
        }
        for (StudySite site : sites) {
            if (site.isImageWaitUpload()) {
                continue;
            }
            for (StudySite localSite : localSites) {

            }
        }
    }

    /**
     * Treats null the same as an empty list, so callers need no separate null check.
     */
    private static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }
}
