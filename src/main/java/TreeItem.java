import java.awt.Graphics;
import java.awt.Image;

/**
 * One menu entry built from applet parameters. "desc" + internalName gives its text, and child i
 * is named internalName + "-" + i. For example, "0-2-1" is the second child of the third child of
 * "0".
 */
class TreeItem {
		TreeMenu parentApplet;
		TreeItem parentMenuItem;
		TreeItem[] subMenus;
		boolean[] itemStates;
		boolean isLastMenuItem;
		boolean fixed;
 		String internalName;
		String itemWhere, itemLink, itemDesc; 
		int numSubs;
		Image[] lineImages;
		Image plusImage, minusImage, plushlImage, minushlImage;
		Image[] linehlImages;
		int itemW, itemDescX, itemDescY, iconID, curY;
		int level, leftOffset;

		// make these available to parent
		String itemPrefixString;
        int[] itemNumbersArray;

		/**
		 * Indices into itemStates; the array allocated below must have one slot per constant.
		 */
		public static final int EXPANDED = 0, SELECTED = 1, 
			PMHIGHLIGHTED = 2, LINKHIGHLIGHTED = 3, ICONHIGHLIGHTED = 4;

		// constructor for tree item
		TreeItem(TreeMenu parentApplet, TreeItem parentMenuItem, String internalName, boolean isLastMenuItem) {
			this.parentApplet = parentApplet;
			this.parentMenuItem = parentMenuItem;
			this.internalName = internalName;
			this.isLastMenuItem = isLastMenuItem;
			leftOffset = 0;
			fixed = false;
			itemStates = new boolean[5];
			itemStates[EXPANDED] = false;
			itemStates[SELECTED] = false;
			itemStates[PMHIGHLIGHTED] = false;
			itemStates[LINKHIGHLIGHTED] = false;
			itemStates[ICONHIGHLIGHTED] = false;
			// Top-level items start at level 2 when a top entry is shown, and at 1 otherwise. Each
			// child is one level deeper.
			if (this.parentMenuItem == null)
				level = (parentApplet.isTop() ? 2 : 1);
			else level = this.parentMenuItem.level + 1;
			
			// determine the number of submenu items
			numSubs = 0;
			// Children are counted up to the first missing index. If "desc0-2" is absent,
			// "desc0-3" is never read.
			while (this.parentApplet.getParameter("desc" + internalName + "-" + numSubs) != null) {
				numSubs++;
			}

			subMenus = new TreeItem[numSubs];
			
			// Must run before the children are built, because configureMenuItem makes each child
			// copy its parent's lineImages.
			this.parentApplet.configureMenuItem(this);
			
			// create the subtrees
			for(int i = 0; i < numSubs; i++) {
				// Only the last child is flagged last, which gives it corner connectors instead of
				// tee connectors.
				subMenus[i] = new TreeItem(this.parentApplet, this, this.internalName + "-" + i, i == numSubs-1);
			}
		}
		
		// changes the state
		// if from subitem of this node don't descend (can't change subtree)
		void setState(int state, boolean value, TreeItem from) {
			// A call coming from a child first climbs to the root. Each level then resets every
			// branch except the one the call came from. from == null means a plain downward reset.
			// The item itself is left for the caller to set.
			if (from != null) {
				if (parentMenuItem != null)
					parentMenuItem.setState(state, value, this);
				else parentApplet.setState(state, value, this);
			}
			for (int j = 0; j < subMenus.length; j++) {
				if (subMenus[j] != from) {
					subMenus[j].setState(state, value, null);
					subMenus[j].itemStates[state] = value;
				}
			}
		}
		
		//prueft ob eine Seite neu geladen werden muss o.a.
		int respondToMouse(int relY, int x, boolean pressed, int menuY) {
			// Returns the bottom edge of the area searched so far; callers stop once relY lies
			// above it. menuY is this row's top, and pressed separates a click from a move.
			int rval;
			
			boolean expand = true;
			int thisMenuY;
			
			thisMenuY = menuY;
			
            // With linebreak on, a row is itemH times its line count.
            rval = menuY + ((parentApplet.m_linebreak)?(parentApplet.itemH * getMultiLineCount()):parentApplet.itemH);

			// Only positions below the top entry area count as this row; the area above goes to
			// the home branch.
			if ((relY < rval) && (relY > parentApplet.topdist + parentApplet.scrollY)) 
			{
				// x where the item icon starts: one itemH per connector column, one more for the
				// box, plus the scroll offset. For example, itemH 16, two line images and scrollX
				// 0 give 48.
				int startOfIcons = (parentApplet.itemH * (lineImages.length + 1)) + parentApplet.scrollX;
				if (pressed) {

					
					if (((x < startOfIcons) && (x > startOfIcons - parentApplet.itemH - 1)) || (x > startOfIcons)) {
						// "-1" means no link. A parent whose link was the last one opened is not
						// reloaded, so clicking it again only toggles it.
						if (!itemLink.equals("-1") && !(subMenus.length > 0 && itemLink.equals(parentApplet.lastlink)) ) { //lastlink is filled with the last visited link
							parentApplet.callUrl(itemLink, itemWhere);
							parentApplet.hlFromOutside = false;
							// Leaves are always selected; parents are selected only when
							// hlleafsonly is false.
							if (subMenus.length < 1) {
								if (parentApplet.topSelected)
									parentApplet.topSelected = false;
								// highlight the menu
								parentApplet.setState(SELECTED, false, null);
								itemStates[SELECTED] = true;
							} else {
								// not a leaf node
								parentApplet.setState(SELECTED, false, null);
								if (parentApplet.hlleafsonly) 
									itemStates[SELECTED] = false;
								else
									itemStates[SELECTED] = true;
							}
							
							// Remembered so that the next click on the same parent skips the
							// reload.
							parentApplet.lastlink = itemLink;
						}
						
						// With expandonicononly, toggling needs x below 18 * lineImages.length +
						// 15. Fixed items never toggle.
						if (parentApplet.expandonicononly && ((x-18*lineImages.length)>=15))
							expand = false;
						if (fixed)
							expand = false;
												
						if (subMenus.length > 0 && expand) {
							// currently expanded: collapse
							if (itemStates[EXPANDED]) {	
								parentApplet.animateMenu(this, false);
								itemStates[EXPANDED] = false;
								parentApplet.last_selectedup = false;
							} else {
								// Collapses the siblings whose description differs from this one,
								// so only one path stays open.
								if (parentApplet.singlepathsel)
									parentApplet.closeItems(parentMenuItem, itemDesc);
								// Set before animating so that the image painted in animateMenu
								// already contains the children.
								itemStates[EXPANDED] = true;
								parentApplet.animateMenu(this, true);
								parentApplet.last_selectedup=true;
								int diff;

								//make the complete expanded menu visible
								diff = curY + parentApplet.scrollY;
								// A negative diff means the row is above the view. scrollY moves
								// by -diff and is capped at 0; for example, curY 40 with scrollY
								// -100 gives scrollY -40.
								if (diff < 0) {
									parentApplet.scrollY = parentApplet.scrollY - diff;
									if (parentApplet.scrollY > 0)
										parentApplet.scrollY = 0;
									
									parentApplet.setScrollBar();
									parentApplet.paintIt();	
								}
							}

							parentApplet.last_selectedx = startOfIcons - 13;
							parentApplet.last_selectedy = thisMenuY + 5 ; 
							
						}
					} else if (x > startOfIcons) {
						// right of the icons, but not on plus
						parentApplet.setState(SELECTED, false, null);
						itemStates[SELECTED] = true;

						parentApplet.paintMenuItem(this, parentApplet.scrollGraphics, thisMenuY);
						parentApplet.paintIt();
					}

				} else {
	
					//	highlight on move
					
					// over item icons and inside the applet width
					if ( (x > startOfIcons - parentApplet.itemH - 1) && (x < parentApplet.appletW) && (parentApplet.last_highlighted != this) ) {
						if (parentApplet.last_highlighted != null) {
							parentApplet.last_highlighted.itemStates[LINKHIGHLIGHTED] = false;
							parentApplet.paintMenuItem(parentApplet.last_highlighted,
									parentApplet.scrollGraphics, parentApplet.last_highlightedY);
						}
						
						// Clears hover across the whole tree before marking this item.
						parentApplet.setState(LINKHIGHLIGHTED, false, null);
						itemStates[LINKHIGHLIGHTED] = true;
						
						parentApplet.paintMenuItem(this, parentApplet.scrollGraphics, this.curY);
						
						parentApplet.paintIt();
						parentApplet.showStatus(itemDesc);
						parentApplet.last_highlighted_tempY = curY;
						// Kept so that TreeMenu.clearHighlight can unmark this row when the mouse
						// leaves the menu.
						parentApplet.last_highlighted_temp = this;
					}

					if (parentApplet.topHighlighted) { //hides the highlighted ':home' button if the mouse is not over it again
						parentApplet.undohlTop(parentApplet.scrollGraphics);
						parentApplet.topHighlighted = false;
						parentApplet.paintIt();
					}
				}
			} else if (relY > 0 && relY < parentApplet.topdist + parentApplet.scrollY) { //ueber dem 'home' icon mit der maus
				if (parentApplet.last_highlighted != null) {
					parentApplet.last_highlighted.itemStates[LINKHIGHLIGHTED] = false;
					parentApplet.paintMenuItem(parentApplet.last_highlighted,
							parentApplet.scrollGraphics, parentApplet.last_highlightedY);
					parentApplet.last_highlighted = null;
				}

				if (!parentApplet.topHighlighted) {
					parentApplet.hlTop(parentApplet.scrollGraphics);
					parentApplet.topHighlighted = true;
					parentApplet.paintIt();
				}

				// A click on a linked top entry opens m_toplink and clears every item's selection.
				if (parentApplet.topHighlighted && pressed && !parentApplet.m_toplink.equals("-1")) {
					//if home icon is highlighted, has a link on it: 
					parentApplet.callUrl(parentApplet.m_toplink, parentApplet.m_topwhere);
					parentApplet.topSelected = true;
					parentApplet.setState(SELECTED, false, null);
					itemStates[SELECTED] = false;
				}

			} else if (itemStates[EXPANDED]) {
				// Only expanded items pass the search to their children. Each child returns its
				// bottom edge, and the first edge below relY ends the search.
				for (int j = 0; j < subMenus.length; j++) {
					rval = subMenus[j].respondToMouse(relY, x, pressed, rval);
					if (relY < rval)
						return rval;
				}
			}
			
			return rval;
		}

		//return the 'y' coord of a clicked region
		protected int getMenuY (TreeItem ti, int y) {
			// Adds the full height of each earlier sibling plus one row, then repeats this up the
			// tree. The result is the y just below ti's row.
			for (int i = 0; i < subMenus.length; i++) {
				if (subMenus[i] == ti) {
					y += ((parentApplet.m_linebreak)?(parentApplet.itemH * getMultiLineCount()):parentApplet.itemH);
					break;
				} else { 					
					y  = subMenus[i].getHeight(y);
				}
			}
			if (parentMenuItem == null)
				return parentApplet.getMenuY(this, y);	// parent is the applet
			else return parentMenuItem.getMenuY(this, y); // parent is an item
		}
		
		// Number of lines for this tree item (i.e. 1, 2, 3, 4...)
		public int getMultiLineCount() {
			// Extra lines are the description width divided by the usable width. For example, text
			// 250 wide with appletW 200, verticalOn 15 and leftOffset 35 gives 250/150 = 1, so 2
			// lines.
			int extraLines = parentApplet.descFontMetrics.stringWidth(itemDesc)/(parentApplet.appletW-parentApplet.verticalOn-leftOffset);
			return ((extraLines == 0)?(1):(extraLines+1));
		}


		// called whenever the mouse moves off the menu, clean up anything that
		// happens with the mouse moving over the menu... Basically, unhighlight
		// any item that is supposed to be highlighted.
		public void clearHighlight() {
			itemStates[PMHIGHLIGHTED] = false;
			itemStates[LINKHIGHLIGHTED] = false;
			
			// Collapsed children are not visible, so their flags are left as they are.
			if (itemStates[EXPANDED]) {
				for (int j=0; j<subMenus.length; j++) {
					subMenus[j].clearHighlight();
				}
			}	
		}
		
		// return the total height of this item, including its expansions
		// this one returns the y coordinate of the lower right hand corner of
		// this particular menu item.
		int getHeight(int height) {
			// Bottom y of this row and all visible descendants. For example, from 0 with itemH 16
			// and two collapsed leaf children expanded below it, the result is 48.
			int rval = height + ((parentApplet.m_linebreak)?(parentApplet.itemH * getMultiLineCount()):parentApplet.itemH);
        	
			if (itemStates[EXPANDED]) {
				for (int j = 0; j < subMenus.length; j++) {
					rval = subMenus[j].getHeight(rval);
				}
			}
			
			return rval;
		}
		
		int getWidth(int width) {
			// Widest itemW among this item and its visible descendants, never below width.
			int rval = Math.max(itemW, width);
			
			if (itemStates[EXPANDED]) {
				for (int j = 0; j < subMenus.length; j++) {
					rval = subMenus[j].getWidth(rval);
				}
			}
			
			return rval;
		}

		/**
		 * x is the row's y position. Paints this row and then the visible children below it,
		 * records curY for hit tests and scrolling, and returns the next free y.
		 */
		int paintMenu(Graphics g, int x) {
			int rval;

			parentApplet.paintMenuItem(this, g, x);
			rval = x+((parentApplet.m_linebreak)?(parentApplet.itemH * getMultiLineCount()):parentApplet.itemH);
			this.curY = x; //thats the 'y' pos of the menu item
            
			if (itemStates[EXPANDED]) {
				for (int j=0; j<subMenus.length; j++) {
					rval = subMenus[j].paintMenu(g, rval);
				}
			}
			return rval;
		}
		
		String getItemDesc() {return itemDesc;}
		String getItemWhere() {return itemWhere;}
		String getItemLink() {return itemLink;}
		String getInternalName() {return internalName;}


		String getItemPrefixString() {
			return itemPrefixString;
		}

		void setLastMenuItem(boolean b){isLastMenuItem = b;}
		void setInternalName(String name) {internalName = name;}
		void setItemDesc(String desc) {itemDesc = desc;}
		void setItemStates(boolean b) {itemStates[EXPANDED] = b;}
		void setItemPrefixString(String a) {itemPrefixString = a;}
        void setItemNumbersArray(int[] a) {itemNumbersArray = a;}
		boolean getItemStates() {return itemStates[EXPANDED];}
		void setLevel(int l) {level = l;}
		int getLevel() {return level;}
		void setLeftOffset(int a) {leftOffset = a;}
		int getLeftOffset() {return leftOffset;}
	}
