/*
 * Three-player variant: record 0 is horizontal along the bottom, and records 1 and 2 are vertical
 * on the left and right. paint splits the panel with two lower corner diagonals and a top centre
 * line, all stopping at the central circle, and rules strips at the pulja and gora fractions.
 * componentResized places each record's visti, pulja, gora and total components against those same
 * rules.
 */
package com.aldetor.client.table;

import com.aldetor.server.ClientGameUser;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.util.Vector;

public class Pulja3 extends AbstractPulja {

	/**
	 * Records follow the player vector starting from the local user's index and wrap by
	 * getTotal().
	 */
	Pulja3(Vector pl, int i, long us) {
		super(pl.size(), i, us);
		int pos = findPlayerPosition(pl, us);
		PuljaRecord pul;
		pul = new PuljaHorizontalRecord(((ClientGameUser)pl.elementAt((0+pos)%getTotal())).getUserId(), pl, 0);
		players.add(pul);
		pul.addToContainer(this);
		pul = new PuljaVerticalRecord(((ClientGameUser)pl.elementAt((1+pos)%getTotal())).getUserId(), pl, 1);
		players.add(pul);
		pul.addToContainer(this);
		pul = new PuljaVerticalRecord(((ClientGameUser)pl.elementAt((2+pos)%getTotal())).getUserId(), pl, 2);
		players.add(pul);
		pul.addToContainer(this);
	}
	
	@Override
	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		super.paint(g);
		double x;
		double y;
		// len is the half-diagonal, and (W/2, H/2)/len is a unit vector toward a corner, so
		// scaling it by radius gives the point where the diagonal meets the circle; getWidth()/2
		// uses integer division before Math.pow.
		double len = Math.sqrt( Math.pow(getWidth()/2, 2) + Math.pow(getHeight()/2,2));

		x = getWidth()/2 + (getWidth()*radius)/(2*len);
		y = getHeight()/2 + (getHeight()*radius)/(2*len);
		g.drawLine((int)x, (int)y, getWidth(), getHeight());

		x = getWidth()/2;
		y = 0;
		// The vertical runs from the top edge down to the top of the circle.
		g.drawLine((int)x, (int)y, getWidth()/2, getHeight()/2-radius);
		
		x = getWidth()/2 - (getWidth()*radius)/(2*len);
		y = getHeight()/2 + (getHeight()*radius)/(2*len);
		g.drawLine(0, getHeight(), (int)x, (int)y);

		// partners is 2, so offx is half the width and only i=1 draws: with width 300 the dividers
		// fall at x=150 in the top and bottom strips, and i=0 is skipped because the panel edge
		// already bounds the strip.
		int partners = players.size()-1;
		int offx = getWidth()/partners;
		int hx=0;
		for (int i=0; i<partners; i++) {
			int hig = getHeight()-(int)(pulja*getHeight());
			if (i>0) {
				g.drawLine(hx, 0, hx, (int)(pulja*getHeight()));
				g.drawLine(hx, getHeight(), hx, hig);
			}
			hx += offx;
		}
		
		// The same split is applied by height to the left and right strips.
		offx = getHeight()/partners;
		hx=0;
		for (int i=0; i<partners; i++) {
			int hig = getWidth()-(int)(pulja*getWidth());
			if (i>0) {
				g.drawLine(0, hx, (int)(pulja*getWidth()), hx);
				g.drawLine(getWidth(), hx, hig, hx);
			}
			hx += offx;
		}
		
		// The left verticals run from the top down to the matching lower rule, the lower rules
		// join left to right, and the right verticals mirror the left ones.
		Point p1=new Point((int)(pulja*getWidth()), 0);
		Point p2=new Point((int)(pulja*getWidth()), (int)(getHeight()-pulja*getHeight()));
		g.drawLine(p1.x, p1.y, p2.x, p2.y);
		Point p11=new Point((int)(gora*getWidth()), 0);
		Point p21=new Point((int)(gora*getWidth()), (int)(getHeight()-gora*getHeight()));
		g.drawLine(p11.x, p11.y, p21.x, p21.y);
		Point p12 = new Point((int)(pulja*getWidth()), (int)(getHeight()-pulja*getHeight()));
		Point p22 = new Point((int)(getWidth()-pulja*getWidth()), (int)(getHeight()-pulja*getHeight()));
		g.drawLine(p12.x, p12.y, p22.x, p22.y);
		Point p13=new Point((int)(gora*getWidth()), (int)(getHeight()-gora*getHeight()));
		Point p23=new Point((int)(getWidth()-gora*getWidth()), (int)(getHeight()-gora*getHeight()));
		g.drawLine(p13.x, p13.y, p23.x, p23.y);

		Point p14=new Point((int)(getWidth()-pulja*getWidth()), 0);
		Point p24=new Point((int)(getWidth()-pulja*getWidth()), (int)(getHeight()-pulja*getHeight()));
		g.drawLine(p14.x, p14.y, p24.x, p24.y);
		Point p15=new Point((int)(getWidth()-gora*getWidth()), 0);
		Point p25=new Point((int)(getWidth()-gora*getWidth()), (int)(getHeight()-gora*getHeight()));
		g.drawLine(p15.x, p15.y, p25.x, p25.y);
		
		Point cent = new Point(getWidth()/2, getHeight()/2);
		g.drawOval(cent.x-radius, cent.y-radius, radius*2, radius*2);
	}
	
	public void componentResized(ComponentEvent ev) {
		// Record 2 is the right side, record 0 the bottom and record 1 the left.
		PuljaRecord r2 = (PuljaRecord)players.get(2);
		PuljaRecord r3 = (PuljaRecord)players.get(0);
		PuljaRecord r4 = (PuljaRecord)players.get(1);
		
		int partners = players.size()-1;
		int offx = getWidth()/partners;
		int hx=0;
		for (int i=0; i<partners; i++) {
			Component vist2 = (Component)r3.visti.get(i);
			int off = 0;
			// Only the first bottom visti is shifted by getOffsetX, moving it off the corner.
			if (i==0)
				off = getOffsetX(vist2);
			vist2.setLocation(hx+off, getHeight()-vist2.getHeight());
			hx += offx;
		}
		int offx1 = getHeight()/partners;
		int hx1=0;
		for (int i=0; i<partners; i++) {
			Component vist1 = (Component)r2.visti.get(i);
			Component vist2 = (Component)r4.visti.get(i);
			int off = 0;
			vist2.setLocation(0, hx1+off);
			// Right-side visti subtract their own width so they stay inside the panel edge.
			vist1.setLocation(getWidth()-vist1.getWidth(), hx1+off);
			hx1 += offx1;
		}
		
		Point p = new Point((int)(pulja*getWidth()), 0);
		Point g = new Point((int)(gora*getWidth()), 0);
		r4.pulja.setLocation(p.x, p.y);
		r4.gora.setLocation(g.x, g.y);

		Point p1 = new Point((int)(getWidth()-pulja*getWidth()), 0);
		Point g1 = new Point((int)(getWidth()-gora*getWidth()), 0);
		// r2's labels sit to the left of the right-hand rules by their own width.
		r2.pulja.setLocation(p1.x-r2.pulja.getWidth(), p1.y);
		r2.gora.setLocation(g1.x-r2.gora.getWidth(), g1.y);
		
		Point p2 = new Point((int)(pulja*getWidth()), (int)(getHeight()-pulja*getHeight()));
		Point g2 = new Point((int)(gora*getWidth()), (int)(getHeight()-gora*getHeight()));
		r3.pulja.setLocation(p2.x+getOffsetX(r3.pulja), p2.y-r3.pulja.getHeight());
		r3.gora.setLocation(g2.x+getOffsetX(r3.gora), g2.y-r3.gora.getHeight());
		
		Point cent = new Point(getWidth()/2, getHeight()/2);
		// Totals sit just outside the circle to the right, below and left, and the overall total
		// is centred in it.
		r2.total.setLocation(cent.x+radius, cent.y-r2.total.getHeight()/2);
		r3.total.setLocation(cent.x-r3.total.getWidth()/2, cent.y+radius);
		r4.total.setLocation(cent.x-radius-r4.total.getWidth(), cent.y-r4.total.getHeight()/2);
		total.setLocation(cent.x-total.getWidth()/2, cent.y-total.getHeight()/2);
		
		repaint();
	}
}
