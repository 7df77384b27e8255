/*
 * Callback for a tapped list item, receiving the tapped view and its position.
 */
package com.galnevan.library.recyclerview.interfaces;

import android.view.View;

/**
 * 列表项点击，position 为内部适配器中的位置（不含头部）
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
