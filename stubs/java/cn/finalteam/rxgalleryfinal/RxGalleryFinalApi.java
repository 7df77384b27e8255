// Stand-in for the gallery-picker library's RxGalleryFinalApi (no registry serves the library);
// written from this app's callers.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;

/**
 * A plain image picker: open() lists the image files under the device's public pictures folder
 * and the app's own pictures folder (newest first) in a choice dialog on the activity, and hands
 * the chosen files to the subscriber as an ImageMultipleResultEvent, through RxBus. Each chosen
 * image also gets a smaller JPEG copy in the app's cache (MediaBean.getThumbnailBigPath).
 */
public class RxGalleryFinalApi {
    private static final int THUMBNAIL_MAX_SIDE = 480;
    private static final int MAX_FOLDER_DEPTH = 4;

    private final Activity activity;
    private int selectType = 2;
    private RxBusResultSubscriber<ImageMultipleResultEvent> subscriber;

    private RxGalleryFinalApi(Activity activity) {
        this.activity = activity;
    }

    public static RxGalleryFinalApi getInstance(Activity activity) {
        return new RxGalleryFinalApi(activity);
    }

    /**
     * This picker has no camera entry, so there is nothing to hide.
     */
    public RxGalleryFinalApi hideCamera() {
        return this;
    }

    /**
     * @param mediaType  the kind of media to list; this picker lists images only
     * @param selectType 2 lets the user choose several images, any other value exactly one
     */
    public RxGalleryFinalApi setType(int mediaType, int selectType) {
        this.selectType = selectType;
        return this;
    }

    public RxGalleryFinalApi setImageMultipleResultEvent(RxBusResultSubscriber<ImageMultipleResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void open() {
        final List<File> images = listImages();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("选择图片");
        if (images.isEmpty()) {
            builder.setMessage("没有可选择的图片").setPositiveButton("确定", null).show();
            return;
        }
        String[] names = new String[images.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = images.get(i).getName();
        }
        if (selectType == 2) {
            final boolean[] checked = new boolean[names.length];
            builder.setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                    .setPositiveButton("确定", (dialog, which) -> {
                        List<File> chosen = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                chosen.add(images.get(i));
                            }
                        }
                        deliver(chosen);
                    })
                    .setNegativeButton("取消", null);
        } else {
            builder.setItems(names, (dialog, which) -> deliver(Collections.singletonList(images.get(which))))
                    .setNegativeButton("取消", null);
        }
        builder.show();
    }

    private void deliver(List<File> chosen) {
        if (subscriber == null) {
            return;
        }
        List<MediaBean> result = new ArrayList<>();
        for (File file : chosen) {
            result.add(new MediaBean(file.getAbsolutePath(), makeThumbnail(file)));
        }
        RxBus bus = RxBus.getDefault();
        Subscription subscription = bus.toObservable(ImageMultipleResultEvent.class).take(1).subscribe(subscriber);
        bus.add(subscription);
        bus.post(new ImageMultipleResultEvent(result));
        bus.remove(subscription);
    }

    private List<File> listImages() {
        Map<String, File> found = new LinkedHashMap<>();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0, found);
        collectImages(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), 0, found);
        List<File> images = new ArrayList<>(found.values());
        Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return images;
    }

    private static void collectImages(File folder, int depth, Map<String, File> found) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_FOLDER_DEPTH) {
                    collectImages(file, depth + 1, found);
                }
            } else if (isImage(file.getName())) {
                found.put(file.getAbsolutePath(), file);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".gif") || lower.endsWith(".bmp");
    }

    /**
     * Writes a copy of the image scaled to at most THUMBNAIL_MAX_SIDE pixels a side and returns its
     * path; if the image cannot be decoded or written, returns the image's own path.
     */
    private String makeThumbnail(File image) {
        File cache = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File folder = new File(cache, "picker_thumbnail");
        File thumbnail = new File(folder, "big_" + Integer.toHexString(image.getAbsolutePath().hashCode())
                + "_" + image.getName() + ".jpg");
        if (thumbnail.exists() && thumbnail.lastModified() >= image.lastModified()) {
            return thumbnail.getAbsolutePath();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMBNAIL_MAX_SIDE && options.outHeight / (sample * 2) >= THUMBNAIL_MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        if (bitmap == null) {
            return image.getAbsolutePath();
        }
        float scale = Math.min(1f, (float) THUMBNAIL_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = scale < 1f
                ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true)
                : bitmap;
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return image.getAbsolutePath();
        }
        try (OutputStream out = new FileOutputStream(thumbnail)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            e.printStackTrace();
            return image.getAbsolutePath();
        }
        return thumbnail.getAbsolutePath();
    }
}
