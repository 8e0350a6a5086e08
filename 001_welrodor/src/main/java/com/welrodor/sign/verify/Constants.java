/*
 * Loads the e-signature library licence, certificate validation policies and signature
 * configurations from classpath resources and working-directory files, and returns them to callers
 * as ready library objects. getPolicy fills a policy template with the working-directory
 * certificate store paths. generateConf builds on the resource config by overriding its
 * algorithms, validation timing, parameters and timestamp settings, and registers that policy.
 * createValidationContext does the equivalent for XML signature validation from streams the caller
 * supplies. Most loaders log failures and return null rather than throw, so callers must check
 * their results.
 */
package com.welrodor.sign.verify;

import com.welrodor.EImzaLogin;
import com.welrodor.controllers.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.util.LicenseUtil;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.tubitak.uekae.esya.api.signature.certval.CertValidationPolicies;
import tr.gov.tubitak.uekae.esya.api.signature.config.AlgorithmsConfig;
import tr.gov.tubitak.uekae.esya.api.signature.config.CertificateValidationConfig;
import tr.gov.tubitak.uekae.esya.api.signature.config.Parameters;
import tr.gov.tubitak.uekae.esya.api.signature.config.TimestampConfig;
import tr.gov.tubitak.uekae.esya.api.xmlsignature.Context;
import tr.gov.tubitak.uekae.esya.api.xmlsignature.config.Config;
import tr.gov.tubitak.uekae.esya.api.xmlsignature.resolver.OfflineResolver;

public class Constants {
    
    
    /**
     * Classpath resource path of the base signature configuration, read by both
     * getSignatureConfStatic and generateConf.
     */
    public static final String SIGNATURE_FILE = "conf/policy/esya-signature-config.xml";
    
    private static final String POLICY_FILE = "conf/policy/certval-policy.xml";
    private static final String LICENCE_FILE = "conf/lisans/lisans.xml";
    
    
    /**
     * Classpath resource holding the policy template whose {0} and {1} placeholders getPolicy
     * fills at runtime.
     */
    private static final String POLICY_TMP = "conf/policy/certval-policy-temp.xml";
    /**
     * Logs under the EImzaLogin class name rather than this class, so these messages share that
     * logger's level and handlers.
     */
    private static final Logger LOG = Logger.getLogger(EImzaLogin.class.getName());
    
    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private Constants() {
        throw new IllegalStateException("Constants class");
    }
    
    public static String getLicenceFile() {
        return LICENCE_FILE;
    }
    /**
     * Installs the licence from the LICENCE_FILE classpath resource into the library; a licence
     * error is logged at SEVERE and not rethrown.
     */
    public static void setLisans()
    {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream is = classLoader.getResourceAsStream(LICENCE_FILE);   
            LicenseUtil.setLicenseXml(is);
            LOG.info("Lisans Yukleme: OK");
        } catch (ESYAException ex) {
            LOG.log(Level.SEVERE, "Lisans Yukleme : ERROR : ".concat(ex.getMessage())); 
        }
    }
    
    /**
     * Works like setLisans() but takes a caller-chosen classpath resource name and writes no
     * success log line.
     */
    public static void setLisans(String licenseFile)
    {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream is = classLoader.getResourceAsStream(licenseFile);            
            LicenseUtil.setLicenseXml(is);
        } catch (ESYAException ex) {
            LOG.log(Level.SEVERE, "Lisans Yukleme : ERROR : ".concat(ex.getMessage())); 
        }
    }
    
    /**
     * Reads the policy from a fixed absolute file path; any failure, including a missing file, is
     * rethrown as a RuntimeException with the cause attached.
     */
    public static synchronized ValidationPolicy getMyPolicyTest() {
        ValidationPolicy vp = null;
        if (vp == null) {
            try {
                File file = new File("F:\\works\\EXAMPLECORP\\JAVA\\eImzaLoginDesktop\\conf\\certval-policy.xml");
                try (InputStream stream = new FileInputStream(file)) {
                    vp = PolicyReader.readValidationPolicy(stream);
                }
            } catch (Exception ex) {
                throw new RuntimeException("Policy file could not be found", ex);
            }
        }
        return vp;
    }
    
    /**
     * Reads POLICY_FILE from the classpath. A parse error is logged and null is returned, and a
     * second SEVERE line is logged whenever the result is null.
     */
    public static synchronized ValidationPolicy getPolicyOld() {
        ValidationPolicy vp = null;
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream is = classLoader.getResourceAsStream(POLICY_FILE);
            vp = PolicyReader.readValidationPolicy(is);
        } catch (ESYAException ex) {
            LOG.log(Level.SEVERE, "Policy : ERROR : ".concat(ex.getMessage())); 
        }
        if (vp == null ) {
            LOG.log(Level.SEVERE, "Policy : Null : ");
        }
        return vp;
    }
    
    /**
     * Builds the validation policy from the template. The store file must be reported present by
     * Utils.isDirectoryExist; otherwise a plain Exception naming the path is thrown.
     */
    public static synchronized ValidationPolicy getPolicy() throws IOException, ESYAException, Exception {

        ValidationPolicy vp = null;

        // Example: with a working policy path of /app this gives /app/conf/SertifikaDeposu.xml,
        // and the next line gives /app/conf/cert/, with the trailing separator kept by normalize.
        String certStoreFilePath = FilenameUtils.normalize(Utils.getWorkingPathPolicy() + File.separator + "conf" + File.separator + "SertifikaDeposu.xml");
        String certPath = FilenameUtils.normalize(Utils.getWorkingPathPolicy() + File.separator + "conf" + File.separator + "cert" + File.separator);
        boolean sertifikaDepoCheck = Utils.isDirectoryExist(certStoreFilePath);
        
        if (sertifikaDepoCheck) {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream is = classLoader.getResourceAsStream(POLICY_TMP);

            // sablondaki {0} ve {1} yer tutucularini depo ve sertifika yollariyla doldur
            String policyXml = IOUtils.toString(is, StandardCharsets.UTF_8.name());
            // String.replace swaps every occurrence, so a placeholder repeated in the template
            // gets the same path each time.
            policyXml = policyXml.replace("{0}", certStoreFilePath);
            policyXml = policyXml.replace("{1}", certPath);
            // The filled text is re-encoded as UTF-8, the same charset used to read it, so
            // non-ASCII characters in paths survive the round trip.
            final InputStream stream = new ByteArrayInputStream(policyXml.getBytes(StandardCharsets.UTF_8));

            vp = PolicyReader.readValidationPolicy(stream);
        } else {
            LOG.log(Level.SEVERE, "Policy File not found " + certStoreFilePath);
            throw new Exception("Policy File Not Found." + certStoreFilePath);
        }
        return vp;
    }
    
    /**
     * Creates an XML signature context rooted at the working directory's conf folder, applies the
     * config stream, then registers the policy stream. A failure in either phase is logged and
     * null is returned, so a half-configured context is never handed out.
     */
    public static Context createValidationContext(InputStream policyFile, InputStream configFile)
    {
        Context vc = null;
        try {
            
            LOG.log(Level.INFO, "createValidationContext Path " .concat(Utils.getWorkingPathPolicy()));
            String baseDir=Utils.getWorkingPathPolicy()+File.separator+"conf"+File.separator;
            vc = new Context(baseDir);
            vc.setConfig( new Config(configFile) );
            LOG.log(Level.INFO, "Config is set " .concat(""));
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "CreateValidationContext Config : ".concat(ex.getMessage())); 
            return null;
        }
        try{
            ValidationPolicy vp = PolicyReader.readValidationPolicy(policyFile);
            CertValidationPolicies cvps = new CertValidationPolicies();
            // The policy is registered under a null key, unlike the DEFAULT key used by
            // generateConf.
            cvps.register(null, vp);
            vc.getConfig().getValidationConfig().setCertValidationPolicies(cvps);
        } catch (ESYAException ex) {
            LOG.log(Level.SEVERE, "CreateValidationContext ValidationPolicy: ".concat(ex.getMessage()));
            return null;
        }        
        
        return vc;
    }
    
    
    /**
     * Maps three policy URIs to the same local PDF with a text/plain type, so the resolver can
     * answer them from a local file.
     */
    public static OfflineResolver xmlPolicyResolver()
    {
        OfflineResolver resolver = new OfflineResolver();
        resolver.register("urn:oid:2.16.792.1.61.0.1.5070.3.1.1","conf/policy/profiller/Elektronik_Imza_Kullanim_Profilleri_Rehberi.pdf","text/plain");
        resolver.register("urn:oid:2.16.792.1.61.0.1.5070.3.2.1","conf/policy/profiller/Elektronik_Imza_Kullanim_Profilleri_Rehberi.pdf","text/plain");
        resolver.register("urn:oid:2.16.792.1.61.0.1.5070.3.3.1","conf/policy/profiller/Elektronik_Imza_Kullanim_Profilleri_Rehberi.pdf","text/plain");        
        return resolver;
    }

    /**
     * Loads the signature config unchanged from SIGNATURE_FILE and returns null on any failure;
     * generateConf uses it as its fallback.
     */
    public static tr.gov.tubitak.uekae.esya.api.signature.config.Config getSignatureConfStatic() {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream is = classLoader.getResourceAsStream(SIGNATURE_FILE);
            return new tr.gov.tubitak.uekae.esya.api.signature.config.Config(is);
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Policy : ERROR : " + ex.getMessage()); 
            return null;
        }
    }

    /**
     * Starts from the resource config and replaces its algorithm, certificate validation, policy,
     * parameter and timestamp sections.
     */
    public static tr.gov.tubitak.uekae.esya.api.signature.config.Config generateConf(String url, String user, String pass, DigestAlg digestAlg) {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream is = classLoader.getResourceAsStream(SIGNATURE_FILE);
            tr.gov.tubitak.uekae.esya.api.signature.config.Config config = new tr.gov.tubitak.uekae.esya.api.signature.config.Config(is);
            AlgorithmsConfig algConfig = new AlgorithmsConfig();
            // The signing and OCSP digests are fixed to SHA-256 here; the digestAlg argument only
            // reaches the timestamp config further down.
            algConfig.setDigestAlg(DigestAlg.SHA256);
            algConfig.setDigestAlgForOCSP(DigestAlg.SHA256);
            algConfig.setSignatureAlg(SignatureAlg.RSA_SHA256);

            config.setAlgorithmsConfig(algConfig);
            
            CertificateValidationConfig certValConfig = new CertificateValidationConfig();
            certValConfig.setGracePeriodInSeconds(0L);
            // 172800 seconds is two days, so the product is 17,280,000 seconds, or 200 days.
            certValConfig.setLastRevocationPeriodInSeconds(172800L * 100);
            certValConfig.setUseValidationDataPublishedAfterCreation(false);
            certValConfig.setValidateCertificateBeforeSigning(false);
            
            config.setCertificateValidationConfig(certValConfig);
            
            CertValidationPolicies cvp = new CertValidationPolicies();
            // getPolicy throws when the certificate store is absent, which sends control to the
            // catch block below.
            cvp.register("DEFAULT", getPolicy());
            
            config.setCertificateValidationPolicies(cvp);
            
            Parameters params = new Parameters();
            params.setCheckPolicyUri(true);
            params.setForceStrictReferenceUse(true);
            params.setTrustSigningTime(false);
            params.setUseCAdESATSv2(true);
            params.setValidateTimestampWhileSigning(false);
            params.setWriteReferencedValidationDataToFileOnUpgrade(true);

            config.setParameters(params);
            
            TimestampConfig tsc = new TimestampConfig(url, user, pass, digestAlg);
            config.setTimestampConfig(tsc);
            return config;
        } catch (Exception ex) {
            System.out.println("com.welrodor.smartcard.Constants.generateConf()" + ex.getMessage()); 
            // On any failure the unmodified resource config is returned, so url, user, pass,
            // digestAlg and every override above are dropped. The result can still be null if that
            // load also fails.
            return getSignatureConfStatic(); // configden al
        }
    }
}
