/*
 * Loads a classpath properties file at construction to get the sign server URL, the version and
 * build strings, and a locale name, which it maps to an integer language code. That code then
 * picks which locale-suffixed resource getProp opens, for both the GUI alert texts and the
 * language-code map. The alert and main-window getters return null until getWindowsLangs has
 * filled them. Calling setLanguageCode changes which files later getWindowsLangs or getCKRLangs
 * calls read, but nothing already loaded is refreshed.
 */
package com.welrodor.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenProperties {

    private static final Logger LOG = LoggerFactory.getLogger(GenProperties.class);
    private String signServerURL;
    private String languageName;
    /**
     * The constructor sets only 90 or 44, and getProp turns 90 into the _tr_TR suffix and 44 into
     * _en_US; any other value, such as the 0 left when the config file is empty, gives a file name
     * with no suffix.
     */
    private int languageCode;

    //Windows Lang
    private String alertTitle;
    /**
     * Each T/B pair holds the title and body of one alert, read from the keys ending in .title and
     * .body.
     */
    private String alertServerconnecterrorT;
    private String alertServerconnecterrorB;
    private String alertAppcodenotvalidT;
    private String alertAppcodenotvalidB;
    private String alertAppcodeemptyT;
    private String alertAppcodeemptyB;
    private String alertTerminalnotfoundT;
    private String alertTerminalnotfoundB;
    private String alertReadacceptnotselectedT;
    private String alertReadacceptnotselectedB;
    private String alertPinemptyT;
    private String alertPinemptyB;
    private String alertSigningerrorT;
    private String alertSigningerrorB;
    private String alertTokenerrorT;
    private String alertTokenerrorB;
    private String mainGeneralerror;
    private String mainSuccessfulycomplete;
    private String mainTitle;
    private String appVersion;
    private String appBuild;

    public GenProperties() {
        Properties prop = new Properties();
        try {
            // Only IOException is caught, so after a failed load the URL, version and build stay
            // null and languageCode stays 0.
            prop.load(getClass().getResource("/conf/EImzaLogin.properties").openStream());
            // An empty file leaves languageName null and languageCode 0, so getProp later looks
            // for the unsuffixed file name.
            if (prop.isEmpty() == false) {
                signServerURL = prop.getProperty("signserver.url");
                appBuild = prop.getProperty("Application.buildnumber");
                appVersion = prop.getProperty("Application.version");
                // A missing or whitespace-only locale becomes tr_TR; for example "   " trims to ""
                // and falls back.
                this.languageName = setDefault(prop.getProperty("app.language.locale"), "tr_TR");
                // An unknown locale such as de_DE still gets code 90 while languageName keeps
                // de_DE, so the Turkish files are read.
                switch (languageName) {
                    case "tr_TR":
                        this.languageCode = 90;
                        break;
                    case "en_US":
                        this.languageCode = 44;
                        break;
                    default:
                        this.languageCode = 90;
                        break;
                }
            }
        } catch (IOException e) {
            LOG.error("GenProperties Error: " + e);
        }
    }
    public String getAppVersion() {
        return this.appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public String getAppBuild() {
        return this.appBuild;
    }
    public void setAppBuild(String appBuild) {this.appBuild = appBuild;}
    public String getSignServerURL() {
        return this.signServerURL;
    }
    public int getLanguageCode() {
        return this.languageCode;
    }
    public String getLanguageName() {
        return this.languageName;
    }
    /**
     * Tests the trimmed text but returns the untrimmed str, so a value of "en_US " passes here yet
     * matches no case in the switch and ends up as code 90.
     */
    private String setDefault(String str, String defStr) {
        return str != null && "".equals(str.trim()) == false ? str : defStr;
    }

    /**
     * Copies every entry of the localized /gui/CKRLangCodes file into a new map; the result is
     * empty when that file is empty or fails to load.
     */
    public Map<String, String> getCKRLangs() {
        Map<String, String> CKRLangs = new HashMap<>();
        Properties prop = getProp("/gui/CKRLangCodes");
        if(prop.isEmpty() == false)
        {
            prop.forEach((key,value) -> {
                // Properties.load stores keys and values as String, so these casts hold for
                // entries read from a file.
                CKRLangs.put((String) key, (String) value);
            });
        }
        return CKRLangs;
    }

    /**
     * Builds the resource name from a base name and languageCode, e.g. "/gui/language" with code
     * 44 gives "/gui/language_en_US.properties". On IOException it returns the still-empty
     * Properties, which callers detect with isEmpty.
     */
    private Properties getProp(String sFileName)    {
        Properties prop = new Properties();
        String filename;
        switch (this.languageCode) {
            case 90://TR
                filename = sFileName + "_tr_TR.properties";
                break;
            case 44://EN
                filename = sFileName + "_en_US.properties";
                break;
            default:
                filename = sFileName + ".properties";
                break;
        }
        try {
            // The try-with-resources closes the stream once load finishes or throws.
            try (InputStream in = getClass().getResource(filename).openStream()) {
                prop.load(in);
            }
        } catch (IOException e) {
            LOG.error("getCKRLangs Error: " + e);
        }
        return prop;
    }

    /**
     * Must run before the alert and main getters return text. If the language file is empty,
     * fields from an earlier call keep their values, and any key absent from a non-empty file sets
     * its field to null.
     */
    public void getWindowsLangs()    {
        Properties prop = getProp("/gui/language");
        if(prop.isEmpty() == false)
        {
            this.alertTitle = prop.getProperty("window.alert.title");
            this.alertServerconnecterrorT = prop.getProperty("window.alert.serverconnecterror.title");
            this.alertServerconnecterrorB = prop.getProperty("window.alert.serverconnecterror.body");
            this.alertAppcodenotvalidT = prop.getProperty("window.alert.appcodenotvalid.title");
            this.alertAppcodenotvalidB = prop.getProperty("window.alert.appcodenotvalid.body");
            this.alertAppcodeemptyT = prop.getProperty("window.alert.appcodeempty.title");
            this.alertAppcodeemptyB = prop.getProperty("window.alert.appcodeempty.body");
            this.alertTerminalnotfoundT = prop.getProperty("window.alert.terminalnotfound.title");
            this.alertTerminalnotfoundB = prop.getProperty("window.alert.terminalnotfound.body");
            this.alertReadacceptnotselectedT = prop.getProperty("window.alert.readacceptnotselected.title");
            this.alertReadacceptnotselectedB = prop.getProperty("window.alert.readacceptnotselected.body");
            this.alertPinemptyT = prop.getProperty("window.alert.pinempty.title");
            this.alertPinemptyB = prop.getProperty("window.alert.pinempty.body");
            this.alertSigningerrorT = prop.getProperty("window.alert.signingerror.title");
            this.alertSigningerrorB = prop.getProperty("window.alert.signingerror.body");
            this.alertTokenerrorT = prop.getProperty("window.alert.tokenerror.title");
            this.alertTokenerrorB = prop.getProperty("window.alert.tokenerror.body");
            this.mainGeneralerror = prop.getProperty("window.main.generalerror");
            this.mainSuccessfulycomplete = prop.getProperty("window.main.successfulycomplete");
            this.mainTitle = prop.getProperty("window.main.title");
        }
    }

    public String getAlertTitle() {
        return this.alertTitle;
    }

    public String getAlertServerconnecterrorT() {
        return this.alertServerconnecterrorT;
    }

    public String getAlertServerconnecterrorB() {
        return this.alertServerconnecterrorB;
    }

    public String getAlertAppcodenotvalidT() {
        return this.alertAppcodenotvalidT;
    }

    public String getAlertAppcodenotvalidB() {
        return this.alertAppcodenotvalidB;
    }

    public String getAlertAppcodeemptyT() {
        return this.alertAppcodeemptyT;
    }

    public String getAlertAppcodeemptyB() {
        return this.alertAppcodeemptyB;
    }

    public String getAlertTerminalnotfoundT() {
        return this.alertTerminalnotfoundT;
    }

    public String getAlertTerminalnotfoundB() {
        return this.alertTerminalnotfoundB;
    }

    public String getAlertReadacceptnotselectedT() {
        return this.alertReadacceptnotselectedT;
    }

    public String getAlertReadacceptnotselectedB() {
        return this.alertReadacceptnotselectedB;
    }

    public String getAlertPinemptyT() {
        return this.alertPinemptyT;
    }

    public String getAlertPinemptyB() {
        return this.alertPinemptyB;
    }

    public String getAlertSigningerrorT() {
        return this.alertSigningerrorT;
    }

    public String getAlertSigningerrorB() {
        return this.alertSigningerrorB;
    }

    public String getAlertTokenerrorT() {
        return this.alertTokenerrorT;
    }

    public String getAlertTokenerrorB() {
        return this.alertTokenerrorB;
    }

    public String getMainGeneralerror() {
        return this.mainGeneralerror;
    }

    public String getMainSuccessfulycomplete() {
        return this.mainSuccessfulycomplete;
    }

    public String getMainTitle() {
        return this.mainTitle;
    }

    /**
     * Changes only the stored name; languageCode, which is what getProp uses, is not recomputed.
     */
    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
    /**
     * Takes effect on the next getWindowsLangs or getCKRLangs call; texts loaded before keep the
     * old language.
     */
    public void setLanguageCode(int languageCode) {
        this.languageCode = languageCode;
    }
}
