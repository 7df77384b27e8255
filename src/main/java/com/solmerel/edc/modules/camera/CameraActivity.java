/*
 * Camera screen that captures photos for the record named by the PhotoIdInfo passed in the
 * launching Intent. The container calls back into onTakePictureEnd when a capture finishes. That
 * callback stamps the PhotoModel with the record's ids, stores it through PhotoManager, flags the
 * patient as having an image and opens PreviewActivity. The isTakingPhoto flag blocks further
 * shutter presses from the press until the preview returns. The thumbnail is rebuilt from stored
 * photos in onCreate and on each later resume, and two popups handle the notice text and the flash
 * mode.
 */
package com.solmerel.edc.modules.camera;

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
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.db.PhotoManager;
import com.linj.PhotoModel;
import com.linj.camera.view.CameraContainer;
import com.linj.camera.view.CameraView;

import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends Activity implements View.OnClickListener, CameraContainer.TakePictureListener {
    //headerbar
    private View mHeaderBar;
    /**
     * Set by takePhoto and cleared only when takePicture throws or when PreviewActivity returns
     * through onActivityResult, so presses in between are ignored.
     */
    boolean isTakingPhoto = false;
    /**
     * Flips once, so the commit button's label changes from cancel to finish after the first
     * capture only.
     */
    private boolean isFirstTakePhoto = true;
    /**
     * Lets onResume skip the resume that directly follows onCreate, since onCreate has already
     * loaded the thumbnail.
     */
    boolean isFirst = true;
    private LinearLayoutManager manager;
    private TextView commit;
    private CameraContainer mContainer;
    private ImageView mThumbView;
    private ImageButton mCameraShutterButton;
    private String mSaveRoot;
    private ImageView mFlashView;
    private ImageView btn_notify;

    private TextView notify_text;
    private TextView light_auto;
    private TextView light_open;
    private TextView light_close;
    /**
     * Non-null means the notice popup has been built; its touch listener resets it to null when it
     * dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * Reset to null whenever a flash option is chosen or the popup is dismissed by touch.
     */
    private PopupWindow pop_light_mode;
    /**
     * Every database query and every tag on a captured photo takes its ids from here, so the
     * caller must put a PhotoIdInfo under "photo_ids".
     */
    private PhotoIdInfo idInfo;
    private int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.camera);
        idInfo = (PhotoIdInfo) getIntent().getSerializableExtra("photo_ids");
        pos = getIntent().getIntExtra("index", 0);
        mHeaderBar = (View) findViewById(R.id.camera_header_bar);
        mContainer = (CameraContainer) findViewById(R.id.container);
        mThumbView = (ImageView) findViewById(R.id.btn_thumbnail);
        mCameraShutterButton = (ImageButton) findViewById(R.id.btn_shutter_camera);
        mFlashView = (ImageView) findViewById(R.id.btn_flash_mode);
        btn_notify = (ImageView) findViewById(R.id.btn_notify);

        commit = (TextView) findViewById(R.id.commit);
        // Starts as cancel; onTakePictureEnd relabels it to finish after the first capture.
        commit.setText(getString(R.string.api_cancel));

        initData();

        manager = new LinearLayoutManager(this);
        // Must run after manager is created and mContainer is found, because it sets both.
        updateRecylerViewOrit();

        mThumbView.setOnClickListener(this);
        mCameraShutterButton.setOnClickListener(this);
        mFlashView.setOnClickListener(this);
        btn_notify.setOnClickListener(this);
        commit.setOnClickListener(this);

        mSaveRoot = "/crf/";
        mContainer.setRootPath(mSaveRoot);
        // Mode 0 is picture capture; any exception from the switch is swallowed so the screen
        // still opens.
        try {
            // picture capture mode
            mContainer.switchMode(0);
        } catch (Exception e) {
        }
        // Relies on idInfo, which is read earlier in this method.
        initThumbnail();
    }

    /**
     * Landscape gives a vertical list with rotation 0, and portrait gives a horizontal list with
     * rotation 90. Any other orientation value leaves both unchanged.
     */
    private void updateRecylerViewOrit() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mContainer.setRot(0);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mContainer.setRot(90);
        }
    }

    /**
     * Loads the photos stored for this patient, CRF and visit, and shows the last one in the list.
     * A null or empty list hides the view. If neither file decodes, the view keeps whatever it
     * showed before.
     */
    private void initThumbnail() {

        List<PhotoModel> list = null;
        list = PhotoManager.getInstance().getPhotos(idInfo.getPatientId(), idInfo.getCrfId(), idInfo.getVisitId());
        if (list != null && list.size() > 0) {
            // decodeFile returns null for a missing or undecodable file, so the full-size image
            // path is tried next.
            Bitmap bp = BitmapFactory.decodeFile(list.get(list.size() - 1).getThumbnailPath());
            if (bp == null)
                bp = BitmapFactory.decodeFile(list.get(list.size() - 1).getPath());

            if (bp != null) {
                mThumbView.setImageBitmap(bp);
                mThumbView.setVisibility(View.VISIBLE);

            }
        } else {
            mThumbView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_flash_mode://闪光灯设置
                getPopup_light_Window(v);
                break;

            // getPopupWindow either dismisses the existing popup or builds a new one, and the
            // placement below depends on orientation. Landscape shows it against the right edge
            // with a 100,100 offset, while portrait drops it below the button.
            case R.id.btn_notify: {
                getPopupWindow();
                Configuration configuration = getResources().getConfiguration();
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int[] positions = new int[2];
                    v.getLocationOnScreen(positions);
                    popupWindow.showAtLocation(v, Gravity.RIGHT, 100, 100);
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    popupWindow.showAsDropDown(v);
                }
            }
            break;
            case R.id.btn_shutter_camera: //拍照
                takePhoto();
                break;
            case R.id.btn_thumbnail://图片预览
                List<PhotoModel> list = PhotoManager.getInstance().getPhotos(idInfo.getPatientId(), idInfo.getCrfId(), idInfo.getVisitId());
                Intent startIntent = new Intent(this, GalleryActivity.class);
                // The list is copied into an ArrayList because ArrayList is Serializable and can
                // travel as the "data" extra.
                ArrayList rArr = new ArrayList();

                rArr.addAll(list);
                startIntent.putExtra("data", rArr);
                startActivity(startIntent);
                break;
            case R.id.commit:
                finish();
                break;
        }
    }

    /**
     * The synchronized method plus the flag make a second press return at once while a capture or
     * its preview is still pending.
     */
    private synchronized void takePhoto() {
        if (isTakingPhoto)
            return;
        isTakingPhoto = true;
        try {
            mContainer.takePicture(this, "");
        } catch (Exception e) {
            // Clearing the flag here re-enables the shutter, because no preview will follow to
            // clear it.
            isTakingPhoto = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onTakePictureEnd(Bitmap bm, PhotoModel path) {
        if (isFirstTakePhoto) {
            isFirstTakePhoto = false;
            commit.setText(getString(R.string.key_finish));
        }
        // Both the type and the patient category are set from getCategory. Every id is copied
        // before savePhoto, so the stored record carries them.
        path.setType(idInfo.getCategory());
        path.setPatientId(idInfo.getPatientId());
        path.setCrfId(idInfo.getCrfId());
        path.setVisitId(idInfo.getVisitId());
        path.setStudyId(idInfo.getStudyId());
        path.setSiteId(idInfo.getSiteId());
        path.setPatientCategory(idInfo.getCategory());
        path.setxId(idInfo.getxId());
        PhotoManager.getInstance().savePhoto(path);
        PatientManager.getInstance().setHasImage(idInfo.getPatientId(), true);
        // isTakingPhoto stays true until this preview returns.
        startPreviewActivity(path);
    }

    public void startPreviewActivity(PhotoModel path) {
        Intent i = new Intent(CameraActivity.this, PreviewActivity.class);
        i.putExtra("pic", path);
        // Request code 1; onActivityResult checks neither the code nor the result, so any return
        // from the preview clears the flag.
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Unlocks the shutter for the next capture.
        isTakingPhoto = false;
    }

    @Override
    public void onAnimtionEnd(Bitmap b, boolean front) {
        // Null bitmaps are ignored. Others are scaled and centre-cropped to 213 by 213 for the
        // thumbnail button.
        if (b != null) {
            Bitmap ThumbBitmap = ThumbnailUtils.extractThumbnail(b, 213, 213);
            mThumbView.setImageBitmap(ThumbBitmap);
        }
    }

    /**
     * 显示或关闭提醒信息的PopupWindow
     */
    private void getPopupWindow() {
        // A non-null popupWindow means one exists, so this dismisses it and deselects the button.
        // Otherwise it selects the button and builds a new popup, and showing it is left to
        // onClick.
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
        // Dismisses only a popup that is currently showing. A hidden or null one is rebuilt from
        // scratch, and the toast appears on the dismiss path.
        if (null != pop_light_mode && pop_light_mode.isShowing()) {
            ToastUtil.show("CLOSE");
            pop_light_mode.dismiss();
            return;
        } else {
            initPopupt_light(v);
        }
    }

    /**
     * 创建PopupWindow
     */
    protected void initPopuptWindow() {//显示提醒信息
        View popupWindow_view = getLayoutInflater().inflate(R.layout.view_popcamera, null, false);
        notify_text = (TextView) popupWindow_view.findViewById(R.id.notify_text);
        // -1 is MATCH_PARENT for width and height, and true makes it focusable. The popup covers
        // the screen, so any touch lands on its view's listener.
        popupWindow = new PopupWindow(popupWindow_view, -1, -1, true);

        notify_text.setText(idInfo.getCategory());
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, and the button is deselected so its
                // state matches the closed popup.
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    btn_notify.setSelected(false);
                }
                return false;
            }
        });

    }

    /**
     * Builds a new flash-mode popup on each call. In portrait it is full width, and in landscape
     * it wraps its content (-2) at full height.
     */
    public void initPopupt_light(View v) { //初始化闪光灯模式的PopupWindow
        View popup_light_view = getLayoutInflater().inflate(R.layout.view_pop_light, null, false);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pop_light_mode = new PopupWindow(popup_light_view, -1, -1, true);
        } else {
            pop_light_mode = new PopupWindow(popup_light_view, -2, -1, true);
        }
        light_auto = (TextView) popup_light_view.findViewById(R.id.light_auto);
        light_open = (TextView) popup_light_view.findViewById(R.id.light_open);
        light_close = (TextView) popup_light_view.findViewById(R.id.light_close);
        // Highlights the option matching the container's current flash mode before any option is
        // clicked.
        initLightMode();
        // The three option handlers each select only their own option, apply the mode to the
        // container, dismiss and null the popup, then set the matching flash icon.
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
        popup_light_view.setOnTouchListener(new View.OnTouchListener() { //点击屏幕中的其他区域，关闭PopupWindow

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != pop_light_mode && pop_light_mode.isShowing()) {
                    pop_light_mode.dismiss();
                    pop_light_mode = null;
                }
                return false;
            }
        });

        // In portrait the notice button is hidden while this popup is open and restored by the
        // dismiss listener. Landscape registers no listener and never hides it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pop_light_mode.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btn_notify.setVisibility(View.VISIBLE);
                }
            });
            // getX and getY are relative to the button's parent and are used here as offsets from
            // the right edge.
            pop_light_mode.showAtLocation(v, Gravity.RIGHT, (int) v.getX(), (int) v.getY());
            btn_notify.setVisibility(View.GONE);
        } else {
            pop_light_mode.showAtLocation(v, Gravity.LEFT, 0, 0);
        }
    }

    /**
     * All three options are cleared first, so at most one ends up selected. A mode other than ON,
     * OFF or AUTO leaves none selected and the icon unchanged.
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

    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            // Reloads after returning from the gallery or the preview, so a newly saved photo
            // becomes the thumbnail.
            initThumbnail();
        }
    }
}
