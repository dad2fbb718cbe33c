/*
 * Draws a two-player score sheet: the constructor builds one horizontal record per player,
 * starting from the local user's position. paint draws the ruling and componentResized moves each
 * record's components onto it. Both use the inherited pulja and gora ratios and the circle radius,
 * so lines and labels stay aligned at any size.
 */
package com.aldetor.client.table;

import com.aldetor.server.ClientGameUser;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.util.Vector;

public class Pulja2 extends AbstractPulja {

	Pulja2(Vector pl, int i, long us) {
		super(pl.size(), i, us);
		int pos = findPlayerPosition(pl, us);
		PuljaRecord pul;
		// Indices wrap modulo getTotal(), so with two players and pos 1, record 0 takes element 1
		// and record 1 takes element 0.
		pul = new PuljaHorizontalRecord(((ClientGameUser)pl.elementAt((0+pos)%getTotal())).getUserId(), pl, 0);
		players.add(pul);
		pul.addToContainer(this);
		pul = new PuljaHorizontalRecord(((ClientGameUser)pl.elementAt((1+pos)%getTotal())).getUserId(), pl, 1);
		players.add(pul);
		pul.addToContainer(this);
	}
	
	@Override
	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		super.paint(g);
		double x;
		double y;
		
		x = 0;
		// The two half-lines across the middle stop at the circle's edge, which keeps the circle
		// clear.
		y = getHeight()/2;
		g.drawLine((int)x, (int)y, getWidth()/2 - radius, (int)y);

		x = getWidth()/2 + radius;
		y = getHeight()/2;
		g.drawLine((int)x, (int)y, getWidth(), (int)y);

		// Horizontal rules sit at fractions of the height, mirrored top and bottom: with height
		// 200 and pulja 0.25 the pulja rules fall at y=50 and y=150.
		Point p1=new Point(0, (int)(pulja*getHeight()));
		Point p2=new Point(getWidth(), (int)(pulja*getHeight()));
		g.drawLine(p1.x, p1.y, p2.x, p2.y);
		
		Point p11=new Point(0, (int)(gora*getHeight()));
		Point p21=new Point(getWidth(), (int)(gora*getHeight()));
		g.drawLine(p11.x, p11.y, p21.x, p21.y);

		Point p12=new Point(0, (int)(getHeight()-pulja*getHeight()));
		Point p22=new Point(getWidth(), (int)(getHeight()-pulja*getHeight()));
		g.drawLine(p12.x, p12.y, p22.x, p22.y);

		Point p13=new Point(0, (int)(getHeight()-gora*getHeight()));
		Point p23=new Point(getWidth(), (int)(getHeight()-gora*getHeight()));
		g.drawLine(p13.x, p13.y, p23.x, p23.y);

		Point cent = new Point(getWidth()/2, getHeight()/2);
		g.drawOval(cent.x-radius, cent.y-radius, radius*2, radius*2);
	}
	
	public void componentResized(ComponentEvent ev) {
		// Record 0 is laid out along the bottom and record 1 along the top and left edge.
		PuljaRecord r3 = (PuljaRecord)players.get(0);
		PuljaRecord r4 = (PuljaRecord)players.get(1);
		
		// With two records partners is 1, so each loop runs once and offx equals the full width.
		int partners = players.size()-1;
		int offx = getWidth()/partners;
		int hx=0;
		for (int i=0; i<partners; i++) {
			Component vist2 = (Component)r3.visti.get(i);
			int off = 0;
			vist2.setLocation(hx+off, getHeight()-vist2.getHeight());
			hx += offx;
		}
		int offx1 = getHeight()/partners;
		int hx1=0;
		for (int i=0; i<partners; i++) {
			Component vist2 = (Component)r4.visti.get(i);
			int off = 0;
			vist2.setLocation(0, hx1+off);
			hx1 += offx1;
		}
		
		Point p = new Point(0, (int)(pulja*getHeight()));
		Point g = new Point(0, (int)(gora*getHeight()));
		r4.pulja.setLocation(p.x, p.y);
		r4.gora.setLocation(g.x, g.y);

		Point p1 = new Point(0, (int)(getHeight()-pulja*getHeight()));
		Point g1 = new Point(0, (int)(getHeight()-gora*getHeight()));
		// Bottom-side labels subtract their own height so they sit just above the lower rules.
		r3.pulja.setLocation(p1.x, p1.y-r3.pulja.getHeight());
		r3.gora.setLocation(g1.x, g1.y-r3.gora.getHeight());
		
		Point cent = new Point(getWidth()/2, getHeight()/2);
		r3.total.setLocation(cent.x-r3.total.getWidth()/2, cent.y+radius);
		r4.total.setLocation(cent.x-r4.total.getWidth()/2, cent.y-radius-r4.total.getHeight());
		total.setLocation(cent.x-total.getWidth()/2, cent.y-total.getHeight()/2);
		
		// Repaint so the ruling is redrawn to the new size.
		repaint();
	}
}
