/*
 * Turns a JSON request, given as text or as base64 of that text, into a filled Arguments object
 * and then checks it. setVal or setBase64Val must run first, because each one parses the input
 * into the shared js field and sets the status to 200 or to an error code. evaluateArg then copies
 * fields from js into arg. It builds two maps keyed by the same field names, one holding the
 * values and one holding the rule strings, and passes both to InputValidation.validateRequest,
 * whose code and message become the status. getArguments hands the filled object back to the
 * caller.
 */
package com.welrodor.lib.controllers;

import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.models.InputValidation;
import com.welrodor.lib.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputEvaluate {

    private JSONObject js;
    private Arguments arg = new Arguments();

    private Map<String, String> req;
    private Map<String, String> val;

    /**
     * Each stage runs only while the status is 200, so a parse failure from setVal leaves
     * everything untouched. The second check is needed because prepareValidationList can itself
     * set 441 when no sign purpose was given; in that case validateRequest is skipped and 441
     * stays.
     */
    public void evaluateArg() {
        if (arg.getDurumCode() == 200) {
            evalArgs();
            prepareValidationList();
            if (arg.getDurumCode() == 200) {
                Map.Entry<Integer, String> result = InputValidation.validateRequest(req, val);
                arg.setDurumCode(result.getKey());
                arg.setDurum(result.getValue());
            }
        }
    }

    /**
     * Reads a string and prefers the long key over the short one. With an empty main the lookup is
     * top-level: {"b":"x"} gives "x" and {} gives defval. With a group, the long group is read
     * only by its long inner key and the short group only by its short inner key, and the long
     * group wins when both exist. So {"j":{"k":"a"}} gives "a", but {"pdfprop":{},"j":{"k":"a"}}
     * gives defval. isNull treats an absent key and a JSON null alike.
     */
    private String getJsonVal(String title, String titleShort, String main, String mainShort, String defval) {
        if ("".equals(main)) {
            return js.isNull(title) ? (js.isNull(titleShort) ? defval : js.getString(titleShort))
                    : js.getString(title);
        } else {
            if (!js.isNull(main)) {
                return js.getJSONObject(main).isNull(title) ? defval : js.getJSONObject(main).getString(title);
            } else if (!js.isNull(mainShort)) {
                return js.getJSONObject(mainShort).isNull(titleShort) ? defval
                        : js.getJSONObject(mainShort).getString(titleShort);
            } else {
                return defval;
            }
        }
    }

    /**
     * Same lookup order as getJsonVal; found text is turned into a boolean by Utils.str2Bool,
     * while defval is returned as given.
     */
    private boolean getJsonValBoolean(String title, String titleShort, String main, String mainShort, boolean defval) {
        if ("".equals(main)) {
            return js.isNull(title)
                    ? (js.isNull(titleShort) ? defval : Utils.str2Bool(js.getString(titleShort)))
                    : Utils.str2Bool(js.getString(title));
        } else {
            if (!js.isNull(main)) {
                return js.getJSONObject(main).isNull(title) ? defval
                        : Utils.str2Bool(js.getJSONObject(main).getString(title));
            } else if (!js.isNull(mainShort)) {
                return js.getJSONObject(mainShort).isNull(titleShort) ? defval
                        : Utils.str2Bool(js.getJSONObject(mainShort).getString(titleShort));
            } else {
                return defval;
            }
        }
    }

    /**
     * Same lookup order as getJsonVal, but values are read through org.json getInt.
     */
    private int getJsonValint(String title, String titleShort, String main, String mainShort, int defval) {
        if ("".equals(main)) {
            return js.isNull(title) ? (js.isNull(titleShort) ? defval : js.getInt(titleShort)) : js.getInt(title);
        } else {
            if (!js.isNull(main)) {
                return js.getJSONObject(main).isNull(title) ? defval : js.getJSONObject(main).getInt(title);
            } else if (!js.isNull(mainShort)) {
                return js.getJSONObject(mainShort).isNull(titleShort) ? defval
                        : js.getJSONObject(mainShort).getInt(titleShort);
            } else {
                return defval;
            }
        }
    }

    /**
     * Missing under both keys gives NONE, which prepareValidationList later rejects with 441.
     */
    private Utils.SignPurpose getJsonValPurpose(String title, String titleShort) {
        return js.isNull(title) ? (js.isNull(titleShort) ? Utils.SignPurpose.NONE : Utils.str2SignPurpose(js.getString(titleShort)))
                : Utils.str2SignPurpose(js.getString(title));

    }

    /**
     * Missing under both keys gives NONE; otherwise the text is mapped by
     * Utils.str2CommitmentType.
     */
    private Utils.CommitmentType getJsonValComm(String title, String titleShort) {
        return js.isNull(title) ? (js.isNull(titleShort) ? Utils.CommitmentType.NONE
                : Utils.str2CommitmentType(js.getString(titleShort))) : Utils.str2CommitmentType(js.getString(title));

    }

    /**
     * Every top-level field has a long key and a one-letter key, and an absent text field becomes
     * an empty string.
     */
    private void evalArgs() {
        arg.setSignpurpose(getJsonValPurpose("signpurpose", "a"));
        arg.setCommitmentType(getJsonValComm("commitmentType", "i"));
        arg.setWlan(getJsonValBoolean("wlan", "w", "", "", false));
        arg.setSignbase64data(getJsonVal("signbase64data", "b", "", "", ""));
        arg.setSigndataurl(getJsonVal("signdataurl", "c", "", "", ""));
        arg.setResultposturl(getJsonVal("resultposturl", "d", "", "", ""));
        arg.setResultpostval1(getJsonVal("resultpostval1", "e", "", "", ""));
        arg.setResultpostval2(getJsonVal("resultpostval2", "f", "", "", ""));
        arg.setToBeDisplayedMessage(getJsonVal("toBeDisplayedMessage", "g", "", "", ""));
        arg.setContentHint(getJsonVal("contentHint", "h", "", "", ""));

        // PDF settings are read only when a group object exists under pdfprop or j; otherwise the
        // pdf fields keep whatever Arguments starts with. The defaults here are -1 for both icon
        // coordinates and 7 for the predefined position.
        if (!js.isNull("pdfprop") || !js.isNull("j")) {
            arg.setPdfEncrypt(getJsonValBoolean("pdfEncrypt", "n", "pdfprop", "j", false));
            arg.setPdfInsertSignIcon(getJsonValBoolean("pdfUseSignIcon", "o", "pdfprop", "j", false));
            arg.setPdfContactOptional(getJsonVal("pdfContact", "k", "pdfprop", "j", ""));
            arg.setPdfLocationOptional(getJsonVal("pdfLocation", "l", "pdfprop", "j", ""));
            arg.setPdfReasonOptional(getJsonVal("pdfReason", "m", "pdfprop", "j", ""));
            arg.setPdfUserPasswd(getJsonVal("pdfUserPasswd", "p", "pdfprop", "j", ""));
            arg.setPdfMasterPasswd(getJsonVal("pdfMasterPasswd", "r", "pdfprop", "j", ""));
            arg.setPdfSignorCertified(getJsonValint("pdfSignOrCertify", "s", "pdfprop", "j", 0));
            arg.setPdfAllowTotal(getJsonValint("pdfUserPermision", "t", "pdfprop", "j", 0));
            arg.setPdfSignIconOnPage(getJsonValint("pdfSignIconPage", "u", "pdfprop", "j", 0));
            arg.setPdfSignIconPosX(getJsonValint("pdfSignIconPosX", "x", "pdfprop", "j", -1));
            arg.setPdfSignIconPosY(getJsonValint("pdfSignIconPosY", "y", "pdfprop", "j", -1));
            arg.setPdfSignIconPos(getJsonValint("pdfSignIconPreDefined", "z", "pdfprop", "j", 7));
        }
    }

    /**
     * req and val are rebuilt on each call, so no rule from an earlier call lingers.
     */
    public void prepareValidationList() {

        req = new HashMap<>();
        val = new HashMap<>();

        // The data rule depends on signdataurl. When it is blank, the inline text must be base64
        // of at least 10 characters and signdataString becomes true. Otherwise only the URL is
        // checked and signdataString becomes false.
        if ("".equals(arg.getSigndataurl().trim())) {
            req.put("signbase64data", arg.getSignbase64data());
            val.put("signbase64data", "base64|min_length[10]");
            arg.setSigndataString(true);
        } else {
            req.put("signdataurl", arg.getSigndataurl());
            val.put("signdataurl", "url");
            arg.setSigndataString(false);
        }
        req.put("resultpostval1", arg.getResultpostval1());
        val.put("resultpostval1", "required");

        req.put("resultposturl", arg.getResultposturl());
        val.put("resultposturl", "url");

        // commitmentType and wlan are always added, so a missing value is checked as the text of
        // its default.
        req.put("commitmentType", arg.getCommitmentType().toString());
        val.put("commitmentType", "commitmentType");

        req.put("wlan", arg.isWlan() ? "true" : "false");
        val.put("wlan", "required|boolean");

        // NONE stops the flow with 441 and adds no rule. PDFSIGN validates the pdf numbers and the
        // icon flag, LOGIN adds nothing, and any other purpose requires toBeDisplayedMessage.
        switch (arg.getSignpurpose()) {
            case NONE:
                arg.setDurum("Sign purpose unavailable");
                arg.setDurumCode(441);
                break;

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
            }
            break;

            case LOGIN:
                break;
            default:
                req.put("toBeDisplayedMessage", arg.getToBeDisplayedMessage());
                val.put("toBeDisplayedMessage", "required");
                break;
        }

    }

    public Arguments getArguments() {
        return arg;
    }

    /**
     * The status is reset to OK/200 before parsing, so an earlier failure does not carry over.
     * Malformed JSON after base64 decoding sets 202, and evaluateArg then does nothing.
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
        } catch (JSONException ex) {
            arg.setDurum("Invalid Input value");
            arg.setDurumCode(202);
        }
    }

    /**
     * Works like setBase64Val, but parses the text directly.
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
        } catch (JSONException ex) {
            arg.setDurum("Invalid Input value");
            arg.setDurumCode(202);
        }
    }
}
