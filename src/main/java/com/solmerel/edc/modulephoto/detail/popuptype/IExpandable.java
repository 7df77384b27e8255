package com.solmerel.edc.modulephoto.detail.popuptype;

import java.util.List;

/**
 * Interface for an expandable item
 */
public interface IExpandable<T> {

    /**
     * @return whether this item is expanded or collapsed
     */
    boolean isExpanded();

    /**
     * Set whether this multi item is expanded or collapsed
     *
     * @param expanded whether the item is expanded.
     */
    void setExpanded(boolean expanded);

    /**
     * @return if you need expand function, return non-{@code null} list of multi type item.
     * else return {@code null}
     */
    List<T> getSubItems();

    /**
     * @return return the level of item
     */
    int getLevel();
}
