/*
 * Callback handed a field's new value as text.
 */
package com.solmerel.edc.newclient.related.automatic.listener;

public interface EditValueListener {
    void onValueEdit(String value);
}
