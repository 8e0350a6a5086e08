package com.welrodor;

import static com.welrodor.GuiTests.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrodor.controllers.Utils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/** Started without arguments, the program opens the main window with its parts. */
class MainWindowTest {

    @Test
    void guiStartOpensTheMainWindow() throws Exception {
        int port = TestHttps.freePort();
        // The config is written before main runs so the program starts on this free port; the
        // socket check below connects to the same port.
        File config = new File(Utils.getWorkingPathConfig(false) + "esignboxconfig.json");
        Files.write(config.toPath(), ("{\"webport\":" + port + "}").getBytes(StandardCharsets.UTF_8));
        EImzaLogin.main(new String[0]);
        // main gives no handle to the window, so the open frames are polled until one of this type
        // is showing.
        NewEImzaScreeen w = await(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof NewEImzaScreeen && f.isShowing()) {
                    return (NewEImzaScreeen) f;
                }
            }
            return null;
        });
        List<String> tabs = new ArrayList<>();
        // Swing components are read on the event thread, and the results are collected into a list
        // for the assertions outside it.
        GuiTests.edt(() -> {
            // The tab pane is taken from the layout's CENTER slot, so this cast fails if the
            // window stops putting it there.
            JTabbedPane t = (JTabbedPane) ((BorderLayout) w.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
            tabs.add("font " + t.getFont().getSize()); // displayScaleUpPrevent (default on) sets every font to 11
            for (int i = 0; i < t.getTabCount(); i++) {
                tabs.add(t.getTitleAt(i));
            }
        });
        assertEquals(Utils.getTitle(), w.getTitle());
        assertEquals(List.of("font 11", "İmzamı Bekleyen", "Devam Eden", "Tamamlanan", "İptal Edilen", "Dosya Paylaşımı", "Bağlantı"), tabs);
        assertTrue(w.getWidth() >= 900 && w.getHeight() >= 600, w.getSize().toString());
        assertTrue(w.laService.getText().contains("çalışıyor"), w.laService.getText());
        // A refused connection throws here, failing the test if nothing listens on the configured
        // port.
        new Socket("127.0.0.1", port).close();
        Files.delete(config.toPath()); // the port was for this run only
        // the lists are asked of the company server; none runs at the default address, so they show its error text
        await(() -> w.lists[0].getText().contains("Hata"));
        GuiTests.edt(w::dispose);
    }
}
