/*
 * Application subclass that publishes itself through a static field for code that has no Context.
 * It keeps a list of BaseActivity instances so they can all be finished together. At startup it
 * sets up the image loader and crash handling.
 */
package com.galnevan.library.base;

import android.app.Application;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.exceptionuncatch.ExceptionHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;

public class App extends Application {
    /**
     * finishAll finishes an activity only if it was passed to addActivity and has not been removed
     * since.
     */
    private LinkedList<BaseActivity> mList = new LinkedList<>();

    public void addActivity(BaseActivity act) {
        mList.add(act);
    }

    public void finishActivity(BaseActivity act) {
        mList.remove(act);
    }

    public void finishAll() {
        try {
            for (BaseActivity activity : mList) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is null until onCreate runs, so getApp() returns null before then.
     */
    public static App mContext;

    public static App getApp() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first because initImageLoader, AppError and the other helpers reach the app
        // through getApp().
        this.mContext = this;
        initImageLoader();
        // ExceptionHandler is installed first. Then initUncaught saves it as the fallback and puts
        // AppError in its place, so AppError sees crashes first.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        new AppError(mContext).initUncaught();
    }
    //初始化图片加载
    private void initImageLoader()
    {
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        //全局初始化此配置
        ImageLoader.getInstance().init(configuration);
    }

}
