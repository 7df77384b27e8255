/*
 * Keeps a comma-joined list of deleted CRF image ids in shared storage under the key
 * "delete_crf_img". getDeleteIds hands the list out once and then clears it.
 */
package com.solmerel.edc.newclient.widget.file.imgfile;

import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.utils.TextUtils;

public class RefreshDeleteCrfImg {

    public static void saveDeleteIds(String ids) {
        SharedUtil shared = SharedUtil.getIns();
        String deleteIds = shared.getString("delete_crf_img");
        // Appends after existing ids. With "3" already stored, saving "5" stores "3,5".
        if (TextUtils.isEmpty(deleteIds)) {
            shared.putString("delete_crf_img", ids);
        } else {
            shared.putString("delete_crf_img", deleteIds + "," + ids);
        }
    }


    public static String getDeleteIds() {
        SharedUtil shared = SharedUtil.getIns();
        String deleteIds = shared.getString("delete_crf_img");
        // The read clears the key, so the same ids are returned only once.
        shared.clear("delete_crf_img");   //用了就要清除
        return deleteIds;
    }
}
