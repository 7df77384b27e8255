package com.solmerel.edc.modulephoto.detail.recyclerview;

import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;

import java.util.List;

/**
 * The photo grid of one category, shown below that category's title row.
 */
public class PhotoList implements Visitable {

    public List<DataSourcePhotoBean> products;

    public PhotoList(List<DataSourcePhotoBean> products) {
        this.products = products;
    }

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
