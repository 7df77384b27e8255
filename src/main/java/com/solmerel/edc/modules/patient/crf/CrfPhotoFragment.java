/*
 * Shows the photos attached to one CRF visit as a grid and lets the user add photos from the
 * device gallery or the camera, or upload a single photo. Each load goes through getPic, which
 * reads the photos for the current patient, CRF and visit from PhotoManager into groupPhoto,
 * reports the count to the host CrfInputActivity, and rebuilds the grid adapter over that same
 * list. Reloads happen whenever the fragment becomes visible to the user, on resume, and after
 * gallery photos are saved. Taps on a grid cell come back through mItemClickListener, which opens
 * the full-screen gallery or starts an upload.
 */
package com.solmerel.edc.modules.patient.crf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.BaseFragment;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.AppCache;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.data.sync.callback.SyncImgCallBack;
import com.solmerel.edc.data.sync.task.SyncImgTask;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.modules.camera.CameraActivity;
import com.solmerel.edc.modules.camera.GalleryActivity;
import com.solmerel.edc.modules.camera.PhotoIdInfo;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.modules.patient.proactive.UpdateEvent;
import com.solmerel.edc.modules.patient.status.CrfImgMiss;
import com.linj.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import sydelio.crabyter.view.scroView.LineGridView;

public class CrfPhotoFragment extends BaseFragment implements View.OnClickListener {

    TextView emptyPhotoView;
    LineGridView photoGridView;

    /**
     * Shared with the adapter: getPic refills this list in place and the adapter reads it
     * directly.
     */
    private ArrayList<PhotoModel> groupPhoto = new ArrayList<>();
    private PhotoGridAdapter photoAdapter;
    /**
     * The adapter passes isUpload as true when the "not uploaded" label was tapped, and false when
     * the image itself was tapped.
     */
    CustomOnclickListener mItemClickListener = (position, isUpload, model) -> {
        if (isUpload) {
            startUpload(model);
        } else {
            startGallery(position);
        }
    };
    private CrfInputActivity activity;
    /**
     * -1 means nothing has been loaded yet, so the first load is never counted as a change.
     */
    private int oldSize = -1;
    private int REQUEST_CODE_PREVIEW = 102;
    private int REQUEST_CODE_TAKE_PHOTO = 101;
    /**
     * Static, so a callback set through setCrfMiss is shared by every instance of this fragment.
     */
    private static CrfImgMiss crfImgMiss;
    private int CODE_PERMISSION_CAMERA = 0xF2;
    boolean isFirst = true;

    public CrfPhotoFragment() {
    }

    /**
     * This is the only way activity is set up front; otherwise getPic takes it from the hosting
     * activity.
     */
    public CrfPhotoFragment(CrfInputActivity activity) {
        this.activity = activity;
    }

    //    new_nopic   图片
    //    new_noscroogridview  列表
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crf_photo_new, null);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reloads on every switch to visible, in addition to the reloads done in onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getPic();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the load runs only when AppCache.getCrfModel() returns false; every
        // later resume always reloads.
        if (isFirst) {
            isFirst = false;
            boolean isFast = AppCache.getIns().getCrfModel();
            if (!isFast) {
                getPic();
            }
        } else {
            getPic();
        }
    }

    /**
     * A new adapter is created on each call. The view checks are there because getPic can run
     * before ButterKnife has bound the views, for example from setUserVisibleHint.
     */
    private void init() {
        if (getActivity() == null) {
            return;
        }
        photoAdapter = new PhotoGridAdapter((BaseActivity) getActivity(), groupPhoto);
        if (emptyPhotoView != null) {
            emptyPhotoView.setVisibility(groupPhoto.size() > 0 ? View.GONE : View.VISIBLE);
        }
        photoAdapter.setItemClick(mItemClickListener);
        if (photoGridView != null) {
            photoGridView.setAdapter(photoAdapter);
        }
    }

    /**
     * Hands the whole list and the tapped position to GalleryActivity under the "data" and "index"
     * extras.
     */
    private void startGallery(int num) {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        intent.putExtra("data", groupPhoto);
        intent.putExtra("index", num);
        startActivity(intent);
    }


    /**
     * Uploads one photo by wrapping it in a single-item list. On success, the database row and the
     * in-memory model are both marked uploaded, so the adapter's refresh hides that cell's upload
     * label.
     */
    private void startUpload(PhotoModel photoModel) {
        showWaitDialog(getString(R.string.tip_uploading));
        SyncImgTask uploadTask;
        uploadTask = new SyncImgTask(new SyncImgCallBack() {
            @Override
            public void startShow(int numberOfPhotos) {

            }


            @Override
            public void onComplete(int isSuccess, int numberOfPhotos, ArrayList<String> failedInfo) {
                hideWaitDialog();
                // A result of 1 is the only value treated as success. Otherwise the first failure
                // message is shown, or the generic failure text if there is none.
                if (isSuccess == 1) {
                    RefreshManager.getIns().setTagChange();
                    PhotoManager.getInstance().setUploaded(photoModel);
                    photoModel.setIsUpload(1);
                    photoAdapter.notifyDataSetChanged();
                } else if (failedInfo != null && !failedInfo.isEmpty()) {
                    ToastUtil.show(failedInfo.get(0));
                } else {
                    ToastUtil.show(R.string.tip_upload_fail);
                }
            }

            @Override
            public void onProgress(int total, int success) {

            }
        });
        List<PhotoModel> modelList = new ArrayList<>();
        modelList.add(photoModel);
        uploadTask.startImageUpload(modelList);
    }


    //点击调用相册
    public void choosePic() {
        // Multi-select picker with the camera entry hidden. Each picked image becomes a PhotoModel
        // tagged with the current patient, CRF, visit, study and site ids and is saved straight
        // away.
        RxGalleryFinalApi.getInstance(getActivity())
                .hideCamera()
                .setType(801, 2)
                .setImageMultipleResultEvent(new RxBusResultSubscriber<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        if (imageMultipleResultEvent == null) {
                            return;
                        }
                        List<MediaBean> list = imageMultipleResultEvent.getResult();
                        boolean hasValue = list != null && !list.isEmpty();
                        if (hasValue) {
                            PhotoModel photoModel;
                            for (int i = 0; i < list.size(); i++) {
                                photoModel = new PhotoModel();
                                photoModel.setPatientId(activity.getPatientId());
                                photoModel.setCrfId(activity.getCrfId());
                                photoModel.setxId(activity.getXId());
                                photoModel.setVisitId(activity.getVisitId());
                                photoModel.setPatientCategory(activity.getCateGory());
                                photoModel.setStudyId(RunDataIns.INS.getIns().getStudyId());
                                photoModel.setSiteId(RunDataIns.INS.getIns().getSiteId());
                                // The stored name is the current millisecond count with the file
                                // name appended. For example, picking /sdcard/DCIM/a.jpg gives a
                                // name of that count followed by a.jpg.
                                String[] tempStr = list.get(i).getOriginalPath().split("/");
                                String tempPath = tempStr[tempStr.length - 1];
                                photoModel.setName(System.currentTimeMillis() + tempPath);
                                photoModel.setPath(list.get(i).getOriginalPath());
                                photoModel.setThumbnailPath(list.get(i).getThumbnailBigPath());
                                PhotoManager.getInstance().savePhoto(photoModel);
                                PatientManager.getInstance().setHasImage(photoModel.getPatientId(), true);
                            }
                            // The update event and the tag change are sent once per batch, after
                            // all the photos are saved, rather than once per photo.
                            UpdateEvent.sendUpdateTagEvent(true);
                            RefreshManager.getIns().setImageTagChange(activity.getCrfId(), activity.getVisitId());
                            //更新图片
                            getPic();
                        }
                    }
                })
                .open();
    }

    //拍照
    public void takePhoto() {
        // CameraActivity receives the ids it needs in a PhotoIdInfo under "photo_ids". Here the
        // study and site ids come from the activity, while choosePic takes them from RunDataIns.
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        PhotoIdInfo idInfo = new PhotoIdInfo();
        idInfo.setUserId(RunDataIns.INS.getIns().getUserId());
        idInfo.setStudyId(activity.getStudyId());
        idInfo.setSiteId(activity.getStudySiteId());
        idInfo.setCrfId(activity.getCrfId());
        idInfo.setVisitId(activity.getVisitId());
        idInfo.setPatientId(activity.getPatientId());
        idInfo.setCategory(activity.getCateGory());
        idInfo.setxId(activity.getXId());
        intent.putExtra("photo_ids", idInfo);
        startActivity(intent);
    }

    private void getPic() {
        try {
            // Covers instances made with the no-argument constructor. If activity is still null
            // afterwards, the next call throws and the exception is caught below.
            if (activity == null && getActivity() instanceof CrfInputActivity) {
                activity = (CrfInputActivity) getActivity();
            }
            List<PhotoModel> list = PhotoManager.getInstance().getPhotos(activity.getPatientId()
                    , activity.getCrfId(), activity.getVisitId());
            groupPhoto.clear();
            groupPhoto.addAll(list);
            int m = groupPhoto.size();
            // Marks the image tag as changed only when the count differs from the previous load.
            // For example, going from 3 to 4 photos triggers it, but the very first load (oldSize
            // -1) does not.
            if (m != oldSize && oldSize != -1) {
                RefreshManager.getIns().setImageTagChange(activity.getCrfId(), activity.getVisitId());
            }
            oldSize = m;
            activity.showNumberOfPhoto(m);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        // Camera capture waits for the permission check; the picker opens directly.
        int id = v.getId();
        if (id == R.id.photo_picker) {
            choosePic();
        } else if (id == R.id.photo_take) {
            checkPhotoPermission();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which is the camera permission in the request
        // made by checkPhotoPermission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            ToastUtil.show(R.string.tip_permission_fail_camera);
        }
    }

    private void checkPhotoPermission() {
        int cameraPermission = ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA);
        int storagePermission = ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both the camera and external storage permissions must be granted before the camera
        // opens. Otherwise both are requested, and the answer arrives in
        // onRequestPermissionsResult.
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            requestPermissions(new String[]{Manifest.permission
                    .CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_PERMISSION_CAMERA);
        }

    }

    /**
     * Reports the missing-image state for the item at RefreshManager's stored click index (first
     * and second element). Any exception it throws is dropped.
     */
    private void changeStatus(boolean isMiss) {
        if (crfImgMiss != null) {
            try {
                crfImgMiss.changeCrfImgMiss(RefreshManager.getIns().getClickIndex()[0],
                        RefreshManager.getIns().getClickIndex()[1], isMiss);
            } catch (Exception e) {

            }
        }
    }


    public static void setCrfMiss(CrfImgMiss missImg) {
        crfImgMiss = missImg;
    }


    interface CustomOnclickListener {
        void onClick(int index, boolean isUpload, PhotoModel photoModel);
    }
}
