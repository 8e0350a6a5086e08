package com.welrodor;

import static com.welrodor.GuiTests.await;
import static com.welrodor.GuiTests.edt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.welrodor.models.FileProperties;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J27: the window's file share: make a folder, open it, drop a file on it, download and delete it. */
class WindowFileShareTest {

    @Test
    void shareActionsReachTheServer(@TempDir File tmp) throws Exception {
        try (TestCompanyServer server = new TestCompanyServer()) {
            NewEImzaScreeen[] w = new NewEImzaScreeen[1];
            edt(() -> w[0] = new NewEImzaScreeen(server.config()));
            NewEImzaScreeen win = w[0];
            await(() -> entry(win, "SUREC"));

            edt(() -> win.shareMkdir("Belgeler"));
            FileProperties dir = await(() -> entry(win, "Belgeler"));
            edt(() -> win.listShare(dir.getFullPathFileName()));
            await(() -> "/Belgeler".equals(win.sharePath) && entry(win, "..") != null);
            JLabel up = (JLabel) win.lbShare.getCellRenderer().getListCellRendererComponent(win.lbShare, win.shareModel.get(0), 0, false, false);
            assertEquals("Üst Dizin", up.getText());

            File doc = new File(tmp, "rapor.txt");
            Files.writeString(doc.toPath(), "paylaşım");
            edt(() -> GuiTests.drop(win.lbShare, DataFlavor.javaFileListFlavor, List.of(doc)));
            FileProperties f = await(() -> entry(win, doc.getName()));
            assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(server.data("/Belgeler/" + doc.getName())));

            File local = new File(tmp, "indir");
            local.mkdir();
            edt(() -> win.shareDownload(List.of(f), local));
            await(() -> new File(local, doc.getName()).isFile());
            assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(new File(local, doc.getName()).toPath()));

            edt(() -> win.shareDelete(List.of(f)));
            await(() -> entry(win, doc.getName()) == null && entry(win, "..") != null);
            assertFalse(Files.exists(server.data("/Belgeler/" + doc.getName())));
            edt(win::dispose);
        }
    }

    private static FileProperties entry(NewEImzaScreeen w, String name) {
        for (FileProperties f : Collections.list(w.shareModel.elements())) {
            if (name.equals(f.getFileName())) {
                return f;
            }
        }
        return null;
    }
}
