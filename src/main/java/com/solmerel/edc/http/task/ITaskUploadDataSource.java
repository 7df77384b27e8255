package com.solmerel.edc.http.task;

import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.upload.ImageUploadInfoDataSource;

/**
 * Same upload steps as ITaskUpload, but for DataSourcePhotoBean and registration through
 * ImageUploadInfoDataSource.
 */
public interface ITaskUploadDataSource {

    /**
     * 根据路径(普通的照片/image/jpg)等，从阿里获取 uri
     * @param photoModel
     * @param callBack
     */
    void getAliOSSUri(DataSourcePhotoBean photoModel, MCallBack<String> callBack);

    /**
     * 上传图片给阿里,需要传递 routeUri 过来
     * @param filePath
     * @param routeUri
     * @param callBack
     */
    void upLoadImgFileToAli(String filePath, String routeUri, MCallBack<String> callBack);


    /**
     * 注册图片（DataSource ）
     * @param uploadInfo
     * @param callBack
     */
    void registerImageDataSource(ImageUploadInfoDataSource uploadInfo, MCallBack<BaseResult> callBack);



}
