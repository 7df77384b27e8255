/*
 * Integer event-type codes that TimeLineAdapter matches against each item's event type to pick the
 * row's icon, its label and whether its date is shown.
 */
package com.solmerel.edc.modules.patient.retrospective.fragment;

public class SVOPEventType {

    public static final int HOSPITAL_IN=10;//入院
    public static final int HOSPITAL_OUT=11;//出院
    public static final int OUTPATIENT_DEPARTMENT=12;//门诊
    public static final int CHEMOTHERAPY=20;//化疗
    public static final int RADIOTHERAPY=21;//放疗
    public static final int OPERATION=22;//手术
    public static final int ASSESSMENT=30;//检测
    public static final int FOLLOW_UP=40;//随访
    public static final int DEATH=90;//死亡

}
