/*
 * Two-way contract: a field accepts computed values and reports its own changes.
 */
package com.solmerel.edc.newclient.related.automatic.listener;

/**
 * Observer 可以接收值
 */
public interface ValueObserver {
    void setValueFromCalculate(String value);

    void setValueListener(EditValueListener valueListener);
}
