/*
 * Runs the process workflow window. It shows four HTML lists of processes fetched from the server
 * and opens a process in a dialog, where the user can fetch its file, sign, approve or cancel it.
 * It also browses a remote share folder and tests the connection. Every server call goes through
 * work(): the call runs on one daemon worker thread, in the order it was queued, and its result is
 * applied on the Swing thread. Changes to a process go through finish(), which closes the dialog
 * and reloads the lists, but only when the server accepts the change.
 */
package com.welrodor;

import com.welrodor.controllers.SignProperties;
import com.welrodor.controllers.SignatureOperations;
import com.welrodor.controllers.SmartCardProperties;
import com.welrodor.controllers.Utils;
import com.welrodor.controllers.web.NewHttpUtils;
import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.models.SurecImzaci;
import com.welrodor.lib.models.SurecTanim;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.models.EYPReader;
import com.welrodor.models.FileProperties;
import com.welrodor.models.FileRenderer;
import com.welrodor.models.MyKeyValue;
import com.welrodor.tools.FileTransferMain;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.apache.commons.io.FilenameUtils;

/**
 * The main window: the process lists of the company server, an open process (file, sign,
 * approve, cancel), the new-process wizard, the file share and the connection test. Every server
 * call runs on one background thread, in order, because the transfer backends keep one connection
 * per instance.
 */
public class NewEImzaScreeen extends JFrame {

    private static final Logger LOG = Logger.getLogger(NewEImzaScreeen.class.getName());
    /**
     * Folder prefixes of active, completed and cancelled processes. showSurec treats a process as
     * active only when its path starts with SUREC.
     */
    private static final String SUREC = "/SUREC/", BITEN = "/SURECBITEN/", IPTAL = "/IPTAL/";

    private final GenConfig cfg;
    private final FileTransferMain fileTransfer;
    /**
     * A single thread makes server calls run one at a time in submission order. The thread is a
     * daemon, so it never keeps the JVM alive by itself.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "eimza-server");
        t.setDaemon(true);
        return t;
    });
    /**
     * Set after construction by setHttpDrv, which is the only place the window reads it, to show
     * whether the local service is running.
     */
    private NewHttpUtils httpDrv;

    /** Waiting for me, ongoing, completed (year links and that year's list), cancelled. */
    final JEditorPane[] lists = new JEditorPane[4];
    final JLabel laStats = new JLabel(" "), laService = new JLabel(" "), laStatus = new JLabel(" ");
    final JLabel laTest = new JLabel(" "), laOrtak = new JLabel(" ");
    final DefaultListModel<FileProperties> shareModel = new DefaultListModel<>();
    final JList<FileProperties> lbShare = new JList<>(shareModel);
    private final JLabel laSharePath = new JLabel("/");
    /**
     * Current share folder with no trailing slash, where "" means the root. Only listShare's Swing
     * callback assigns it, once a listing has arrived.
     */
    String sharePath = "";

    public NewEImzaScreeen() {
        this(Utils.readConfig());
    }

    /**
     * cfg and fileTransfer must be set before initComponents, which reads userOf(cfg). The two
     * loads are queued after the components exist because their callbacks write into lists and
     * shareModel. The process lists are queued before the share listing, so they are fetched
     * first.
     */
    public NewEImzaScreeen(GenConfig config) {
        super(Utils.getTitle());
        cfg = config;
        fileTransfer = new FileTransferMain(cfg);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        initComponents();
        setPreferredSize(new Dimension(960, 640));
        refreshLists();
        listShare("");
    }

    public void setHttpDrv(NewHttpUtils httpDrv) {
        this.httpDrv = httpDrv;
        // The port in the text comes from cfg.getWebport(), not from the driver.
        laService.setText("Yerel servis: " + (httpDrv.isServerRunning() ? "çalışıyor (127.0.0.1:" + cfg.getWebport() + ")" : "kapalı"));
    }

    /** The user whose signer slots are mine: the shared account's code or the personal user. */
    static String userOf(GenConfig c) {
        // A null user name becomes "", so callers can call userOf(cfg).equals(...) and build label
        // text without a null check.
        String u = c.isOrtakHesapKullan() ? c.getOrtakHesapUsername() : c.getUserName();
        return u == null ? "" : u;
    }

    private void initComponents() {
        JTabbedPane tabs = new JTabbedPane();
        // Each pane is read-only HTML whose links go to link(). Index i here matches the tab order
        // below and slot i of the array that refreshLists returns.
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new JEditorPane("text/html", "");
            lists[i].setEditable(false);
            lists[i].addHyperlinkListener(this::link);
        }
        tabs.addTab("İmzamı Bekleyen", new JScrollPane(lists[0]));
        tabs.addTab("Devam Eden", new JScrollPane(lists[1]));
        tabs.addTab("Tamamlanan", new JScrollPane(lists[2]));
        tabs.addTab("İptal Edilen", new JScrollPane(lists[3]));
        tabs.addTab("Dosya Paylaşımı", sharePanel());
        tabs.addTab("Bağlantı", accountPanel());

        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel("  " + userOf(cfg) + (cfg.isOrtakHesapKullan() ? " (ortak hesap)" : "")), BorderLayout.WEST);
        top.add(laStats, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("Yeni Süreç", this::newSurec));
        buttons.add(button("Yenile", this::refreshLists));
        top.add(buttons, BorderLayout.EAST);

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(laService, BorderLayout.WEST);
        bottom.add(laStatus, BorderLayout.CENTER);

        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
    }

    private JPanel sharePanel() {
        lbShare.setCellRenderer(new FileRenderer(true));
        lbShare.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                FileProperties f = lbShare.getSelectedValue();
                if (e.getClickCount() == 2 && f != null && f.isDir()) {
                    // ".." moves up by cutting sharePath at its last '/': "/a/b" gives "/a", and
                    // "/a" gives "" (the root). With no '/', Math.max turns -1 into 0, so the
                    // result is also "". Any other folder is opened by its full path.
                    listShare("..".equals(f.getFileName()) ? sharePath.substring(0, Math.max(0, sharePath.lastIndexOf('/'))) : f.getFullPathFileName());
                }
            }
        });
        // Files dropped on the list are uploaded into the folder now shown.
        new FileDrop(lbShare, this::shareUpload);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(button("Yeni Klasör", () -> {
            String name = JOptionPane.showInputDialog(this, "Klasör adı");
            // A cancelled dialog returns null. Blank names are ignored and the name is trimmed
            // before the folder is created.
            if (name != null && !name.isBlank()) {
                shareMkdir(name.trim());
            }
        }));
        buttons.add(button("Yükle", () -> {
            JFileChooser ch = new JFileChooser();
            ch.setMultiSelectionEnabled(true);
            if (ch.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                shareUpload(ch.getSelectedFiles());
            }
        }));
        buttons.add(button("İndir", () -> {
            JFileChooser ch = new JFileChooser();
            ch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // The selection is checked first, so no chooser opens when nothing but ".." (or
            // nothing at all) is selected.
            if (!shareSelection().isEmpty() && ch.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                shareDownload(shareSelection(), ch.getSelectedFile());
            }
        }));
        buttons.add(button("Sil", () -> {
            if (!shareSelection().isEmpty() && JOptionPane.showConfirmDialog(this, "Seçilenler silinsin mi?", "Sil", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                shareDelete(shareSelection());
            }
        }));
        buttons.add(button("Yenile", () -> listShare(sharePath)));
        buttons.add(laSharePath);
        JPanel p = new JPanel(new BorderLayout());
        p.add(buttons, BorderLayout.NORTH);
        p.add(new JScrollPane(lbShare), BorderLayout.CENTER);
        return p;
    }

    private JPanel accountPanel() {
        JPanel p = new JPanel(new BorderLayout());
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(button("Bağlantıyı Test Et", this::testConnection));
        row.add(laTest);
        p.add(row, BorderLayout.NORTH);
        p.add(laOrtak, BorderLayout.CENTER);
        return p;
    }

    private static JButton button(String text, Runnable action) {
        JButton b = new JButton(text);
        b.addActionListener(e -> action.run());
        return b;
    }

    /** Runs a server call on the worker thread, then hands its result to the Swing thread. */
    private <T> void work(Callable<T> job, Consumer<T> done) {
        // On success, done runs on the Swing thread. Any Exception is logged and its message is
        // shown in laStatus instead, and done is not called, so a caller's callback never sees a
        // failed call.
        worker.execute(() -> {
            try {
                T r = job.call();
                SwingUtilities.invokeLater(() -> done.accept(r));
            } catch (Exception ex) {
                LOG.log(Level.WARNING, "NewEImzaScreeen", ex);
                SwingUtilities.invokeLater(() -> laStatus.setText("Hata: " + ex.getMessage()));
            }
        });
    }

    /**
     * Reloads the four process lists and the counters; the wizard calls it after saving. The list
     * type is left to the server (0): it follows the folder, and the flag picks "waiting for my
     * signature" over "ongoing" in /SUREC/. Both backends read the arguments that way.
     */
    void refreshLists() {
        work(() -> {
            // Slots 0 to 3 hold the HTML for the four tabs and slot 4 holds the counter text. The
            // five server calls run in turn on the worker, and if any of them throws, nothing on
            // screen changes.
            String[] r = new String[5];
            r[0] = fileTransfer.getSurecListele(SUREC, true, 0, false, false);
            r[4] = "   İmzamı bekleyen: " + fileTransfer.getMyStat() + "   Bekleyen: " + fileTransfer.getWaitingStat() + "   Toplam: " + fileTransfer.getAllStat();
            r[1] = fileTransfer.getSurecListele(SUREC, false, 0, false, false);
            r[2] = fileTransfer.getSurecListeleWithDir(BITEN, false, 0, false, false);
            r[3] = fileTransfer.getSurecListele(IPTAL, false, 0, false, false);
            return r;
        }, r -> {
            // lists.length is 4, so r[4] goes only to laStats.
            for (int i = 0; i < lists.length; i++) {
                lists[i].setText(r[i]);
            }
            laStats.setText(r[4]);
        });
    }

    /** Links of the lists: /YIL/SURECBITEN/<year> lists that year, /DEVAM<sc> and <sc> open a process. */
    private void link(HyperlinkEvent e) {
        // Only clicks (ACTIVATED) are handled; hover enter and exit events, and links with no
        // description, are ignored.
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getDescription() == null) {
            return;
        }
        String href = e.getDescription();
        if (href.startsWith("/YIL/")) {
            // substring(4) drops "/YIL" and keeps the rest with its leading slash, so
            // "/YIL/SURECBITEN/x" lists "/SURECBITEN/x/". The result replaces only the completed
            // tab.
            work(() -> fileTransfer.getSurecListeleWithDir(href.substring(4) + "/", false, 0, false, false), lists[2]::setText);
        } else {
            // "/DEVAM" is six characters, so "/DEVAM/SUREC/a" opens "/SUREC/a". Any other href is
            // used as the path unchanged.
            openSurec(href.startsWith("/DEVAM") ? href.substring(6) : href);
        }
    }

    void openSurec(String path) {
        // An empty file path in the downloaded definition means the process could not be read, so
        // only a status message is shown.
        work(() -> fileTransfer.downloadSurec(path), s -> {
            if (s.getFilePath().isEmpty()) {
                laStatus.setText("Süreç açılamadı: " + path);
                return;
            }
            showSurec(s, path);
        });
    }

    private void showSurec(SurecTanim s, String path) {
        // The dialog is not modal, so the main window stays usable while a process is open.
        JDialog d = new JDialog(this, s.getSurecAdi(), false);
        StringBuilder h = new StringBuilder("<html><h3>").append(s.getSurecAdi()).append("</h3>")
                .append(Utils.getSurecImzaTuru(s.getImzaAmaciTuru())).append("<br>Oluşturan: ").append(s.getSurecCreateUsername())
                .append(", ").append(s.getSurecCreateDate()).append("<br>Dosya: ").append(s.getOrgfileName())
                .append("<br>").append(s.getSurecInfo()).append("<table border=1><tr><th>Kullanıcı</th><th>Görev</th><th>Durum</th></tr>");
        // One row per signer: role 1 approves and any other value signs. For status, "cancelled"
        // is checked before "signed", and anything else shows as waiting.
        for (SurecImzaci u : s.getUserListe()) {
            h.append("<tr><td>").append(u.getUsername()).append("</td><td>").append(u.getImzaciIslevi() == 1 ? "Onaylayacak" : "İmzalayacak")
                    .append("</td><td>").append(u.getIptalEttimi() == 1 ? "İptal etti" : u.getImzaladiMi() == 1 ? "Tamam " + u.getImzatarihi() : "Bekliyor").append("</td></tr>");
        }
        JEditorPane info = new JEditorPane("text/html", h.append("</table></html>").toString());
        info.setEditable(false);

        // A process is active only under /SUREC/ and when it is neither cancelled nor complete.
        // Otherwise mine stays null, which disables Sign and Approve, and Cancel is disabled as
        // well.
        boolean active = path.startsWith(SUREC) && s.getImzaIptalMi() == 0 && s.getImzaTamamlandimi() == 0;
        SurecImzaci mine = active ? Utils.getMySurec(userOf(cfg), s.getUserListe()) : null;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The file is fetched on the worker. Back on the Swing thread, an EYP file is parsed and
        // its HTML replaces the dialog text, then the file is opened with the desktop application
        // when the platform supports it. Failures to open are only logged.
        buttons.add(button("Dosyayı Al", () -> work(() -> fetch(s, path), f -> {
            laStatus.setText("Dosya: " + f.getPath());
            EYPReader eyp = "EYP".equalsIgnoreCase(s.getFileType()) ? new EYPReader(f.getPath()) : null;
            if (eyp != null && eyp.openEYP()) {
                info.setText(eyp.htmlOut());
            }
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                try {
                    Desktop.getDesktop().open(f);
                } catch (IOException ex) {
                    LOG.log(Level.WARNING, "open", ex);
                }
            }
        })));
        JButton sign = button("İmzala", () -> sign(s, path, mine, d));
        // Sign is enabled only for my role 0 and Approve only for role 1, so both methods can
        // assume mine is not null.
        sign.setEnabled(mine != null && mine.getImzaciIslevi() == 0);
        JButton approve = button("Onayla", () -> finish(d, () -> approve(s, path, mine)));
        approve.setEnabled(mine != null && mine.getImzaciIslevi() == 1);
        // A cancelled input (null) aborts, but an empty reason is accepted. My signer entry is
        // flagged as the one who cancelled, and the process is flagged cancelled with the reason
        // before it is sent.
        JButton cancel = button("İptal Et", () -> {
            String why = JOptionPane.showInputDialog(d, "İptal nedeni");
            if (why != null) {
                s.getUserListe().stream().filter(u -> userOf(cfg).equals(u.getUsername())).findFirst().ifPresent(u -> u.setIptalEttimi(1));
                s.setImzaIptalMi(1);
                s.setSurecIptalDesc(why);
                // For "/SUREC/a.x", getFullPath gives the folder "/SUREC/" and getName gives the
                // file "a.x".
                finish(d, () -> fileTransfer.surecİptalEt(FilenameUtils.getFullPath(path), s, FilenameUtils.getName(path)));
            }
        });
        cancel.setEnabled(active);
        buttons.add(sign);
        buttons.add(approve);
        buttons.add(cancel);
        d.add(new JScrollPane(info), BorderLayout.CENTER);
        d.add(buttons, BorderLayout.SOUTH);
        d.setSize(640, 420);
        d.setLocationRelativeTo(this);
        d.setVisible(true);
    }

    /** Runs a process change; on success closes the process view and reloads the lists. */
    private void finish(JDialog d, Callable<Boolean> change) {
        // When ok is false, the dialog stays open so the user can retry.
        work(change, ok -> {
            laStatus.setText(ok ? "İşlem tamamlandı." : "İşlem sunucuya iletilemedi.");
            if (ok) {
                d.dispose();
                refreshLists();
            }
        });
    }

    /** The process file, decrypted and unzipped into tmp. */
    private File fetch(SurecTanim s, String path) throws IOException {
        // The file goes into the tmp folder under the working path. It is named after the original
        // file name, or after the stored file path when that name is empty, with any folders
        // stripped by getName.
        File dir = new File(Utils.getWorkingPathConfig(true) + "tmp");
        dir.mkdirs();
        File f = new File(dir, FilenameUtils.getName(s.getOrgfileName().isEmpty() ? s.getFilePath() : s.getOrgfileName()));
        // A failed download becomes an IOException, which work() reports in the status line.
        if (!fileTransfer.downloadSurecFile(s, f.getPath(), FilenameUtils.getFullPath(path))) {
            throw new IOException("Süreç dosyası alınamadı");
        }
        return f;
    }

    /**
     * True once every signer has signed, so it must be called after mine is marked. An empty
     * signer list also gives true.
     */
    private static boolean last(SurecTanim s) {
        return s.getUserListe().stream().allMatch(u -> u.getImzaladiMi() == 1);
    }

    /**
     * My entry is marked signed with the current time. If that completes the list, the process is
     * flagged complete and sent through the finishing upload; otherwise only the definition is
     * uploaded.
     */
    private boolean approve(SurecTanim s, String path, SurecImzaci mine) {
        mine.setImzaladiMi(1);
        mine.setImzatarihi(Utils.date2String(new Date()));
        if (last(s)) {
            s.setImzaTamamlandimi(1);
            return fileTransfer.uploadSurecOnaylaFinish(s, FilenameUtils.getName(path));
        }
        return fileTransfer.uploadSurecFileOnly(s, FilenameUtils.getName(path));
    }

    /** Asks for a certificate of the token and its PIN, then signs and uploads in the background. */
    private void sign(SurecTanim s, String path, SurecImzaci mine, JDialog d) {
        // The slow terminal and certificate scan runs on the worker, and the picker is built on
        // the Swing thread. serials is filled in the same order as the combo items, so an index in
        // one matches the other.
        work(MainController::getListOfTerminalsAndCertInfo, cards -> {
            List<String> serials = new ArrayList<>();
            JComboBox<String> certs = new JComboBox<>();
            for (SmartCardProperties c : cards.values()) {
                serials.add(c.getCertificate().getSerialNumberHex());
                certs.addItem(c.getCertificate().getSubject().getCommonNameAttribute() + " (" + c.getCertificate().getSerialNumberHex() + ")");
            }
            JPasswordField pin = new JPasswordField();
            if (serials.isEmpty()) {
                laStatus.setText("Kart okuyucu / sertifika bulunamadı.");
            } else if (JOptionPane.showConfirmDialog(d, new Object[]{"Sertifika", certs, "PIN", pin}, "İmzala", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                // The combo index selects the serial number from the parallel list.
                String serial = serials.get(certs.getSelectedIndex());
                String p = new String(pin.getPassword());
                finish(d, () -> signAndUpload(s, path, mine, serial, p));
            }
        });
    }

    /** Signs the process file as its type asks (the same choice as the browser flow) and uploads it. */
    private boolean signAndUpload(SurecTanim s, String path, SurecImzaci mine, String serial, String pin) throws IOException {
        // The process file is downloaded again each time, so the signature covers the server's
        // current copy.
        byte[] data = Files.readAllBytes(fetch(s, path).toPath());
        Arguments args = new Arguments();
        args.setDownloadedData(data);
        args.setDownloadedSurecTanim(s);
        args.setSigndataString(true);
        args.setSigningType(Utils.surecTuru2SignType(s.getImzaAmaciTuru()));
        args.setSerialNo(serial);
        args.setPin(pin);
        args.setLoginUserName(userOf(cfg));
        args.setTsuser(cfg.getTsUserName());
        args.setTspass(cfg.getTsPassWd());
        args.setPdfSignIconType(0);
        args.setPdfInsertSignIcon(true);
        args.setPdfSignIconOnPage(-1);
        args.setPdfSignIconPos(mine.getPosi());
        SignProperties props = new SignProperties();
        props.setSmartCardProp(SignatureOperations.serialToTerminalInfo(serial));
        props.setStatusCode(200);
        // Certificate validation is the opposite of the WLAN setting: when signWlan is on,
        // validation is off.
        props.setwLan(cfg.isSignWlan());
        props.setCertValidation(!cfg.isSignWlan());
        props.setCertQualifyied(true);
        props.setPinNumber(pin);
        props.setCommitmentType(args.getCommitmentType());
        props.setManuelSigning(false);
        props.setLanguage(s.getLang());
        // A separate config carries only the timestamp credentials, with the custom company flag
        // off, for the EYP and CAdES signers.
        GenConfig ts = new GenConfig();
        ts.setTsUserName(cfg.getTsUserName());
        ts.setTsPassWd(cfg.getTsPassWd());
        ts.setAkilliSirketCustom(false);
        // EYP goes to signMeEYP, and a PDF not marked as CAdES goes to the PDF signer. Every other
        // type goes to CAdES with the raw bytes as content, for example "pdf" when isCadesPdf is
        // true.
        String type = s.getFileType().toUpperCase();
        if ("EYP".equals(type)) {
            props = MainController.signMeEYP(props, args, ts);
        } else if ("PDF".equals(type) && !s.isCadesPdf()) {
            props = MainController.signMePDFSingle(props, args, 0);
        } else {
            // the signed file replaces the process file, so the content stays inside the signature
            props.setSignableByteContent(data);
            props = MainController.signMeCades(props, args, ts);
        }
        SmartCardProperties sc = props.getSmartCardProp();
        // All three status codes must be 200. Otherwise the operation's status text is reported,
        // or the PKCS status text when the operation text is null.
        if (props.getStatusCode() != 200 || sc.getHsmLoginStatus() != 200 || sc.getSignOperationStatus() != 200) {
            String why = sc.getSignOperationStatusInfo() != null ? sc.getSignOperationStatusInfo() : sc.getHsmPKCSStatusInfo();
            throw new IOException("İmzalanamadı (" + props.getStatusCode() + "): " + why);
        }
        // My entry is marked only after a successful signature, and the signed content is uploaded
        // under the process's file name.
        mine.setImzaladiMi(1);
        mine.setImzatarihi(Utils.date2String(new Date()));
        if (last(s)) {
            s.setImzaTamamlandimi(1);
        }
        return fileTransfer.uploadSurec(s, FilenameUtils.getName(path), props.getSignedContent());
    }

    private void newSurec() {
        // The user list is fetched before the wizard opens, and the wizard is built and shown on
        // the Swing thread.
        work(() -> fileTransfer.getUserList(true), users -> {
            NewSurecEkleWizard w = new NewSurecEkleWizard(0);
            w.setMainFrame(this);
            w.setConfig(cfg);
            w.setUserList(users);
            w.initWizard();
            w.setVisible(true);
        });
    }

    /** path "" or "/" is the root; the SFTP listing of "/" names its entries "//name". */
    void listShare(String dir) {
        // Runs of slashes collapse to one and one trailing slash is removed, so "//a/b/" becomes
        // "/a/b" and "/" becomes "", which is listed as "/".
        String path = dir.replaceAll("/+", "/").replaceAll("/$", "");
        work(() -> fileTransfer.getStorageListele(path.isEmpty() ? "/" : path), m -> {
            // The folder changes only when the listing succeeds; on failure the previous folder
            // and entries stay.
            sharePath = path;
            laSharePath.setText(path.isEmpty() ? "/" : path);
            shareModel.clear();
            // Every folder except the root gets a ".." entry at the top.
            if (!path.isEmpty()) {
                FileProperties up = new FileProperties();
                up.setDir(true);
                up.setFileName("..");
                shareModel.addElement(up);
            }
            // The server's own "." and ".." entries are dropped. Sorting on !isDir puts folders
            // (false) before files, and each group is sorted by name.
            m.values().stream().filter(f -> !".".equals(f.getFileName()) && !"..".equals(f.getFileName()))
                    .sorted(Comparator.comparing((FileProperties f) -> !f.isDir()).thenComparing(FileProperties::getFileName))
                    .forEach(shareModel::addElement);
        });
    }

    private List<FileProperties> shareSelection() {
        // The list is copied so removing ".." does not touch the JList's own list, and ".." is
        // never passed to download or delete.
        List<FileProperties> sel = new ArrayList<>(lbShare.getSelectedValuesList());
        sel.removeIf(f -> "..".equals(f.getFileName()));
        return sel;
    }

    void shareMkdir(String name) {
        // At the root, sharePath "" gives "/name". The result is ignored, and the folder is listed
        // again either way.
        work(() -> fileTransfer.mkdirShare(sharePath + "/" + name), ok -> listShare(sharePath));
    }

    void shareUpload(File[] files) {
        // The root is passed as "/" rather than "".
        work(() -> fileTransfer.uploadFileShare(files, sharePath.isEmpty() ? "/" : sharePath), ok -> listShare(sharePath));
    }

    void shareDownload(List<FileProperties> files, File dir) {
        // A download changes nothing in the share, so the folder is not listed again.
        work(() -> fileTransfer.downloadFileShare(files, dir.getPath()), ok -> laStatus.setText(ok ? "İndirildi: " + dir : "İndirilemedi"));
    }

    void shareDelete(List<FileProperties> files) {
        work(() -> fileTransfer.deleteFileShare(files), ok -> listShare(sharePath));
    }

    /** Tests the login the config derives, then shows the shared account's company and seats. */
    void testConnection() {
        // The settings are read on the Swing thread before the job is queued. The custom company
        // host and port replace the process server's when isAkilliSirketCustom is set.
        boolean ortak = cfg.isOrtakHesapKullan();
        String host = cfg.isAkilliSirketCustom() ? cfg.getAkilliSirketHost() : cfg.getSurecHost();
        int port = cfg.isAkilliSirketCustom() ? cfg.getAkilliSirketPort() : cfg.getSurecPort();
        String seed = ortak ? cfg.getOrtakHesapPass() : GenUtils.getHostUserName(cfg.getUserName());
        String lisans = ortak ? cfg.getOrtakHesapLisans() : cfg.getLisansKey();
        work(() -> {
            MyKeyValue r = fileTransfer.testConnect3(cfg, host, port, userOf(cfg), seed, lisans, cfg.getAkilliSirketProtokol());
            // Seats are fetched only for a shared account whose login succeeded; otherwise the map
            // is empty.
            HashMap<Integer, String> seats = ortak && r != null && r.isStatus() ? fileTransfer.getOrtakHavuzUser() : new HashMap<>();
            String ortakInfo = "";
            // Each entry overwrites the text, so the label shows a single entry, and an empty map
            // leaves the label blank.
            for (Map.Entry<Integer, String> e : seats.entrySet()) {
                ortakInfo = "<html>Ortak hesap firma: <b>" + fileTransfer.getCompanyName() + "</b><br>Kullanıcı hakkı: " + e.getKey() + "</html>";
            }
            // A null result counts as a failed connection.
            return new String[]{r != null && r.isStatus() ? "Bağlantı başarılı: " + host + ":" + port : "Bağlantı kurulamadı: " + host + ":" + port, ortakInfo};
        }, r -> {
            laTest.setText(r[0]);
            laOrtak.setText(r[1]);
        });
    }
}
