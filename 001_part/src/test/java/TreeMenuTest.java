import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

public class TreeMenuTest {
    private AppletPage page;
    private TreeMenu menu;

    // the page of most tests: two folders, a leaf with a target of its own
    private static final String[] MENU = {
        "desc0", "0|Folder A",
        "desc0-0", "Item 1", "desturl0-0", "a.html",
        "desc0-1", "Item 2", "desturl0-1", "b b.html",
        "desc1", "Folder B",
        "desc1-0", "Item 3", "desturl1-0", "http://example.org/c.html#part",
        "desc2", "Leaf", "desturl2", "leaf.html", "loadwhere2", "main",
        "iconfile0", "empty.gif", "iconswitchfile0", "webpage.gif",
        "loadwhere", "content" };

    // starts the applet as its host does: init(), start(), then waits until its thread has loaded the menu
    private TreeMenu start(int w, int h, String... params) throws Exception {
        page = new AppletPage(params);
        menu = new TreeMenu();
        page.show(menu, w, h);
        menu.init();
        menu.start();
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
        }
    }

    @Test
    public void startBuildsTheMenuFromTheParameters() throws Exception {
        start(200, 200, concat(MENU, "bgcolor", "255,255,200"));
        assertEquals(3, menu.subMenus.length);
        TreeItem folder = menu.subMenus[0];
        assertEquals("Folder A", folder.itemDesc);
        assertEquals(0, folder.iconID);
        assertEquals(2, folder.subMenus.length);
        assertEquals("Item 1", folder.subMenus[0].itemDesc);
        assertEquals(-1, folder.subMenus[0].iconID);
        assertEquals("a.html", folder.subMenus[0].itemLink);
        assertEquals("content", folder.subMenus[0].itemWhere);
        assertEquals("main", menu.subMenus[2].itemWhere);
        assertEquals("-1", folder.itemLink);
        assertFalse(folder.itemStates[TreeItem.EXPANDED]);
        assertEquals(new Color(255, 255, 200), menu.getBackground());
    }

    static String[] concat(String[] a, String... b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
