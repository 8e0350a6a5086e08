/*
 * Builds and checks an Arguments object from a flat map of request parameters. setParam must be
 * called first, because it stores the map and sets the status to 200. evaluateArg then runs three
 * steps in order. evalArgs copies each value found under a long or short key.
 * prepareValidationList picks rules by appAction and by sign purpose, and may download the
 * document named by signdataurl. InputValidation.validateRequest runs last, and its code and
 * message become the status. Progress and failures are written to the class logger.
 */
package com.welrodor.lib.controllers;

import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.models.InputValidation;
import com.welrodor.lib.models.InternalResult;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.lib.tools.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InputEvaluateWebV2 {

    private static final Logger LOG = Logger.getLogger(InputEvaluateWebV2.class.getName());

    private JSONObject js;

    private Map<String, String> param;
    private Arguments arg = new Arguments();

    private Map<String, String> req;
    private Map<String, String> val;

    /**
     * The outer check skips all work when setParam or a parser left a non-200 status. Validation
     * needs a successful InternalResult; when a download in prepareValidationList failed, its 401
     * code and message replace the status and validateRequest is skipped.
     */
    public void evaluateArg() {
        if (arg.getDurumCode() == 200) {
            LOG.log(Level.INFO, "Start evaluate Input values");
            evalArgs();
            InternalResult prepResult = prepareValidationList();
            if (arg.getDurumCode() == 200 && prepResult.isIslem()) {
                Map.Entry<Integer, String> result = InputValidation.validateRequest(req, val);
                arg.setDurumCode(result.getKey());
                arg.setDurum(result.getValue());
                LOG.log(Level.INFO, "Evaluation Process Result:" + result.getValue());
                LOG.log(Level.INFO, "Evaluation process succeed");
            }
            else {
                arg.setDurumCode(prepResult.getSonucKodu());
                arg.setDurum(prepResult.getSonuc());
                LOG.log(Level.WARNING, "Evaluation process failed");
            }
        }
        else {
            LOG.log(Level.SEVERE, "Unable to evaluate Input values");
        }
    }

    /**
     * main and mainShort play no part here; every key is looked up at the top level of param. The
     * long key wins: with {"signdataurl":"u","c":"v"} the result is "u", and with neither key
     * present it is defval.
     */
    private String getMapVal(String title, String titleShort, String main, String mainShort, String defval) {
        return isNull(title) ? (isNull(titleShort) ? defval : param.get(titleShort))
                : param.get(title);
    }

    private boolean getMapValBoolean(String title, String titleShort, String main, String mainShort, boolean defval) {
        return isNull(title)
                ? (isNull(titleShort) ? defval : Utils.str2Bool(param.get(titleShort)))
                : Utils.str2Bool(param.get(title));
    }

    /**
     * Same lookup as getMapValBoolean, but the text goes through Utils.str2BoolInt.
     */
    private boolean getMapValBooleanInt(String title, String titleShort, String main, String mainShort, boolean defval) {
        return isNull(title)
                ? (isNull(titleShort) ? defval : Utils.str2BoolInt(param.get(titleShort)))
                : Utils.str2BoolInt(param.get(title));
    }

    /**
     * A value that is present but cannot be parsed becomes -1 through getIntVal, not defval.
     */
    private int getMapValint(String title, String titleShort, String main, String mainShort, int defval) {
        return isNull(title) ? (isNull(titleShort) ? defval : getIntVal(titleShort)) : getIntVal(title);
    }

    private Utils.SignPurpose getMapValPurpose(String title, String titleShort) {
        return isNull(title) ? (isNull(titleShort) ? Utils.SignPurpose.NONE : Utils.str2SignPurpose(param.get(titleShort)))
                : Utils.str2SignPurpose(param.get(title));

    }

    private Utils.CommitmentType getMapValComm(String title, String titleShort) {
        return isNull(title) ? (isNull(titleShort) ? Utils.CommitmentType.NONE
                : Utils.str2CommitmentType(param.get(titleShort))) : Utils.str2CommitmentType(param.get(title));

    }

    /**
     * A key mapped to null counts as missing, the same as an absent key.
     */
    private boolean isNull(String title) {
        return param.get(title) == null;
    }

    /**
     * Any failure, such as "12a" or a number beyond int range, returns -1, while "7" returns 7.
     * For the icon coordinates -1 is also the default, so a bad value and a missing one look the
     * same.
     */
    private int getIntVal(String title) {
        try {
            return Integer.valueOf(param.get(title));
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Order matters where a later step uses an earlier value: the credential block needs clientid
     * and credential to be read first.
     */
    private void evalArgs() {
        arg.setSignpurpose(getMapValPurpose("signpurpose", "a"));
        arg.setCommitmentType(getMapValComm("commitmentType", "i"));

        arg.setWlan(getMapValBoolean("wlan", "w", "", "", true));
        arg.setClientID(getMapVal("clientid", "ci", "", "", ""));
        arg.setCredential(getMapVal("credential", "cr", "", "", ""));
        arg.setValidation(getMapVal("validation", "cv", "", "", ""));
        arg.setSignaturetype(getMapVal("signaturetype", "st", "", "", "BES"));
        arg.setStampicontype(getMapValint("stampicontype", "sit", "", "", 0));
        arg.setDonuslinki(getMapVal("urlreturn", "urt", "", "", ""));
        arg.setCustomcss(getMapVal("customcss", "css", "", "", ""));

        // Only credentials longer than 65 characters are passed, with the client id, to
        // InputValidation.getTsValFull; a blank result leaves tsuser and tspass unset.
        // Pattern.quote is needed because split takes a regex, where the bar would otherwise mean
        // alternation and split on either side of it alone.
        if (arg.getCredential().length() > 65) {
            String tsFull = InputValidation.getTsValFull(arg.getCredential(), arg.getClientID());
            if (!"".equals(tsFull.trim())) {
                // the value holds user and password separated by a fixed marker
                String[] tsParts = tsFull.trim().split(Pattern.quote("57|45"));
                arg.setTsuser(Utils.str2Int(tsParts[0]));
                arg.setTspass(tsParts[1]);
            }
        }
        // signbase64dataHex is the SHA-256 hex of the base64 text itself, not of the decoded
        // bytes; null or blank data gives an empty string.
        arg.setSignbase64data(getMapVal("signbase64data", "b", "", "", ""));
        if (arg.getSignbase64data() == null || "".equals(arg.getSignbase64data().trim())) {
            arg.setSignbase64dataHex("");
        }
        else {
            arg.setSignbase64dataHex(DigestUtils.sha256Hex(arg.getSignbase64data()));
        }
        arg.setSigndataurl(getMapVal("signdataurl", "c", "", "", ""));
        arg.setResultposturl(getMapVal("resultposturl", "d", "", "", ""));
        arg.setResultpostval1(getMapVal("resultpostval1", "e", "", "", ""));
        arg.setResultpostval2(getMapVal("resultpostval2", "f", "", "", ""));
        arg.setToBeDisplayedMessage(getMapVal("toBeDisplayedMessage", "g", "", "", ""));
        arg.setContentHint(getMapVal("contentHint", "h", "", "", ""));
        arg.setAppAction(getMapVal("appAction", "q", "", "", ""));
        arg.setSerialNo(getMapVal("serialNo", "v", "", "", ""));

        arg.setPin(getMapVal("pin", "pin", "", "", ""));

        // The pdf settings are read whatever the sign purpose is; only PDFSIGN later adds rules
        // for them.
        arg.setPdfEncrypt(getMapValBoolean("pdfEncrypt", "n", "pdfprop", "j", false));
        arg.setPdfInsertSignIcon(getMapValBooleanInt("pdfUseSignIcon", "o", "pdfprop", "j", false));
        arg.setPdfContactOptional(getMapVal("pdfContact", "k", "pdfprop", "j", ""));
        arg.setPdfLocationOptional(getMapVal("pdfLocation", "l", "pdfprop", "j", ""));
        arg.setPdfReasonOptional(getMapVal("pdfReason", "m", "pdfprop", "j", ""));
        arg.setPdfUserPasswd(getMapVal("pdfUserPasswd", "p", "pdfprop", "j", ""));
        arg.setPdfMasterPasswd(getMapVal("pdfMasterPasswd", "r", "pdfprop", "j", ""));
        arg.setPdfSignorCertified(getMapValint("pdfSignOrCertify", "s", "pdfprop", "j", 0));
        arg.setPdfAllowTotal(getMapValint("pdfUserPermision", "t", "pdfprop", "j", 0));
        arg.setPdfSignIconOnPage(getMapValint("pdfSignIconPage", "u", "pdfprop", "j", 0));
        arg.setPdfSignIconPosX(getMapValint("pdfSignIconPosX", "x", "pdfprop", "j", -1));
        arg.setPdfSignIconPosY(getMapValint("pdfSignIconPosY", "y", "pdfprop", "j", -1));
        arg.setPdfSignIconPos(getMapValint("pdfSignIconPreDefined", "z", "pdfprop", "j", 7));
        arg.setPdfSignIconType(getMapValint("pdfSignIconType", "psi", "pdfprop", "j", 1));
        arg.setPdfSignIconPath(getMapVal("pdfSignIconPath", "psp", "", "", ""));
        arg.setPdfSignIconBarkodMetin(getMapVal("pdfSignIconBarcodeStr", "psps", "", "", ""));

        LOG.log(Level.INFO, "Evaluate Input values Phase 1 Ended");
    }

    /**
     * appAction is always required, and its upper-cased form picks the rule set. Locale.ROOT keeps
     * that case change independent of the default locale. An empty or unknown action, or
     * CONFIGURE, adds nothing more.
     */
    public InternalResult prepareValidationList() {
        InternalResult internalResult = new InternalResult();
        req = new HashMap<>();
        val = new HashMap<>();

        req.put("appAction", arg.getAppAction());
        val.put("appAction", "required");

        switch (arg.getAppAction().toUpperCase(java.util.Locale.ROOT)) {
            case "SHOWFILE": {
                // With a URL, SHOWFILE downloads the file and stores its last path segment as the
                // download name, so a path ending in /docs/a.pdf gives a.pdf. It replaces
                // signbase64data with the base64 of the bytes and rehashes it. A failed download
                // returns 401 and adds no data rule. Without a URL, the inline base64 text is
                // checked instead.
                if (!"".equals(arg.getSigndataurl().trim()) && arg.getSigndataurl() != null) {
                    arg.setDownloadDosyaAdi(FilenameUtils.getName(arg.getSigndataurl()));
                    byte[] fileBytes = downloadRelatedFile(arg.getSigndataurl());
                    if (fileBytes != null) {
                        arg.setSignbase64data(Utils.base64Encode(fileBytes));
                        req.put("signbase64data", arg.getSignbase64data());
                        val.put("signbase64data", "base64|min_length[10]");
                        arg.setSignbase64dataHex(DigestUtils.sha256Hex(arg.getSignbase64data()));
                        arg.setSigndataString(true);
                    }
                    else {
                        internalResult.setIslem(false);
                        internalResult.setSonucKodu(401);
                        internalResult.setSonuc("Signdataurl File not found or incorrupted");
                    }
                }
                else {
                    req.put("signbase64data", arg.getSignbase64data());
                    val.put("signbase64data", "base64|min_length[10]");
                    arg.setSigndataString(true);
                }
            }
            break;
            // TOKENS checks only the client id and the credential, using the lisans and
            // newcredential rules.
            case "TOKENS": {
                req.put("clientid", arg.getClientID());
                val.put("clientid", "required|lisans");

                req.put("credential", arg.getCredential());
                val.put("credential", "required|newcredential");
            }
            break;
            case "SIGN":
            // This label uses the letter U+0130 and leads to the same block as SIGN.
            case "S\u0130GN": {
                LOG.log(Level.INFO, "Evaluate Input values Phase 2 Sign Start");
                req.put("serialNo", arg.getSerialNo());
                val.put("serialNo", "required|min_length[16]");

                req.put("pin", arg.getPin());
                val.put("pin", "required|min_length[4]");

                req.put("resultposturl", arg.getResultposturl());
                val.put("resultposturl", "urllocal");

                // The download works as in SHOWFILE, but it also stores signbase64dataHexAlt, the
                // SHA-256 of the raw file bytes, beside the hash of its base64 text.
                if (!"".equals(arg.getSigndataurl().trim()) && arg.getSigndataurl() != null) {
                    byte[] fileBytes = downloadRelatedFile(arg.getSigndataurl());
                    if (fileBytes != null) {
                        arg.setSignbase64data(Utils.base64Encode(fileBytes));
                        req.put("signbase64data", arg.getSignbase64data());
                        val.put("signbase64data", "base64|min_length[10]");
                        arg.setSignbase64dataHex(DigestUtils.sha256Hex(arg.getSignbase64data()));
                        arg.setSignbase64dataHexAlt(DigestUtils.sha256Hex(fileBytes));

                        arg.setSigndataString(true);
                    }
                    else {
                        internalResult.setIslem(false);
                        internalResult.setSonucKodu(401);
                        internalResult.setSonuc("Signdataurl File not found or incorrupted");
                    }
                }
                else {
                    req.put("signbase64data", arg.getSignbase64data());
                    val.put("signbase64data", "base64|min_length[10]");
                    arg.setSigndataString(true);
                }

                // The hash was set either by evalArgs from the inline data or by the download
                // above. It goes into req in lower case, with no matching entry in val.
                req.put("Signbase64dataHex", arg.getSignbase64dataHex().toLowerCase());

                req.put("commitmentType", arg.getCommitmentType().toString());
                val.put("commitmentType", "commitmentType");

                req.put("clientid", arg.getClientID());
                val.put("clientid", "required|lisans");

                req.put("credential", arg.getCredential());
                val.put("credential", "required|newcredential");

                LOG.log(Level.INFO, "Evaluate Input values Phase 2 Sign Ended");
            }
            break;
            case "CONFIGURE":
            default:
                break;

        }

        // Whatever the appAction, PDFSIGN adds int rules for the pdf numbers and stampicontype,
        // plus a boolean rule for the icon flag. Every other purpose, NONE included, adds nothing
        // here.
        switch (arg.getSignpurpose()) {

            case PDFSIGN: {
                req.put("pdfUseSignIcon", arg.isPdfInsertSignIcon() ? "true" : "false");
                val.put("pdfUseSignIcon", "boolean");

                req.put("pdfSignOrCertify", String.valueOf(arg.getPdfSignorCertified()));
                val.put("pdfSignOrCertify", "int");
                req.put("pdfUserPermision", String.valueOf(arg.getPdfAllowTotal()));
                val.put("pdfUserPermision", "int");
                req.put("pdfSignIconPage", String.valueOf(arg.getPdfSignIconOnPage()));
                val.put("pdfSignIconPage", "int");
                req.put("pdfSignIconPreDefined", String.valueOf(arg.getPdfSignIconPos()));
                val.put("pdfSignIconPreDefined", "int");
                req.put("pdfSignIconPosX", String.valueOf(arg.getPdfSignIconPosX()));
                val.put("pdfSignIconPosX", "int");
                req.put("pdfSignIconPosY", String.valueOf(arg.getPdfSignIconPosY()));
                val.put("pdfSignIconPosY", "int");

                req.put("stampicontype", String.valueOf(arg.getStampicontype()));
                val.put("stampicontype", "int");
            }
            break;
            default:
                break;
        }
        // The result carries a download failure if one happened; arg's status is not changed in
        // this method.
        return internalResult;
    }

    public Arguments getArguments() {
        return arg;
    }

    /**
     * Returns the file bytes, or null when the download is refused or fails. An https URL first
     * goes through GenUtils.checkCertificate: "-" stops with null, any other non-empty result
     * downloads with the flag set to true, and an empty result downloads with false. Every
     * exception is logged and turned into null, which callers report as 401.
     */
    private static byte[] downloadRelatedFile(final String url) {
        try {
            if (Utils.https(url)) {
                String check = GenUtils.checkCertificate(url);
                if ("-".equals(check)) {
                    return null;
                }
                else if (!"".equals(check)) {
                    return GenUtils.httpsDownload(url, true);
                }
                else {
                    return GenUtils.httpsDownload(url, false);
                }
            }
            else {
                return GenUtils.httpDownload(url);
            }
        }
        catch (Exception e) {
            LOG.severe(e.toString());
            return null;
        }
    }

    /**
     * Resets the status to 200 before parsing base64-wrapped JSON into js; malformed JSON sets
     * 202.
     */
    public void setBase64Val(String base64Val) {
        try {
            arg.setDurum("OK");
            arg.setDurumCode(200);
            js = new JSONObject(Utils.base64Decode(base64Val));
            if (js == null) {
                arg.setDurum("Invalid Input value");
                arg.setDurumCode(201);
            }
        }
        catch (JSONException ex) {
            arg.setDurum("Invalid Input value");
            arg.setDurumCode(202);
        }
    }

    /**
     * Works like setBase64Val, but takes the JSON text directly.
     */
    public void setVal(String val) {

        try {
            arg.setDurum("OK");
            arg.setDurumCode(200);
            js = new JSONObject(val);
            if (js == null) {
                arg.setDurum("Invalid Input value");
                arg.setDurumCode(201);
            }
        }
        catch (JSONException ex) {
            arg.setDurum("Invalid Input value");
            arg.setDurumCode(202);
        }
    }

    /**
     * Keeps a reference to the caller's own map, so later changes to it are seen by evalArgs, and
     * resets the status so evaluateArg proceeds. It must run before evaluateArg, whose lookups
     * read param.
     */
    public void setParam(Map<String, String> param) {
        arg.setDurum("OK");
        arg.setDurumCode(200);
        this.param = param;
    }
}
