/*
 * String action types compared with RelatedActionField.getActionType(); ObserverClient hides show
 * and hide subscribers when they register.
 */
package com.solmerel.edc.newclient.related.action;

public class ActionType {
    public static final String ACTION_Show = "show";
    public static final String ACTION_Enable = "enable";
    public static final String ACTION_Disable = "disable";
    public static final String ACTION_Hide = "hide";
}
