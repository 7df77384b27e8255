/*
 * Links form widgets whose visibility or state depends on another field's value. Field and table
 * widgets register through addAttachView and addAttachTable, each keyed by the source field code
 * in its RelatedActionField. Fields that drive others register through addRootField. When a source
 * field changes, onChange or onChangeCheckBox passes the value to every subscriber keyed to that
 * code and sends hide calls down the chain for show actions. onDrawFinish replays each root
 * field's stored value once, so all widgets must be registered before it runs.
 */
package com.solmerel.edc.newclient.related.action;

import android.view.View;

import com.galnevan.library.data.bean.RelatedActionField;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.base.BaseTableWidget;
import com.solmerel.edc.newclient.widget.field.checkboxs.CheckBoxWidget;
import com.solmerel.edc.newclient.widget.field.radio.RadioWidget;

import java.util.ArrayList;

public class ObserverClient implements ActionValueObserver {
    /**
     * Field widgets that carry a RelatedActionField, in registration order; null until the first
     * addView, which is why the notify methods check it.
     */
    private ArrayList<BaseFieldWidget> subscriberWidgets;
    /**
     * Table widgets that carry a RelatedActionField; they are matched on the source code directly
     * and never cascade.
     */
    private ArrayList<BaseTableWidget> subscriberTableWidgets;
    /**
     * Source fields whose current values onDrawFinish replays.
     */
    private ArrayList<BaseFieldWidget> rootFields;

    private ObserverClient() {
    }

    /**
     * Builds a new ObserverClient on every call, so widgets see each other's changes only when
     * they are registered on the same returned instance.
     */
    public synchronized static ObserverClient getInstance() {
        return new ObserverClient();
    }

    private synchronized void addView(BaseFieldWidget baseFieldWidget) {
        if (subscriberWidgets == null) {
            subscriberWidgets = new ArrayList<>();
        }
        subscriberWidgets.add(baseFieldWidget);
    }

    /**
     * Null widgets and fields without a RelatedActionField are skipped, so every stored widget has
     * one; hasSourceCode and the notify methods rely on that.
     */
    public synchronized void addAttachView(BaseFieldWidget baseFieldWidget) {
        if (baseFieldWidget == null || baseFieldWidget.getCrfField().getRelatedActionField() == null)
            return;

        addView(baseFieldWidget);

        RelatedActionField relatedActionField = baseFieldWidget.getCrfField().getRelatedActionField();
        // A show or hide field that has both an action value and a source code starts GONE and
        // stays so until a notification for its source code reaches it.
        if (ActionType.ACTION_Show.equals(relatedActionField.getActionType()) || ActionType.ACTION_Hide.equals(relatedActionField.getActionType()))
            if (!TextUtils.isEmpty(relatedActionField.getActionValue()) && !TextUtils.isEmpty(relatedActionField.getFieldCode()))
                baseFieldWidget.setVisibility(View.GONE);
    }

    /**
     * Mirrors addAttachView for tables, including the initial GONE state for show and hide
     * actions.
     */
    public synchronized void addAttachTable(BaseTableWidget baseTableWidget) {
        if (baseTableWidget == null || baseTableWidget.getTableCrfField().getRelatedActionField() == null)
            return;

        if (subscriberTableWidgets == null) {
            subscriberTableWidgets = new ArrayList<>();
        }
        subscriberTableWidgets.add(baseTableWidget);
        RelatedActionField relatedActionField = baseTableWidget.getTableCrfField().getRelatedActionField();
        if (ActionType.ACTION_Show.equals(relatedActionField.getActionType()) || ActionType.ACTION_Hide.equals(relatedActionField.getActionType()))
            if (!TextUtils.isEmpty(relatedActionField.getActionValue()) && !TextUtils.isEmpty(relatedActionField.getFieldCode()))
                baseTableWidget.setVisibility(View.GONE);
    }

    /**
     * Passes the value to each field widget whose source code equals fileCode. Example: B depends
     * on A with a show action and C depends on B; onChange("A", v) calls B.actionRelatedField(v)
     * and then C.actionRelatedFieldHide(). The cascade stops there, so a widget that depends on C
     * is not reached.
     */
    @Override
    public void onChange(String fileCode, String value) {
        if (subscriberWidgets != null) {
            for (BaseFieldWidget baseFieldWidget1 : subscriberWidgets) {
                if (hasSourceCode(baseFieldWidget1, fileCode)) {
                    baseFieldWidget1.actionRelatedField(value);
                    if (baseFieldWidget1.getCrfField().getRelatedActionField().getActionType().equals(ActionType.ACTION_Show)) {
                        for (BaseFieldWidget baseFieldWidget2 : subscriberWidgets) {
                            if (hasSourceCode(baseFieldWidget2, baseFieldWidget1.getCrfField().getFieldCode())) {
                                baseFieldWidget2.actionRelatedFieldHide();
                            }
                        }
                    }
                }
            }
        }
        if (subscriberTableWidgets != null) {
            for (BaseTableWidget baseTableWidget1 : subscriberTableWidgets) {
                // Tables compare fileCode with their own source code, so a null fileCode matches
                // none.
                if (fileCode != null && fileCode.equals(baseTableWidget1.getTableCrfField().getRelatedActionField().getFieldCode())) {
                    baseTableWidget1.actionRelatedField(value);
                }
            }
        }
    }

    /**
     * Works like onChange but reaches two levels below the changed field. A direct subscriber gets
     * actionRelatedCheckBox(value). For show actions, its checkbox dependents are re-hidden with
     * their own current values and its radio dependents with actionRelatedFieldHide. Widgets of
     * other types at that level are left alone.
     */
    @Override
    public void onChangeCheckBox(String fileCode, String value) {
        if (subscriberWidgets != null) {
            for (BaseFieldWidget baseFieldWidget1 : subscriberWidgets) {
                if (hasSourceCode(baseFieldWidget1, fileCode)) {
                    baseFieldWidget1.actionRelatedCheckBox(value);
                    if (baseFieldWidget1.getCrfField().getRelatedActionField().getActionType().equals(ActionType.ACTION_Show)) {
                        for (BaseFieldWidget baseFieldWidget2 : subscriberWidgets) {
                            if (hasSourceCode(baseFieldWidget2, baseFieldWidget1.getCrfField().getFieldCode())) {
                                if (baseFieldWidget2 instanceof CheckBoxWidget) {
                                    baseFieldWidget2.actionRelatedCheckBoxHide(baseFieldWidget2.getValue());

                                    // A second-level widget with a show action passes the hide on
                                    // to its own dependents, choosing the checkbox or plain hide
                                    // call by widget type.
                                    if (baseFieldWidget2.getCrfField().getRelatedActionField().getActionType().equals(ActionType.ACTION_Show)) {
                                        for (BaseFieldWidget baseFieldWidget3 : subscriberWidgets) {
                                            if (hasSourceCode(baseFieldWidget3, baseFieldWidget2.getCrfField().getFieldCode())) {
                                                if (baseFieldWidget3 instanceof CheckBoxWidget) {
                                                    baseFieldWidget3.actionRelatedCheckBoxHide(baseFieldWidget3.getValue());
                                                } else {
                                                    baseFieldWidget3.actionRelatedFieldHide();
                                                }
                                            }
                                        }
                                    }

                                } else if (baseFieldWidget2 instanceof RadioWidget) {
                                    baseFieldWidget2.actionRelatedFieldHide();

                                    if (baseFieldWidget2.getCrfField().getRelatedActionField().getActionType().equals(ActionType.ACTION_Show)) {
                                        for (BaseFieldWidget baseFieldWidget3 : subscriberWidgets) {
                                            if (hasSourceCode(baseFieldWidget3, baseFieldWidget2.getCrfField().getFieldCode())) {
                                                if (baseFieldWidget3 instanceof CheckBoxWidget) {
                                                    baseFieldWidget3.actionRelatedCheckBoxHide(baseFieldWidget3.getValue());
                                                } else {
                                                    baseFieldWidget3.actionRelatedFieldHide();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (subscriberTableWidgets != null) {
            for (BaseTableWidget baseTableWidget1 : subscriberTableWidgets) {
                if (fileCode != null && fileCode.equals(baseTableWidget1.getTableCrfField().getRelatedActionField().getFieldCode())) {
                    baseTableWidget1.actionRelatedCheckBox(value);
                }
            }
        }
    }


    /**
     * Null widgets are ignored, though the list is still created.
     */
    public synchronized void addRootField(BaseFieldWidget baseFieldWidget) {
        if (rootFields == null) {
            rootFields = new ArrayList<>();
        }
        if (baseFieldWidget != null)
            rootFields.add(baseFieldWidget);
    }

    /**
     * Sends each root field's stored value, or null when it has no FieldItemsEntity, through the
     * checkbox or plain notification path, the same way a user edit would. Root fields are handled
     * in addRootField order.
     */
    public void onDrawFinish() {
        if (rootFields != null) {
            for (BaseFieldWidget baseFieldWidget : rootFields) {
                final String fileCode = baseFieldWidget.getCrfField().getFieldCode();
                final String value = baseFieldWidget.getFieldItemsEntity() == null ? null : baseFieldWidget.getFieldItemsEntity().getValue();
                if (baseFieldWidget instanceof CheckBoxWidget) {
                    onChangeCheckBox(fileCode, value);
                } else {
                    onChange(fileCode, value);
                }
            }
        }
    }

    /**
     * True only when the widget's source code is non-null and equal to fieldCode, so a null
     * fieldCode never matches. The widget must carry a RelatedActionField, which addAttachView
     * ensures.
     */
    private static boolean hasSourceCode(BaseFieldWidget widget, String fieldCode) {
        String sourceCode = widget.getCrfField().getRelatedActionField().getFieldCode();
        return sourceCode != null && sourceCode.equals(fieldCode);
    }
}
