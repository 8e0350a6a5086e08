/*
 * Carries smart card and HSM details for a signing run: the terminal, slot, card type and
 * certificate, plus login, PKCS and sign-operation status codes with matching text. Each field is
 * set and read only through a plain getter and setter, and the constructor leaves every reference
 * field null and both int status fields at 0.
 */
package com.welrodor.controllers;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.CardType;

public class SmartCardProperties 
{
    private String terminal;
    /**
     * slot and hsmPKCSStatus are boxed Long values, so they stay null until set, and unboxing them
     * to long in that state throws NullPointerException.
     */
    private Long slot;
    private CardType hsmType;
    private ECertificate certificate;
    
    /**
     * The int status fields start at 0, which a reader cannot tell apart from a 0 stored on
     * purpose.
     */
    private int hsmLoginStatus;
    private Long hsmPKCSStatus;
    private String hsmPKCSStatusInfo;
    private int signOperationStatus; 
    private String signOperationStatusInfo;
    
    /**
     * Sets nothing; all state comes from the setters afterwards.
     */
    public SmartCardProperties()
    {

    }
    
    public String getTerminal() 
    {
        return terminal;
    }

    public void setTerminal(String terminal) 
    {
        this.terminal = terminal;
    }
    
    public Long getSlot() 
    {
        return slot;
    }

    public void setSlot(Long slot) 
    {
        this.slot = slot;
    }

    public CardType getHsmType() {
        return hsmType;
    }

    public void setHsmType(CardType hsmType) {
        this.hsmType = hsmType;
    }
    
    public ECertificate getCertificate() 
    {
        return certificate;
    }

    public void setCertificate(ECertificate certificate) 
    {
        this.certificate = certificate;
    }
    
    public int getHsmLoginStatus() 
    {
        return hsmLoginStatus;
    }

    public void setHsmLoginStatus(int hsmLoginStatus) 
    {
        this.hsmLoginStatus = hsmLoginStatus;
    }
    
    public Long getHsmPKCSStatus() 
    {
        return hsmPKCSStatus;
    }

    public void setHsmPKCSStatus(Long hsmPKCSStatus) 
    {
        this.hsmPKCSStatus = hsmPKCSStatus;
    }
    
    public String getHsmPKCSStatusInfo() 
    {
        return hsmPKCSStatusInfo;
    }

    public void setHsmPKCSStatusInfo(String hsmPKCSStatusInfo) 
    {
        this.hsmPKCSStatusInfo = hsmPKCSStatusInfo;
    }
    
    public int getSignOperationStatus() 
    {
        return signOperationStatus;
    }

    public void setSignOperationStatus(int signOperationStatus) 
    {
        this.signOperationStatus = signOperationStatus;
    }
    
      public String getSignOperationStatusInfo() 
    {
        return signOperationStatusInfo;
    }

    public void setSignOperationStatusInfo(String signOperationStatusInfo) 
    {
        this.signOperationStatusInfo = signOperationStatusInfo;
    }
}
