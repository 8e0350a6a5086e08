/*
 * Holds one entry of a file share listing: a directory flag, the name, the full path, the
 * extension and the size, each read and written only through its getter and setter.
 */
package com.welrodor.models;

/**
 * One entry of a file share listing.
 */
public class FileProperties {

    private boolean dir;
    /**
     * The string fields start as "" rather than null, so a getter returns an empty string until
     * its setter is called, unless a setter itself is given null.
     */
    private String fileName = "";
    private String fullPathFileName = "";
    private String fileExtention = "";
    private long fileSize;

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFullPathFileName() {
        return fullPathFileName;
    }

    public void setFullPathFileName(String fullPathFileName) {
        this.fullPathFileName = fullPathFileName;
    }

    public String getFileExtention() {
        return fileExtention;
    }

    public void setFileExtention(String fileExtention) {
        this.fileExtention = fileExtention;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

}
