// Stand-in for the e-signature API (MA3): one SignerInfo of a BaseSignedData (BouncyCastle SignerInformation).
package tr.gov.tubitak.uekae.esya.api.cmssignature.signature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.SignerInformation;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.CertificateValidation;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.tubitak.uekae.esya.api.infra.tsclient.TSSettings;

public class Signer {

    private static final String AA = "1.2.840.113549.1.9.16.2.";

    private final BaseSignedData parent;
    private SignerInformation info;

    Signer(BaseSignedData parent, SignerInformation info) {
        this.parent = parent;
        this.info = info;
    }

    public SignerInformation unwrap() {
        return info;
    }

    void setInfo(SignerInformation info) {
        this.info = info;
    }

    /** The certificate of the CMS certificate set matching the SignerInfo's SID; null if absent. */
    public ECertificate getSignerCertificate() {
        @SuppressWarnings("unchecked")
        Collection<X509CertificateHolder> matches = parent.unwrap().getCertificates().getMatches(info.getSID());
        return matches.isEmpty() ? null : new ECertificate(matches.iterator().next());
    }

    public ESignatureType getType() {
        if (has(AA + "48")) {
            return ESignatureType.TYPE_ESAv2;
        }
        if (has(AA + "27") || has("0.4.0.1733.2.4")) {
            return ESignatureType.TYPE_ESA;
        }
        boolean values = has(AA + "23") || has(AA + "24");
        if (has(AA + "25")) {
            return values ? ESignatureType.TYPE_ESXLong_Type1 : ESignatureType.TYPE_ESX_Type1;
        }
        if (has(AA + "26")) {
            return values ? ESignatureType.TYPE_ESXLong_Type2 : ESignatureType.TYPE_ESX_Type2;
        }
        if (values) {
            return ESignatureType.TYPE_ESXLong;
        }
        if (has(AA + "21") || has(AA + "22")) {
            return ESignatureType.TYPE_ESC;
        }
        if (has(AA + "14")) {
            return ESignatureType.TYPE_EST;
        }
        if (has(AA + "15")) {
            return ESignatureType.TYPE_EPES;
        }
        return ESignatureType.TYPE_BES;
    }

    /** Signed then unsigned attributes of this type; never null. */
    public List<EAttribute> getAttribute(Asn1ObjectIdentifier oid) {
        ASN1ObjectIdentifier type = new ASN1ObjectIdentifier(oid.toXMLValue());
        List<EAttribute> out = new ArrayList<>();
        for (AttributeTable table : new AttributeTable[]{info.getSignedAttributes(), info.getUnsignedAttributes()}) {
            if (table != null) {
                ASN1EncodableVector all = table.getAll(type);
                for (int i = 0; i < all.size(); i++) {
                    out.add(new EAttribute(Attribute.getInstance(all.get(i))));
                }
            }
        }
        return out;
    }

    /**
     * Upgrades this SignerInfo in place with timestamps from the (stand-in) TSA of P_TSS_INFO. TYPE_EST adds a
     * signature timestamp over the signature value (kept if present). TYPE_ESA / TYPE_ESAv2 make it ES-T, add
     * certificate values (the validated chain) and revocation values (the CRLs consulted), then an archive
     * timestamp (archiveTimestamp / archiveTimestampV2). The signer's certificate must validate against
     * P_CERT_VALIDATION_POLICY (or the stand-in CA). Other levels are refused.
     */
    public void convert(ESignatureType type, Map<String, Object> params) throws CMSSignatureException {
        boolean archive = type == ESignatureType.TYPE_ESA || type == ESignatureType.TYPE_ESAv2;
        // This stub upgrades only to TYPE_EST, TYPE_ESA and TYPE_ESAv2. The MA3 API can also
        // upgrade to TYPE_ESXLong.
        if (type != ESignatureType.TYPE_EST && !archive) {
            throw new CMSSignatureException("Upgrade to " + type + " is not supported");
        }
        Map<String, Object> p = params == null ? Map.of() : params;
        TSSettings ts = (TSSettings) p.get(EParameters.P_TSS_INFO);
        ECertificate cert = getSignerCertificate();
        if (cert == null) {
            throw new CMSSignatureException("Signer certificate not found in the signed data");
        }
        @SuppressWarnings("unchecked")
        Collection<X509CertificateHolder> pool = parent.unwrap().getCertificates().getMatches(null);
        @SuppressWarnings("unchecked")
        Collection<X509CRLHolder> crls = parent.unwrap().getCRLs().getMatches(null);
        CertificateValidation.Result check = CertificateValidation.validate(cert.unwrap(), pool, crls,
                (ValidationPolicy) p.get(EParameters.P_CERT_VALIDATION_POLICY), new Date());
        if (!check.isValid()) {
            throw new CMSSignatureException("Signer certificate is not valid: " + check);
        }
        try {
            if (!has(AA + "14")) {
                addUnsigned(CAdESTimestamps.SIGNATURE_TS, CAdESTimestamps.stamp(info.getSignature(), ts).toCMSSignedData().toASN1Structure());
            }
            if (archive) {
                if (!has(AA + "23")) {
                    List<Certificate> chain = new ArrayList<>();
                    check.getChain().forEach(c -> chain.add(c.toASN1Structure()));
                    addUnsigned(PKCSObjectIdentifiers.id_aa_ets_certValues, new DERSequence(chain.toArray(new Certificate[0])));
                }
                if (!has(AA + "24")) {
                    List<CertificateList> used = new ArrayList<>();
                    check.getCrls().forEach(c -> used.add(c.toASN1Structure()));
                    addUnsigned(PKCSObjectIdentifiers.id_aa_ets_revocationValues,
                            new RevocationValues(used.toArray(new CertificateList[0]), null, null));
                }
                byte[] data = CAdESTimestamps.archiveData(parent.unwrap(), info, null);
                addUnsigned(type == ESignatureType.TYPE_ESA ? PKCSObjectIdentifiers.id_aa_ets_archiveTimestamp
                        : CAdESTimestamps.ARCHIVE_TS_V2,
                        CAdESTimestamps.stamp(data, ts).toCMSSignedData().toASN1Structure());
            }
        } catch (Exception e) {
            throw new CMSSignatureException("Upgrade to " + type + " failed: " + e.getMessage(), e);
        }
    }

    private void addUnsigned(ASN1ObjectIdentifier type, ASN1Encodable value) {
        AttributeTable table = info.getUnsignedAttributes();
        table = table == null ? new AttributeTable(new Attribute(type, new DERSet(value))) : table.add(type, value);
        parent.replaceSigner(this, SignerInformation.replaceUnsignedAttributes(info, table));
    }

    private boolean has(String oid) {
        return !getAttribute(new Asn1ObjectIdentifier(oid)).isEmpty();
    }
}
