/*
 * Serializable holder for an attached file's numeric id, file name and URL. The setters store
 * values as given, with no checks, and toString lists all three for logging.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;

public class AttachedFile implements Serializable {
    private int Id;
    private String FileName;
    private String FileUrl;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    @Override
    public String toString() {
        return "AttachedFile{" +
                "Id=" + Id +
                ", FileName='" + FileName + '\'' +
                ", FileUrl='" + FileUrl + '\'' +
                '}';
    }
}
