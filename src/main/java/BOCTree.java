/*
 * Builds an applet that shows a navigation tree from applet parameters and opens an item's link
 * when it is selected. init reads descN parameters recursively into tree items through
 * createNodes, loads the icons and the optional top icon row, and applies colors, fonts and flags
 * in setBasicParameters. It then lays out the icon row above a scrolling tree. A selection,
 * whether from a click or from the public hlTreeItemByName and hlTreeItemByLink lookups, runs one
 * listener that marks the node and passes its URL to displayURL. displayURL either shows the
 * document in a target frame or calls a script function in the page, while mouse listeners keep
 * per-node hover flags, the cursor and the browser status line in step with the pointer.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import netscape.javascript.JSObject;

/**
 * Holds the tree, its renderer and scroll view, and state shared by the anonymous listeners: the
 * last hovered node, the previous selection path for single-path collapsing, and lookup flags set
 * through the public methods.
 */
public class BOCTree extends JApplet {

    private JTree tree;
    private JScrollPane treeView;
    private BOCTreeCellRenderer treeCellRend;
    /**
     * Frame or window name given to every item that has no loadwhereN parameter of its own; init
     * replaces it from the loadwhere parameter before createNodes copies it into the items.
     */
    private String loadWhere = "_blank"; 									// default ZielFrame
    private TreePath[] lastPath;
    /**
     * Outer margin in pixels for the icon row and the tree view; setBasicParameters may replace it
     * from the insets parameter, which is why the layout in init runs after that call.
     */
    private int insets = 5;                                                 // inset für icon-leiste
    /**
     * A single UI instance, installed again after every updateUI call so that redraws keep the
     * custom tree UI.
     */
    private final BOCTreeUI bocTreeUI =  new BOCTreeUI();
    private ImageIcon topdesticon = null;
    /**
     * extraIcons, extraUrls and extraLoadWhere are parallel lists indexed by the N of extraiconN;
     * gaps in the icon and URL lists are padded with null so that index N in each list belongs to
     * the same icon.
     */
    private ArrayList extraIcons = new ArrayList();                        // obere icon-reihe
    private ArrayList extraUrls = new ArrayList();                         // obere icon-urls
    private ArrayList extraLoadWhere = new ArrayList();                    // url destFrames - obere icons
    /**
     * Item name from the openname parameter; when it is set, init selects that item at the end,
     * which also opens its link.
     */
    private String openname = "";                                           // namen des items zum öffnen
    /**
     * Set by the public hlTreeItemByLink and kept for later calls; when true, both sides of a link
     * comparison are cut at the first '#'.
     */
    private boolean m_noquerystring = false;                                // für findItemByLink
    /**
     * When true, the lookups scroll the found row into view after selecting it; it is read from
     * the scrollytoview parameter.
     */
    private boolean m_scrollYtoview = false;                                // für hlTreeItemByLink / hlTreeItemByName
    private boolean m_showtooltips = false;                                 // tooltips eingeschaltet
    /**
     * Node whose hover state was last set; mouseMoved redraws only when the pointer reaches a
     * different node.
     */
    private DefaultMutableTreeNode lastMouseOverNode = null;                // für mouseOver-effekt
    private String BOCAppletInitMessage = "TreeMenu - (c) Sample Corp " + "[2003-02-26, 09:00]";
    /**
     * When true, selecting a node collapses the previously opened branches that are not ancestors
     * of the new selection.
     */
    private boolean singlePathSelection = false;                            // nicht-ancestors beim selektieren einklappen
    /**
     * Lets the selection listener skip one collapse pass: on a 1.3 Java runtime it is cleared
     * after each pass, so the next event only sets it back to true.
     */
    private boolean isEnteringSelection = true;
    /**
     * Path of the previous selection, walked upward by the collapse pass.
     */
    private TreePath glOldPath = null;

    /**
     * The order of steps matters. loadWhere must be set before createNodes copies it into the
     * items, and the renderer must exist before loadIcons and setBasicParameters fill it. treeView
     * must exist before setBasicParameters sets its border, and the layout comes last because it
     * reads insets and openname from that call.
     */
    public void init() {
        BOCTreeItem top = null;
        // parameter loadWhere
        String _loadwhere = getParameter("loadwhere");
        if (_loadwhere != null) {
            // falls frameziel odere fenstername mitgegeben wurde, dann abspeichern
            loadWhere = _loadwhere;
        }

        // A topdesc of the form id|name, or just a name or an id, gives the root its own label,
        // model id and optional link; without it the root is a placeholder that setBasicParameters
        // hides.
        String _topdesc = getParameter("topdesc");
        // tree-top
        if (_topdesc != null) {
            // mit eigener description/link
            top = new BOCTreeItem("0", getModelNameFromString(_topdesc),
                    getModelIdFromString(_topdesc));
            String _topdesturl = getParameter("topdesturl");
            // link für den top-TreeItem
            if (_topdesturl != null) {
                top.setGoUrl(buildUrl(_topdesturl));
            }

            String _topWhere = getParameter("topwhere");
            // zielframe für den top-TreeItem
            if (_topWhere != null) {
                top.setLoadWhere(_topWhere);
            } else {
                // ohne explizite angabe
                top.setLoadWhere("_blank");
            }

        } else {
            // ohne eigene description/link
            top = new BOCTreeItem("0", "0", 0);
        }

        // Fills the root from desc0, desc1, ... and their nested children such as desc0-0.
        createNodes(top, "desc");

        tree = new BOCTreeClosure(this, top);

        tree.setToolTipText("");
        // With single selection, getLastSelectedPathComponent in the listener always refers to the
        // one selected node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeCellRend = new BOCTreeCellRenderer();
        loadIcons(treeCellRend);
        loadExtraIcons();
        tree.setCellRenderer(treeCellRend);

        // Tries the Windows look and feel before the tree UI is refreshed; where it cannot be
        // loaded the exception is printed and the current look and feel stays.
        try {
            UIManager.setLookAndFeel(
                    "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception exc) {
            System.out.println("UI: " + exc);
        }

        treeView = new JScrollPane(tree);
        setBasicParameters();
        // updateUI installs a UI from the current look and feel and replaces any UI set before, so
        // setUI must follow it to put the custom UI back; the same pair appears in the mouse
        // listeners.
        tree.updateUI();
        tree.setUI(bocTreeUI);


        /**
         * Selektion des Knotens
         */
        tree.addTreeSelectionListener(
                new TreeSelectionListener() {

                    // Runs for every selection change, including those made by hlTreeItemByName
                    // and hlTreeItemByLink, so those lookups also open the found item's link.
                    public void valueChanged(TreeSelectionEvent e) {
                        if (singlePathSelection && isEnteringSelection) {
                            try {
                                TreePath oldP = e.getNewLeadSelectionPath();
                                TreePath newP = e.getNewLeadSelectionPath();

                                // vorher geöffnete pfade einklappen, die keine ancestors des neuen pfades sind
                                if ((glOldPath) != null) {
                                    // Walks up from the previous selection until it reaches a path
                                    // that contains the new one, collapsing each non-leaf on the
                                    // way. For an old path root/A/A1 and a new path root/B, A1 and
                                    // then A are collapsed, and the walk stops at root. If the new
                                    // path is null, the walk passes the root and the null parent
                                    // throws; the catch below absorbs this and glOldPath stays
                                    // null.
                                    while (!glOldPath.isDescendant(newP)) {
                                        if (!(((DefaultMutableTreeNode)
                                                glOldPath.getLastPathComponent()).
                                                isLeaf())) {
                                            tree.collapsePath(glOldPath);
                                        }
                                        glOldPath = glOldPath.getParentPath();
                                    }
                                }
                                // Remembers the new lead path for the next collapse pass.
                                glOldPath = oldP;
                                // Only on a 1.3 runtime: the next selection event skips the
                                // collapse pass and just sets the flag back to true.
                                if (System.getProperty("java.version").indexOf(
                                        "1.3.") != -1) {
                                    isEnteringSelection = false;
                                }
                            } catch (NullPointerException ex) {
                                System.out.println(" Error=" + ex.getMessage());
                            }
                        } else {
                            isEnteringSelection = true;
                        }

                        BOCTreeItem node = (BOCTreeItem)
                                tree.getLastSelectedPathComponent();

                        // A null node means the selection was cleared, so nothing is marked or
                        // opened.
                        if (node == null) {
                            // kein gewählter node
                            return;
                        }

                        // kein anderer mit "selected" markiert
                        setAllTreeItemsSelected( (DefaultMutableTreeNode)
                                tree.getPathForRow(0).getPathComponent(0),
                                false);
                        // Component 0 of the row-0 path is always the root, even when the root row
                        // is hidden, so the reset above clears the selected flag on the whole tree
                        // before this node is marked.
                        node.isSelected(true);

                        // click auf link
                        if (node.getGoUrl() != null) {
                            // url besetzt - dann url
                            displayURL(node.getGoUrl(), node.getLoadWhere());
                        }
                    }
                });


        tree.addMouseMotionListener(new MouseMotionListener() {

            public void mouseDragged(MouseEvent e) {}

            public void mouseMoved(MouseEvent e) {
                // Uses the closest row, so a pointer below the last row still counts as being over
                // that row.
                TreePath tp = tree.getPathForRow(
                        tree.getClosestRowForLocation(e.getX(), e.getY()));

                Object node = tp.getLastPathComponent();
                // Redraws only when the pointer moves to another node. All visible hover flags are
                // cleared first, which also resets the cursor and status line, and then the new
                // node is flagged.
                if (node != lastMouseOverNode) {
                    // nur wenn sich was verändert hat
                    // alle bisher gesetzten löschen

                    setAllTreeItemsMouseOver( (DefaultMutableTreeNode)
                            tree.getPathForRow(0).
                            getPathComponent(0),
                            false);

                    ((BOCTreeItem) node).isMouseOver(true);
                    // The hand cursor and the item name in the status line appear only for leaves
                    // that have a link; branches keep the default cursor even when they carry a
                    // URL.
                    if (( (BOCTreeItem) node).isLeaf() &&
                        ( (BOCTreeItem) node).getGoUrl() != null) {
                        setCursor(new Cursor(Cursor.HAND_CURSOR));
                        // itemname als statuszeilen-text
                        getAppletContext().showStatus( ( (BOCTreeItem) node).
                            getItemName());
                    }
                    tree.updateUI();
                    tree.setUI(bocTreeUI);
                    // Stored after the redraw so that further moves over the same node do no work.
                    lastMouseOverNode = ( (DefaultMutableTreeNode) node);
                }
            }
        });

        /**
         * mouseListener zusätzlich, damit beim Verlassen des TREE - Fensters kein hand-cursor aktiv bleibt
         */
        tree.addMouseListener(new MouseListener() {

            public void mouseEntered(MouseEvent e) {}

            public void mousePressed(MouseEvent e) {}

            public void mouseReleased(MouseEvent e) {}

            public void mouseClicked(MouseEvent e) {}

            // Clears the visible hover flags, the cursor and the status text when the pointer
            // leaves the tree, so no row stays highlighted.
            public void mouseExited(MouseEvent e) {
                setAllTreeItemsMouseOver((DefaultMutableTreeNode)
                                         tree.getPathForRow(0).getPathComponent(0),
                                         false);
                tree.updateUI();
                tree.setUI(bocTreeUI);
            }
        });


        // Tree anzeigen
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        getContentPane().setLayout(gridbag);
        // The gap between the icon row and the tree shrinks to 2 pixels when an icon row exists;
        // otherwise the tree gets the full inset on top.
        int spaceBetween = insets;
        if (extraIcons.size() > 0) {
            // obere icon-reihe
            // def-einstellungen anpassen
            spaceBetween = 2;
            c.insets = new Insets(insets, 0, 0, 0);

            // leer-label ganz links in der oberen icon-reihe
            c.weightx = 1.0;
            // An empty label with all the horizontal weight takes the spare width on the left,
            // which pushes the icons to the right edge.
            JLabel dummy = new JLabel();
            gridbag.setConstraints(dummy, c);
            getContentPane().add(dummy);

            // icons
            c.weightx = 0;
            c.gridwidth = 12;

            // The last icon ends the grid row and gets the right inset, so the tree view added
            // afterwards starts on a new row.
            for (int i = 0; i < extraIcons.size(); i++) {
                // insets setzen
                if (i == (extraIcons.size() - 1)) {
                    // letztes icon: rechts der insets
                    c.gridwidth = GridBagConstraints.REMAINDER;
                    c.insets = new Insets(insets, 0, 0, insets);
                }

                // Copy of the index for the listeners below, which can only read a final local.
                final int pos = i;

                // icon-label
                JLabel l = new JLabel( (ImageIcon) extraIcons.get(i),
                                      SwingConstants.RIGHT);

                l.addMouseListener(new MouseListener() {
                    public void mouseEntered(MouseEvent e) {
                        try {
                            // extraUrls can be shorter than extraIcons when an extraurlN parameter
                            // is missing; an index past its end is caught, and the icon then shows
                            // no status text and no hand cursor.
                            getAppletContext().showStatus(extraUrls.get(pos).
                                    toString());
                            setCursor(new Cursor(Cursor.HAND_CURSOR));
                        } catch (IndexOutOfBoundsException ex) {
                        }
                    }

                    public void mousePressed(MouseEvent e) {}

                    public void mouseReleased(MouseEvent e) {}

                    public void mouseClicked(MouseEvent e) {
                        try {
                            // An index past the end of extraUrls is caught and displayURL ignores
                            // a null URL, so a click on an icon without a link does nothing.
                            displayURL( (URL) extraUrls.get(pos),
                                       (String) extraLoadWhere.get(pos));
                        } catch (IndexOutOfBoundsException ex) {
                        }
                    }

                    public void mouseExited(MouseEvent e) {
                        getAppletContext().showStatus("");
                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }

                });

                gridbag.setConstraints(l, c);
                getContentPane().add(l);
            }
            // Makes the tree view take a whole row of its own below the icons.
            c.gridwidth = GridBagConstraints.REMAINDER;
        }

        // treeview
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // The tree view takes all remaining width and height; its top inset is the gap chosen
        // above and its left inset is the outer margin.
        c.insets = new Insets(spaceBetween, insets, 0, 0);
        gridbag.setConstraints(treeView, c);
        getContentPane().add(treeView);

        // Selecting the item here fires the selection listener, so its link opens as soon as the
        // applet starts.
        if (openname.length() > 0) {
            // item soll selektiert und geöffnet werden
            hlTreeItemByName(openname);
        }

        System.out.println(BOCAppletInitMessage);
    }

    /**
     * hier werden die nodes rekursiv durchscannt
     *
     * @param top BOCTreeItem
     * @param e String
     */
    private void createNodes(BOCTreeItem top, String e) {
        // Parameter names encode the tree path. With e set to "desc", the children are desc0,
        // desc1, ..., and the children of desc1 are desc1-0, desc1-1, and so on. Counting stops at
        // the first missing index, so a gap hides every later sibling.
        BOCTreeItem em = null;
        int iCountEl = 0;
        while (getParameter(e + iCountEl) != null) {
            String _element = getParameter(e + iCountEl);
            if (_element != null) {
                em = new BOCTreeItem(e + iCountEl, getModelNameFromString(_element),
                                     getModelIdFromString(_element));
                // e.substring(4) drops the leading "desc", so item desc1-0 takes its link from
                // desturl1-0 and its target from loadwhere1-0, while the top-level desc0 uses
                // desturl0.
                String _em_desturl = getParameter("desturl" +
                                                  e.substring(4) +
                                                  iCountEl);
                if (_em_desturl != null) {
                    em.setGoUrl(buildUrl( (_em_desturl)));
                }
                String _em_loadwhere = getParameter("loadwhere" +
                    e.substring(4) + iCountEl);
                if (_em_loadwhere != null) {
                    em.setLoadWhere(_em_loadwhere);
                } else {
                    // mit der vorgabe des grund-Frames
                    em.setLoadWhere(loadWhere);
                }
                // Children are built depth first before the item is attached, and the item's
                // parameter name plus "-" becomes the prefix for its children.
                createNodes(em, e + iCountEl + "-");
                top.add(em);
            }
            iCountEl++;
        }
    }

    /**
     * gesamte treeitems iw mouseOver setzen, nur bei sichtbaren TreeItems
     *
     * @param t DefaultMutableTreeNode
     * @param b boolean
     */
    private void setAllTreeItemsMouseOver(DefaultMutableTreeNode t, boolean b) {
        // Clearing also resets the cursor and status line at every node visited; a caller that
        // wants a hand cursor must set it after this call.
        if (!b) {
            // cursor und statuszeile zurücksetzen
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            getAppletContext().showStatus("");
        }

        ( (BOCTreeItem) t).isMouseOver(b);
        for (int i = 0; i < t.getChildCount(); i++) {
            // nur sichtbare kinder
            TreePath tp = new TreePath( ( (DefaultMutableTreeNode)
                                         t.getChildAt(i)).getPath());
            // Descends only into children whose path is visible, so the walk covers the displayed
            // rows rather than every node.
            if (tree.isVisible(tp)) {
                setAllTreeItemsMouseOver( (DefaultMutableTreeNode) t.getChildAt(
                        i), b);
            }
        }
    }

    /**
     * gesamte treeitems iw selected setzen
     *
     * @param t DefaultMutableTreeNode
     * @param b boolean
     */
    private void setAllTreeItemsSelected(DefaultMutableTreeNode t, boolean b) {
        ( (BOCTreeItem) t).isSelected(b);

        for (int i = 0; i < t.getChildCount(); i++) {
            // Unlike the hover walk, this visits every node, collapsed or not, so no hidden item
            // keeps a selected flag.
            setAllTreeItemsSelected( (DefaultMutableTreeNode) t.getChildAt(i), b);
        }
    }

    /**
     * verweis auf selektion des modells nur über exakten NAMEN des Eintrages
     *
     * @param name String
     */
    public void hlTreeItemByName(String name) {
        BOCTreeItem founditem = null;

        // Component 0 of the row-0 path is the root whether or not the root row is shown; the
        // search starts at the root's children in order, so the root itself is never matched.
        BOCTreeItem rootItem = (BOCTreeItem)tree.getPathForRow(0).getPathComponent(0);

        if (name != null) {
            // name vorhanden
            for (int i = 0; i < rootItem.getChildCount(); i++) {
                founditem = findItemByName(name, (BOCTreeItem)rootItem.getChildAt(i));
                if (founditem != null) {
                    break;
                }
            }
        }

        if (founditem != null) {
            // modell gefunden - dann selektion vornehmen
            TreePath tp = new TreePath(founditem.getPath());
            tree.setSelectionPath(tp);

            // expandPath also opens the found item's children when it has any; the selection above
            // has already marked the item and opened its link.
            tree.expandPath(tp);
            if (m_scrollYtoview) {
                tree.scrollPathToVisible(tp);
            }

        }
    }

    /**
     * sucht Item mit Namen (oder id|name)
     *
     * @param searchname String
     * @param treeitem BOCTreeItem
     * @return BOCTreeItem
     */
    private BOCTreeItem findItemByName(String searchname, BOCTreeItem treeitem) {

        // A search name of the form id|name matches on both model id and item name: "110|Home"
        // matches only an item named Home with model id 110. If the part before the bar is not a
        // number, the id comes out as -1 and the whole string, bar included, is compared with the
        // item name.
        int node_whereIconID = -1;
        String node_whereIconName = "";
        if (searchname.indexOf("|") >= 0) {


            node_whereIconName = searchname.substring(searchname.indexOf("|") + 1,searchname.length());
            node_whereIconID = getModelIdFromString(searchname);
        }

        BOCTreeItem founditem = null;

        if (node_whereIconID < 0) {

            // Exact, case-sensitive comparison of the whole name.
            if (searchname.compareTo(treeitem.getItemName()) == 0) {
                // pfadname gefunden
                return treeitem;
            }

        } else {

            if (node_whereIconName.compareTo(treeitem.getItemName()) == 0 && node_whereIconID == treeitem.getModelId()) {
                return treeitem;
            }

        }


        // rekursiv durch
        for (int i = 0; i < treeitem.getChildCount(); i++) {
            // Preorder search: an item is checked before its children, and the first matching
            // branch ends the search.
            founditem = findItemByName(searchname, (BOCTreeItem)treeitem.getChildAt(i));
            if (founditem != null) {
                // gefunden
                break;
            }
        }
        return founditem;
    }

    /**
     * verweis auf selektion des modells über url
     *
     * @param link String
     * @param noquerystring boolean
     */
    public void hlTreeItemByLink(String link, boolean noquerystring) {
        // The flag is stored in the field, so it also applies to every later link lookup until it
        // is set again.
        m_noquerystring = noquerystring;
        hlTreeItemByLink(link);
    }

    /**
     *
     * @param link String
     */
    private void hlTreeItemByLink(String link) {
        // Same search order and selection steps as hlTreeItemByName, but matching on links.
        BOCTreeItem founditem = null;

        BOCTreeItem rootItem = (BOCTreeItem)tree.getPathForRow(0).getPathComponent(0);

        if (link != null) {
            // link vorhanden
            for (int i = 0; i < rootItem.getChildCount(); i++) {
                founditem = findItemByLink(link, (BOCTreeItem)rootItem.getChildAt(i));
                if (founditem != null) {
                    break;
                }
            }
        }

        if (founditem != null) {
            // modell gefunden - dann selektion vornehmen
            TreePath tp = new TreePath(founditem.getPath());
            tree.setSelectionPath(tp);

            tree.expandPath(tp);
            if (m_scrollYtoview) {
                tree.scrollPathToVisible(tp);
            }

        }
    }

    /**
     * sucht Treeitem über link
     *
     * @param searchlink String
     * @param treeitem BOCTreeItem
     * @return BOCTreeItem
     */
    private BOCTreeItem findItemByLink(String searchlink, BOCTreeItem treeitem) {

        BOCTreeItem founditem      = null;
        String      treeitem_goUrl = "";

        // Items without a link are never matched, but their children are still searched.
        if (treeitem.getGoUrlStr() != null) {
            // With m_noquerystring set, both the item's link and the search text are cut at the
            // first '#', so "page.html#top" and "page.html#intro" compare as "page.html".
            if ((m_noquerystring) && (treeitem.getGoUrlStr().indexOf("#") >= 0)) {
                // dann text bis # nehmen - Vergleichskriterium
                treeitem_goUrl = treeitem.getGoUrlStr().substring(0, treeitem.getGoUrlStr().indexOf("#"));
            } else {
                treeitem_goUrl = treeitem.getGoUrlStr();
            }

            if ((m_noquerystring) && (searchlink.indexOf("#") >= 0)) {
                // The shortened search text is passed on to the recursive calls.
                searchlink = searchlink.substring(0, searchlink.indexOf("#"));
            }
            // A match means containment, not equality: the search text "news" matches any link
            // containing it, such as "/site/news/index.html", and the first such item in preorder
            // wins.
            if (treeitem_goUrl.indexOf(searchlink) >= 0) {
                // gefunden
                return treeitem;
            }
        }

        // rekursiv durch
        for (int i = 0; i < treeitem.getChildCount(); i++) {
            founditem = findItemByLink(searchlink, (BOCTreeItem)treeitem.getChildAt(i));
            if (founditem != null) {
                // gefunden
                break;
            }
        }
        return founditem;
    }


    /**
     * Element-Id vom String parsen
     *
     * @param s String
     * @return int
     */
    private int getModelIdFromString(String s) {
        // StringTokenizer skips empty tokens, so "|110" counts as one token. "110|Home" and "110"
        // give 110, "Home" gives -1 from the failed parse, and "1|a|b" gives -1 because it has
        // three tokens.
        StringTokenizer st = new StringTokenizer(s, "|");
        try {
            if (st.countTokens() == 2) {
                // [110|name]
                return Integer.parseInt(st.nextToken());
            } else if (st.countTokens() == 1) {
                // nur [110]
                return Integer.parseInt(st.nextToken());
            } else {
                return -1;
            }
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Element-Name vom String parsen
     *
     * @param s String
     * @return String
     */
    private String getModelNameFromString(String s) {
        // "110|Home" gives "Home" and a lone number such as "110" gives an empty name. A plain
        // "Home" is returned as is, and "a|b|c" has its bars removed, giving "abc".
        StringTokenizer st = new StringTokenizer(s, "|");
        if (st.countTokens() == 2) {
            // [110|name]
            st.nextToken(); // ignorieren
            return st.nextToken();
        } else if (st.countTokens() == 1) {
            // nur [110]
            try {
                // einziges content-element: nur Zahl?
                Integer.valueOf(st.nextToken());
                return "";
            } catch (NumberFormatException ex) {
                // nur name - trennzeichen ersetzen
                return replaceAll(s, "|", "");
            }
        }
        return replaceAll(s, "|", "");
    }

    /**
     * öffnen des neuen fensters
     *
     * @param url URL
     * @param lw String
     */
    private void displayURL(URL url, String lw) {
        // A null URL, as buildUrl returns for an unusable link, is ignored.
        if (url != null) {
            //
            // js-Call?
            //
            if (url.toString().toLowerCase().indexOf("jsobject%3a") != -1) {
                String link = url.toString().substring(url.toString().
                    toLowerCase().indexOf(
                                          "jsobject%3a"));

                // funktionsname bis "%23", danach das argument
                JSObject win = JSObject.getWindow(this);
                // 11 is the length of "jsobject%3a". The function name runs up to the encoded '#'
                // ("%23") and the rest is the single argument: "jsobject%3aopenPage%23help" calls
                // openPage with "help", and without "%23" the argument is empty.
                String func = link.indexOf("%23") < 0 ? link.substring(11) : link.substring(11, link.indexOf("%23"));
                String arg1 = link.indexOf("%23") < 0 ? "" : link.substring(link.indexOf("%23") + 3);

                String[] args = {arg1};
                win.call(func, args);

            } else {
                //
                // Standard-Adresse
                //
                getAppletContext().showDocument(url, lw);
            }
        }
    }


    /**
     * modell-icons, switch-icons und default-icons laden
     *
     * @param boctreecellrenderer BOCTreeCellRenderer
     */
    private void loadIcons(BOCTreeCellRenderer boctreecellrenderer) {
        String s;
        ImageIcon ic = null;
        int i = 0;
        // Icons from iconfile0, iconfile1, ... are registered under their index, and counting
        // stops at the first missing index; if building an icon throws, a null icon is stored at
        // that index instead.
        while (getParameter("iconfile" + i) != null) {
            s = getParameter("iconfile" + i);
            if (s != null) {
                try {
                    ic = new ImageIcon(getURL(s));
                } catch (NullPointerException ex) {
                    System.out.println("error loading " + s);
                    ic = null;
                }
                boctreecellrenderer.addModelIcon(i, ic);
            }
            i++;
        }

        // switch-icons
        i = 0;
        // Same scheme for iconswitchfile0, iconswitchfile1, ..., registered as switch icons.
        while (getParameter("iconswitchfile" + i) != null) {
            s = getParameter("iconswitchfile" + i);
            if (s != null) {
                try {
                    ic = new ImageIcon(getURL(s));
                } catch (NullPointerException ex) {
                    System.out.println("error loading " + s);
                    ic = null;
                }
                boctreecellrenderer.addModelSwitchIcon(i, ic);
            }
            i++;
        }

        // default-icons für leaf und leer
        String emptyicon = "empty.gif";
        String leaficon = "webpage.gif";
        s = getParameter("defaultemptyicon");
        if (s != null) {
            emptyicon = s;
        }

        s = getParameter("defaultleaficon");
        if (s != null) {
            leaficon = s;
        }
        boctreecellrenderer.setDefaultIcons(getURL(leaficon), getURL(emptyicon));
    }


    /**
     * obere-icon-reihe: icons, urls und zielframes laden
     */
    private void loadExtraIcons() {
        int i = 0;
        // Runs once per extraiconN parameter until the first missing index. Each pass adds exactly
        // one target to extraLoadWhere, defaulting to "_blank", so that list has one entry for
        // every index.
        while (getParameter("extraicon" + i) != null) {
            String s = getParameter("extraicon" + i);
            // icon
            if (s != null) {
                URL icURL = getURL(s);
                if (icURL != null) {
                    ImageIcon ic = new ImageIcon(icURL);

                    // Icons that fail to load are left out, and a later icon pads the list with
                    // null so it still lands at its own index: if icon 0 fails and icon 1 loads,
                    // extraIcons becomes [null, icon1].
                    if (ic.getImageLoadStatus() == MediaTracker.ERRORED) {
                        System.out.println(
                                "Error in loading image \"" + ic.toString() +
                                "\"");
                    } else {
                        while (extraIcons.size() < i) {
                            extraIcons.add(null); // platz eines fehlenden icons, damit icon i zu url i passt
                        }
                        extraIcons.add(i, ic);
                    }
                }
            }

            // url
            s = getParameter("extraurl" + i);
            if (s != null) {
                // Padding keeps extraurlN at index N even when earlier extraurl parameters are
                // absent.
                while (extraUrls.size() < i) {
                    extraUrls.add(null); // platz einer fehlenden url
                }
                extraUrls.add(i, buildUrl(s));
            }
            // loadWhere
            s = getParameter("extraloadwhere" + i);
            if (s != null) {
                extraLoadWhere.add(i, s);
            } else {
                // standardmäßig neues fenster
                extraLoadWhere.add(i, "_blank");
            }

            i++;
        }
    }

    /**
     * url für jedes bilder-file
     *
     * @param filename String
     * @return URL
     */
    private URL getURL(String filename) {
        // Image names are resolved as class path resources through the class loader, not relative
        // to the page; a missing file gives null.
        return BOCTree.class.getClassLoader().getResource(filename);
    }



    /**
     * alle grund-parameter setzen - sowohl colors, fonts als auch boolean-werte
     */
    private void setBasicParameters() {
        String s;

        // grundfarbe aus parameter bgcolor (sofern vorhanden)
        s = getParameter("bgcolor");
        Color c;
        if (s != null) {
            c = getColorFromString(s);

            if (c == null) {
                c = Color.white;
            }

            tree.setBackground(c);
            treeCellRend.setBackgroundNonSelectionColor(c);
            getContentPane().setBackground(c);
            treeView.setBorder(new LineBorder(c));
        }

        // singlepathselection im tree - erwartung true|false
        s = getParameter("singlepathsel");
        if (s != null) {
            // Only the exact text "true" turns single-path selection on.
            if (s.equals("true")) {
                singlePathSelection = true;
            }
        }

        // 1-klick-zum-ausklappen
        s = getParameter("expandonclickno");
        if (s != null) {
            // Only "1" changes anything: a single click then expands or collapses a branch instead
            // of the default double click.
            if (s.equals("1")) {
                tree.setToggleClickCount(1);
            }
        }


        // font
        s = getParameter("font");
        if (s != null) {
            treeCellRend.setFont(getFontFromString(s));
        }

        // textcolor
        s = getParameter("textcolor");
        if (s != null) {
            c = getColorFromString(s);
            if (c == null) {
                c = Color.black;
            }
            treeCellRend.setTextNonSelectionColor(c);
        }

        // selectedtextcolor
        s = getParameter("selectedtextcolor");
        // The selected text color defaults to dark red (153,0,0), both when the parameter is
        // absent and when it cannot be read.
        if (s != null) {
            c = getColorFromString(s);
            if (c == null) {
                c = new Color(153, 00, 00);
            }
            treeCellRend.setTextSelectionColor(c);

            // setSelTextColor
            treeCellRend.setSelTextColor(c);
        } else {
            treeCellRend.setTextSelectionColor(new Color(153, 00, 00));
            treeCellRend.setSelTextColor(new Color(153, 00, 00));
        }

        // selectedbgcolor
        s = getParameter("selectedbgcolor");
        // Defaults are set first and replaced only by a readable color, so a bad value keeps white
        // for the selection background and light gray for its border.
        treeCellRend.setBackgroundSelectionColor(Color.white);
        if (s != null && (getColorFromString(s) != null)) {
            treeCellRend.setBackgroundSelectionColor(getColorFromString(s));
        }

        // selectedlinecolor
        s = getParameter("selectedlinecolor");
        treeCellRend.setBorderSelectionColor(Color.lightGray);
        if (s != null && (getColorFromString(s) != null)) {
            treeCellRend.setBorderSelectionColor(getColorFromString(s));
        }

        // hltextcolor
        s = getParameter("hltextcolor");
        if (s != null) {
            c = getColorFromString(s);
            // Without a readable hltextcolor the renderer keeps its own setting.
            if (c != null) {
                treeCellRend.setHlTextColor(c);
            }
        }

        // insets
        s = getParameter("insets");
        if (s != null) {
            try {
                // NumberFormatException is an IllegalArgumentException, so a non-numeric value is
                // caught and the default of 5 stays.
                insets = Integer.parseInt(s);
            } catch (IllegalArgumentException ex) {
                System.out.println("Error in parsing insets-parameter " + s);
            }
        }

        // topdesc
        s = getParameter("topdesc");
        // Without topdesc the root is the placeholder item, so it is hidden and the top-level
        // items become the first rows.
        if (s == null) {
            // root nicht sichtbar ohne eigenen top-eintrag
            tree.setRootVisible(false);
        }

        // showtooltips
        s = getParameter("showtooltips");
        if (s != null && s.equals("true")) {
            ToolTipManager.sharedInstance().registerComponent(tree);
            m_showtooltips = true;
        }

        // linien unterdrücken
        s = getParameter("suppresslines");
        if (s != null && s.equals("true")) {
            bocTreeUI.suppressLines(true);
        }


        // itemname, welches selektiert und expandiert werden soll
        s = getParameter("openname");
        if (s != null) {
            openname = s;
        }

        // plus-icon: "false" = leeres icon, sonst bilddatei; "true" = standard
        s = getParameter("iconplus");
        // Any value other than "true" replaces the collapsed icon in UIManager: "false" uses the
        // empty image, and anything else names an image file. These values are stored before init
        // refreshes the tree UI.
        if (s != null && !s.equals("true")) {
            if (s.equals("false")) {
                Object treeCollapsedIcon = new ImageIcon(getURL("empty.gif"));
                UIManager.put("Tree.collapsedIcon", treeCollapsedIcon);
            } else {
                Object treeCollapsedIcon = new ImageIcon(getURL(s));
                UIManager.put("Tree.collapsedIcon", treeCollapsedIcon);
            }
        }

        // minus-icon: "false" = leeres icon, sonst bilddatei; "true" = standard
        s = getParameter("iconminus");
        // Same rule for the expanded icon.
        if (s != null && !s.equals("true")) {
            if (s.equals("false")) {
                Object treeExpandedIcon = new ImageIcon(getURL("empty.gif"));
                UIManager.put("Tree.expandedIcon", treeExpandedIcon);
            } else {
                Object treeExpandedIcon = new ImageIcon(getURL(s));
                UIManager.put("Tree.expandedIcon", treeExpandedIcon);
            }
        }

        //
        // steuerparam, ob zum selektierten item gescrollt werden soll
        //
        s = getParameter("scrollytoview");
        if (s != null) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other value turns
            // scrolling off.
            m_scrollYtoview = Boolean.valueOf(s).booleanValue();
        }
    }

    /**
     * Farbe aus String "r,g,b" holen, null bei fehler
     *
     * @param s String
     * @return Color
     */
    private Color getColorFromString(String s) {
        String errMsg = "ColorError: Unable to build color of parameter "
                                   + s + "!" +
                                   "\n    Expected three rgb-values (" +
                                   "[0-255],[0-255],[0-255])";
        // Expects exactly three comma-separated integers without spaces, so "255,0,0" gives red. A
        // value outside 0 to 255 makes the Color constructor throw, and a non-number makes
        // parseInt throw its subclass NumberFormatException; both are caught, print the message
        // and give null. A wrong token count gives null without a message.
        StringTokenizer st = new StringTokenizer(s, ",");
        if (st.countTokens() == 3) {
            try {
                return new Color(Integer.parseInt(st.nextToken()),
                                 Integer.parseInt(st.nextToken()),
                                 Integer.parseInt(st.nextToken()));
            } catch (IllegalArgumentException ex) {
                System.out.println(errMsg);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * font aus String "name,stil,größe" holen
     *
     * @param s String
     * @return Font
     */
    private Font getFontFromString(String s) {
        // "Arial, bold, 12" gives Arial bold at size 12. Each token is trimmed, a size that does
        // not parse keeps 11, and any other token count falls back to Helvetica plain 11.
        StringTokenizer st = new StringTokenizer(s, ",");
        int fSize = 11;
        Font f;
        if (st.countTokens() == 3) {
            String fName = st.nextToken().trim();
            int fStyle = getFontStyle(st.nextToken().trim());
            try {
                fSize = Integer.parseInt(st.nextToken().trim());
            } catch (NumberFormatException ex) {
            }
            f = new Font(fName, fStyle, fSize);
        } else {
            f = new Font("Helvetica", Font.PLAIN, 11);
        }
        return f;
    }

    /**
     * Font-stil als int zurück
     *
     * @param fs String
     * @return int
     */
    private int getFontStyle(String fs) {
        // Style names are matched ignoring case, and any unknown name gives plain.
        if (fs.equalsIgnoreCase("bold")) {
            return Font.BOLD;
        } else if (fs.equalsIgnoreCase("bolditalic")) {
            return Font.BOLD | Font.ITALIC;
        } else if (fs.equalsIgnoreCase("italic")) {
            return Font.ITALIC;
        } else {
            return Font.PLAIN;
        }
    }

    /**
     * url aus string bauen
     *
     * @param strUrl String
     * @return URL
     */
    public URL buildUrl(String strUrl) {
        URL goUrl;

        String transformedUrl = null;
        // If the text holds a quoted part containing ".htm", only that part is used, so the text
        // open "docs/a.html" uses docs/a.html. With fewer than two quotes splitURL returns null;
        // the exception from calling toLowerCase on it is caught and the whole text is kept.
        String test = splitURL(strUrl);
        try {
            if (test.toLowerCase().indexOf(".htm") >= 0) {
                transformedUrl = test;
            }
        } catch (NullPointerException nullexc) {
            ;
        }
        if (transformedUrl == null) {
            transformedUrl = strUrl;
        }

        // mit URLEncoder kodieren
        transformedUrl = URLEncoder.encode(transformedUrl);
        // URLEncoder turns spaces into '+' and an original '+' into "%2B", so this step changes
        // only the spaces: "page one.html" becomes "page%20one.html".
        transformedUrl = replaceAll(transformedUrl, "+", "%20");


        // The branch is chosen from the raw text, not the encoded one; a drive path such as
        // C:\x.htm becomes a file URL built from the encoded text.
        if (strUrl.indexOf(":\\") >= 0) {
            // Windows-FILE-PROTOKOLL
            try {
                goUrl = new URL("file://" + transformedUrl);
            } catch (MalformedURLException ex) {
                goUrl = null;
            } catch (NullPointerException ex) {
                goUrl = null;
            }
        } else if (strUrl.indexOf("\\\\") >= 0) {
            // netzwerkpfad
            try {
                // Two backslashes mark a network path; the encoded backslashes ("%5C") are turned
                // back into backslashes before the file prefix is added.
                transformedUrl = replaceAll(transformedUrl, "%5C", "\\");
                goUrl = new URL("file:\\\\/" + transformedUrl);
            } catch (MalformedURLException ex) {
                goUrl = null;
            } catch (NullPointerException ex) {
                goUrl = null;
            }

        } else if (strUrl.indexOf("//") < 0 && strUrl.indexOf("www.") < 0) {
            // relative zu absoluter URL über die document base
            try {
                goUrl = new URL(getDocumentBase(), transformedUrl);
            } catch (MalformedURLException ex) {
                goUrl = null;
            }
        } else {
            try {
                if (strUrl.startsWith("www.")) {
                    // schema davor
                    strUrl = "http://" + strUrl;
                }
                goUrl = new URL(strUrl);
            } catch (MalformedURLException ex) {
                // keine gueltige URL
                goUrl = null;
            }
        }
        // Every failure ends as null, which displayURL ignores; the message shows the encoded
        // text.
        if (goUrl == null) {
            System.out.println("MalformedURLException: Couldn't create link \"" +
                               transformedUrl +
                               "\"");
        }
        return goUrl;
    }

    // text zwischen dem ersten und letzten anführungszeichen, sonst null
    private String splitURL(String urlToSplit) {
        char c;
        int cnt = 0;
        // The cut runs from the first quote to the last, so a"b"c"d gives b"c, and fewer than two
        // quotes give null.
        for (int z = 0; z <= urlToSplit.length() - 1; z++) {
            c = urlToSplit.charAt(z);
            if (c == '"') {
                cnt++;
            }
        }
        String urlString = null;
        if (cnt > 1) {
            urlString = urlToSplit.substring(urlToSplit.indexOf('"') + 1,
                                             urlToSplit.lastIndexOf('"'));
        }
        return urlString;
    }

    /**
     * ersetzt alle vorkommen von strBefore durch strAfter
     *
     * @param strToReplace String
     * @param strBefore String
     * @param strAfter String
     * @return String
     */
    private String replaceAll(String strToReplace, String strBefore,
                              String strAfter) {

        StringBuffer buffer = new StringBuffer(strToReplace);

        int lengthBefore = strBefore.length();
        int lengthAfter = strAfter.length();

        int lengthBuffer = buffer.length();

        // Text shorter than the search text is returned unchanged. The scan runs from the end
        // toward the start, so each replacement changes only text at or after the current position
        // and no length is recomputed. "a+b+c" with "+" replaced by "%20" is changed at index 3
        // and then at 1, giving "a%20b%20c".
        if (lengthBuffer >= lengthBefore)
         {
            // text muß mindestens so lang sein wie der gesuchte text
            for (int counter = lengthBuffer - lengthBefore; counter >= 0;
                 counter--) {
                if (buffer.substring(counter, counter + lengthBefore).equals(
                        strBefore)) {
                    buffer.replace(counter, counter + lengthBefore, strAfter);
                }
            }
        }
        return buffer.toString();
    }

    public void setAppletSize(int w, int h) {}

}
