/*
 * Binds each StudySite row to its name, a main-or-ordinary site label, and a mode label taken from
 * the site's attached PhotoTag.
 */
package com.solmerel.edc.modules.main.me.studypattern;

import android.content.Context;
import android.widget.TextView;

import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.phototag.PhotoTag;
import com.solmerel.edc.R;
import com.solmerel.edc.demo.ListBaseAdapter;
import com.solmerel.edc.demo.SuperViewHolder;

public class StudySitePatternAdapter extends ListBaseAdapter<StudySite> {

    public StudySitePatternAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        TextView tvName = holder.getView(R.id.site_name);
        TextView tvType = holder.getView(R.id.site_type_name);
        TextView tvPattern = holder.getView(R.id.study_pattern);

        StudySite site = mDataList.get(position);
        tvName.setText(site.getSiteName());
        // Site type 0 shows the main-site label; any other value shows the ordinary site label.
        tvType.setText(site.getSiteType() == 0 ? R.string.title_study_site_main :
                R.string.title_study_site);

        PhotoTag tag = site.getUploadTag();
        // mode 0: not chosen yet, 1: CRF, otherwise patient
        if (tag == null || site.getUploadTag().getMode() == 0) {
            tvPattern.setText(R.string.menu_study_pattern_unknown);
        } else {
            int pm = tag.getMode();
            // Example: mode 1 shows the CRF label, and mode 2 or any other nonzero value shows the
            // patient label.
            tvPattern.setText(pm == 1 ? R.string.menu_study_pattern_crf
                    : R.string.menu_study_pattern_patient);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_study_site_pattern;
    }

}
