/*
 * Callback contract for a field that reports a changed value and changed text.
 */
package com.solmerel.edc.newclient.related;

public interface FieldValueListener {
    void onValueChange(String value);

    void onTextChange(String text);
}
