/*
 * Shows the home screen's empty state in two modes, built from an inflated layout with a study
 * panel and a prompt text. In the no-study mode the prompt is clickable, has a reload icon above
 * it, and the study panel is hidden. In the no-patient mode the prompt is inert and has no icon,
 * while the study panel stays visible. Each setter rewrites the prompt's listener, text and icon,
 * so switching modes leaves nothing behind from the previous one.
 */
package com.solmerel.edc.modules.main.home.emptyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solmerel.edc.R;
import com.solmerel.edc.modules.main.home.StudyInfoView;
import com.solmerel.edc.views.CenterDrawableTextView;
import com.solmerel.edc.views.PercentBar;

public class HomeEmptyView extends LinearLayout {
    CenterDrawableTextView viewEmtpyText;
    StudyInfoView viewStudy;

    public HomeEmptyView(Context context) {
        this(context, null);
    }

    public HomeEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout's children directly to this view; this must run before the
        // findViewById calls below, which would otherwise find nothing.
        LayoutInflater.from(context)
                .inflate(R.layout.layout_home_empty, this, true);
        viewStudy = findViewById(R.id.study_view);
        viewEmtpyText = findViewById(R.id.empty_textview);
    }

    public void setNoneStudy(boolean isShow, View.OnClickListener listener) {
        setVisibility(isShow ? VISIBLE : GONE);
        viewStudy.setVisibility(GONE);
        viewEmtpyText.setOnClickListener(listener);
        viewEmtpyText.setText(R.string.tip_empty_study);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_reload_refresh);
        // Places the reload icon in the top slot, above the prompt text.
        viewEmtpyText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void setNonePatient(boolean isShow, PercentBar progressBar) {
        setVisibility(isShow ? VISIBLE : GONE);
        viewStudy.setVisibility(VISIBLE);
        viewEmtpyText.setOnClickListener(null);
        viewEmtpyText.setText(R.string.tip_empty_patient);
        // Clears all compound drawables so the reload icon from the no-study mode does not remain.
        viewEmtpyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void setNonePatient(boolean b, StudyInfoView studyInfoView) {
        setVisibility(b ? VISIBLE : GONE);
        // With a null argument, the study panel keeps whatever visibility it already had.
        if (studyInfoView != null) {
            viewStudy.updateView();
            viewStudy.setVisibility(VISIBLE);
            viewStudy.updateInfo(studyInfoView.getInfo());
            // The panel copies the given view's info, and its count is forced to 0 because this
            // mode means no patients.
            viewStudy.updatePatientCount(0);
        }
        viewEmtpyText.setOnClickListener(null);
        viewEmtpyText.setText(R.string.tip_empty_patient);
        viewEmtpyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
