/*
 * Saves and reloads the photo category list as JSON in a "photo_category" preference store, keyed
 * by study, and builds a default list from a string array resource. saveCategory and getCategory
 * derive the same key from the current study id. A list saved under one study is therefore read
 * back only while that study is current.
 */
package com.solmerel.edc.modulephoto.detail.popuptype;

import android.text.TextUtils;

import com.galnevan.library.base.App;
import com.galnevan.library.base.SharedBase;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SharedCategory extends SharedBase {

    public SharedCategory() {
        super("photo_category");
    }

    public void saveCategory(List<Category> categoryList) {
        int studyId = RunDataIns.INS.getIns().getStudyId();
        String json = GsonUtil.getGson().toJson(categoryList);
        // The key is "category_" plus the study id, so study 42 gives "category_42".
        StringBuffer key = new StringBuffer("category_").append(studyId);
        putString(key.toString(), json);
    }

    public ArrayList<Category> getCategory() {
        int studyId = RunDataIns.INS.getIns().getStudyId();
        StringBuffer key = new StringBuffer("category_").append(studyId);
        String jsonCategory = getString(key.toString());
        // When nothing is stored for this study, the method returns null, so callers must handle
        // null.
        if (TextUtils.isEmpty(jsonCategory)) {
            return null;
        }
        try {
            ArrayList<Category> categories = GsonUtil.getGson().fromJson(jsonCategory,
                    new TypeToken<ArrayList<Category>>() {
                    }.getType());
            // An empty decoded list also ends in null, just like missing or unparsable data, so
            // callers cannot tell these cases apart.
            if (categories != null && !categories.isEmpty()) {
                return categories;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static ArrayList<Category> getInnerList() {
        String[] arrayCategoryItem = App.getApp().getResources().getStringArray(R.array.category_list);
        ArrayList<Category> innerList = new ArrayList<>(arrayCategoryItem.length);
        // Each string gets category 1 and its array index as its value, so three strings yield
        // values 0, 1 and 2.
        for (int i = 0; i < arrayCategoryItem.length; i++) {
            Category category = new Category();
            category.setCategory(1);
            category.setSubCategoryName(arrayCategoryItem[i]);
            category.setSubCategoryVal(i);
            innerList.add(category);
        }
        return innerList;
    }

}
