/*
 * Windows-style tree UI whose dashed connector lines can be switched off: after
 * suppressLines(true), both line-painting hooks draw nothing until it is set back to false.
 */
import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * BOCTreeUI controls the lines from rootnode to branches.
 *
 */
public class BOCTreeUI extends WindowsTreeUI {
    private boolean suppressLines = false;

    public void suppressLines(boolean sl) {
        suppressLines = sl;
    }

    protected void paintVerticalLine(Graphics g, JComponent c, int x, int top, int bottom) {
        if (!suppressLines) {
            drawDashedVerticalLine(g, x, top, bottom);
        }
    }

    protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right) {
        if (!suppressLines) {
            drawDashedHorizontalLine(g, y, left, right);
        }
    }
}
