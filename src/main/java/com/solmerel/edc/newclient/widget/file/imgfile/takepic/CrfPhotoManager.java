/*
 * Stores CrfPhotoModel records through a lazily created single instance built on BaseManager's
 * database manager. Saving and path updates match rows by the _filename column; deletion matches
 * by _path or removes every record.
 */
package com.solmerel.edc.newclient.widget.file.imgfile.takepic;

import com.galnevan.library.base.BaseManager;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;

import java.util.List;

public class CrfPhotoManager extends BaseManager {
    private static CrfPhotoManager mManager;

    public static CrfPhotoManager getInstance() {
        if (mManager == null) mManager = new CrfPhotoManager();
        return mManager;
    }

    private CrfPhotoManager() {
        super(CrfPhotoModel.class);
    }

    /**
     * Deleting rows with the same file name first leaves at most one record per name.
     */
    public void savePhoto(CrfPhotoModel pic) {
        WhereBuilder builder = getWhere().equals("_filename", pic.getName());
        getManager().delete(builder);
        getManager().save(pic);
    }

    public List<CrfPhotoModel> getAllPhotos() {
        return getManager().query(getQuery());
    }

    public void deleteByPath(String path) {
        WhereBuilder builder = getWhere().equals("_path", path);
        getManager().delete(builder);
    }

    public void clear() {
        getManager().deleteAll(CrfPhotoModel.class);
    }

    public void updatePath(CrfPhotoModel pic) {
        WhereBuilder builder = getWhere().equals("_filename", pic.getName());
        ColumnsValue value = new ColumnsValue(new String[]{"_path"}, new Object[]{pic.getPath()});
        // Only the _path column of the matching rows changes.
        getManager().update(builder, value, null);
    }
}
