// Stand-in for the e-signature API (MA3): a finder/checker named by the validation policy, with its parameters.
package tr.gov.tubitak.uekae.esya.api.certificate.validation.policy;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.ParameterList;

public class PolicyClassInfo {

    private final String className;
    private final ParameterList parameters;

    public PolicyClassInfo(String className, ParameterList params) {
        this.className = className;
        this.parameters = params == null ? new ParameterList() : params;
    }

    public String getClassName() {
        return className;
    }

    public ParameterList getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return className + parameters;
    }
}
