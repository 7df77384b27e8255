/*
 * Runs a camera screen on a CameraContainer for one CRF record. The shutter calls takePicture.
 * onTakePictureEnd stamps the patient, CRF, visit, study and site ids onto the PhotoModel,
 * converts it to a CrfPhotoModel, stores it through CrfPhotoManager and opens CrfPreviewActivity
 * for a result. isTakingPhoto blocks a second capture until that result arrives, and in
 * single-photo mode onActivityResult then closes this screen. The thumbnail button passes every
 * stored photo to CrfGalleryActivity, and later onResume calls reload the thumbnail from storage.
 */
package com.solmerel.edc.newclient.widget.file.imgfile.takepic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.modules.camera.PhotoIdInfo;
import com.solmerel.edc.newclient.widget.file.imgfile.PhotoUploadInfo;
import com.linj.PhotoModel;
import com.linj.camera.view.CameraContainer;
import com.linj.camera.view.CameraView;

import java.util.ArrayList;
import java.util.List;

public class CrfCameraActivity extends Activity implements View.OnClickListener, CameraContainer.TakePictureListener {

    private View mHeaderBar;
    private CameraContainer mContainer;
    private ImageButton mCameraShutterButton;
    private ImageView mFlashView;
    private ImageView mThumbView;
    private String mSaveRoot;
    private PopupWindow popupWindow;
    private ImageView btn_notify;
    private TextView light_auto, light_open, light_close;
    private LinearLayoutManager manager;

    /**
     * Ids come from the "photo_ids" extra in onCreate, and a missing extra leaves them 0. They are
     * stamped onto every photo taken here.
     */
    private int mStudyId, mCrfId;
    private int mPatientId, mVisitId;
    private TextView commit;
    private PopupWindow pop_light_mode;
    /**
     * Read from the "single_photo" extra. Once a photo has been taken, it makes takePhoto ignore
     * the shutter and onActivityResult close this screen. It is also forwarded to the preview.
     */
    private boolean singlePhoto = false;
    /**
     * Set by takePhoto before capturing. It is cleared only in onActivityResult or when
     * takePicture throws, so the shutter does nothing while a capture or its preview is pending.
     */
    boolean isTakingPhoto = false;
    /**
     * True until the first onTakePictureEnd, which relabels the commit button and, in single-photo
     * mode, enables both takePhoto's refusal and onActivityResult's finish.
     */
    private boolean isFirstTakePhoto = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.camera);

        // FileImgWidget sends the ids as a PhotoIdInfo in "photo_ids".
        PhotoIdInfo idInfo = (PhotoIdInfo) getIntent().getSerializableExtra("photo_ids");
        if (idInfo != null) {
            mPatientId = idInfo.getPatientId();
            mCrfId = idInfo.getCrfId();
            mVisitId = idInfo.getVisitId();
            mStudyId = idInfo.getStudyId();
        }
        singlePhoto = getIntent().getBooleanExtra("single_photo", false);
        mHeaderBar = findViewById(R.id.camera_header_bar);
        mContainer = (CameraContainer) findViewById(R.id.container);
        mThumbView = (ImageView) findViewById(R.id.btn_thumbnail);
        mCameraShutterButton = (ImageButton) findViewById(R.id.btn_shutter_camera);
        mFlashView = (ImageView) findViewById(R.id.btn_flash_mode);
        btn_notify = (ImageView) findViewById(R.id.btn_notify);
        commit = (TextView) findViewById(R.id.commit);
        // The commit button always finishes the activity; it reads as cancel until a photo exists
        // and as finish afterwards.
        commit.setText(getString(R.string.api_cancel));
        manager = new LinearLayoutManager(this);

        // Orientation is read only here, so the container rotation reflects the configuration at
        // creation.
        updateRecylerViewOrit();

        mThumbView.setOnClickListener(this);
        mCameraShutterButton.setOnClickListener(this);
        mFlashView.setOnClickListener(this);
        btn_notify.setOnClickListener(this);
        commit.setOnClickListener(this);

        mSaveRoot = "/widget/";
        mContainer.setRootPath("/widget/");
        try {
            mContainer.switchMode(0);
        } catch (Exception e) {
        }
        initThumbnail();
    }


    /**
     * Landscape gives a vertical list orientation and container rotation 0; portrait gives
     * horizontal and rotation 90. Any other orientation value leaves both unchanged.
     */
    private void updateRecylerViewOrit() {
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mContainer.setRot(0);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mContainer.setRot(90);

        }
    }


    /**
     * Shows the last record returned by getAllPhotos, decoding its thumbnail file first and the
     * full image when that decode yields null. A null or empty list hides the button. If both
     * decodes fail, the button keeps its previous image and visibility.
     */
    private void initThumbnail() {
        List<CrfPhotoModel> list = CrfPhotoManager.getInstance().getAllPhotos();
        if (list == null || list.size() <= 0) {
            mThumbView.setVisibility(View.GONE);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(list.get(list.size() - 1).getThumbnailPath());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(list.get(list.size() - 1).getPath());
        }
        if (bitmap != null) {
            mThumbView.setImageBitmap(bitmap);
            mThumbView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_thumbnail:
                List<CrfPhotoModel> list = CrfPhotoManager.getInstance().getAllPhotos();
                Intent intent = new Intent(this, CrfGalleryActivity.class);
                // Each photo is wrapped in the PhotoUploadInfo the gallery reads, in an ArrayList so
                // the list can travel in the intent as a Serializable extra.
                ArrayList<PhotoUploadInfo> mList = new ArrayList<>();
                for (CrfPhotoModel model : list) {
                    PhotoUploadInfo info = new PhotoUploadInfo();
                    info.setPhotoModel(model);
                    mList.add(info);
                }
                // CrfGalleryActivity reads this "data" list. No "index" extra is sent, so the
                // gallery opens on the first photo.
                intent.putExtra("data", mList);
                startActivity(intent);
                break;
            case R.id.btn_shutter_camera:
                takePhoto();
                break;
            case R.id.btn_flash_mode:
                getPopup_light_Window(v);
                break;
            case R.id.btn_notify:
                //弹出通告的工具
                getPopupWindow();
                Configuration mConfiguration = this.getResources().getConfiguration();
                int ori = mConfiguration.orientation;
                // In landscape the popup sits at the right edge, offset 100 pixels each way; in
                // portrait it drops down under the button.
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    popupWindow.showAtLocation(v, Gravity.RIGHT, 100, 100);

                } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏
                    popupWindow.showAsDropDown(v);
                }

                break;
            case R.id.commit:
                finish();
                break;
        }

    }


    /**
     * Synchronized check-and-set of isTakingPhoto. It returns at once while a capture or preview
     * is pending, or in single-photo mode once one photo exists. If takePicture throws, the flag
     * is reset so the next press can try again.
     */
    private synchronized void takePhoto() {
        if (isTakingPhoto) {
            return;
        }
        if (!isFirstTakePhoto) {
            if (singlePhoto) {
                return;
            }
        }

        isTakingPhoto = true;

        try {
            mContainer.takePicture(this, "");
        } catch (Exception e) {
            e.printStackTrace();
            isTakingPhoto = false;
        }
    }

    /**
     * Capture callback from the container. The site id comes from the runtime data, not the
     * intent. savePhoto replaces any stored record with the same file name, and isTakingPhoto
     * stays set until the preview returns.
     */
    @Override
    public void onTakePictureEnd(Bitmap bm, PhotoModel pic) {

        if (isFirstTakePhoto) {
            isFirstTakePhoto = false;
            commit.setText(getString(R.string.key_finish));
        }


        //相册中存储拍照实体，在CRF中存储CRF实体
        pic.setPatientId(mPatientId);
        pic.setCrfId(mCrfId);
        pic.setVisitId(mVisitId);
        pic.setStudyId(mStudyId);
        pic.setSiteId(RunDataIns.INS.getIns().getSiteId());
        CrfPhotoModel cPic = ModelConvert.convertPhotoToCrf(pic);
        CrfPhotoManager.getInstance().savePhoto(cPic);
        startCrfPreviewActivity(cPic);
    }

    public void startCrfPreviewActivity(CrfPhotoModel pic) {
        Intent intent = new Intent(this, CrfPreviewActivity.class);
        intent.putExtra("pic", pic);
        intent.putExtra("single_photo", singlePhoto);
        // Request code 1. In single-photo mode the preview returns 11 after continue and 111 after
        // a retake; otherwise it returns the default result.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isTakingPhoto = false;
        // Result 11 closes the camera so control goes back to its caller.
        if (resultCode == 11) {
            finish();
        } else if (requestCode == 111) {
            isFirstTakePhoto = false;
        }
        // onTakePictureEnd clears isFirstTakePhoto before the preview opens. So in single-photo
        // mode this finishes after any preview result, such as 111 from a retake, not only after
        // 11.
        if (!isFirstTakePhoto) {
            if (singlePhoto) {
                finish();
            }
        }
    }

    /**
     * Replaces the thumbnail with a 213 by 213 center crop of the captured bitmap; a null bitmap
     * leaves it unchanged.
     */
    @Override
    public void onAnimtionEnd(Bitmap bm, boolean animEnd) {
        if (bm != null) {
            final Bitmap tlbitmap = ThumbnailUtils.extractThumbnail(bm, 213, 213);
            mThumbView.setImageBitmap(tlbitmap);
        }
    }

    /**
     * Toggles the notice popup. A live popup is dismissed and the button deselected; otherwise the
     * button is selected and a new popup is built, which onClick shows afterwards.
     */
    private void getPopupWindow() {
        //因为存放状态的值在popwindow一关闭就会被重新赋值成null，所以在这里重新判断一下状态赋值一次
        if (null != popupWindow) {
            popupWindow.dismiss();
            btn_notify.setSelected(false);
            return;
        } else {
            btn_notify.setSelected(true);
            initPopuptWindow();
        }
    }

    private void getPopup_light_Window(View v) {
        if (null != pop_light_mode && pop_light_mode.isShowing()) {
            ToastUtil.show("CLOSE");
            pop_light_mode.dismiss();
            return;
        } else {
            initPopupt_light(v);
        }
    }

    /**
     * Builds a full-screen focusable popup without showing it. Any touch on its view dismisses it,
     * nulls the field so the next notice press builds a new one, and deselects the button.
     * Returning false leaves the touch unconsumed.
     */
    protected void initPopuptWindow() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.view_popcamera, null, false);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                        btn_notify.setSelected(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds a new flash popup on every open: full width in portrait, content width in landscape.
     * initLightMode marks the container's current mode before the option listeners are attached.
     */
    public void initPopupt_light(View v) {
        View pop_light_mode_view = getLayoutInflater().inflate(R.layout.view_pop_light, null, false);
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            pop_light_mode = new PopupWindow(pop_light_mode_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else {
            //横屏
            pop_light_mode = new PopupWindow(pop_light_mode_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }


        light_auto = (TextView) pop_light_mode_view.findViewById(R.id.light_auto);
        light_open = (TextView) pop_light_mode_view.findViewById(R.id.light_open);
        light_close = (TextView) pop_light_mode_view.findViewById(R.id.light_close);

        initLightMode();
        // Each option selects only itself and sets the container's flash mode. It then dismisses
        // and nulls the popup, so the next open rebuilds it, and sets the icon: flash for auto,
        // flash_off for off, flash_on for on.
        light_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                light_auto.setSelected(true);
                light_open.setSelected(false);
                light_close.setSelected(false);
                mContainer.setFlashMode(CameraView.FlashMode.AUTO);
                pop_light_mode.dismiss();
                pop_light_mode = null;
                mFlashView.setImageResource(R.drawable.flash);

            }
        });
        light_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                light_auto.setSelected(false);
                light_open.setSelected(false);
                light_close.setSelected(true);
                mContainer.setFlashMode(CameraView.FlashMode.OFF);
                pop_light_mode.dismiss();
                pop_light_mode = null;
                mFlashView.setImageResource(R.drawable.flash_off);
            }
        });
        light_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                light_auto.setSelected(false);
                light_open.setSelected(true);
                light_close.setSelected(false);
                mContainer.setFlashMode(CameraView.FlashMode.ON);
                pop_light_mode.dismiss();
                pop_light_mode = null;
                mFlashView.setImageResource(R.drawable.flash_on);
            }
        });
        // A touch on the popup's own view closes it the same way without changing the mode.
        pop_light_mode_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pop_light_mode != null) {
                    if (pop_light_mode.isShowing()) {
                        pop_light_mode.dismiss();
                        pop_light_mode = null;
                    }
                }
                return false;
            }
        });
        // In portrait the notice button is hidden while this popup shows and made visible again by
        // the dismiss listener; the anchor's x and y serve as offsets from the right edge. In
        // landscape the popup sits at the left edge with no offset.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            pop_light_mode.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btn_notify.setVisibility(View.VISIBLE);
                }
            });
            pop_light_mode.showAtLocation(v, Gravity.RIGHT, (int) v.getX(), (int) v.getY());
            btn_notify.setVisibility(View.GONE);
        }else{
            pop_light_mode.showAtLocation(v,Gravity.LEFT,0,0);
        }

    }

    /**
     * Clears all three options, then selects the one matching the container's flash mode and sets
     * the matching icon. A mode other than on, off or auto leaves none selected and the icon
     * unchanged.
     */
    private void initLightMode() {
        light_auto.setSelected(false);
        light_open.setSelected(false);
        light_close.setSelected(false);
        if (mContainer.getFlashMode() == CameraView.FlashMode.ON) {
            light_open.setSelected(true);
            mFlashView.setImageResource(R.drawable.flash_on);
        } else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
            light_close.setSelected(true);
            mFlashView.setImageResource(R.drawable.flash_off);
        } else if (mContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
            light_auto.setSelected(true);
            mFlashView.setImageResource(R.drawable.flash);
        }

    }

    // 首次onResume跳过，之后返回时刷新缩略图
    boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            // Reloads from storage on later resumes, so gallery deletions and preview retakes show
            // in the thumbnail.
            initThumbnail();
        }
    }
}
