/*
 * Builds a PDF validation report from a ValidationResult with Apache PDFBox and the easytable
 * layout library. It can also embed the checked file and seal the whole PDF with an RFC 3161
 * document timestamp. Settings come from GenValidProp or from setters, and the constructors create
 * the PDDocument and load three Quicksand fonts into it, which the cell-building helpers then use.
 * generatePdfReport lays out a fixed first page (title, QR code, reference data, overall result
 * and a grid of per-purpose statuses), then a multi-page signer and timestamp table, then a
 * multi-page validation-details table. Afterwards it embeds attachments, saves into pdfOutput,
 * closes the document and, when enabled, swaps pdfOutput for a timestamped incremental copy.
 * Because the document is closed at the end, one instance yields one report: set inputs, call
 * generatePdfReport, read getPdfOutByteArray, then close.
 */
package com.welrodor.lib.validation;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welrodor.lib.tools.GenValidProp;
import com.welrodor.lib.tools.Utils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.vandeseer.easytable.TableDrawer;
import org.vandeseer.easytable.settings.BorderStyle;
import org.vandeseer.easytable.settings.HorizontalAlignment;
import org.vandeseer.easytable.settings.VerticalAlignment;
import org.vandeseer.easytable.structure.Row;
import org.vandeseer.easytable.structure.Table;
import org.vandeseer.easytable.structure.cell.AbstractCell;
import org.vandeseer.easytable.structure.cell.ImageCell;
import org.vandeseer.easytable.structure.cell.TextCell;

import tr.gov.tubitak.uekae.esya.api.asn.pkixtsp.ETimeStampResponse;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.infra.tsclient.TSClient;
import tr.gov.tubitak.uekae.esya.api.infra.tsclient.TSSettings;

/**
 * Holds the state of one report run: the validation result, the input and output bytes, the
 * masking, archive and attachment flags, the timestamp server settings, and the document together
 * with the fonts embedded in it.
 */
public class GenValReportPdfBox {

    private static final Logger LOGGER = Logger.getLogger("GenValReportPdfBox V1");

    /**
     * Starts as an empty result for the no-argument constructor and is replaced through the other
     * constructor or setPf; nearly every row and colour of the report is read from it.
     */
    private ValidationResult pf = new ValidationResult();
    private String pfOut;
    /**
     * Receives the saved report; stampPdfBoxSign replaces it with the timestamped stream only when
     * a token was obtained, so read it only after generatePdfReport returns.
     */
    private ByteArrayOutputStream pdfOutput;
    /**
     * Bytes of the validated file, embedded under the name-tree key "DocName" when attachePdfInput
     * is set; null means nothing is attached even if the flag is on.
     */
    private byte[] pdfInput;
    /**
     * Optional second file embedded under "DocOrgName"; it is only looked at inside the branch
     * that attaches pdfInput, so without pdfInput it is never embedded.
     */
    private byte[] pdfDettachedInput = null;

    private boolean reportGenerated = false;
    private String message = "";
    private String tsUrl;
    /**
     * Passed unchanged, as an int, to TSSettings together with tsUrl, tsPassWd and tsDigest when
     * the timestamp request is made.
     */
    private int tsUserName;
    private String tsPassWd;
    /**
     * Names the hash applied to the signed byte ranges and is also handed to the timestamp client,
     * so the digest sent and the algorithm declared in the request agree.
     */
    private DigestAlg tsDigest;
    /**
     * The two masking flags change the values shown in the signer rows and also decide whether the
     * raw values are collected and replaced inside the validation-detail text.
     */
    private boolean tcknMasking;
    private boolean nameMasking;
    /**
     * Decides whether the QR code holds archiveUrl plus the reference; the "Erişim URL" row on
     * page one follows pf.isFileArchived instead, so the two can differ.
     */
    private boolean archiveEnable;
    private String archiveUrl;
    private boolean attachePdfInput;
    private String attacheFileName;
    private String attacheOrgFileName;
    private boolean addTimeStamp = false;
    /**
     * Created in initFont; the fonts and the QR image are bound to this document, and
     * generatePdfReport closes it at the end.
     */
    private PDDocument document;
    private PDFont qsandBold;
    private PDFont qsandRegular;
    private PDFont qsandMedium;

    /**
     * These are looked up through the system class loader, so they are classpath resource names,
     * not file-system paths.
     */
    String QuicksandB = "conf/fonts/Quicksand-Bold.ttf";
    String QuicksandR = "conf/fonts/Quicksand-Regular.ttf";
    String QuicksandM = "conf/fonts/Quicksand-Medium.ttf";

    //wanted colors
    private final Color borderColor = new Color(224, 224, 224);

    /**
     * Status palette: acikRowGreen marks a valid signer stripe, acikBgRed invalid items and failed
     * banners, acikTextGreen text on green, acikBgGreen positive backgrounds, acikUyariOrange the
     * monetary-limit warning, and acikSayi the large block numbers.
     */
    private final Color acikRowGreen = new Color(194, 214, 155);
    private final Color acikBgRed = new Color(255, 0, 0);
    private final Color acikTextGreen = new Color(79, 98, 40);
    private final Color acikBgGreen = new Color(155, 187, 89);
    private final Color acikUyariOrange = new Color(251, 161, 5);
    private final Color acikSayi = new Color(36, 64, 97);

    /**
     * Leaves masking, archive, attachment and timestamp flags at false and timestamp settings
     * unset, so they must be given through setters before generating.
     */
    public GenValReportPdfBox() {
        this.pdfOutput = new ByteArrayOutputStream();
        initFont();
    }

    /**
     * Copies each setting from gp once; later changes to gp are not seen. gp must be non-null, and
     * the masking flags set here take effect in every helper that masks.
     */
    public GenValReportPdfBox(ValidationResult pf, GenValidProp gp) {
        this.pf = pf;
        this.tcknMasking = gp.isMaskTckimlik();
        this.nameMasking = gp.isMaskNameSurname();
        this.tsDigest = gp.getTsDigestAlgorithm();
        this.tsPassWd = gp.getTsServerPass();
        this.tsUserName = gp.getTsServerUsername();
        this.tsUrl = gp.getTsServerUrl();
        this.attachePdfInput = gp.isAttachFileToReportEnable();
        this.addTimeStamp = gp.isSignTSReportEnable();
        this.archiveUrl = gp.getServiceArchiveServerUrl();
        this.archiveEnable = gp.isSaveArchiveServerEnable();
        this.pdfOutput = new ByteArrayOutputStream();
        initFont();
    }

    /**
     * Releases the document and the output stream and drops pf, so this instance cannot produce
     * another report afterwards; read the output bytes before calling it. Exceptions are printed,
     * not thrown.
     */
    public void close() {
        try {
            document.close();
            pdfOutput.close();
            pf = null;
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Starts a fresh PDDocument, replacing any previous one, and loads the three fonts into it
     * with subset embedding, so only glyphs actually drawn end up in the file. It must run before
     * any cell is built, because every helper reads the font fields; a load failure is only
     * printed and leaves the font fields unset.
     */
    public void initFont() {
        document = new PDDocument();

        InputStream inputStr = null;
        try {
            inputStr = ClassLoader.getSystemResourceAsStream(QuicksandB);
            qsandBold = PDType0Font.load(document, inputStr, true);

            inputStr = ClassLoader.getSystemResourceAsStream(QuicksandR);
            qsandRegular = PDType0Font.load(document, inputStr, true);

            inputStr = ClassLoader.getSystemResourceAsStream(QuicksandM);
            qsandMedium = PDType0Font.load(document, inputStr, true);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inputStr != null) {
                try {
                    inputStr.close();
                } catch (Exception ex) {
                }
            }
        }

    }

    /**
     * Returns a one-column, one-row table builder with a bold, centred title on white; the text
     * may contain "\n", which is how the bilingual section headings get two lines. colWitdh sets
     * the whole table width.
     */
    public Table.TableBuilder geneTitleTable(String text, int fontSize, int colWitdh, int padding) {

        return Table.builder()
                .addColumnsOfWidth(colWitdh)
                .padding(padding)
                .addRow(Row.builder()
                        .add(TextCell.builder()
                                .text(text)
                                .font(qsandBold)
                                .fontSize(fontSize)
                                .horizontalAlignment(HorizontalAlignment.CENTER)
                                .verticalAlignment(VerticalAlignment.MIDDLE)
                                .backgroundColor(Color.WHITE)
                                .build())
                        .build());

    }

    /**
     * Errors are printed rather than thrown, so a failure before document.save leaves pdfOutput
     * empty, and the caller can only tell by checking the output bytes.
     */
    public void generatePdfReport() {

        try {

            // Page one is drawn into one content stream opened in append mode with compression. A4
            // is about 595 by 842 points, so "getUpperRightY() - 20" places the first table's top
            // near y = 822.
            PDPage page = new PDPage(PDRectangle.A4);
            document.addPage(page);
            try (PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true)) {

                // Two columns of 400 and 100 points drawn from x = 60 end at x = 560; the title
                // fills the left column and the QR code image sits in the right one.
                Table.TableBuilder myTable = Table.builder()
                        .addColumnsOfWidth(400, 100)
                        .padding(2)
                        .addRow(Row.builder()
                                .add(TextCell.builder()
                                        .text("Elektronik İmza\nUygunluk Beyanı Raporu")
                                        .font(qsandBold)
                                        .fontSize(32)
                                        .backgroundColor(Color.WHITE).build())
                                .add(createQrCodeImageCellBuilder().build())
                                .build());

                TableDrawer tableDrawer = TableDrawer.builder()
                        .contentStream(contentStream)
                        .startX(60)
                        .startY(page.getMediaBox().getUpperRightY() - 20)
                        .table(myTable.build())
                        .build();
                tableDrawer.draw();

                // Report time uses the JVM's default time zone, formatted as day.month.year with a
                // 24-hour clock.
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

                // Each generateRow call yields a key cell and a value cell matching the 150 and
                // 300 point columns.
                myTable = Table.builder()
                        .addColumnsOfWidth(150, 300)
                        .padding(4)
                        .addRow(generateRow("Referans No", pf.getFileReferans()))
                        .addRow(generateRow("Arşiv Erişime Açık Mı", (pf.isFileArchived()) ? "Evet" : "Hayır"))
                        .addRow(generateRow("Rapor Oluşturma Zamanı", formatter.format(date)));

                // The access link row appears only for archived files; the value is archiveUrl
                // with the reference appended directly, with no separator added, and it is set at
                // font size 9 so a long URL fits the 300-point column.
                if (pf.isFileArchived()) {
                    myTable.addRow(generateRow("Erişim URL", getArchiveUrl() + pf.getFileReferans(), 9));
                }

                // Each page-one block starts at a fixed distance below the page top rather than
                // below the previous block, so changing a block's text, padding or font size means
                // checking the offsets of the blocks that follow.
                tableDrawer = TableDrawer.builder()
                        .contentStream(contentStream)
                        .startX(80)
                        .startY(page.getMediaBox().getUpperRightY() - 130)
                        .table(myTable.build())
                        .build();

                tableDrawer.draw();

                myTable = geneTitleTable("E-İmza Doğrulama Sonucu\n[ESignature Validation Result]", 25, 450, 4);
                tableDrawer = TableDrawer.builder().contentStream(contentStream).startX(80).startY(page.getMediaBox().getUpperRightY() - 210).table(myTable.build()).build();
                tableDrawer.draw();

                // The banner wording and colour depend only on the overall pf.isSignValid; the
                // per-signer validity appears later in the signer blocks.
                if (pf.isSignValid()) {
                    myTable = Table.builder()
                            .addColumnsOfWidth(460)
                            .padding(10)
                            .addRow(Row.builder()
                                    .add(generateCell("Dosyaya Uygulanmış Elektronik İmza Doğrulanmış ve Geçerlidir", 14, true))
                                    .build());
                    tableDrawer = TableDrawer.builder().contentStream(contentStream).startX(70).startY(page.getMediaBox().getUpperRightY() - 280).table(myTable.build()).build();
                    tableDrawer.draw();
                } else {
                    myTable = Table.builder()
                            .addColumnsOfWidth(460)
                            .padding(10)
                            .addRow(Row.builder()
                                    .add(generateCell("Dosyaya Uygulanmış Elektronik İmza Doğrulanamamıştır", 14, false))
                                    .build());
                    tableDrawer = TableDrawer.builder().contentStream(contentStream).startX(70).startY(page.getMediaBox().getUpperRightY() - 280).table(myTable.build()).build();
                    tableDrawer.draw();

                }

                myTable = geneTitleTable("E-İmza Uygunluk Beyanı\n[ESignature Declaration of Conformity]", 25, 500, 4);
                tableDrawer = TableDrawer.builder().contentStream(contentStream).startX(50).startY(page.getMediaBox().getUpperRightY() - 330).table(myTable.build()).build();
                tableDrawer.draw();

                // Five rows of two cells give ten purposes, each rendered by reportRow as a green
                // or red box; the white borders of width 8 act as gaps between the boxes, and
                // endY(30) stops the table 30 points above the page bottom.
                myTable = Table.builder()
                        .addColumnsOfWidth(230, 230)
                        .padding(10)
                        .backgroundColor(Color.WHITE)
                        .borderColor(Color.WHITE)
                        .borderWidth(8)
                        .addRow(reportRow("E-Talimat İşlemleri için ", pf.isAppValidTalimat(), "ESA Arşivlenmiş İmza ", pf.isAppValidArchiveFile()))
                        .addRow(reportRow("KOSGEB / TÜBİTAK / İHRACAT  Teşvik İşlemleri için ", pf.isAppValidTesvik(), "KVKK Kapsaminda Taahhütname  İşlemleri için ", pf.isAppValidTaahhutname()))
                        .addRow(reportRow("Akreditasyon İşlemleri için ", pf.isAppValidAkreditasyon(), "Mutabakat İşlemleri için ", pf.isAppValidMutabakat()))
                        .addRow(reportRow("Başvuru Belge İşlemleri için ", pf.isAppValidBasvuru(), "Özlük, Bordro ve IK Onay İşlemleri için ", pf.isAppValidTemlik()))
                        .addRow(reportRow("A Tipi Sözleşme İşlemleri için ", pf.isAppValidSozlesmeATipi(), "B Tipi Sözleşme İşlemleri için ", pf.isAppValidSozlesmeBTipi()));
                tableDrawer = TableDrawer.builder().table(myTable.build()).contentStream(contentStream).startX(70).startY(page.getMediaBox().getUpperRightY() - 410).endY(30).build();
                tableDrawer.draw();

                // Finishes page one's content before the later tables, which create their own
                // pages.
                contentStream.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Five columns totalling 485 points (80 + 10 + 5 + 110 + 280): block number, coloured
            // status stripe, gap, field title, field value. headerTitle and headerSpace span 5
            // columns to match this layout.
            Table.TableBuilder myTable = Table.builder()
                    .addColumnsOfWidth(80, 10, 5, 110, 280)
                    .backgroundColor(Color.WHITE)
                    .borderColor(Color.WHITE);

            if (pf.getCertList().size() > 0) {
                myTable.addRow(headerTitle("İMZACI BİLGİLERİ")).addRow(headerSpace(4)).build();
            }

            // n numbers the signer blocks from 1 and is reset to 1 for the timestamp blocks; tck
            // and names collect the raw values that are later masked inside the detail text.
            int n = 1;
            List<String> tck = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (CertificateData sg : pf.getCertList()) {

                // The first row of each block carries the number, stripe and gap cells with this
                // row span, so they fill the three left columns for the whole block, and every
                // later row supplies only a title and a value.
                int signerRowSpan = (sg.isMonetaryLimit()) ? 15 : 14;
                Color defColor;
                // Worked values: a valid signer without a limit gets 1 (green), an invalid one
                // gets 0 (red), and any signer with a monetary limit gets 2 (orange), even when
                // invalid; in that case the "İmza Durumu" cell still reads "Geçersiz".
                int valid = (sg.isSignValid()) ? 1 : 0;
                valid = (sg.isMonetaryLimit()) ? 2 : valid;
                switch (valid) {
                    case 0:
                        defColor = acikBgRed;
                        break;
                    case 1:
                        defColor = acikRowGreen;
                        break;
                    case 2:
                        defColor = acikUyariOrange;
                        break;
                    default:
                        defColor = acikBgRed;
                }
                // block title
                myTable.addRow(Row.builder()
                        .add(TextCell.builder()
                                .text(String.valueOf(n))
                                .font(qsandMedium)
                                .fontSize(52)
                                .textColor(acikSayi)
                                .horizontalAlignment(HorizontalAlignment.CENTER)
                                .verticalAlignment(VerticalAlignment.MIDDLE)
                                .padding(2)
                                .rowSpan(signerRowSpan)
                                .build())
                        .add(TextCell.builder()
                                .text("")
                                .font(qsandBold)
                                .fontSize(25)
                                .textColor(Color.BLACK)
                                .backgroundColor(defColor)
                                .rowSpan(signerRowSpan)
                                .build())
                        .add(TextCell.builder()
                                .text("")
                                .rowSpan(signerRowSpan)
                                .build())
                        .add(certTitle("İmza Durumu"))
                        .add((sg.isSignValid()) ? certValL("Geçerli", acikTextGreen) : certValL("Geçersiz", acikBgRed))
                        .build())
                        .addRow(Row.builder()
                                .add(certTitle("İmza Türü"))
                                .add(certVal(signTypeConvert(sg.getSignType()), Color.BLACK))
                                .build())
                        .addRow(Row.builder()
                                .add(certTitle("Ad Soyad"))
                                .add(certVal(makeNameMask(sg.getAdSoyad()), Color.BLACK))
                                .build());
                // The limited case adds two rows: the flag and the min/max range. The unlimited
                // case adds one, which is why signerRowSpan differs by one.
                if (sg.isMonetaryLimit()) {
                    // Both bounds use the same currency string; formatDecimal prints whole amounts
                    // without decimals, so a minimum of 1000.0 appears as "1000".
                    myTable.addRow(Row.builder()
                            .add(certTitle("Parasal Sınırlama"))
                            .add(certVal("Var", acikUyariOrange))
                            .build())
                            .addRow(Row.builder()
                                    .add(certTitle("Sınırlama Limiti"))
                                    .add(certVal("ALT SINIR: " + formatDecimal(sg.getMonetaryLimitMin()) + " " + sg.getMonetaryLimitCurrency() + " -  ÜST SINIR: " + formatDecimal(sg.getMonetaryLimitMax()) + " " + sg.getMonetaryLimitCurrency(), acikBgRed))
                                    .build());
                } else {
                    myTable.addRow(Row.builder()
                            .add(certTitle("Parasal Sınırlama"))
                            .add(certValL("YOK", acikTextGreen))
                            .build());
                }
                // Three device rows switch on isIdentifierMobileSign (phone number and display
                // message for mobile signing, host name and IP otherwise), so the row count and
                // thus signerRowSpan stay the same either way; a null commitment type is shown as
                // an empty value.
                myTable.addRow(Row.builder()
                        .add(certTitle("TC Kimlik"))
                        .add(certVal(makeTckMask(sg.getTcKimlikNo()), Color.BLACK))
                        .build())
                        .addRow(Row.builder()
                                .add(certTitle("Kurum Adına"))
                                .add(certVal(sg.getOrganizasyon(), Color.BLACK))
                                .build())
                        .addRow(Row.builder()
                                .add(certTitle("İmza Tarihi"))
                                .add(certVal(Utils.calendarToString(sg.getSignDate()), Color.BLACK))
                                .build())
                        .addRow(Row.builder()
                                .add(certTitle("Geçerlilik Tarihi"))
                                .add(certVal(Utils.calendar2String(sg.getSertikaBaslangicTarihi()) + " - " + Utils.calendar2String(sg.getSertikaBitisTarihi()), Color.BLACK))
                                .build())
                        .addRow(Row.builder()
                                .add(certTitle("Sertifika Makami"))
                                .add(certVal(sg.getSertifikaMakami(), Color.BLACK))
                                .build())
                        .addRow(Row.builder()
                                .add(certTitle(""))
                                .add(certValR("Forensic Log Records", Color.BLACK))
                                .build())
                        .addRow(Row.builder()
                                .add(certTitle("İmza Taahhüdü"))
                                .add(certVal(sg.getCommitmentType() != null ? sg.getCommitmentType().toString() : "", Color.BLACK))
                                .build())
                        .addRow(Row.builder()
                                .add(certTitle("İmzalama Cihazı"))
                                .add(certVal((sg.isIdentifierMobileSign()) ? "Cep Telefonu" : "Elektronik Imza Token", Color.BLACK))
                                .build())
                        .addRow(Row.builder()
                                .add(certTitle((sg.isIdentifierMobileSign()) ? "Cihaz Tel. No" : "Cihaz Hostname"))
                                .add(certVal((sg.isIdentifierMobileSign()) ? sg.getPhoneNumber() : sg.getHostName(), Color.BLACK))
                                .build())
                        .addRow(Row.builder()
                                .add(certTitle((sg.isIdentifierMobileSign()) ? "Mobil Imza Metni" : "Cihaz IP"))
                                .add(certVal((sg.isIdentifierMobileSign()) ? sg.getDisplayMessage() : sg.getIpAddress(), Color.BLACK))
                                .build())
                        .addRow(headerSpace(4))
                        .build();
                // Empty values are skipped because String.replace with an empty target would
                // insert the mask between every character of the detail text; trim requires the
                // identity number and name to be non-null whenever masking is on.
                if (tcknMasking) {
                    if (!"".equals(sg.getTcKimlikNo().trim())) {
                        tck.add(sg.getTcKimlikNo().trim());
                    }
                }
                if (nameMasking) {
                    if (!"".equals(sg.getAdSoyad().trim())) {
                        names.add(sg.getAdSoyad().trim());
                    }
                }
                n++;
            }

            // Timestamp blocks reuse the five-column layout and are appended to the same table
            // after the signer blocks.
            if (pf.getTsList().size() > 0) {
                myTable.addRow(headerTitle("ZAMAN DAMGASI BİLGİLERİ")).addRow(headerSpace(4)).build();
                n = 1;
                int sizeM;
                for (TimeStampData sg : pf.getTsList()) {
                    // Worked count: four base rows (validity, date, provider, publisher), or eight
                    // with the four PDF signature rows. "".equals(null) is false, so a null name
                    // or description also selects eight rows, and certVal shows those nulls as
                    // empty text.
                    sizeM = 4;
                    if (!"".equals(sg.getPdfName()) && !"".equals(sg.getPdfDesc())) {
                        sizeM = 8;
                    }
                    myTable.addRow(Row.builder()
                            .add(TextCell.builder()
                                    .text(String.valueOf(n))
                                    .font(qsandMedium)
                                    .fontSize(52)
                                    .textColor(acikSayi)
                                    .horizontalAlignment(HorizontalAlignment.CENTER)
                                    .verticalAlignment(VerticalAlignment.MIDDLE)
                                    .padding(2)
                                    .rowSpan(sizeM)
                                    .build())
                            .add(TextCell.builder()
                                    .text("")
                                    .font(qsandBold)
                                    .fontSize(25)
                                    .textColor(Color.BLACK)
                                    .backgroundColor((sg.isSignValid()) ? acikRowGreen : acikBgRed)
                                    .rowSpan(sizeM)
                                    .build())
                            .add(TextCell.builder()
                                    .text("")
                                    .rowSpan(sizeM)
                                    .build())
                            .add(certTitle("Sertifa Geçerlilik"))
                            .add(certValL((sg.isSignValid()) ? "Geçerli" : "Geçersiz", (sg.isSignValid()) ? acikTextGreen : acikBgRed))
                            .build())
                            .addRow(Row.builder()
                                    .add(certTitle("ZD Tarihi"))
                                    .add(certVal(Utils.calendarToString(sg.getSignDate()), Color.BLACK))
                                    .build())
                            .addRow(Row.builder()
                                    .add(certTitle("ZD Sağlayıcı"))
                                    .add(certVal(sg.getSertifikaMakami(), Color.BLACK))
                                    .build())
                            .addRow(Row.builder()
                                    .add(certTitle("ZD Yayıncı"))
                                    .add(certVal(sg.getYayinci(), Color.BLACK))
                                    .build());

                    // The extra four rows are added exactly when sizeM is 8, keeping the rows
                    // added equal to the row span of the number and stripe cells.
                    if (sizeM > 4) {
                        myTable.addRow(Row.builder()
                                .add(certTitle(""))
                                .add(certValR("PDF İmza Bilgileri", Color.BLACK))
                                .build())
                                .addRow(Row.builder()
                                        .add(certTitle("İmzacı Bilgisi"))
                                        .add(certVal(sg.getPdfName(), Color.BLACK))
                                        .build())
                                .addRow(Row.builder()
                                        .add(certTitle("İmza Açıklama"))
                                        .add(certVal(sg.getPdfDesc(), Color.BLACK))
                                        .build())
                                .addRow(Row.builder()
                                        .add(certTitle("Konum"))
                                        .add(certVal(sg.getPdfLocation(), Color.BLACK))
                                        .build());
                    }
                    // The spacer row comes after the spanned rows, so it is not covered by the
                    // block's row span.
                    myTable.addRow(headerSpace(4)).build();
                    n++;
                }
            }

            // The signer and timestamp table is drawn only when there is content; this draw form
            // continues the rows across A4 pages taken from the page supplier, with 50 as the
            // offset from the top on each new page. startY reuses the first page's media box,
            // which is valid because every page is A4.
            if (!pf.getCertList().isEmpty() || !pf.getTsList().isEmpty()) {
                document.addPage(new PDPage(PDRectangle.A4));
                TableDrawer.builder()
                        .startX(60)
                        .startY(page.getMediaBox().getUpperRightY() - 20)
                        .endY(30)
                        .table(myTable.build()).build().draw(() -> document, () -> new PDPage(PDRectangle.A4), 50f);
            }
            // The details section depends only on the signer list, so a result with timestamps but
            // no signers gets no details pages.
            if (!pf.getCertList().isEmpty()) {

                try {
                    // Three columns (stripe, gap, text) total 485 points, the same width as the
                    // signer table, and the header and spacer rows span all three.
                    Table.TableBuilder ekTablo = Table.builder()
                            .addColumnsOfWidth(10, 5, 470)
                            .backgroundColor(Color.WHITE)
                            .borderColor(Color.WHITE);
                    ekTablo.addRow(headerTitle("DOĞRULAMA DETAYLARI", 3)).addRow(headerSpace(4, 3)).build();
                    List<String> ekler = new LinkedList<>();
                    // Each chunk returned by getDogrulamaData becomes one or more rows with its
                    // own colour.
                    for (String s : getDogrulamaData(pf.getValidationData())) {
                        // Every occurrence of each collected raw value is replaced by its masked
                        // form, identity numbers first and then names; for example "ABCDEFGHIJK"
                        // becomes "AB*****HIJK". A masked name keeps the trailing space that
                        // makeNameMask appends.
                        if (tcknMasking) {
                            for (String gd : tck) {
                                s = s.replace(gd, makeTckMask(gd));
                            }
                        }
                        if (nameMasking) {
                            for (String gd : names) {
                                s = s.replace(gd, makeNameMask(gd));
                            }
                        }
                        // \R matches \r as well, so the "\r" breaks inserted by getDogrulamaData
                        // put each certificate field on its own line.
                        String[] abv = s.split("\\R");

                        // drop stack trace lines
                        StringBuilder sd = new StringBuilder();
                        // A line is dropped whenever it contains any of these substrings anywhere,
                        // including a message line that only mentions "java.lang"; tabs in kept
                        // lines are expanded to eight spaces.
                        for (String line : abv) {
                            if (!line.contains("java.lang") && !line.contains("at tr.gov.tubitak.uekae.esya") && !line.contains("at java.") && !line.contains("at com.welrodor") && !line.contains("at sun.") && !line.contains("at gnu.")) {
                                sd.append(line.replace("\t", "        ")).append("\n");
                            }
                        }
                        s = sd.toString();

                        // Splitting again turns the filtered text into lines; trailing empty
                        // strings after the final "\n" are discarded by split.
                        ekler.addAll(Arrays.stream(s.split("\\R")).collect(Collectors.toList()));
                        // Colour rule: a chunk containing "(-)" is red; a chunk with neither "(+)"
                        // nor "(-)" is red only when the overall result is invalid; every other
                        // chunk is green.
                        boolean test = s.contains("(-)") || (!s.contains("(+)") && !pf.isSignValid());
                        // Chunks longer than 40 lines go into rows of 41 lines each, since o must
                        // pass 40 before a row is flushed, and the remainder goes into a final
                        // row. For example, 100 lines give rows of 41, 41 and 18. When the count
                        // is a multiple of 41 the final row has empty text. Lines are joined with
                        // "\n\r".
                        if (ekler.size() > 40) {
                            String gh = "";
                            int o = 0;
                            for (String g : ekler) {
                                gh = gh + g + "\n\r";
                                if (++o > 40) {
                                    ekTablo.addRow(Row.builder()
                                            .add(TextCell.builder()
                                                    .text("")
                                                    .font(qsandBold)
                                                    .fontSize(25)
                                                    .textColor(Color.BLACK)
                                                    .backgroundColor((!test) ? acikBgGreen : acikBgRed)
                                                    .build())
                                            .add(TextCell.builder().text("").build())
                                            .add(certValT((!"".equals(gh.trim())) ? gh.trim() : "", Color.BLACK))
                                            .build())
                                            .addRow(headerSpace(4, 3)).build();
                                    gh = "";
                                    o = 0;
                                }
                            }
                            ekTablo.addRow(Row.builder()
                                    .add(TextCell.builder()
                                            .text("")
                                            .font(qsandBold)
                                            .fontSize(25)
                                            .textColor(Color.BLACK)
                                            .backgroundColor((!test) ? acikBgGreen : acikBgRed)
                                            .build())
                                    .add(TextCell.builder().text("").build())
                                    .add(certValT((!"".equals(gh.trim())) ? gh.trim() : "", Color.BLACK))
                                    .build())
                                    .addRow(headerSpace(4, 3)).build();

                        } else {
                            // A chunk of at most 40 lines becomes a single row with its trimmed
                            // text.
                            ekTablo.addRow(Row.builder()
                                    .add(TextCell.builder()
                                            .text("")
                                            .font(qsandBold)
                                            .fontSize(25)
                                            .textColor(Color.BLACK)
                                            .backgroundColor((!test) ? acikBgGreen : acikBgRed)
                                            .build())
                                    .add(TextCell.builder().text("").build())
                                    .add(certValT((!"".equals(s.trim())) ? s.trim() : "", Color.BLACK))
                                    .build())
                                    .addRow(headerSpace(4, 3)).build();
                        }
                        // ekler is reset per chunk, so the 40-line threshold applies to each chunk
                        // on its own and not to the running total.
                        ekler = new LinkedList<>();
                    }

                    // Each archive entry gets its own row, coloured from the overall
                    // pf.isSignValid; an exception for one entry is logged and the remaining
                    // entries are still added.
                    if (pf.getAchiveList().size() > 0) {
                        ekTablo.addRow(headerTitle("ARŞİV BİLGİLERİ", 3)).addRow(headerSpace(5, 3)).build();
                        int i = 0;
                        pf.getAchiveList().forEach((str) -> {
                            str = str.replace("\t", "        ");
                            try {
                                ekTablo.addRow(Row.builder()
                                        .add(TextCell.builder()
                                                .text("")
                                                .font(qsandBold)
                                                .fontSize(25)
                                                .textColor(Color.BLACK)
                                                .backgroundColor((pf.isSignValid()) ? acikBgGreen : acikBgRed)
                                                .build())
                                        .add(TextCell.builder().text("").build())
                                        .add(certValT(str, Color.BLACK))
                                        .build())
                                        .addRow(headerSpace(4, 3))
                                        .build();
                            } catch (Exception ex1) {
                                ex1.printStackTrace();
                                Logger.getLogger(GenValReportPdfBox.class.getName()).log(Level.SEVERE, null, ex1);
                            }
                        });
                    }

                    // Same multi-page draw as the signer table, starting from a new page 50 points
                    // further left.
                    document.addPage(new PDPage(PDRectangle.A4));
                    TableDrawer.builder()
                            .startX(50)
                            .startY(page.getMediaBox().getUpperRightY() - 20)
                            .endY(30)
                            .table(ekTablo.build()).build().draw(() -> document, () -> new PDPage(PDRectangle.A4), 50f);
                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            }
            // Attachments must be added before saving so they are in the saved bytes, and the save
            // must come before stampPdfBoxSign, which reloads the report from pdfOutput.
            addAttachment();
            document.save(pdfOutput);
            document.close();

            stampPdfBoxSign();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (document != null) {
                try {
                    document.close();
                } catch (Exception ex) {
                }
            }

        }

    }

    /**
     * Returns true both when attaching succeeded and when there was nothing to attach, and false
     * only on an exception; generatePdfReport ignores the result.
     */
    private boolean addAttachment() {
        try {
            if (attachePdfInput) {
                if (pdfInput != null) {
                    PDComplexFileSpecification fs = new PDComplexFileSpecification();
                    // Falls back to a default embedded name when no file name was given or it is
                    // empty.
                    fs.setFileUnicode(attacheFileName != null && !"".equals(attacheFileName) ? attacheFileName : "DoğrulananDokuman.pdf");
                    fs.setFileDescription("Doğrulama İşlemine Tabi Tutulan Doküman");
                    InputStream is = new ByteArrayInputStream(pdfInput);
                    // The embedded stream is Flate-compressed, and setSize records the original
                    // byte count, which differs from the stored, compressed length.
                    PDEmbeddedFile ef = new PDEmbeddedFile(document, is, COSName.FLATE_DECODE);
                    ef.setSize(pdfInput.length);
                    ef.setCreationDate(Utils.getNow());
                    List<COSName> list = new ArrayList<>();
                    list.add(COSName.FLATE_DECODE);
                    ef.setFilters(list);
                    fs.setEmbeddedFile(ef);

                    // fsm is always created but filled and added to the name tree only when
                    // detached input bytes exist.
                    PDComplexFileSpecification fsm = new PDComplexFileSpecification();
                    if (pdfDettachedInput != null) {
                        fsm.setFileUnicode(attacheOrgFileName != null && !"".equals(attacheOrgFileName) ? attacheOrgFileName : "OrjinalDosya.pdf");
                        fsm.setFileDescription("Orijinal Dosya");
                        InputStream ism = new ByteArrayInputStream(pdfDettachedInput);
                        PDEmbeddedFile efm = new PDEmbeddedFile(document, ism, COSName.FLATE_DECODE);
                        List<COSName> listm = new ArrayList<>();
                        efm.setSize(pdfDettachedInput.length);
                        efm.setCreationDate(Utils.getNow());
                        listm.add(COSName.FLATE_DECODE);
                        efm.setFilters(listm);
                        fsm.setEmbeddedFile(efm);
                    }
                    // The tree has a root whose single kid holds the map, so "DocName" and
                    // "DocOrgName" are the embedded-file keys; the catalog's Names dictionary is
                    // replaced by one holding only this tree.
                    PDEmbeddedFilesNameTreeNode efTree = new PDEmbeddedFilesNameTreeNode();
                    PDEmbeddedFilesNameTreeNode treeNode = new PDEmbeddedFilesNameTreeNode();
                    Map efMap = new HashMap();
                    efMap.put("DocName", fs);
                    if (pdfDettachedInput != null) {
                        efMap.put("DocOrgName", fsm);
                    }
                    treeNode.setNames(efMap);
                    List<PDEmbeddedFilesNameTreeNode> kids = new ArrayList<>();
                    kids.add(treeNode);
                    efTree.setKids(kids);
                    PDDocumentNameDictionary names = new PDDocumentNameDictionary(document.getDocumentCatalog());
                    names.setEmbeddedFiles(efTree);
                    document.getDocumentCatalog().setNames(names);

                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the current bytes, so reading the PDF back does not depend on the output stream's
     * later state.
     */
    private static ByteArrayInputStream convertStream(ByteArrayOutputStream out) {
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Returns true when timestamping is off or a token was inserted, and false when loading or
     * saving fails or no token came back. In the failing cases pdfOutput keeps the unsigned
     * report, because it is replaced only on success.
     */
    private boolean stampPdfBoxSign() {
        if (isAddTimeStamp()) {
            ByteArrayOutputStream fosmm = null;
            PDDocument pdf;
            byte[] disM;
            SignatureOptions options = null;
            try {
                // Reloads the saved report so the timestamp can be appended as an incremental
                // update on top of the exact saved bytes.
                pdf = PDDocument.load(convertStream(pdfOutput));

                pdf.getDocument().getTrailer().removeItem(COSName.TYPE);

                PDSignature signature = new PDSignature();
                // The ETSI.RFC3161 subfilter makes this a document timestamp: the signature
                // Contents will hold a timestamp token rather than a CMS signature made with a
                // signer key.
                signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE); //default filter
                signature.setSubFilter(COSName.getPDFName("ETSI.RFC3161")); // ETSI.RFC3161

                Calendar cal = Calendar.getInstance();
                signature.setSignDate(cal);
                signature.setReason("Doğrulama raporu amaçlı zaman damgası");
                signature.setContactInfo("");
                signature.setLocation("");
                signature.setName("eSignBox Validation");
                options = new SignatureOptions();
                // 4096 bytes are reserved for the token, so the encoded token must fit in that
                // space. No appearance is set, so the page number only chooses where the field is
                // attached.
                options.setPreferredSignatureSize(4096);
                options.setPage(pdf.getNumberOfPages());
                pdf.addSignature(signature, options);
                fosmm = new ByteArrayOutputStream();

                // Writes the document with an empty signature placeholder into fosmm; getContent
                // yields the bytes outside the placeholder, and setSignature later fills the
                // placeholder to complete the output.
                ExternalSigningSupport externalSigning = pdf.saveIncrementalForExternalSigning(fosmm);
                // Hashes the byte ranges outside the placeholder with the configured timestamp
                // digest algorithm. The timestamp request is made over this digest.
                byte[] dis = new DigestUtils(tsDigest.getName()).digest(externalSigning.getContent());
                disM = null;
                try {
                    TSClient ts = new TSClient();
                    System.out.println("com.welrodor.lib.validation.GenValReportPdfBox.stampPdfBoxSign()" + tsDigest.getName());
                    TSSettings settings = new TSSettings(tsUrl, tsUserName, tsPassWd, tsDigest);
                    // The response's ContentInfo, encoded as bytes, is the timestamp token that
                    // goes into the placeholder; any failure here is printed and leaves disM null.
                    ETimeStampResponse response = ts.timestamp(dis, settings);
                    disM = response.getContentInfo().getEncoded();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Only a received token completes the signed output, and only then does fosmm
                // become the report returned by getPdfOutByteArray.
                if (disM != null) {
                    externalSigning.setSignature(disM);
                    setPdfOutput(fosmm);
                    return true;
                }

            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            } finally {
                try {
                    fosmm = new ByteArrayOutputStream();
                    fosmm.close();
                    pdf = new PDDocument();
                    pdf.close();
                    options.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Bold, right-aligned 11-point field title with a thin bottom border; null becomes empty text.
     * It pairs with the value helpers below in the signer and timestamp rows.
     */
    private TextCell certTitle(String title) {
        title = (title != null) ? title : "";
        return TextCell.builder()
                .text(title)
                .font(qsandBold)
                .fontSize(11)
                .textColor(Color.BLACK)
                .horizontalAlignment(HorizontalAlignment.RIGHT)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .borderColor(borderColor).borderWidthBottom(0.5f)
                .borderStyleBottom(BorderStyle.SOLID)
                .paddingLeft(10)
                .paddingRight(2)
                .paddingBottom(2)
                .build();
    }

    /**
     * Regular, left-aligned 11-point value with a thin bottom border and a caller-chosen colour;
     * null becomes empty text.
     */
    private TextCell certVal(String title, Color txtColor) {
        title = (title != null) ? title : "";
        return TextCell.builder()
                .text(title)
                .font(qsandRegular)
                .fontSize(11)
                .textColor(txtColor)
                .horizontalAlignment(HorizontalAlignment.LEFT)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .borderColor(borderColor).borderWidthBottom(0.5f)
                .borderStyleBottom(BorderStyle.SOLID)
                .paddingLeft(2)
                .paddingRight(10)
                .paddingBottom(2).build();
    }

    /**
     * Same as certVal but with a thin top border as well, so each detail or archive text block is
     * boxed above and below.
     */
    private TextCell certValT(String title, Color txtColor) {
        title = (title != null) ? title : "";
        return TextCell.builder()
                .text(title)
                .font(qsandRegular)
                .fontSize(11)
                .textColor(txtColor)
                .horizontalAlignment(HorizontalAlignment.LEFT)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .borderColor(borderColor).borderWidthBottom(0.5f)
                .borderStyleBottom(BorderStyle.SOLID)
                .borderWidthTop(0.5f)
                .borderStyleTop(BorderStyle.SOLID)
                .paddingLeft(2)
                .paddingRight(10)
                .paddingBottom(2).build();
    }

    /**
     * Bold, right-aligned value cell, used for the in-block subheadings "Forensic Log Records" and
     * "PDF İmza Bilgileri".
     */
    private TextCell certValR(String title, Color txtColor) {
        title = (title != null) ? title : "";
        return TextCell.builder()
                .text(title)
                .font(qsandBold)
                .fontSize(11)
                .textColor(txtColor)
                .horizontalAlignment(HorizontalAlignment.RIGHT)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .borderColor(borderColor).borderWidthBottom(0.5f)
                .borderStyleBottom(BorderStyle.SOLID)
                .paddingLeft(2)
                .paddingRight(10)
                .paddingBottom(2).build();
    }

    /**
     * Bold, left-aligned value cell, used where the value carries a status colour such as
     * "Geçerli" in green or "Geçersiz" in red.
     */
    private TextCell certValL(String title, Color txtColor) {
        title = (title != null) ? title : "";
        return TextCell.builder()
                .text(title)
                .font(qsandBold)
                .fontSize(11)
                .textColor(txtColor)
                .horizontalAlignment(HorizontalAlignment.LEFT)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .borderColor(borderColor)
                .borderWidthBottom(0.5f)
                .borderStyleBottom(BorderStyle.SOLID)
                .paddingLeft(2)
                .paddingRight(10)
                .paddingBottom(2).build();
    }

    /**
     * Builds one row of eight cells whose first two span three rows; isValid picks the stripe
     * colour with the same 0/1/2 mapping as the signer blocks, any other value giving red. Apart
     * from the number, the texts are fixed literals and do not read any data.
     */
    private Row signerCert(String title, int sayfa, int isValid) {
        Color defColor;
        switch (isValid) {
            case 0:
                defColor = acikBgRed;
                break;
            case 1:
                defColor = acikRowGreen;
                break;
            case 2:
                defColor = acikUyariOrange;
                break;
            default:
                defColor = acikBgRed;
        }

        return Row.builder()
                .add(TextCell.builder()
                        .text(String.valueOf(sayfa))
                        .font(qsandMedium)
                        .fontSize(34)
                        .textColor(acikSayi)
                        .horizontalAlignment(HorizontalAlignment.CENTER)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .padding(2)
                        .rowSpan(3)
                        .build())
                .add(TextCell.builder()
                        .text("")
                        .font(qsandBold)
                        .fontSize(25)
                        .textColor(Color.BLACK)
                        .backgroundColor(defColor)
                        .rowSpan(3)
                        .build())
                .add(TextCell.builder()
                        .text("İmza Durumu")
                        .font(qsandBold)
                        .fontSize(12)
                        .textColor(Color.BLACK)
                        .horizontalAlignment(HorizontalAlignment.RIGHT)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .padding(2)
                        .borderColor(borderColor)
                        .borderWidth(0.5f)
                        .build())
                .add(TextCell.builder()
                        .text("Geçerli")
                        .font(qsandRegular)
                        .fontSize(14)
                        .textColor(acikBgGreen)
                        .horizontalAlignment(HorizontalAlignment.CENTER)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .padding(20)
                        .borderColor(borderColor)
                        .borderWidth(0.5f)
                        .build())
                .add(TextCell.builder()
                        .text("İmza Türü")
                        .font(qsandBold)
                        .fontSize(12)
                        .textColor(Color.BLACK)
                        .horizontalAlignment(HorizontalAlignment.RIGHT)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .padding(2)
                        .borderColor(borderColor)
                        .borderWidth(0.5f)
                        .build())
                .add(TextCell.builder()
                        .text("Geçerli Türü")
                        .font(qsandRegular)
                        .fontSize(14)
                        .textColor(acikBgGreen)
                        .horizontalAlignment(HorizontalAlignment.CENTER)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .padding(20)
                        .borderColor(borderColor)
                        .borderWidth(0.5f)
                        .build())
                .add(TextCell.builder()
                        .text("Ad Soyad")
                        .font(qsandBold)
                        .fontSize(12)
                        .textColor(Color.BLACK)
                        .horizontalAlignment(HorizontalAlignment.RIGHT)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .padding(2)
                        .borderColor(borderColor)
                        .borderWidth(0.5f)
                        .build())
                .add(TextCell.builder()
                        .text("Geçerli")
                        .font(qsandRegular)
                        .fontSize(14)
                        .textColor(acikBgGreen)
                        .horizontalAlignment(HorizontalAlignment.CENTER)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .padding(20)
                        .borderColor(borderColor)
                        .borderWidth(0.5f)
                        .build())
                .build();
    }

    
    /**
     * Builds a two-column, 400-point table of fourteen certRow pairs whose values are fixed
     * literals, not taken from pf.
     */
    private Table genCert() {

        return Table.builder()
                .addColumnsOfWidth(200, 200)
                .padding(10)
                .backgroundColor(Color.WHITE)          
                .addRow(certRow("İmza Durumu", "Geçerli", acikBgGreen))
                .addRow(certRow("İmza Türü", "Geçerli", Color.BLACK))
                .addRow(certRow("Ad Soyad", "Geçerli", Color.BLACK))
                .addRow(certRow("Parasal Sınırlama", "Geçerli", Color.BLACK))
                .addRow(certRow("TC Kimlik", "Geçerli", Color.BLACK))
                .addRow(certRow("Kurum Adına", "Geçerli", Color.BLACK))
                .addRow(certRow("İmza Tarihi", "Geçerli", Color.BLACK))
                .addRow(certRow("Geçerlilik Tarihi", "Geçerli", Color.BLACK))
                .addRow(certRow("Sertifika Makami", "Geçerli", Color.BLACK))
                .addRow(certRow("------------------Forensic Log Records", "Geçerli", Color.BLACK))
                .addRow(certRow("İmza Taahhüdü", "Geçerli", Color.BLACK))
                .addRow(certRow("İmzalama Cihazı", "Cep Telefonu", Color.BLACK))
                .addRow(certRow("Cihaz Tel. No", "Geçerli", Color.BLACK))
                .addRow(certRow("Mobil Imza Metni", "Geçerli", Color.BLACK))
                .build();

    }

    /**
     * Pairs a bold, right-aligned 12-point title with a centred 14-point value in rightColor, both
     * with thin borders on every side.
     */
    private Row certRow(String titleText, String valText, Color rightColor) {
        return   Row.builder()
                .add(TextCell.builder()
                        .text(titleText)
                        .font(qsandBold)
                        .fontSize(12)
                        .textColor(Color.BLACK)
                        .horizontalAlignment(HorizontalAlignment.RIGHT)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .padding(2)
                        .borderColor(borderColor)
                        .borderWidth(0.5f)
                        .build())
                .add(TextCell.builder()
                        .text(valText)
                        .font(qsandRegular)
                        .fontSize(14)
                        .textColor(rightColor)
                        .horizontalAlignment(HorizontalAlignment.CENTER)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .padding(20)
                        .borderColor(borderColor)
                        .borderWidth(0.5f)
                        .build())
                .build();
    }

    /**
     * Blank spacer row spanning the five signer-table columns; padSize alone sets its height.
     */
    private Row headerSpace(int padSize) {
        return Row.builder()
                .add(TextCell.builder()
                        .text("")
                        .font(qsandBold)
                        .fontSize(25)
                        .textColor(Color.BLACK)
                        .horizontalAlignment(HorizontalAlignment.LEFT)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .colSpan(5)
                        .padding(padSize)
                        .build())
                .build();

    }

    /**
     * Spacer with a caller-chosen span, used with 3 for the three-column details table.
     */
    private Row headerSpace(int padSize, int span) {
        return Row.builder()
                .add(TextCell.builder()
                        .text("")
                        .font(qsandBold)
                        .fontSize(25)
                        .textColor(Color.BLACK)
                        .horizontalAlignment(HorizontalAlignment.LEFT)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .colSpan(span)
                        .padding(padSize)
                        .build())
                .build();

    }

    /**
     * 25-point bold section heading across the five signer-table columns, underlined by a dark
     * grey bottom border.
     */
    private Row headerTitle(String text) {
        return Row.builder()
                .add(TextCell.builder()
                        .text(text)
                        .font(qsandBold)
                        .fontSize(25)
                        .textColor(Color.BLACK)
                        .horizontalAlignment(HorizontalAlignment.LEFT)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .colSpan(5)
                        .borderStyleBottom(BorderStyle.SOLID)
                        .borderColor(Color.DARK_GRAY)
                        .borderWidthBottom(1f)
                        .build())
                .build();

    }

    /**
     * Same heading with a caller-chosen span, used with 3 for the details and archive headings.
     */
    private Row headerTitle(String text, int span) {
        return Row.builder()
                .add(TextCell.builder()
                        .text(text)
                        .font(qsandBold)
                        .fontSize(25)
                        .textColor(Color.BLACK)
                        .horizontalAlignment(HorizontalAlignment.LEFT)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .colSpan(span)
                        .borderStyleBottom(BorderStyle.SOLID)
                        .borderColor(Color.DARK_GRAY)
                        .borderWidthBottom(1f)
                        .build())
                .build();

    }

    /**
     * Each side appends "Uygundur" or "Uygun Değildir." to its label; true gives green text on a
     * green background, false white text on red.
     */
    private Row reportRow(String leftText, boolean leftStatus, String rightText, boolean rightStatus) {
        return Row.builder()
                .add(TextCell.builder()
                        .text(leftText + ((leftStatus) ? "Uygundur" : "Uygun Değildir."))
                        .font(qsandBold)
                        .fontSize(14)
                        .textColor((leftStatus) ? acikTextGreen : Color.WHITE)
                        .horizontalAlignment(HorizontalAlignment.CENTER)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .padding(20)
                        .backgroundColor((leftStatus) ? acikBgGreen : acikBgRed)
                        .build())
                .add(TextCell.builder()
                        .text(rightText + ((rightStatus) ? "Uygundur" : "Uygun Değildir."))
                        .font(qsandBold)
                        .fontSize(14)
                        .textColor((rightStatus) ? acikTextGreen : Color.WHITE)
                        .horizontalAlignment(HorizontalAlignment.CENTER)
                        .verticalAlignment(VerticalAlignment.MIDDLE)
                        .padding(20)
                        .backgroundColor((rightStatus) ? acikBgGreen : acikBgRed)
                        .build())
                .build();
    }

    /**
     * Key in the medium font and value in the regular font, both 11 points on white with a thin
     * bottom border.
     */
    private Row generateRow(String key, String val) {

        BorderStyle st = BorderStyle.SOLID;
        return Row.builder()
                .add(TextCell.builder().text(key)
                        .font(qsandMedium)
                        .fontSize(11)
                        .borderColor(borderColor)
                        .borderStyleBottom(st)
                        .borderWidthBottom(0.5f)
                        .backgroundColor(Color.WHITE)
                        .build())
                .add(TextCell.builder().text(val)
                        .font(qsandRegular)
                        .fontSize(11)
                        .borderColor(borderColor)
                        .borderStyleBottom(st)
                        .borderWidthBottom(0.5f)
                        .backgroundColor(Color.WHITE)
                        .build())
                .build();

    }

    /**
     * Same as the two-argument form except that the value's font size is set by the caller, as
     * page one does for the long access URL.
     */
    private Row generateRow(String key, String val, int fontsize) {

        BorderStyle st = BorderStyle.SOLID;
        return Row.builder()
                .add(TextCell.builder().text(key).font(qsandMedium).fontSize(11)
                        .borderColor(borderColor)
                        .borderStyleBottom(st)
                        .borderWidthBottom(0.5f)
                        .backgroundColor(Color.WHITE)
                        .build())
                .add(TextCell.builder().text(val).font(qsandRegular).fontSize(fontsize)
                        .borderColor(borderColor)
                        .borderStyleBottom(st)
                        .borderWidthBottom(0.5f)
                        .backgroundColor(Color.WHITE)
                        .build())
                .build();

    }

    /**
     * Full-width result banner: a positive result gets dark green text on green, a negative one
     * white text on red.
     */
    private AbstractCell generateCell(String txt, int fontsize, boolean positive) {

        Color bg = (positive) ? acikBgGreen : acikBgRed;
        Color txtc = (positive) ? acikTextGreen : Color.WHITE;
        return TextCell.builder().text(txt).font(qsandBold).fontSize(fontsize)
                .textColor(txtc)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .backgroundColor(bg)
                .build();

    }

    /**
     * The QR content is the reference, or archiveUrl plus the reference when archiving is enabled;
     * an empty or null result falls back to a fixed text, so the encoder always gets non-empty
     * input. Returns null when encoding or image creation fails.
     */
    private ImageCell.ImageCellBuilder createQrCodeImageCellBuilder() {
        try {
            String Urlstr = pf.getFileReferans();
            if (archiveEnable) {
                Urlstr = archiveUrl + pf.getFileReferans();
            }
            if ("".equals(Urlstr) || Urlstr == null) {
                Urlstr = "Elektronik Imza Uygunluk Beyani Raporu";
            }
            QRCodeWriter barcodeWriter = new QRCodeWriter();
            // The 200 by 200 pixel image drawn at scale 0.4 takes about 80 points in each
            // direction inside the 100-point column.
            BitMatrix bitMatrix = barcodeWriter.encode(Urlstr, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage qrImage = MatrixToImageWriter.toBufferedImage(bitMatrix);

            return ImageCell.builder()
                    .verticalAlignment(VerticalAlignment.MIDDLE)
                    .horizontalAlignment(HorizontalAlignment.CENTER)
                    .borderWidth(0)
                    .image(PDImageXObject.createFromByteArray(document, toByteArray(qrImage, "png"), "qrcode"))
                    .scale(0.4f);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes the image in the given ImageIO format into memory, so the PDF image can be created
     * from bytes without a temporary file.
     */
    public static byte[] toByteArray(BufferedImage bi, String format) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(bi, format, baos);
        return baos.toByteArray();

    }

    /**
     * With masking on, keeps the first two characters and masks positions 2 to 6, so "ABCDEFGHIJK"
     * becomes "AB*****HIJK"; a value shorter than 7 characters is masked from position 2 to its
     * end.
     */
    private String makeTckMask(String tckn) {
        if (tcknMasking) {
            return maskString(tckn, 2, 7, '*');
        }
        return tckn;
    }

    /**
     * With masking on, each whitespace-separated word keeps its first two characters and the rest
     * become '*', and every word is followed by a space: "Abcde Fgh" gives "Ab*** Fg* ". Words of
     * one or two characters stay unchanged.
     */
    private String makeNameMask(String name) {
        if (nameMasking) {
            String[] sonuc = name.split("\\s+");
            String donus = "";
            for (String ss : sonuc) {
                donus += maskString(ss, 2, ss.length(), '*') + " ";
            }
            return donus;
        }
        return name;
    }

    /**
     * Matching ignores case; known codes get a bracketed code and a description, and any other
     * value is shown in brackets as given. str must be non-null.
     */
    private String signTypeConvert(String str) {
        String sonuc = str;
        switch (str.toUpperCase()) {
            case "ES_T":
                sonuc = "[ES_T] Gömülü Zaman Damgalı eİmza";
                break;
            case "ES_XL":
                sonuc = "[ES_XL] Genişletilmiş Uzun Vadeli eİmza";
                break;
            case "ES_XL_TYPE2":
                sonuc = "[ES_XL_TYPE2] Genişletilmiş Uzun Vadeli eİmza";
                break;
            case "ES_XL_TYPE1":
                sonuc = "[ES_XL_TYPE1] Genişletilmiş Uzun Vadeli eİmza";
                break;
            case "ES_BES":
                sonuc = "[BES] Temel eImza";
                break;
            case "ES_A":
                sonuc = "[ES_A] Arşiv eİmza";
                break;
            default:
                sonuc = "[" + str + "]";
                break;
        }
        return sonuc;
    }

    /**
     * "###" allows zero integer digits and adds no grouping, so 1000.0 prints as "1000" and 0.5 as
     * ".50". The decimal separator follows the default locale.
     */
    private String formatDecimal(float number) {
        // whole numbers without decimals, others with two
        return new DecimalFormat(number % 1.0f == 0.0f ? "###.##" : "###.00").format(number);
    }

    private String[] getDogrulamaData(String str) {
        // The longest "Signer" pattern is replaced first; replacing " Signer : " first would turn
        // " Signer :  " into the label followed by a doubled space.
        str = str.replace(" Signer :  ", "Sertifika Sahibi: ");
        str = str.replace(" Signer : ", "Sertifika Sahibi: ");
        str = str.replace("Signer : ", "Sertifika Sahibi: ");
        str = str.replace("CN=", "");
        // Each inserted "\r" is later treated as a line break by the \R split, so country,
        // organisation and serial number each get their own line; ",SERIALNUMBER=" is handled
        // before the space-prefixed form.
        str = str.replace(",C=", "\r Ülke: ");
        str = str.replace(",O=", "\r Kurum: ");
        str = str.replace(",SERIALNUMBER=", "\r Tc Kimlik No: ");
        str = str.replace(" SERIALNUMBER=", "\r Tc Kimlik No: ");
        str = str.replace("Container Validation Result :", "Doğrulama Sonucu: ");
        str = str.replace("ALL_VALID", " Tümü Doğrulanmış ve Geçerli ");
        str = str.replace("CONTAINS_INCOMPLETE", "Eksik Referans, Geçersiz ve Doğrulanamadı ");
        str = str.replace("CONTAINS_INVALID", " Tümü Geçersiz ve Doğrulanamadı ");
        // Chunks are separated by the dashed line when one is present, otherwise by "Sonuclar:";
        // text containing neither comes back as a single chunk.
        if (str.contains("--------------------------")) {
            return str.split("--------------------------");
        } else {
            return str.split("Sonuclar:");
        }
    }

    /**
     * Replaces characters from start up to end (exclusive) with maskChar after clamping: a
     * negative start becomes 0, and an end beyond the length becomes the length. Null or empty
     * input returns "".
     */
    private static String maskString(String strText, int start, int end, char maskChar) {

        if (strText == null || strText.equals("")) {
            return "";
        }

        if (start < 0) {
            start = 0;
        }

        if (end > strText.length()) {
            end = strText.length();
        }

        // Only reachable after end was clamped below start; start becomes 1. For example, "A" with
        // start 2 and end 7 gets end 1, start 1, mask length 0, and is returned unchanged.
        if (start > end) {
            start = 1;
        }

        int maskLength = end - start;

        if (maskLength == 0) {
            return strText;
        }

        StringBuilder sbMaskString = new StringBuilder(maskLength);

        for (int i = 0; i < maskLength; i++) {
            sbMaskString.append(maskChar);
        }

        // Worked case: "Abc" with start 2 and end 7 clamps end to 3, masks one character and
        // returns "Ab*".
        return strText.substring(0, start)
                + sbMaskString.toString()
                + strText.substring(start + maskLength);
    }

    public ValidationResult getPf() {
        return pf;
    }

    public void setPf(ValidationResult pf) {
        this.pf = pf;
    }

    public String getPfOut() {
        return pfOut;
    }

    public void setPfOut(String pfOut) {
        this.pfOut = pfOut;
    }

    public ByteArrayOutputStream getPdfOutput() {
        return pdfOutput;
    }

    /**
     * stampPdfBoxSign uses this to install the timestamped output; a caller replacing it before
     * generatePdfReport only changes where the report is saved.
     */
    public void setPdfOutput(ByteArrayOutputStream pdfOutput) {
        this.pdfOutput = pdfOutput;
    }

    public byte[] getPdfInput() {
        return pdfInput;
    }

    /**
     * Must be set before generatePdfReport for the attachment to be embedded; it is read only when
     * attachePdfInput is on.
     */
    public void setPdfInput(byte[] pdfInput) {
        this.pdfInput = pdfInput;
    }

    public boolean isReportGenerated() {
        return reportGenerated;
    }

    public void setReportGenerated(boolean reportGenerated) {
        this.reportGenerated = reportGenerated;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTsUrl() {
        return tsUrl;
    }

    public void setTsUrl(String tsUrl) {
        this.tsUrl = tsUrl;
    }

    public int getTsUserName() {
        return tsUserName;
    }

    public void setTsUserName(int tsUserName) {
        this.tsUserName = tsUserName;
    }

    public String getTsPassWd() {
        return tsPassWd;
    }

    public void setTsPassWd(String tsPassWd) {
        this.tsPassWd = tsPassWd;
    }

    public DigestAlg getTsDigest() {
        return tsDigest;
    }

    public void setTsDigest(DigestAlg tsDigest) {
        this.tsDigest = tsDigest;
    }

    public boolean isTcknMasking() {
        return tcknMasking;
    }

    public void setTcknMasking(boolean tcknMasking) {
        this.tcknMasking = tcknMasking;
    }

    public boolean isNameMasking() {
        return nameMasking;
    }

    public void setNameMasking(boolean nameMasking) {
        this.nameMasking = nameMasking;
    }

    public boolean isArchiveEnable() {
        return archiveEnable;
    }

    public void setArchiveEnable(boolean archiveEnable) {
        this.archiveEnable = archiveEnable;
    }

    public String getArchiveUrl() {
        return archiveUrl;
    }

    public void setArchiveUrl(String archiveUrl) {
        this.archiveUrl = archiveUrl;
    }

    public boolean isAttachePdfInput() {
        return attachePdfInput;
    }

    public void setAttachePdfInput(boolean attachePdfInput) {
        this.attachePdfInput = attachePdfInput;
    }

    /**
     * Also sets the embedded name of the validated file; null or empty falls back to the default
     * name.
     */
    public void setAttachePdfInput(boolean attachePdfInput, String filename) {
        this.attachePdfInput = attachePdfInput;
        this.attacheFileName = filename;
    }

    /**
     * Also sets the embedded name of the original file, used only when detached input bytes are
     * present.
     */
    public void setAttachePdfInput(boolean attachePdfInput, String filename, String orgfilename) {
        this.attachePdfInput = attachePdfInput;
        this.attacheFileName = filename;
        this.attacheOrgFileName = orgfilename;

    }

    public boolean isAddTimeStamp() {
        return addTimeStamp;
    }

    /**
     * When true, generatePdfReport contacts the timestamp server after saving; the server settings
     * must be set by then.
     */
    public void setAddTimeStamp(boolean addTimeStamp) {
        this.addTimeStamp = addTimeStamp;
    }

    /**
     * Returns the bytes currently in pdfOutput: the timestamped copy when stamping succeeded,
     * otherwise the plain report, or nothing if generation failed before saving.
     */
    public byte[] getPdfOutByteArray() {
        return pdfOutput.toByteArray();
    }

    public byte[] getPdfDettachedInput() {
        return pdfDettachedInput;
    }

    /**
     * Bytes embedded as the second file under "DocOrgName" when the validated file is attached as
     * well.
     */
    public void setPdfDettachedInput(byte[] pdfDettachedInput) {
        this.pdfDettachedInput = pdfDettachedInput;
    }

    public String getAttacheOrgFileName() {
        return attacheOrgFileName;
    }

    public void setAttacheOrgFileName(String attacheOrgFileName) {
        this.attacheOrgFileName = attacheOrgFileName;
    }
}
