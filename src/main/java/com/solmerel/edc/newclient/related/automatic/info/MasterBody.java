/*
 * Keeps the BMI and body-surface-area fields in step with the height and weight fields. Each input
 * widget gets a listener that, once the other input is also bound, passes its fresh value plus the
 * other widget's current value to onValueCalculate. The output widgets are optional and checked
 * only when a calculation runs, so all four may be bound in any order.
 */
package com.solmerel.edc.newclient.related.automatic.info;

import com.solmerel.edc.newclient.related.automatic.ISetBody;
import com.solmerel.edc.newclient.widget.field.EditWidget;

/**
 * 通过 身高和体重 计算 其他字段的值
 *
 * 当前只对 身高和体重 进行关联
 */

public class MasterBody implements ISetBody {
    private EditWidget heightWidget;
    private EditWidget weightWidget;

    @Override
    public void setHeightWidget(EditWidget heightWidget) {
        this.heightWidget = heightWidget;
        heightWidget.setValueListener(value -> {
            if (weightWidget != null) {
                onValueCalculate(value, weightWidget.getValue());
            }
        });
    }

    @Override
    public void setWeightWidget(EditWidget weightWidget) {
        this.weightWidget = weightWidget;
        weightWidget.setValueListener(value -> {
            if (heightWidget != null) {
                onValueCalculate(heightWidget.getValue(), value);
            }
        });
    }

    private EditWidget bmiWidget;
    private EditWidget areaWidget;
    @Override
    public void setBmiControlled(EditWidget bmiWidget) {
        this.bmiWidget = bmiWidget;
    }

    @Override
    public void setAreaControlled(EditWidget areaWidget) {
        this.areaWidget = areaWidget;
    }

    private void onValueCalculate(String height, String weight) {
        // 计算BMI
        if (bmiWidget != null) {
            String value = InfoTools.calculateBodyBMI(height, weight);
            // A null result, from empty, zero or non-numeric input, leaves the previous value in
            // place instead of clearing it.
            if (value != null) {
                bmiWidget.setValueFromCalculate(value);
            }
        }
        // 计算体表面积
        if (areaWidget != null) {
            String value = InfoTools.calculateBodySurfaceArea(height, weight);
            if (value != null) {
                areaWidget.setValueFromCalculate(value);
            }
        }
    }
}
