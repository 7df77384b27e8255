/*
 * Declares the operations on PhotoTag records: listing them for the current user or a study,
 * refreshing, looking one up by study and tag ID, saving, and checking for pending uploads.
 */
package com.galnevan.library.data.db.phototag;

import java.util.List;

public interface ITagOperate {

    //获取本地保持的受试者列表
    List<PhotoTag> getTagListCurrentUser();

    //获取实验下受试者列表
    List<PhotoTag> getTagListOnStudy(int studyId);

    //获取最新的受试者列表
    boolean updateStudyByDataBase();

    //获取当前page下，所有受试者列表
    boolean getCurrentStudyPhoto();

    //获取特定的受试者信息
    PhotoTag getStudyTag(int studyId, int tagId);

    //保存当前实验
    void saveTagCurrentStudy(boolean refresh);

    //保存标签
    void saveTag(PhotoTag photoTag);
    //判断是否存在标签没有上传
    boolean hasPhotoNotUpload();

}
