/*
 * Reports a source field code and its new value, with a separate checkbox variant.
 */
package com.solmerel.edc.newclient.related.action;

public interface ActionValueObserver {
    public void onChange(String fileCode, String value);

    public void onChangeCheckBox(String fileCode, String value);
}
