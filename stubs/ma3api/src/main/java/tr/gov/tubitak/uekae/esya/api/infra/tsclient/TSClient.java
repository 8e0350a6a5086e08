// Stand-in for the e-signature API (MA3): RFC 3161 timestamp client answered by an in-process stand-in TSA.
package tr.gov.tubitak.uekae.esya.api.infra.tsclient;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import tr.gov.tubitak.uekae.esya.api.asn.pkixtsp.ETimeStampResponse;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SoftToken;

/**
 * No timestamp server can be reached: every request is answered in this process by the stand-in TSA
 * (SoftToken's TSA key and certificate, issued by the stand-in CA). The settings' URL and customer
 * credentials are kept but not used; only their digest algorithm matters. No network call is made.
 */
public class TSClient {

    /** The stand-in TSA's policy: ETSI "best practices" time-stamp policy. */
    private static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("0.4.0.2023.1.1");
    private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A granted, verified timestamp response over the given digest (computed with settings' digest algorithm). */
    public ETimeStampResponse timestamp(byte[] digest, TSSettings settings) throws ESYAException {
        DigestAlg alg = settings == null ? DigestAlg.SHA256 : settings.getDigestAlg();
        try {
            ASN1ObjectIdentifier algOid = new DefaultDigestAlgorithmIdentifierFinder().find(alg.getName()).getAlgorithm();
            TimeStampRequestGenerator reqGen = new TimeStampRequestGenerator();
            reqGen.setCertReq(true);
            TimeStampRequest request = reqGen.generate(algOid, digest, BigInteger.valueOf(RANDOM.nextLong()));

            SoftToken token = SoftToken.get();
            X509Certificate tsa = token.getTsaCertificate();
            TimeStampTokenGenerator gen = new TimeStampTokenGenerator(
                    new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", token.getTsaKey(), tsa),
                    new JcaDigestCalculatorProviderBuilder().build().get(
                            new DefaultDigestAlgorithmIdentifierFinder().find("SHA-256")),
                    POLICY);
            gen.setResolution(TimeStampTokenGenerator.R_MILLISECONDS);
            gen.addCertificates(new JcaCertStore(Arrays.asList(tsa, token.getCaCertificate())));
            TimeStampResponse response = new TimeStampResponseGenerator(gen, TSPAlgorithms.ALLOWED)
                    .generate(request, BigInteger.valueOf(SERIAL.incrementAndGet()), new Date());
            response.validate(request);
            if (response.getTimeStampToken() == null) {
                throw new ESYAException("Timestamp refused: " + response.getStatusString());
            }
            return new ETimeStampResponse(response);
        } catch (ESYAException e) {
            throw e;
        } catch (Exception e) {
            throw new ESYAException("Timestamp failed: " + e.getMessage(), e);
        }
    }
}
