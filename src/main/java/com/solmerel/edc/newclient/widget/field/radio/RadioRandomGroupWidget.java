/*
 * Shows a radio list of arms whose buttons start disabled, and lets the user request randomization
 * for the current patient. setData registers the widget on the EventBus and then either restores a
 * stored arm and locks the widget, or applies a default. A click on the randomize text only posts
 * DoSaveCrfEvent. When a SaveCrfSuccessEvent arrives, onRandomSet asks the server for an arm, and
 * randomSuccess checks it, locks the widget and posts DoRefreshCrfEvent. OnViewDestroyEvent ends
 * the subscription.
 */
package com.solmerel.edc.newclient.widget.field.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.data.bean.PatientArmInfo;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.DisplayUtil;
import com.galnevan.library.utils.GsonUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.result.ResultDataArmInfo;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.http.taskiml.TaskPatient;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sydelio.crabyter.view.dialog.WaitDialog;

public class RadioRandomGroupWidget extends BaseFieldWidget {

    private RadioGroup radioGroup;
    /**
     * Text that starts randomization. It is disabled and grayed while the CRF is locked, and
     * relabeled and disabled after a successful grouping.
     */
    private TextView randomGroup;

    /**
     * Buttons in option order. setValue and setEnabled walk this list rather than the RadioGroup
     * children, so the divider views are skipped.
     */
    private List<RadioCustom> radioButtonList = new ArrayList<>();

    public RadioRandomGroupWidget(Context context) {
        super(context);
    }

    public RadioRandomGroupWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_widget_radio_random_group, this, true);
        bTitleView = findViewById(R.id.widget_title_tv);
        bQueryImg = findViewById(R.id.widget_query_img);
        radioGroup = findViewById(R.id.radioGroup);
        randomGroup = findViewById(R.id.random_group);
        // CrfInfo.getNotLocked decides only whether the randomize text can be tapped;
        // addRadioButton disables the option buttons regardless.
        boolean enabled = CrfInfo.getNotLocked();
        randomGroup.setEnabled(enabled);
        if (!enabled) {
            randomGroup.setTextColor(getResources().getColor(R.color.text_gray));
        }
        // Randomization does not start here; it begins only when a SaveCrfSuccessEvent reaches
        // onReceiveSaveSuccess.
        randomGroup.setOnClickListener(v -> EventBus.getDefault().post(new DoSaveCrfEvent()));
    }

    public void setFieldSelectOptions(List<FieldSelectOption> selectOptions) {
        // Ids start at 1 and a divider goes only between neighbours, so three options give ids 1,
        // 2, 3 and two lines. This must run before setData so that setValue finds buttons.
        for (int i = 0; i < selectOptions.size(); i++) {
            FieldSelectOption fieldSelectOption = selectOptions.get(i);
            int j = i + 1;
            addRadioButton(fieldSelectOption, j);
            if (i != selectOptions.size() - 1) {
                addLine();
            }
        }
        this.selectOptions = selectOptions;
    }

    private void addRadioButton(FieldSelectOption option, int id) {
        RadioCustom radioButton = new RadioCustom(bContext, option);
        radioButton.setId(id);
        // An arm is never picked by hand; a button is checked only through setValue, from the
        // stored value, the default or the server result.
        radioButton.setEnabled(false);
        radioGroup.addView(radioButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        radioButtonList.add(radioButton);
    }

    private void addLine() {
        View view = new View(bContext);
        view.setBackgroundColor(getResources().getColor(R.color.c_line));
        int padding = DisplayUtil.dip2px(bContext, 15);
        view.setPadding(padding, 0, padding, 0);
        radioGroup.addView(view, LayoutParams.MATCH_PARENT, 1);
    }

    List<FieldSelectOption> selectOptions;

    @Override
    public void setData(CrfField crfField, CrfSection section) {
        super.setData(crfField, section);
        // Subscribes to SaveCrfSuccessEvent and OnViewDestroyEvent until OnViewDestroyEvent
        // unregisters the widget.
        EventBus.getDefault().register(this);
        if (getFieldItemsEntity().getText() == null) {
            super.setFieldItemsText("");
        }
        if (getFieldItemsEntity().getValue() == null) {
            super.setFieldItemsValue("");
        }

        // An empty stored value means no arm yet, so only a default is checked and the randomize
        // control stays. A stored value means randomization already happened, so the arm is
        // checked, the buttons are disabled, and the randomize text and its divider are hidden.
        String value = getValue();
        if (TextUtils.isEmpty(value)) {
            String defaultValue = mCrfField.getSettings().getDefaultValue();
            if (!TextUtils.isEmpty(defaultValue)) {
                setValue(defaultValue);
            }
        } else {
            // 已经随机化
            setValue(value);
            setEnabled(false);
            randomGroup.setVisibility(GONE);
            findViewById(R.id.line_random).setVisibility(GONE);
        }
    }

    @Override
    public void setValue(String value) {
        // Unchecks every button, then checks the one whose option value equals value. The base
        // value is written only on a match, so an unknown code leaves every button unchecked and
        // the stored value unchanged.
        for (int i = 0; i < radioButtonList.size(); i++) {
            RadioCustom widget = radioButtonList.get(i);
            widget.setChecked(false);
            if (TextUtils.isEmpty(widget.getValue())) {
                continue;
            }
            if (widget.getValue().equals(value)) {
                super.setValue(value);
                widget.setChecked(true);
            }
            radioButtonList.set(i, widget);
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        // Passes the state to every option button as well as to the widget itself.
        super.setEnabled(enable);
        if (radioButtonList != null) {
            for (RadioCustom customRadio : radioButtonList) {
                customRadio.setEnabled(enable);
            }
        }
    }

    /*随机分组*/

    /**
     * 在随机分组前先保存表单数据之后再随机化
     */
    private void doSaveBeforeRandom() {
        final WaitDialog dialog = new WaitDialog(bContext, getResources().getString(R.string.tip_grouping));
        dialog.show();
        final List<CrfSection> sections = new ArrayList<>();
        sections.add(mCrfSection);
        String sectionStr = GsonUtil.getGson().toJson(mCrfSection);
        TaskCrf.getInstance().saveCrfData(sectionStr, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if (response.getErrorMessage() != null && response.getErrorMessage().contains("权限")) {
                    ToastUtil.show(response.getErrorMessage());
                    return;
                }
                onRandomSet(dialog);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onRandomSet(dialog);
            }
        });
    }

    public static class SaveCrfSuccessEvent {

    }

    @Subscribe
    public void onReceiveSaveSuccess(SaveCrfSuccessEvent event) {
        // A fresh wait dialog is shown for each save event and handed to onRandomSet, which
        // cancels it in both server callbacks.
        final WaitDialog dialog = new WaitDialog(bContext, getResources().getString(R.string.tip_grouping));
        dialog.show();
        onRandomSet(dialog);
    }

    public static class OnViewDestroyEvent {

    }

    @Subscribe
    public void onViewDestroy(OnViewDestroyEvent event) {
        EventBus.getDefault().unregister(this);
    }

    public static class DoSaveCrfEvent {
    }

    private void onRandomSet(final WaitDialog dialog) {
        // The request carries the current study id, the CRF id as a string and, when
        // RefreshManager has a current patient, that patient's id.
        PatientArmInfo patientArmInfo = new PatientArmInfo();
        patientArmInfo.setStudyId(RunDataIns.INS.getIns().getStudyId());
        StudyPatient patient = RefreshManager.getIns().getPatient();
        if (patient != null) {
            patientArmInfo.setStudyPatientId(patient.getId());
        }
        patientArmInfo.setCrfId(mCrfSection.getCrfId() + "");
        TaskPatient.getInstance().randomGroup(patientArmInfo, new MCallBack<ResultDataArmInfo>() {
            @Override
            public void onResponse(ResultDataArmInfo response, int id) {
                // A null response, or callResult 1 without data, shows the grouping-failure toast.
                // callResult 1 with data writes the arm name as field text and applies the arm
                // code. Any other callResult shows the server's error message.
                dialog.cancel();
                if (response == null) {
                    ToastUtil.show(R.string.tip_grouping_fail);
                } else if (response.getCallResult() == 1) {
                    PatientArmInfo patientArmInfo = response.getResultData();
                    if (patientArmInfo != null) {
                        //更新crf对应组名值
                        setFieldItemsText(patientArmInfo.getArmName());
                        //设置随机化成功的方法
                        randomSuccess(patientArmInfo.getArmCode());
                    } else {
                        ToastUtil.show(R.string.tip_grouping_fail);
                    }
                } else {
                    ToastUtil.show(response.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
                // A failed call ends the same way as an empty response.
                ToastUtil.show(R.string.tip_grouping_fail);
            }
        });
    }

    private void randomSuccess(String armCode) {
        // setValue checks the button whose option value equals the arm code. The widget is then
        // locked, the randomize text relabeled, the code shared through RefreshManager, and
        // DoRefreshCrfEvent posted.
        setValue(armCode);
        setEnabled(false);
        randomGroup.setText(R.string.tip_random_grouped);
        randomGroup.setTextColor(getResources().getColor(R.color.text_gray));
        randomGroup.setEnabled(false);
        RefreshManager.getIns().setArmCode(armCode);
        EventBus.getDefault().post(new DoRefreshCrfEvent());
    }

    public static class DoRefreshCrfEvent {
    }

}
