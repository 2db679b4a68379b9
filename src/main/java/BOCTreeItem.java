/*
 * Tree node carrying an id, a display name, a model id that picks its icon in BOCTreeCellRenderer,
 * an optional URL with a load-location string, and the mouse-over and selected flags the renderer
 * reads. toString returns the name, so the tree shows it as the label.
 */
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.tree.DefaultMutableTreeNode;

public class BOCTreeItem extends DefaultMutableTreeNode {
	private String itemId;
	private String itemName;
	private int modelId;
	private URL goUrl;
	private String loadWhere = null;
	private boolean isMouseOver = false;
	private boolean isSelected = false;

	public BOCTreeItem(String Id, String Name, int modId) {
		itemId = Id;
		itemName = Name;
		modelId = modId;
		goUrl = null;
	}

	public void setLoadWhere(String l) {
		loadWhere = l;
	}

	public String getLoadWhere() {
		return loadWhere;
	}

	public String toString() {
		return itemName;
	}

	public String getItemId() {
		return itemId;
	}

	public void setGoUrl(URL u) {
		goUrl = u;
	}

	public URL getGoUrl() {
		return goUrl;
	}

	public String getGoUrlStr() {
		// Decodes percent escapes and plus signs with the platform default encoding; with no URL
		// set the result is null.
		if (goUrl != null)
			return URLDecoder.decode(goUrl.toString());
		else
			return null;
	}

	public int getModelId() {
		return modelId;
	}

	public String getItemName() {
		return itemName;
	}

        public boolean isMouseOver() {
                return isMouseOver;
        }

        public void isMouseOver(boolean b) {
                isMouseOver = b;
        }

        public boolean isSelected() {
		return isSelected;
	}

	public void isSelected(boolean b) {
		isSelected = b;
	}
}
