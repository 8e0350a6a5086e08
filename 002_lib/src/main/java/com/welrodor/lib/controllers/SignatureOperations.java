/*
 * Lists the card terminals through the smart card API, recording for each one its slot, card type
 * and signature certificate, and looks up a certificate by hex serial to return an encrypted name
 * string. terminalInfoEncName relies on getListOfTerminalsAndCertInfo, which opens and closes one
 * session per terminal on every call.
 */
package com.welrodor.lib.controllers;

import com.welrodor.lib.tools.GenUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.util.bag.Pair;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.CardType;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartCard;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartOp;

class SignatureOperations {


    public static String terminalInfoEncName(String serial, String slatkey)
    {
        // Stays empty when no terminal's certificate matches or when a JSONException is caught.
        String sonuc = "";

        try {
            Map<Integer, SmartCardProperties> terminalsAndCerts = getListOfTerminalsAndCertInfo();
            for (Map.Entry<Integer, SmartCardProperties> pairs : terminalsAndCerts.entrySet()) {

                ECertificate cert = pairs.getValue().getCertificate();
                // The loop does not stop at a match, so if several terminals match, the last one
                // visited sets the result.
                if (cert != null && serial.equals(cert.getSerialNumberHex())) {

                    // Encrypts the text "commonName|serialNumberAttribute" from the certificate
                    // subject with slatkey.
                    sonuc = GenUtils.encryptString(cert.getSubject().getCommonNameAttribute().concat("|").concat(cert.getSubject().getSerialNumberAttribute()), slatkey);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return sonuc;
    }

    public static Map<Integer, SmartCardProperties> getListOfTerminalsAndCertInfo() {
        HashMap<Integer, SmartCardProperties> terminalList = new HashMap<>();
        String[] terminalss = null;
        try {
            terminalss = SmartOp.getCardTerminals();
            for (int i=0; i < terminalss.length; i++) {
                SmartCardProperties smp = new SmartCardProperties();
                Pair<Long, CardType> slotAndCardType = SmartOp.getSlotAndCardType(terminalss[i]);
                smp.setSlot(slotAndCardType.getObject1());
                smp.setHsmType(slotAndCardType.getObject2());
                smp.setTerminal(terminalss[i]);

                SmartCard sc = new SmartCard(slotAndCardType.getObject2());
                long session = sc.openSession(slotAndCardType.getObject1());
                try {
                    List<byte[]> certBytes = sc.getSignatureCertificates(session);
                    for( byte[] bs : certBytes)
                    {
                        ECertificate cert = new ECertificate(bs);
                        // Each certificate overwrites the one before, so only the last is kept; an
                        // empty list leaves the certificate null.
                        smp.setCertificate(cert);
                    }
                    // The key is the terminal's index in the array, and a terminal is stored only
                    // when its certificates load without an exception.
                    terminalList.put(i, smp);
                } finally {
                    // Closes the session even when certificate reading or parsing throws.
                    sc.closeSession(session);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ESYAException ex) {
            ex.printStackTrace();
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
        // An exception ends the loop, so the map holds only the terminals handled before it, or
        // none if listing the terminals failed.
        return terminalList;
    }

}
