/*
 * Builds a composite key by joining three IDs with underscores: (3, 7, 12) gives "3_7_12".
 */
package com.galnevan.library.data.db.phototag;

public class TagIds {

    // 三个ID以"_"拼接成一个字符串
    public static String generateIds(int userId, int studyId, int tagId) {
        return new StringBuffer().append(userId).append("_").append(studyId).append("_").append(tagId).toString();
    }
}
