/*
 * Shows a list of CRF groups in which each row holds a group title and an embedded swipe-menu list
 * of that group's children, each list backed by its own CrfIndexAdapterAdaper. Each time a row is
 * bound, getView builds a fresh child adapter. It records that adapter in childAdapterList and
 * drops the one the recycled row held before, so clearPic reaches every adapter still attached.
 * Taps and swipe-menu clicks inside a child list are passed on, tagged with the row's group
 * position, to the listeners set through setOnItemClick and setOnMenuItemClick. Either listener
 * may be unset, in which case the event is dropped.
 */
package com.solmerel.edc.modules.patient.retrospective;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.modules.patient.retrospective.fragment.CrfIndexAdapterAdaper;
import com.solmerel.edc.views.NoScrollMenuListView;

import java.util.ArrayList;
import java.util.List;

public class CrfIndexAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, so updateChildMenu and getView's empty-children
     * fill write straight into the caller's trees.
     */
    private List<PatientCrfTree> crfTreeList;
    private Context context;
    private LayoutInflater layoutInflater;
    private int patientId;
    private MyOnItemClickListener customItemListener;
    /**
     * Holds one entry for each row holder that getView has bound, because each bind removes that
     * holder's previous adapter before adding the new one.
     */
    private List<CrfIndexAdapterAdaper> childAdapterList;

    public CrfIndexAdapter(Context context, List<PatientCrfTree> crfTreeList, int patientId) {
        this.crfTreeList = crfTreeList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.patientId = patientId;
        childAdapterList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return crfTreeList.size();
    }

    @Override
    public Object getItem(int i) {
        return crfTreeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so IDs shift whenever the list changes.
        return i;
    }

    /**
     * groupPosition must be a valid index; notifyDataSetChanged then rebinds rows, so getView
     * builds child adapters from the new children.
     */
    public void updateChildMenu(int groupPosition, List<PatientCrfTree> crfTrees) {
        crfTreeList.get(groupPosition).setChildren(crfTrees);
        notifyDataSetChanged();
    }

    /**
     * Forwards to the child adapter currently attached to each row that getView has built, not
     * only the ones on screen.
     */
    public void clearPic() {
        if (childAdapterList == null) {
            return;
        }
        for (CrfIndexAdapterAdaper adaper : childAdapterList) {
            adaper.clearPic();
        }
    }

    @Override
    public View getView(final int groupPosition, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_crf_index, null);
            holder = new ViewHolder();
            holder.crfTitle = view.findViewById(R.id.crf_tree_title);
            holder.menuListView = view.findViewById(R.id.crf_tree_list);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.crfTitle.setText(crfTreeList.get(groupPosition).getText());
        // Null children are replaced with an empty list that is written back into the tree, so the
        // child adapter never receives null.
        if (crfTreeList.get(groupPosition).getChildren() == null) {
            crfTreeList.get(groupPosition).setChildren(new ArrayList<PatientCrfTree>());
        }
        // A new child adapter is built on every bind instead of reusing the holder's, so a
        // recycled row always shows its current group's children.
        CrfIndexAdapterAdaper crfIndexAdapterAdaper = new CrfIndexAdapterAdaper(context, crfTreeList.get(groupPosition).getChildren(), patientId);
        holder.menuListView.setAdapter(crfIndexAdapterAdaper);
        // Without this removal, each rebind of a recycled row would leave a detached adapter in
        // childAdapterList, which clearPic would still reach.
        if (holder.childAdapter != null) {
            childAdapterList.remove(holder.childAdapter);
        }
        holder.childAdapter = crfIndexAdapterAdaper;
        childAdapterList.add(crfIndexAdapterAdaper);
        holder.menuListView.setMenuCreator(mMenuCreater);

        final ViewHolder viewHolder = holder;
        holder.menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                viewHolder.menuListView.setClicked();
                if (customItemListener != null) {
                    // Listeners are reattached on every bind, so groupPosition is the row's
                    // current group even after recycling.
                    customItemListener.onItemClick(groupPosition, i, view);
                }
            }
        });
        holder.menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (menuClickListener != null) {
                    menuClickListener.onItemClick(groupPosition, position, menu, index);
                }
                // Returning false lets the swipe library close the menu after the click.
                return false;
            }
        });
        return view;
    }

    /**
     * Besides caching views, the holder remembers the child adapter it last bound, which is what
     * getView removes from childAdapterList.
     */
    class ViewHolder {
        TextView crfTitle;
        NoScrollMenuListView menuListView;
        CrfIndexAdapterAdaper childAdapter;
    }

    public void setOnItemClick(MyOnItemClickListener listener) {
        this.customItemListener = listener;
    }

    private MyOnItemMenuClickListener menuClickListener;

    public void setOnMenuItemClick(MyOnItemMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public interface MyOnItemClickListener {
        public void onItemClick(int groupPos, int childPos, View view);
    }

    public interface MyOnItemMenuClickListener {
        public void onItemClick(int groupPos, int childPos, SwipeMenu menu, int index);
    }

    /**
     * Shared by all child lists, so every row's swipe menu is filled by CrfInfo.editPatientMenu.
     */
    SwipeMenuCreator mMenuCreater = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            CrfInfo.editPatientMenu(context, menu);
        }
    };

}
