/*
 * Binds StudySite rows. Each row shows the site name and a photo marker when the site's upload tag
 * reports photos. The row whose id equals selectedId gets a selected, bold name and a visible
 * check mark. As with the study adapter, changing selectedId redraws nothing until the owner sets
 * data or notifies the affected rows.
 */
package com.solmerel.edc.modules.study;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.data.bean.StudySite;
import com.solmerel.edc.R;
import com.solmerel.edc.demo.ListBaseAdapter;
import com.solmerel.edc.demo.SuperViewHolder;

public class StudySiteAdapter extends ListBaseAdapter<StudySite> {
    /**
     * Defaults to 0 and is compared with StudySite.getId() on each bind.
     */
    int selectedId;
    /**
     * Holds the decimal text of the constructor's percentCacheSetting; for example, 80 becomes
     * "80".
     */
    private String percentString;

    public StudySiteAdapter(Context context,int percentCacheSetting) {
        super(context);
        percentString = String.valueOf(percentCacheSetting);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public int getSelectedId() {
        return selectedId;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_study_site;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView site_name = holder.getView(R.id.site_name);
        ImageView check_status = holder.getView(R.id.check_status);
        ImageView imgTag = holder.getView(R.id.img_tag);
        com.galnevan.library.data.bean.StudySite site = mDataList.get(position);
        // A null upload tag counts as no photos, and GONE removes the marker's space.
        boolean hasPhoto = site.getUploadTag() == null ? false : site.getUploadTag().isHasPhoto();
        imgTag.setVisibility(hasPhoto ?View.VISIBLE: View.GONE);
        site_name.setText(site.getSiteName());
        if (site.getId() == selectedId) {
            site_name.setSelected(true);
            site_name.getPaint().setFakeBoldText(true);
            check_status.setVisibility(View.VISIBLE);
        } else {
            site_name.setSelected(false);
            site_name.getPaint().setFakeBoldText(false);
            // INVISIBLE keeps the check mark's space, so site names stay aligned across rows.
            check_status.setVisibility(View.INVISIBLE);
        }

    }
}
