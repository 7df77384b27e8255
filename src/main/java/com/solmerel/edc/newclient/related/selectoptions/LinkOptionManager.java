/*
 * Links form widgets by their field ids. A master dropdown forwards each option change to one
 * dependent combo box, and a base-flag field switches every registered assessment table on or off.
 * Tables that show an auto-calculate button share one callback that copies computed T, N, M, Z and
 * overall values into whichever fields were registered for them. Widgets join through the setters
 * or through setBaseFlag, which routes them by field id; each manager keeps only its own
 * registrations.
 */
package com.solmerel.edc.newclient.related.selectoptions;

import com.galnevan.library.data.bean.AutoAssessment;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.data.bean.TableFieldSettings;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.newclient.related.FieldValueListener;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.base.BaseTableWidget;
import com.solmerel.edc.newclient.widget.field.select.combox.ComBoxWidget;
import com.solmerel.edc.newclient.widget.field.select.dropdown.DropDownWidget;

import java.util.ArrayList;
import java.util.List;

public class LinkOptionManager {

    /**
     * A master or dependent widget is accepted only when its field id matches one of these
     * exactly; any other widget is silently ignored.
     */
    private final String ROOT_FIELD_ID = "Te_type";
    private final String CHILD_FIELD_ID = "Te_name";

    private DropDownWidget masterControl;
    private ComBoxWidget underControl;

    /**
     * Does nothing until a dependent widget is registered, so the master and the dependent may be
     * registered in either order.
     */
    private OptionValueChange optionValueChange = new OptionValueChange() {
        @Override
        public void onChangeOption(CrfField crfField, FieldSelectOption option) {
            if (underControl != null) {
                underControl.onChangeOption(crfField, option);
            }
        }
    };

    private LinkOptionManager() {

    }

    /**
     * The widget must carry a field with a non-null id, because the id is dereferenced before the
     * comparison.
     */
    public void setMasterControl(DropDownWidget widget) {
        if (widget.getCrfField().getFieldId().equals(ROOT_FIELD_ID)) {
            this.masterControl = widget;
            widget.setOnOptionObserver(optionValueChange);
        }
    }

    public void setUnderControl(ComBoxWidget widget) {
        if (widget.getCrfField().getFieldId().equals(CHILD_FIELD_ID)) {
            this.underControl = widget;
        }
    }

    private BaseFieldWidget autoT;
    private BaseFieldWidget autoN;
    private BaseFieldWidget autoM;
    private BaseFieldWidget autoZ;
    private BaseFieldWidget autoResult;

    /**
     * A widget with no field or an empty id is skipped, as is any id not listed here; registering
     * a second widget for the same id replaces the first.
     */
    public void setBaseFlag(BaseFieldWidget fieldWidget) {
        if (fieldWidget.getCrfField() == null)
            return;
        if (TextUtils.isEmpty(fieldWidget.getCrfField().getFieldId()))
            return;
        switch (fieldWidget.getCrfField().getFieldId()) {
            case "Rs_target":
                setAutoT(fieldWidget);
                break;
            case "Rs_tm":
                setAutoZ(fieldWidget);
                break;
            case "Rs_newlesion":
                setAutoM(fieldWidget);
                break;
            case "Rs_baseflag":
                fieldWidget.setFieldValueListener(new FieldValueListener() {
                    @Override
                    public void onValueChange(String value) {
                        // Only the exact string "1" sets the flag; "0", an empty value or any
                        // other text sends false to every table.
                        takeControlEffect("1".equals(value));
                    }

                    @Override
                    public void onTextChange(String value) {
                        takeControlEffect("1".equals(value));
                    }
                });
                break;
            case "Rs_overall":
                setAutoResult(fieldWidget);
                break;
            case "Rs_nontarget":
                setAutoN(fieldWidget);
                break;
        }
    }

    private AutoAssessmentResultCall autoAssessmentResultCall;

    /**
     * Builds the callback once, so every auto-calculating table receives the same one. The
     * callback reads the target fields only when it runs, so fields registered after a table still
     * get values.
     */
    public synchronized void initAutoAssessmentResultCall() {
        if (autoAssessmentResultCall != null) {
            return;
        }
        // Each part goes to its field only when the part is non-empty and that field is
        // registered; otherwise the field keeps its current value.
        autoAssessmentResultCall = autoAssessment -> {
            if (!android.text.TextUtils.isEmpty(autoAssessment.getT())) {
                if (autoT != null) {
                    autoT.setValueNoActiveListener(autoAssessment.getT());
                }
            }
            if (!android.text.TextUtils.isEmpty(autoAssessment.getN())) {
                if (autoN != null) {
                    autoN.setValueNoActiveListener(autoAssessment.getN());
                }
            }
            if (!android.text.TextUtils.isEmpty(autoAssessment.getM())) {
                if (autoM != null) {
                    autoM.setValueNoActiveListener(autoAssessment.getM());
                }
            }
            if (!android.text.TextUtils.isEmpty(autoAssessment.getZ())) {
                if (autoZ != null) {
                    autoZ.setValueNoActiveListener(autoAssessment.getZ());
                }
            }
            if (!android.text.TextUtils.isEmpty(autoAssessment.getResult())) {
                if (autoResult != null) {
                    autoResult.setValueNoActiveListener(autoAssessment.getResult());
                }
            }
        };
    }

    List<BaseTableWidget> tableWidgets;

    /**
     * The auto-calculate check comes first, so a table that has both buttons gets the callback. A
     * table with neither button is not kept. Registering the same table twice adds it twice, and a
     * null anywhere in the settings chain leaves the table unregistered.
     */
    public void setAssessmentTable(BaseTableWidget widget) {
        if (tableWidgets == null) {
            tableWidgets = new ArrayList<>();
        }
        try {
            TableFieldSettings autoSettings = widget.getTableCrfField().getSettings().getTableSettings();
            if (autoSettings.isShowAutoCalculateButton()) {
                tableWidgets.add(widget);
                initAutoAssessmentResultCall();
                widget.setAutoAssessmentResultCall(autoAssessmentResultCall);
            } else if (autoSettings.isShowLastAssessmentButton()) {
                tableWidgets.add(widget);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Does nothing until at least one table has been registered.
     */
    private void takeControlEffect(boolean isBaseFlag) {
        if (tableWidgets == null) {
            return;
        }
        for (BaseTableWidget widget : tableWidgets) {
            widget.effectBaseFlag(isBaseFlag);
        }
    }


    public void setAutoT(BaseFieldWidget autoT) {
        this.autoT = autoT;
    }

    public void setAutoN(BaseFieldWidget autoN) {
        this.autoN = autoN;
    }

    public void setAutoM(BaseFieldWidget autoM) {
        this.autoM = autoM;
    }

    public void setAutoZ(BaseFieldWidget autoZ) {
        this.autoZ = autoZ;
    }

    public void setAutoResult(BaseFieldWidget autoResult) {
        this.autoResult = autoResult;
    }

    /**
     * Every call builds a new manager, so registrations made on one are never seen by another.
     */
    public static synchronized LinkOptionManager getInstance() {
        return new LinkOptionManager();
    }

    /**
     * Called by a table widget with its computed assessment.
     */
    public interface AutoAssessmentResultCall {
        void onAutoResult(AutoAssessment autoAssessment);
    }
}
