/*
 * Relative storage paths and crash-log settings. The root is prefixed at compile time, so
 * PATH_EXCEPTION is /crabyter/crash/ while PATH_VERSION_UPDATE has no trailing slash, which
 * matters when appending file names.
 */
package com.galnevan.library;

final public class ConfigFile {

    //路径
    public static final String PATH_ROOT = "/crabyter";                     //根目录
    public static final String PATH_EXCEPTION = PATH_ROOT + "/crash/";      //异常日志
    public static final String PATH_VERSION_UPDATE = PATH_ROOT + "/update"; //App更新
    public static final String PATH_IMAGE_WIDGET = "/widget/";              //Widget图片位置
    public static final String PATH_IMAGE = "/crf/";                        //图片路径

    //异常信息
    public static final int FILE_EXCEPTION_MAXNUM = 20;                 //最多20个异常文件
    public static final String FILE_TYPE_EXCEPTION = ".txt";            //txt类型
}
