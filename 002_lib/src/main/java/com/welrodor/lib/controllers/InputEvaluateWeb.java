/*
 * Turns a map of request parameters into a filled-in Arguments object and checks it against
 * per-action validation rules. A caller first hands over input with setParam, setVal or
 * setBase64Val, each of which sets the durum code to 200 or an error code, and then calls
 * evaluateArg or evaluateArgFusion. Either entry point copies parameters into arg by long or short
 * key, builds the parallel req and val maps for the chosen appAction, and passes them to
 * InputValidation.validateRequest, whose code and message end up in arg. The fusion path can also
 * download the file, its surec definition and timestamp login data from the given host before
 * validation, and stores them in arg.
 */
package com.welrodor.lib.controllers;

import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.models.InputValidation;
import com.welrodor.lib.models.InternalResult;
import com.welrodor.lib.models.SurecImzaci;
import com.welrodor.lib.models.SurecTanim;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.lib.tools.Utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one request's state across calls: the input map, the Arguments being filled and the rule
 * maps from the last prepare call, so one instance serves one request at a time.
 */
public class InputEvaluateWeb {

    private final static Logger LOG = Logger.getLogger(InputEvaluateWeb.class.getName());

    /**
     * Set by setVal and setBase64Val from the parsed JSON text; the evaluation path reads
     * parameters from param instead.
     */
    private JSONObject js;
    /**
     * Source of every value evalArgs and evalArgsFusion read; it must be set through setParam
     * before either evaluate method runs.
     */
    private Map<String, String> param;
    /**
     * Accumulates parsed parameters, downloaded data and the final durum code and message; callers
     * read it through getArguments.
     */
    private Arguments arg;

    /**
     * Rebuilt on each prepare call: req maps a field name to its value and val maps the same name
     * to a pipe-separated rule string such as required|min_length[32].
     */
    private Map<String, String> req, val;

    public InputEvaluateWeb() {
        this.arg = new Arguments();

    }

    /**
     * Runs the non-fusion path. It continues only if the earlier setter left durum code 200;
     * otherwise it sets 601.
     */
    public void evaluateArg() {
        LOG.log(Level.INFO, "Start evaluateArg Input values");

        // 200 here comes from setParam, setVal or setBase64Val; a JSON parse failure in those
        // leaves 202, which ends here as 601.
        if (arg.getDurumCode() == 200) {
            evalArgs();

            InternalResult prepResult = prepareValidationList();
            // Both conditions are needed: a prepare failure reports islem false with its own code,
            // which replaces the validator result in the else branch.
            if (arg.getDurumCode() == 200 && prepResult.isIslem()) {
                // The entry's key becomes the durum code and its value becomes the message, so a
                // validation failure reaches the caller only through arg.
                Map.Entry<Integer, String> valret = InputValidation.validateRequest(req, val);
                arg.setDurumCode(valret.getKey());
                arg.setDurum(valret.getValue());

                LOG.log(Level.INFO, "Evaluation Process Result:" + valret.getValue());

                LOG.log(Level.INFO, "Evaluation process succeed");
            } else {
                arg.setDurumCode(prepResult.getSonucKodu());
                arg.setDurum(prepResult.getSonuc());
                LOG.log(Level.WARNING, "Evaluation process failed");
            }
        } else {
            arg.setDurumCode(601);
            arg.setDurum("Unable to evaluate Input values");
            LOG.log(Level.SEVERE, "Unable to evaluate Input values");
        }
    }

    /**
     * Same control flow as evaluateArg, but it reads the fusion parameter names and runs
     * prepareValidationListFusion, which may download remote data before validation.
     */
    public void evaluateArgFusion() {
        LOG.log(Level.INFO, "Start evaluateArgFusion Input values");
        if (arg.getDurumCode() == 200) {
            evalArgsFusion();
            InternalResult prepResult = prepareValidationListFusion();
            if (arg.getDurumCode() == 200 && prepResult.isIslem()) {
                Map.Entry<Integer, String> valret = InputValidation.validateRequest(req, val);
                arg.setDurumCode(valret.getKey());
                arg.setDurum(valret.getValue());
                LOG.log(Level.INFO, "Evaluation Process Result:" + valret.getValue());
                LOG.log(Level.INFO, "Evaluation process succeed");
            } else {
                arg.setDurumCode(prepResult.getSonucKodu());
                arg.setDurum(prepResult.getSonuc());
                LOG.log(Level.WARNING, "Evaluation process failed");
            }
        } else {
            arg.setDurumCode(601);
            arg.setDurum("Unable to evaluate Input values");
            LOG.log(Level.SEVERE, "Unable to evaluate Input values");
        }
    }

    /**
     * Looks up the long key first, then the short key, then falls back to defval. Example: with
     * param {ci=abc}, the call with clientID and ci finds no clientID key and returns abc. A key
     * that is present with an empty value still wins over the short key and the default.
     */
    private String getMapVal(String title, String titleShort, String main, String mainShort, String defval) {
        return isNull(title) ? (isNull(titleShort) ? defval : this.param.get(titleShort)) : this.param.get(title);
    }

    /**
     * Uses the same long-then-short-then-default order; only a missing key yields defval, and a
     * present value is always converted by Utils.str2Bool.
     */
    private boolean getMapValBoolean(String title, String titleShort, String main, String mainShort, boolean defval) {
        return isNull(title) ? (isNull(titleShort) ? defval : Utils.str2Bool(this.param.get(titleShort))) : Utils.str2Bool(this.param.get(title));
    }

    /**
     * defval applies only when both keys are missing. A present but non-numeric value gives -1
     * through getIntVal, so pdfSignIconPreDefined=abc yields -1, not the default of 7.
     */
    private int getMapValint(String title, String titleShort, String main, String mainShort, int defval) {
        return isNull(title) ? (isNull(titleShort) ? defval : getIntVal(titleShort)) : getIntVal(title);
    }

    /**
     * Falls back to SignPurpose.NONE when neither key is present; otherwise the found text is
     * converted by Utils.str2SignPurpose.
     */
    private Utils.SignPurpose getMapValPurpose(String title, String titleShort) {
        return isNull(title) ? (isNull(titleShort) ? Utils.SignPurpose.NONE : Utils.str2SignPurpose(this.param.get(titleShort))) : Utils.str2SignPurpose(this.param.get(title));
    }

    /**
     * Falls back to CommitmentType.NONE when neither key is present; otherwise the found text is
     * converted by Utils.str2CommitmentType.
     */
    private Utils.CommitmentType getMapValComm(String title, String titleShort) {
        return isNull(title) ? (isNull(titleShort) ? Utils.CommitmentType.NONE : Utils.str2CommitmentType(this.param.get(titleShort))) : Utils.str2CommitmentType(this.param.get(title));

    }

    /**
     * Treats a key as absent only when the map returns null, so an empty-string value counts as
     * present.
     */
    private boolean isNull(String title) {
        return this.param.get(title) == null;
    }

    /**
     * Returns -1 for any value Integer.valueOf rejects, such as 12a or an out-of-range number like
     * 99999999999; the exception is swallowed so parsing never aborts evaluation.
     */
    private int getIntVal(String title) {
        int value = -1;
        try {
            value = Integer.valueOf(this.param.get(title));
        } catch (Exception ex) {

        }
        return value;
    }

    /**
     * Reads the fusion parameter names. Several short keys mean something else than in evalArgs: h
     * is hostname here but contentHint there, s is serialNo here but pdfSignOrCertify there, and p
     * is pin here but pdfUserPasswd there. Defaults differ too, for example pdfSignIconPreDefined
     * defaults to 0 here and to 7 in evalArgs.
     */
    private void evalArgsFusion() {

        arg.setClientID(getMapVal("clientID", "ci", "", "", ""));
        arg.setValidID(getMapVal("validID", "vi", "", "", ""));
        arg.setSurecID(getMapVal("surecID", "si", "", "", ""));
        arg.setHostName(getMapVal("hostname", "h", "", "", ""));
        arg.setSerialNo(getMapVal("serialNo", "s", "", "", ""));
        arg.setPin(getMapVal("pin", "p", "", "", ""));
        arg.setGuid(getMapVal("guid", "g", "", "", ""));
        arg.setSession(getMapVal("session", "se", "", "", ""));
        arg.setAppAction(getMapVal("appAction", "aa", "", "", ""));

        arg.setFilepas(getMapVal("filepas", "fp", "", "", ""));
        arg.setDisSurec(getMapVal("disSurec", "ds", "", "", ""));
        arg.setSurecListe(getMapVal("surecListe", "sl", "", "", ""));

        // In the fusion path the sign purpose comes from signtipi or sp, not from signpurpose or a
        // as in evalArgs.
        arg.setSignpurpose(getMapValPurpose("signtipi", "sp"));
        arg.setPdfSignIconPos(getMapValint("pdfSignIconPreDefined", "z", "", "", 0));
        arg.setPdfSignIconPosX(getMapValint("pdfSignIconPosX", "x", "", "", -1));
        arg.setPdfSignIconPosY(getMapValint("pdfSignIconPosY", "y", "", "", -1));
        arg.setPdfSignIconOnPage(getMapValint("pdfSignIconPage", "u", "", "", 0));
        arg.setPdfSignIconType(getMapValint("pdfSignIconType", "psi", "", "", 0));
        arg.setPdfSignIconBarkodMetin(getMapVal("pdfSignIconBarcodeStr", "psps", "", "", ""));

        arg.setVsigntype(getMapValint("vsigntype", "vt", "", "", 0));
        arg.setVsignvalue(getMapVal("vsignvalue", "vv", "", "", ""));

    }

    /**
     * Fills arg for the non-fusion actions. Later steps depend on values set here:
     * prepareValidationList reads appAction, signdataurl and the PDF fields, so this must run
     * first.
     */
    private void evalArgs() {
        arg.setSignpurpose(getMapValPurpose("signpurpose", "a"));
        arg.setCommitmentType(getMapValComm("commitmentType", "i"));

        arg.setWlan(getMapValBoolean("wlan", "w", "", "", true));
        // The long key here is lowercase clientid, while evalArgsFusion reads clientID; a request
        // must use the spelling of the path it takes.
        arg.setClientID(getMapVal("clientid", "ci", "", "", ""));
        arg.setCredential(getMapVal("credential", "cr", "", "", ""));
        arg.setValidation(getMapVal("validation", "cv", "", "", ""));
        // Long validation values carry encrypted timestamp credentials after the dot
        if (arg.getValidation().length() > 65) {
            // Pattern.quote makes the dot literal. The first part replaces the validation value,
            // and the second part is hex input decrypted with a key made from characters 5 to 20
            // of the first part (substring(5, 21) gives 16 characters).
            String[] validationParts = arg.getValidation().split(Pattern.quote("."));
            arg.setValidation(validationParts[0]);
            String tsInfo = Utils.decryptStringInputHEX(validationParts[1], validationParts[0].substring(5, 21));
            if (!"".equals(tsInfo.trim())) {
                // The separator is quoted, so its pipe is taken literally rather than as regex
                // alternation. The text before the separator becomes tsuser through str2Int, and
                // the text after it becomes tspass.
                String[] tsParts = tsInfo.trim().split(Pattern.quote("57|45"));
                arg.setTsuser(Utils.str2Int(tsParts[0]));
                arg.setTspass(tsParts[1]);
            }
        }

        arg.setSignbase64data(getMapVal("signbase64data", "b", "", "", ""));
        if (arg.getSignbase64data() != null && !"".equals(arg.getSignbase64data().trim())) {
            // Hashes the base64 text itself, not the decoded bytes, into 64 lowercase hex
            // characters. Alt gets the same value here, whereas the SIGN download branch in
            // prepareValidationList hashes the raw bytes for Alt.
            arg.setSignbase64dataHex(DigestUtils.sha256Hex(arg.getSignbase64data()));
            arg.setSignbase64dataHexAlt(arg.getSignbase64dataHex());
        } else {
            // A blank payload leaves an empty hash, and Alt is not assigned in this branch.
            arg.setSignbase64dataHex("");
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

        // The pdfprop and j arguments are passed only to fit the helper's signature; values come
        // solely from the first two keys.
        arg.setPdfEncrypt(getMapValBoolean("pdfEncrypt", "n", "pdfprop", "j", false));
        arg.setPdfInsertSignIcon(getMapValBoolean("pdfUseSignIcon", "o", "pdfprop", "j", false));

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
        // The defaults here (predefined position 7, icon type 1) apply only when both keys are
        // missing from the map.
        arg.setPdfSignIconPos(getMapValint("pdfSignIconPreDefined", "z", "pdfprop", "j", 7));
        arg.setPdfSignIconType(getMapValint("pdfSignIconType", "psi", "pdfprop", "j", 1));
        arg.setPdfSignIconPath(getMapVal("pdfSignIconPath", "psp", "", "", ""));
        arg.setPdfSignIconBarkodMetin(getMapVal("pdfSignIconBarcodeStr", "psps", "", "", ""));

        LOG.log(Level.INFO, "Evaluate Input values Phase 1 Ended");
    }

    /**
     * Builds the fusion rule maps for the current appAction and, for signme and the multi-sign
     * actions, downloads what signing needs. Failures are reported through the returned result
     * with islem false and codes 401, 482, 483 or 491, and later failures overwrite earlier codes.
     * An unknown action gets only the required rule on appAction.
     */
    public InternalResult prepareValidationListFusion() {
        InternalResult result = new InternalResult();
        req = new HashMap<>();
        val = new HashMap<>();

        req.put("appAction", arg.getAppAction());
        val.put("appAction", "required");

        // Locale.ROOT keeps the lowercase mapping the same whatever the default locale is, so
        // SIGNME always matches signme.
        switch (arg.getAppAction().toLowerCase(java.util.Locale.ROOT)) {
            case "signme":
                req.put("clientID", arg.getClientID());
                val.put("clientID", "required|min_length[32]");
                req.put("surecID", arg.getSurecID());
                val.put("surecID", "required|min_length[32]");
                req.put("validID", arg.getValidID());
                val.put("validID", "fusionvalidate");
                req.put("pin", arg.getPin());
                val.put("pin", "required|min_length[4]");
                req.put("session", arg.getSession());
                val.put("session", "required|min_length[64]");
                req.put("serialNo", arg.getSerialNo());
                val.put("serialNo", "required");
                req.put("hostname", arg.getHostName());
                val.put("hostname", "required");

                // The base URL carries surecID and session; each download below adds its own
                // action value and the dissurec, plus filepas for the file itself.
                String pathU = "https://".concat(arg.getHostName()).concat("/FlowOp?surecid=")
                        .concat(arg.getSurecID()).concat("&origin=client&session=").concat(arg.getSession());
                byte[] fileBytes = downloadRelatedFile(pathU.concat("&action=fdownload&dissurec=".concat(arg.getDisSurec()).concat("&filepas=").concat(arg.getFilepas())));
                byte[] surec = downloadRelatedFile(pathU.concat("&action=sdownload&dissurec=".concat(arg.getDisSurec())));
                byte[] user = downloadRelatedFile(pathU.concat("&action=suhesap&dissurec=").concat(arg.getDisSurec()));

                // All three downloads must succeed; one null result sends the request to 401
                // without parsing anything.
                if (fileBytes != null && surec != null && user != null) {
                    SurecTanim surecTanim = Utils.getStr2Surec(new String(surec, StandardCharsets.UTF_8));
                    arg.setDownloadedData(fileBytes);
                    arg.setDownloadedSurecTanim(surecTanim);
                    arg.setSigndataString(true);
                    // The signing type comes from the downloaded surec definition, not from a
                    // request parameter. The icon settings that follow override anything the
                    // request supplied.
                    arg.setSigningType(Utils.surecTuru2SignType(surecTanim.getImzaAmaciTuru()));
                    arg.setPdfSignIconType(0);
                    arg.setPdfInsertSignIcon(true);
                    arg.setPdfSignIconOnPage(-1);

                    // The downloaded user data is decrypted with a key built from a fixed prefix
                    // plus the surecID, then split on pipes into at most three parts.
                    String tsInfo = GenUtils.decryptString(new String(user), "ZAK" + arg.getSurecID());
                    String[] tsParts = tsInfo.split("\\|", 3);
                    try {
                        // The session is base64 text whose decoded form is pipe-separated; field
                        // index 1 is taken as the login user name. A failure here is printed and
                        // ignored, so the login name keeps its earlier value.
                        String[] cookie = Utils.base64Decode(arg.getSession()).split("\\|", 3);
                        arg.setLoginUserName(cookie[1]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // sira works only as a found flag: once it turns positive, later entries are
                    // skipped, so the first qualifying signer in list order wins.
                    int sira = -1;
                    int posi = 0;
                    // An entry qualifies when it is not yet signed (imzaladiMi not 1) and its
                    // username matches the login, or its vekalet user matches while vekaletMi is
                    // set, or its username is empty. Example: for [A signed, B unsigned,
                    // empty-name unsigned] and login B, posi is B's; for login C, posi is that of
                    // the empty-name entry.
                    for (SurecImzaci imzaci : surecTanim.getUserListe()) {
                        if (imzaci.getUsername().equals(arg.getLoginUserName()) && imzaci.getImzaladiMi() != 1 && sira < 0) {
                            sira = 1;
                            posi = imzaci.getPosi();
                        }
                        if (imzaci.isVekaletMi() && imzaci.getVekaletUser().equals(arg.getLoginUserName()) && imzaci.getImzaladiMi() != 1 && sira < 0) {
                            sira = 1;
                            posi = imzaci.getPosi();
                        }
                        if (imzaci.getUsername().equals("") && imzaci.getImzaladiMi() != 1 && sira < 0) {
                            sira = 1;
                            posi = imzaci.getPosi();
                        }
                    }
                    // posi stays 0 when no entry qualifies, and it is written into pdfSignIconPos
                    // either way.
                    arg.setPdfSignIconPos(posi);
                    // A decrypted text without a pipe yields a single part, which is treated like
                    // a failed download and reported as 401.
                    if (tsParts.length > 1) {
                        arg.setTsuser(GenUtils.tsUsernameStr2Int(tsParts[0]));
                        arg.setTspass(tsParts[1]);
                    } else {
                        result.setIslem(false);
                        result.setSonucKodu(401);
                        result.setSonuc("İmzalanacak Dosyaya Erişilemedi veya Bozulmuş");
                    }
                } else {
                    result.setIslem(false);
                    result.setSonucKodu(401);
                    result.setSonuc("İmzalanacak Dosyaya Erişilemedi veya Bozulmuş");
                }
                break;
            // Adds rules for surecListe as well as surecID but does no download; hostname and
            // session get no rules in this case.
            case "signmebes":
                req.put("clientID", arg.getClientID());
                val.put("clientID", "required|min_length[32]");
                req.put("surecListe", arg.getSurecListe());
                val.put("surecListe", "required|min_length[32]");
                req.put("surecID", arg.getSurecID());
                val.put("surecID", "required|min_length[32]");
                req.put("validID", arg.getValidID());
                val.put("validID", "fusionvalidate");
                req.put("pin", arg.getPin());
                val.put("pin", "required|min_length[4]");
                req.put("serialNo", arg.getSerialNo());
                val.put("serialNo", "required");

                String signerme = "";
                try {
                    signerme = URLEncoder.encode(SignatureOperations.terminalInfoEncName(arg.getSerialNo(), "ESIGNBOX ESIGNBOX ESIGNBOX"), "UTF-8");
                } catch (Exception e) {

                }
                break;
            // Does not fetch the file now: it stores the fddownload URL in signdataurl and clears
            // the signdata-string flag so the data is read from that URL.
            case "signcadesatt":
                req.put("clientID", arg.getClientID());
                val.put("clientID", "required|min_length[32]");
                req.put("surecID", arg.getSurecID());
                val.put("surecID", "required|min_length[32]");
                req.put("validID", arg.getValidID());
                val.put("validID", "fusionvalidate");
                req.put("pin", arg.getPin());
                val.put("pin", "required|min_length[4]");
                req.put("serialNo", arg.getSerialNo());
                val.put("serialNo", "required");

                String pathUM = "https://".concat(arg.getHostName()).concat("/FlowOp?surecid=")
                        .concat(arg.getSurecID()).concat("&origin=client&session=").concat(arg.getSession());

                arg.setSigndataString(false);
                arg.setSigndataurl(pathUM.concat("&action=fddownload&dissurec=".concat(arg.getDisSurec()).concat("&filepas=").concat(arg.getFilepas())));

                break;
            case "hrmultisignme":
            // Both action names share this branch. The URL uses surecListe in place of surecID,
            // and the downloaded reply is a JSON list of surec entries, not a single file.
            case "multisignme":
                req.put("clientID", arg.getClientID());
                val.put("clientID", "required|min_length[32]");
                req.put("surecListe", arg.getSurecListe());
                val.put("surecListe", "required|min_length[32]");
                req.put("surecID", arg.getSurecID());
                val.put("surecID", "required|min_length[32]");
                req.put("validID", arg.getValidID());
                val.put("validID", "fusionvalidate");
                req.put("pin", arg.getPin());
                val.put("pin", "required|min_length[4]");
                req.put("session", arg.getSession());
                val.put("session", "required|min_length[64]");
                req.put("serialNo", arg.getSerialNo());
                val.put("serialNo", "required");
                req.put("hostname", arg.getHostName());
                val.put("hostname", "required");

                String pathMU = "https://".concat(arg.getHostName()).concat("/FlowOp?surecid=")
                        .concat(arg.getSurecListe()).concat("&origin=client&session=").concat(arg.getSession());

                String signer = "";
                try {
                    signer = URLEncoder.encode(SignatureOperations.terminalInfoEncName(arg.getSerialNo(), "ESIGNBOX ESIGNBOX ESIGNBOX"), "UTF-8");
                } catch (Exception e) {

                }
                // The sm parameter carries the URL-encoded terminal name derived from the serial
                // number; if encoding fails, it stays empty.
                byte[] filemM = downloadRelatedFile(pathMU.concat("&action=hdownload&dissurec=".concat(arg.getDisSurec()).concat("&filepas=").concat(arg.getFilepas()).concat("&sm=").concat(signer)));
                // A reply of 10 bytes or fewer counts as no file and gives 491.
                if (filemM != null && filemM.length > 10) {
                    arg.setDownloadedData(filemM);
                    arg.setSigndataString(true);
                    JSONObject listJson = new JSONObject(new String(filemM, StandardCharsets.UTF_8));
                    if (listJson.has("surec")) {
                        HashMap<String, String> surecListe = new HashMap<>();
                        JSONArray ja = (JSONArray) listJson.get("surec");
                        // Each entry maps surecId to hashVal, with a missing field becoming an
                        // empty string. A repeated surecId keeps only its last hashVal.
                        for (Object o : ja) {
                            JSONObject surecJson = (JSONObject) o;
                            surecListe.put(surecJson.has("surecId") ? surecJson.getString("surecId") : "", surecJson.has("hashVal") ? surecJson.getString("hashVal") : "");
                        }
                        arg.setTopluImza(surecListe);
                    } else {
                        result.setIslem(false);
                        result.setSonucKodu(482);
                        result.setSonuc("İmza Süreç Listei Bulunamadı. Tekrar Deneyiniz.");
                    }
                    try {
                        // Unlike signme, the timestamp data comes from the tm field of the reply
                        // and the key is built from the session. A missing tm, a failed
                        // decryption, too few parts or an undecodable session all end in the catch
                        // as 483.
                        String encryptedTs = listJson.has("tm") ? listJson.getString("tm") : null;
                        String tsInfo = GenUtils.decryptString(encryptedTs, "ZAK" + arg.getSession());
                        String[] tsParts = tsInfo.split("\\|", 3);

                        String[] cookie = Utils.base64Decode(arg.getSession()).split("\\|", 3);
                        arg.setLoginUserName(cookie[1]);
                        arg.setTsuser(GenUtils.tsUsernameStr2Int(tsParts[0]));
                        arg.setTspass(tsParts[1]);
                        arg.setSigningType(1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        result.setIslem(false);
                        result.setSonucKodu(483);
                        result.setSonuc("İmza Süreç Listei Bulunamadı. Tekrar Deneyiniz.");
                    }

                } else {
                    result.setIslem(false);
                    result.setSonucKodu(491);
                    result.setSonuc("İmzalanacak Dosyaya Erişilemedi veya Bozulmuş");
                }

                break;
            // Behaves like multisignme, except that surecListe needs only 28 characters and the
            // URL also carries vsigntype and vsignvalue.
            case "multisignmeui":
                req.put("clientID", arg.getClientID());
                val.put("clientID", "required|min_length[32]");
                req.put("surecListe", arg.getSurecListe());
                val.put("surecListe", "required|min_length[28]");
                req.put("surecID", arg.getSurecID());
                val.put("surecID", "required|min_length[32]");
                req.put("validID", arg.getValidID());
                val.put("validID", "fusionvalidate");
                req.put("pin", arg.getPin());
                val.put("pin", "required|min_length[4]");
                req.put("session", arg.getSession());
                val.put("session", "required|min_length[64]");
                req.put("serialNo", arg.getSerialNo());
                val.put("serialNo", "required");
                req.put("hostname", arg.getHostName());
                val.put("hostname", "required");

                String pathMM = "https://".concat(arg.getHostName()).concat("/FlowOp?surecid=")
                        .concat(arg.getSurecListe()).concat("&origin=client&session=").concat(arg.getSession())
                        .concat("&vsigntype=").concat(String.valueOf(arg.getVsigntype())).concat("&vsignvalue=").concat(arg.getVsignvalue());

                String signerM = "";
                try {
                    signerM = URLEncoder.encode(SignatureOperations.terminalInfoEncName(arg.getSerialNo(), "ESIGNBOX ESIGNBOX ESIGNBOX"), "UTF-8");
                } catch (Exception e) {

                }
                byte[] filemMn = downloadRelatedFile(pathMM.concat("&action=hdownload&dissurec=".concat(arg.getDisSurec()).concat("&filepas=").concat(arg.getFilepas()).concat("&sm=").concat(signerM)));
                if (filemMn != null && filemMn.length > 10) {
                    arg.setDownloadedData(filemMn);
                    arg.setSigndataString(true);
                    JSONObject listJson = new JSONObject(new String(filemMn, StandardCharsets.UTF_8));
                    if (listJson.has("surec")) {
                        HashMap<String, String> surecListe = new HashMap<>();
                        JSONArray ja = (JSONArray) listJson.get("surec");
                        for (Object o : ja) {
                            JSONObject surecJson = (JSONObject) o;
                            surecListe.put(surecJson.has("surecId") ? surecJson.getString("surecId") : "", surecJson.has("hashVal") ? surecJson.getString("hashVal") : "");
                        }
                        arg.setTopluImza(surecListe);
                    } else {
                        result.setIslem(false);
                        result.setSonucKodu(482);
                        result.setSonuc("İmza Süreç Listei Bulunamadı. Tekrar Deneyiniz.");
                    }
                    try {
                        String encryptedTs = listJson.has("tm") ? listJson.getString("tm") : null;
                        String tsInfo = GenUtils.decryptString(encryptedTs, "ZAK" + arg.getSession());
                        String[] tsParts = tsInfo.split("\\|", 3);
                        String[] cookie = Utils.base64Decode(arg.getSession()).split("\\|", 3);
                        arg.setLoginUserName(cookie[1]);
                        arg.setTsuser(GenUtils.tsUsernameStr2Int(tsParts[0]));
                        arg.setTspass(tsParts[1]);
                        arg.setSigningType(1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        result.setIslem(false);
                        result.setSonucKodu(483);
                        result.setSonuc("İmza Süreç Listei Bulunamadı. Tekrar Deneyiniz.");
                    }

                } else {
                    result.setIslem(false);
                    result.setSonucKodu(491);
                    result.setSonuc("İmzalanacak Dosyaya Erişilemedi veya Bozulmuş");
                }

                break;

            // Only adds rules; nothing is downloaded for this action.
            case "tokens":
                req.put("clientID", arg.getClientID());
                val.put("clientID", "required|min_length[32]");
                req.put("surecID", arg.getSurecID());
                val.put("surecID", "required|min_length[32]");
                req.put("validID", arg.getValidID());
                val.put("validID", "fusionvalidate");
                req.put("hostname", arg.getHostName());
                val.put("hostname", "required");
                break;
        }

        // Runs for every action, including unknown ones, so customcss is derived from surecID even
        // when validation later fails.
        arg.setCustomcss(queryStr2SurecID(arg.getSurecID()));
        return result;

    }

    /**
     * Maps - to + and . to / to get standard base64, then decodes it. The result is kept only when
     * the decoded data is exactly 32 bytes (64 hex characters), and the method returns the last 16
     * bytes as 32 hex characters. Any other length, bad input or a null surecid gives an empty
     * string.
     */
    public static String queryStr2SurecID(String surecid) {
        try {
            char[] hex = Hex.encodeHex(Utils.base64DecodeByte(surecid.replace("-", "+").replace(".", "/")));
            if (hex.length != 64) {
                return "";
            }
            return String.valueOf(hex).substring(32, 64);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Builds the non-fusion rule maps. The first switch adds fields for the action, and the second
     * adds PDF fields whenever the sign purpose is PDFSIGN, whatever the action. Only the SIGN
     * branch can download data or set a failure code.
     */
    public InternalResult prepareValidationList() {
        InternalResult result = new InternalResult();
        req = new HashMap<>();
        val = new HashMap<>();

        req.put("appAction", arg.getAppAction());
        val.put("appAction", "required");

        // toUpperCase uses the default locale. Under a locale that maps i to dotted İ, such as
        // Turkish, verify and sign become VERİFY and SİGN, which is why both spellings have cases.
        switch (arg.getAppAction().toUpperCase()) {
            case "TOKENS":
                req.put("clientid", arg.getClientID());
                val.put("clientid", "required|lisans");

                req.put("credential", arg.getCredential());
                val.put("credential", "required|credential");
                break;
            case "STATUS":
                break;
            case "VERIFY":
            case "VERİFY":
                // A non-blank signdataurl makes this a URL check with the data fetched later (flag
                // false); otherwise the inline base64 data must be present and at least 10
                // characters.
                if (!"".equals(arg.getSigndataurl().trim()) && arg.getSigndataurl() != null) {
                    req.put("signdataurl", arg.getSigndataurl());
                    val.put("signdataurl", "url");
                    arg.setSigndataString(false);
                } else {
                    req.put("signbase64data", arg.getSignbase64data());
                    val.put("signbase64data", "base64|min_length[10]");
                    arg.setSigndataString(true);
                }
                break;
            case "STARTAPP":
                break;
            case "APPMESSAGE":
                break;
            case "CERTIFICATE":
                req.put("serialNo", arg.getSerialNo());
                val.put("serialNo", "required|min_length[64]");
                break;
            case "S\u0130GN":
            case "SIGN":
                LOG.log(Level.INFO, "Evaluate Input values Phase 2 Sign Start");
                req.put("serialNo", arg.getSerialNo());
                val.put("serialNo", "required|min_length[32]");
                req.put("pin", arg.getPin());
                val.put("pin", "required|min_length[4]");
                req.put("resultposturl", arg.getResultposturl());
                val.put("resultposturl", "urllocal");
                // With an icon requested and a predefined position other than 0, a page number of
                // at least 1 is required, or the result is 1401. A later download failure
                // overwrites this with 401.
                if (arg.isPdfInsertSignIcon() && arg.getPdfSignIconOnPage() < 1 && arg.getPdfSignIconPos() != 0) {
                    result.setIslem(false);
                    result.setSonucKodu(1401);
                    result.setSonuc("Pdf Signature Icon page number should be defined");
                }
                if (!"".equals(arg.getSigndataurl().trim()) && arg.getSigndataurl() != null) {
                    // The downloaded bytes replace any inline base64 data. Hex is the SHA-256 of
                    // the base64 text, while Alt is the SHA-256 of the raw bytes, so the two
                    // values differ.
                    byte[] fileBytes = downloadRelatedFile(arg.getSigndataurl());
                    if (fileBytes != null) {
                        arg.setSignbase64data(Utils.base64Encode(fileBytes));
                        req.put("signbase64data", arg.getSignbase64data());
                        val.put("signbase64data", "base64|min_length[10]");
                        arg.setSignbase64dataHex(DigestUtils.sha256Hex(arg.getSignbase64data()));
                        arg.setSignbase64dataHexAlt(DigestUtils.sha256Hex(fileBytes));
                        arg.setSigndataString(true);
                    } else {
                        result.setIslem(false);
                        result.setSonucKodu(401);
                        result.setSonuc("Signdataurl File not found or incorrupted");
                    }

                } else {
                    req.put("signbase64data", arg.getSignbase64data());
                    val.put("signbase64data", "base64|min_length[10]");
                    arg.setSigndataString(true);
                }

                // Both hashes go into req in lowercase with no entry in val, so they are available
                // to the validator without a rule of their own.
                req.put("Signbase64dataHex", arg.getSignbase64dataHex().toLowerCase());
                req.put("Signbase64dataHexAlt", arg.getSignbase64dataHexAlt().toLowerCase());

                req.put("validation", arg.getValidation());
                val.put("validation", "required|signvalidation");

                req.put("commitmentType", arg.getCommitmentType().toString());
                val.put("commitmentType", "commitmentType");

                req.put("wlan", arg.isWlan() ? "true" : "false");
                val.put("wlan", "boolean");

                req.put("clientid", arg.getClientID());
                val.put("clientid", "required|lisans");

                req.put("credential", arg.getCredential());
                val.put("credential", "required|credential");

                LOG.log(Level.INFO, "Evaluate Input values Phase 2 Sign Ended");
                break;

        }

        // Only PDFSIGN adds fields here; the PDF values already parsed into arg are checked as int
        // or boolean.
        switch (arg.getSignpurpose()) {
            case PDFSIGN:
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

                break;
        }

        return result;
    }

    public Arguments getArguments() {
        return this.arg;
    }

    /**
     * Returns the response bytes, or null when the certificate check returns "-" or any exception
     * occurs. For HTTPS, an empty check result picks httpsDownload with false and any other
     * non-dash result picks it with true; plain HTTP goes to httpDownload.
     */
    private static byte[] downloadRelatedFile(String url) {
        try {
            LOG.log(Level.INFO, "File Downloading {0}", url);
            if (Utils.https(url)) {
                String check = GenUtils.checkCertificate(url);
                if ("-".equals(check)) {
                    LOG.log(Level.WARNING, "URL Certificate Error {0}", url);
                    return null;
                }
                if (!"".equals(check)) {
                    return GenUtils.httpsDownload(url, true);
                }
                return GenUtils.httpsDownload(url, false);
            } else {
                return GenUtils.httpDownload(url);
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "File Download Excepetion {0}", e);
            return null;
        }
    }

    /**
     * Always starts from OK and 200, then switches to 202 if the decoded text is not a valid JSON
     * object. It parses into js and does not set param.
     */
    public void setBase64Val(String base64Val) {
        try {
            this.arg.setDurum("OK");
            this.arg.setDurumCode(200);
            js = new JSONObject(Utils.base64Decode(base64Val));
            if (js == null) {
                this.arg.setDurum("Invalid Input value");
                this.arg.setDurumCode(201);
            }
        } catch (JSONException ex) {
            this.arg.setDurum("Invalid Input value");
            this.arg.setDurumCode(202);
        }
    }

    /**
     * Same as setBase64Val, but the argument is taken as JSON text directly, with no base64
     * decoding.
     */
    public void setVal(String val) {
        try {
            this.arg.setDurum("OK");
            this.arg.setDurumCode(200);
            js = new JSONObject(val);
            if (js == null) {
                this.arg.setDurum("Invalid Input value");
                this.arg.setDurumCode(201);
            }
        } catch (JSONException ex) {
            this.arg.setDurum("Invalid Input value");
            this.arg.setDurumCode(202);
        }
    }

    /**
     * Stores the caller's map itself, not a copy, so changes the caller makes to it before
     * evaluation are seen. It also resets the durum code to 200, which the evaluate methods
     * require.
     */
    public void setParam(Map<String, String> param) {
        this.arg.setDurum("OK");
        this.arg.setDurumCode(200);
        this.param = param;

    }
}
