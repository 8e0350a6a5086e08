/*
 * Checks that a FileDrop attached to a panel passes dropped files to its listener, both from a
 * Java file list and from a text/uri-list. GuiTests.drop hands each event straight to the panel's
 * drop target. The expected list a, b, a shows that order is kept and that a second drop appends
 * rather than replaces.
 */
package com.welrodor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FileDrop hands the files of a drop to its listener: a Java file list, or a text/uri-list. */
class FileDropTest {

    @Test
    void droppedFilesReachTheListener(@TempDir File tmp) throws Exception {
        JPanel panel = new JPanel();
        List<File> got = new ArrayList<>();
        new FileDrop(panel, files -> got.addAll(List.of(files)));
        File a = new File(tmp, "a.pdf");
        // Neither file is ever written to disk; only the paths travel with the drop.
        File b = new File(tmp, "b.txt");
        GuiTests.drop(panel, DataFlavor.javaFileListFlavor, List.of(a, b));
        // The uri-list carries a single file URI ending in CRLF, so it should add just a.
        GuiTests.drop(panel, new DataFlavor("text/uri-list;class=java.lang.String"), a.toURI() + "\r\n");
        assertEquals(List.of(a, b, a), got);
    }
}
