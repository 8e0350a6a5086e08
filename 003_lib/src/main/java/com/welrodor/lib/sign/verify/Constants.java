/*
 * Builds the objects the signature library needs for signing and verifying: it loads the licence
 * XML, reads a certificate validation policy, and assembles signature Config objects with fixed
 * algorithms, validation timings, parameters and timestamp credentials. It also wraps those Config
 * objects in PAdES or XML validation contexts. Most paths are resolved against the folder that
 * holds the running jar, as given by Utils.getJarPath, plus a "conf" subfolder. The licence,
 * POLICY_FILE and SIGNATURE_FILE are instead classpath resource names. getPolicy is the shared
 * step: generateSignatureConf and generateConf both register its result under "DEFAULT", and both
 * createContextDef(GenConfig) and createContext build on generateSignatureConf. The class keeps no
 * mutable state and is never instantiated.
 */
package com.welrodor.lib.sign.verify;

import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.tools.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.util.LicenseUtil;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.tubitak.uekae.esya.api.pades.pdfbox.PAdESContext;
import tr.gov.tubitak.uekae.esya.api.signature.certval.CertValidationPolicies;
import tr.gov.tubitak.uekae.esya.api.signature.config.AlgorithmsConfig;
import tr.gov.tubitak.uekae.esya.api.signature.config.CertificateValidationConfig;
import tr.gov.tubitak.uekae.esya.api.signature.config.Config;
import tr.gov.tubitak.uekae.esya.api.signature.config.ConfigurationException;
import tr.gov.tubitak.uekae.esya.api.signature.config.Parameters;
import tr.gov.tubitak.uekae.esya.api.signature.config.TimestampConfig;
import tr.gov.tubitak.uekae.esya.api.xmlsignature.Context;
import tr.gov.tubitak.uekae.esya.api.xmlsignature.resolver.OfflineResolver;

public class Constants {

    /**
     * Throwing here stops instantiation even through reflection, since every member is static.
     */
    private Constants() {
        throw new IllegalStateException("Constants class");
    }

    private static final Logger LOG = Logger.getLogger(Constants.class.getName());

    /**
     * This is a resource name looked up through the context class loader, not a filesystem path.
     */
    private static final String LICENCE_FILE = "conf/lisans/lisans.xml";
    private static final String POLICY_FILE = "conf/policy/certval-policy.xml";
private static final String POLICY_TMP = "conf/policy/certval-policy-temp.xml";
    /**
     * Public so callers can open the same resource; getSignatureConfStatic reads it through the
     * context class loader.
     */
    public static final String SIGNATURE_FILE = "conf/policy/esya-signature-config.xml";

    public static String getLicenceFile() {
        return LICENCE_FILE;
    }
    /**
     * Only ESYAException is caught and logged, so a failed load leaves the caller uninformed. A
     * missing resource gives a null stream, which is passed straight to LicenseUtil.
     */
    public static void setLisans() {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream inputStr = classLoader.getResourceAsStream(LICENCE_FILE);
            LicenseUtil.setLicenseXml(inputStr);

            LOG.info("Lisans Yukleme: OK");
        } catch (ESYAException ex) {
            LOG.log(Level.SEVERE, "Lisans Yukleme : ERROR : ".concat(ex.getMessage()));
        }
    }

    /**
     * Same steps as setLisans() but with a caller-chosen classpath resource name, and no success
     * line is logged.
     */
    public static void setLisans(String path) {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream inputStr = classLoader.getResourceAsStream(path);
            LicenseUtil.setLicenseXml(inputStr);
        } catch (ESYAException ex) {
            LOG.log(Level.SEVERE, "Lisans Yukleme : ERROR : ".concat(ex.getMessage()));
        }
    }

    /**
     * The local starts as null, so the policy file is read from the fixed absolute path on every
     * call. Any failure, including a missing file, is wrapped in a RuntimeException.
     */
    public synchronized static ValidationPolicy getMyPolicyTest() {
        ValidationPolicy validationPolicy = null;
        if (validationPolicy == null) {
            try {
                File policyPath = new File("F:\\works\\PROJECTS\\JAVA\\eImzaLoginDesktop\\conf\\certval-policy.xml");
                validationPolicy = PolicyReader.readValidationPolicy(new FileInputStream(policyPath));
            } catch (Exception e) {
                throw new RuntimeException("Policy file could not be found", e);
            }
        }
        return validationPolicy;
    }

    /**
     * Unlike getPolicy, a read failure is only logged and null is returned, so callers must check
     * the result for null.
     */
    public synchronized static ValidationPolicy getPolicyOld() {
        ValidationPolicy policyFile = null;
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream inputStr = classLoader.getResourceAsStream(POLICY_FILE);
            policyFile = PolicyReader.readValidationPolicy(inputStr);
        } catch (ESYAException ex) {
            LOG.log(Level.SEVERE, "Policy : ERROR : ".concat(ex.getMessage()));
        }
        if (policyFile == null) {
            LOG.log(Level.SEVERE, "Policy : Null : ");
        }
        return policyFile;
    }

    /**
     * Every failure inside the try, including the missing certificate store file, is printed and
     * thrown on to the caller, so no null policy is handed out.
     */
    public synchronized static ValidationPolicy getPolicy() throws IOException, ESYAException, Exception {

        ValidationPolicy policyFile = null;
        try {
            // getFullPath keeps the trailing separator. If Utils.getJarPath gives /app/lib/x.jar,
            // path is /app/lib/ and pathSer becomes /app/lib/conf/SertifikaDeposu.xml.
            String path = FilenameUtils.getFullPath(Utils.getJarPath());
            LOG.log(Level.INFO, "GetPolicy Path ".concat(path));
            String pathSer = FilenameUtils.normalize(path + "conf"+ File.separator + "SertifikaDeposu.xml");
            // normalize keeps the trailing separator, so the text that replaces {1} is a folder
            // path ending in a separator, e.g. /app/lib/conf/cert/.
            String pathCer = FilenameUtils.normalize(path + "conf" + File.separator+ "cert" + File.separator);
            // The certificate store file must exist before the template is filled in. Otherwise
            // the policy would point at a missing store. The exception thrown here is printed at
            // the end of this method and reaches the caller.
            if (!Utils.isDirectoryExist(pathSer)) {
                LOG.log(Level.SEVERE,"Policy File not found " + pathSer );
                throw new Exception("Policy File Not Found." + pathSer);
            }
            // The template comes from the jar folder, not the classpath. String.replace swaps
            // every occurrence of each placeholder, not just the first.
            String pfl = FileUtils.readFileToString(new File(path + "conf"+ File.separator + "certval-policy-temp.xml"), StandardCharsets.UTF_8);
            pfl = pfl.replace("{0}", pathSer); // SertifikaDeposu.xml yolu
            pfl = pfl.replace("{1}", pathCer); // cert dosyaları yolu
            // Encoding back to UTF-8 matches the charset the template was read with, so non-ASCII
            // folder names survive the round trip into the policy reader.
            InputStream targetStream = new ByteArrayInputStream(pfl.getBytes(StandardCharsets.UTF_8));
            policyFile = PolicyReader.readValidationPolicy(targetStream);
        } catch (Exception ex) {
            // The same exception is rethrown unchanged, so the caller sees the original type and
            // message.
            ex.printStackTrace();
            throw ex;
        }
        return policyFile;
    }

    
    
    /**
     * Loads esya-signature-config.xml from the jar's conf folder, then replaces its algorithm,
     * certificate validation, policy, parameter and timestamp sections with the values set below.
     * Exceptions from opening the file, parsing it or getPolicy all propagate, so no partly built
     * Config is returned.
     */
    public static Config generateSignatureConf(GenConfig genConfig) throws ConfigurationException, ESYAException, Exception {

        String path = FilenameUtils.getFullPath(Utils.getJarPath()) + "conf" + File.separator + "esya-signature-config.xml";
        InputStream in = FileUtils.openInputStream(new File(path));

        Config config = new Config(in);

        AlgorithmsConfig algorithmsConfig = new AlgorithmsConfig();
        algorithmsConfig.setDigestAlg(DigestAlg.SHA256);
        algorithmsConfig.setDigestAlgForOCSP(DigestAlg.SHA256);
        algorithmsConfig.setSignatureAlg(SignatureAlg.RSA_SHA256);
        config.setAlgorithmsConfig(algorithmsConfig);

        CertificateValidationConfig certificateValidationConfig = new CertificateValidationConfig();
        // 1 * 24 * 60 * 60 = 86,400 seconds; the L suffix makes the whole product a long.
        certificateValidationConfig.setGracePeriodInSeconds(1 * 24 * 60 * 60L); // 1 gün
        // 200 days is 200 * 86,400 = 17,280,000 seconds.
        certificateValidationConfig.setLastRevocationPeriodInSeconds(200 * 24 * 60 * 60L);
        certificateValidationConfig.setUseValidationDataPublishedAfterCreation(false);
        certificateValidationConfig.setValidateCertificateBeforeSigning(false);
        config.setCertificateValidationConfig(certificateValidationConfig);

        CertValidationPolicies certValidationPolicies = new CertValidationPolicies();
        // getPolicy throws when the certificate store or the template cannot be read.
        certValidationPolicies.register("DEFAULT", getPolicy());
        config.setCertificateValidationPolicies(certValidationPolicies);

        Parameters parameters = new Parameters();
        parameters.setCheckPolicyUri(false);
        parameters.setForceStrictReferenceUse(false);
        parameters.setTrustSigningTime(false);
        parameters.setUseCAdESATSv2(false);
        parameters.setValidateTimestampWhileSigning(false);
        parameters.setWriteReferencedValidationDataToFileOnUpgrade(false);
        config.setParameters(parameters);

        TimestampConfig timestampConfig;
        // The shared-account credentials are used only when both flags are true. Any other
        // combination uses the timestamp user name and password. String.valueOf turns the user
        // value into text whatever type its getter returns.
        if (genConfig.isAkilliSirketCustom() && genConfig.isOrtakHesapKullan()) {
            timestampConfig = new TimestampConfig(genConfig.getTsMainURL(), String.valueOf(genConfig.getRemoteOrtakUser()) , genConfig.getRemoteOrtakPass(), genConfig.getTsDigestAlg());
        } else {
            timestampConfig = new TimestampConfig(genConfig.getTsMainURL(), String.valueOf(genConfig.getTsUserName()) , genConfig.getTsPassWd(), genConfig.getTsDigestAlg());
        }
        config.setTimestampConfig(timestampConfig);

        return config;
    }

    
    /**
     * Returns a context only when both the XML config and the policy parse. Either failure is
     * logged and gives null instead of an exception. Neither stream is closed here, so the caller
     * keeps ownership of both.
     */
    public static Context createValidationContext(InputStream policyFile, InputStream xmlConfig) {
        Context context = null;
        try {
            String path = FilenameUtils.getFullPath(Utils.getJarPath());
            LOG.log(Level.INFO, "createValidationContext Path ".concat(path));
            String pathXml = path + File.separator+ "conf" + File.separator;
            context = new Context(pathXml);
            // Fully qualified because the XML signature Config class has the same simple name as
            // the imported signature Config.
            context.setConfig(new tr.gov.tubitak.uekae.esya.api.xmlsignature.config.Config(xmlConfig));
            LOG.log(Level.INFO, "Config is set ".concat(""));
        } catch (Exception e) {
            LOG.log(Level.SEVERE,"CreateValidationContext Config : ".concat(e.getMessage()));
            return null;
        }
        try {
            ValidationPolicy policy = PolicyReader.readValidationPolicy(policyFile);
            CertValidationPolicies policies = new CertValidationPolicies();
            // The policy is registered under a null key here, not under the "DEFAULT" key the
            // Config builders use.
            policies.register(null, policy);
            context.getConfig().getValidationConfig().setCertValidationPolicies(policies);
            return context;
        } catch (ESYAException ex) {
            LOG.log(Level.SEVERE, "CreateValidationContext ValidationPolicy: ".concat(ex.getMessage()));
            return null;
        }
    }
    
     /**
      * Registers three policy identifiers against the same relative PDF path under
      * conf/policy/profiller, so the resolver returns that one file for any of them.
      */
     public static OfflineResolver xmlPolicyResolver() {
        OfflineResolver resolver = new OfflineResolver();
        resolver.register("urn:oid:2.16.792.1.61.0.1.5070.3.1.1",
                "conf/policy/profiller/Elektronik_Imza_Kullanim_Profilleri_Rehberi.pdf", "text/plain");

        resolver.register("urn:oid:2.16.792.1.61.0.1.5070.3.2.1",
                "conf/policy/profiller/Elektronik_Imza_Kullanim_Profilleri_Rehberi.pdf", "text/plain");

        resolver.register("urn:oid:2.16.792.1.61.0.1.5070.3.3.1",
                "conf/policy/profiller/Elektronik_Imza_Kullanim_Profilleri_Rehberi.pdf", "text/plain");

        return resolver;
    }
     
     
     /**
      * Any exception from generateSignatureConf propagates, so a context is returned only with a
      * fully built Config.
      */
     public static PAdESContext createContextDef(GenConfig genConfig) throws ConfigurationException, Exception {
         PAdESContext padesContext = new PAdESContext();
        Config config = generateSignatureConf(genConfig);
        padesContext.setConfig(config);
        return padesContext;
    }   
     
     /**
      * The context is pointed at the conf folder under path and given a fresh default Config;
      * genConfig is not read. path must end in a separator, e.g. "/app/" gives /app/conf/.
      */
     public static PAdESContext createContextDef(GenConfig genConfig, String path) throws ConfigurationException, Exception {
        return new PAdESContext(new File(path +"conf" + File.separator).toURI(), new Config());
    }   
     
     /**
      * Same steps and result as createContextDef(GenConfig).
      */
     public static PAdESContext createContext(GenConfig genConfig) throws ConfigurationException, Exception {
        PAdESContext padesContext = new PAdESContext();
        Config config = generateSignatureConf(genConfig);
        padesContext.setConfig(config);
        return padesContext;
    }      
     
     
     
    
/**
 * Reads SIGNATURE_FILE from the classpath with none of the overrides the builders apply. Any
 * failure is logged and gives null.
 */
public static Config getSignatureConfStatic() {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            return new Config(classLoader.getResourceAsStream(SIGNATURE_FILE));
        } catch (Exception ex) {
            LOG.log(Level.SEVERE,"Policy : ERROR : " +  ex.getMessage());
            return null;
        }
    }
    
    /**
     * Follows the same steps as generateSignatureConf, but the timestamp settings come straight
     * from the arguments and several parameters differ. Any exception falls back to
     * getSignatureConfStatic, which can itself return null.
     */
    public static Config generateConf(String url, String user , String passwd , DigestAlg alg ){
        try {       
            String path = FilenameUtils.getFullPath(Utils.getJarPath()) + "conf" + File.separator+ "esya-signature-config.xml";
            InputStream in = FileUtils.openInputStream(new File(path));

            Config config = new Config(in);
            
            AlgorithmsConfig algorithmsConfig = new AlgorithmsConfig();
            algorithmsConfig.setDigestAlg(DigestAlg.SHA256);
            algorithmsConfig.setDigestAlgForOCSP(DigestAlg.SHA256);
            algorithmsConfig.setSignatureAlg(SignatureAlg.RSA_SHA256);
            config.setAlgorithmsConfig(algorithmsConfig);


            CertificateValidationConfig certificateValidationConfig = new CertificateValidationConfig();
            // The grace period here is 0 seconds, against one day in generateSignatureConf.
            certificateValidationConfig.setGracePeriodInSeconds(1 * 0);
            certificateValidationConfig.setLastRevocationPeriodInSeconds(200 * 24 * 60 * 60L);
            certificateValidationConfig.setUseValidationDataPublishedAfterCreation(false);
            certificateValidationConfig.setValidateCertificateBeforeSigning(false);
            config.setCertificateValidationConfig(certificateValidationConfig);

            CertValidationPolicies certValidationPolicies = new CertValidationPolicies();
            certValidationPolicies.register("DEFAULT", getPolicy());
            config.setCertificateValidationPolicies(certValidationPolicies);

            Parameters parameters = new Parameters();
            // Unlike generateSignatureConf, this turns on the policy URI check, strict reference
            // use, trusted signing time, CAdES ATSv2 and writing referenced validation data on
            // upgrade.
            parameters.setCheckPolicyUri(true);
            parameters.setForceStrictReferenceUse(true);
            parameters.setTrustSigningTime(true);
            parameters.setUseCAdESATSv2(true);
            parameters.setValidateTimestampWhileSigning(false);
            parameters.setWriteReferencedValidationDataToFileOnUpgrade(true);
            config.setParameters(parameters);

            TimestampConfig timestampConfig = new TimestampConfig(url, user, passwd, alg);
            config.setTimestampConfig(timestampConfig);

            return config;
        } catch (Exception ex) {
            // The error goes to standard output, not LOG, and the caller still receives a Config
            // read from the classpath file without the overrides.
            System.out.println("com.welrodor.smartcard.Constants.generateConf()" + ex.getMessage());
            return  getSignatureConfStatic();
        }

    }

}
