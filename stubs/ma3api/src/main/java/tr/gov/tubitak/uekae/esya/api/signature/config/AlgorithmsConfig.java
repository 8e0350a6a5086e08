// Stand-in for the e-signature API (MA3): digest and signature algorithm choices.
package tr.gov.tubitak.uekae.esya.api.signature.config;

import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.SignatureAlg;

public class AlgorithmsConfig {

    private DigestAlg digestAlg = DigestAlg.SHA256;
    private DigestAlg digestAlgForOCSP = DigestAlg.SHA256;
    private SignatureAlg signatureAlg = SignatureAlg.RSA_SHA256;

    public DigestAlg getDigestAlg() {
        return digestAlg;
    }

    public void setDigestAlg(DigestAlg a) {
        this.digestAlg = a;
    }

    public DigestAlg getDigestAlgForOCSP() {
        return digestAlgForOCSP;
    }

    public void setDigestAlgForOCSP(DigestAlg a) {
        this.digestAlgForOCSP = a;
    }

    public void setSignatureAlg(SignatureAlg a) {
        this.signatureAlg = a;
    }
}
