/*
 * Swing tree that shows the hovered item's name as an HTML tooltip broken into lines no wider than
 * the visible area. getToolTipText builds the HTML, and getMultiLineString splits the name by
 * calling getStringPart repeatedly, each call returning the next line as a prefix of the remaining
 * text. getToolTipLocation places the tip just below the pointer.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree that shows the name of the hovered item as a tooltip, wrapped to the visible width.
 *
 */
class BOCTreeClosure extends JTree
{
    private final BOCTree owner;

    BOCTreeClosure(BOCTree owner, TreeNode root)
    {
        super(root);
        this.owner = owner;
    }

   /**
    * Returns the tooltip text for the item under the mouse.
    */
    public String getToolTipText(MouseEvent evt)
    {
        // A pointer that is not over any row gives -1.
        if (getRowForLocation(evt.getX(), evt.getY()) == -1)
        {
            return ""; //$NON-NLS-1$
        }
        TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
        JToolTip jtt = new JToolTip();
        Font ttFont = jtt.getFont();
        StringBuffer buf = new StringBuffer();
        buf.append("<html><body>");  //$NON-NLS-1$
        // The wrap width is the tree's visible width less 6 pixels, measured in the tooltip's
        // font; the node under the pointer is cast to BOCTreeItem to get its name.
        buf.append(getMultiLineString(((BOCTreeItem)curPath.getLastPathComponent()).getItemName(), ttFont, getVisibleRect().width - 6));
        buf.append("</body></html>");  //$NON-NLS-1$
        return buf.toString();
    }

    /**
     * Returns the tooltip location for the item under the mouse.
     */
   public Point getToolTipLocation(MouseEvent event)
   {
       if (getRowForLocation(event.getX(), event.getY()) == -1)
       {
           // Off a row the tip goes to the point given by the visible width and height; over a row
           // it appears 20 pixels below the pointer.
           return new Point(getVisibleRect().width, getVisibleRect().height);
       }
       return new Point(event.getX(), event.getY() + 20);
   }

   private StringBuffer getMultiLineString(String s, Font f, int width)
   {
       StringBuffer buf = new StringBuffer();
       String strPart = ""; //$NON-NLS-1$
       FontMetrics fontmetrics = getFontMetrics(f);
       int strWidth = fontmetrics.stringWidth(s);
       if (strWidth > width)
       {
           while (s.length() > 0)
           {
               strPart = getStringPart(s, fontmetrics, width);
               buf.append(strPart);
               // Cutting exactly strPart's length works because each part is a non-empty prefix of
               // s, so s shrinks on every pass and the loop ends.
               s = s.substring(strPart.length());
               if (s.length() > 0)
               {
                   buf.append("<br>"); //$NON-NLS-1$
               }
           }
           return buf;
       }
       buf.append(s);
       return buf;
   }

    private String getStringPart(String s, FontMetrics f, int width)
    {
        boolean addAnotherPart = true;
        String strPart = ""; //$NON-NLS-1$
        int strWidth = f.stringWidth(s);
        if (strWidth <= width)
        {
            return s;
        }
        else if (strWidth > width && (s.indexOf(" ") >= 0)) //$NON-NLS-1$
        {
            while (addAnotherPart == true)
            {
                if (s.indexOf(" ") >= 0) //$NON-NLS-1$
                {
                    // Words are taken with their trailing space, so the space stays on the line it
                    // follows. Example: for "foo bar baz" where "foo bar " fits but "foo bar baz"
                    // does not, the result is "foo bar " and "baz" starts the next line.
                    if (f.stringWidth(strPart + s.substring(0, s.indexOf(" ") + 1)) <= width) //$NON-NLS-1$
                    {
                        strPart = strPart + s.substring(0, s.indexOf(" ") + 1); //$NON-NLS-1$
                        s = s.substring(s.indexOf(" ") + 1); //$NON-NLS-1$
                    }
                    else
                    {
                        addAnotherPart = false;
                    }
                }
                else if (s.length() > 0)
                {
                    if (f.stringWidth(strPart + s) <= width)
                    {
                        strPart = strPart + s;
                    }
                    addAnotherPart = false;
                }
                else
                {
                    addAnotherPart = false;
                }

            }

            // a first word wider than the line still has to take a line of its own
            if (strPart.length() == 0)
            {
                strPart = s.substring(0, s.indexOf(" ") + 1); //$NON-NLS-1$
            }

            return strPart;
        }
        // A single word without spaces that is wider than the line is returned whole, so it stays
        // on one line of its own.
        return s;
    }

}
