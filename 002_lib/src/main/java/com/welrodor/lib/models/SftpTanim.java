/*
 * Mutable bean describing an SFTP target and the outcome of a transfer to it. It holds an enable
 * flag, host, remote path, credentials, port, a result flag with its date text and a bank
 * identifier. Setters store values without checks.
 */
package com.welrodor.lib.models;

public class SftpTanim
{

    /**
     * Starts false, so a fresh instance is disabled until a caller sets it.
     */
    private boolean sftpEnable = false;
    private String sftphost = "";
    private String sftpPath = "";
    private String sftpusername = "";
    private String sftppass = "";
    /**
     * Starts at 0, which is not a usable port, so it has to be set before the value can serve a
     * connection.
     */
    private int sftpport = 0;
    /**
     * The result flag and its date are separate fields; the date is text and does not change when
     * the flag is set.
     */
    private boolean sftpSonuc = false;
    private String sftpSonucDate = "";
    private String bankaGuid = "";

    public boolean isSftpEnable()
    {
        return sftpEnable;
    }

    public void setSftpEnable(boolean sftpEnable)
    {
        this.sftpEnable = sftpEnable;
    }

    public String getSftphost()
    {
        return sftphost;
    }

    public void setSftphost(String sftphost)
    {
        this.sftphost = sftphost;
    }

    public String getSftpusername()
    {
        return sftpusername;
    }

    public void setSftpusername(String sftpusername)
    {
        this.sftpusername = sftpusername;
    }

    public String getSftppass()
    {
        return sftppass;
    }

    public void setSftppass(String sftppass)
    {
        this.sftppass = sftppass;
    }

    public int getSftpport()
    {
        return sftpport;
    }

    public void setSftpport(int sftpport)
    {
        this.sftpport = sftpport;
    }

    public boolean isSftpSonuc()
    {
        return sftpSonuc;
    }

    public void setSftpSonuc(boolean sftpSonuc)
    {
        this.sftpSonuc = sftpSonuc;
    }

    public String getSftpSonucDate()
    {
        return sftpSonucDate;
    }

    public void setSftpSonucDate(String sftpSonucDate)
    {
        this.sftpSonucDate = sftpSonucDate;
    }

    public String getSftpPath()
    {
        return sftpPath;
    }

    public void setSftpPath(String sftpPath)
    {
        this.sftpPath = sftpPath;
    }

    public String getBankaGuid()
    {
        return bankaGuid;
    }

    public void setBankaGuid(String bankaGuid)
    {
        this.bankaGuid = bankaGuid;
    }

}
