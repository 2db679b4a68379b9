/*
 * Tests the TreeMenu applet, whose rows are hit by pixel position, through AppletPage. start()
 * shows a new applet at a given size, calls init() and start() on the test thread and polls the
 * private initOK flag. Tests then dispatch mouse events to the applet or to its sbvh scroll bars
 * at positions derived from topdist and itemH, and read items, state flags and scroll offsets from
 * fields the package can see.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class TreeMenuTest {
    private AppletPage page;
    private TreeMenu menu;

    // the page of most tests: two folders and a leaf with a target of its own
    private static final String[] MENU = {
        "desc0", "0|Folder A",
        "desc0-0", "Item 1", "desturl0-0", "a.html",
        "desc0-1", "Item 2", "desturl0-1", "b b.html",
        "desc1", "Folder B",
        "desc1-0", "Item 3", "desturl1-0", "page.html#part",
        "desc2", "Leaf", "desturl2", "leaf.html", "loadwhere2", "main",
        "iconfile0", "empty.gif", "iconswitchfile0", "webpage.gif" };

    // starts the applet as its host does: init(), start(), then waits until its thread has loaded the menu
    private TreeMenu start(int w, int h, String... params) throws Exception {
        close();
        page = new AppletPage(params);
        menu = new TreeMenu();
        page.show(menu, w, h);
        menu.init();
        menu.start();
        // initOK is private, so it is read by reflection; the poll runs at most 200 times 50 ms,
        // 10 seconds, before the assertion fails.
        Field initOK = TreeMenu.class.getDeclaredField("initOK");
        initOK.setAccessible(true);
        for (int i = 0; i < 200 && !initOK.getBoolean(menu); i++) {
            Thread.sleep(50);
        }
        assertTrue("menu loaded", initOK.getBoolean(menu));
        return menu;
    }

    @After
    public void close() {
        if (page != null) {
            page.close();
            page = null;
        }
    }

    private void mouse(int id, int x, int y) {
        // Dispatched from the test thread straight to the applet with click count 1.
        menu.dispatchEvent(new MouseEvent(menu, id, System.currentTimeMillis(), 0, x, y, 1, false));
    }

    // a click on the text of the given visible row
    private void clickRow(int row) {
        mouse(MouseEvent.MOUSE_CLICKED, 60, rowY(row));
    }

    private int rowY(int row) {
        // The middle of a row: for instance topdist 20 and itemH 16 put row 2 at 20 + 32 + 8 = 60.
        return menu.topdist + row * menu.itemH + menu.itemH / 2;
    }

    private TreeItem item(int... path) {
        // path[0] indexes the top-level array, so at least one index is required.
        TreeItem item = menu.subMenus[path[0]];
        for (int i = 1; i < path.length; i++) {
            item = item.subMenus[path[i]];
        }
        return item;
    }

    private boolean expanded(int... path) {
        // itemStates is indexed by TreeItem constants such as EXPANDED and SELECTED.
        return item(path).itemStates[TreeItem.EXPANDED];
    }

    private boolean selected(int... path) {
        return item(path).itemStates[TreeItem.SELECTED];
    }

    @Test
    public void startBuildsTheMenuFromTheParameters() throws Exception {
        start(200, 200, AppletPage.concat(MENU, "bgcolor", "255,255,200", "loadwhere", "content", "font", "Dialog,bold,14"));
        assertEquals(3, menu.subMenus.length);
        TreeItem folder = item(0);
        assertEquals("Folder A", folder.itemDesc);
        // "0|" is expected to give iconID 0, and a folder without desturl the link "-1".
        assertEquals(0, folder.iconID);
        assertEquals("-1", folder.itemLink);
        assertEquals(2, folder.subMenus.length);
        assertEquals("Item 1", item(0, 0).itemDesc);
        assertEquals(-1, item(0, 0).iconID);
        assertEquals("a.html", item(0, 0).itemLink);
        // The page-wide loadwhere becomes each item's target unless loadwhere2 overrides it.
        assertEquals("content", item(0, 0).itemWhere);
        assertEquals("main", item(2).itemWhere);
        assertFalse(expanded(0));
        assertEquals(new Color(255, 255, 200), menu.getBackground());
        assertEquals(new Font("Dialog", Font.BOLD, 14), menu.descFont);
    }

    @Test
    public void clickOpensAndClosesAFolder() throws Exception {
        start(200, 200, MENU);
        // Row 0 is Folder A; each click toggles it and opens no document.
        clickRow(0);
        assertTrue(expanded(0));
        assertEquals("Item 2", item(0, 1).itemDesc);
        clickRow(0);
        assertFalse(expanded(0));
        assertTrue(page.documents.isEmpty());
    }

    @Test
    public void singlePathSelectionClosesTheOpenSibling() throws Exception {
        start(200, 200, AppletPage.concat(MENU, "singlepathsel", "true"));
        clickRow(0);
        clickRow(3);    // Folder B, below the two items of Folder A
        assertTrue(expanded(1));
        assertFalse(expanded(0));
    }

    @Test
    public void folderWithinFixedLevelsStaysOpen() throws Exception {
        // fixedlevels 1 keeps the first level open from the start, and a click does not close it.
        start(200, 200, AppletPage.concat(MENU, "fixedlevels", "1"));
        assertTrue(expanded(0));
        clickRow(0);
        assertTrue(expanded(0));
    }

    @Test
    public void clickOnALeafFollowsItsLinkAndSelectsIt() throws Exception {
        start(200, 200, MENU);
        // With Folder A open, rows 1 and 2 are Item 1 and Item 2; the target defaults to _self
        // here, and selecting one item unselects the other.
        clickRow(0);
        clickRow(2);
        assertEquals(Arrays.asList("http://localhost/menu/b%20b.html _self"), page.documents);
        assertTrue(selected(0, 1));
        clickRow(1);
        assertEquals("http://localhost/menu/a.html _self", page.documents.get(1));
        assertTrue(selected(0, 0));
        assertFalse(selected(0, 1));
    }

    @Test
    public void clickOnTheTopEntryOpensTopdesturl() throws Exception {
        start(200, 200, AppletPage.concat(MENU, "topdesc", "0|Home", "topdesturl", "home.html", "topwhere", "_top"));
        // A top entry is expected to push the folders to level 2; a click in the band above
        // topdist opens topdesturl in topwhere.
        assertEquals(2, item(0).level);
        mouse(MouseEvent.MOUSE_CLICKED, 30, menu.topdist / 2);
        assertEquals(Arrays.asList("http://localhost/menu/home.html _top"), page.documents);
        assertTrue(menu.topSelected);
    }

    @Test
    public void jsObjectLinkCallsThePageFunction() throws Exception {
        // The arguments after # are expected to be split at the comma and passed as openMenu(a,
        // b).
        start(200, 200, "desc0", "Script", "desturl0", "JSObject:openMenu#a,b");
        String out = AppletPage.printed(() -> {
            clickRow(0);
            return null;
        });
        assertTrue(out, out.contains("JSObject.call openMenu(a, b)"));
        assertTrue(page.documents.isEmpty());
    }

    @Test
    public void hoverShowsTheItemAndLeavingShowsTheNotice() throws Exception {
        start(200, 200, AppletPage.concat(MENU, "Notice", "Site menu"));
        // Row 2 is the Leaf; the exit at x 250 lies outside the 200-pixel applet and is expected
        // to bring back the Notice text.
        mouse(MouseEvent.MOUSE_MOVED, 60, rowY(2));
        assertEquals("Leaf", page.lastStatus());
        assertTrue(item(2).itemStates[TreeItem.LINKHIGHLIGHTED]);
        mouse(MouseEvent.MOUSE_EXITED, 250, rowY(2));
        assertEquals("Site menu", page.lastStatus());
        assertFalse(item(2).itemStates[TreeItem.LINKHIGHLIGHTED]);
    }

    @Test
    public void hlTreeItemByNameSelectsTheItemAndOpensItsParents() throws Exception {
        start(200, 200, MENU);
        // Called from the test thread; selecting a second item is expected to close and unselect
        // the first one's branch.
        menu.hlTreeItemByName("Item 3");
        assertTrue(selected(1, 0));
        assertTrue(expanded(1));
        menu.hlTreeItemByName("0|Folder A");
        assertTrue(selected(0));
        assertTrue(expanded(0));
        assertFalse(selected(1, 0));
        assertFalse(expanded(1));
        menu.hlTreeItemByName("5|Folder A");    // no item has that icon and name
        assertTrue(selected(0));
    }

    @Test
    public void hlTreeItemByLinkSelectsTheItemAndOpensItsParents() throws Exception {
        start(200, 200, MENU);
        menu.hlTreeItemByLink("b b.html");
        assertTrue(selected(0, 1));
        assertTrue(expanded(0));
        // Without the flag the fragment must match, so page.html#part is not found; with true it
        // is.
        menu.hlTreeItemByLink("page.html#other");
        assertFalse(selected(1, 0));
        menu.hlTreeItemByLink("page.html#other", true);
        assertTrue(selected(1, 0));
        assertTrue(expanded(1));
        assertFalse(selected(0, 1));
    }

    @Test
    public void openingStateOpensTheNamedItems() throws Exception {
        // openindex "1-0" names Folder B's first child, openname finds by description, and
        // openlevels 1 opens every first-level folder without selecting anything.
        start(200, 200, AppletPage.concat(MENU, "openindex", "1-0"));
        assertTrue(expanded(1));
        assertTrue(selected(1, 0));
        assertFalse(expanded(0));

        start(200, 200, AppletPage.concat(MENU, "openname", "Item 2"));
        assertTrue(expanded(0));
        assertTrue(selected(0, 1));
        assertFalse(selected(0, 0));

        start(200, 200, AppletPage.concat(MENU, "openlevels", "1"));
        assertTrue(expanded(0));
        assertTrue(expanded(1));
        assertFalse(selected(0, 0));
    }

    @Test
    public void sortedSubmenusKeepTheirLinks() throws Exception {
        start(200, 200, "sortsubmenues", "true",
              "desc0", "Folder", "desc0-0", "Item 10", "desturl0-0", "ten.html",
              "desc0-1", "Item 2", "desturl0-1", "two.html", "desc0-2", "Item 1", "desturl0-2", "one.html");
        // Expected in numeric order, Item 10 last, not text order; each link moves with its item
        // and the last-item flag follows the new order.
        assertEquals("Item 1 Item 2 Item 10", item(0, 0).itemDesc + " " + item(0, 1).itemDesc + " " + item(0, 2).itemDesc);
        assertEquals("two.html", item(0, 1).itemLink);
        assertEquals("ten.html", item(0, 2).itemLink);
        assertTrue(item(0, 2).isLastMenuItem);
        assertFalse(item(0, 0).isLastMenuItem);
        clickRow(0);
        // With the folder open, row 3 is Item 10, whose link must be ten.html.
        clickRow(3);
        assertEquals(Arrays.asList("http://localhost/menu/ten.html _self"), page.documents);
    }

    @Test
    public void scrollBarScrollsByOneItemAndGoesWhenAllFits() throws Exception {
        // 60 pixels can't hold both open folders, so a vertical bar appears; a press and release
        // near its bottom end scroll by one item, scrollY -itemH and bar value itemH.
        start(200, 60, AppletPage.concat(MENU, "openlevels", "1"));
        sbvh bar = bar(false);
        assertTrue("vertical scroll bar shown", bar != null);
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, bar.getHeight() - 2, 1, false));
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, bar.getHeight() - 2, 1, false));
        assertEquals(-menu.itemH, menu.scrollY);
        assertEquals(menu.itemH, bar.getValue());

        // At 300 pixels everything fits, so the bar is removed and both offsets reset.
        menu.setAppletSize(200, 300);
        assertNull(bar(false));
        assertEquals(0, menu.verticalOn);
        assertEquals(0, menu.scrollY);
    }

    @Test
    public void holdingTheHorizontalTrackRepeatsThePageScroll() throws Exception {
        String wide = "Item with a description far wider than the small applet that shows it";
        // Two wide items in 150 pixels need a horizontal bar; x is a bar height plus 5 pixels from
        // its right end, on the track past the thumb.
        start(150, 100, "desc0", wide, "desc1", wide);
        sbvh bar = bar(true);
        int x = bar.getWidth() - bar.getHeight() - 5;    // on the track, right of the thumb
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, bar.getHeight() / 2, 1, false));
        // Holding 1.5 s is expected to repeat the page step, so the value passes 100 and scrollX
        // mirrors it negated.
        Thread.sleep(1500);
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, bar.getHeight() / 2, 1, false));
        assertTrue("scrolled by more than the page of the press: " + bar.getValue(), bar.getValue() > 100);
        assertEquals(-bar.getValue(), menu.scrollX);
    }

    @Test
    public void aLongMenuInALowAppletStillGetsItsScrollBar() throws Exception {
        String[] params = new String[400];
        for (int i = 0; i < 200; i++) {
            params[2 * i] = "desc" + i;
            params[2 * i + 1] = "Item " + i;
        }
        // 200 items in 60 pixels make a thumb shorter than a pixel, yet the bar must still appear.
        start(200, 60, params);    // the thumb is less than a pixel long
        assertTrue("vertical scroll bar shown", bar(false) != null);
    }

    private sbvh bar(boolean horizontal) {
        for (Component c : menu.getComponents()) {
            // A bar wider than high is taken as horizontal.
            if (c instanceof sbvh && (c.getWidth() > c.getHeight()) == horizontal) {
                return (sbvh) c;
            }
        }
        return null;
    }

    @Test
    public void malformedColourAndFontFallBack() throws Exception {
        // 300 is outside 0-255, so colorc prints its error and black is used; "big" can't parse,
        // so the size stays 11 while bolditalic still applies.
        String out = AppletPage.printed(() -> start(200, 200, AppletPage.concat(MENU, "bgcolor", "255,300,0", "font", "Serif,bolditalic,big")));
        assertTrue(out, out.contains("ColorError: Unable to build color of parameter 255,300,0"));
        assertEquals(Color.black, menu.getBackground());
        assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 11), menu.descFont);

        // A font parameter with one token falls back to 11-point plain Helvetica.
        start(200, 200, AppletPage.concat(MENU, "font", "Serif"));
        assertEquals(new Font("Helvetica", Font.PLAIN, 11), menu.descFont);
    }

}
