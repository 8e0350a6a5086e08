package com.welrodor.lib.models;

/**
 * Plain holder for one account definition. Unset fields keep the defaults declared below.
 */
public class AkilliSirketInfo {

    private String tanimAdi;
    private String firmaAdi;
    private String ip;
    /**
     * Default port when none is set. Callers that never call setPort use this value.
     */
    private int port = 19619;
    /**
     * Default protokol value. It is kept as given, and nothing here checks its range.
     */
    private int protokol = 300;
    /**
     * Both flags start false, so a new definition is neither ortakHesap nor defaultHesap until one
     * is set.
     */
    private boolean ortakHesap = false;
    private boolean defaultHesap = false;
    private String username;
    /**
     * Kept as plain text and returned unchanged by getPasswd.
     */
    private String passwd;
    private String lisansKey;

    /**
     * String id with no default. It stays null until setId is called.
     */
    private String id;

    /**
     * @return the tanimAdi
     */
    public String getTanimAdi() {
        return tanimAdi;
    }

    /**
     * @param tanimAdi the tanimAdi to set
     */
    public void setTanimAdi(String tanimAdi) {
        this.tanimAdi = tanimAdi;
    }

    /**
     * @return the firmaAdi
     */
    public String getFirmaAdi() {
        return firmaAdi;
    }

    /**
     * @param firmaAdi the firmaAdi to set
     */
    public void setFirmaAdi(String firmaAdi) {
        this.firmaAdi = firmaAdi;
    }

    /**
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @param ip the ip to set
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return the protokol
     */
    public int getProtokol() {
        return protokol;
    }

    /**
     * @param protokol the protokol to set
     */
    public void setProtokol(int protokol) {
        this.protokol = protokol;
    }

    /**
     * @return the ortakHesap
     */
    public boolean isOrtakHesap() {
        return ortakHesap;
    }

    /**
     * @param ortakHesap the ortakHesap to set
     */
    public void setOrtakHesap(boolean ortakHesap) {
        this.ortakHesap = ortakHesap;
    }

    /**
     * @return the defaultHesap
     */
    public boolean isDefaultHesap() {
        return defaultHesap;
    }

    /**
     * @param defaultHesap the defaultHesap to set
     */
    public void setDefaultHesap(boolean defaultHesap) {
        this.defaultHesap = defaultHesap;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the passwd
     */
    public String getPasswd() {
        return passwd;
    }

    /**
     * @param passwd the passwd to set
     */
    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    /**
     * @return the lisansKey
     */
    public String getLisansKey() {
        return lisansKey;
    }

    /**
     * @param lisansKey the lisansKey to set
     */
    public void setLisansKey(String lisansKey) {
        this.lisansKey = lisansKey;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }
}
