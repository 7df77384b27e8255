/*
 * Builds file input widgets: for an image field, create makes a FileImgWidget bound to the field
 * and section, appends it to the parent given at construction and returns it.
 */
package com.solmerel.edc.newclient.draw;

import android.content.Context;
import android.view.ViewGroup;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.solmerel.edc.newclient.related.action.ObserverClient;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.base.iml.IFileWidget;
import com.solmerel.edc.newclient.widget.file.imgfile.FileImgWidget;

/*
* 组装文件控件的控件工厂
* */
public class FactoryFile implements IFileWidget {
    ObserverClient mObserver;
    private Context mContext;
    private ViewGroup mParent;

    public void setListener(ObserverClient mObserver) {
        this.mObserver = mObserver;
    }

    /**
     * Each call returns a new factory whose context and parent stay fixed for its lifetime.
     */
    public static FactoryFile getIns(Context context, ViewGroup parent) {
        return new FactoryFile(context, parent);
    }

    private FactoryFile(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
    }

    /*
     * @return Data is null if BaseFieldWidget is null;
     * */
    @Override
    public BaseFieldWidget create(CrfField field, CrfSection section) {

        // Only the image input type is handled; any other type adds nothing to the parent and
        // returns null, so callers must check the result.
        switch (field.getInputType()) {
            case "image":
                FileImgWidget fileWidget = createFileImg(mContext, field, section);
                mParent.addView(fileWidget);
                return fileWidget;
            default:
                break;
        }
        return null;
    }


    @Override
    public FileImgWidget createFileImg(Context context, CrfField field, CrfSection section) {

        FileImgWidget fileWidget = new FileImgWidget(context);
        fileWidget.setData(field, section);

        return fileWidget;
    }

}
