// Stand-in for the swipe-menu list library's SwipeMenuCreator (no registry serves the library);
// written from this app's callers.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of one adapter view type. SwipeMenuListView calls it once per view type, with
 * menu.getViewType() set to adapter.getItemViewType(position).
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
