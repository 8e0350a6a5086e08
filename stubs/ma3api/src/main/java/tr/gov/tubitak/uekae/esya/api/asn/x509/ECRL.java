// Stand-in for the e-signature API (MA3): an X.509 CRL (BouncyCastle X509CRLHolder).
package tr.gov.tubitak.uekae.esya.api.asn.x509;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CRLHolder;

public class ECRL {

    private final X509CRLHolder crl;

    public ECRL(X509CRLHolder crl) {
        this.crl = crl;
    }

    public X509CRLHolder unwrap() {
        return crl;
    }

    public EName getIssuer() {
        return new EName(crl.getIssuer());
    }

    /** cRLNumber extension; null if absent. */
    public BigInteger getCRLNumber() {
        Extension ext = crl.getExtension(Extension.cRLNumber);
        return ext == null ? null : ASN1Integer.getInstance(ext.getParsedValue()).getValue();
    }

    public Calendar getThisUpdate() {
        return calendar(crl.getThisUpdate());
    }

    /** nextUpdate; null if absent. */
    public Calendar getNextUpdate() {
        return calendar(crl.getNextUpdate());
    }

    private static Calendar calendar(Date d) {
        if (d == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }
}
