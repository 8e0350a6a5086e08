/*
 * Drives the main window's file-share list end to end against a TestCompanyServer, once for https
 * and once for sftp. Every window action runs on the Swing event thread through edt. await then
 * polls until the list model shows the result, and the effects on the server are checked through
 * the files that server.data points to. The steps depend on each other in order: upload to the
 * root, make and open a folder, upload into it, download, delete, and finally double-click ".." to
 * return to the root.
 */
package com.welrodor;

import static com.welrodor.GuiTests.await;
import static com.welrodor.GuiTests.edt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.welrodor.models.FileProperties;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.io.TempDir;

/**
 * The window's file share over each transport: the root lists and takes a dropped file; make a folder,
 * open it, drop a file on it, download and delete it; ".." lists the root again.
 */
class WindowFileShareTest {

    @ParameterizedTest
    @ValueSource(strings = {"https", "sftp"})
    void shareActionsReachTheServer(String transport, @TempDir File tmp) throws Exception {
        try (TestCompanyServer server = new TestCompanyServer(transport)) {
            // The one-slot array lets the lambda that runs on the event thread hand back the
            // window it builds, because a lambda cannot assign a local variable.
            NewEImzaScreeen[] w = new NewEImzaScreeen[1];
            edt(() -> w[0] = new NewEImzaScreeen(server.config()));
            NewEImzaScreeen win = w[0];
            // The root listing counts as loaded once its "SUREC" entry appears.
            await(() -> entry(win, "SUREC"));
            File top = new File(tmp, "kok.txt");
            Files.writeString(top.toPath(), "kök");
            edt(() -> GuiTests.drop(win.lbShare, DataFlavor.javaFileListFlavor, List.of(top)));
            await(() -> entry(win, top.getName()));
            // server.data maps a share path to the server's backing file, so the upload is
            // compared byte for byte with the local original.
            assertArrayEquals(Files.readAllBytes(top.toPath()), Files.readAllBytes(server.data("/" + top.getName())));

            edt(() -> win.shareMkdir("Belgeler"));
            FileProperties dir = await(() -> entry(win, "Belgeler"));
            // Opening a folder is done by listing its full path, after which a ".." entry is
            // expected among the rows.
            edt(() -> win.listShare(dir.getFullPathFileName()));
            await(() -> "/Belgeler".equals(win.sharePath) && entry(win, "..") != null);
            // Renders row 0 with the list's own cell renderer, so the test checks the label the
            // user actually sees for "..".
            JLabel up = (JLabel) win.lbShare.getCellRenderer().getListCellRendererComponent(win.lbShare, win.shareModel.get(0), 0, false, false);
            assertEquals("Üst Dizin", up.getText());

            File doc = new File(tmp, "rapor.txt");
            Files.writeString(doc.toPath(), "paylaşım");
            edt(() -> GuiTests.drop(win.lbShare, DataFlavor.javaFileListFlavor, List.of(doc)));
            // await hands back the entry it found; the download and delete steps below need that
            // entry.
            FileProperties f = await(() -> entry(win, doc.getName()));
            assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(server.data("/Belgeler/" + doc.getName())));

            File local = new File(tmp, "indir");
            local.mkdir();
            edt(() -> win.shareDownload(List.of(f), local));
            await(() -> new File(local, doc.getName()).isFile());
            assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(new File(local, doc.getName()).toPath()));

            edt(() -> win.shareDelete(List.of(f)));
            // The ".." entry is still present, which shows the list was refreshed inside the
            // folder rather than reset to the root.
            await(() -> entry(win, doc.getName()) == null && entry(win, "..") != null);
            assertFalse(Files.exists(server.data("/Belgeler/" + doc.getName())));
            edt(() -> {
                win.lbShare.setSelectedIndex(0);
                // The MouseEvent carries when 0, no modifiers, point (1,1) and click count 2, so
                // it is a double click on the selected ".." row.
                win.lbShare.dispatchEvent(new MouseEvent(win.lbShare, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
            });
            // Back at the root the path is empty, both earlier entries are listed again, and there
            // is no "..".
            await(() -> win.sharePath.isEmpty() && entry(win, "Belgeler") != null && entry(win, top.getName()) != null && entry(win, "..") == null);
            edt(win::dispose);
        }
    }

    /**
     * Scans the list model linearly by plain file name and returns the first match, or null when
     * no row has that name.
     */
    private static FileProperties entry(NewEImzaScreeen w, String name) {
        for (FileProperties f : Collections.list(w.shareModel.elements())) {
            if (name.equals(f.getFileName())) {
                return f;
            }
        }
        return null;
    }
}
