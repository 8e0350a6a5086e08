// Stand-in for the e-signature API (MA3): an algorithm identifier (BouncyCastle AlgorithmIdentifier).
package tr.gov.tubitak.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class EAlgorithmIdentifier {

    private final AlgorithmIdentifier algorithm;

    public EAlgorithmIdentifier(AlgorithmIdentifier algorithm) {
        this.algorithm = algorithm;
    }

    public AlgorithmIdentifier unwrap() {
        return algorithm;
    }

    public Asn1ObjectIdentifier getAlgorithm() {
        return new Asn1ObjectIdentifier(algorithm.getAlgorithm().getId());
    }

    @Override
    public String toString() {
        return algorithm.getAlgorithm().getId();
    }
}
