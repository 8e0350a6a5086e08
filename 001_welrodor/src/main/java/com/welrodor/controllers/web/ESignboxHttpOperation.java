package com.welrodor.controllers.web;

import com.welrodor.EImzaLogin;
import com.welrodor.lib.models.Arguments;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class ESignboxHttpOperation {
    public static String getFiles(String filename, Arguments oArgs)
    {
        try {
            String cont = "";
            switch (filename)
            {
                case "signme":
                    InputStream str = EImzaLogin.class.getResourceAsStream("/html/service/signme.js");
                    cont = IOUtils.toString(str, StandardCharsets.UTF_8);
                    break;
                case "esignbox":
                    str = EImzaLogin.class.getResourceAsStream("/html/service/esignbox.js");
                    cont = IOUtils.toString(str, StandardCharsets.UTF_8);
                    break;
                default:
                    cont = eSignboxHtml(oArgs);
                    break;
            }

            return cont;
        } catch (Exception ex)
        {
            return "";
        }
    }

    public static String genHtmlFile()
    {
        try {
           InputStream str = EImzaLogin.class.getResourceAsStream("/html/service/esignboxhttp.html");
           return IOUtils.toString(str, StandardCharsets.UTF_8);
        } catch (Exception ex)
        {
            return "";
        }

    }

    public static String eSignboxHtml(Arguments oArgs) {
        try {
            InputStream str = EImzaLogin.class.getResourceAsStream("/html/service/esignboxhttp.html");
            String content = IOUtils.toString(str, StandardCharsets.UTF_8.name());

            content = content.replace("{credential}", oArgs.getCredential());
            content = content.replace("{clientid}", oArgs.getClientID());
            content = content.replace("{signpurpose}", oArgs.getSignpurpose().toString());
            content = content.replace("{signbase64data}", oArgs.getSignbase64data());
            content = content.replace("{signdataurl}", oArgs.getSigndataurl());
            content = content.replace("{resultposturl}", oArgs.getResultposturl());
            content = content.replace("{resultpostval1}", oArgs.getResultpostval1());
            content = content.replace("{resultpostval2}", oArgs.getResultpostval2());
            content = content.replace("{signaturetype}", oArgs.getSignaturetype());

            content = content.replace("{pdfUseSignIcon}", oArgs.isPdfInsertSignIcon() ? "1" : "0");
            content = content.replace("{pdfSignOrCertify}", String.valueOf(oArgs.getPdfSignorCertified()));
            content = content.replace("{stampicontype}", String.valueOf(oArgs.getPdfSignIconType()));
            content = content.replace("{pdfSignIconPreDefined}", String.valueOf(oArgs.getPdfSignIconPos()));
            content = content.replace("{pdfSignIconPage}", String.valueOf(oArgs.getPdfSignIconOnPage()));
            content = content.replace("{pdfSignIconPosX}", String.valueOf(oArgs.getPdfSignIconPosX()));
            content = content.replace("{pdfSignIconPosY}", String.valueOf(oArgs.getPdfSignIconPosY()));

            content = content.replace("{pdfContact}", String.valueOf(oArgs.getPdfContactOptional()));
            content = content.replace("{pdfReason}", String.valueOf(oArgs.getPdfReasonOptional()));
            content = content.replace("{pdfLocation}", String.valueOf(oArgs.getPdfLocationOptional()));

            content = content.replace("{urlreturn}", String.valueOf(oArgs.getDonuslinki()));
            content = content.replace("{customcss}", String.valueOf(oArgs.getCustomcss()));

            return content;
        } catch (Exception ex) {
            return "";
        }

    }
}
