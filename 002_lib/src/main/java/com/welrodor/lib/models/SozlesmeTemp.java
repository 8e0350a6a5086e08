/*
 * Mutable bean for a contract template. It holds identity, an enabled flag, stored, original and
 * uploaded file names, two descriptions, version text, the users who saved and updated it, an
 * integer type code and an ordered list of SozlemeImzaci entries. Every getter and setter passes
 * values straight through with no checks or copies.
 */
package com.welrodor.lib.models;

import java.util.LinkedList;

public class SozlesmeTemp
{

    private String guid = "";
    private boolean enabled = false;
    private String fileName = "";
    private String fileDesc = "";
    private String orgFileName = "";
    /**
     * Starts as an empty LinkedList, so a fresh instance never returns null here, and entries keep
     * their insertion order.
     */
    private LinkedList<SozlemeImzaci> imzaci = new LinkedList<>();
    /**
     * Defaults to 140 when never set.
     */
    private int imzatipi = 140;
    private String saveUser = "";
    private String updateUser = "";
    /**
     * The version is held as text and defaults to 1.0.
     */
    private String version = "1.0";
    /**
     * uploaded and uploadFileName are independent; setting one leaves the other as it was.
     */
    private boolean uploaded = false;
    private String uploadFileName = "";
    private String descFirst = "";
    private String descSecond = "";

    public String getGuid()
    {
        return guid;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileDesc()
    {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc)
    {
        this.fileDesc = fileDesc;
    }

    public String getOrgFileName()
    {
        return orgFileName;
    }

    public void setOrgFileName(String orgFileName)
    {
        this.orgFileName = orgFileName;
    }

    /**
     * Returns the held list itself, so adding to or removing from the result changes this
     * template.
     */
    public LinkedList<SozlemeImzaci> getImzaci()
    {
        return imzaci;
    }

    /**
     * Stores the given reference directly, so later changes to the caller's list show here; null
     * is accepted.
     */
    public void setImzaci(LinkedList<SozlemeImzaci> imzaci)
    {
        this.imzaci = imzaci;
    }

    public int getImzatipi()
    {
        return imzatipi;
    }

    public void setImzatipi(int imzatipi)
    {
        this.imzatipi = imzatipi;
    }

    public String getSaveUser()
    {
        return saveUser;
    }

    public void setSaveUser(String saveUser)
    {
        this.saveUser = saveUser;
    }

    public String getUpdateUser()
    {
        return updateUser;
    }

    public void setUpdateUser(String updateUser)
    {
        this.updateUser = updateUser;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public boolean isUploaded()
    {
        return uploaded;
    }

    public void setUploaded(boolean uploaded)
    {
        this.uploaded = uploaded;
    }

    public String getUploadFileName()
    {
        return uploadFileName;
    }

    public void setUploadFileName(String uploadFileName)
    {
        this.uploadFileName = uploadFileName;
    }

    public String getDescFirst()
    {
        return descFirst;
    }

    public void setDescFirst(String descFirst)
    {
        this.descFirst = descFirst;
    }

    public String getDescSecond()
    {
        return descSecond;
    }

    public void setDescSecond(String descSecond)
    {
        this.descSecond = descSecond;
    }

}
