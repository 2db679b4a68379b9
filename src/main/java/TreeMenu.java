/*
 * Draws an expandable tree menu inside an applet and opens the linked page or calls a JavaScript
 * function when an entry is clicked. Applet parameters describe everything. load() runs once on
 * the applet's own thread: it reads colours, fonts and icons, prerenders the connector and
 * plus/minus images, and builds one TreeItem per descN parameter, and each item then points to
 * those shared images. All painting goes to an offscreen image sized to the expanded tree, and
 * paintIt copies that image to the screen at the current scroll offsets, while setScrollBar sizes
 * the two sbvh bars to match. Mouse events, bar callbacks and the public highlight-by-link and
 * highlight-by-name methods change item states and then repaint through paintMenu, and expanding
 * or collapsing slides the rows below via animateMenu.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import netscape.javascript.JSObject;

public
class TreeMenu extends Applet implements Runnable {
    /**
     * Bit flags summed into the image IDs passed to paintLine: ABOVE, BELOW and BESIDE draw dotted
     * connectors up to, down from and right of the centre, HAS_SUBS adds the 9x9 box, and the low
     * bit picks plusImages[1] (with the vertical stroke) instead of plusImages[0]; for example 31
     * = 16+8+4+2+1 is a tee with a plus box.
     */
    public static final int ICON_EXPANDED = 1;
    public static final int ICON_BESIDE = 2;
    public static final int ICON_BELOW = 4;
    public static final int ICON_ABOVE = 8;
    public static final int ICON_HAS_SUBS = 16;
    /**
     * Length of every item's number array filled by parseItemDesc and the count of entries
     * compareNumberArrays compares; a description with more than 50 dotted numbers does not fit.
     */
    public static final int MAX_LEVELS = 50;
    private static final String loadMsg = "(c) ADONIS-TreeApplet loaded [Example 20030219-0900]";
    /**
     * True while setScrollBar has the corner filler between the two bars added to the applet.
     */
    private boolean fillon;
    public boolean topHighlighted;
    public boolean topSelected;
    /**
     * Makes run() call load() only for the first thread; a later start() after stop() goes
     * straight to the idle loop.
     */
    private boolean first_run = true;
    /**
     * Set when a topdesc parameter exists; a strip of height topdist holding that description is
     * then painted above the items.
     */
    private boolean istop;
    private boolean m_underline_expanded_items;
    private boolean m_underline_links;
    private boolean m_underline_topdesc;
    private boolean m_suppresslines;
    private boolean licenseOK;
    /**
     * Stays false until load() has finished; painting and mouse handling check it, so events
     * arriving during loading are dropped.
     */
    private boolean initOK;
    /**
     * Drawing size, taken from getSize() or from the realwidth and realheight parameters, and
     * later replaced by setAppletSize.
     */
    public int appletW;
    public int appletH;
    /**
     * Widest top-level item as measured by the last setScrollBar call.
     */
    private int maxw;
    /**
     * Height of the top description strip: itemH when istop is set, otherwise 0; every item's Y
     * position starts below it.
     */
    public int topdist;
    /**
     * Width of one tree column: the widest icon, at least 5, rounded up to an even number, so 6
     * when there are no wider icons.
     */
    int iconW;
    int itemH;
    int itemDescX;
    int itemDescY;
    /**
     * animationDelay is the sleep in milliseconds between slide frames and animationJump the
     * pixels moved per frame; animationJump must stay positive or the slide loops in animateMenu
     * never end.
     */
    private int animationDelay;
    private int animationJump;
    /**
     * Thickness of the horizontal and vertical bar currently shown, either m_bar_width or 0;
     * setScrollBar reads the previous values before it recomputes them.
     */
    private int horizontalOn;
    protected int verticalOn;
    /**
     * Offsets at which the offscreen image is drawn, zero or negative, the negation of the bar
     * values.
     */
    int scrollX;
    int scrollY;
    /**
     * Size of the offscreen content, raised by paintMenu to at least the applet size.
     */
    private int scrollW;
    private int scrollH;
    /**
     * Index into normalIcons for the top strip, or -1 for none.
     */
    private int m_topiconid;
    private int m_bar_width;
    /**
     * -1 disables each; otherwise items whose level is at most the value start expanded
     * (openlevels) or are expanded and locked open without a box (fixedlevels).
     */
    int m_openlevels;
    int m_fixedlevels;
    public int numClicks;
    String m_notice;
    private String m_onsbtext;
    private String m_offsbtext;
    /**
     * "-1" when no topdesturl parameter is given.
     */
    String m_toplink;
    private String m_loadwhere;
    /**
     * Internal name path of the item to open at start, such as "0-2-1", or "-1" for none.
     */
    private String m_open_index;
    String m_topwhere;
    private String m_topdesc;
    String lastlink;
    String m_lineoffset;
    /**
     * When true, the part after '#' is dropped from links before they are compared and opened.
     */
    boolean m_noquerystring;
    private boolean m_encode_links;
    private Thread theThread;
    private Graphics appletGraphics;
    public Graphics scrollGraphics;
    private Graphics topg;
    private Image scrollImage;
    private Image topimage;
    private Image hltopimage;
    FontMetrics descFontMetrics;
    /**
     * Parallel arrays indexed by icon id; expandedIcons[n] falls back to normalIcons[n] when no
     * iconswitchfile parameter exists for n.
     */
    Image[] normalIcons;
    Image[] expandedIcons;
    /**
     * Scratch fields written by getParameterImage while it loads each image.
     */
    Image load_image;
    URL imageURL;
    /**
     * fill covers the square where the two bars meet; sbV and sbH are the vertical and horizontal
     * bars.
     */
    private sbvhfill fill;
    private sbvh sbH;
    private sbvh sbV;
    private int m_bar_insets = 0;
    private Color m_bar_button_color = new Color(212, 208, 200);
    private Color m_bar_arrow_color = Color.black;
    private Color m_bar_hl_arrow_color = Color.yellow;
    private Color m_bar_background_color = new Color(230, 230, 230);
    private Color m_bar_slider_color = Color.lightGray;
    private Color m_bar_outline_color = Color.lightGray;
    private Color m_bgcolor = Color.white;
    private Color m_fillcolor = Color.lightGray;
    private Color m_arrowfillcolor = Color.white;
    private Color selectedBgColor = Color.lightGray;
    private Color selectedtextColor = Color.black;
    private Color highlightBgColor = Color.white;
    private Color m_selected_linecolor = Color.black;
    private Color m_textcolor = Color.black;
    private Color m_expandedtextcolor = Color.black;
    private Color m_hltextcolor = Color.black;
    private Color m_hllinecolor = Color.black;
    private Color m_linecolor = Color.black;
    private Color m_arrowlinecolor = Color.black;
    Font descFont;
    /**
     * Prerendered connector tiles, one and a half columns wide and one row high, built in
     * configureMenuApplet; the hl variants differ only in showing the arrow images instead of the
     * boxes.
     */
    Image blankLine;
    Image straightLine;
    Image cornerLine;
    Image teeLine;
    Image cornerMinusLine;
    Image cornerPlusLine;
    Image singleMinusLine;
    Image singlePlusLine;
    Image topMinusLine;
    Image topPlusLine;
    Image topLine;
    Image teeMinusLine;
    Image teePlusLine;
    Image hlblankLine;
    Image hlstraightLine;
    Image hlcornerLine;
    Image hlteeLine;
    Image hlcornerMinusLine;
    Image hlcornerPlusLine;
    Image hlsingleMinusLine;
    Image hlsinglePlusLine;
    Image hltopMinusLine;
    Image hltopPlusLine;
    Image hlteeMinusLine;
    Image hlteePlusLine;
    /**
     * Index 0 holds the minus box and index 1 the plus box; the hl array holds the arrow versions
     * shown on hover when animatearrows is on.
     */
    Image[] plusImages;
    Image[] plushlImages;
    /**
     * When false, the next highlight-by-link or highlight-by-name call does nothing; both calls
     * set it back to true at their end.
     */
    boolean hlFromOutside;
    boolean singlepathsel;
    boolean expandonicononly;
    boolean hlleafsonly;
    boolean sortsubmenues;
    boolean animatearrows;
    boolean m_scrollYtoview;
    boolean m_linebreak;
    /**
     * Top-level items in display order; sorting reorders this array in place.
     */
    TreeItem[] subMenus;
    /**
     * Items and row Y positions remembered for the selection and the two highlight slots, so
     * clearHighlight can repaint a single row without a layout pass.
     */
    TreeItem last_selected;
    /**
     * Set by closeItems to the height of the child list being closed.
     */
    int menuHeight = 0;
    TreeItem last_highlighted;
    TreeItem last_highlighted_temp;
    int last_selectedY;
    int last_highlightedY;
    int last_highlighted_tempY;
    int last_selectedx;
    int last_selectedy;
    boolean last_selectedup;
    /**
     * False while animateMenu runs and true again once the slide has finished.
     */
    boolean cur_selected;
    private String m_encoding;

    /**
     * Sets the defaults that configureMenuApplet may override; -1 for openlevels and fixedlevels
     * and "-1" for the open index mean unused.
     */
    public
    TreeMenu() {
        m_notice = "Example Corp";

        m_onsbtext = "Example Corp";
        m_offsbtext = "Example Corp";
        m_openlevels = -1;
        m_fixedlevels = -1;
        // Default of one pixel per animation frame.
        animationJump = 1;

        // scroll bar style
        m_bar_insets = 0;
        m_bar_button_color = new Color(212, 208, 200);
        m_bar_arrow_color = Color.black;
        m_bar_hl_arrow_color = Color.yellow;
        m_bar_background_color = new Color(230, 230, 230);
        m_bar_slider_color = Color.lightGray;
        m_bar_outline_color = Color.lightGray;
        // Bar thickness in pixels, also added to the 40-pixel minimum that setAppletSize accepts.
        m_bar_width = 15;

        // Target frame used for items without their own loadwhereN parameter.
        m_loadwhere = "_self";

        m_bgcolor = Color.white;
        m_fillcolor = Color.lightGray;
        m_arrowfillcolor = Color.white;
        selectedBgColor = Color.lightGray;
        selectedtextColor = Color.black;
        highlightBgColor = Color.white;
        m_selected_linecolor = Color.black;
        m_textcolor = Color.black;
        m_expandedtextcolor = Color.black;
        m_hltextcolor = Color.black;
        m_hllinecolor = Color.black;
        m_linecolor = Color.black;
        m_arrowlinecolor = Color.black;

        m_open_index = "-1";
        m_topwhere = "_self";
        lastlink = "";

        hlFromOutside = true; // activate highlighting from outside with first call of method hlTreeItem
        singlepathsel = false;
        expandonicononly = false;
        hlleafsonly = true;  // false = also submenu titles
        sortsubmenues = false;// sort submenus
        animatearrows = true;
        m_suppresslines = false;
        m_scrollYtoview = false; // scroll selected item into view
        m_linebreak = false; // multiline item descriptions
        m_lineoffset = "";
        m_encoding = "UTF-8";
        m_encode_links = true;
        m_noquerystring = false;
    }

    /**
     * Starts the worker thread that loads the menu; the null check keeps repeated start() calls
     * from creating a second worker.
     */
    public
    void start() {
        if (theThread == null) {
            theThread = new Thread(this);
            theThread.start();
        }
    }

    /**
     * Clearing theThread ends run()'s loop, which notices the change only when its current
     * ten-second sleep ends, because notifyAll does not wake Thread.sleep.
     */
    public
    void stop() {
        theThread = null;
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Left empty: all loading happens in load() on the worker thread, so init returns at once.
     */
    public
    void init() {
    }

    /**
     * Builds the whole menu once and must finish before painting or mouse handling, which initOK
     * gates. Order matters here: bgcolor is read before configureMenuApplet because the line and
     * box images are filled with m_bgcolor, and configureMenuApplet sets iconW, itemH, the fonts
     * and the line images that configureMenuItem reads for item layout before any item is created.
     */
    public
    void load() {
        System.out.println(loadMsg);

        // Starts from the component size, and realwidth or realheight override it; a non-numeric
        // value throws NumberFormatException and aborts load.
        Dimension d = this.getSize();
        this.appletW = d.width;
        this.appletH = d.height;
        String paramStr1 = this.getParameter("realwidth");
        if (paramStr1 != null) {
            this.appletW = Integer.parseInt(paramStr1);
        }
        paramStr1 = this.getParameter("realheight");
        if (paramStr1 != null) {
            this.appletH = Integer.parseInt(paramStr1);
        }

        paramStr1 = this.getParameter("bgcolor");
        if (paramStr1 != null)
            m_bgcolor = colorc.ConvertColor(paramStr1);
        setBackground(m_bgcolor);
        // This Graphics is kept and reused by paintMenu for every later screen update.
        appletGraphics = getGraphics();
        appletGraphics.setColor(m_bgcolor);
        appletGraphics.fillRect(0, 0, this.appletW, this.appletH);

        String loadMsg = "Loading Images...";
        // The default message colour copies the background, so the loading text stays invisible
        // unless loadmsgcolor is set.
        Color loadMsgColor = new Color(m_bgcolor.getRGB());
        Font loadMsgFont = new Font("Helvetica", Font.PLAIN, 12);
        FontMetrics lmf;
        paramStr1 = this.getParameter("loadmsg");
        if (paramStr1 != null) loadMsg = paramStr1;
        paramStr1 = this.getParameter("loadmsgcolor");
        if (paramStr1 != null) loadMsgColor = colorc.ConvertColor(paramStr1);
        paramStr1 = this.getParameter("loadfont");
        if (paramStr1 != null) loadMsgFont = fontc.getFontSD(paramStr1, ",");
        lmf = getFontMetrics(loadMsgFont);
        appletGraphics.setFont(loadMsgFont);
        appletGraphics.setColor(loadMsgColor);
        // Centres the message: x leaves equal margins around its width and the baseline sits one
        // ascent below a vertically centred text box; a 200x100 applet with a 60-pixel string,
        // ascent 10 and descent 3 gives x 70 and baseline 43 + 10 = 53.
        appletGraphics.drawString(loadMsg, (appletW - lmf.stringWidth(loadMsg)) / 2, (appletH - lmf.getAscent() - lmf.getDescent()) / 2 + lmf.getAscent());

        configureMenuApplet();
        // configure menu items
        int count = 0;
        while (this.getParameter("desc" + count++) != null);
        // Counts consecutive desc0, desc1 and so on; the post-increment leaves count one past the
        // first missing index, hence the decrement. With desc0 and desc1 present the loop tests 0,
        // 1 and 2, count ends at 3, and two top-level items are made.
        this.subMenus = new TreeItem[--count];
        for (int I = 0; I < this.subMenus.length; ++I) {
            // Each top-level item gets its index as internal name; only the final one is flagged
            // as last, so it draws corner rather than tee connectors.
            this.subMenus[I] = new TreeItem(this, null, Integer.toString(I), I == this.subMenus.length - 1);
        }
        // Sorting changes which item is last in each list, so parseAllItems then rebuilds every
        // item's connector images and widths.
        if (this.sortsubmenues) {
            sortAllSubMenus(this.subMenus);
            parseAllItems(this.subMenus);
        }
        // Provisional size only; paintMenu recreates the image at the full content size.
        this.scrollW = this.appletW;
        this.scrollH = this.appletH;

        scrollImage = this.createImage(this.scrollW, this.scrollH);
        scrollGraphics = scrollImage.getGraphics();
        // Prerenders two versions of the top strip, plain in topimage and highlighted in
        // hltopimage, which undohlTop and hlTop draw in.
        if (this.istop) {
            topimage = this.createImage(this.scrollW, this.topdist);
            topg = topimage.getGraphics();
            topg.setFont(descFont);
            topg.setColor(m_bgcolor);
            topg.fillRect(0, 0, this.scrollW, this.topdist);
            // The strip's icon is drawn only when its id indexes a loaded icon.
            if (m_topiconid > -1 && this.m_topiconid < this.normalIcons.length) {
                topg.drawImage(this.normalIcons[m_topiconid], 0, 0, this);
            }
            topg.setColor(this.m_textcolor);
            // The baseline itemH + itemDescY lands near the bottom of the strip because itemDescY
            // is negative, as set up in configureMenuApplet.
            topg.drawString(this.m_topdesc, this.iconW + 2, this.itemH + this.itemDescY);
            if (this.m_underline_topdesc) {
                topg.drawLine(this.iconW + 1, this.itemH + this.itemDescY + 1, this.iconW + 1 + this.descFontMetrics.stringWidth(this.m_topdesc), this.itemH + this.itemDescY + 1);
            }
            hltopimage = this.createImage(this.scrollW, this.topdist);
            topg = hltopimage.getGraphics();
            topg.setFont(descFont);
            topg.setColor(m_bgcolor);
            topg.fillRect(0, 0, this.scrollW, this.topdist);
            if (m_topiconid > -1 && this.m_topiconid < this.normalIcons.length) {
                topg.drawImage(this.normalIcons[m_topiconid], 0, 0, this);
            }
            // Walks a dotted rectangle clockwise around the description from the icon's right
            // edge: right until X passes text width + 2 + iconW, down until Y passes itemH - 1,
            // left until X drops below ofX, then up; once Y goes above ofY the frame is closed and
            // the highlighted text is drawn. dP toggles on each step, so every second pixel is
            // set.
            int ofX = this.iconW;
            int ofY = 0;
            int X = ofX;
            int Y = ofY;
            int dX = 1;
            int dY = 0;
            boolean dP = true;
            topg.setColor(this.m_textcolor);
            // An empty top description gets no frame and no text, so hltopimage then shows only
            // the icon on the background.
            if (this.m_topdesc.length() > 0) {
                while (true) {
                    topg.setColor(this.highlightBgColor);
                    topg.fillRect(ofX + 1, ofY + 1, this.descFontMetrics.stringWidth(this.m_topdesc) + 1, this.itemH - 2);
                    topg.setColor(this.m_hllinecolor);
                    if (dP) {
                        topg.drawLine(X, Y, X, Y);
                    }
                    dP = !dP;
                    X = X + dX;
                    Y = Y + dY;
                    if (X > this.descFontMetrics.stringWidth(this.m_topdesc) + 2 + this.iconW) {
                        X = X - dX;
                        dX = 0;
                        dY = 1;
                    } else if (X < ofX) {
                        X = X - dX;
                        dX = 0;
                        dY = -1;
                    }
                    if (Y <= ofY + this.itemH - 1) {
                        if (Y < ofY) {
                            topg.setColor(this.m_hltextcolor);
                            topg.drawString(this.m_topdesc, this.iconW + 2, this.itemH + this.itemDescY);
                            if (this.m_underline_topdesc) {
                                topg.drawLine(this.iconW + 1, this.itemH + this.itemDescY + 1, this.iconW + 1 + this.descFontMetrics.stringWidth(this.m_topdesc), this.itemH + this.itemDescY + 1);
                            }
                            break;
                        }
                    } else {
                        Y = Y - dY;
                        dY = 0;
                        dX = -1;
                    }
                }
            }
        }
        this.setLayout(null); // absolute layout
        // false builds the vertical bar and true the horizontal one, the same flag handleBarEvent
        // receives; both step one row per line and one applet height per page.
        sbV = new sbvh(this, false);
        sbV.setBarStyle(m_bar_insets, m_bar_button_color, m_bar_arrow_color, m_bar_hl_arrow_color, m_bar_background_color, m_bar_slider_color, m_bar_outline_color);
        sbV.setLineIncrement(this.itemH);
        sbV.setPageIncrement(this.appletH);

        sbH = new sbvh(this, true);
        sbH.setBarStyle(m_bar_insets, m_bar_button_color, m_bar_arrow_color, m_bar_hl_arrow_color, m_bar_background_color, m_bar_slider_color, m_bar_outline_color);
        sbH.setLineIncrement(this.itemH);
        sbH.setPageIncrement(this.appletH);
        this.fill = new sbvhfill(this.m_fillcolor);
        // Mouse events are enabled only now, and the handlers still check initOK because it is set
        // last.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        this.paintMenu();
        this.showStatus(this.m_notice);
        // The bars are sized after the first paint, and initOK is set only after that so the
        // handlers see a fully built menu.
        this.setScrollBar();
        this.initOK = true;
    }

    /**
     * Reads the styling parameters, loads the icons, derives row height and column width, and
     * prerenders every connector image. Colours go through colorc.ConvertColor and numbers through
     * Integer.parseInt, which throws on malformed input.
     */
    void configureMenuApplet() {
        int N;
        String str = this.getParameter("onsbtext");
        if (str != null)
            this.m_onsbtext = str;
        str = this.getParameter("offsbtext");
        if (str != null)
            this.m_offsbtext = str;
        str = this.getParameter("Notice");
        if (str != null)
            this.m_notice = str;
        str = this.getParameter("barbuttoncolor");
        if (str != null)
            this.m_bar_button_color = colorc.ConvertColor(str);
        str = this.getParameter("barbgcolor");
        if (str != null)
            this.m_bar_background_color = colorc.ConvertColor(str);
        str = this.getParameter("barslidecolor");
        if (str != null)
            this.m_bar_slider_color = colorc.ConvertColor(str);
        str = this.getParameter("barslideocolor");
        if (str != null)
            this.m_bar_outline_color = colorc.ConvertColor(str);
        str = this.getParameter("barslideinset");
        if (str != null)
            this.m_bar_insets = Integer.parseInt(str);
        str = this.getParameter("barwidth");
        if (str != null)
            this.m_bar_width = Integer.parseInt(str);
        str = this.getParameter("fillcolor");
        if (str != null)
            this.m_fillcolor = colorc.ConvertColor(str);
        str = this.getParameter("animationdelay");
        if (str != null)
            this.animationDelay = Integer.parseInt(str);
        str = this.getParameter("animationjump");
        if (str != null)
            this.animationJump = Integer.parseInt(str);

        str = this.getParameter("textcolor");
        if (str != null)
            this.m_textcolor = colorc.ConvertColor(str);
        // Expanded text defaults to the normal text colour, which is why textcolor is read first.
        str = this.getParameter("expandedtextcolor");
        if (str != null)
            m_expandedtextcolor = colorc.ConvertColor(str);
        else
            m_expandedtextcolor = m_textcolor;
        str = this.getParameter("selectedbgcolor");
        if (str != null)
            this.selectedBgColor = colorc.ConvertColor(str);
        str = this.getParameter("selectedtextcolor");
        if (str != null)
            this.selectedtextColor = colorc.ConvertColor(str);
        str = this.getParameter("hlbgcolor");
        if (str != null)
            this.highlightBgColor = colorc.ConvertColor(str);
        str = this.getParameter("hltextcolor");
        if (str != null)
            this.m_hltextcolor = colorc.ConvertColor(str);
        // Boolean.valueOf is true only for a case-insensitive "true"; any other text gives false.
        str = this.getParameter("underlineexpandeditems");
        if (str != null)
            this.m_underline_expanded_items = Boolean.valueOf(str);
        str = this.getParameter("underlinelinks");
        if (str != null)
            this.m_underline_links = Boolean.valueOf(str);
        str = this.getParameter("underlinetopdesc");
        if (str != null)
            this.m_underline_topdesc = Boolean.valueOf(str);
        str = this.getParameter("loadwhere");
        if (str != null)
            this.m_loadwhere = str;
        str = this.getParameter("openindex");
        if (str != null)
            this.m_open_index = str;
        // openname is resolved to an internal index path here and replaces openindex when a
        // description matches.
        str = this.getParameter("openname");
        if (str != null)
            getOpenIndex(str);
        str = this.getParameter("singlepathsel");
        if (str != null)
            this.singlepathsel = Boolean.valueOf(str);
        str = this.getParameter("expandonicononly");
        if (str != null)
            this.expandonicononly = Boolean.valueOf(str);
        str = this.getParameter("sortsubmenues");
        if (str != null)
            this.sortsubmenues = Boolean.valueOf(str);
        str = this.getParameter("hlleafsonly");
        if (str != null)
            this.hlleafsonly = Boolean.valueOf(str);
        str = this.getParameter("encodelinks");
        if (str != null)
            this.m_encode_links = Boolean.valueOf(str);
        str = this.getParameter("animatearrows");
        if (str != null)
            this.animatearrows = Boolean.valueOf(str);
        // topdesc uses the same "icon|text" form as item descriptions; a non-numeric icon part
        // makes parseInt throw.
        str = this.getParameter("topdesc");
        if (str != null) {
            String idAndText[] = this.getIdandText(str);
            this.m_topiconid = Integer.parseInt(idAndText[0]);
            this.m_topdesc = idAndText[1];
            this.istop = true;
        } else {
            this.m_topiconid = -1;
            this.m_topdesc = "";
        }
        str = this.getParameter("topdesturl");
        // The top link is cleaned like item links, and "-1" marks no link.
        if (str != null)
            this.m_toplink = cleanLink(str);
        else
            this.m_toplink = "-1";
        str = this.getParameter("topwhere");
        if (str != null)
            this.m_topwhere = str;
        str = this.getParameter("scrollytoview");
        if (str != null)
            this.m_scrollYtoview = Boolean.valueOf(str);
        str = this.getParameter("linebreak"); // multiline item descriptions
        if (str != null)
            this.m_linebreak = Boolean.valueOf(str);
        str = this.getParameter("lineoffset"); // indent of continuation lines
        if (str != null)
            this.m_lineoffset = str;
        str = this.getParameter("openlevels");
        if (str != null)
            this.m_openlevels = Integer.parseInt(str);
        str = this.getParameter("fixedlevels");
        if (str != null)
            this.m_fixedlevels = Integer.parseInt(str);
        str = this.getParameter("encoding");
        if (str != null)
            this.m_encoding = str;
        // The font parameter is parsed by fontc with comma-separated parts; the default is
        // 11-point plain Helvetica.
        str = this.getParameter("font");
        if (str != null)
            descFont = fontc.getFontSD(str, ",");
        else
            descFont = new Font("Helvetica", Font.PLAIN, 11);
        descFontMetrics = this.getFontMetrics(descFont);
        // The font descent also serves as horizontal padding before the text.
        this.itemDescX = descFontMetrics.getDescent();
        // itemH is still zero here on the first call, so itemDescY becomes a negative offset:
        // leading, descent and one pixel measured up from a row's bottom edge. The drawing code
        // always adds itemH back; moving this line below the icon-size code would push every
        // baseline down by one row.
        this.itemDescY = this.itemH - descFontMetrics.getLeading() - descFontMetrics.getDescent() - 1;

        // configure icons
        Image invisibleImage = this.createImage(1, 1);
        // Same counting scheme as the desc parameters, so iconfile indices must be consecutive. An
        // icon that fails to load becomes a 1x1 image, and a missing iconswitchfile reuses the
        // normal icon.
        int count = 0;
        while (this.getParameter("iconfile" + count++) != null);
        normalIcons = new Image[--count];
        expandedIcons = new Image[count];
        for (N = 0; N < count; ++N) {
            normalIcons[N] = getParameterImage("iconfile" + N, invisibleImage);
            expandedIcons[N] = getParameterImage("iconswitchfile" + N, normalIcons[N]);
        }
        // Row height becomes the tallest icon and column width the widest, with the width never
        // below 5 before rounding.
        this.iconW = 5;
        this.itemH = 0;
        for (N = 0; N < count; ++N) {
            if (normalIcons[N].getHeight(this) > this.itemH)
                this.itemH = this.normalIcons[N].getHeight(this);
            if (expandedIcons[N].getHeight(this) > this.itemH)
                this.itemH = this.expandedIcons[N].getHeight(this);
            if (normalIcons[N].getWidth(this) > this.iconW)
                this.iconW = this.normalIcons[N].getWidth(this);
            if (expandedIcons[N].getWidth(this) > this.iconW)
                this.iconW = this.expandedIcons[N].getWidth(this);
        }
        // With no icons, or only 1-pixel ones, rows fall back to 13 pixels, which the rounding
        // below turns into 14; menuheight overrides the icon-derived height.
        if (this.itemH <= 1)
            this.itemH = 13;
        str = this.getParameter("menuheight");
        if (str != null)
            this.itemH = Integer.parseInt(str);
        // Both sizes are made even so that their halves are exact: 13 becomes 14 and 16 stays 16,
        // and paintLine centres its lines at half these values.
        this.itemH += this.itemH % 2;
        this.iconW += this.iconW % 2;
        // Line tiles are one and a half columns wide, so the horizontal connector reaches halfway
        // into the next column.
        int HW2 = iconW / 2;
        // configure colors
        str = this.getParameter("linecolor");
        // Without linecolor the lines take the background colour and are invisible. The other line
        // colours chain from it: arrowlinecolor and selectedlinecolor default to linecolor, and
        // hllinecolor defaults to selectedlinecolor.
        if (str != null)
            this.m_linecolor = colorc.ConvertColor(str);
        else
            this.m_linecolor = new Color(this.m_bgcolor.getRGB());
        str = this.getParameter("arrowlinecolor");
        if (str != null)
            this.m_arrowlinecolor = colorc.ConvertColor(str);
        else
            this.m_arrowlinecolor = this.m_linecolor;
        str = this.getParameter("selectedlinecolor");
        if (str != null)
            this.m_selected_linecolor = colorc.ConvertColor(str);
        else
            this.m_selected_linecolor = this.m_linecolor;
        str = this.getParameter("hllinecolor");
        if (str != null)
            this.m_hllinecolor = colorc.ConvertColor(str);
        else
            this.m_hllinecolor = this.m_selected_linecolor;
        str = this.getParameter("arrowfillcolor");
        if (str != null)
            this.m_arrowfillcolor = colorc.ConvertColor(str);
        else
            this.m_arrowfillcolor = this.m_bgcolor;
        if (this.istop)
            this.topdist = this.itemH;
        // Index 0 is the minus box, a 9x9 square with a horizontal stroke on row 4; index 1 copies
        // it and adds the vertical stroke in column 4, making the plus box.
        plusImages = new Image[2];
        plushlImages = new Image[2];
        Image emptyImage = this.createImage(1, 1);
        plusImages[0] = this.createImage(9, 9);
        Graphics minusg = plusImages[0].getGraphics();
        minusg.setColor(this.m_bgcolor);
        minusg.fillRect(0, 0, 8, 8);
        minusg.setColor(this.m_linecolor);
        minusg.drawRect(0, 0, 8, 8);
        minusg.setColor(this.m_linecolor);
        minusg.drawLine(2, 4, 6, 4);
        plusImages[1] = this.createImage(9, 9);
        Graphics plusg = plusImages[1].getGraphics();
        plusg.drawImage(plusImages[0], 0, 0, this);
        plusg.setColor(this.m_linecolor);
        plusg.drawLine(4, 2, 4, 6);
        // The hover versions are small triangles: index 0 points up, with its base on row 6 and
        // apex at (4,2), and index 1 points down; both are filled with arrowfillcolor.
        plushlImages[0] = this.createImage(9, 9);
        Graphics minushlg = plushlImages[0].getGraphics();
        minushlg.setColor(this.m_bgcolor);
        minushlg.fillRect(0, 0, 9, 9);
        minushlg.setColor(this.m_arrowlinecolor);
        minushlg.drawLine(0, 6, 8, 6);
        minushlg.drawLine(1, 5, 4, 2);
        minushlg.drawLine(4, 2, 7, 5);
        minushlg.setColor(this.m_arrowfillcolor);
        minushlg.drawLine(2, 5, 6, 5);
        minushlg.drawLine(3, 4, 5, 4);
        minushlg.drawLine(4, 3, 4, 3);
        plushlImages[1] = this.createImage(9, 9);
        Graphics pluslg = plushlImages[1].getGraphics();
        pluslg.setColor(this.m_bgcolor);
        pluslg.fillRect(0, 0, 9, 9);
        pluslg.setColor(this.m_arrowlinecolor);
        pluslg.drawLine(0, 2, 8, 2);
        pluslg.drawLine(1, 3, 4, 6);
        pluslg.drawLine(4, 6, 7, 3);
        pluslg.setColor(this.m_arrowfillcolor);
        pluslg.drawLine(2, 3, 6, 3);
        pluslg.drawLine(3, 4, 5, 4);
        pluslg.drawLine(4, 5, 4, 5);
        str = this.getParameter("suppresslines");
        if (str != null)
            this.m_suppresslines = Boolean.valueOf(str);
        // Suppressed lines replace every connector and box with one blank 1x1 image, and
        // paintMenuItem then skips boxes and icons altogether.
        if (this.m_suppresslines) {
            plusImages[0] = emptyImage;
            plusImages[1] = emptyImage;
            plushlImages[0] = emptyImage;
            plushlImages[1] = emptyImage;
            this.blankLine = emptyImage;
            this.straightLine = emptyImage;
            this.cornerLine = emptyImage;
            this.teeLine = emptyImage;
            this.singleMinusLine = emptyImage;
            this.singlePlusLine = emptyImage;
            this.topMinusLine = emptyImage;
            this.topPlusLine = emptyImage;
            this.topLine = emptyImage;
            this.cornerMinusLine = emptyImage;
            this.cornerPlusLine = emptyImage;
            this.teeMinusLine = emptyImage;
            this.teePlusLine = emptyImage;
            this.hlblankLine = emptyImage;
            this.hlstraightLine = emptyImage;
            this.hlcornerLine = emptyImage;
            this.hlteeLine = emptyImage;
            this.hlsingleMinusLine = emptyImage;
            this.hlsinglePlusLine = emptyImage;
            this.hltopMinusLine = emptyImage;
            this.hltopPlusLine = emptyImage;
            this.hlcornerMinusLine = emptyImage;
            this.hlcornerPlusLine = emptyImage;
            this.hlteeMinusLine = emptyImage;
            this.hlteePlusLine = emptyImage;
        } else {
            // A custom box image is used only when it is exactly 9 pixels wide, the size
            // paintLine's centring assumes; any other width keeps the drawn box.
            Image mt = getParameterImage("iconplus", null);
            if (mt != null && mt.getWidth(this) == 9)
                plusImages[1] = mt;
            mt = getParameterImage("iconplushl", null);
            if (mt != null && mt.getWidth(this) == 9)
                plushlImages[1] = mt;
            mt = getParameterImage("iconminus", null);
            if (mt != null && mt.getWidth(this) == 9)
                plusImages[0] = mt;
            mt = getParameterImage("iconminushl", null);
            if (mt != null && mt.getWidth(this) == 9)
                plushlImages[0] = mt;
            // Each ID is a sum of the ICON_ flags: 12 straight (above+below), 10 corner
            // (above+beside), 14 tee (above+below+beside) and 6 top (below+beside). Adding 16
            // draws a box whose low bit chooses minus (even) or plus (odd), so 18 and 19 are the
            // boxed tiles with no vertical line at all.
            this.blankLine = this.createImage(this.iconW + HW2, this.itemH);
            this.paintLine(this.blankLine.getGraphics(), 0, this.iconW, this.itemH, false);
            this.straightLine = this.createImage(this.iconW + HW2, this.itemH);
            this.paintLine(this.straightLine.getGraphics(), 12, this.iconW, this.itemH, false);
            this.cornerLine = this.createImage(this.iconW + HW2, this.itemH);
            this.paintLine(this.cornerLine.getGraphics(), 10, this.iconW, this.itemH, false);
            this.teeLine = this.createImage(this.iconW + HW2, this.itemH);
            this.paintLine(this.teeLine.getGraphics(), 14, this.iconW, this.itemH, false);
            singleMinusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.singleMinusLine.getGraphics(), 18, this.iconW, this.itemH, false);
            singlePlusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.singlePlusLine.getGraphics(), 19, this.iconW, this.itemH, false);
            topMinusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.topMinusLine.getGraphics(), 22, this.iconW, this.itemH, false);
            topPlusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.topPlusLine.getGraphics(), 23, this.iconW, this.itemH, false);
            topLine = this.createImage(this.iconW + HW2, this.itemH);
            this.paintLine(this.topLine.getGraphics(), 6, this.iconW, this.itemH, false);
            cornerMinusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.cornerMinusLine.getGraphics(), 26, this.iconW, this.itemH, false);
            cornerPlusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.cornerPlusLine.getGraphics(), 27, this.iconW, this.itemH, false);
            teeMinusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.teeMinusLine.getGraphics(), 30, this.iconW, this.itemH, false);
            teePlusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.teePlusLine.getGraphics(), 31, this.iconW, this.itemH, false);
            // The same IDs again with hl true, which only swaps the boxes for the arrow images.
            hlblankLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hlblankLine.getGraphics(), 0, this.iconW, this.itemH, true);
            hlstraightLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hlstraightLine.getGraphics(), 12, this.iconW, this.itemH, true);
            hlcornerLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hlcornerLine.getGraphics(), 10, this.iconW, this.itemH, true);
            hlteeLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hlteeLine.getGraphics(), 14, this.iconW, this.itemH, true);
            hlsingleMinusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hlsingleMinusLine.getGraphics(), 18, this.iconW, this.itemH, true);
            hlsinglePlusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hlsinglePlusLine.getGraphics(), 19, this.iconW, this.itemH, true);
            hltopMinusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hltopMinusLine.getGraphics(), 22, this.iconW, this.itemH, true);
            hltopPlusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hltopPlusLine.getGraphics(), 23, this.iconW, this.itemH, true);
            hlcornerMinusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hlcornerMinusLine.getGraphics(), 26, this.iconW, this.itemH, true);
            hlcornerPlusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hlcornerPlusLine.getGraphics(), 27, this.iconW, this.itemH, true);
            hlteeMinusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hlteeMinusLine.getGraphics(), 30, this.iconW, this.itemH, true);
            hlteePlusLine = this.createImage(this.iconW + HW2, this.itemH);
            paintLine(this.hlteePlusLine.getGraphics(), 31, this.iconW, this.itemH, true);
        }
    }

    /**
     * Every move redraws the offscreen image from the current item states and then lets
     * respondToMouse update the hover state.
     */
    public
    void processMouseMotionEvent(MouseEvent e) {
        if (this.initOK) {
            this.paintMenu();
            this.respondToMouse(e.getY(), e.getX(), false);
        }
    }

    public
    void processMouseEvent(MouseEvent e) {
        // Recorded for every mouse event, even while loading is still running.
        this.numClicks = e.getClickCount();
        if (this.initOK) {
            // A click acts on the item under the pointer, entering only highlights, and leaving
            // clears all hover state, restores the notice in the status bar and repaints.
            if (e.getID() == MouseEvent.MOUSE_CLICKED) {
                this.respondToMouse(e.getY(), e.getX(), true);
            }
            if (e.getID() == MouseEvent.MOUSE_ENTERED) {
                this.respondToMouse(e.getY(), e.getX(), false);
            }
            if (e.getID() == MouseEvent.MOUSE_EXITED) {
                this.undohlTop(this.scrollGraphics);
                this.topHighlighted = false;
                this.clearHighlight();
                this.showStatus(this.m_notice);
                this.paintMenu();
            }
        }
    }

    /**
     * Loads the image named by parameter s from the class path and waits for it with a
     * MediaTracker; a missing parameter, a load error or any exception returns defImage, which may
     * be null. Because of the wait, callers can read the width and height as soon as it returns.
     */
    public
    Image getParameterImage(String s, Image defImage) {
        String param = this.getParameter(s);
        if (param == null) {
            return defImage;
        }
        param = param.trim();
        try {
            // Two specific java.vendor values load through a resource URL, and any other vendor
            // reads the bytes of "/" + param from the class path. A missing resource gives a null
            // stream, and the exception that follows is caught below.
            String vendor = System.getProperty("java.vendor");
            if (vendor == "Microsoft Corp.") {
                imageURL = TreeMenu.class.getResource(param);
                load_image = Toolkit.getDefaultToolkit().getImage(imageURL);
            } else if (vendor == "Sun Microsystems Inc.") {
                imageURL = TreeMenu.class.getResource(param);
                load_image = Toolkit.getDefaultToolkit().getImage(imageURL);
            } else {
                try (InputStream istream = this.getClass().getResourceAsStream("/" + param)) {
                    load_image = Toolkit.getDefaultToolkit().createImage(istream.readAllBytes());
                }
            }
            MediaTracker media = new MediaTracker(this);
            media.addImage(load_image, 0);
            media.waitForID(0);
            if (media.isErrorID(0)) {
                throw new Exception();
            }
            // GIF names, with the suffix checked case-insensitively, are rebuilt one row taller:
            // the grab starts one row above the image so the result is w by h+1, and pixel 0 is
            // then set to 0, fully transparent in the default RGB model. A 16x16 GIF comes back
            // 16x17, which also raises itemH.
            int index = param.toLowerCase().indexOf(".gif");
            if (index != -1 && index == param.length() - 4) {
                int w = load_image.getWidth(this);
                int h = load_image.getHeight(this);
                int[] pixels = new int[w * (h + 1)];
                PixelGrabber grab = new PixelGrabber(load_image, 0, -1, w, h + 1, pixels, 0, w);
                grab.grabPixels();
                if ((grab.status() & ABORT) != 0) {
                    throw new Exception();
                }
                pixels[0] = 0;
                return createImage(new MemoryImageSource(w, h + 1, pixels, 0, w));
            }
            return load_image;
        } catch (Exception exception) {
            System.out.println("Error Loading Image: \"" + param + "\"");
        }
        return defImage;
    }

    /**
     * Splits "icon|text" at the first bar into {icon, text}: "3|Home" gives {"3","Home"} and
     * "3|a|b" gives {"3","a|b"}, while "Home" and "|Home" (bar at index 0) give {"-1", whole
     * string}. Callers parse element 0 with Integer.parseInt, so the part before the bar must be
     * numeric.
     */
    public
    String[] getIdandText(String str) {

        String tmp_nstr = null;
        String tmp_istr = null;
        int pos = str.indexOf("|");
        if (pos > 0) {
            if (pos < str.length()) {
                tmp_nstr = str.substring(0, pos);
                tmp_istr = str.substring(pos + 1);
            } else {
                tmp_istr = str;
                tmp_nstr = "-1";
            }
        } else {
            tmp_istr = str;
            tmp_nstr = "-1";
        }
        String[] idAndText = new String[2];
        idAndText[0] = tmp_nstr;
        idAndText[1] = tmp_istr;
        return idAndText;
    }

    /**
     * Returns curY advanced past every top-level item before item plus item's own row, which is
     * the Y just under that row where its children begin. Each getHeight call takes the running
     * total and returns it moved past that item and its open children. With linebreak on, a
     * three-line item counts as 3 x itemH; if item is not a top-level item the loop runs to the
     * end and returns the total height.
     */
    int getMenuY(TreeItem item, int curY) {
        for (int j = 0; j < this.subMenus.length; ++j) {
            if (this.subMenus[j] == item) {
                if (m_linebreak)
                    curY += itemH * item.getMultiLineCount();
                else
                    curY += this.itemH;
                break;
            }
            curY = this.subMenus[j].getHeight(curY);
        }
        return curY;
    }

    /**
     * Both methods ignore g and draw onto scrollGraphics, the current offscreen image, and do
     * nothing when there is no top strip.
     */
    void hlTop(Graphics g) {
        if (this.istop) {
            scrollGraphics.drawImage(this.hltopimage, 0, 0, this);
        }
    }

    void undohlTop(Graphics g) {
        if (this.istop) {
            scrollGraphics.drawImage(this.topimage, 0, 0, this);
        }
    }

    /**
     * Passes the pointer to each top-level item in turn. Each returns the Y under its last visible
     * row, starting from scrollY + topdist so that screen coordinates line up with the scrolled
     * image, and the first item whose bottom lies below the pointer is the one that handled it.
     * When the pointer is below all items, hover highlight is cleared and the screen refreshed.
     */
    private
    void respondToMouse(int curY, int curX, boolean clickMode) {
        boolean mouseInMenu = false;
        int drawingY = this.scrollY + this.topdist;
        int I = 0;
        while (I < this.subMenus.length) {
            drawingY = this.subMenus[I].respondToMouse(curY, curX, clickMode, drawingY);
            if (curY < drawingY) {
                mouseInMenu = true;
                break;
            }
            ++I;
        }
        if (!mouseInMenu) {
            this.clearHighlight();
            this.paintIt();
        }
    }

    /**
     * Each of the two highlight slots is unflagged, its row repainted in place at the remembered Y
     * and then emptied, so no full repaint is needed.
     */
    private
    void clearHighlight() {
        if (this.last_highlighted != null) {
            this.last_highlighted.itemStates[TreeItem.LINKHIGHLIGHTED] = false;
            this.paintMenuItem(this.last_highlighted, this.scrollGraphics, this.last_highlightedY);
            this.last_highlighted = null;
        }
        if (this.last_highlighted_temp != null) {
            this.last_highlighted_temp.itemStates[TreeItem.LINKHIGHLIGHTED] = false;
            this.paintMenuItem(this.last_highlighted_temp, this.scrollGraphics, this.last_highlighted_tempY);
            this.last_highlighted_temp = null;
        }
    }

    /**
     * Copies the offscreen image to the screen at the scroll offsets. It is synchronized with
     * animateMenu and setAppletSize, so a copy cannot run in the middle of a slide; paint() calls
     * it too.
     */
    public synchronized
    void paintIt() {
        if (this.scrollImage != null && this.initOK) {
            Graphics g = this.getGraphics();
            g.drawImage(this.scrollImage, this.scrollX, this.scrollY, this);
            g.dispose();
        }
    }

    /**
     * Public resize hook; a size below 40 plus the bar width in either direction is ignored, so
     * 55x55 is the smallest accepted with 15-pixel bars.
     */
    public synchronized
    void setAppletSize(int w, int h) {
        if (w >= 40 + m_bar_width && h >= 40 + m_bar_width) {
            this.appletW = w;
            this.appletH = h;
            this.paintMenu();
            this.setScrollBar();
        }
    }

    /**
     * Walks the tree depth-first and redoes connectors and widths after sorting has changed which
     * items are last.
     */
    void parseAllItems(TreeItem[] items) {
        for (int i = 0; i < items.length; ++i) {
            configureMenuItemAgain(items[i]);
            parseAllItems(items[i].subMenus);
        }
    }

    /**
     * Sorts each list and resets its last-item flags before descending into each child. The sort
     * and marking repeat once per element, but after the first pass the list is already ordered,
     * so later passes swap nothing.
     */
    void sortAllSubMenus(TreeItem[] items) {
        for (int i = 0; i < items.length; ++i) {
            sortSubMenu(items);
            markLastItem(items);
            sortAllSubMenus(items[i].subMenus);
        }
    }

    /**
     * Flags only the final item of the list as last; an empty list is left untouched.
     */
    void markLastItem(TreeItem[] items) {
        for (int I = 0; I < items.length; ++I)
            if (I == items.length - 1)
                items[I].setLastMenuItem(true);
            else
                items[I].setLastMenuItem(false);
    }

    /**
     * Exchange sort in place: text prefixes compare alphabetically and equal prefixes fall back to
     * the dotted numbers, so "Part 2" sorts before "Part 10" although plain string order would put
     * it after.
     */
    void sortSubMenu(TreeItem[] items) {
        for (int I = 0; I < items.length - 1; ++I) {
            for (int J = I + 1; J < items.length; ++J) {
                TreeItem tmp;
                if (items[I].itemPrefixString.compareTo(items[J].itemPrefixString) > 0) {
                    tmp = items[J];
                    items[J] = items[I];
                    items[I] = tmp;
                } else if (items[I].itemPrefixString.compareTo(items[J].itemPrefixString) == 0)
                    if (compareNumberArrays(items[I], items[J]) > 0) {
                        tmp = items[J];
                        items[J] = items[I];
                        items[I] = tmp;
                    }
            }
        }
    }

    /**
     * Compares the number arrays entry by entry, and missing levels are 0, so "1" ([1,0,...])
     * sorts before "1.2" ([1,2,...]). Returns the first non-zero difference, or 0 after MAX_LEVELS
     * equal entries.
     */
    int compareNumberArrays(TreeItem item1, TreeItem item2) {
        int r = 0;
        int I = 0;
        while (I < MAX_LEVELS && r == 0) {
            r = item1.itemNumbersArray[I] - item2.itemNumbersArray[I];
            ++I;
        }
        return r;
    }

    /**
     * Collapses the siblings of the entry called name: with item null it walks the top-level
     * items, otherwise item's children, and any item whose description equals name is left as it
     * is.
     */
    void closeItems(TreeItem item, String name) {
        if (item == null) {

            for (int j = 0; j < subMenus.length; ++j) {
                if (!this.subMenus[j].getItemDesc().equals(name)) {
                    this.subMenus[j].setItemStates(false);
                    this.animateMenu(this.subMenus[j], false);
                    this.last_selectedup = false;
                }
            }
        } else {
            TreeItem[] items = item.subMenus;
            for (int i = 0; i < items.length; ++i) {
                if (!items[i].getItemDesc().equals(name))
                    if (items[i].getItemStates()) {
                        // menuHeight records the total height of the child list being closed, with
                        // each child measured on its own from 0.
                        int height = 0;
                        for (int j = 0; j < items[i].subMenus.length; ++j)
                            height += items[i].subMenus[j].getHeight(0);
                        menuHeight = height;
                        items[i].setItemStates(false);
                        this.animateMenu(items[i], false);
                        this.last_selectedup = false;
                        this.paintMenu();
                        this.paintIt();

                    }
            }
        }
    }

    /**
     * A bar value v becomes offset -v, so moving the bar right shifts the image left.
     */
    public
    void scrollH() {
        scrollX = -this.sbH.getValue();
        paintIt();
    }

    /**
     * Callback from sbvh: false means the vertical bar moved, true the horizontal one.
     */
    public
    void handleBarEvent(boolean t) {
        if (!t) {
            this.scrollV();
        } else {
            this.scrollH();
        }
    }

    public
    void scrollV() {
        scrollY = -this.sbV.getValue();
        paintIt();
    }

    /**
     * Loads the menu on this thread the first time, then only idles in ten-second sleeps until
     * stop() clears theThread.
     */
    public
    void run() {
        if (this.first_run) {
            if (!this.initOK) this.load();
            this.first_run = false;
        }
        while (theThread == Thread.currentThread()) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException m) {
            }
        }
    }

    /**
     * Re-renders the whole menu into a fresh offscreen image and shows it. Height and width are
     * accumulated through getHeight and getWidth and then raised to at least the applet size, so
     * the background always fills the view; the image is topdist taller than the item area, and
     * the top strip is drawn over its first rows.
     */
    void paintMenu() {
        scrollH = 0;
        for (int i = 0; i < this.subMenus.length; ++i) {
            scrollH = this.subMenus[i].getHeight(scrollH);
        }
        scrollH = Math.max(this.appletH, this.scrollH);
        scrollW = 0;
        for (int i = 0; i < this.subMenus.length; ++i) {
            this.scrollW = this.subMenus[i].getWidth(scrollW);
        }
        scrollW = Math.max(this.appletW, this.scrollW);
        scrollImage = this.createImage(this.scrollW, this.scrollH + topdist);
        scrollGraphics = scrollImage.getGraphics();
        this.scrollGraphics.setColor(this.m_bgcolor);
        this.scrollGraphics.fillRect(0, 0, this.scrollW, this.scrollH);
        // Items paint from below the top strip, and each returns the Y where the next one starts.
        int curY = this.topdist;
        for (int i = 0; i < this.subMenus.length; ++i) {
            curY = this.subMenus[i].paintMenu(this.scrollGraphics, curY);
        }
        if (istop) {
            this.scrollGraphics.drawImage(this.topimage, 0, 0, this);
        }

        // Draws through the Graphics obtained in load().
        this.appletGraphics.drawImage(this.scrollImage, scrollX, this.scrollY, this);
    }

    /**
     * Slides the rows below item down (open) or up (close), then records the new state and lays
     * out again. The menu is rendered into a temporary image, and g2 is clipped to the screen area
     * below item's row, from subMenusY + topdist + scrollY to the bottom, so only that region
     * moves.
     */
    public synchronized
    void animateMenu(TreeItem item, boolean open) {
        this.cur_selected = false;
        int subMenusY;
        // subMenusY is the Y just below item's row, obtained from getMenuY of the applet or of the
        // parent item.
        if (item.parentMenuItem == null) {
            subMenusY = item.parentApplet.getMenuY(item, 0);
        } else {
            subMenusY = item.parentMenuItem.getMenuY(item, 0);
        }
        int subMenusHeight = item.getMenuY(this.subMenus[this.subMenus.length - 1], 0) - subMenusY;
        // The image is as wide as the view plus any horizontal scroll and tall enough for the view
        // plus the sliding part.
        Image img = this.createImage(this.appletW + Math.abs(this.scrollX), this.appletH + subMenusHeight + subMenusY);
        Graphics g = img.getGraphics();
        g.setColor(this.m_bgcolor);
        g.fillRect(0, 0, this.appletW, this.appletH + subMenusHeight);
        int curY = 0;
        for (int i = 0; i < this.subMenus.length; ++i) {
            curY = this.subMenus[i].paintMenu(g, curY);
        }
        Graphics g2 = this.getGraphics();
        g2.clipRect(0, subMenusY + this.topdist + this.scrollY, this.appletW, this.appletH - (subMenusY + this.topdist + this.scrollY));
        subMenusHeight -= this.topdist;
        if (open) {
            // Opening moves the image from subMenusHeight above its resting place down to topdist
            // + scrollY in animationJump steps: height 60, jump 20, scrollY 0 and topdist 0 draw
            // at -60, -40, -20 and 0. Each frame sleeps animationDelay ms on the calling thread.
            for (int i = -subMenusHeight + this.scrollY; i <= this.topdist + this.scrollY; i += this.animationJump) {
                g2.drawImage(img, this.scrollX, i, this);
                try {
                    Thread.sleep(animationDelay);
                } catch (InterruptedException e) {
                }
            }
        } else {
            for (int i = this.topdist + this.scrollY; i >= -subMenusHeight + this.scrollY; i -= this.animationJump) {
                g2.drawImage(img, this.scrollX, i, this);
                try {
                    Thread.sleep(animationDelay);
                } catch (InterruptedException e) {
                }
            }
        }
        // The expanded flag changes only after the slide; then the real layout is redrawn and the
        // bars resized.
        item.itemStates[TreeItem.EXPANDED] = open;
        this.paintMenu();
        this.setScrollBar();
        this.cur_selected = true;
    }

    /**
     * Fills in an item from its descN, desturlN and loadwhereN parameters, where N is its internal
     * name, sets its starting expanded, selected and fixed state and picks its connector images.
     * It reads numSubs, level, subMenus, parentMenuItem and isLastMenuItem, so those must already
     * be set.
     */
    void configureMenuItem(TreeItem item) {
        String str = this.getParameter("desc" + item.internalName);
        if (str != null) {
            String idAndText[] = this.getIdandText(str);
            item.iconID = Integer.parseInt(idAndText[0]);
            item.itemDesc = idAndText[1];
        } else {
            item.iconID = -1;
            item.itemDesc = "";
        }
        str = this.getParameter("desturl" + item.internalName);
        if (str != null) {
            // A link written as an HTML anchor has its first and last nine characters removed;
            // JSObject: links keep their text.
            if (str.indexOf("<A HREF=") != -1 && str.indexOf("JSObject:") != 0) {
                item.itemLink = str.substring(9, str.length() - 9);
            } else {
                item.itemLink = str;
            }
            item.itemLink = cleanLink(item.itemLink);
        } else {
            // "-1" marks an item without a link.
            item.itemLink = "-1";
        }
        str = this.getParameter("loadwhere" + item.internalName);
        if (str != null) {
            item.itemWhere = str;
        } else {
            item.itemWhere = this.m_loadwhere;
        }
        // openindex is a path of internal names such as "0-2-1": each item with children whose
        // name is a prefix of it is expanded, a leaf on the path is selected, and a submenu at the
        // very end is selected only when hlleafsonly is false.
        if (!this.m_open_index.equals("-1") && this.m_open_index.startsWith(item.internalName)) {
            if (item.numSubs > 0) {
                item.itemStates[TreeItem.EXPANDED] = true;
                if (item.internalName.equals(this.m_open_index)) {
                    if (!this.hlleafsonly) {
                        item.itemStates[TreeItem.SELECTED] = true;
                    }
                }
            } else {
                item.itemStates[TreeItem.SELECTED] = true;
            }
        }
        // Both settings expand items up to a level; fixed items also lose their plus/minus box
        // further down.
        if (this.m_openlevels >= 0 && item.level <= this.m_openlevels && item.numSubs > 0) {
            item.itemStates[TreeItem.EXPANDED] = true;
        }
        if (this.m_fixedlevels >= 0 && item.level <= this.m_fixedlevels && item.numSubs > 0) {
            item.itemStates[TreeItem.EXPANDED] = true;
            item.fixed = true;
        }
        // An icon id past the last loaded icon is treated as no icon.
        if (item.iconID > this.normalIcons.length - 1) {
            item.iconID = -1;
        }
        // Connector columns are inherited: the child copies its parent's columns and adds one,
        // blank when the parent is last in its list and straight otherwise, so an item two levels
        // below non-last ancestors gets two straight columns. The hl array receives the same plain
        // tiles.
        if (item.parentMenuItem == null) {
            item.lineImages = new Image[0];
            item.linehlImages = new Image[0];
        } else {
            item.lineImages = new Image[item.parentMenuItem.lineImages.length + 1];
            item.linehlImages = new Image[item.parentMenuItem.lineImages.length + 1];
            System.arraycopy(item.parentMenuItem.lineImages, 0, item.lineImages, 0, item.parentMenuItem.lineImages.length);
            System.arraycopy(item.parentMenuItem.linehlImages, 0, item.linehlImages, 0, item.parentMenuItem.linehlImages.length);
            if (item.lineImages.length > 0) {
                item.lineImages[item.lineImages.length - 1] = item.parentMenuItem.isLastMenuItem ? this.blankLine : this.straightLine;
            }
            if (item.linehlImages.length > 0)
                item.linehlImages[item.linehlImages.length - 1] = item.parentMenuItem.isLastMenuItem ? this.blankLine : this.straightLine;
        }
        // The first top-level item without a top strip has nothing above it, so it uses the top
        // tiles (below and beside only), or the single tiles when it is also the only item;
        // without children it gets a blank tile.
        if (item.parentMenuItem == null && !this.istop && item.internalName.equals("0")) {
            if (item.subMenus.length == 0) {
                item.plusImage = item.minusImage = this.blankLine;
                item.plushlImage = item.minushlImage = this.blankLine;
            } else if (item.fixed) {
                Image b = item.isLastMenuItem ? this.blankLine : this.topLine;
                item.minushlImage = b;
                item.plushlImage = b;
                item.minusImage = b;
                item.plusImage = b;
            } else {
                item.plusImage = item.isLastMenuItem ? this.singlePlusLine : this.topPlusLine;
                item.minusImage = item.isLastMenuItem ? this.singleMinusLine : this.topMinusLine;
                item.plushlImage = item.isLastMenuItem ? this.hlsinglePlusLine : this.hltopPlusLine;
                item.minushlImage = item.isLastMenuItem ? this.hlsingleMinusLine : this.hltopMinusLine;
            }
        } else if (item.subMenus.length == 0) {
            item.plusImage = item.minusImage = item.isLastMenuItem ? this.cornerLine : this.teeLine;
            item.plushlImage = item.minushlImage = item.isLastMenuItem ? this.hlcornerLine : this.hlteeLine;
        } else if (item.fixed) {
            item.plusImage = item.minusImage = item.isLastMenuItem ? this.cornerLine : this.teeLine;
            item.plushlImage = item.minushlImage = item.isLastMenuItem ? this.hlcornerLine : this.hlteeLine;
        } else {
            item.plusImage = item.isLastMenuItem ? this.cornerPlusLine : this.teePlusLine;
            item.minusImage = item.isLastMenuItem ? this.cornerMinusLine : this.teeMinusLine;
            item.plushlImage = item.isLastMenuItem ? this.hlcornerPlusLine : this.hlteePlusLine;
            item.minushlImage = item.isLastMenuItem ? this.hlcornerMinusLine : this.hlteeMinusLine;
        }

        // Row width is the connector columns plus the box and icon columns, padding on both sides
        // and the text: with iconW 16, one column, itemDescX 3 and text 50 wide, 16 x 3 + 6 + 50 =
        // 104.
        item.itemW = this.iconW * (item.lineImages.length + 2) + this.itemDescX * 2 + this.descFontMetrics.stringWidth(item.itemDesc);
        // With suppressed lines the text offset depends on the first icon's width and the item
        // level, so at least one iconfile is needed in that mode.
        item.leftOffset = this.m_suppresslines ?
                                  (this.normalIcons[0].getWidth(this) + 1) * (item.getLevel() - 2) + this.itemDescX :
                                  this.iconW * (item.lineImages.length + 2) + this.itemDescX;
        // Sets the sort prefix and the number array from the description.
        this.parseItemDesc(item.itemDesc, item);
    }

    /**
     * Redoes the layout-dependent part of configureMenuItem after sorting, without rereading
     * parameters or touching states, prefix or numbers.
     */
    void configureMenuItemAgain(TreeItem item) {
        if (item.parentMenuItem == null) {
            item.lineImages = new Image[0];
            item.linehlImages = new Image[0];
        } else {
            item.lineImages = new Image[item.parentMenuItem.lineImages.length + 1];
            item.linehlImages = new Image[item.parentMenuItem.lineImages.length + 1];
            System.arraycopy(item.parentMenuItem.lineImages, 0, item.lineImages, 0, item.parentMenuItem.lineImages.length);
            System.arraycopy(item.parentMenuItem.linehlImages, 0, item.linehlImages, 0, item.parentMenuItem.linehlImages.length);
            if (item.lineImages.length > 0) {
                item.lineImages[item.lineImages.length - 1] = item.parentMenuItem.isLastMenuItem ? this.blankLine : this.straightLine;
            }
            if (item.linehlImages.length > 0)
                item.linehlImages[item.linehlImages.length - 1] = item.parentMenuItem.isLastMenuItem ? this.blankLine : this.straightLine;
        }
        if (item.parentMenuItem == null && !this.istop && item.internalName.equals("0")) {
            if (item.subMenus.length == 0) {
                item.plusImage = item.minusImage = this.blankLine;
                item.plushlImage = item.minushlImage = this.blankLine;
            } else if (item.fixed) {
                Image b = item.isLastMenuItem ? this.blankLine : this.topLine;
                item.minushlImage = b;
                item.plushlImage = b;
                item.minusImage = b;
                item.plusImage = b;
            } else {
                item.plusImage = item.isLastMenuItem ? this.singlePlusLine : this.topPlusLine;
                item.minusImage = item.isLastMenuItem ? this.singleMinusLine : this.topMinusLine;
                item.plushlImage = item.isLastMenuItem ? this.hlsinglePlusLine : this.hltopPlusLine;
                item.minushlImage = item.isLastMenuItem ? this.hlsingleMinusLine : this.hltopMinusLine;
            }
        } else if (item.subMenus.length == 0) {
            item.plusImage = item.minusImage = item.isLastMenuItem ? this.cornerLine : this.teeLine;
            item.plushlImage = item.minushlImage = item.isLastMenuItem ? this.hlcornerLine : this.hlteeLine;
        } else if (item.fixed) {
            item.plusImage = item.minusImage = item.isLastMenuItem ? this.cornerLine : this.teeLine;
            item.plushlImage = item.minushlImage = item.isLastMenuItem ? this.hlcornerLine : this.hlteeLine;
        } else {
            item.plusImage = item.isLastMenuItem ? this.cornerPlusLine : this.teePlusLine;
            item.minusImage = item.isLastMenuItem ? this.cornerMinusLine : this.teeMinusLine;
            item.plushlImage = item.isLastMenuItem ? this.hlcornerPlusLine : this.hlteePlusLine;
            item.minushlImage = item.isLastMenuItem ? this.hlcornerMinusLine : this.hlteeMinusLine;
        }
        item.itemW = this.iconW * (item.lineImages.length + 2) + this.itemDescX * 2 + this.descFontMetrics.stringWidth(item.itemDesc);
        item.leftOffset = this.m_suppresslines ?
                                  (this.normalIcons[0].getWidth(this) + 1) * (item.getLevel() - 2) + this.itemDescX :
                                  this.iconW * (item.lineImages.length + 2) + this.itemDescX;
    }

    /**
     * Shows, hides and sizes the two bars from the full content size, then clamps the scroll
     * offsets so no empty space appears below or right of the content. The vertical test uses the
     * horizontalOn left by the previous call, and the horizontal test uses the verticalOn just
     * set, because each bar takes room from the other. With linebreak on, the horizontal bar never
     * shows, because text wraps to the view width.
     */
    public
    void setScrollBar() {
        int i = 0;
        int maxh = 0;
        this.maxw = 0;
        for (i = 0; i < this.subMenus.length; ++i) {
            maxh += this.subMenus[i].getHeight(0);
            int w = this.subMenus[i].getWidth(0);
            if (w > this.maxw) {
                this.maxw = w;
            }
        }
        // A vertical bar is needed when the items plus the top strip are taller than the height
        // left above a horizontal bar.
        if (maxh + this.topdist > this.appletH - this.horizontalOn) {
            this.verticalOn = this.m_bar_width;
            if (this.horizontalOn > 0) {
                this.sbH.setBounds(0, this.appletH - this.m_bar_width, this.appletW - this.verticalOn, this.m_bar_width);
                this.fill.setBounds(this.appletW - this.m_bar_width, this.appletH - this.m_bar_width, this.m_bar_width, this.m_bar_width);
                this.add(this.fill);
                this.fillon = true;
                this.sbH.paintNewBar();
            }
            int vp = 0;
            // vp adds the horizontal bar's thickness to the vertical range so the last row can
            // scroll clear of it.
            if (this.maxw > this.appletW - this.verticalOn && !this.m_linebreak) {
                vp = this.m_bar_width;
                this.sbV.setBounds(this.appletW - this.m_bar_width, 0, this.m_bar_width, this.appletH - this.m_bar_width);
                this.fill.setBounds(this.appletW - this.m_bar_width, this.appletH - this.m_bar_width, this.m_bar_width, this.m_bar_width);
                this.add(this.fill);
                this.fillon = true;
            } else {
                this.sbV.setBounds(this.appletW - this.m_bar_width, 0, this.m_bar_width, this.appletH - this.horizontalOn);
            }
            this.add(this.sbV);
            if (this.maxw > this.appletW - this.verticalOn && !this.m_linebreak) {
                vp = this.m_bar_width;
            }
            // Keeps the current position when it is still in range; otherwise the bar is placed at
            // maxh + topdist - appletH.
            if (Math.abs(this.scrollY) <= maxh + this.topdist - this.appletH + this.horizontalOn) {
                this.sbV.setValues(Math.abs(this.scrollY), this.appletH, 0, maxh + this.topdist + vp);
            } else {
                this.sbV.setValues(maxh + this.topdist - this.appletH, this.appletH, 0, maxh + this.topdist);
            }
            this.sbV.paintNewBar();
            // With maxh 300, topdist 0, vp 0 and appletH 200, the deepest allowed offset is -100,
            // so a scrollY of -150 left from a taller menu is pulled back to -100.
            if (Math.abs(this.scrollY) > maxh + this.topdist + vp - this.appletH) {
                this.scrollY = -(maxh + this.topdist + vp - this.appletH);
            }
        } else {
            // Everything fits vertically, so the bar and the corner filler are removed and the
            // view returns to the top.
            this.remove(this.fill);
            this.fillon = false;
            this.remove(this.sbV);
            this.verticalOn = 0;
            this.scrollY = 0;
            if (this.horizontalOn > 0) {
                this.sbH.setBounds(0, this.appletH - this.m_bar_width, this.appletW - this.verticalOn, this.m_bar_width);
                this.sbH.paintNewBar();
            }
        }
        // Same logic for the horizontal bar, measured against the widest item.
        if (this.maxw > this.appletW - this.verticalOn && !this.m_linebreak) {
            this.horizontalOn = this.m_bar_width;
            if (this.verticalOn > 0) {
                this.sbV.setBounds(this.appletW - this.m_bar_width, 0, this.m_bar_width, this.appletH - this.verticalOn);
                this.fill.setBounds(this.appletW - this.m_bar_width, this.appletH - this.m_bar_width, this.m_bar_width, this.m_bar_width);
                this.add(this.fill);
                this.fillon = true;
                this.sbV.paintNewBar();
            }
            this.sbH.setBounds(0, this.appletH - this.m_bar_width, this.appletW - this.verticalOn, this.m_bar_width);
            this.add(this.sbH);
            if (Math.abs(this.scrollX) <= this.maxw - this.appletW + this.verticalOn) {
                this.sbH.setValues(Math.abs(this.scrollX), this.appletW, 0, this.maxw + this.verticalOn);
            } else {
                this.sbH.setValues(this.maxw - this.appletW, this.appletW, 0, this.maxw + this.verticalOn);
            }
            this.sbH.paintNewBar();
            if (Math.abs(this.scrollX) > this.maxw + this.verticalOn - this.appletW) {
                this.scrollX = -(this.maxw + this.verticalOn - this.appletW);
            }
        } else {
            this.remove(this.fill);
            this.fillon = false;
            this.remove(this.sbH);
            this.horizontalOn = 0;
            this.scrollX = 0;
            if (this.verticalOn > 0) {
                this.sbV.setBounds(this.appletW - this.m_bar_width, 0, this.m_bar_width, this.appletH - this.horizontalOn);
                this.sbV.paintNewBar();
            }
        }
    }

    /**
     * Draws one connector tile, aw x 1.5 wide and ah high, as dotted segments on every second
     * pixel: up to the junction for ICON_ABOVE, right to the tile edge for ICON_BESIDE, down from
     * the junction for ICON_BELOW, and a centred box for ICON_HAS_SUBS.
     */
    void paintLine(Graphics g, int imageID, int aw, int ah, boolean hl) {
        int halfH = ah / 2;
        int halfW = aw / 2;
        int X = halfW;
        int Y = 0;
        g.setColor(this.m_bgcolor);
        g.fillRect(0, 0, aw + halfW, ah);
        g.setColor(this.m_linecolor);
        Y = 1;
        // With aw 16 and ah 16 (halfW 8, halfH 8) the upper segment sets rows 1, 3, 5 and 7 and
        // leaves Y at 9, so the junction and box centre sit on row 9; without it Y becomes halfH,
        // row 8.
        if ((imageID & ICON_ABOVE) > 0) {
            while (Y < halfH) {
                g.drawLine(X, Y, X, Y);
                Y += 2;
            }
        }
        if (Y == 1) Y = halfH;
        // the plus/minus box is centred on the junction of the lines
        int boxX = X - 4;
        int boxY = Y - 4;
        if ((imageID & ICON_BESIDE) > 0) {
            while (X < aw + halfW) {
                g.drawLine(X, Y, X, Y);
                X += 2;
            }
            // X is reset so the lower segment runs down the same centre column.
            X = halfW;
        }
        if ((imageID & ICON_BELOW) > 0) {
            while (Y < ah) {
                g.drawLine(X, Y, X, Y);
                Y += 2;
            }
        }
        if ((imageID & ICON_HAS_SUBS) > 0) {
            if (!hl) {
                // imageID & 1 picks the box: even IDs get the minus box or up arrow, odd IDs the
                // plus box or down arrow.
                g.drawImage(this.plusImages[imageID & 1], boxX, boxY, this);
            } else {
                g.drawImage(this.plushlImages[imageID & 1], boxX, boxY, this);
            }
        }
    }

    /**
     * Repaints one row at offsetY in place, from left to right: background, inherited connector
     * columns, box, icon, highlight frame and text; clearHighlight uses it on its own to refresh a
     * single row.
     */
    void paintMenuItem(TreeItem item, Graphics g, int offsetY) {
        g.setColor(this.m_bgcolor);
        // The clear covers the visible width plus any horizontal scroll, so a scrolled row is
        // wiped fully.
        g.fillRect(0, offsetY, this.appletW + Math.abs(this.scrollX), this.itemH);
        int offsetX = 0;
        for (int I = 0; I < item.lineImages.length; ++I) {
            g.drawImage(item.lineImages[I], offsetX, offsetY, this);

            // A wrapped description spans several rows, so each connector column is repeated on
            // every row, with a straight line in the next column when the item has a following
            // sibling and another under the box when it is an expanded parent.
            if (m_linebreak && item.getMultiLineCount() > 1) {
                for (int ln = 0; ln < item.getMultiLineCount(); ln++) {
                    g.drawImage(item.lineImages[I], offsetX, offsetY + ln * itemH, this);
                    if (!item.isLastMenuItem) {
                        g.drawImage(this.straightLine, offsetX + iconW, offsetY + ln * itemH, this);
                    }
                    if (item.numSubs > 0 && I == item.lineImages.length - 1 && item.itemStates[TreeItem.EXPANDED] && ln > 0) {
                        g.drawImage(this.straightLine, offsetX + iconW + iconW, offsetY + ln * itemH, this);
                    }
                }
            }
            offsetX += this.iconW;
        }
        // Box and icon are drawn only when lines are on; with suppresslines neither appears and
        // the text follows the columns directly.
        if (!this.m_suppresslines) {
            if (item.itemStates[TreeItem.EXPANDED]) {
                // animatearrows switches to the arrow images on hover; otherwise the plain box is
                // kept.
                if (this.animatearrows) {
                    g.drawImage(item.itemStates[TreeItem.LINKHIGHLIGHTED] ? item.minushlImage : item.minusImage, offsetX, offsetY, this);
                } else {
                    g.drawImage(item.minusImage, offsetX, offsetY, this);
                }
            } else if (this.animatearrows) {
                g.drawImage(item.itemStates[TreeItem.LINKHIGHLIGHTED] ? item.plushlImage : item.plusImage, offsetX, offsetY, this);
            } else {
                g.drawImage(item.plusImage, offsetX, offsetY, this);
            }
            offsetX += this.iconW;
            if (item.iconID > -1 && item.iconID < this.normalIcons.length) {
                // The switch icon shows while the item is expanded or selected.
                g.drawImage(item.itemStates[TreeItem.EXPANDED] || item.itemStates[TreeItem.SELECTED] ? this.expandedIcons[item.iconID] : this.normalIcons[item.iconID], offsetX, offsetY, this);
            }
            offsetX += this.iconW;
        }
        // Selection colours win over highlight colours, and an empty description gets no
        // background or frame.
        if ((item.itemStates[TreeItem.LINKHIGHLIGHTED] || item.itemStates[TreeItem.SELECTED]) && item.itemDesc.length() > 0) {

            if (item.itemStates[TreeItem.SELECTED]) {
                g.setColor(this.selectedBgColor);
            } else if (item.itemStates[TreeItem.LINKHIGHLIGHTED]) {
                g.setColor(this.highlightBgColor);
            } else {
                g.setColor(this.m_bgcolor);
            }
            if (m_linebreak && item.getMultiLineCount() > 1) {
                // Wrapped text gets a background as tall as its rows and no wider than the view
                // minus the bar and padding.
                g.fillRect(offsetX, offsetY, Math.min(this.appletW - verticalOn - this.itemDescX - offsetX + 1, item.itemW - this.itemDescX - offsetX + 3), this.itemH * item.getMultiLineCount());
            } else {
                // The width covers padding plus text: itemW - itemDescX - offsetX + 3, for example
                // 104 - 3 - 48 + 3 = 56 for the row sized in configureMenuItem.
                g.fillRect(offsetX, offsetY, item.itemW - this.itemDescX - offsetX + 3, this.itemH);
            }

            if (item.itemStates[TreeItem.SELECTED]) {
                g.setColor(this.m_selected_linecolor);
            } else if (item.itemStates[TreeItem.LINKHIGHLIGHTED]) {
                g.setColor(this.m_hllinecolor);
            } else {
                g.setColor(this.m_linecolor);
            }

            // dotted frame around the description
            int X = offsetX;
            int Y = offsetY;
            int dX = 1;
            int dY = 0;
            // Frame bounds: the wrapped case runs to the view's right edge and down all its rows,
            // the single-line case to itemW - 1 and one row. The walk goes right, down, left and
            // up, setting every second pixel, and stops once Y passes above offsetY.
            int mx = m_linebreak && item.getMultiLineCount() > 1 ? this.appletW - verticalOn - this.itemDescX : item.itemW - 1;
            int my = m_linebreak && item.getMultiLineCount() > 1 ? this.itemH * item.getMultiLineCount() : this.itemH;
            boolean dP = true;
            while (true) {
                if (dP) {
                    g.drawLine(X, Y, X, Y);
                }
                dP = !dP;
                X = X + dX;
                Y = Y + dY;
                if (X > mx) {
                    X = X - dX;
                    dX = 0;
                    dY = 1;
                } else if (X < offsetX) {
                    X = X - dX;
                    dX = 0;
                    dY = -1;
                }
                if (Y <= offsetY + my - 1) {
                    if (Y >= offsetY) continue;
                    break;
                }
                Y = Y - dY;
                dY = 0;
                dX = -1;
            }
        }

        offsetX += this.itemDescX;
        g.setFont(this.descFont);
        // Text colour precedence is selected, then highlighted, then expanded, then normal.
        if (item.itemDesc.length() > 0) {
            if (item.itemStates[TreeItem.SELECTED]) {
                g.setColor(this.selectedtextColor);
            } else if (item.itemStates[TreeItem.LINKHIGHLIGHTED]) {
                g.setColor(this.m_hltextcolor);
            } else if (item.itemStates[TreeItem.EXPANDED]) {
                g.setColor(this.m_expandedtextcolor);
            } else {
                g.setColor(this.m_textcolor);
            }
            if (m_linebreak && item.getMultiLineCount() > 1) {
                // Underlined when it is a leaf and underlinelinks is on, or when it is expanded
                // and underlineexpandeditems is on.
                if (m_underline_links && item.numSubs == 0 || m_underline_expanded_items && item.itemStates[TreeItem.EXPANDED]) {
                    // The wrapped baseline sits one pixel higher than the single-line one.
                    drawMultiLineString(item.itemDesc, offsetX, offsetY + this.itemH + this.itemDescY - 1, this.appletW - verticalOn - offsetX, g, true);
                } else {
                    drawMultiLineString(item.itemDesc, offsetX, offsetY + this.itemH + this.itemDescY - 1, this.appletW - verticalOn - offsetX, g, false);
                }
            } else {
                g.drawString(item.itemDesc, offsetX, offsetY + this.itemH + this.itemDescY);
                if (m_underline_links && item.numSubs == 0 || m_underline_expanded_items && item.itemStates[TreeItem.EXPANDED]) {
                    g.drawLine(offsetX - 1, offsetY + this.itemH + this.itemDescY + 1, offsetX + this.descFontMetrics.stringWidth(item.itemDesc), offsetY + this.itemH + this.itemDescY + 1);
                }
            }
        }
    }

    /**
     * System repaints only copy the already rendered image; no layout runs here.
     */
    public
    void paint(Graphics g) {
        this.paintIt();
    }

    /**
     * Sets flag pos to s on every top-level item except itemtochange, and passes the call into
     * each of them with null as the item to skip.
     */
    void setState(int pos, boolean s, TreeItem itemtochange) {
        for (int i = 0; i < this.subMenus.length; ++i) {
            if (this.subMenus[i] != itemtochange) {
                this.subMenus[i].setState(pos, s, null);
                this.subMenus[i].itemStates[pos] = s;
            }
        }
    }

    /**
     * Splits a description into a text prefix and trailing dotted numbers that serve as sort keys:
     * "Section 2.10" gives prefix "Section" and numbers [2, 10, 0, ...], and "Item2" gives "Item"
     * and [2].
     */
    void parseItemDesc(String desc, TreeItem menuitem) {
        char chars[] = new char[desc.length()];
        desc.getChars(0, desc.length(), chars, 0);
        int LAST_CHAR_NUM = 0;
        // find the last character that is neither a decimal digit nor a dot
        for (int I = chars.length - 1; I != -1; --I) {
            // If every character is a digit or a dot, LAST_CHAR_NUM stays 0, so "1.2" yields
            // prefix "1" and numbers [2].
            if (Character.getType(chars[I]) != Character.DECIMAL_DIGIT_NUMBER && chars[I] != '.') {
                LAST_CHAR_NUM = I;
                break;
            }
        }
        String tmpPrefixString = desc.length() > 0 ? desc.substring(0, LAST_CHAR_NUM + 1) : "";
        menuitem.setItemPrefixString(tmpPrefixString.trim());
        String tmpString = desc.length() > 0 ? desc.substring(LAST_CHAR_NUM + 1, desc.length()) : "";
        tmpString = tmpString.trim();
        // The tokenizer skips empty parts between dots; each part must fit an int and at most
        // MAX_LEVELS parts are allowed, otherwise parseInt or the array store throws.
        StringTokenizer tok = new StringTokenizer(tmpString, ".");
        int tmpNumbersArray[] = new int[MAX_LEVELS];
        int j = 0;
        while (tok.hasMoreTokens()) {
            String tmpNumberString = tok.nextToken();
            int tmpNumber = Integer.parseInt(tmpNumberString);
            tmpNumbersArray[j] = tmpNumber;
            j++;
        }
        for (int i = j; i < MAX_LEVELS; ++i) {
            tmpNumbersArray[i] = 0;
        }
        menuitem.setItemNumbersArray(tmpNumbersArray);
    }

    /**
     * Turns the openname parameter into an internal index path by searching the descriptions,
     * top-level descN first and then descN-0, descN-1 and so on, comparing the text after the icon
     * id exactly. When openindex was also given, m_open_index is no longer "-1", so only top-level
     * names are compared.
     */
    private
    void getOpenIndex(String name) {
        int i = 0;
        while (this.getParameter("desc" + i) != null) {
            String idAndText[] = this.getIdandText(this.getParameter("desc" + i));
            if (idAndText[1].equals(name)) {
                this.m_open_index = Integer.toString(i);
                return;
            }
            if (this.m_open_index.equals("-1")) {
                this.getOpenSubIndex(name, Integer.toString(i));
            }
            ++i;
        }
    }

    /**
     * Checks descINDEX-0, descINDEX-1 and so on, and recurses into each child path only while
     * m_open_index is still "-1".
     */
    private
    void getOpenSubIndex(String name, String index) {
        int i = 0;
        while (this.getParameter("desc" + index + "-" + i) != null) {
            String idAndText[] = this.getIdandText(this.getParameter("desc" + index + "-" + i));
            if (idAndText[1].equals(name)) {
                this.m_open_index = index + "-" + Integer.toString(i);
                return;
            }
            if (this.m_open_index.equals("-1")) {
                this.getOpenSubIndex(name, index + "-" + Integer.toString(i));
            }
            ++i;
        }
    }

    // highlight item by Link
    public
    void hlTreeItemByLink(String url, boolean nqs) {
        // The query-string flag is stored in the field and stays in effect for later cleanLink and
        // findItem calls.
        this.m_noquerystring = nqs;
        hlTreeItemByLink(url);
    }

    /**
     * Selects the item whose cleaned link equals url and opens it and every item above it,
     * collapsing the previous selection first. A zero delay and 100-pixel steps make the slides
     * near-instant, and the old values are restored afterwards; when nothing matches, no state
     * changes.
     */
    public
    void hlTreeItemByLink(String url) {
        if (this.hlFromOutside) {
            TreeItem item = null;
            int savedDelay = this.animationDelay;
            int savedJump = this.animationJump;
            this.animationDelay = 0;
            this.animationJump = 100;

            // The url is cleaned the same way item links were, so both strings compare equal.
            String tmp_link = this.cleanLink(url);
            if (tmp_link != null) {
                tmp_link = this.cleanLink(tmp_link);
                int i = 0;
                while (i < this.subMenus.length) {
                    item = this.findItem(tmp_link, this.subMenus[i]);
                    if (item != null) break;
                    ++i;
                }
            }
            if (item != null) {
                // With no previous highlight every top-level subtree is collapsed; otherwise only
                // the chain above the last highlighted item is closed, unless it is the same item.
                if (this.last_highlighted == null) {
                    for (int i = 0; i < this.subMenus.length; ++i) {
                        this.deAnimateFromTop(this.subMenus[i]);
                    }
                } else if (item.internalName.compareTo(this.last_highlighted.internalName) != 0)
                    this.deAnimateParent(this.last_highlighted);
                this.paintMenu();
                item.itemStates[TreeItem.SELECTED] = true;
                // animateParent opens item itself and then each ancestor upward.
                this.animateParent(item);

                if (m_scrollYtoview) {
                    scrollY = setScrollY(item);
                }
                this.paintMenu();
                this.setScrollBar();
            }

            this.animationDelay = savedDelay;
            this.animationJump = savedJump;

        }
        // Runs even when the call was skipped, so a false hlFromOutside suppresses exactly one
        // call.
        this.hlFromOutside = true;
    }

    // highlight item by name
    public
    void hlTreeItemByName(String name) {
        // Same flow as hlTreeItemByLink, but matches by description, optionally prefixed by "id|";
        // see findItemByName.
        if (this.hlFromOutside) {
            TreeItem item = null;
            int savedDelay = this.animationDelay;
            int savedJump = this.animationJump;
            this.animationDelay = 0;
            this.animationJump = 100;

            if (name != null) {
                int i = 0;
                while (i < this.subMenus.length) {
                    item = this.findItemByName(name, this.subMenus[i]);
                    if (item != null) break;
                    ++i;
                }
            }
            if (item != null) {
                if (this.last_highlighted == null) {
                    for (int i = 0; i < this.subMenus.length; ++i) {
                        this.deAnimateFromTop(this.subMenus[i]);
                    }
                } else if (item.internalName.compareTo(this.last_highlighted.internalName) != 0)
                    this.deAnimateParent(this.last_highlighted);
                this.paintMenu();
                item.itemStates[TreeItem.SELECTED] = true;
                this.animateParent(item);

                if (m_scrollYtoview) {
                    scrollY = setScrollY(item);
                }
                this.paintMenu();
                this.setScrollBar();
            }

            this.animationDelay = savedDelay;
            this.animationJump = savedJump;

        }
        this.hlFromOutside = true;
    }

    /**
     * Returns a scroll offset that brings the item into view when its last painted Y is below the
     * view, otherwise 0 (top). With appletH 200, curY 350, no horizontal bar and item height 20
     * this gives 200 - 350 - 0 - 20 = -170, which the following setScrollBar call clamps.
     */
    private
    int setScrollY(TreeItem item) {
        int newScrollY = 0;
        int curY = item.curY;
        if (curY > appletH) {
            newScrollY = appletH - curY - this.horizontalOn - item.getHeight(0);
        }
        return newScrollY;
    }

    /**
     * Opens item and then, recursively, each ancestor up to the top level.
     */
    private
    void animateParent(TreeItem item) {
        this.animateMenu(item, true);
        if (item.parentMenuItem != null)
            this.animateParent(item.parentMenuItem);
    }

    /**
     * Closes and deselects item and then each ancestor up to the top level.
     */
    private
    void deAnimateParent(TreeItem item) {
        this.animateMenu(item, false);
        item.itemStates[TreeItem.SELECTED] = false;
        if (item.parentMenuItem != null)
            this.deAnimateParent(item.parentMenuItem);
    }

    /**
     * Closes and deselects item and, recursively, its first numSubs children.
     */
    private
    void deAnimateFromTop(TreeItem item) {
        this.animateMenu(item, false);
        item.itemStates[TreeItem.SELECTED] = false;
        for (int i = 0; i < item.numSubs; ++i) {
            this.deAnimateFromTop(item.subMenus[i]);
        }
    }

    /**
     * Depth-first search from item that returns the first item whose link equals link, or null.
     * With m_noquerystring, the stored link is cut at its first encoded '#' (%23) before the
     * comparison.
     */
    private
    TreeItem findItem(String link, TreeItem item) {
        TreeItem tmp = null;
        String tmpLink = "";
        if (m_noquerystring && item.itemLink.indexOf("%23") >= 0) {
            tmpLink = item.itemLink.substring(0, item.itemLink.indexOf("%23"));
        } else {
            tmpLink = item.itemLink;
        }
        if (link.compareTo(tmpLink) == 0) {
            return item;
        }
        for (int i = 0; i < item.numSubs; ++i) {
            tmp = this.findItem(link, item.subMenus[i]);
            if (tmp != null) break;
        }
        return tmp;
    }

    /**
     * "id|text" must match both icon id and description, and a plain name matches the description
     * alone. A part before the bar that is not a number leaves id at -1, so the whole string, bar
     * included, is compared; "|Home" also lands here because parseInt of an empty string throws.
     */
    private
    TreeItem findItemByName(String name, TreeItem item) {
        int id = -1;
        String text = "";
        if (name.indexOf("|") >= 0) {
            text = name.substring(name.indexOf("|") + 1, name.length());
            try {
                id = Integer.parseInt(name.substring(0, name.indexOf("|")));
            } catch (NumberFormatException e) {
                // no icon id before the "|": the whole text is the name
            }
        }
        TreeItem tmp = null;
        if (id < 0) {
            if (name.compareTo(item.itemDesc) == 0) {
                return item;
            }
        } else {
            if (text.compareTo(item.itemDesc) == 0 && id == item.iconID) {
                return item;
            }
        }
        for (int i = 0; i < item.numSubs; ++i) {
            tmp = this.findItemByName(name, item.subMenus[i]);
            if (tmp != null) break;
        }
        return tmp;
    }

    /**
     * Draws desc one character at a time and starts a new line when the next character would pass
     * offsetX + veryMaxX; continuation lines are indented by the width of m_lineoffset, and line
     * ln sits at offsetY + ln x font height. The line count is text width / veryMaxX + 1, so 250
     * pixels in a 100-pixel column gives three lines, and veryMaxX must be positive.
     */
    public
    void drawMultiLineString(String desc, int offsetX, int offsetY, int veryMaxX, Graphics g, boolean isLink) {
        int countChars = 0;
        int nextOffset = 0;
        for (int ln = 0; ln <= this.descFontMetrics.stringWidth(desc) / veryMaxX; ln++) {
            int off_X = offsetX;
            while (off_X + nextOffset < veryMaxX + offsetX && countChars != desc.length()) {
                if (off_X == offsetX && ln > 0)
                    off_X += this.descFontMetrics.stringWidth(this.m_lineoffset);
                g.drawString(desc.substring(countChars, countChars + 1), off_X, offsetY + ln * this.descFontMetrics.getHeight());
                if (isLink) {
                    // With isLink each character gets its own underline segment, descent - 2 below
                    // the baseline.
                    g.drawLine(off_X, offsetY + ln * this.descFontMetrics.getHeight() + this.descFontMetrics.getDescent() - 2, off_X + this.descFontMetrics.charWidth(desc.charAt(countChars)), offsetY + ln * this.descFontMetrics.getHeight() + this.descFontMetrics.getDescent() - 2);
                }
                // nextOffset holds the width of the character to draw next (the last character's
                // own width at the end of the string), and the wrap test uses it.
                nextOffset = countChars + 1 != desc.length() ? this.descFontMetrics.charWidth(desc.charAt(countChars + 1)) : this.descFontMetrics.charWidth(desc.charAt(countChars));
                off_X += this.descFontMetrics.charWidth(desc.charAt(countChars));
                ++countChars;
            }
        }
    }

    /**
     * Normalises a link for opening and comparing. With m_noquerystring everything from the first
     * '#' is dropped; relative links are URL-encoded when m_encode_links is set and '+' is written
     * as %20, so "my page.html" becomes "my%20page.html".
     */
    String cleanLink(String link) {
        if (m_noquerystring && link.indexOf("#") >= 0) {
            link = link.substring(0, link.indexOf("#"));
        }
        String tmpLink = link;
        // absolute, already encoded and JavaScript links are left unchanged
        if (tmpLink.indexOf("http") == 0 ||
                    tmpLink.indexOf("www") == 0 ||
                    tmpLink.indexOf("ftp") == 0 ||
                    tmpLink.indexOf("file") == 0 ||
                    tmpLink.indexOf("%") >= 0 ||
                    tmpLink.indexOf("JSObject:") == 0) {
            // do nothing
        } else {
            // The one-argument URLEncoder.encode uses the platform default charset, not
            // m_encoding.
            if (m_encode_links)
                tmpLink = URLEncoder.encode(tmpLink);
            // Every '+' here is written as %20, whether the encoder produced it from a space or it
            // came from an unencoded link.
            char chars[] = new char[tmpLink.length()];
            tmpLink.getChars(0, tmpLink.length(), chars, 0);
            String tmpLink2 = "";
            for (int j = 0; j < chars.length; ++j) {
                if (chars[j] == '+') {
                    tmpLink2 = tmpLink2 + "%20";
                } else {
                    tmpLink2 = tmpLink2 + chars[j];
                }
            }
            tmpLink = tmpLink2;
            // When java.vendor starts with one specific vendor name, the last encoded '#' is
            // turned back into '#' if it comes after the last dot, so "page.html%23top" becomes
            // "page.html#top".
            if (tmpLink.lastIndexOf("%23") > 0 && tmpLink.lastIndexOf("%23") >
                                                             tmpLink.lastIndexOf(".") &&
                        System.getProperty("java.vendor").indexOf("Netscape") == 0) {
                tmpLink = tmpLink.substring(0, tmpLink.lastIndexOf("%23")) +
                                  "#" + tmpLink.substring(tmpLink.lastIndexOf("%23") + 3);
            }
        }
        return tmpLink;
    }

    /**
     * Opens url in the frame or window named where, building the URL according to its form; a
     * JSObject: link calls a JavaScript function in the page instead. A link that cannot be parsed
     * is printed to the console and nothing is opened.
     */
    void callUrl(String url, String where) {

        URL url1 = null;
        if (url.indexOf("http") == 0 ||
                    url.indexOf("www") == 0 ||
                    url.indexOf("ftp") == 0) {
            try {
                url1 = new URL(url);
            } catch (MalformedURLException me) {
                System.out.println("1 caught MalformedURLException [" + url + "]");
                url1 = null;
            }
        } else if (url.indexOf("%5c%5c") == 0 || url.indexOf("%5C%5C") == 0) {
            try {
                url1 = new URL("file:///" + url);
            } catch (MalformedURLException me) {
                System.out.println("2 caught MalformedURLException [" + url + "]");
                url1 = null;
            }
        } else if (url.indexOf("JSObject:") == 0) {
            JSObject jso = JSObject.getWindow(this);
            String function = "";
            String[] functionargs = new String[20];
            String argstr;
            if (url.indexOf("#") > 9) {
                function = url.substring(9, url.indexOf("#"));
                if (url.indexOf(",") >= 0) {
                    argstr = url.substring(url.indexOf("#") + 1);
                    int j;
                    // Splits at each comma, and the text after the last comma becomes the final
                    // argument.
                    for (j = 0; j < 20 && argstr.indexOf(",") > 0; j++) {
                        functionargs[j] = argstr.substring(0, argstr.indexOf(","));
                        argstr = argstr.substring(argstr.indexOf(",") + 1);
                    }
                    functionargs[j] = argstr;
                } else {
                    functionargs[0] = argstr = url.substring(url.indexOf("#") + 1);
                }
            } else {
                function = url.substring(9);
                argstr = "";
                functionargs[0] = "";
            }
            jso.call(function, functionargs);
        } else {
            try {
                // Any other link is resolved against the page's document base; a resulting file
                // URL containing a backslash is rebuilt from its ninth character on with a
                // different prefix.
                url1 = new URL(getDocumentBase(), url);
                String m = url1.toString();
                if (m.indexOf("file:/\\") >= 0) {
                    m = "file:\\\\//" + m.substring(8, m.length());
                    url1 = new URL(m);
                }
            } catch (MalformedURLException me) {
                System.out.println("3 caught MalformedURLException [" + url + "]");
                url1 = null;
            }
        }
        if (url1 != null) {
            this.getAppletContext().showDocument(url1, where);
        }
    }

    /**
     * True when the top description strip is shown.
     */
    boolean isTop() {
        return this.istop;
    }
}
