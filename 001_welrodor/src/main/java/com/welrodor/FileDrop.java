/*
 * Registers a copy-only drop target on a component and turns each drop into a File array for a
 * listener. dragEnter accepts only drags that offer the Java file list or the text/uri-list form.
 * drop reads the files through filesOf and calls the listener only when at least one file came
 * out.
 */
package com.welrodor;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Makes a component accept dropped files: a file list, or the text/uri-list form that Linux
 * desktops send. The listener gets the dropped files.
 */
public class FileDrop {

    private static final Logger LOG = Logger.getLogger(FileDrop.class.getName());

    /**
     * Called only with a non-empty array.
     */
    public interface Listener {
        void filesDropped(File[] files);
    }

    public FileDrop(Component component, final Listener listener) {
        // The DropTarget attaches itself to the component; true makes it active at once.
        new DropTarget(component, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
            @Override
            public void dragEnter(DropTargetDragEvent dtde) {
                if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || dtde.isDataFlavorSupported(uriListFlavor())) {
                    dtde.acceptDrag(DnDConstants.ACTION_COPY);
                } else {
                    dtde.rejectDrag();
                }
            }

            @Override
            public void drop(DropTargetDropEvent dtde) {
                // The drop must be accepted before its data is read; dropComplete then reports
                // success only when files were found.
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                try {
                    File[] files = filesOf(dtde.getTransferable());
                    if (files.length > 0) {
                        listener.filesDropped(files);
                    }
                    dtde.dropComplete(files.length > 0);
                } catch (Exception ex) {
                    // Any failure while reading ends the drop as failed without calling the
                    // listener, for example a malformed URI or a list element that is not a File.
                    LOG.log(Level.WARNING, "FileDrop: {0}", ex.toString());
                    dtde.dropComplete(false);
                }
            }
        }, true);
    }

    static File[] filesOf(Transferable tr) throws Exception {
        List<File> files = new ArrayList<>();
        if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            for (Object o : (List<?>) tr.getTransferData(DataFlavor.javaFileListFlavor)) {
                files.add((File) o);
            }
        } else if (tr.isDataFlavorSupported(uriListFlavor())) {
            for (String line : ((String) tr.getTransferData(uriListFlavor())).split("\r?\n")) {
                line = line.trim();
                if (line.startsWith("file:")) {
                    files.add(new File(new URI(line)));
                }
            }
        }
        return files.toArray(new File[0]);
    }

    private static DataFlavor uriListFlavor() {
        try {
            // The ClassNotFoundException cannot occur for java.lang.String, but it must still be
            // handled.
            return new DataFlavor("text/uri-list;class=java.lang.String");
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
