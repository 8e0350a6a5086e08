/*
 * Checked exception that only wraps a cause, passing it to Exception's cause constructor.
 */
package com.welrodor.sign;

public class CertificateProccessingException extends Exception {
    private static final long serialVersionUID = 814859842830313903L;

    public CertificateProccessingException(Throwable cause) {
        super(cause);
    }

}
