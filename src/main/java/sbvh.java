/*
 * Draws and runs a horizontal or vertical scrollbar as an AWT panel, keeping a value between zero
 * and maxVal - minVal - visibleVal and reporting each change through parent.handleBarEvent.
 * setValues and the size setters feed calculateBarValues, which turns the value range into pixel
 * geometry. paintNewBar then renders the arrow buttons, the track and the bubble into an offscreen
 * image, which paintIt copies to the screen once paint has run. Mouse presses step the value by a
 * line on an arrow or by a page on the track, and a background thread repeats that step while the
 * button stays down. Dragging the bubble converts its pixel offset back into a value.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;

class sbvh extends Panel implements Runnable {
	//properties of the bar
 public final static boolean HORIZONTAL = true;
 public final static boolean VERTICAL = false;
 public final static int SCROLL_LINE_UP = 601;
 public final static int SCROLL_LINE_DOWN = 602;
 public final static int SCROLL_PAGE_UP = 603;
 public final static int SCROLL_PAGE_DOWN  = 604;
 public final static int SCROLL_ABSOLUTE = 605;
 public final static int MOUSE_ENTER = 611;
 public final static int MOUSE_EXIT = 612;
 public final static int MOUSE_DOWN = 613;
 public final static int MOUSE_UP = 614;
 /**
  * Ids stored in auto_type and last_button; checkDbutton also accepts 3 for a page step toward the
  * start and 4 for a page step toward the end, which track clicks use.
  */
 public final static int BUTTON_TOP_LEFT = 2;
 public final static int BUTTON_BOTTOM_RIGHT = 1;
 public final static int BUTTON_NULL = 0;

 private TreeMenu parent;
 private boolean isHorizontal;
 /**
  * When true, run skips its initial 500 ms delay once and resets it.
  */
 private boolean bypass;
 /**
  * Set when the pointer is dragged off the panel while an arrow is held; the arrows then show
  * released and repeating stops.
  */
 private boolean hold_button;

 private int curVal;
 private int maxVal;
 private int minVal;
 private int visibleVal;
 /**
  * Steps in value units: pageInc for track clicks, lineInc for arrow clicks; both default to 1.
  */
 private int pageInc;
 private int lineInc;
 /**
  * Largest value curVal may reach, maxVal - minVal - visibleVal.
  */
 private int maxScrollVal;
 /**
  * Bubble offset in pixels from the end of the first arrow button, kept within 0..barBubbleRange.
  */
 private int barCurVal;
 private float barPageInc;
 private float barLineInc;
 private int barBubbleSize;
 private int barBubbleRange;
 /**
  * Side length of each square arrow button, equal to the bar's thickness.
  */
 private int buttonWH;
 /**
  * True while maxVal is below 1; bubble drawing and mouse handling then do nothing.
  */
 boolean badBar;
 boolean initialized;
 boolean newbarpainted;
 /**
  * Arrow images: index 0 released, index 1 pressed.
  */
 private Image[] topB;
 private Image[] bottomB;
 private Image[] leftB;
 private Image[] rightB;
 private Image bubbleB;
 public int sbHeight;
 public int sbWidth;
 private int sbValue;
 private int pageIncrement;
 private int sbMax;
 private int sbIncrement;
 /**
  * Repeat thread; run keeps looping only while this still refers to it, so clearing it ends the
  * loop.
  */
 private volatile Thread goauto;
 private boolean paint_called;
 /**
  * Read by the repeat thread to know the mouse button is still held.
  */
 private volatile boolean m_down;
 private boolean dragging_bubble;
 private MouseEvent the_e;
 /**
  * Step kind being repeated: 1 or 2 for arrows, 3 or 4 for track paging, 0 when idle.
  */
 private int auto_type;
 /**
  * Latest pointer position, which run reads to decide whether paging continues.
  */
 private int mx;
 private int my;
 /**
  * Pointer coordinate at the last processed drag step; each drag moves the bubble by the
  * difference.
  */
 private int drag_move;
 private int dragBubblePos;
 private Color button_color;
 private Color arrow_color;
 private Color harrow_color;
 private Color bg_color;
 private Color slider_color;
 private Color outline_color;
 private int slider_inset;
 /**
  * Arrow currently shown pressed, so that release and drag-off restore the right image.
  */
 private int last_button;
 private int auto_rate;
 /**
  * Offscreen image of the whole bar; built by paintNewBar and updated in place by the drawing
  * code.
  */
 private Image sboff;
 private Graphics g_sboff;

 /**
  * Builds a vertical bar, since isHorizontal keeps its default false.
  */
 sbvh(TreeMenu Parent)
 {
  parent = Parent;
  //default bar style
  pageInc = 1;
  lineInc = 1;
  badBar = true;
  sbIncrement = 1;
  button_color=Color.lightGray;
  arrow_color=Color.black;
  harrow_color=Color.yellow;
  bg_color=Color.white;
  slider_color=Color.black;
  outline_color=Color.lightGray;
  auto_rate=40;

  // No listeners are registered, so these masks are what make AWT deliver events to
  // processMouseEvent and processMouseMotionEvent.
  enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
 }

 sbvh(TreeMenu Parent, boolean Horizontal)
 {
  parent = Parent;
  pageInc = 1;
  lineInc = 1;
  badBar = true;
  sbIncrement = 1;
  button_color=Color.lightGray;
  arrow_color=Color.black;
  harrow_color=Color.yellow;
  bg_color=Color.white;
  slider_color=Color.black;
  outline_color=Color.lightGray;
  auto_rate=40;

  isHorizontal = Horizontal;

  enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
 }

 public void setBarStyle(int slide_in,Color butt, Color arrow, Color highlight, Color bg, Color slider, Color outl)
 {
  button_color = butt;
  arrow_color = arrow;
  harrow_color = highlight;
  bg_color = bg;
  slider_color = slider;
  outline_color = outl;
  slider_inset = slide_in;
 }
 /**
  * Starts the repeat thread only when none is running; a thread that is already running picks up
  * the new auto_type.
  */
 public void start()
 {
  if (goauto == null) {
   goauto = new Thread(this);
   goauto.start();
  }
 }
 /**
  * Clears the reference only; the thread notices at its next loop check, after its current sleep
  * ends.
  */
 public void stop()
 {
  if (goauto != null) {
   goauto = null;
  }
 }

 /**
  * Ignores empty or negative areas. Otherwise it records the size, marks the images stale and
  * recomputes the geometry before the panel resizes.
  */
 public void setBounds( int x, int y, int w, int h )
 {
  if (w*h <= 0) return;
  sbWidth = w;
  sbHeight = h;
  newbarpainted=false;
  calculateBarValues();
  super.setBounds(x,y,w,h);
 }

 /**
  * Example for a vertical 14x100 panel with min 0, max 100, visible 20 and value 40: buttonWH=14,
  * track 72, bubble (20/100)*72 = 14, travel 58, maxScrollVal 80, barCurVal = 40/80*58 = 29.
  */
 public synchronized void calculateBarValues()
 {
  if ( maxVal < 1 ) badBar = true; else badBar = false;

  if (isHorizontal) {
   buttonWH = sbHeight;
  } else
   buttonWH = sbWidth;

  float range = maxVal-minVal;
  maxScrollVal = maxVal - minVal - visibleVal;
  float zeroValue = 0;

  float barLength;
  if (isHorizontal)
   barLength = sbWidth - (buttonWH*2);
  else
   barLength = sbHeight - (buttonWH*2);

  // The bubble is at least one pixel long, even when the visible part is tiny.
  barBubbleSize = Math.max(1, (int)((visibleVal/(range))*(barLength)));
  barBubbleRange = (int)barLength - barBubbleSize;

  // Line and page steps expressed in pixels of bubble travel.
  barLineInc =  barBubbleRange/((range)/lineInc);
  barPageInc = barBubbleRange/((range)/pageInc);

  barCurVal = (int)((curVal/(range-visibleVal))*barBubbleRange);
 }

 /**
  * Works only on the offscreen image, so callers follow it with paintIt. Unless erase is true, it
  * first paints background over the old bubble and redraws the track. With percent_sent, newVal is
  * a pixel offset and curVal is derived back from it: offset 29, maxScrollVal 80 and travel 58
  * give 29*80/58 = 40.
  */
 private void DrawBubble(int newVal, boolean erase, boolean percent_sent)
 {
  if (badBar) return;

  if (!erase) {
   g_sboff.setColor(bg_color);
   if (isHorizontal)
    g_sboff.fillRect(barCurVal + buttonWH, 0, barBubbleSize, buttonWH);
   else
    g_sboff.fillRect(0, barCurVal + buttonWH, sbWidth, barBubbleSize);

   drawSlider();
  }

  if (!percent_sent) {
   barCurVal = (int)((float)newVal/maxScrollVal * barBubbleRange);
  } else {
   barCurVal = newVal;
   curVal = (int)(barCurVal*((float)maxScrollVal/barBubbleRange));
  }

  if (isHorizontal)
   g_sboff.drawImage(bubbleB, barCurVal + buttonWH, 0, this);
  else
   g_sboff.drawImage(bubbleB, 0, barCurVal + buttonWH, this);
 }


 /**
  * Does nothing until paint has been called once.
  */
 private synchronized void paintIt()
 {
  if (paint_called==false) return;
  Graphics g = getGraphics();
  g.drawImage(sboff, 0,0,this);
  g.dispose();
 }

 /**
  * Applies one step: bid 1 moves a line toward the end, 2 a line toward the start, 3 a page toward
  * the start and 4 a page toward the end. The result is clamped to 0..maxScrollVal, redrawn and
  * shown. The parent is notified on every call, even when the value was already at its limit.
  */
 private void checkDbutton(MouseEvent e, int bid)
 {
  int scrollType=0;

  if (bid == BUTTON_BOTTOM_RIGHT) {
   curVal += lineInc;
   if (curVal > maxScrollVal) curVal = maxScrollVal;
   DrawBubble(curVal,false,false);
   paintIt();
   scrollType = SCROLL_LINE_DOWN;
  }
  if (bid == BUTTON_TOP_LEFT) {
   curVal -= lineInc;
   if (curVal < 0) curVal = 0;
   DrawBubble(curVal,false,false);
   paintIt();
   scrollType = SCROLL_LINE_UP;
  }
  if (bid ==3) {
   curVal -= pageInc;
   if (curVal < 0) curVal = 0;
   DrawBubble(curVal,false,false);
   paintIt();
   scrollType = SCROLL_PAGE_UP;
  }
  if (bid ==4) {
   curVal += pageInc;
   if (curVal > maxScrollVal) curVal = maxScrollVal;
   DrawBubble(curVal,false,false);
   paintIt();
   scrollType = SCROLL_PAGE_DOWN;
  }

  parent.handleBarEvent(isHorizontal);
 }

 //press and release handling
 public void processMouseEvent(MouseEvent e)
 {
  int x = e.getX();
  int y = e.getY();
  if (badBar) return;
  // A press on an arrow shows it pressed, both on screen and offscreen, steps once, then starts
  // repeating. A press on the bubble only begins a drag, and a press on the track pages toward the
  // pointer.
  if (e.getID() == MouseEvent.MOUSE_PRESSED) {
   m_down=true;

   if (isHorizontal) {
    if ( x < buttonWH) {
     Graphics g = getGraphics();
     g.drawImage(leftB[1],0,0,this);
     g.dispose();
     g_sboff.drawImage(leftB[1],0,0,this);
     last_button = BUTTON_TOP_LEFT;
     auto_type = BUTTON_TOP_LEFT;
     checkDbutton(e, auto_type);
     the_e=e;
     start();
    } else if ( x > sbWidth - buttonWH ) {
     Graphics g = getGraphics();
     g.drawImage(rightB[1],sbWidth - buttonWH,0,this);
     g.dispose();
     g_sboff.drawImage(rightB[1],sbWidth - buttonWH,0,this);
     last_button = BUTTON_BOTTOM_RIGHT;
     auto_type = BUTTON_BOTTOM_RIGHT;
     checkDbutton(e, auto_type);
     the_e=e;
     start();
    } else  {
     if ( x > buttonWH + barCurVal && x<buttonWH+barCurVal+barBubbleSize) {
      dragging_bubble=true;
      drag_move = x;
      return;
     }
     // Track click before the bubble pages toward the start, after it toward the end.
     if (x < barCurVal+buttonWH) {
      my = y;
      mx = x;
      auto_type=3;
      checkDbutton(e,auto_type);
      the_e=e;

      start();
     } else {
      my = y;
      mx = x;
      auto_type=4;
      checkDbutton(e,auto_type);
      the_e=e;
      start();
     }
    }
   } else { //VERTICAL
    if (y < buttonWH ) {
     Graphics g = getGraphics();
     g.drawImage(topB[1],0,0,this);
     g.dispose();
     g_sboff.drawImage(topB[1],0,0,this);
     last_button = BUTTON_TOP_LEFT;
     auto_type=BUTTON_TOP_LEFT;
     checkDbutton(e, auto_type);
     the_e=e;
     start();
    } else if ( y > sbHeight - buttonWH ) {
     Graphics g = getGraphics();
     g.drawImage(bottomB[1],0,sbHeight - buttonWH,this);
     g.dispose();
     g_sboff.drawImage(bottomB[1],0,sbHeight - buttonWH,this);
     last_button = BUTTON_BOTTOM_RIGHT;
     auto_type=BUTTON_BOTTOM_RIGHT;
     checkDbutton(e, auto_type);
     the_e=e;
     start();
    } else {
     if ( y > buttonWH + barCurVal && y<buttonWH+barCurVal+barBubbleSize) {
      dragging_bubble=true;
      drag_move = y;
      return;
     }
     if (y < barCurVal + buttonWH) {
      my = y;
      mx = x;
      auto_type=3;
      checkDbutton(e,auto_type);
      the_e=e;
      start();
     } else {
      my = y;
      mx = x;
      auto_type=4;
      checkDbutton(e,auto_type);
      the_e=e;
      start();
     }
    }
   }
  }  else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
   hold_button = false;
   m_down=false;
   dragging_bubble=false;
   this.stop();
   auto_type=0;

   if (isHorizontal) {
    if (last_button == BUTTON_TOP_LEFT) {
     g_sboff.drawImage(leftB[0],0,0,this);
     paintIt();
    }
    if (last_button == BUTTON_BOTTOM_RIGHT) {
     g_sboff.drawImage(rightB[0],sbWidth - buttonWH,0,this);
     paintIt();
    }
   } else {
    if (last_button == BUTTON_TOP_LEFT) {
     g_sboff.drawImage(topB[0],0,0,this);
     paintIt();
    }
    if (last_button == BUTTON_BOTTOM_RIGHT) {
     g_sboff.drawImage(bottomB[0],0,sbHeight - buttonWH,this);
     paintIt();
    }
   }
   last_button = BUTTON_NULL;
  }
 }

 //motion event handler >movin slider
 public void processMouseMotionEvent(MouseEvent e)
 {
  // Vars mx, my, and drag_move used for mouse tracking
  mx = e.getX();
  my = e.getY();

  if (badBar) return;
  // only drags are handled
  if (e.getID() != MouseEvent.MOUSE_DRAGGED) return;

  // Moves the bubble by the pointer's travel since the last step, clamped to the track, and
  // derives the value from the new offset; for example, barCurVal 29, drag_move 50 and pointer at
  // 55 give offset 34.
  if (dragging_bubble ) {
   if (isHorizontal) {
    if (drag_move != mx) {
     dragBubblePos = barCurVal + (mx-drag_move);
     if ( (dragBubblePos) > barBubbleRange) dragBubblePos = (barBubbleRange);
     if ( (dragBubblePos) < 0) dragBubblePos = 0;
     DrawBubble(dragBubblePos,false,true);
     paintIt();
     parent.handleBarEvent(isHorizontal);
     drag_move=mx;
    }
   } else {
    if (drag_move != my) {
     dragBubblePos = barCurVal + (my-drag_move);
     if ((dragBubblePos) > barBubbleRange) dragBubblePos = (barBubbleRange);
     if ( (dragBubblePos) < 0) dragBubblePos = 0;
     DrawBubble(dragBubblePos,false,true);
     paintIt();
     parent.handleBarEvent(isHorizontal);
     drag_move=my;
    }
   }
   return;
  }

  // Track paging is not handled here; run checks the pointer position itself.
  if (auto_type > 2) return;


  // Pointer dragged off the panel while an arrow is held: show both arrows released and stop
  // repeating.
  if (mx < 0 || mx > sbWidth ||my < 0 || my > sbHeight) {
   if (isHorizontal) {
    g_sboff.drawImage(leftB[0],0,0,this);
    g_sboff.drawImage(rightB[0],sbWidth - buttonWH,0,this);
   }
   else {
    g_sboff.drawImage(bottomB[0],0,sbHeight - buttonWH,this);
    g_sboff.drawImage(topB[0],0,0,this);
   }

   hold_button = true;
   paintIt();
  } else if (hold_button) {
   if ((last_button == BUTTON_TOP_LEFT) && (mx < buttonWH) &&  (my<buttonWH) ) {
    if (isHorizontal)
     g_sboff.drawImage(leftB[1],0,0,this);
    else
     g_sboff.drawImage(topB[1],0,0,this);
    hold_button = false;
    paintIt();
   } else if ((last_button == BUTTON_BOTTOM_RIGHT) && isHorizontal && mx > sbWidth - buttonWH && my > 0 ) {
    g_sboff.drawImage(rightB[1],sbWidth - buttonWH,0,this);
    hold_button = false;
    paintIt();
   } else if ((last_button == BUTTON_BOTTOM_RIGHT) && !isHorizontal && mx > 0 && my > sbHeight-buttonWH ) {
    g_sboff.drawImage(bottomB[1],0,sbHeight - buttonWH,this);
    hold_button = false;
    paintIt();
   }
  }

  if (hold_button) { this.stop(); auto_type=0; }
 }
 /**
  * Same rules as setBounds.
  */
 public void setSize( Dimension d )
 {
  if (d.width*d.height <= 0) return;
  sbWidth = d.width;
  sbHeight = d.height;
  newbarpainted=false;
  calculateBarValues();
  super.setSize(d);
 }

 public void setSize( int width, int height )
 {
  if (width*height <= 0) return;
  sbWidth = width;
  sbHeight = height;
  newbarpainted=false;
  calculateBarValues();
  super.setSize(width,height);
 }

 public int getValue()
 {
  return curVal;
 }

 public void setLineIncrement( int incr )
 {
  lineInc = incr;
 }

 /**
  * Needs the sizes and calculateBarValues results. It rebuilds the offscreen image, two images per
  * arrow and the bubble image, then draws them in place and shows the result.
  */
 public synchronized void paintNewBar() // needs sbHeight/sbWidth
 {
  setBackground(bg_color);
  if (sbWidth*sbHeight <= 0) return;
  sboff = createImage(sbWidth, sbHeight);
  g_sboff = sboff.getGraphics();
  g_sboff.setColor(bg_color);
  g_sboff.fillRect(0,0,sbWidth,sbHeight);
  drawSlider();

  if (isHorizontal) {
   leftB = new Image[2];
   rightB = new Image[2];
   int i=0;
   do {
    leftB[i] = createImage(buttonWH, buttonWH);
    rightB[i] = createImage(buttonWH, buttonWH);
   } while (++i <2);
   // Create images for bubble. (this)
   bubbleB= createImage(barBubbleSize,buttonWH);

   drawButton(buttonWH, buttonWH,5, leftB[0]);
   drawButton(buttonWH, buttonWH,6, leftB[1]);
   drawButton(buttonWH, buttonWH,7,  rightB[0]);
   drawButton(buttonWH, buttonWH,8, rightB[1]);
   drawButton(barBubbleSize, buttonWH,0, bubbleB);

   g_sboff.drawImage(leftB[0],0,0,this);
   g_sboff.drawImage(rightB[0],sbWidth - buttonWH,0,this);
   g_sboff.drawImage(bubbleB,buttonWH+barCurVal,0,this); // draw bubble

  } else {
   topB = new Image[2];
   bottomB = new Image[2];
   int i=0;
   do {
    topB[i] = createImage(buttonWH, buttonWH);
    bottomB[i] = createImage(buttonWH, buttonWH);
   } while (++i <2);
   // Create images for bubble. (this)
   bubbleB= createImage(buttonWH,barBubbleSize);
   drawButton( buttonWH, buttonWH,1, topB[0]);
   drawButton( buttonWH, buttonWH,3, topB[1]);
   // For a vertical bar sbWidth equals buttonWH, so these images match the top ones.
   drawButton( sbWidth, sbWidth,2, bottomB[0]);
   drawButton( sbWidth, sbWidth,4, bottomB[1]);
   drawButton( buttonWH, barBubbleSize, 0,bubbleB);
   g_sboff.drawImage(topB[0],0,0,this);
   g_sboff.drawImage(bottomB[0],0,sbHeight - buttonWH,this);
   g_sboff.drawImage(bubbleB,0,buttonWH+barCurVal,this); // draw bubble
  }
  newbarpainted=true;
  paintIt();
 }

 public Dimension getPreferredSize()
 {
  return new Dimension(14,75);
 }

 private void drawSlider()
 {
  g_sboff.setColor(slider_color);
  if (isHorizontal) {
   g_sboff.fillRect(buttonWH,slider_inset,sbWidth-(buttonWH*2),sbHeight-((slider_inset*2)+1));
   g_sboff.setColor(outline_color);
   g_sboff.drawLine(buttonWH,slider_inset, sbWidth - (buttonWH+1), slider_inset);
   g_sboff.drawLine(buttonWH,sbHeight - (slider_inset+1), sbWidth - (buttonWH+1), sbHeight-(slider_inset+1));
  } else {
   g_sboff.fillRect(slider_inset, sbWidth, sbWidth-((1+slider_inset*2) ),sbHeight-(sbWidth*2));
   g_sboff.setColor(outline_color);
   g_sboff.drawLine(slider_inset, sbWidth, slider_inset, sbHeight - (sbWidth+1));
   g_sboff.drawLine(sbWidth - (slider_inset+1), sbWidth, sbWidth - (slider_inset+1), sbHeight-(sbWidth+1));
  }
 }
 /**
  * After a 500 ms delay, the held step repeats every auto_rate ms (40 by default) while the button
  * stays down. After release, the outer loop waits again.
  */
 public void run()
 {
  // runs until stop() or a later start() replaces this thread
  while(goauto == Thread.currentThread())
  {
   if (bypass==false) {
    try {
     Thread.sleep(500);
    } catch (InterruptedException e){
    }
   } else {
    bypass = false;
   }

   while (m_down && goauto == Thread.currentThread()) {
    int along = isHorizontal ? mx : my;
    int across = isHorizontal ? my : mx;
    // page scrolling repeats only while the pointer stays beside the bubble
    if ( auto_type<3 || (across > 0 && across < buttonWH && along <=(isHorizontal ? sbWidth : sbHeight)-buttonWH && along >=buttonWH &&
		       (auto_type != 3 || along <= barCurVal+buttonWH) &&
		       (auto_type != 4 || along >= barCurVal+buttonWH+barBubbleSize) ) ) {

     checkDbutton(the_e,auto_type);
    }
    try {
     Thread.sleep(auto_rate);
    } catch(InterruptedException e){ }
   }
  }
 }

 /**
  * Stores the range and recomputes geometry, marking the images stale; a maxValue below 1 makes
  * the bar ignore drawing and mouse input.
  */
 public void setValues( int value, int visibleAmount, int minValue, int maxValue )
 {
  initialized = false;
  newbarpainted=false;
  maxVal = maxValue;
  minVal = minValue;
  curVal = value;
  visibleVal = visibleAmount;
  initialized = true;
  calculateBarValues();
 }


 public void setPageIncrement( int incr )
 {
  pageInc = incr;
 }

 // bdstate: 0 bubble without arrow, 1/3 up, 2/4 down, 5/6 left, 7/8 right (second of each pair pressed)
 private void drawButton(int Width, int Height, int bdstate, Image inputImage)
 {
  // Fills the image with button_color, draws an arrow for any nonzero state, then draws the
  // border.
  Graphics gGraph = inputImage.getGraphics();
  if (button_color!=null) {
   gGraph.setColor(button_color);
   gGraph.fillRect(0,0,Width+1, Height+1);
  }

  if (arrow_color!=null && bdstate!=0) { // arrow
   gGraph.setColor(arrow_color);
   // Arrow size follows the width: up to 9 px gives 2, up to 13 gives 4, up to 16 gives 6, and
   // anything wider gives 8.
   int arrowSize;
   if (Width<=9) {
    arrowSize = 2;
   } else if (Width<=13) {
    arrowSize = 4;
   } else if (Width<=16) {
    arrowSize = 6;
   } else {
    arrowSize = 8;
   }
   int i;

   int arrowW = arrowSize + 1;
   int arrowH = (arrowSize / 2) + 1;
   if (bdstate>4 && bdstate<9) {
    arrowW = (arrowSize / 2) + 1;
    arrowH = arrowSize + 1;
   }
   // Example for a 14 px up arrow (state 1): size 6, arrowW 7, arrowH 4, start (3,5), with y
   // flipped to 8. The loop then draws rows of 7, 5, 3 and 1 px at y 8, 7, 6, 5 while shifting
   // right, which forms an upward triangle.
   int start_x = (int)(Width/2f-(arrowW/2f));
   int start_y = (int)(Height/2f-(arrowH/2f));
   if (bdstate==1 || bdstate==3)
    start_y=Height-start_y-1;
   if (bdstate==5 || bdstate==6)
    start_x=Width-start_x-1;

   // Pressed states shift the arrow one pixel right and down.
   if (bdstate==3 || bdstate==4) {
    start_x++;
    start_y++;
   }
   if (bdstate==6 || bdstate==8) {
    start_x++;
    start_y++;
   }
   if (bdstate>0 && bdstate<5) {
    for (i = arrowSize; i >= 0; i-=2) {
     gGraph.drawLine(start_x, start_y, start_x + i, start_y);
     start_x++;
     if (bdstate==2 || bdstate==4)
      start_y++;
     else
      start_y--;
    }
   } else {
    for (i = arrowSize; i >= 0; i-=2) {
     gGraph.drawLine(start_x, start_y, start_x, start_y + i );
     start_y++;
     if (bdstate==7 || bdstate==8)
      start_x++;
     else
      start_x--;
    }
   }
  }

  // Released buttons and the bubble get a raised two-layer bevel; pressed buttons get a flat gray
  // outline.
  if ( bdstate==0 || ( (bdstate >0)  && (bdstate <3) ) || bdstate ==5  || bdstate ==7) {// button outline
   gGraph.setColor(Color.lightGray);
   gGraph.drawRect(0, 0, Width-1, Height-1);// outline
   gGraph.setColor(Color.black);
   gGraph.drawLine( 0, Height-1, Width-1, Height-1);
   gGraph.drawLine( Width-1, 0, Width-1, Height-1);

   gGraph.setColor(Color.white);
   gGraph.drawRect(1, 1, Width-3, Height-3);// outline
   gGraph.setColor(Color.gray);
   gGraph.drawLine( 1, Height-2, Width-2, Height-2);
   gGraph.drawLine( Width-2, 1, Width-2, Height-2);
  } else {
   gGraph.setColor(Color.gray);
   gGraph.drawRect(0, 0, Width-1, Height-1);// outline
  }
  gGraph.dispose();
 }

 /**
  * Allows paintIt to copy and shows the existing offscreen image without rebuilding it.
  */
 public void paint(Graphics Gtmp)
 {
  paint_called=true;
  paintIt();
 }
}
