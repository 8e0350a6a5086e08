package com.welrodor.lib.controllers;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.CardType;

/**
 * Holds one card terminal, its slot and card type, the one signature certificate kept for it, and
 * the status fields written by the signing flow.
 */
public class SmartCardProperties {
    
    private String terminal;
    /**
     * Boxed value taken from the first item of the slot and card type pair. It is null until
     * setSlot is called.
     */
    private Long slot;
    private CardType hsmType;
    
    /**
     * Only one certificate is held per terminal. When a card has several, the caller stores the
     * last one read.
     */
    private ECertificate certificate;
    /**
     * The int status fields start at 0 and the boxed and String fields start at null until they
     * are set.
     */
    private int hsmLoginStatus;
    /**
     * Boxed, so "no PKCS status yet" (null) can be told apart from a numeric code.
     */
    private Long hsmPKCSStatus;
    private String hsmPKCSStatusInfo;
    private int signOperationStatus;
    private String signOperationStatusInfo;

    /**
     * @return the terminal
     */
    public String getTerminal() {
        return terminal;
    }

    /**
     * @param terminal the terminal to set
     */
    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    /**
     * @return the slot
     */
    public Long getSlot() {
        return slot;
    }

    /**
     * @param slot the slot to set
     */
    public void setSlot(Long slot) {
        this.slot = slot;
    }

    /**
     * @return the hsmType
     */
    public CardType getHsmType() {
        return hsmType;
    }

    /**
     * @param hsmType the hsmType to set
     */
    public void setHsmType(CardType hsmType) {
        this.hsmType = hsmType;
    }

    /**
     * @return the certificate
     */
    public ECertificate getCertificate() {
        return certificate;
    }

    /**
     * @param certificate the certificate to set
     */
    public void setCertificate(ECertificate certificate) {
        this.certificate = certificate;
    }

    /**
     * @return the hsmLoginStatus
     */
    public int getHsmLoginStatus() {
        return hsmLoginStatus;
    }

    /**
     * @param hsmLoginStatus the hsmLoginStatus to set
     */
    public void setHsmLoginStatus(int hsmLoginStatus) {
        this.hsmLoginStatus = hsmLoginStatus;
    }

    /**
     * @return the hsmPKCSStatus
     */
    public Long getHsmPKCSStatus() {
        return hsmPKCSStatus;
    }

    /**
     * @param hsmPKCSStatus the hsmPKCSStatus to set
     */
    public void setHsmPKCSStatus(Long hsmPKCSStatus) {
        this.hsmPKCSStatus = hsmPKCSStatus;
    }

    /**
     * @return the hsmPKCSStatusInfo
     */
    public String getHsmPKCSStatusInfo() {
        return hsmPKCSStatusInfo;
    }

    /**
     * @param hsmPKCSStatusInfo the hsmPKCSStatusInfo to set
     */
    public void setHsmPKCSStatusInfo(String hsmPKCSStatusInfo) {
        this.hsmPKCSStatusInfo = hsmPKCSStatusInfo;
    }

    /**
     * @return the signOperationStatus
     */
    public int getSignOperationStatus() {
        return signOperationStatus;
    }

    /**
     * @param signOperationStatus the signOperationStatus to set
     */
    public void setSignOperationStatus(int signOperationStatus) {
        this.signOperationStatus = signOperationStatus;
    }

    /**
     * @return the signOperationStatusInfo
     */
    public String getSignOperationStatusInfo() {
        return signOperationStatusInfo;
    }

    /**
     * @param signOperationStatusInfo the signOperationStatusInfo to set
     */
    public void setSignOperationStatusInfo(String signOperationStatusInfo) {
        this.signOperationStatusInfo = signOperationStatusInfo;
    }
	
}
