/*
 * Drives the new-process wizard against a `TestCompanyServer`, reaching its Swing parts by field
 * name through `GuiTests.field`. `openWizard` builds the main window on the event thread from the
 * server's config, clicks "Yeni Süreç" and waits for a showing wizard window. Each test runs its
 * whole click sequence inside one `edt` block, so the steps run in order on the event thread. It
 * then checks the outcome either in the server's data directory or in the wizard's own list model.
 * The one-slot array carries the created main window out of the lambda so the test can dispose it
 * at the end.
 */
package com.welrodor;

import static com.welrodor.GuiTests.await;
import static com.welrodor.GuiTests.edt;
import static com.welrodor.GuiTests.field;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "Yeni Süreç" opens the wizard; a file, a name and a signer, then step 4 → back → step 4 and
 * Save: the server holds the process once, with that signer once and ali as its creator, and the
 * window lists it as ongoing.
 */
class NewProcessWizardTest {

    @Test
    void savedProcessCarriesItsSignerOnce(@TempDir File tmp) throws Exception {
        try (TestCompanyServer server = new TestCompanyServer()) {
            // A one-element array, because a lambda can only capture effectively final locals;
            // `openWizard` fills slot 0 on the event thread.
            NewEImzaScreeen[] w = new NewEImzaScreeen[1];
            NewSurecEkleWizard wiz = openWizard(server, w);
            File doc = new File(tmp, "kira.pdf");
            Files.writeString(doc.toPath(), "%PDF-1.4 test");
            edt(() -> {
                try {
                    // The file reaches the first step only as a simulated drop of a
                    // `javaFileListFlavor` transfer on the start panel.
                    GuiTests.drop(GuiTests.<JPanel>field(wiz, "paStep1Start"), DataFlavor.javaFileListFlavor, List.of(doc));
                    GuiTests.<JTextField>field(wiz, "edSurecName").setText("Kira Sozlesmesi");
                    click(wiz, "btnNext");
                    // Index 1 picks the second entry of the user combo box; the assertions below
                    // expect that entry's username as the only signer.
                    GuiTests.<JComboBox<String>>field(wiz, "cbSurecUserList").setSelectedIndex(1);
                    click(wiz, "btnSurecUserAdd");
                    click(wiz, "btnNext");
                    // Back and then Next re-enters step 4 a second time; the signer-count
                    // assertion below shows that this round trip adds no duplicate.
                    click(wiz, "btnPre");
                    click(wiz, "btnNext");
                    click(wiz, "btnSaveAndStart");
                } catch (Exception ex) {
                    // Reflection and drop failures are rethrown unchecked so the lambda throws no
                    // checked exception.
                    throw new IllegalStateException(ex);
                }
            });
            List<Path> saved;
            // `Files.list` holds a directory handle, hence try-with-resources; only `.sc` files
            // count as saved processes.
            try (Stream<Path> st = Files.list(server.data("/SUREC"))) {
                saved = st.filter(p -> p.toString().endsWith(".sc")).toList();
            }
            assertEquals(1, saved.size());
            JSONObject sc = new JSONObject(Files.readString(saved.get(0)));
            JSONArray signers = sc.getJSONArray("userListe");
            assertEquals(1, signers.length());
            assertEquals("veli", signers.getJSONObject(0).getString("username"));
            assertEquals("ali", sc.getString("surecCreateUsername"));
            assertEquals("Kira Sozlesmesi", sc.getString("surecAdi"));
            // Closing the wizard and refreshing the ongoing list happen after Save returns, so
            // both are polled together until the wizard is no longer displayable and the list
            // shows the name.
            await(() -> !wiz.isDisplayable() && w[0].lists[1].getText().contains("Kira Sozlesmesi"));
            edt(w[0]::dispose);
        }
    }

    /** With nobody in the user directory, Add on the signer step (3) leaves the list empty. */
    @Test
    void addWithAnEmptyUserDirectoryAddsNobody(@TempDir File tmp) throws Exception {
        try (TestCompanyServer server = new TestCompanyServer()) {
            // Written before the window opens, so the wizard's signer combo box starts with no
            // entries.
            Files.writeString(server.data("/CONFIG/userlist"), "{\"users\":[]}");
            NewEImzaScreeen[] w = new NewEImzaScreeen[1];
            NewSurecEkleWizard wiz = openWizard(server, w);
            File doc = new File(tmp, "not.pdf");
            Files.writeString(doc.toPath(), "%PDF-1.4 test");
            edt(() -> {
                try {
                    GuiTests.drop(GuiTests.<JPanel>field(wiz, "paStep1Start"), DataFlavor.javaFileListFlavor, List.of(doc));
                    GuiTests.<JTextField>field(wiz, "edSurecName").setText("Not");
                    click(wiz, "btnNext");
                    // Add is clicked with nothing selectable.
                    click(wiz, "btnSurecUserAdd");
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            });
            // Read after `edt` has returned, when the click sequence has finished on the event
            // thread.
            assertEquals(0, GuiTests.<JList<?>>field(wiz, "lbSurecUserSelected").getModel().getSize());
            edt(wiz::dispose);
            edt(w[0]::dispose);
        }
    }

    /** The main window for ali on that server, its "Yeni Süreç" clicked: the wizard it opens. */
    private static NewSurecEkleWizard openWizard(TestCompanyServer server, NewEImzaScreeen[] w) throws Exception {
        edt(() -> w[0] = new NewEImzaScreeen(server.config()));
        edt(() -> button(w[0], "Yeni Süreç").doClick());
        // The lookup yields null until a `NewSurecEkleWizard` window is showing.
        return await(() -> Stream.of(Window.getWindows()).filter(x -> x instanceof NewSurecEkleWizard && x.isShowing())
                .map(x -> (NewSurecEkleWizard) x).findFirst().orElse(null));
    }

    private static void click(Object form, String name) throws Exception {
        // `doClick` fires the button's action listeners at once, so each step completes before the
        // next one is clicked.
        GuiTests.<AbstractButton>field(form, name).doClick();
    }

    private static AbstractButton button(Container c, String text) {
        // Matches the button's text exactly, including the Turkish letters.
        return GuiTests.find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }
}
