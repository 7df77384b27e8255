/*
 * An item that reports its view type by calling back into a TypeFactory.
 */
package com.solmerel.edc.modulephoto.detail.recyclerview;

/**
 * 把日期分组和照片的列表分开处理
 */
public interface Visitable {

    int type(TypeFactory typeFactory);

}
