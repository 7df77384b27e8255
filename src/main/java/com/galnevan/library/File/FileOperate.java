/*
 * Static helpers for two file chores: writing a string to a file whose full path is the plain
 * joining of a directory and a name, and emptying a directory once it holds exactly twenty
 * entries. Neither method throws to its caller.
 */
package com.galnevan.library.File;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 说明： 文件操作
 */

public final class FileOperate {

    /**
     * 保存文件
     * @param fileName
     * @param path
     * @param content
     */
    public static final void saveStrToFile(String fileName, String path, String content) {
        FileOutputStream fos = null;
        try {
            // No separator is added between the parts, so path must end with one: "/sdcard/x/"
            // plus "a.txt" gives "/sdcard/x/a.txt". An existing file is overwritten. The bytes
            // come from the platform default charset.
            fos = new FileOutputStream(path + fileName);
            fos.write(content.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 文件数量达到20时全部删除
     * @param source
     */
    public static final void fileNumControl(File source){
        File[] files = source.listFiles();
        // Entries are deleted only at exactly 20. At 21 or more nothing happens. A null array,
        // which listFiles returns for a non-directory or an I/O error, is skipped.
        if (null != files && files.length == 20){
            for (int i = 0;i<20;i++){
                files[i].delete();
            }
        }
    }
}
