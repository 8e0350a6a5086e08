// Stand-in for the e-signature API (MA3): what the stand-in's CAdES timestamps cover (no part of the API's surface; shared by upgrade and verification).
package tr.gov.tubitak.uekae.esya.api.cmssignature.signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampToken;

import tr.gov.tubitak.uekae.esya.api.infra.tsclient.TSClient;
import tr.gov.tubitak.uekae.esya.api.infra.tsclient.TSSettings;

/**
 * The signature timestamp (id-aa-signatureTimeStampToken) covers the signature value. An archive timestamp
 * (id-aa-ets-archiveTimestamp, -V2, or ETSI ATSv3) covers, in this order: the encapsulated content (when the
 * content is attached), every certificate and CRL of the SignedData, the SignerInfo's version, sid, digest
 * algorithm, signed attributes, signature algorithm and signature value, then its unsigned attributes sorted
 * by their DER bytes, leaving out archive timestamps not older than the one being made or checked.
 */
public final class CAdESTimestamps {

    public static final ASN1ObjectIdentifier SIGNATURE_TS = PKCSObjectIdentifiers.id_aa_signatureTimeStampToken;
    public static final ASN1ObjectIdentifier ARCHIVE_TS_V2 = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.48");
    private static final List<ASN1ObjectIdentifier> ARCHIVE_TS = Arrays.asList(PKCSObjectIdentifiers.id_aa_ets_archiveTimestamp,
            ARCHIVE_TS_V2, new ASN1ObjectIdentifier("0.4.0.1733.2.4"));

    private CAdESTimestamps() {
    }

    public static boolean isArchive(ASN1ObjectIdentifier type) {
        return ARCHIVE_TS.contains(type);
    }

    /** The bytes an archive timestamp made at time `at` covers; at == null: one being made now. */
    public static byte[] archiveData(CMSSignedData sd, SignerInformation si, Date at) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SignedData s = SignedData.getInstance(sd.toASN1Structure().getContent());
        ASN1Encodable content = s.getEncapContentInfo().getContent();
        if (content != null) {
            out.write(ASN1OctetString.getInstance(content).getOctets());
        }
        for (ASN1Set set : new ASN1Set[]{s.getCertificates(), s.getCRLs()}) {
            if (set != null) {
                for (ASN1Encodable e : set) {
                    out.write(e.toASN1Primitive().getEncoded(ASN1Encoding.DER));
                }
            }
        }
        SignerInfo info = si.toASN1Structure();
        for (ASN1Encodable e : new ASN1Encodable[]{info.getVersion(), info.getSID(), info.getDigestAlgorithm(),
            info.getAuthenticatedAttributes(), info.getDigestEncryptionAlgorithm(), info.getEncryptedDigest()}) {
            if (e != null) {
                out.write(e.toASN1Primitive().getEncoded(ASN1Encoding.DER));
            }
        }
        List<byte[]> attrs = new ArrayList<>();
        if (info.getUnauthenticatedAttributes() != null) {
            for (ASN1Encodable e : info.getUnauthenticatedAttributes()) {
                Attribute a = Attribute.getInstance(e);
                if (!isArchive(a.getAttrType()) || (at != null && token(a).getTimeStampInfo().getGenTime().before(at))) {
                    attrs.add(a.getEncoded(ASN1Encoding.DER));
                }
            }
        }
        attrs.sort(Arrays::compareUnsigned);
        for (byte[] a : attrs) {
            out.write(a);
        }
        return out.toByteArray();
    }

    /** The timestamp token an attribute (signature or archive timestamp) holds. */
    public static TimeStampToken token(Attribute a) {
        try {
            return new TimeStampToken(ContentInfo.getInstance(a.getAttrValues().getObjectAt(0)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a timestamp token: " + e.getMessage(), e);
        }
    }

    /** A token from the (stand-in) TSA over data, hashed with the settings' digest algorithm. */
    public static TimeStampToken stamp(byte[] data, TSSettings settings) throws Exception {
        TSSettings ts = settings == null ? new TSSettings(null, 0, null, null) : settings;
        byte[] digest = MessageDigest.getInstance(ts.getDigestAlg().getName()).digest(data);
        return new TSClient().timestamp(digest, ts).unwrap().getTimeStampToken();
    }

    /** Digest of data with the algorithm of the token's message imprint. */
    public static boolean imprintMatches(TimeStampToken token, byte[] data) {
        try {
            DigestCalculator calc = new JcaDigestCalculatorProviderBuilder().build()
                    .get(token.getTimeStampInfo().getHashAlgorithm());
            calc.getOutputStream().write(data);
            return MessageDigest.isEqual(calc.getDigest(), token.getTimeStampInfo().getMessageImprintDigest());
        } catch (Exception e) {
            return false;
        }
    }
}
