/*
 * Loads the ESYA license XML and the certificate validation policy as classpath resources through
 * the current thread's context class loader. The setLisans methods pass a license stream to
 * LicenseUtil and log failures rather than throw them. getPolicy only reads the policy and returns
 * null on error. The getPolicySetLisans methods set the license first and then read the policy,
 * all within one call. The three policy methods are static synchronized, so they share the lock on
 * Constants.class.
 */
package com.welrodor.lib.sign;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.util.LicenseUtil;

public class Constants {

    private static final Logger LOG = LoggerFactory.getLogger(Constants.class);

    public static final String BASE = "/conf/policy";
        
    /**
     * Resource names are resolved by ClassLoader.getResourceAsStream, which takes names relative
     * to the classpath root with no leading slash.
     */
    public static final String LICENCE_FILE = "conf/lisans/lisans.xml";
    public static final String POLICY_FILE = "conf/policy/certval-policy.xml";
        
    /**
     * Throwing here blocks instantiation even through reflection, so the class only serves its
     * static members.
     */
    private Constants() {
        throw new IllegalStateException("Constants class");
    }
    
    /**
     * Every exception is caught and logged, so callers cannot tell whether the license loaded. The
     * boolean from setLicenseXml is ignored, so "OK" is logged whenever the call returns normally.
     */
    public static void setLisans() {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream inputStr = classLoader.getResourceAsStream(LICENCE_FILE);
            LicenseUtil.setLicenseXml(inputStr);
            LOG.info("Lisans Yukleme: OK");
        } catch (Exception ex) {
            LOG.error("Lisans Yukleme : ERROR : " + ex.getMessage());
        }

    }

    /**
     * Same as the no-argument form, but the resource name comes from the caller and no success
     * line is logged.
     */
    public static void setLisans(String path) {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream inputStr = classLoader.getResourceAsStream(path);
            LicenseUtil.setLicenseXml(inputStr);
        } catch (Exception ex) {
            LOG.error("Lisans Yukleme : ERROR : " + ex.getMessage());
        }

    }

    /**
     * The stream is closed by try-with-resources. Callers must handle a null return, which happens
     * on ESYAException or IOException.
     */
    public static synchronized ValidationPolicy getPolicy() {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            try (InputStream inputStr = classLoader.getResourceAsStream(POLICY_FILE)) {
                return PolicyReader.readValidationPolicy(inputStr);
            }
        } catch (ESYAException | IOException ex) {
            LOG.error("Policy : ERROR : " + ex.getMessage());
            return null;
        }
    }
    
        /**
         * The result of setLicenseXml is logged as OK or as a failure, and the policy is read
         * either way. Only ESYAException is caught, and it makes the method return null.
         */
        public static synchronized ValidationPolicy getPolicySetLisans() {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream inputStrs = classLoader.getResourceAsStream(LICENCE_FILE);
            boolean r = LicenseUtil.setLicenseXml(inputStrs);
            LOG.info("Lisans Yukleme: " + (r ? "OK" : "License file unable to load"));
            InputStream inputStr = classLoader.getResourceAsStream(POLICY_FILE);
            ValidationPolicy POLICY = PolicyReader.readValidationPolicy(inputStr);
            return POLICY;
        } catch (ESYAException ex) {
            ex.printStackTrace();
            LOG.error("Policy : ERROR : " + ex.getMessage());
            return null;
        }        
    }
    
    public static synchronized ValidationPolicy getPolicySetLisansEST() {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream inputStrs = classLoader.getResourceAsStream(LICENCE_FILE);
            boolean r = LicenseUtil.setLicenseXml(inputStrs);
            // Same steps as getPolicySetLisans, except that the license result also goes to
            // standard output.
            System.out.println("Lisans Yukleme: " + (r ? "OK" : "License file unable to load"));
            LOG.info("Lisans Yukleme: " + (r ? "OK" : "License file unable to load"));            
            InputStream inputStr = classLoader.getResourceAsStream(POLICY_FILE);
            ValidationPolicy POLICY = PolicyReader.readValidationPolicy(inputStr);
            return POLICY;
        } catch (ESYAException ex) {
            ex.printStackTrace();
            LOG.error("Policy : ERROR : " + ex.getMessage());
            return null;
        }        
    }    

}
