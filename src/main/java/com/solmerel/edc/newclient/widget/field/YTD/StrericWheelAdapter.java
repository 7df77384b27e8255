/*
 * Serves a wheel its labels from a list of strings. Any index outside the list gives null, a null
 * list counts as empty, and the maximum item length is always reported as 5.
 */
package com.solmerel.edc.newclient.widget.field.YTD;

import java.util.List;

public class StrericWheelAdapter implements WheelAdapter {

    private List<String> strContents;

    public StrericWheelAdapter(List<String> strContents) {
        this.strContents = strContents;
    }

    public List<String> getStrContents() {
        return strContents;
    }

    public void setStrContents(List<String> strContents) {
        this.strContents = strContents;
    }

    @Override
    public String getItem(int index) {
        // The bounds check goes through getItemsCount, so a null list returns null here and does
        // not throw.
        if (index >= 0 && index < getItemsCount()) {
            return strContents.get(index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {

        return strContents == null ? 0 : strContents.size();
    }

    @Override
    public int getMaximumLength() {

        return 5;
    }
}
