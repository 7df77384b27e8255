/*
 * Binds each Study row to its name and a mode label. Multi-center studies always show the
 * "multiple" label; otherwise the label comes from the study's local PhotoTag mode.
 */
package com.solmerel.edc.modules.main.me.studypattern;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.db.phototag.PhotoTag;
import com.solmerel.edc.R;
import com.solmerel.edc.demo.ListBaseAdapter;
import com.solmerel.edc.demo.SuperViewHolder;
import com.solmerel.edc.modules.study.StudyInfo;

public class StudyPatternAdapter  extends ListBaseAdapter<Study> {

    public StudyPatternAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        TextView viewTitle = holder.getView(R.id.study_title);
        TextView viewPattern = holder.getView(R.id.study_pattern);

        // mDataList is whatever the activity last passed to setDataList.
        Study study = mDataList.get(position);
        viewTitle.setText(study.getStudyName());

        boolean isMultipleCenters = StudyInfo.isMultiCenter(study);
        viewPattern.setVisibility(View.VISIBLE);
        // Multi-center studies set their mode per site, so no single mode is shown.
        if (isMultipleCenters) {
            viewPattern.setText(R.string.menu_study_pattern_multiple);
        } else {
            PhotoTag photoTag = study.getLocalTag();
            // mode 0: not chosen yet, 1: CRF, otherwise patient
            if (photoTag == null || photoTag.getMode() == 0) {
                // A missing tag reads the same as mode 0.
                viewPattern.setText(R.string.menu_study_pattern_unknown);
            } else {
                int pm = photoTag.getMode();
                // Example: mode 2 is not 1, so it shows the patient label.
                viewPattern.setText(pm == 1 ? R.string.menu_study_pattern_crf
                        : R.string.menu_study_pattern_patient);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_study_pattern;
    }

}
