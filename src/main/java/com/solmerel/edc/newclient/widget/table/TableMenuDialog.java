/*
 * Builds a menu dialog for a table field that sits at the bottom of the screen. Its entries are
 * add line, automatic assessment, last assessment, assessment list and cancel. Construction
 * inflates the layout and hides entries based on the field's settings and on whether the table is
 * among section children. A caller registers a TableMenuListener before showing the dialog. Each
 * tap is passed to the matching listener method and then cancels the dialog, and show() widens the
 * window after the base show has displayed it.
 */
package com.solmerel.edc.newclient.widget.table;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnevan.library.data.bean.TableFieldSettings;
import com.solmerel.edc.R;

public class TableMenuDialog extends Dialog implements View.OnClickListener {

    private TextView menuAssessmentAuto;
    private TextView menuAssessmentLast;
    private TextView menuAssessmentList;
    private TextView menuAddLine;
    private TextView menuCancel;

    private TableMenuListener menuListener;

    private TableFieldSettings settings;

    /**
     * No settings are passed here and the section-children flag is false, so every entry stays
     * visible.
     */
    public TableMenuDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(false);
    }

    public TableMenuDialog(@NonNull Context context, TableFieldSettings settings, boolean bSectionChildren) {
        super(context, R.style.AnimationUpEnterDownExitDialog);
        this.settings = settings;
        init(bSectionChildren);
    }

    /**
     * This reads settings when present; without settings, entries stay shown unless hidden for
     * section children.
     */
    private void init(boolean bSectionChildren) {
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.layout_dialog_table_menu);

        menuAssessmentAuto = (TextView) findViewById(R.id.menu_assessment_auto);
        menuAssessmentAuto.setOnClickListener(this);
        menuAssessmentLast = (TextView) findViewById(R.id.menu_assessment_last);
        menuAssessmentLast.setOnClickListener(this);
        menuAssessmentList = (TextView) findViewById(R.id.menu_assessment_list);
        menuAssessmentList.setOnClickListener(this);
        menuAddLine = (TextView) findViewById(R.id.menu_add_line);
        menuAddLine.setOnClickListener(this);
        menuCancel = (TextView) findViewById(R.id.menu_cancel);
        menuCancel.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        if (settings != null && !settings.isAllowAddLine()) {
            menuAddLine.setVisibility(View.GONE);
        }
        if (settings != null && !settings.isShowSelectFromFocusTableButton()) {
            menuAssessmentList.setVisibility(View.GONE);
        }

        // Section children lose the auto and last-assessment entries whatever the settings say, so
        // those two settings flags are read only for tables that are not section children.
        if (bSectionChildren) {
            menuAssessmentLast.setVisibility(View.GONE);
            menuAssessmentAuto.setVisibility(View.GONE);
        } else if (settings != null) {
            if (!settings.isShowAutoCalculateButton())
                menuAssessmentAuto.setVisibility(View.GONE);
            if (!settings.isShowLastAssessmentButton())
                menuAssessmentLast.setVisibility(View.GONE);
        }
    }

    public void setMenuListener(TableMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_add_line:
                if (menuListener != null) {
                    menuListener.addLine();
                }
                break;
            case R.id.menu_assessment_auto:
                if (menuListener != null) {
                    menuListener.assessmentAuto();
                }
                break;
            case R.id.menu_assessment_last:
                if (menuListener != null) {
                    menuListener.assessmentLast();
                }
                break;
            case R.id.menu_assessment_list:
                if (menuListener != null) {
                    menuListener.assessmentList();
                }
                break;
            case R.id.menu_cancel:
                if (menuListener != null) {
                    menuListener.cancel();
                }
                break;
        }
        // This runs after the switch on every click, so the dialog closes even when no listener is
        // set. A cancel tap calls the listener's cancel and then the dialog's own cancel.
        cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base key handling runs first. On back, the dialog is cancelled before the listener
        // hears about it, and false is returned for every key, so no key is reported as consumed.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            if (menuListener != null) {
                menuListener.cancel();
            }
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        // These attributes are applied after super.show(), once the window is displayed.
        // MATCH_PARENT stretches the menu across the screen and 0.5 dims what lies behind it.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.dimAmount = 0.5f;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Callbacks for the menu entries. Each tap calls at most one of them before the dialog is
     * cancelled, and the back key also calls cancel.
     */
    public interface TableMenuListener {
        void addLine();

        void assessmentAuto();

        void assessmentLast();

        void assessmentList();

        void cancel();
    }

}
