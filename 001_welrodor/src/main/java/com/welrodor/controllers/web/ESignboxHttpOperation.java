/*
 * Serves the assets of the local signing page. getFiles maps a requested name either to one of two
 * bundled scripts or to the filled-in page. eSignboxHtml reads the HTML template from the
 * classpath and replaces each {placeholder} with a value taken from the request's Arguments.
 * genHtmlFile returns the same template untouched. Every method turns any exception into an empty
 * string, so an empty result is the only sign of failure.
 */
package com.welrodor.controllers.web;

import com.welrodor.EImzaLogin;
import com.welrodor.lib.models.Arguments;

import static com.welrodor.models.EYPReader.escapeHtml;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class ESignboxHttpOperation {
    public static String getFiles(String filename, Arguments oArgs)
    {
        try {
            String cont = "";
            // Only the exact names "signme" and "esignbox" select a script; any other name,
            // including an empty one, renders the page. A null name makes the switch throw a
            // NullPointerException, which the catch turns into "".
            switch (filename)
            {
                case "signme":
                    // The path is resolved from the classpath root through EImzaLogin's class, and
                    // the stream is decoded as UTF-8.
                    InputStream stream = EImzaLogin.class.getResourceAsStream("/html/service/signme.js");
                    cont = IOUtils.toString(stream, StandardCharsets.UTF_8);
                    break;
                case "esignbox":
                    stream = EImzaLogin.class.getResourceAsStream("/html/service/esignbox.js");
                    cont = IOUtils.toString(stream, StandardCharsets.UTF_8);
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
           // The template comes back with its {…} placeholders still in place; eSignboxHtml is the
           // variant that fills them.
           InputStream stream = EImzaLogin.class.getResourceAsStream("/html/service/esignboxhttp.html");
           return IOUtils.toString(stream, StandardCharsets.UTF_8);
        } catch (Exception ex)
        {
            return "";
        }

    }

    /** The page with the request's values filled in, HTML-escaped (they stand in attribute values). */
    public static String eSignboxHtml(Arguments oArgs) {
        try {
            InputStream stream = EImzaLogin.class.getResourceAsStream("/html/service/esignboxhttp.html");
            // Each String.replace swaps every occurrence of its placeholder, so a token that
            // appears several times in the template is filled everywhere.
            String content = IOUtils.toString(stream, StandardCharsets.UTF_8.name());

            content = content.replace("{credential}", escapeHtml(oArgs.getCredential()));
            content = content.replace("{clientid}", escapeHtml(oArgs.getClientID()));
            content = content.replace("{signpurpose}", oArgs.getSignpurpose().toString());
            content = content.replace("{signbase64data}", escapeHtml(oArgs.getSignbase64data()));
            content = content.replace("{signdataurl}", escapeHtml(oArgs.getSigndataurl()));
            content = content.replace("{resultposturl}", escapeHtml(oArgs.getResultposturl()));
            content = content.replace("{resultpostval1}", escapeHtml(oArgs.getResultpostval1()));
            content = content.replace("{resultpostval2}", escapeHtml(oArgs.getResultpostval2()));
            content = content.replace("{signaturetype}", escapeHtml(oArgs.getSignaturetype()));

            // These values go in through String.valueOf without escaping. The sign-icon flag
            // becomes "1" or "0", so an enabled icon writes pdfUseSignIcon as 1.
            content = content.replace("{pdfUseSignIcon}", oArgs.isPdfInsertSignIcon() ? "1" : "0");
            content = content.replace("{pdfSignOrCertify}", String.valueOf(oArgs.getPdfSignorCertified()));
            content = content.replace("{stampicontype}", String.valueOf(oArgs.getPdfSignIconType()));
            content = content.replace("{pdfSignIconPreDefined}", String.valueOf(oArgs.getPdfSignIconPos()));
            content = content.replace("{pdfSignIconPage}", String.valueOf(oArgs.getPdfSignIconOnPage()));
            content = content.replace("{pdfSignIconPosX}", String.valueOf(oArgs.getPdfSignIconPosX()));
            content = content.replace("{pdfSignIconPosY}", String.valueOf(oArgs.getPdfSignIconPosY()));

            // The optional PDF fields, the return link and the custom CSS are first turned into
            // text by String.valueOf and then escaped.
            content = content.replace("{pdfContact}", escapeHtml(String.valueOf(oArgs.getPdfContactOptional())));
            content = content.replace("{pdfReason}", escapeHtml(String.valueOf(oArgs.getPdfReasonOptional())));
            content = content.replace("{pdfLocation}", escapeHtml(String.valueOf(oArgs.getPdfLocationOptional())));

            content = content.replace("{urlreturn}", escapeHtml(String.valueOf(oArgs.getDonuslinki())));
            content = content.replace("{customcss}", escapeHtml(String.valueOf(oArgs.getCustomcss())));

            return content;
        } catch (Exception ex) {
            return "";
        }

    }
}
