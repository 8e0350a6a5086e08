package com.welrodor.lib.sign.lvt;

/**
 * This exception is thrown when a certificate cannot be processed.
 */
public class CertificateProccessingException extends Exception {

    private static final long serialVersionUID = 814859842830313903L;

    /**
     * @param t
     *            the related throwable
     */
    public CertificateProccessingException(Throwable t) {
        // Wraps the cause so its stack trace is kept.
        super(t);
    }
}
