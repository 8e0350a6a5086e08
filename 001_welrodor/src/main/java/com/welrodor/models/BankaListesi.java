/*
 * Holds one bank-account record as a mutable bean: account strings (guid, kayitadi, dovizcinsi,
 * hesapno, bankaadi), a hesapiban flag, and a group of SFTP connection settings. Each field is
 * reached only through its own getter and setter pair, and no setter checks its input, so callers
 * read back exactly what was last stored.
 */
package com.welrodor.models;

public class BankaListesi {
    private String guid;
    private String kayitadi;
    private String dovizcinsi;
    private String hesapno;
    private String bankaadi;
    private boolean hesapiban;
	/**
	 * Starts false, so a new record reports SFTP disabled until setSftpenable(true) is called,
	 * whether or not host and credentials are filled.
	 */
	private boolean sftpenable = false;
    /**
     * sftphost, sftpusername and sftppass have no initializer and stay null until their setters
     * run.
     */
    private String sftphost;
    /**
     * Initialised to the empty string rather than null, so getSftphostpath() returns "" when no
     * path was set; a later setSftphostpath(null) does store null.
     */
    private String sftphostpath = "";
    private String sftpusername;
    private String sftppass;
    /**
     * Reads 0 until setSftpport is called; the setter accepts any int, negative or out of port
     * range, without checking.
     */
    private int sftpport;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

    public String getKayitadi() {
        return kayitadi;
    }

    public void setKayitadi(String value) {
        this.kayitadi = value;
    }

    public String getDovizcinsi() {
        return dovizcinsi;
    }

    public void setDovizcinsi(String value) {
        this.dovizcinsi = value;
    }

    public String getHesapno() {
        return hesapno;
    }

    public void setHesapno(String value) {
        this.hesapno = value;
    }

    public String getBankaadi() {
        return bankaadi;
    }

    public void setBankaadi(String value) {
        this.bankaadi = value;
    }

    public boolean isHesapiban() {
        return hesapiban;
    }

    public void setHesapiban(boolean value) {
        this.hesapiban = value;
    }

    public boolean isSftpenable() {
        return sftpenable;
    }

    public void setSftpenable(boolean value) {
        this.sftpenable = value;
    }

    public String getSftphost() {
        return sftphost;
    }

    public void setSftphost(String value) {
        this.sftphost = value;
    }

    public String getSftpusername() {
        return sftpusername;
    }

    public void setSftpusername(String value) {
        this.sftpusername = value;
    }

    public String getSftppass() {
        return sftppass;
    }

    public void setSftppass(String value) {
        this.sftppass = value;
    }

    public int getSftpport() {
        return sftpport;
    }

    public void setSftpport(int value) {
        this.sftpport = value;
    }

    public String getSftphostpath() {
        return sftphostpath;
    }

    public void setSftphostpath(String value) {
        this.sftphostpath = value;
    }

}
