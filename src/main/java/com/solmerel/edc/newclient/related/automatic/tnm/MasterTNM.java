/*
 * Computes TNM stages for three parallel groups, clinical drop-downs, pathological drop-downs and
 * radio buttons, by sending the current T, N and M values with the diagnosis keys to the server
 * and writing the returned stage into the group's target widget. The keys are ICD, disease, organ
 * and pathology codes; ICD lives in CrfInputActivity's static state while the other three are held
 * in fields here. A change to any key recalculates all three groups and reloads the shared
 * drop-down option lists, whereas a change to one T, N or M input recalculates only its own group.
 * Both server calls are asynchronous and their failures are ignored.
 */
package com.solmerel.edc.newclient.related.automatic.tnm;

import android.text.TextUtils;

import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.data.bean.TNMOptions;
import com.galnevan.library.data.params.TNMParams;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrfWidget;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;
import com.solmerel.edc.newclient.widget.field.radio.RadioWidget;
import com.solmerel.edc.newclient.widget.field.select.combox.ComBoxWidget;
import com.solmerel.edc.newclient.widget.field.select.dropdown.DropDownWidget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 通过 诊断(疾病、器官、病理、TNM) 计算 当前TNM
 *
 * 双向
 */

public class MasterTNM implements ISetTNM,ISetTNMRadio {
    /**
     * Selects which group a calculation reads from and which target gets the result: C and P are
     * the drop-down groups, RADIO the radio group.
     */
    enum CalculateType {
        TYPE_C,
        TYPE_P,
        TYPE_RADIO
    }

    /**
     * Latest key values, written only by the key listeners and setDiseaseCode and read each time
     * request parameters are built; null until first set, which getParamsPrimaryKey treats as
     * absent.
     */
    String diseaseFieldValue;
    String organFieldValue;
    String pathologyCodeValue;

    @Override
    public void setIcdField(DropDownWidget icdWidget) {
        // ICD is stored through CrfInputActivity instead of a field, so it must be set before the
        // recalculations that read it back in getParamsPrimaryKey. The option reload is a separate
        // request, so the recalculations use the current T, N and M values, not the reloaded
        // lists.
        icdWidget.setValueListener(value -> {
            CrfInputActivity.setICD(value);
            onValueCalculate(CalculateType.TYPE_C);
            onValueCalculate(CalculateType.TYPE_P);
            onValueCalculate(CalculateType.TYPE_RADIO);

            getTNMOptions();
        });
    }

    @Override
    public void setIcdField(ComBoxWidget icdWidget) {
        icdWidget.setValueListener(value -> {
            CrfInputActivity.setICD(value);
            onValueCalculate(CalculateType.TYPE_C);
            onValueCalculate(CalculateType.TYPE_P);
            onValueCalculate(CalculateType.TYPE_RADIO);

            getTNMOptions();
        });
    }

    @Override
    public void setDiseaseField(DropDownWidget diseaseWidget) {
        // Recording the value first matters: each recalculation builds its parameters from the
        // fields at call time.
        diseaseWidget.setValueListener(value -> {
            this.diseaseFieldValue = value;
            onValueCalculate(CalculateType.TYPE_C);
            onValueCalculate(CalculateType.TYPE_P);
            onValueCalculate(CalculateType.TYPE_RADIO);

            getTNMOptions();
        });
    }

    @Override
    public void setDiseaseField(ComBoxWidget diseaseWidget) {
        diseaseWidget.setValueListener(value -> {
            this.diseaseFieldValue = value;
            onValueCalculate(CalculateType.TYPE_C);
            onValueCalculate(CalculateType.TYPE_P);
            onValueCalculate(CalculateType.TYPE_RADIO);

            getTNMOptions();
        });
    }

    /**
     * Sets the disease key without a widget, so there is no listener and no stage recalculation;
     * only the option lists are reloaded.
     */
    @Override
    public void setDiseaseCode(String code) {
        this.diseaseFieldValue = code;
        getTNMOptions();
    }

    @Override
    public void setOrganField(DropDownWidget diseaseWidget) {
        diseaseWidget.setValueListener(value -> {
            this.organFieldValue = value;
            onValueCalculate(CalculateType.TYPE_C);
            onValueCalculate(CalculateType.TYPE_P);
            onValueCalculate(CalculateType.TYPE_RADIO);

            getTNMOptions();
        });
    }

    @Override
    public void setOrganField(ComBoxWidget diseaseWidget) {
        diseaseWidget.setValueListener(value -> {
            this.organFieldValue = value;
            onValueCalculate(CalculateType.TYPE_C);
            onValueCalculate(CalculateType.TYPE_P);
            onValueCalculate(CalculateType.TYPE_RADIO);

            getTNMOptions();
        });
    }

    @Override
    public void setMorphologic(DropDownWidget morphologicWidget) {
        morphologicWidget.setValueListener(value -> {
            // The morphology widget feeds the pathology key.
            this.pathologyCodeValue = value;
            onValueCalculate(CalculateType.TYPE_C);
            onValueCalculate(CalculateType.TYPE_P);
            onValueCalculate(CalculateType.TYPE_RADIO);

            getTNMOptions();
        });
    }

    @Override
    public void setMorphologic(ComBoxWidget morphologicWidget) {
        morphologicWidget.setValueListener(value -> {
            this.pathologyCodeValue = value;
            onValueCalculate(CalculateType.TYPE_C);
            onValueCalculate(CalculateType.TYPE_P);
            onValueCalculate(CalculateType.TYPE_RADIO);

            getTNMOptions();
        });
    }

    DropDownWidget dropDownCT;
    DropDownWidget dropDownCN;
    DropDownWidget dropDownCM;
    DropDownWidget dropDownCTNM;

    @Override
    public void setDropDownCT(DropDownWidget dropDownCT) {
        this.dropDownCT = dropDownCT;

        // The emitted value is ignored: the clinical calculation reads all three clinical
        // drop-downs afresh, so a change to any one sends the whole triple.
        dropDownCT.setValueListener(value -> {
            onValueCalculate(CalculateType.TYPE_C);
        });
    }

    @Override
    public void setDropDownCN(DropDownWidget dropDownCN) {
        this.dropDownCN = dropDownCN;

        dropDownCN.setValueListener(value -> {
            onValueCalculate(CalculateType.TYPE_C);
        });
    }

    @Override
    public void setDropDownCM(DropDownWidget dropDownCM) {
        this.dropDownCM = dropDownCM;

        dropDownCM.setValueListener(value -> {
            onValueCalculate(CalculateType.TYPE_C);
        });
    }

    @Override
    public void setDropDownCTNM(DropDownWidget dropDownCTNM) {
        // Target only: no listener is attached, so editing the stage by hand triggers nothing, and
        // the next successful calculation overwrites it.
        this.dropDownCTNM = dropDownCTNM;
    }

    DropDownWidget dropDownPT;
    DropDownWidget dropDownPN;
    DropDownWidget dropDownPM;
    DropDownWidget dropDownPTNM;
    @Override
    public void setDropDownPT(DropDownWidget dropDownPT) {
        this.dropDownPT = dropDownPT;

        // Pathological inputs recalculate only the pathological group.
        dropDownPT.setValueListener(value -> {
            onValueCalculate(CalculateType.TYPE_P);
        });
    }

    @Override
    public void setDropDownPN(DropDownWidget dropDownPN) {
        this.dropDownPN = dropDownPN;

        dropDownPN.setValueListener(value -> {
            onValueCalculate(CalculateType.TYPE_P);
        });
    }

    @Override
    public void setDropDownPM(DropDownWidget dropDownPM) {
        this.dropDownPM = dropDownPM;

        dropDownPM.setValueListener(value -> {
            onValueCalculate(CalculateType.TYPE_P);
        });
    }

    @Override
    public void setDropDownPTNM(DropDownWidget dropDownPTNM) {
        this.dropDownPTNM = dropDownPTNM;
    }

    /**
     * 临床分期和病理分期 计算
     */
    private void onValueCalculate(CalculateType type) {
        // A group is calculated only when all four of its widgets are bound, target included, so a
        // partly bound group never sends a request.
        switch (type) {
            case TYPE_C:
                if (dropDownCT == null || dropDownCN == null || dropDownCM == null || dropDownCTNM == null) {
                    return;
                }
                onValueCalculate(CalculateType.TYPE_C, dropDownCT.getValue(), dropDownCN.getValue(), dropDownCM.getValue());
                break;
            case TYPE_P:
                if (dropDownPT == null || dropDownPN == null || dropDownPM == null || dropDownPTNM == null) {
                    return;
                }
                onValueCalculate(CalculateType.TYPE_P, dropDownPT.getValue(), dropDownPN.getValue(), dropDownPM.getValue());
                break;
            case TYPE_RADIO:
                if (radioT == null || radioN == null || radioM == null || radioTNM == null) {
                    return;
                }
                onValueCalculate(CalculateType.TYPE_RADIO, radioT.getValue(), radioN.getValue(), radioM.getValue());
                break;
            default:
                return;
        }
    }

    private void onValueCalculate(final CalculateType type, String T, String N, String M) {
        // All three values must be present; if any is empty no request is made and the target
        // keeps its value.
        if (TextUtils.isEmpty(T) || TextUtils.isEmpty(N) || TextUtils.isEmpty(M)) {
            return;
        }
        // Unlike getTNMOptions, no key check is made here, so the request can go out with only T,
        // N and M set.
        TNMParams params = getParamsPrimaryKey();
        params.setT(T);
        params.setN(N);
        params.setM(M);
        // Each call sends its own request and no sequence is tracked, so with several in flight
        // the last response to arrive sets the target.
        TaskCrfWidget.getInstance().calculateTNM(params, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                // Only a call result of 1 with a non-empty message counts as success; the message
                // text itself is the stage written to the target.
                if (response.getCallResult() != 1) {
                    return;
                }
                if (TextUtils.isEmpty(response.getResultMessage())) {
                    return;
                }
                // type is captured per request, and the target field is read again when the
                // response arrives, hence the null checks.
                switch (type) {
                    case TYPE_C:
                        if (dropDownCTNM != null) {
                            dropDownCTNM.setValueFromCalculate(response.getResultMessage());
                        }
                        break;
                    case TYPE_P:
                        if (dropDownPTNM != null) {
                            dropDownPTNM.setValueFromCalculate(response.getResultMessage());
                        }
                        break;
                    case TYPE_RADIO:
                        if (radioTNM != null) {
                            radioTNM.setValueFromCalculate(response.getResultMessage());
                        }
                        break;
                    default:
                        break;
                }
            }

            // Failures are dropped, leaving the target unchanged.
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 检测是否为空，为空不进行下面请求
     */
    private boolean isPrimaryKeyEmtpy() {
        // True only when ICD, disease and pathology are all empty. The organ value is sent with
        // the keys but is not checked here.
        if (!TextUtils.isEmpty(CrfInputActivity.getICD()) ||
                !TextUtils.isEmpty(diseaseFieldValue) ||
                !TextUtils.isEmpty(pathologyCodeValue)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh parameter object on each call; only non-empty keys are set, so empty ones are
     * left unset, not sent as empty strings.
     */
    private TNMParams getParamsPrimaryKey() {
        TNMParams params = new TNMParams();
        if (!TextUtils.isEmpty(CrfInputActivity.getICD())) {
            params.setICDCode(CrfInputActivity.getICD());
        }
        if (!TextUtils.isEmpty(diseaseFieldValue)) {
            params.setDiseaseCode(diseaseFieldValue);
        }
        if (!TextUtils.isEmpty(pathologyCodeValue)) {
            params.setPathologyCode(pathologyCodeValue);
        }
        if (!TextUtils.isEmpty(organFieldValue)) {
            params.setOrganCode(organFieldValue);
        }
        return params;
    }

    /**
     * 网络请求使用统一TNM选项
     */
    private void getTNMOptions() {
        // With no key, the current option lists stay as they are.
        if (isPrimaryKeyEmtpy()) {
            return;
        }

        TNMParams params = getParamsPrimaryKey();
        TaskCrfWidget.getInstance().getOptionsTNM(params, new MCallBack<TNMOptions>() {
            @Override
            public void onResponse(TNMOptions response, int id) {
                resetFieldSelectOptions(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 重新设置所有TNM字段选项
     *
     * @param options 选项实例
     */
    private void resetFieldSelectOptions(TNMOptions options) {
        // A null response leaves every option list unchanged.
        if (options == null) {
            return;
        }
        // The T list is shared by the clinical and pathological T drop-downs; a null list leaves
        // both as they are, while an empty list is still passed on. Radio widgets never receive
        // options from here.
        List<FieldSelectOption> tOpt = convertStringToOptions(options.getT());
        if (tOpt != null) {
            setFieldSelectionOptions(dropDownCT, tOpt);
            setFieldSelectionOptions(dropDownPT, tOpt);
        }
        List<FieldSelectOption> nOpt = convertStringToOptions(options.getN());
        if (nOpt != null) {
            setFieldSelectionOptions(dropDownCN, nOpt);
            setFieldSelectionOptions(dropDownPN, nOpt);
        }
        List<FieldSelectOption> mOpt = convertStringToOptions(options.getM());
        if (mOpt != null) {
            setFieldSelectionOptions(dropDownCM, mOpt);
            setFieldSelectionOptions(dropDownPM, mOpt);
        }
        // The period list becomes the options of both combined stage targets.
        List<FieldSelectOption> tnmOpt = convertStringToOptions(options.getPeriod());
        if (tnmOpt != null) {
            setFieldSelectionOptions(dropDownCTNM, tnmOpt);
            setFieldSelectionOptions(dropDownPTNM, tnmOpt);
        }
    }

    /**
     * Null-safe because a group may be only partly bound.
     */
    private void setFieldSelectionOptions(DropDownWidget field, List<FieldSelectOption> options) {
        if (field != null) {
            field.setFieldSelectOptions(options);
        }
    }

    /**
     * 将List<String> 转换成 List<FieldSelectOption>
     */
    private List<FieldSelectOption> convertStringToOptions(List<String> optionsList) {
        if (optionsList == null) {
            return null;
        }
        // Each string serves as both the stored value and the displayed name.
        List<FieldSelectOption> options = new ArrayList<>();
        for (String value : optionsList) {
            FieldSelectOption option = new FieldSelectOption();
            option.setItemValue(value);
            option.setItemName(value);
            options.add(option);
        }
        return options;
    }

    RadioWidget radioT;
    RadioWidget radioN;
    RadioWidget radioM;
    RadioWidget radioTNM;

    @Override
    public void setRadioT(RadioWidget radioT) {
        this.radioT = radioT;
        // Radio inputs recalculate only the radio group; the emitted value is ignored because all
        // three radios are read afresh.
        radioT.setValueListener(value -> {
            onValueCalculate(CalculateType.TYPE_RADIO);
        });
    }

    @Override
    public void setRadioN(RadioWidget radio) {
        this.radioN = radio;
        radio.setValueListener(value -> {
            onValueCalculate(CalculateType.TYPE_RADIO);
        });
    }

    @Override
    public void setRadioM(RadioWidget radio) {
        this.radioM = radio;
        radio.setValueListener(value -> {
            onValueCalculate(CalculateType.TYPE_RADIO);
        });
    }

    @Override
    public void setRadioTNM(RadioWidget radioTNM) {
        // Radio target, written only by successful radio calculations.
        this.radioTNM = radioTNM;
    }
}
