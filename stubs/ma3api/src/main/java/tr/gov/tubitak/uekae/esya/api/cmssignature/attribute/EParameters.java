// Stand-in for the e-signature API (MA3): keys of the parameter map given to CMS verify/convert.
package tr.gov.tubitak.uekae.esya.api.cmssignature.attribute;

public class EParameters {

    /** -> ValidationPolicy */
    public static final String P_CERT_VALIDATION_POLICY = "P_CERT_VALIDATION_POLICY";
    /** -> Boolean */
    public static final String P_FORCE_STRICT_REFERENCE_USE = "P_FORCE_STRICT_REFERENCE_USE";
    /** -> ISignable (detached content) */
    public static final String P_EXTERNAL_CONTENT = "P_EXTERNAL_CONTENT";
    /** -> TSSettings */
    public static final String P_TSS_INFO = "P_TSS_INFO";

    private EParameters() {
    }
}
