/*
 * Builds ESYA signature settings and certificate validation policies from XML resources on the
 * context class loader. A policy comes either from a template whose {0} and {1} placeholders get
 * the working-path store file and certificate directory, or from a fixed policy file read as is.
 * generateSignatureConf and generateSignatureDefConf load the base signature XML, then install
 * SHA-256 and RSA-SHA256 algorithms, validation timing, parameter flags, a policy under DEFAULT
 * and a timestamp account picked from GenConfig; they differ only in which policy method they
 * call. Every method is static and the class holds no state beyond its logger and path constants.
 */
package com.welrodor.sign.verify;

import com.welrodor.controllers.Utils;
import com.welrodor.lib.models.GenConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.ParameterList;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.PolicyClassInfo;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.tubitak.uekae.esya.api.signature.certval.CertValidationPolicies;
import tr.gov.tubitak.uekae.esya.api.signature.config.AlgorithmsConfig;
import tr.gov.tubitak.uekae.esya.api.signature.config.CertificateValidationConfig;
import tr.gov.tubitak.uekae.esya.api.signature.config.Config;
import tr.gov.tubitak.uekae.esya.api.signature.config.ConfigurationException;
import tr.gov.tubitak.uekae.esya.api.signature.config.Parameters;
import tr.gov.tubitak.uekae.esya.api.signature.config.TimestampConfig;

public class ConstantSignature {

    private static final Logger LOG = LoggerFactory.getLogger(ConstantSignature.class);
    /**
     * These are classpath resource names looked up through the context class loader, not file
     * system paths relative to the working directory.
     */
    private static final String POLICY_FILE = "conf/policy/certval-policy.xml";
    private static final String SIGNATURE_FILE = "conf/policy/esya-signature-config.xml";
    /**
     * The template text must contain the literal placeholders {0} and {1}; getPolicyFile fills
     * them, while getPolicyFileOld reads the template without filling them.
     */
    private static final String POLICY_TEMP = "conf/policy/certval-policy-temp.xml";

    /**
     * Throwing here makes any instantiation fail, including through reflection, so the class is
     * used only through its static methods.
     */
    private ConstantSignature() {
        throw new IllegalStateException("Constants class");
    }

    /**
     * Reads the certval policy template from the classpath and fills in the
     * certificate store file and certificate directory of the working path.
     */
    public static ValidationPolicy getPolicyFile() throws IOException, ESYAException, Exception {
        ValidationPolicy policy = null;

        // Both paths are built under Utils.getWorkingPathPolicy() and normalized by FilenameUtils,
        // which folds . and .. segments and uses the system separator; on Unix with a working path
        // of /opt/app they become /opt/app/conf/SertifikaDeposu.xml and /opt/app/conf/cert/.
        String policyFilePath = FilenameUtils.normalize(
                Utils.getWorkingPathPolicy() + File.separator + "conf" + File.separator + "SertifikaDeposu.xml");

        String certPath = FilenameUtils.normalize(
                Utils.getWorkingPathPolicy() + File.separator + "conf" + File.separator + "cert" + File.separator);

        // Work continues only when Utils.isDirectoryExist accepts the store path; otherwise the
        // path is logged and a plain Exception is thrown, which generateSignatureConf passes on to
        // its caller.
        if (Utils.isDirectoryExist(policyFilePath)) {

            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

            String policyXml;
            // try-with-resources closes the template stream as soon as its text is read, before
            // any replacement happens.
            try (InputStream template = classLoader.getResourceAsStream(POLICY_TEMP)) {
                policyXml = IOUtils.toString(template, StandardCharsets.UTF_8.name());
            }
            // String.replace swaps every literal occurrence with no regex handling, so backslashes
            // in Windows paths are inserted as they are; {0} gets the store file and {1} the
            // certificate directory.
            policyXml = policyXml.replace("{0}", policyFilePath);
            policyXml = policyXml.replace("{1}", certPath);

            // The filled text is encoded with the same UTF-8 charset it was decoded with, so
            // non-ASCII characters in the working path reach the policy reader unchanged.
            InputStream policyStream = new ByteArrayInputStream(policyXml.getBytes(StandardCharsets.UTF_8));

            policy = PolicyReader.readValidationPolicy(policyStream);

        } else {
            LOG.error("Policy File not found " + policyFilePath);
            throw new Exception("Policy File Not Found." + policyFilePath);
        }

        return policy;
    }

    /**
     * Reads the certval policy as it is from the classpath.
     */
    public static ValidationPolicy getPolicyFileWeb() throws IOException, ESYAException, Exception {
        // No placeholders are filled and no working-path file is checked, so this works wherever
        // the policy resource is on the classpath.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        return PolicyReader.readValidationPolicy(classLoader.getResourceAsStream(POLICY_FILE));
    }

    /**
     * Reads the template without filling its placeholders, then sets its trusted certificate
     * checkers to a single XML-based finder whose storepath parameter points at the working-path
     * store file. Only ESYAException is caught and logged, so null may be returned, while other
     * exceptions reach the caller.
     */
    public static ValidationPolicy getPolicyFileOld() {

        ValidationPolicy policy = null;
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream policyStream = classLoader.getResourceAsStream(POLICY_TEMP);
            policy = PolicyReader.readValidationPolicy(policyStream);
            ParameterList params = new ParameterList();
            params.addParameter("storepath",
                    Utils.getWorkingPathPolicy() + File.separator + "conf" + File.separator + "SertifikaDeposu.xml");
            PolicyClassInfo checkerInfo = new PolicyClassInfo(
                    "tr.gov.tubitak.uekae.esya.api.certificate.validation.find.certificate.trusted.TrustedCertificateFinderFromXml", params);
            List<PolicyClassInfo> checkers = new LinkedList<>();
            checkers.add(checkerInfo);
            policy.setTrustedCertificateCheckers(checkers);

        } catch (ESYAException e) {
            LOG.error("Policy : ERROR : " + e.getMessage());
        }

        // policy is null when reading the template failed; a failure after reading leaves a policy
        // that is returned without the new checker list.
        if (policy == null)
            LOG.error("Policy : Null : ");

        return policy;
    }

    /**
     * Loads the base configuration from the signature XML resource and installs freshly built
     * sections on it; the DEFAULT policy comes from getPolicyFile, so this fails when the
     * working-path store file is missing.
     */
    public static Config generateSignatureConf(GenConfig genConfig)
            throws ConfigurationException, ESYAException, Exception {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        Config signatureConfig = new Config(
                classLoader.getResourceAsStream(SIGNATURE_FILE));

        AlgorithmsConfig algorithmsConfig = new AlgorithmsConfig();
        algorithmsConfig.setDigestAlg(DigestAlg.SHA256); // Imza algoritmasindaki parmak izi islemleri icin kullanilacak
        // veri ozeti algoritmasi.
        algorithmsConfig.setDigestAlgForOCSP(DigestAlg.SHA256); // OCSP islemleri icin kullanilacak veri ozeti algoritmasi.
        algorithmsConfig.setSignatureAlg(SignatureAlg.RSA_SHA256); // Imza algoritmasi OIDini tutar.
        signatureConfig.setAlgorithmsConfig(algorithmsConfig);

        CertificateValidationConfig certValidationConfig = new CertificateValidationConfig();
        // 86400 seconds is 24 hours, and 17280000 seconds is 200 days (17280000 / 86400 = 200).
        certValidationConfig.setGracePeriodInSeconds(86400); // Atilan imzanin sorgulama aninda iptal edilmis olmasi
        // muhtemel.
        certValidationConfig.setLastRevocationPeriodInSeconds(17280000); // Sorguya gelen sertifikalar icin degerlendirme
        // yapilacak son CRL yayin / OSCP
        // cevabi uretim zamani
        certValidationConfig.setUseValidationDataPublishedAfterCreation(false);
        certValidationConfig.setValidateCertificateBeforeSigning(false);
        signatureConfig.setCertificateValidationConfig(certValidationConfig);

        CertValidationPolicies certValidationPolicies = new CertValidationPolicies();
        // getPolicyFile runs on every call, so the template is reread and refilled each time a
        // configuration is generated.
        certValidationPolicies.register("DEFAULT", getPolicyFile());
        signatureConfig.setCertificateValidationPolicies(certValidationPolicies);

        Parameters parameters = new Parameters();
        parameters.setCheckPolicyUri(false);
        parameters.setForceStrictReferenceUse(false);
        parameters.setTrustSigningTime(false);
        parameters.setUseCAdESATSv2(false);
        parameters.setValidateTimestampWhileSigning(false);
        parameters.setWriteReferencedValidationDataToFileOnUpgrade(false);
        signatureConfig.setParameters(parameters);

        // Ortak hesap kullaniliyorsa zaman damgasi icin ortak hesap bilgileri kullanilir.
        TimestampConfig timestampConfig;
        // The shared account is used only when isAkilliSirketCustom and isOrtakHesapKullan are
        // both true; with custom true and shared false, the else branch takes tsUserName and
        // tsPassWd. The URL and digest algorithm are the same in both branches, and only the user
        // goes through String.valueOf.
        if (genConfig.isAkilliSirketCustom() && genConfig.isOrtakHesapKullan()) {
            timestampConfig = new TimestampConfig(genConfig.getTsMainURL(),
                    String.valueOf(genConfig.getRemoteOrtakUser()),
                    genConfig.getRemoteOrtakPass(),
                    genConfig.getTsDigestAlg());
        } else {
            timestampConfig = new TimestampConfig(genConfig.getTsMainURL(),
                    String.valueOf(genConfig.getTsUserName()),
                    genConfig.getTsPassWd(),
                    genConfig.getTsDigestAlg());
        }
        signatureConfig.setTimestampConfig(timestampConfig);

        return signatureConfig;
    }

    /**
     * Differs from generateSignatureConf only in registering the policy from getPolicyFileWeb, so
     * it needs no store file under the working path; a change to any shared setting has to be made
     * in both methods to keep them equal.
     */
    public static Config generateSignatureDefConf(GenConfig genConfig)
            throws ConfigurationException, ESYAException, Exception {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        Config signatureConfig = new Config(
                classLoader.getResourceAsStream(SIGNATURE_FILE));

        AlgorithmsConfig algorithmsConfig = new AlgorithmsConfig();
        algorithmsConfig.setDigestAlg(DigestAlg.SHA256); // Imza algoritmasindaki parmak izi islemleri icin kullanilacak
        // veri ozeti
        // algoritmasi.
        algorithmsConfig.setDigestAlgForOCSP(DigestAlg.SHA256); // OCSP islemleri icin kullanilacak veri ozeti algoritmasi.
        algorithmsConfig.setSignatureAlg(SignatureAlg.RSA_SHA256); // Imza algoritmasi OIDini tutar.
        signatureConfig.setAlgorithmsConfig(algorithmsConfig);

        CertificateValidationConfig certValidationConfig = new CertificateValidationConfig();
        certValidationConfig.setGracePeriodInSeconds(86400); // Atilan imzanin sorgulama aninda iptal edilmis olmasi
        // muhtemel.
        certValidationConfig.setLastRevocationPeriodInSeconds(17280000); // Sorguya gelen sertifikalar icin degerlendirme
        // yapilacak son CRL yayin / OSCP cevabi uretim zamani
        certValidationConfig.setUseValidationDataPublishedAfterCreation(false);
        certValidationConfig.setValidateCertificateBeforeSigning(false);
        signatureConfig.setCertificateValidationConfig(certValidationConfig);

        CertValidationPolicies certValidationPolicies = new CertValidationPolicies();
        certValidationPolicies.register("DEFAULT", getPolicyFileWeb());
        signatureConfig.setCertificateValidationPolicies(certValidationPolicies);

        Parameters parameters = new Parameters();
        parameters.setCheckPolicyUri(false);
        parameters.setForceStrictReferenceUse(false);
        parameters.setTrustSigningTime(false);
        parameters.setUseCAdESATSv2(false);
        parameters.setValidateTimestampWhileSigning(false);
        parameters.setWriteReferencedValidationDataToFileOnUpgrade(false);
        signatureConfig.setParameters(parameters);

        // Ortak hesap kullaniliyorsa zaman damgasi icin ortak hesap bilgileri kullanilir.
        TimestampConfig timestampConfig;
        // Same credential choice as generateSignatureConf: the shared account needs both flags
        // true.
        if (genConfig.isAkilliSirketCustom() && genConfig.isOrtakHesapKullan()) {
            timestampConfig = new TimestampConfig(genConfig.getTsMainURL(),
                    String.valueOf(genConfig.getRemoteOrtakUser()),
                    genConfig.getRemoteOrtakPass(),
                    genConfig.getTsDigestAlg());
        } else {
            timestampConfig = new TimestampConfig(genConfig.getTsMainURL(),
                    String.valueOf(genConfig.getTsUserName()),
                    genConfig.getTsPassWd(),
                    genConfig.getTsDigestAlg());
        }
        signatureConfig.setTimestampConfig(timestampConfig);

        return signatureConfig;
    }

    /**
     * Returns the signature XML as loaded, with none of the algorithm, validation, policy,
     * parameter or timestamp settings the generate methods add.
     */
    public static Config getSignatureConfStatic() {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            return new Config(classLoader.getResourceAsStream(SIGNATURE_FILE));
        } catch (Exception e) {
            LOG.error("getSignatureConfStatic  ERROR : " + e.getMessage());
        }
        return null;
    }

}
