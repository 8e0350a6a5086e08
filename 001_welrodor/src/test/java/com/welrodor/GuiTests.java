package com.welrodor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/** Test helpers for the Swing tests (run under xvfb-run). */
final class GuiTests {

    private GuiTests() {
    }

    /** Polls on the Swing thread until the probe gives a value other than null or false (30 s at most). */
    static <T> T await(Callable<T> probe) throws Exception {
        // The deadline is 30000 ms from the first call.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            FutureTask<T> poll = new FutureTask<>(probe);
            // The probe runs on the event thread, and get rethrows its exception wrapped in
            // ExecutionException.
            SwingUtilities.invokeAndWait(poll);
            T v = poll.get();
            // Both null and Boolean.FALSE mean "not yet".
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            // The time is checked after each probe, so at least one probe always runs, and the
            // last may start just past 30 s.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(100);
        }
    }

    /** The first component of that type inside c that the test accepts. */
    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        // Depth-first: a matching component wins over anything inside it, and earlier siblings win
        // over later ones.
        for (Component x : c.getComponents()) {
            if (type.isInstance(x) && test.test(type.cast(x))) {
                return type.cast(x);
            }
            T inner = x instanceof Container k ? find(k, type, test) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** A private field of a NetBeans-style form. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not its superclasses.
        // setAccessible is needed for a private field.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Delivers a drop to the component's drop target as the toolkit would. */
    static void drop(Component c, DataFlavor flavor, Object data) {
        Transferable t = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{flavor};
            }

            public boolean isDataFlavorSupported(DataFlavor f) {
                return flavor.equals(f);
            }

            public Object getTransferData(DataFlavor f) {
                return data;
            }
        };
        // c must already have a DropTarget, such as the one FileDrop installs.
        DropTarget dt = c.getDropTarget();
        // getTransferable is overridden because outside a real drag the context has no transfer to
        // give.
        dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            @Override
            public Transferable getTransferable() {
                return t;
            }
        });
    }
}
