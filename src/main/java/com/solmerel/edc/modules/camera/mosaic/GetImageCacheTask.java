package com.solmerel.edc.modules.camera.mosaic;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.galnevan.library.log.LogUtil;

import java.io.File;

/**
 * Looks up, off the main thread, the file Glide keeps in its disk cache for an image path, loading
 * it into the cache if it is not there yet. The result is only logged.
 */
public class GetImageCacheTask extends AsyncTask<String, Void, File> {

    private final Context context;

    public GetImageCacheTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected File doInBackground(String... params) {
        if (params == null || params.length == 0 || TextUtils.isEmpty(params[0])) {
            return null;
        }
        try {
            return Glide.with(context)
                    .load(params[0])
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File result) {
        if (result != null) {
            LogUtil.Event("image cache: " + result.getAbsolutePath());
        }
    }
}
