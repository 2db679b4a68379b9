import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class BOCTreeTest {
    private AppletPage page;
    private BOCTree applet;
    private JTree tree;

    // the page of most tests: a top entry, two folders and a leaf with a target of its own
    private static final String[] MENU = {
        "topdesc", "0|Home", "topdesturl", "index.html",
        "desc0", "0|Folder A",
        "desc0-0", "Item 1", "desturl0-0", "a.html",
        "desc0-1", "Item 2", "desturl0-1", "b b.html",
        "desc1", "Folder B",
        "desc1-0", "Item 3", "desturl1-0", "page.html#part",
        "desc2", "Leaf", "desturl2", "leaf.html", "loadwhere2", "main",
        "iconfile0", "empty.gif", "iconswitchfile0", "webpage.gif" };

    // starts the applet as its host does: init() on the shown applet
    private BOCTree start(final String... params) throws Exception {
        page = new AppletPage(params);
        applet = new BOCTree();
        page.show(applet, 200, 200);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                applet.init();
                applet.validate();
            }
        });
        tree = (JTree) find(applet.getContentPane(), JTree.class);
        return applet;
    }

    @After
    public void close() {
        if (page != null) {
            page.close();
        }
    }

    @Test
    public void startBuildsTheTreeFromTheParameters() throws Exception {
        start(MENU);
        BOCTreeItem top = (BOCTreeItem) tree.getModel().getRoot();
        assertEquals("Home", top.getItemName());
        assertEquals("http://localhost/menu/index.html", top.getGoUrlStr());
        assertTrue(tree.isRootVisible());
        assertEquals(3, top.getChildCount());
        BOCTreeItem folder = (BOCTreeItem) top.getChildAt(0);
        assertEquals("Folder A", folder.getItemName());
        assertEquals(0, folder.getModelId());
        BOCTreeItem item = (BOCTreeItem) folder.getChildAt(1);
        assertEquals("Item 2", item.getItemName());
        assertEquals(-1, item.getModelId());
        assertEquals("http://localhost/menu/b%20b.html", item.getGoUrl().toString());
        assertEquals("_blank", item.getLoadWhere());
        assertEquals("main", ((BOCTreeItem) top.getChildAt(2)).getLoadWhere());
    }

    static Component find(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
