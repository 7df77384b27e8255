package com.solmerel.edc.http.task;

import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.modules.ImageCRFUploadInfo;
import com.solmerel.edc.modules.ImageUploadInfo;
import com.linj.PhotoModel;

/**
 * Image upload calls. The routeUri from getAliOSSUri is what upLoadImgFileToAli takes as its
 * routeUri argument.
 */
public interface ITaskUpload {

    /**
     * Delivers through the callback the route uri that upLoadImgFileToAli expects as routeUri.
     */
    void getAliOSSUri(PhotoModel model,MCallBack<String> callBack);

    /**
     * 根据从阿里获取的 uri 上传图片给阿里,需要传递 routeUri 过来
     * @param routeUri
     * @param callBack
     */
    void upLoadImgFileToAli(String filePath,String routeUri, MCallBack<String> callBack);


    /**
     * 注册图片
     * @param uploadInfo
     * @param callBack
     */
    void registerImage(ImageCRFUploadInfo uploadInfo, MCallBack<BaseResult> callBack);



    /**
     * 上传图片到服务器的文件对应服务器的库
     * @param uploadInfo
     * @param callBack
     */
    void connectImgOnServer(ImageUploadInfo uploadInfo, MCallBack<BaseResult> callBack);
}
