/*
 * Inflates a key/value layout into this LinearLayout and keeps its two text views. When built from
 * XML, they are filled from the first two entries of the table_item_text_value styleable; later
 * they are filled through setItemText and setItemValue.
 */
package com.solmerel.edc.newclient.widget.table.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;

public class TableItemView extends LinearLayout {

    /**
     * Kept because init and initStyle inflate the layout and read attributes through it; each
     * constructor sets it before calling init.
     */
    private Context context;
    private TextView itemText;
    private TextView itemValue;

    public TableItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        initStyle(attrs);
    }

    public TableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        initStyle(attrs);
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.item_table_text_value, this, true);
        itemText = findViewById(R.id.item_key);
        itemValue = findViewById(R.id.item_value);
    }

    private void initStyle(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.table_item_text_value);
        if (typedArray == null) {
            return;
        }
        // Indices 0 and 1 follow the attribute order of the styleable; a missing attribute gives
        // null and leaves the layout's own text in place.
        String text = typedArray.getString(0);
        String value = typedArray.getString(1);
        if (text != null) {
            itemText.setText(text);
        }
        if (value != null) {
            itemValue.setText(value);
        }
        typedArray.recycle();
    }

    public void setItemText(String text) {
        itemText.setText(text);
    }

    /**
     * An empty or null value is ignored, so the previous text and color stay; otherwise the value
     * is shown in black.
     */
    public void setItemValue(String value) {
        if (com.galnevan.library.utils.TextUtils.isEmpty(value)) {
            return;
        }
        itemValue.setText(value);
        itemValue.setTextColor(getResources().getColor(android.R.color.black));
    }
}
