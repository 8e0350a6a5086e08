// Stand-in for the e-signature API (MA3): licence loader; the stand-in has no licence and always refuses.
package tr.gov.tubitak.uekae.esya.api.common.util;

import java.io.InputStream;

import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

public class LicenseUtil {

    private LicenseUtil() {
    }

    /** Always refuses: no licence is read, checked or made. */
    public static boolean setLicenseXml(InputStream is) throws ESYAException {
        return false;
    }
}
