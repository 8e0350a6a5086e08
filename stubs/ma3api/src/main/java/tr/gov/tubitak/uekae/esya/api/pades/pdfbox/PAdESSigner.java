// Stand-in for the e-signature API (MA3): makes a PAdES signature (PDFBox signature dictionary, CAdES detached) on a token.
package tr.gov.tubitak.uekae.esya.api.pades.pdfbox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.cmssignature.SignableByteArray;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.tubitak.uekae.esya.api.crypto.BaseSigner;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureException;

/**
 * Adds one signature to a PDF as an incremental update: /Filter Adobe.PPKLite, /SubFilter
 * ETSI.CAdES.detached, /Contents a CAdES-BES made by BaseSignedData with the token's signer. Optional:
 * reason, location, contact, a certification (DocMDP) level, and a visible stamp (image and text lines in a
 * rectangle of one page).
 */
public class PAdESSigner {

    private final PAdESContext context;
    private String reason;
    private String location;
    private String contactInfo;
    private String password = "";
    private int certification;
    private int stampPage = -1;
    private PDRectangle stampRect;
    private byte[] stampImage;
    private String stampText = "";

    /** context: the signature config (kept for the signature; this stand-in signs BES and needs nothing from it). */
    public PAdESSigner(PAdESContext context) {
        this.context = context;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    /** Password that opens a protected PDF. */
    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    /** 0: approval signature (default); 1-3: certification signature with DocMDP permission P. */
    public void setCertification(int permission) {
        this.certification = permission;
    }

    /**
     * A visible stamp on page (0-based) in the rectangle (PDF points, origin bottom left); image (PNG/JPEG bytes)
     * may be null; text lines are separated by '\n'. Characters the standard font cannot show are replaced.
     */
    public void setVisibleSignature(int page, float x, float y, float width, float height, byte[] image, String text) {
        this.stampPage = page;
        this.stampRect = new PDRectangle(x, y, width, height);
        this.stampImage = image;
        this.stampText = text == null ? "" : text;
    }

    /** The signed PDF (the original bytes plus the incremental update). */
    public byte[] sign(byte[] pdf, ECertificate cert, BaseSigner signer, List<EAttribute> signedAttributes)
            throws SignatureException {
        try (PDDocument doc = PDDocument.load(pdf, password)) {
            PDSignature sig = new PDSignature();
            sig.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            sig.setSubFilter(PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
            sig.setName(cert.getSubject().getCommonNameAttribute());
            sig.setReason(reason);
            sig.setLocation(location);
            sig.setContactInfo(contactInfo);
            sig.setSignDate(Calendar.getInstance());
            if (certification > 0 && doc.getSignatureDictionaries().isEmpty()) {
                setDocMDP(doc, sig, Math.min(certification, 3));
            }
            SignatureOptions options = new SignatureOptions();
            options.setPreferredSignatureSize(SignatureOptions.DEFAULT_SIGNATURE_SIZE * 2);
            try {
                if (stampRect != null) {
                    options.setVisualSignature(template(doc));
                    options.setPage(stampPage);
                }
                doc.addSignature(sig, content -> cms(IOUtils.toByteArray(content), cert, signer, signedAttributes), options);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                doc.saveIncremental(out);
                return out.toByteArray();
            } finally {
                options.close();
            }
        } catch (IOException e) {
            throw new SignatureException("PAdES signing failed: " + e.getMessage(), e);
        }
    }

    private static byte[] cms(byte[] signedRanges, ECertificate cert, BaseSigner signer, List<EAttribute> attrs)
            throws IOException {
        try {
            BaseSignedData bs = new BaseSignedData();
            bs.addContent(new SignableByteArray(signedRanges), false);
            bs.addSigner(ESignatureType.TYPE_BES, cert, signer, attrs, null);
            return bs.getEncoded();
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static void setDocMDP(PDDocument doc, PDSignature sig, int p) {
        COSDictionary params = new COSDictionary();
        params.setItem(COSName.TYPE, COSName.getPDFName("TransformParams"));
        params.setInt(COSName.P, p);
        params.setName(COSName.V, "1.2");
        COSDictionary ref = new COSDictionary();
        ref.setItem(COSName.TYPE, COSName.getPDFName("SigRef"));
        ref.setItem("TransformMethod", COSName.DOCMDP);
        ref.setItem("DigestMethod", COSName.getPDFName("SHA1"));
        ref.setItem("TransformParams", params);
        COSArray refs = new COSArray();
        refs.add(ref);
        sig.getCOSObject().setItem("Reference", refs);
        COSDictionary perms = new COSDictionary();
        perms.setItem(COSName.DOCMDP, sig);
        COSDictionary catalog = doc.getDocumentCatalog().getCOSObject();
        catalog.setItem(COSName.PERMS, perms);
        catalog.setNeedToBeUpdated(true);
    }

    /** A one-page document holding the signature field's widget and its appearance (PDFBox's visual template). */
    private InputStream template(PDDocument src) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(src.getPage(stampPage).getMediaBox());
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDSignatureField field = new PDSignatureField(form);
            PDAnnotationWidget widget = field.getWidgets().get(0);
            form.setSignaturesExist(true);
            form.setAppendOnly(true);
            form.getCOSObject().setDirect(true);
            form.getFields().add(field);
            widget.setRectangle(stampRect);

            PDFormXObject xobj = new PDFormXObject(new PDStream(doc));
            xobj.setResources(new PDResources());
            xobj.setFormType(1);
            float w = stampRect.getWidth();
            float h = stampRect.getHeight();
            xobj.setBBox(new PDRectangle(w, h));
            PDAppearanceDictionary appearance = new PDAppearanceDictionary();
            appearance.getCOSObject().setDirect(true);
            PDAppearanceStream stream = new PDAppearanceStream(xobj.getCOSObject());
            appearance.setNormalAppearance(stream);
            widget.setAppearance(appearance);
            try (PDPageContentStream cs = new PDPageContentStream(doc, stream)) {
                cs.setStrokingColor(0.2f, 0.2f, 0.5f);
                cs.addRect(0.5f, 0.5f, w - 1, h - 1);
                cs.stroke();
                float textX = 4;
                if (stampImage != null) {
                    PDImageXObject img = PDImageXObject.createFromByteArray(doc, stampImage, "stamp");
                    float side = h - 4;
                    cs.drawImage(img, 2, 2, side * img.getWidth() / Math.max(1, img.getHeight()), side);
                    textX += side * img.getWidth() / Math.max(1, img.getHeight());
                }
                String[] lines = stampText.split("\n");
                float size = Math.max(4, Math.min(8, (h - 4) / Math.max(1, lines.length) - 1));
                cs.beginText();
                cs.setNonStrokingColor(0f, 0f, 0f);
                cs.setFont(PDType1Font.HELVETICA, size);
                cs.newLineAtOffset(textX, h - 2 - size);
                for (String line : lines) {
                    cs.showText(showable(line));
                    cs.newLineAtOffset(0, -(size + 1));
                }
                cs.endText();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return new ByteArrayInputStream(out.toByteArray());
        }
    }

    private static String showable(String s) {
        String t = s.replace('ı', 'i').replace('İ', 'I').replace('ş', 's').replace('Ş', 'S')
                .replace('ğ', 'g').replace('Ğ', 'G');
        StringBuilder sb = new StringBuilder();
        for (char c : t.toCharArray()) {
            try {
                PDType1Font.HELVETICA.encode(String.valueOf(c));
                sb.append(c);
            } catch (IOException | IllegalArgumentException e) {
                sb.append('?');
            }
        }
        return sb.toString();
    }
}
