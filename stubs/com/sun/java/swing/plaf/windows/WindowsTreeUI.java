/*
 * Stand-in for the Windows look and feel's tree UI, which only Windows JDKs ship.
 * BOCTreeUI extends it; BasicTreeUI has every method that BOCTreeUI overrides or calls.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTreeUI;

public class WindowsTreeUI extends BasicTreeUI {
}
