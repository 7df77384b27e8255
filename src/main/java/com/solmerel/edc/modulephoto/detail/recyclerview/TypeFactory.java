/*
 * Double-dispatch contract: each item kind asks for its layout id, and that id later selects the
 * holder.
 */
package com.solmerel.edc.modulephoto.detail.recyclerview;

import android.view.View;

import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;

public interface TypeFactory {

    int type(PhotoList photoList);

    int type(Category category);

    BetterViewHolder onCreateViewHolder(View view, int viewType);

}
