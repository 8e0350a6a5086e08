/*
 * Drives a PKCS#11 smart card or HSM through the signature library. The constructor loads the
 * licence, the PKCS#11 error-code map and the card type settings; hsmLogin then opens a session on
 * the configured slot and logs in with the PIN. The card, session, slot and chosen certificate are
 * kept in fields, so calls must run in order: hsmLogin, then getHSMSignerCertFromHSM, then
 * getHSMSigner, and finally hsmLogout. Login results are reported through status codes on the
 * passed SignProperties, and other failures are mostly logged rather than thrown.
 */
package com.welrodor.sign.verify;

import com.welrodor.controllers.SignProperties;
import com.welrodor.controllers.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.security.pkcs11.wrapper.PKCS11Exception;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.util.LicenseUtil;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.tubitak.uekae.esya.api.smartcard.config.CardTypeConfig;
import tr.gov.tubitak.uekae.esya.api.smartcard.config.SmartCardConfigParser;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.CardType;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartCard;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartCardException;
import tr.gov.tubitak.uekae.esya.api.smartcard.util.SCSignerWithCertSerialNo;

public final class TokenAccess {

    
    private static final Logger LOG = LoggerFactory.getLogger(TokenAccess.class);

    /**
     * Set by hsmLogin and read by every later call; it stays null until hsmLogin has run.
     */
    SmartCard sc;
    long session;
    /**
     * Set by getHSMSignerCertFromHSM; getHSMSigner needs it for the certificate's serial number.
     */
    ECertificate signerCert;
    long slot;
    /**
     * Maps trimmed PKCS#11 exception messages to numeric status codes; only getPKCSHata reads it.
     */
    private HashMap<String, Integer> pkcshata;

    public TokenAccess() {
        loadLicense();

        pkcshata = Utils.getPkcs11Hata();

        //kart tipi ayarlarini smartcard-config.xml'den yukle

        InputStream configStream = TokenAccess.class.getResourceAsStream("/conf/policy/smartcard-config.xml");
        
        // This try-with-resources form closes the existing stream variable. Card type config
        // errors are printed and logged but otherwise ignored, so construction still completes.
        try (configStream) {
            SmartCardConfigParser parser = new SmartCardConfigParser();
            List<CardTypeConfig> cardTypeConfigList = parser.readConfig(configStream);
            CardType.applyCardTypeConfig(cardTypeConfigList);

        } catch (SmartCardException | IOException ex) {
            System.out.println("com.welrodor.sign.verify.TokenAccess.<init>()" + ex.getMessage());
            LOG.error(ex.toString());
        }

    }

    /**
     * Lists the session's signature certificates and keeps the last one, both as the return value
     * and in signerCert. With an empty list it returns null and leaves signerCert unchanged.
     */
    public ECertificate getHSMSignerCertFromHSM() {

        ECertificate cert = null;
        try {
            List<byte[]> certificates = sc.getSignatureCertificates(session);
            Iterator<byte[]> itr = certificates.iterator();
            while (itr.hasNext()) {
                byte[] enc = itr.next();
                cert = new ECertificate(enc);
                signerCert = cert;
                LOG.info("HSM Cert : {} ", cert.getSubject().getCommonNameAttribute());
            }
        } catch (Exception ex) {
            LOG.error("HSM Cert Error : " + ex.getMessage());
        }

        return cert;
    }

    /**
     * Builds a signer that selects the key by signerCert's serial number and uses RSA-SHA256. If
     * signerCert is unset or construction fails, the error is logged and null is returned.
     */
    public SCSignerWithCertSerialNo getHSMSigner() {
        SCSignerWithCertSerialNo signer = null;
        try {
            signer = new SCSignerWithCertSerialNo(sc, session, slot, signerCert.getSerialNumber().toByteArray(), SignatureAlg.RSA_SHA256.getName());

        } catch (Exception ex) {
            LOG.error("HSM getSigner Error : " + ex.getMessage());
        }
        return signer;
    }

    /**
     * Loads the licence the same way as Constants.setLisans, but through this class's loader;
     * errors are only logged.
     */
    public void loadLicense() {
        try {
            ClassLoader classLoader = getClass().getClassLoader();
            InputStream is = classLoader.getResourceAsStream(Constants.getLicenceFile());
            LicenseUtil.setLicenseXml(is);
            
            LOG.info("SignatureAPI : OK");
        } catch (Exception ex) {
            LOG.error("SignatureAPI : ERROR : " + ex.getMessage());
        }
    }

    /**
     * Status codes are written on the passed object, which is also returned. Success gives 200, no
     * signature certificate gives 704, IOException 702, ESYAException 703, and PKCS11Exception a
     * code looked up from its message. An unchecked exception escapes with the initial code still
     * set.
     */
    public SignProperties hsmLogin(SignProperties signProperties) throws IOException, PKCS11Exception, ESYAException {

        slot = signProperties.getSmartCardProp().getSlot();
        signProperties.getSmartCardProp().setHsmLoginStatus(701); //Hsm Login Problem - 701
        try {

            sc = new SmartCard(signProperties.getSmartCardProp().getHsmType());
            session = sc.openSession(slot);

            sc.login(session, signProperties.getPinNumber());
            List<byte[]> certificates = sc.getSignatureCertificates(session);
            if (null != certificates && !certificates.isEmpty()) {
                signProperties.getSmartCardProp().setHsmLoginStatus(200); //Hsm Login OK - 200
            } else {
                signProperties.getSmartCardProp().setHsmLoginStatus(704); //Hsm Cert not found - 704
            }

        } catch (IOException ex) {
            LOG.error("HSM Login Error IOException :  " + ex.getMessage() + " " + ex.getLocalizedMessage());
            // On this path logout runs before the status is written, while the other two paths run
            // it afterwards; in all three cases its errors are swallowed.
            hsmLogout();
            signProperties.getSmartCardProp().setHsmLoginStatus(702); //Hsm IO Problem - 702
            signProperties.getSmartCardProp().setHsmPKCSStatusInfo(ex.getMessage());
        } catch (PKCS11Exception ex) {
            LOG.error("HSM Login Error PKCS11Exception:  " + ex.getMessage() + " " + ex.getErrorCode());
            // The same lookup fills both the login status and the PKCS status, the latter widened
            // to long. For example, a message missing from the map gives 713000 for both.
            signProperties.getSmartCardProp().setHsmLoginStatus(getPKCSHata(ex.getMessage()));
            signProperties.getSmartCardProp().setHsmPKCSStatus(getPKCSHata(ex.getMessage()).longValue());
            signProperties.getSmartCardProp().setHsmPKCSStatusInfo(ex.getMessage());
            hsmLogout();
        } catch (ESYAException ex) {
            LOG.error("HSM Login Error ESYAException:  " + ex.getMessage() + " " + ex.getLocalizedMessage());
            signProperties.getSmartCardProp().setHsmLoginStatus(703); // Hsm ESYA Problem - 703
            signProperties.getSmartCardProp().setHsmPKCSStatusInfo(ex.getMessage());
            hsmLogout();
        }
        return signProperties;
    }

    /**
     * Logs out and then closes the session. Both calls share one try, so if logout fails,
     * closeSession is skipped.
     */
    public void hsmLogout() {
        try {
            sc.logout(session);
            sc.closeSession(session);
        } catch (Exception ex) {
            LOG.error("HSM Logout Error :  " + ex.getMessage());
        }
    }

    /**
     * Looks up the trimmed message, so a message with surrounding spaces matches its trimmed key.
     * Anything not found in the map yields the default code.
     */
    private Integer getPKCSHata(String hata) {
        // bilinmeyen PKCS11 hatalari icin varsayilan kod
        int hataKod = 713000;
        if (pkcshata.containsKey(hata.trim())) {
            hataKod = pkcshata.get(hata.trim());
            return hataKod;
        } else {
            return hataKod;
        }
    }

}
