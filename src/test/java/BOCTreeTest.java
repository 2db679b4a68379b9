/*
 * Tests the BOCTree applet, a Swing JTree menu, through AppletPage. Each test calls start(), which
 * closes any earlier page, builds a new applet from name-value parameters, shows it at 200x200,
 * runs init() and validate() on the event dispatch thread and looks up the JTree in the content
 * pane. Tests then dispatch synthetic mouse events or call the applet on that thread, and check
 * the tree model, the items marked selected and the documents and status lines the page recorded.
 * close() runs after each test and does nothing when no page is open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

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
        "iconfile0", "webpage.gif", "iconswitchfile0", "empty.gif" };

    // starts the applet as its host does: init() on the shown applet
    private BOCTree start(final String... params) throws Exception {
        // Closing first lets a test start twice; the earlier frame is disposed and the fields then
        // refer to the new applet.
        close();
        page = new AppletPage(params);
        applet = new BOCTree();
        page.show(applet, 200, 200);
        // Swing work belongs on the event dispatch thread; validate lays the content pane out
        // before components and row positions are looked up.
        onEdt(() -> {
            applet.init();
            applet.validate();
        });
        // find searches depth-first, so the first JTree met in the content pane is used.
        tree = (JTree) find(applet.getContentPane(), JTree.class);
        return applet;
    }

    @After
    public void close() {
        // The null check lets a second call, or a run after a test that never started, do nothing.
        if (page != null) {
            page.close();
            page = null;
        }
    }

    /**
     * Like Runnable, but may throw a checked exception, which onEdt carries back to the caller.
     */
    interface Action {
        void run() throws Exception;
    }

    private static void onEdt(final Action action) throws Exception {
        // A one-slot array because the lambda can only capture effectively final variables; it
        // carries an exception from the dispatch thread to the test thread.
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // Rethrown on the calling thread so a failure inside the action fails the test.
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private void mouse(final Component c, final int id, final int x, final int y) throws Exception {
        // Dispatched on the dispatch thread with click count 1, no modifiers and BUTTON1.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    // a press, a release and a click on the given visible row of the tree
    private void clickRow(int row) throws Exception {
        // Each event lands 5 pixels inside the node's bounds at the row's vertical middle, so it
        // hits the node rather than the area left of it.
        Rectangle r = tree.getRowBounds(row);
        mouse(tree, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + r.height / 2);
        mouse(tree, MouseEvent.MOUSE_RELEASED, r.x + 5, r.y + r.height / 2);
        mouse(tree, MouseEvent.MOUSE_CLICKED, r.x + 5, r.y + r.height / 2);
    }

    private BOCTreeItem item(int... path) {
        // No arguments gives the root; each index steps to that child, so item(0, 1) is the second
        // child of the root's first child.
        BOCTreeItem item = (BOCTreeItem) tree.getModel().getRoot();
        for (int i : path) {
            item = (BOCTreeItem) item.getChildAt(i);
        }
        return item;
    }

    private TreePath path(int... path) {
        // Built from the node's root-to-node array, so it equals the path the tree reports for the
        // same nodes.
        return new TreePath(item(path).getPath());
    }

    // the items marked selected, by name
    private List<String> marked() {
        List<String> names = new ArrayList<String>();
        // Preorder from the root visits every node, collapsed branches included.
        for (java.util.Enumeration<?> e = item().preorderEnumeration(); e.hasMoreElements();) {
            BOCTreeItem i = (BOCTreeItem) e.nextElement();
            if (i.isSelected()) {
                names.add(i.getItemName());
            }
        }
        return names;
    }

    @Test
    public void startBuildsTheTreeFromTheParameters() throws Exception {
        start(MENU);
        BOCTreeItem top = item();
        // MENU begins with topdesc, so the root is the Home entry and is shown; "0|Home" is
        // expected to yield the name Home.
        assertEquals("Home", top.getItemName());
        assertEquals("http://localhost/menu/index.html", top.getGoUrlStr());
        assertTrue(tree.isRootVisible());
        assertEquals(3, top.getChildCount());
        assertEquals("Folder A", item(0).getItemName());
        // The number before the bar is expected as the model id, and a name without one gives -1.
        assertEquals(0, item(0).getModelId());
        assertEquals("Item 2", item(0, 1).getItemName());
        assertEquals(-1, item(0, 1).getModelId());
        // The space is expected to be escaped as %20, with the link resolved against the document
        // base.
        assertEquals("http://localhost/menu/b%20b.html", item(0, 1).getGoUrl().toString());
        // Without loadwhere the default target is _blank; loadwhere2 gives the leaf its own.
        assertEquals("_blank", item(0, 1).getLoadWhere());
        assertEquals("main", item(2).getLoadWhere());

        // Dropping the first four entries removes topdesc and topdesturl, so the root is hidden
        // and row 0 is Folder A; a page-wide loadwhere becomes the default target while the leaf
        // keeps main.
        start(AppletPage.concat(Arrays.copyOfRange(MENU, 4, MENU.length), "loadwhere", "content"));
        assertFalse(tree.isRootVisible());
        assertEquals("Folder A", tree.getPathForRow(0).getLastPathComponent().toString());
        assertEquals("content", item(0, 1).getLoadWhere());
        assertEquals("main", item(2).getLoadWhere());
    }

    @Test
    public void selectingAnItemOpensItsLinkAndMarksOnlyIt() throws Exception {
        start(MENU);
        // With only the root expanded the rows are 0 Home, 1 Folder A, 2 Folder B, 3 Leaf.
        clickRow(3);
        assertEquals(Arrays.asList("http://localhost/menu/leaf.html main"), page.documents);
        assertEquals(Arrays.asList("Leaf"), marked());
        clickRow(0);
        assertEquals("http://localhost/menu/index.html _blank", page.documents.get(1));
        assertEquals(Arrays.asList("Home"), marked());
        clickRow(1);    // a folder without a link
        // Still two: the linkless folder is marked but opens nothing.
        assertEquals(2, page.documents.size());
        assertEquals(Arrays.asList("Folder A"), marked());
    }

    @Test
    public void buildUrlMakesTheLinksOfThePage() throws Exception {
        start(MENU);
        // Expected: a relative name is resolved and escaped, a host without scheme gets http, an
        // anchor tag gives its href and a Windows path gives a file URL.
        assertEquals("http://localhost/menu/x%20y.html", applet.buildUrl("x y.html").toString());
        assertEquals("http://www.example.org/a.html", applet.buildUrl("www.example.org/a.html").toString());
        assertEquals("http://localhost/menu/page.htm", applet.buildUrl("<a href=\"page.htm\">Page</a>").toString());
        assertEquals("file", applet.buildUrl("C:\\docs\\a.htm").getProtocol());
        // Called twice, once to capture the console and once for the result: an unknown scheme is
        // expected to give null and a MalformedURLException message.
        String out = AppletPage.printed(() -> applet.buildUrl("nosuch://host/a.html"));
        assertNull(applet.buildUrl("nosuch://host/a.html"));
        assertTrue(out, out.contains("MalformedURLException: Couldn't create link"));
    }

    @Test
    public void jsObjectLinkCallsThePageFunction() throws Exception {
        // A link of the form JSObject:function#argument is expected to call the page function,
        // seen here only as a console line, and to open no document.
        start("desc0", "Script", "desturl0", "JSObject:openMenu#arg");
        String out = AppletPage.printed(() -> {
            clickRow(0);
            return null;
        });
        assertTrue(out, out.contains("JSObject.call openMenu(arg)"));
        assertTrue(page.documents.isEmpty());
    }

    @Test
    public void hoverMarksALinkAndLeavingClearsIt() throws Exception {
        start(MENU);
        Rectangle r = tree.getRowBounds(3);
        // y + 2 lies inside row 3, the Leaf; the exit at y 300 is below the 200-pixel frame and is
        // expected to clear the mark and the status.
        mouse(tree, MouseEvent.MOUSE_MOVED, r.x + 5, r.y + 2);
        assertTrue(item(2).isMouseOver());
        assertEquals("Leaf", page.lastStatus());
        mouse(tree, MouseEvent.MOUSE_EXITED, r.x + 5, 300);
        assertFalse(item(2).isMouseOver());
        assertEquals("", page.lastStatus());
    }

    @Test
    public void extraIconOpensItsUrl() throws Exception {
        start(AppletPage.concat(MENU, "extraicon0", "webpage.gif", "extraurl0", "help.html", "extraloadwhere0", "_top",
                                  "extraicon1", "empty.gif", "extraurl1", "www.example.org"));
        // Each extraicon is expected to add a JLabel with an icon; the clicks go straight to the
        // labels, not through the tree.
        List<JLabel> icons = iconLabels();
        assertEquals(2, icons.size());
        mouse(icons.get(0), MouseEvent.MOUSE_CLICKED, 2, 2);
        mouse(icons.get(1), MouseEvent.MOUSE_CLICKED, 2, 2);
        // The second icon has no extraloadwhere, so _blank, and its host without scheme gets http.
        assertEquals(Arrays.asList("http://localhost/menu/help.html _top", "http://www.example.org _blank"), page.documents);

        // an icon that can't be loaded and an icon without url: the others keep their own urls
        start(AppletPage.concat(MENU, "extraicon0", "missing.gif", "extraurl0", "lost.html",
                                  "extraicon1", "webpage.gif",
                                  "extraicon2", "empty.gif", "extraurl2", "help.html"));
        // Three icons are given but two labels and one document are expected: help.html stays with
        // its own icon though an earlier one can't be loaded and another has no url.
        icons = iconLabels();
        assertEquals(2, icons.size());
        mouse(icons.get(0), MouseEvent.MOUSE_CLICKED, 2, 2);
        mouse(icons.get(1), MouseEvent.MOUSE_CLICKED, 2, 2);
        assertEquals(Arrays.asList("http://localhost/menu/help.html _blank"), page.documents);
    }

    private List<JLabel> iconLabels() {
        List<JLabel> icons = new ArrayList<JLabel>();
        // Only direct children of the content pane that carry an icon count, so plain text labels
        // are skipped.
        for (Component c : applet.getContentPane().getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getIcon() != null) {
                icons.add((JLabel) c);
            }
        }
        return icons;
    }

    @Test
    public void tooltipWrapsALongNameAtTheVisibleWidth() throws Exception {
        String name = "A very long name that cannot be shown in one line of the narrow tree";
        start("desc0", name, "desc1", "Short", "showtooltips", "true");
        Rectangle r = tree.getRowBounds(0);
        // The event is handed straight to getToolTipText, not dispatched, at the top left of row
        // 0.
        String tip = tree.getToolTipText(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 5, r.y + 2, 0, false));
        assertTrue(tip, tip.startsWith("<html><body>") && tip.endsWith("</body></html>"));
        // 12 and 14 are the lengths of "<html><body>" and "</body></html>", leaving only the lines
        // joined by <br>.
        String[] lines = tip.substring(12, tip.length() - 14).split("<br>");
        assertTrue(tip, lines.length > 1);
        // Joining without separators must give the name back, so the wrap adds and drops no
        // characters.
        assertEquals(name, String.join("", lines));
        for (String line : lines) {
            // Every line must fit the visible width less 6 pixels, measured in the font of a new
            // JToolTip.
            assertTrue(line, tree.getFontMetrics(new javax.swing.JToolTip().getFont()).stringWidth(line) <= tree.getVisibleRect().width - 6);
        }
        r = tree.getRowBounds(1);
        assertEquals("<html><body>Short</body></html>", tree.getToolTipText(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 5, r.y + 2, 0, false)));
        // y 190 lies below both rows, where an empty string is expected.
        assertEquals("", tree.getToolTipText(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, 5, 190, 0, false)));
    }

    @Test
    public void hlTreeItemByNameSelectsTheItemAndShowsItOpen() throws Exception {
        start(MENU);
        // Run on the dispatch thread as it changes selection and expansion; a plain name finds
        // Item 3 and opens Folder B.
        onEdt(() -> applet.hlTreeItemByName("Item 3"));
        assertEquals(path(1, 0), tree.getSelectionPath());
        assertTrue(tree.isExpanded(path(1)));
        assertEquals(Arrays.asList("Item 3"), marked());
        // An "id|name" argument must also match the model id.
        onEdt(() -> applet.hlTreeItemByName("0|Folder A"));
        assertEquals(path(0), tree.getSelectionPath());
        assertTrue(tree.isExpanded(path(0)));
        onEdt(() -> applet.hlTreeItemByName("5|Folder A"));   // no item has that id and name
        // The failed lookup leaves the previous selection in place.
        assertEquals(path(0), tree.getSelectionPath());
    }

    @Test
    public void hlTreeItemByLinkSelectsTheItemAndShowsItOpen() throws Exception {
        start(MENU);
        // The link as written in the parameters, space included, finds Item 2.
        onEdt(() -> applet.hlTreeItemByLink("b b.html", false));
        assertEquals(path(0, 1), tree.getSelectionPath());
        assertTrue(tree.isExpanded(path(0)));
        // With false the fragment has to match, so nothing changes; with true it is ignored and
        // page.html#part is found.
        onEdt(() -> applet.hlTreeItemByLink("page.html#other", false));
        assertEquals(path(0, 1), tree.getSelectionPath());
        onEdt(() -> applet.hlTreeItemByLink("page.html#other", true));
        assertEquals(path(1, 0), tree.getSelectionPath());
        assertTrue(tree.isExpanded(path(1)));
    }

    @Test
    public void opennameSelectsTheItemAtStart() throws Exception {
        // openname is expected to select Item 2 at start and open its folder.
        start(AppletPage.concat(MENU, "openname", "Item 2"));
        assertEquals(path(0, 1), tree.getSelectionPath());
        assertTrue(tree.isExpanded(path(0)));
        assertEquals(Arrays.asList("Item 2"), marked());
    }

    @Test
    public void singlePathSelectionClosesTheBranchThatWasOpen() throws Exception {
        start(AppletPage.concat(MENU, "singlepathsel", "true"));
        // Folder A is clicked and expanded, so the rows become Home, Folder A, Item 1, Item 2,
        // Folder B; a click on its own child keeps it open, a click on its sibling closes it.
        clickRow(1);
        onEdt(() -> tree.expandPath(path(0)));
        clickRow(2);    // Item 1
        assertTrue(tree.isExpanded(path(0)));
        clickRow(4);    // Folder B
        assertFalse(tree.isExpanded(path(0)));
    }

    @Test
    public void cellRendererShowsTheIconsAndColoursOfAnItem() throws Exception {
        // desc3 "-2|Blank" adds a leaf with id -2: folder id 0 shows iconfile0 closed and
        // iconswitchfile0 open, a leaf without an id shows webpage.gif and id -2 shows empty.gif.
        start(AppletPage.concat(MENU, "desc3", "-2|Blank", "hltextcolor", "0,128,0", "selectedtextcolor", "128,0,0"));
        assertEquals("webpage.gif", iconOf(item(0), false, false));
        assertEquals("empty.gif", iconOf(item(0), true, false));
        assertEquals("webpage.gif", iconOf(item(2), false, true));
        assertEquals("empty.gif", iconOf(item(3), false, true));
        // The hover colour sets the foreground, and the selected colour wins when both flags are
        // set.
        item(2).isMouseOver(true);
        assertEquals(new Color(0, 128, 0), render(item(2), false, true).getForeground());
        item(2).isSelected(true);
        assertEquals(new Color(128, 0, 0), render(item(2), false, true).getForeground());
    }

    private JLabel render(BOCTreeItem item, boolean expanded, boolean leaf) {
        // Asks the renderer directly at row 0, unselected and without focus; only the item and its
        // expanded and leaf flags vary.
        return (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, item, false, expanded, leaf, 0, false);
    }

    private String iconOf(BOCTreeItem item, boolean expanded, boolean leaf) {
        // The icon's description is expected to hold its image path; only the part after the last
        // slash is compared.
        String file = ((ImageIcon) render(item, expanded, leaf).getIcon()).getDescription();
        return file.substring(file.lastIndexOf('/') + 1);
    }

    @Test
    public void basicParametersSetColoursFontLinesAndClicks() throws Exception {
        // expandonclickno 1 makes a single press open Folder A; with the default a single press
        // leaves it closed.
        start(AppletPage.concat(MENU, "bgcolor", "255,255,200", "font", "Serif,italic,15", "expandonclickno", "1"));
        assertEquals(new Color(255, 255, 200), tree.getBackground());
        assertEquals(new Font("Serif", Font.ITALIC, 15), render(item(2), false, true).getFont());
        assertTrue(linePixels() > 0);
        Rectangle r = tree.getRowBounds(1);
        mouse(tree, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + r.height / 2);
        assertTrue(tree.isExpanded(path(0)));

        // An unparsable bgcolor is expected to leave the background white, and suppresslines to
        // stop the vertical lines.
        start(AppletPage.concat(MENU, "bgcolor", "no colour", "suppresslines", "true"));
        assertEquals(Color.white, tree.getBackground());
        assertEquals(0, linePixels());
        r = tree.getRowBounds(1);
        mouse(tree, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + r.height / 2);
        assertFalse(tree.isExpanded(path(0)));
    }

    // the pixels that the tree's UI draws for a vertical line
    private int linePixels() {
        // The image starts black; after the UI draws from y 0 to 29 at x 5, pixels in that column
        // matching the white set beforehand are counted, so 0 means nothing was drawn there.
        BufferedImage img = new BufferedImage(10, 30, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.white);
        ((BOCTreeUI) tree.getUI()).paintVerticalLine(g, tree, 5, 0, 29);
        int n = 0;
        for (int y = 0; y < 30; y++) {
            n += img.getRGB(5, y) == Color.white.getRGB() ? 1 : 0;
        }
        return n;
    }

    /**
     * Depth-first: a matching child is returned before its own children are searched, and null
     * comes back when nothing matches.
     */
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
