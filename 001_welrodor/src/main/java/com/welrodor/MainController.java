package com.welrodor;

import com.welrodor.controllers.SignProperties;
import com.welrodor.controllers.SmartCardProperties;
import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.models.TopluSignProp;

import java.util.HashMap;
import java.util.Map;

import tr.gov.tubitak.uekae.esya.api.xmlsignature.Context;

/**
 * Signing on the smart card: token listing, CAdES, PAdES, e-Recete and EYP signatures.
 */
public class MainController {

    public static Map<Integer, SmartCardProperties> getListOfTerminalsAndCertInfo() {
        throw new UnsupportedOperationException("token listing");
    }

    public static boolean isTerminalExist(String serialNo) {
        throw new UnsupportedOperationException("token listing");
    }

    public static SignProperties signMeBES(SignProperties props) {
        throw new UnsupportedOperationException("CAdES signing");
    }

    public static SignProperties signMeBESDetache(SignProperties props) {
        throw new UnsupportedOperationException("CAdES detached signing");
    }

    public static SignProperties signMePDFSingle(SignProperties props, Arguments args, int index) {
        throw new UnsupportedOperationException("PAdES signing");
    }

    public static SignProperties signMeCades(SignProperties props, Arguments args, GenConfig config) {
        throw new UnsupportedOperationException("CAdES signing");
    }

    public static SignProperties signMeEYP(SignProperties props, Arguments args, GenConfig config) {
        throw new UnsupportedOperationException("EYP signing");
    }

    public static HashMap<String, TopluSignProp> signMeTopluCades(SignProperties props, Arguments args, GenConfig config) {
        throw new UnsupportedOperationException("batch signing");
    }

    public static SignProperties signMe2ToRecete(SignProperties props, Context context) {
        throw new UnsupportedOperationException("e-Recete signing");
    }

    public static SignProperties eReceteVerify(SignProperties props, Context context) {
        throw new UnsupportedOperationException("e-Recete verification");
    }
}
