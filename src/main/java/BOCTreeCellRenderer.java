/*
 * Renders BOCTreeItem nodes: the superclass first sets text, colours and icon, then the item's
 * mouse-over flag, selected flag and model id override them. Icons per model id come from the two
 * add methods and setDefaultIcons, and the colour setters take effect on the next repaint.
 */
import java.awt.Color;
import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class BOCTreeCellRenderer extends DefaultTreeCellRenderer {
	private ImageIcon topdesticon = null; //Icon des Wurzelknotens
	/**
	 * Indexed by model id and paired by position with modelSwitchIcons; a model id gets its own
	 * icon only when both lists hold a non-null entry at that index.
	 */
	private ArrayList modelIcons = new ArrayList();
	private ArrayList modelSwitchIcons = new ArrayList();
	private ImageIcon leafIcon = null;  //Icon Endknoten
	private ImageIcon emptyIcon = null;
	private Color hltextcolor = Color.black; //Textfarbe bei Mauseover
	private Color seltextcolor = Color.black; //Textfarbe ausgewählter Knoten

	public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,    boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			try  {
				if (( (BOCTreeItem)value).isMouseOver()) {
					setForeground(hltextcolor);
				}
				if (( (BOCTreeItem)value).isSelected()) {
					// Set after the mouse-over colour, so a node that is both hovered and selected
					// shows the selection colour.
					setForeground(seltextcolor);
				}

				/* model icons; the switch icon is shown when the node is expanded */
				if (((BOCTreeItem)value).getModelId() >= 0) {
					// Example: model id 2 needs at least three entries in each list; with fewer,
					// the icon chosen by the superclass stays.
					if (modelIcons.size() > (( (BOCTreeItem)value).getModelId() ) && modelSwitchIcons.size() > ( (BOCTreeItem)value).getModelId() ) {
						if (modelIcons.get(( (BOCTreeItem)value).getModelId() ) != null && modelSwitchIcons.get(( (BOCTreeItem)value).getModelId() ) != null) {
							if (expanded) {
								setIcon( (ImageIcon) modelSwitchIcons.get(( (BOCTreeItem)value).getModelId() ));
							} else {
								setIcon( (ImageIcon) modelIcons.get(( (BOCTreeItem)value).getModelId() ));
							}
						}
					}
				} else {
					if (((BOCTreeItem)value).getModelId() >= -1) { /* modelId -1: default folder and leaf icons */
						if ((( (DefaultMutableTreeNode) value).isRoot()) || ((( DefaultMutableTreeNode) value).isLeaf())) {
							// leafIcon stays null until setDefaultIcons runs, so root and leaf
							// nodes show no icon before then.
							setIcon(leafIcon);
						} else {
							if (expanded || hasFocus) {
								setIcon(UIManager.getIcon("Tree.openIcon"));
							} else {
								setIcon(UIManager.getIcon("Tree.closedIcon"));
							}
						}
					} else {
						// Any model id below -1, for example -2, ends here.
						setIcon(emptyIcon);
					}
				}
			} catch (ClassCastException ex) {
				// Values that are not BOCTreeItem nodes keep the superclass rendering; only a
				// message is printed.
				System.out.println("Cast failure: " + value.toString() + " (" + value.getClass().toString() + ")");
			} catch (NullPointerException ex) {
				System.out.println("NullPointerException " + value.toString() + " (" + value.getClass().toString() + ")");
			} catch (IndexOutOfBoundsException ex) {

			}
		return this;
	}

	public void addModelIcon(int pos, ImageIcon ic) {
		// Inserts at pos and shifts later entries up one index; a pos above the current size
		// throws IndexOutOfBoundsException, so icons are added in ascending position.
		modelIcons.add(pos, ic);
	}

	public void addModelSwitchIcon(int pos, ImageIcon ic) {
		modelSwitchIcons.add(pos, ic);
	}

	public void setDefaultIcons(URL leafIcURL, URL emptyIcURL) {
		leafIcon = new ImageIcon(leafIcURL);
		emptyIcon = new ImageIcon(emptyIcURL);
	}

	public void setHlTextColor (Color c) {
		hltextcolor = c;
	}

	public Color getHlTextColor() {
		return hltextcolor;
	}

	public void setSelTextColor (Color c) {
		seltextcolor = c;
	}

	public Color getSelTextColor() {
		return seltextcolor;
	}
}
