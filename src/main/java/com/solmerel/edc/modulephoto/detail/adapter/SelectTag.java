package com.solmerel.edc.modulephoto.detail.adapter;

/**
 * Shared selection state for the photo list: whether checkboxes are shown and how many are ticked,
 * with every count change pushed to the listener.
 */
public class SelectTag {
    /**
     * 是否显示选择标签
     */
    public boolean showTag = false;

    public int selectCount;

    SelectListener mSelectListener;

    /**
     * The listener must not be null, since both count methods call it.
     */
    public SelectTag(SelectListener listener){
        mSelectListener = listener;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public void countInCrease(){
        int i = ++selectCount;
        mSelectListener.onChange(i);
    }

    public void countDecrease(){
        int i = --selectCount;
        mSelectListener.onChange(i);
    }

    public interface SelectListener{
        void onChange(int count);
    }

}
