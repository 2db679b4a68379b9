/*
 * Panel that paints its whole recorded size in the single color given at construction.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

class sbvhfill extends Panel {

 Color bgcolor;
 /**
  * Updated on every size change, because paint fills exactly this area.
  */
 int Width;
 int Height;

 public void setBounds( int x, int y, int w, int h )
 {
  Width = w;
  Height = h;
  super.setBounds(x,y,w,h);
 }

 sbvhfill() { }
 sbvhfill(Color color)
 {
  bgcolor=color;
 }

 public void setSize( Dimension d )
 {
  Width = d.width;
  Height = d.height;
  super.setSize(d);
 }

 public void setSize( int width, int height )
 {
  Width = width;
  Height = height;
  super.setSize(width,height);
 }

 public void paint(Graphics g) {
  setBackground(bgcolor);
  g.setColor(bgcolor);
  g.fillRect(0,0,Width,Height);
 }
}
