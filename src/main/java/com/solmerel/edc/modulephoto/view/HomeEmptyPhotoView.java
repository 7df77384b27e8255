/*
 * Empty-state view for the photo home screen, inflating a layout that holds a study info header
 * and a message text. setNoneTask toggles the whole view and resets the message to the generic
 * empty tip with no icon or click handler. It also copies the study name, site type and site name
 * from another StudyInfoPhoto into its own header. setNoneStr then picks the message from a status
 * string resource id, falling back to the generic tip.
 */
package com.solmerel.edc.modulephoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.solmerel.edc.R;
import com.solmerel.edc.views.CenterDrawableTextView;

public class HomeEmptyPhotoView extends LinearLayout {

    LinearLayout rootLayout;

    StudyInfoPhoto viewStudy;

    CenterDrawableTextView viewEmtpyText;

    public HomeEmptyPhotoView(Context context) {
        this(context, null);
    }

    public HomeEmptyPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeEmptyPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_home_photo_empty, this, true);
        rootLayout = (LinearLayout) findViewById(R.id.layout_root);
        viewStudy = (StudyInfoPhoto) findViewById(R.id.study_view);
        viewEmtpyText = (CenterDrawableTextView) findViewById(R.id.empty_textview);
    }

    /**
     * studyPhotoView must be non-null; its name and site name are read from its current text and
     * its site type from its stored field.
     */
    public void setNoneTask(boolean showView, StudyInfoPhoto studyPhotoView) {

        int visible = showView ? VISIBLE : GONE;
        setVisibility(visible);
        // The header is made visible regardless of showView; only the outer view follows the flag.
        viewStudy.setVisibility(VISIBLE);

        // Clears any earlier click handler and drawables so the message shows as plain text.
        viewEmtpyText.setOnClickListener(null);
        viewEmtpyText.setText(R.string.tip_empty_data_source);
        viewEmtpyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        viewStudy.setStudyName(studyPhotoView.getStudyName());
        // The empty state hides the header's task count line.
        viewStudy.setTaskCountVisible(false);
        int sitetype = studyPhotoView.getSiteType();
        String siteName = studyPhotoView.getSiteName();
        viewStudy.updateSiteView(sitetype, siteName);
    }

    /**
     * status is a string resource id, not a numeric code; e.g. R.string.task_status_uploaded
     * selects the uploaded-empty tip, and any id not listed falls to the generic tip.
     */
    public void setNoneStr(int status) {
        switch (status) {
            case R.string.task_status_entered:
                viewEmtpyText.setText(R.string.tip_empty_data_source_entered);
            break;
            case R.string.task_status_wait_upload:
                viewEmtpyText.setText(R.string.tip_empty_data_source_not_uploaded);
            break;
            case R.string.task_status_uploaded:
                viewEmtpyText.setText(R.string.tip_empty_data_source_uploaded);
            break;
            case R.string.task_status_invalid:
                viewEmtpyText.setText(R.string.tip_empty_data_source_invalid);
            break;
            case R.string.task_status_failed:
                viewEmtpyText.setText(R.string.tip_empty_data_source_upload_fail);
            break;
            default:
                viewEmtpyText.setText(R.string.tip_empty_data_source);
            break;
        }
    }
}
