/*
 * An Android form-field view that lets the user attach photos by camera or gallery, uploads each
 * new one and keeps the field's text and value as a comma-separated list of returned image ids.
 * setData loads saved attachments into photoListPresent, which backs the grid adapter. Camera
 * results are collected when the window regains focus after CrfCameraActivity, and gallery results
 * arrive through the RxGalleryFinal subscriber. Both go through addPhotoSelectCheck,
 * addPhotoSelect, refreshAdapter and startUpload, and upload callbacks update each entry's status
 * and append ids to the field. When only one file is allowed, retaking first deletes the stored
 * image on the server and clears the list.
 */
package com.solmerel.edc.newclient.widget.file.imgfile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.AttachedFile;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrfWidget;
import com.solmerel.edc.modules.camera.PhotoIdInfo;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfCameraActivity;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfGalleryActivity;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfPhotoManager;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfPhotoModel;
import com.solmerel.edc.tools.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.dialog.DialogManager;
import sydelio.crabyter.view.dialog.WaitDialog;
import sydelio.crabyter.view.scroView.LineGridView;

public class FileImgWidget extends BaseFieldWidget implements View.OnClickListener {
    /**
     * Set by showOperateMenu when the user confirmed replacing the single stored photo;
     * addPhotoSelectCheck reads it once and resets it, deleting the old image before adding the
     * new one.
     */
    private boolean isSingleCheckClear = false;
    LineGridView imgGridView;

    private final int CODE_PHOTO_CHOOSE = 112;
    private final int CODE_PERMISSION = 111;
    /**
     * True from launching the camera activity until the next window focus gain; it also makes a
     * second takePhoto call return early.
     */
    boolean takingPhoto = false;

    PicWidgetAdapter mGridAdapter;

    TextView addImg;

    /**
     * The list every adapter is built over; refreshAdapter and the upload callbacks change it in
     * place, and entries are found by their local id or by image id.
     */
    private ArrayList<PhotoUploadInfo> photoListPresent;

    public FileImgWidget(Context context) {
        super(context);
    }

    public FileImgWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        LogUtil.Event("onCreate :" + this.getClass().getSimpleName());
        LayoutInflater.from(context).inflate(R.layout.layout_file_widget, this, true);
        bTitleView = findViewById(R.id.widget_title_tv);
        bQueryImg = findViewById(R.id.widget_query_img);
        addImg = findViewById(R.id.add_img);
        imgGridView = findViewById(R.id.img_grid);

        addImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showMenuDialog();
    }

    private void showMenuDialog() {
        // The menu opens straight away when several files are allowed or nothing is stored yet;
        // otherwise the user confirms a replace, and showOperateMenu(true) marks the old image for
        // deletion.
        if (mCrfField.getSettings().isMultipleFilesAllowed() || TextUtils.isEmpty(getValue())) {
            showOperateMenu(false);
            return;
        }

        new AlertDialog.Builder(bContext)
                .setTitle(R.string.tip)
                .setMessage(R.string.tip_single_photo_retake)
                .setPositiveButton(R.string.tip_single_photo_confirm, (dialog, which)-> showOperateMenu(true))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    private void showOperateMenu(boolean isClear) {
        isSingleCheckClear = isClear;
        DialogManager.getInstance().showSheetMenu((Activity) bContext,
                "拍照", v-> checkPermissionCamera(),
                "从手机相册选择", v-> checkPermissionSelect());
    }

    private void checkPermissionSelect() {
        // The gallery needs storage only; when it is missing, camera and storage are both
        // requested, and the gallery is not opened by this tap.
        if (ActivityCompat.checkSelfPermission(bContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            choosePhoto();
        } else {
            try {
                ActivityCompat.requestPermissions(
                        (Activity) bContext,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CODE_PERMISSION);
            } catch (Exception e) {
            }
        }
    }

    private void checkPermissionCamera() {
        // Taking a photo needs both camera and storage to be granted at tap time.
        int checkCameraPermission = ActivityCompat.checkSelfPermission(bContext, Manifest.permission.CAMERA);
        int checkStoragePermission = ActivityCompat.checkSelfPermission(bContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if ((checkCameraPermission == PackageManager.PERMISSION_GRANTED)
                && (checkStoragePermission == PackageManager.PERMISSION_GRANTED)) {
            takePhoto();
        } else {
            try {
                ActivityCompat.requestPermissions(
                        (Activity) bContext,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CODE_PERMISSION);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is reset before reading CrfPhotoManager, which takePhoto cleared before launch,
        // so only this camera session's photos are added once.
        if (hasFocus && takingPhoto) {
            takingPhoto = false;
            addPhotoSelectCheck(CrfPhotoManager.getInstance().getAllPhotos());
        }

        if (hasFocus) {
            //delete img
            String strIds = RefreshDeleteCrfImg.getDeleteIds();
            if (TextUtils.isEmpty(strIds) || photoListPresent == null) {
                return;
            }

            String[] ids = strIds.split(",");
            for (String id : ids) {
                for (PhotoUploadInfo info : photoListPresent) {
                    if (id.equals(info.getImgId())) {
                        // Breaking right after the remove stops the for-each loop before it
                        // touches the changed list again, which would throw
                        // ConcurrentModificationException.
                        photoListPresent.remove(info);
                        break;
                    }
                }
                deleteIdFromValue(id);
            }

            // Passing photoListPresent itself makes refreshAdapter take its copy-and-refill
            // branch, then rebuild the adapter and the grid height.
            refreshAdapter(photoListPresent, true);
        }
    }

    /**
     * Removes that one id from the comma-separated list. For example, removing "1" from "1,11,12"
     * gives "11,12".
     */
    private void deleteIdFromValue(String id) {
        String value = getFieldItemsEntity().getValue();
        String text = getFieldItemsEntity().getText();
        if (value == null || text == null) {
            return;
        }
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before remove;
        // remove(Object) drops only the first equal token.
        List<String> textIds = new ArrayList<>(Arrays.asList(text.split(",")));
        textIds.remove(id);
        setFieldItemsText(android.text.TextUtils.join(",", textIds));
        List<String> valueIds = new ArrayList<>(Arrays.asList(value.split(",")));
        valueIds.remove(id);
        setFieldItemsValue(android.text.TextUtils.join(",", valueIds));
    }

    private synchronized void takePhoto() {
        if (takingPhoto) {
            return;
        }
        // isUploading is set by the upload callbacks, so no new camera session starts while photos
        // are still uploading.
        if (isUploading) {
            ToastUtil.show("正在上传已拍摄图片，请稍后再试");
            return;
        }
        // Clears the last session's photos so onWindowFocusChanged only picks up photos taken now.
        CrfPhotoManager.getInstance().clear();
        takingPhoto = true;

        Intent intent = new Intent(bContext, CrfCameraActivity.class);
        // Carries the user, study, site, patient, CRF and visit ids to the camera under
        // "photo_ids"; "single_photo" is true when the field allows one file.
        PhotoIdInfo photoIdInfo = new PhotoIdInfo();
        photoIdInfo.setUserId(RunDataIns.INS.getIns().getUserId());
        photoIdInfo.setStudyId(mCrfSection.getStudyId());
        photoIdInfo.setSiteId(mCrfSection.getStudySiteId());
        photoIdInfo.setPatientId(mCrfSection.getStudyPatientId());
        photoIdInfo.setCrfId(mCrfSection.getCrfId());
        photoIdInfo.setVisitId(mCrfSection.getVisitId());
        intent.putExtra("photo_ids", photoIdInfo);
        intent.putExtra("single_photo", !mCrfField.getSettings().isMultipleFilesAllowed());
        bContext.startActivity(intent);
    }

    private void choosePhoto() {
        RxGalleryFinalApi.getInstance((Activity) bContext)
                .hideCamera()
                .setType(801, 2)
                .setImageMultipleResultEvent(new RxBusResultSubscriber<ImageMultipleResultEvent>() {
                            @Override
                            protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                                if (imageMultipleResultEvent == null) {
                                    return;
                                }
                                List<MediaBean> result = imageMultipleResultEvent.getResult();
                                if (result == null || result.isEmpty()) {
                                    return;
                                }
                                // Single-file fields keep only the first selection; subList(0, 1)
                                // works because the empty case returned above.
                                if (!mCrfField.getSettings().isMultipleFilesAllowed()) {
                                    result = result.subList(0, 1);
                                }
                                addPhoto(result);
                            }
                        }
                )
                .open();
    }

    private void addPhoto(List<MediaBean> result) {
        ArrayList<CrfPhotoModel> photos = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            MediaBean bean = result.get(i);
            CrfPhotoModel model = new CrfPhotoModel();
            model.setPatientId(mCrfSection.getStudyPatientId());
            model.setCrfId(mCrfSection.getCrfId());
            model.setVisitId(mCrfSection.getVisitId());
            model.setStudyId(mCrfSection.getStudyId());

            // The name is the last path segment, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg".
            String path = bean.getOriginalPath();
            String[] strings = path.split("/");
            String name = strings[strings.length - 1];
            model.setName(name);
            model.setPath(bean.getOriginalPath());
            photos.add(model);
        }

        addPhotoSelectCheck(photos);
    }

    private void startUpload(List<PhotoUploadInfo> photos) {
        // The ids passed back are the local ids from createPhotoInfo; an entry's status becomes 2
        // on start, 3 on success and 4 on error.
        ImgUploadTaskWidget task = new ImgUploadTaskWidget(new ImgUploadCallBackWidget() {
            @Override
            public void onStartTask() {
                isUploading = true;
            }

            @Override
            public void onOneTaskStart(long id) {
                refreshViewUpload(id, null, 2);
            }

            @Override
            public void onOneTaskSuccess(long id, String imgId) {
                // The returned image id goes into the field value before the entry is marked done.
                uploadSuccess(imgId);
                refreshViewUpload(id, imgId, 3);
            }

            @Override
            public void onOneTaskError(long id, String error) {
                refreshViewUpload(id, null, 4);
            }

            @Override
            public void onCompleteAll(int success, int total, String imgIds) {
                isUploading = false;
                // The success toast shows only when every photo in the batch uploaded.
                if (success == total) {
                    ToastUtil.show(R.string.upload_status_success);
                } else {
                    ToastUtil.show(R.string.tip_upload_fail);
                }
            }

            @Override
            public void onCancel(int success, int total, String imgIds) {

            }
        });
        task.start(photos);
    }

    /**
     * Text and value both become the appended value, e.g. value "11" and image id "12" give
     * "11,12" for both.
     */
    private synchronized void uploadSuccess(String imgId) {
        String value = getFieldItemsEntity().getValue();
        if (value == null || value.length() == 0) {
            setFieldItemsText(imgId);
            setFieldItemsValue(imgId);
        } else {
            value = value + "," + imgId;
            setFieldItemsText(value);
            setFieldItemsValue(value);
        }
    }

    private boolean isUploading = false;

    private long lastPhotoInfoId = 0;

    /**
     * Updates only the first entry with that local id; the adapter is notified even when no entry
     * matches.
     */
    private void refreshViewUpload(long id, String imgId, int status) {
        for (PhotoUploadInfo info : photoListPresent) {
            if (info.getId() == id) {
                info.setUploadStatus(status);
                if (imgId != null) {
                    info.setImgId(imgId);
                }
                break;
            }
        }
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void setData(CrfField crfField, CrfSection section) {
        super.setData(crfField, section);
        // Rebuilds the grid from the stored ids; tapping an item opens the gallery at that
        // position, and the add button is hidden for a single-file field that already has a value.
        addAttachedFiles(getFieldItemsEntity().getValue(), getFieldItemsEntity().getFiles());
        imgGridView.setOnItemClickListener((parent, view, position, id) -> {
            startGallery(position);
        });
        if (!mCrfField.getSettings().isMultipleFilesAllowed()
                && !TextUtils.isEmpty(getFieldItemsEntity().getValue())) {
            addImg.setVisibility(GONE);
        }
    }

    private void startGallery(int position) {
        Intent intent = new Intent(bContext, CrfGalleryActivity.class);
        intent.putExtra("data", photoListPresent);
        intent.putExtra("index", position);
        bContext.startActivity(intent);
    }

    /**
     * Keeps the order of ids in value and only ids that match an AttachedFile id as text, e.g.
     * value "3,9" with a file for 9 only gives one entry; value must be non-null whenever files
     * are.
     */
    private void addAttachedFiles(String value, List<AttachedFile> attachedFiles) {
        if (attachedFiles == null) {
            return;
        }
        ArrayList<PhotoUploadInfo> infos = new ArrayList<>();
        String[] ids = value.split(",");
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                AttachedFile file = null;
                for (AttachedFile attachedFile : attachedFiles) {
                    if (id.equals(String.valueOf(attachedFile.getId()))) {
                        file = attachedFile;
                        break;
                    }
                }
                if (file != null) {
                    PhotoUploadInfo info = createPhotoInfo(null, file);
                    info.setImgId(id);
                    infos.add(info);
                }
            }
        }
        // Replaces the whole shown list, since these are the stored attachments.
        refreshAdapter(infos, true);

        // Files stored without a full URL need their host address resolved
        for (PhotoUploadInfo info : infos) {
            // Entries with no URL or one already containing "http" are left as they are; the rest
            // get their host address resolved.
            if (info.getAttachedFile().getFileUrl() == null ||
                    info.getAttachedFile().getFileUrl().contains("http")) {
                continue;
            }
            getImageUrl(info);
        }
    }

    /**
     * The resolved URL is stored on this entry's file and on the shown entry with the same image
     * id, then updateSingleUrl puts this entry into the list; a null response or an error leaves
     * everything unchanged.
     */
    private void getImageUrl(PhotoUploadInfo info) {
        TaskCrfWidget.getInstance().getCrfImgHostUrl(info.getAttachedFile(), new MCallBack<String>() {
            @Override
            public void onResponse(String response, int id) {
                if (response == null) {
                    return;
                }

                // The response is a quoted URL string
                String url = response.replace("\"", "");
                info.getAttachedFile().setFileUrl(url);
                for (PhotoUploadInfo presentInfo : photoListPresent) {
                    if (!info.getImgId().equals(presentInfo.getImgId())) {
                        continue;
                    }
                    if (presentInfo.getAttachedFile() != null) {
                        presentInfo.getAttachedFile().setFileUrl(url);
                    }
                    break;
                }

                updateSingleUrl(info);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * An empty selection after a confirmed retake returns before anything is deleted, so the
     * stored photo is kept.
     */
    private void addPhotoSelectCheck(List<CrfPhotoModel> selected) {
        if (isSingleCheckClear) {
            isSingleCheckClear = false;
            if (selected == null || selected.isEmpty()) {
                return;
            }

            // The new photos are added only from the delete callback, after the old image and
            // field value are cleared.
            checkSinglePhotoAfterSelect(() -> addPhotoSelect(selected));

        } else {
            addPhotoSelect(selected);
        }
    }

    private void addPhotoSelect(List<CrfPhotoModel> photos) {
        if (photos == null || photos.isEmpty()) {
            return;
        }

        List<PhotoUploadInfo> newList = new ArrayList<>();
        for (CrfPhotoModel photo : photos) {
            PhotoUploadInfo info = createPhotoInfo(photo, null);
            newList.add(info);
        }

        // New entries are appended with status 1 and shown at once, then uploaded.
        refreshAdapter(newList, false);
        startUpload(newList);
    }

    /**
     * Local ids come from the clock but always increase: two calls in the same millisecond 1000
     * get 1000 and 1001. Status starts at 0 for a stored file and 1 for a new photo.
     */
    private synchronized PhotoUploadInfo createPhotoInfo(CrfPhotoModel photo, AttachedFile file) {
        PhotoUploadInfo info = new PhotoUploadInfo();
        if (file != null) {
            info.setUploadStatus(0);
        }
        if (photo != null) {
            info.setUploadStatus(1);
        }
        info.setAttachedFile(file);
        info.setPhotoModel(photo);
        long localId = System.currentTimeMillis();
        if (localId <= lastPhotoInfoId) {
            localId = lastPhotoInfoId + 1;
        }
        lastPhotoInfoId = localId;
        info.setId(localId);
        return info;
    }

    /**
     * Returns a copy so refreshAdapter can clear photoListPresent even when that same list was
     * passed in.
     */
    private List<PhotoUploadInfo> getNewList(List<PhotoUploadInfo> infos) {
        List<PhotoUploadInfo> newList = new ArrayList<>();
        if (infos != null) {
            newList.addAll(infos);
        }
        return newList;
    }

    private synchronized void refreshAdapter(List<PhotoUploadInfo> photos, boolean reset) {
        if (photoListPresent == null) {
            photoListPresent = new ArrayList<>();
        }
        if (photos == null) {
            return;
        }

        // When given photoListPresent itself, clearing first would empty the source, so it is
        // copied before refill; otherwise reset replaces the contents and false appends.
        if (photoListPresent == photos) {
            List<PhotoUploadInfo> tmp = getNewList(photos);
            photoListPresent.clear();
            photoListPresent.addAll(tmp);
        } else if (reset) {
            photoListPresent.clear();
            photoListPresent.addAll(photos);
        }else {
            photoListPresent.addAll(photos);
        }
        // A new adapter is set each time, and the grid height is recomputed to fit its items.
        mGridAdapter = new PicWidgetAdapter(bContext, photoListPresent);
        imgGridView.setAdapter(mGridAdapter);
        resetHeight();
    }

    /**
     * Swaps in the entry whose image id matches, then notifies the existing adapter or creates one
     * if none exists.
     */
    private synchronized void updateSingleUrl(PhotoUploadInfo info) {
        if (photoListPresent == null) {
            return;
        }
        for (int i = 0; i < photoListPresent.size(); i++) {
            PhotoUploadInfo tmp = photoListPresent.get(i);
            if (tmp.getImgId().equals(info.getImgId())) {
                photoListPresent.set(i, info);
                break;
            }
        }
        if (mGridAdapter == null) {
            mGridAdapter = new PicWidgetAdapter(bContext, photoListPresent);
            imgGridView.setAdapter(mGridAdapter);
        } else {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the stored single image on the server behind a wait dialog; success and error both
     * clear the list and field, then call the callback. It returns without calling the callback
     * when several files are allowed or nothing is stored.
     */
    public void checkSinglePhotoAfterSelect(ClearCallBack callback) {
        String imgId = getValue();
        if (mCrfField.getSettings().isMultipleFilesAllowed() || TextUtils.isEmpty(imgId)) {
            return;
        }

        WaitDialog waitDialog = new WaitDialog(bContext, getResources().getString(R.string.tip_deleting));
        waitDialog.show();
        TaskCrfWidget.getInstance().deleteCrfImg(imgId, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                waitDialog.cancel();
                clearPhoto();
                // A call result of 0 shows the server's error message, but the local clear has
                // already happened.
                if (response.getCallResult() == 0) {
                    ToastUtil.show(response.getErrorMessage());
                }
                callback.onClearFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                waitDialog.cancel();
                clearPhoto();
                ToastUtil.show(R.string.tip_delete_fail);
                callback.onClearFinish();
            }
        });
    }

    private void clearPhoto() {
        if (photoListPresent != null) {
            photoListPresent.clear();
            if (mGridAdapter != null) {
                mGridAdapter.notifyDataSetChanged();
            }
        }
        setFieldItemsText("");
        setFieldItemsValue("");
    }

    /**
     * Rows are count divided by columns, rounded up: 7 items in 3 columns give 3 rows. The height
     * adds the measured heights of the items at positions 0 to rows-1 plus one spacing per gap,
     * e.g. 3 rows of 100 px with 8 px spacing give 316 px.
     */
    private void resetHeight() {
        ListAdapter listAdapter = imgGridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        if (listAdapter.getCount() == 0) {
            return;
        }
        // 获取列数
        int grid_columns = bContext.getResources().getInteger(R.integer.grid_columns);
        // 获取行中间距
        int grid_space = ViewUtil.dip2px(bContext, bContext.getResources().getDimension(R.dimen.grid_space));
        int rows = 0;
        if (listAdapter.getCount() % grid_columns > 0){
            rows = listAdapter.getCount() / grid_columns + 1;
        } else {
            rows = listAdapter.getCount() / grid_columns;
        }
        for (int i = 0; i < rows; i++) {
            View listItem = listAdapter.getView(i, null, imgGridView);
            listItem.measure(0, 0); //计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight();    //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = imgGridView.getLayoutParams();
        params.height = totalHeight + (grid_space * (rows - 1));
        imgGridView.setLayoutParams(params);

    }

    /**
     * Called once the server delete has finished, whether it succeeded or failed.
     */
    interface ClearCallBack{
        void onClearFinish();
    }

}
