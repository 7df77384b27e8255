package com.solmerel.edc.newclient.widget.field.YTD;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    /** Returns the wheel item at the given index */
    String getItem(int index);

    /** Returns the count of items */
    int getItemsCount();

    /**
     * @return the maximum length of wheel item.
     * Used to calculate proper text width
     */
    int getMaximumLength();
    
}
