/*
 * Row of the expandable category list: either a header with a MenuExpandTitle or an item with a
 * Category. The other field stays null.
 */
package com.solmerel.edc.modulephoto.detail.popuptype.common;

public class MenuExpandType extends ExpandableRecyclerAdapter.ListItem {
    public MenuExpandTitle title;
    public Category item;

    public MenuExpandType(MenuExpandTitle title) {
        // header view type
        super(1000);
        this.title = title;
    }

    public MenuExpandType(Category item) {
        super(CommentExpandAdapter.TYPE_ITEM);
        this.item = item;
    }
}
