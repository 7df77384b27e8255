/*
 * Binds Study rows for a list. Each row shows the study name and an icon chosen from keywords in
 * that name. A photo marker appears when the study's local tag reports photos, and an arrow
 * appears for multi-center studies. The row whose id equals selectedId gets a selected, bold title
 * and a visible status mark. The owner sets selectedId and then sets data or notifies the changed
 * rows, because setting the id alone redraws nothing.
 */
package com.solmerel.edc.modules.study;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.db.phototag.PhotoTag;
import com.solmerel.edc.R;
import com.solmerel.edc.demo.ListBaseAdapter;
import com.solmerel.edc.demo.SuperViewHolder;

public class StudyDataAdapter extends ListBaseAdapter<Study> {

    /**
     * Defaults to 0 until set and is compared with Study.getId() on every bind.
     */
    int selectedId;

    public StudyDataAdapter(Context context) {
       super(context);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public int getSelectedId() {
        return selectedId;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_study;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView nextCenter = holder.getView(R.id.nextCenter);
        ImageView study_icon = holder.getView(R.id.study_icon);
        TextView study_title = holder.getView(R.id.study_title);
        ImageView imgTag = holder.getView(R.id.img_tag);
        ImageView imgStatus = holder.getView(R.id.img_status);
        com.galnevan.library.data.bean.Study study = mDataList.get(position);
        PhotoTag phototag = study.getLocalTag();
        // A missing local tag counts as having no photos; GONE also frees the marker's space in
        // the row.
        boolean hasPhoto = phototag == null ? false : study.getLocalTag().isHasPhoto();
        imgTag.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        if (study.getId() == selectedId) {
            study_title.setSelected(true);
            study_title.getPaint().setFakeBoldText(true);
            imgStatus.setVisibility(View.VISIBLE);
        } else {
            study_title.setSelected(false);
            study_title.getPaint().setFakeBoldText(false);
            // INVISIBLE rather than GONE keeps the status mark's space, so titles line up across
            // selected and unselected rows.
            imgStatus.setVisibility(View.INVISIBLE);
        }
        study_title.setText(study.getStudyName());
        nextCenter.setVisibility(StudyInfo.isMultiCenter(study) ? View.VISIBLE : View.INVISIBLE);
        study_icon.setImageResource(getImgIdByStudyName(study.getStudyName()));

    }


    /**
     * Checks the keywords in a fixed order and returns the first match. "直肠" is tested before "肠",
     * so a name containing both gets the rectum icon, not the intestine icon. Any name without a
     * keyword gets the default icon. The name must be non-null.
     */
    public int getImgIdByStudyName(String name) {
        if (name.contains("肺")) {
            return R.drawable.icon_study_lung;
        }
        if (name.contains("脑")) {
            return R.drawable.icon_study_brain;
        }
        if (name.contains("乳")) {
            return R.drawable.icon_study_breast;
        }
        if (name.contains("胃")) {
            return R.drawable.icon_study_stomach;
        }
        if (name.contains("直肠")) {
            return R.drawable.icon_study_rectum;
        }
        if (name.contains("肠")) {
            return R.drawable.icon_study_instestine;
        }
        return R.drawable.icon_study_default;
    }
}
