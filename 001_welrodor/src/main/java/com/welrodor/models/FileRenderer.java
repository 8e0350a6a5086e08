/*
 * Renders FileProperties entries in a Swing JList as labelled icons. getListCellRendererComponent
 * lets DefaultListCellRenderer set colours, font and border first, then overwrites the label's
 * text and icon by entry: ".." becomes a parent-directory item, other directories get a folder
 * icon, and files get an icon chosen by extension. The constructor's pad flag decides whether a
 * fixed 3-pixel empty border replaces the default border on each cell.
 */
package com.welrodor.models;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.apache.commons.io.FilenameUtils;

public class FileRenderer extends DefaultListCellRenderer {
    private boolean pad;
    /**
     * One shared EmptyBorder of 3 pixels on every side, reused for all padded cells instead of
     * being created per call.
     */
    private Border padBorder = new EmptyBorder(3, 3, 3, 3);

    public FileRenderer(boolean pad) {
        this.pad = pad;
    }
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // super returns this same renderer label, already set up with selection colours and a
        // border, and with its text taken from value.toString(); the code below only overrides
        // text, icon and border.
        Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        JLabel l = (JLabel)renderer;
        // Every list element must be a FileProperties: any other type throws ClassCastException
        // here, and a null element fails at isDir().
        FileProperties filePro = (FileProperties) value;

        if (filePro.isDir()) {
            if (".".equals(filePro.getFileName())) {
                // the current directory entry keeps the default rendering
            } else if ("..".equals(filePro.getFileName())) {
                // ".." gets this text and the back icon whether or not isDir is true, since the
                // file branch below repeats the same case.
                l.setText("Üst Dizin");
                l.setIcon(new ImageIcon(getClass().getResource("/gui/files/back24.png")));
            } else {
                l.setText(filePro.getFileName());
                l.setIcon(new ImageIcon(getClass().getResource("/gui/files/folder24.png")));
            }
        } else {
            if (".".equals(filePro.getFileName())) {
                // the current directory entry keeps the default rendering
            } else if ("..".equals(filePro.getFileName())) {
                l.setText("Üst Dizin");
                l.setIcon(new ImageIcon(getClass().getResource("/gui/files/back24.png")));
            } else {
                l.setText(filePro.getFileName());

                String extension = FilenameUtils.getExtension(filePro.getFileName()).toUpperCase(Locale.ROOT);
                switch (extension) {
                    case "DOC":
                    case "DOCX":
                        // Each icon is loaded through getResource into a new ImageIcon on every
                        // render call, so these resource paths must be present on the classpath.
                        l.setIcon(new ImageIcon(getClass().getResource("/gui/files/word24.png")));
                        break;
                    case "XLS":
                    case "XLSX":
                        l.setIcon(new ImageIcon(getClass().getResource("/gui/files/excel24.png")));
                        break;
                    case "PPT":
                    case "PPTX":
                        l.setIcon(new ImageIcon(getClass().getResource("/gui/files/ppt24.png")));
                        break;
                    case "TXT":
                    case "RTF":
                        l.setIcon(new ImageIcon(getClass().getResource("/gui/files/txtm24.png")));
                        break;
                    case "DWG":
                    case "DWF":
                    case "DXF":
                    case "CAD":
                        l.setIcon(new ImageIcon(getClass().getResource("/gui/files/cad24.png")));
                        break;
                    case "PDF":
                        l.setIcon(new ImageIcon(getClass().getResource("/gui/files/pdfm24.png")));
                        break;
                    case "RAR":
                    case "ZIP":
                        l.setIcon(new ImageIcon(getClass().getResource("/gui/files/zipw24.png")));
                        break;
                    case "AVI":
                    case "MP4":
                    case "MPG":
                        l.setIcon(new ImageIcon(getClass().getResource("/gui/files/mpg24.png")));
                        break;
                    case "JPG":
                    case "PNG":
                    case "BMP":
                        l.setIcon(new ImageIcon(getClass().getResource("/gui/files/jpgt24.png")));
                        break;
                    default:
                        l.setIcon(new ImageIcon(getClass().getResource("/gui/files/documentR24.png")));
                        break;
                }
            }
        }

        // Applied after super because DefaultListCellRenderer resets the border on each call; with
        // pad true the padding replaces the focus border, and with pad false the default border
        // stays.
        if (pad) {
            l.setBorder(padBorder);
        }
        // Returns the same component super configured, now with the adjusted text, icon and
        // border.
        return l;
    }
}
