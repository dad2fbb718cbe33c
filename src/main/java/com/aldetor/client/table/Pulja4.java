/*
 * Four-player variant: records alternate horizontal and vertical and go bottom, left, top and
 * right in vector order from the local user. paint draws four corner diagonals that stop at the
 * central circle, splits each edge strip into thirds, and draws two nested rectangles at the pulja
 * and gora fractions. componentResized places each record's visti, pulja, gora and total
 * components against those lines, and main opens a small frame to view the layout.
 */
package com.aldetor.client.table;

import com.aldetor.server.ClientGameUser;
import com.aldetor.server.pref.PuljaEntry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JFrame;

public class Pulja4 extends AbstractPulja {

	Pulja4(Vector pl, int i, long us) {
		super(pl.size(), i, us);
		int pos = findPlayerPosition(pl, us);
		PuljaRecord pul;
		// Indices wrap modulo getTotal(), so the records rotate to start at the local user's
		// position.
		pul = new PuljaHorizontalRecord(((ClientGameUser)pl.elementAt((0+pos)%getTotal())).getUserId(), pl, 0);
		players.add(pul);
		pul.addToContainer(this);
		pul = new PuljaVerticalRecord(((ClientGameUser)pl.elementAt((1+pos)%getTotal())).getUserId(), pl, 1);
		players.add(pul);
		pul.addToContainer(this);
		pul = new PuljaHorizontalRecord(((ClientGameUser)pl.elementAt((2+pos)%getTotal())).getUserId(), pl, 2);
		players.add(pul);
		pul.addToContainer(this);
		pul = new PuljaVerticalRecord(((ClientGameUser)pl.elementAt((3+pos)%getTotal())).getUserId(), pl, 3);
		players.add(pul);
		pul.addToContainer(this);
	}
	
	@Override
	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		super.paint(g);
		double x;
		double y;
		
		// With a 200 by 200 panel and radius 20, len is about 141.4, so the top-left diagonal ends
		// near (85.9, 85.9) on the circle.
		double len = Math.sqrt( Math.pow(getWidth()/2, 2) + Math.pow(getHeight()/2,2));
		x = getWidth()/2 - (getWidth()*radius)/(2*len);
		y = getHeight()/2 - (getHeight()*radius)/(2*len);
		g.drawLine(0, 0, (int)x, (int)y);

		x = getWidth()/2 + (getWidth()*radius)/(2*len);
		y = getHeight()/2 + (getHeight()*radius)/(2*len);
		g.drawLine((int)x, (int)y, getWidth(), getHeight());

		x = getWidth()/2 - (getWidth()*radius)/(2*len);
		y = getHeight()/2 + (getHeight()*radius)/(2*len);
		g.drawLine(0, getHeight(), (int)x, (int)y);

		x = getWidth()/2 + (getWidth()*radius)/(2*len);
		y = getHeight()/2 - (getHeight()*radius)/(2*len);
		g.drawLine(getWidth(), 0, (int)x, (int)y);
		
		// partners is fixed at 3 here: with width 300, offx is 100 and dividers are drawn at x=100
		// and x=200 in the top and bottom strips, while the i=0 pass draws nothing.
		int partners = 3;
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
		
		// The top and bottom horizontals plus the left and right verticals form two concentric
		// rectangles, inset by the pulja and gora fractions of each side.
		Point p1=new Point((int)(pulja*getWidth()), (int)(pulja*getHeight()));
		Point p2=new Point((int)(getWidth()-pulja*getWidth()), (int)(pulja*getHeight()));
		g.drawLine(p1.x, p1.y, p2.x, p2.y);

		Point p11=new Point((int)(gora*getWidth()), (int)(gora*getHeight()));
		Point p21=new Point((int)(getWidth()-gora*getWidth()), (int)(gora*getHeight()));
		g.drawLine(p11.x, p11.y, p21.x, p21.y);
		
		Point p12 = new Point((int)(pulja*getWidth()), (int)(pulja*getHeight()));
		Point p22 = new Point((int)(pulja*getWidth()), (int)(getHeight()-pulja*getHeight()));
		g.drawLine(p12.x, p12.y, p22.x, p22.y);

		Point p13=new Point((int)(gora*getWidth()), (int)(gora*getHeight()));
		Point p23=new Point((int)(gora*getWidth()), (int)(getHeight()-gora*getHeight()));
		g.drawLine(p13.x, p13.y, p23.x, p23.y);

		Point p14 = new Point((int)(pulja*getWidth()), (int)(getHeight()-pulja*getHeight()));
		Point p24 = new Point((int)(getWidth()-pulja*getWidth()), (int)(getHeight()-pulja*getHeight()));
		g.drawLine(p14.x, p14.y, p24.x, p24.y);

		Point p15 = new Point((int)(gora*getWidth()), (int)(getHeight()-gora*getHeight()));
		Point p25=new Point((int)(getWidth()-gora*getWidth()), (int)(getHeight()-gora*getHeight()));
		g.drawLine(p15.x, p15.y, p25.x, p25.y);

		Point p16 = new Point((int)(getWidth()-pulja*getWidth()), (int)(pulja*getHeight()));
		Point p26 = new Point((int)(getWidth()-pulja*getWidth()), (int)(getHeight()-pulja*getHeight()));
		g.drawLine(p16.x, p16.y, p26.x, p26.y);

		Point p17=new Point((int)(getWidth()-gora*getWidth()), (int)(gora*getHeight()));
		Point p27=new Point((int)(getWidth()-gora*getWidth()), (int)(getHeight()-gora*getHeight()));
		g.drawLine(p17.x, p17.y, p27.x, p27.y);

		Point cent = new Point(getWidth()/2, getHeight()/2);
		g.drawOval(cent.x-radius, cent.y-radius, radius*2, radius*2);
	}
	
	public void componentResized(ComponentEvent ev) {
		// r1 is the bottom, r2 the left, r3 the top and r4 the right, following the constructor's
		// order.
		PuljaRecord r1 = (PuljaRecord)players.get(0);
		PuljaRecord r2 = (PuljaRecord)players.get(1);
		PuljaRecord r3 = (PuljaRecord)players.get(2);
		PuljaRecord r4 = (PuljaRecord)players.get(3);
		
		// With four records partners is 3, which matches the three cells per side drawn in paint.
		int partners = players.size()-1;
		int offx = getWidth()/partners;
		int hx=0;
		for (int i=0; i<partners; i++) {
			Component vist1 = (Component)r3.visti.get(i);
			Component vist2 = (Component)r1.visti.get(i);
			int off = 0;
			// The first top visti's offset is used for the first top and bottom cells alike, so
			// the two columns line up.
			if (i==0)
				off = getOffsetX(vist1);
			vist1.setLocation(hx+off, 0);
			vist2.setLocation(hx+off, getHeight()-vist2.getHeight());
			hx += offx;
		}
		int offx1 = getHeight()/partners;
		int hx1=0;
		for (int i=0; i<partners; i++) {
			Component vist1 = (Component)r2.visti.get(i);
			Component vist2 = (Component)r4.visti.get(i);
			int off = 0;
			// The left and right first cells share getOffsetY of the left visti in the same way.
			if (i==0)
				off = getOffsetY(vist1);
			vist1.setLocation(0, hx1+off);
			vist2.setLocation(getWidth()-vist2.getWidth(), hx1+off);
			hx1 += offx1;
		}
		
		Point p = new Point((int)(pulja*getWidth()), (int)(pulja*getHeight()));
		Point g = new Point((int)(gora*getWidth()), (int)(gora*getHeight()));
		// Top and left labels share the upper-left rule corners and are shifted along their own
		// strip by their offset.
		r3.pulja.setLocation(p.x+getOffsetX(r3.pulja), p.y);
		r3.gora.setLocation(g.x+getOffsetX(r3.gora), g.y);
		r2.pulja.setLocation(p.x, p.y+getOffsetY(r2.pulja));
		r2.gora.setLocation(g.x, g.y+getOffsetY(r2.gora));

		Point p1 = new Point((int)(getWidth()-pulja*getWidth()), (int)(pulja*getHeight()));
		Point g1 = new Point((int)(getWidth()-gora*getWidth()), (int)(gora*getHeight()));
		// Right-side labels subtract their own width to sit inside the right rules.
		r4.pulja.setLocation(p1.x-r4.pulja.getWidth(), p1.y+getOffsetY(r4.pulja));
		r4.gora.setLocation(g1.x-r4.gora.getWidth(), g1.y+getOffsetY(r4.gora));
		
		Point p2 = new Point((int)(pulja*getWidth()), (int)(getHeight()-pulja*getHeight()));
		Point g2 = new Point((int)(gora*getWidth()), (int)(getHeight()-gora*getHeight()));
		// Bottom labels subtract their own height to sit above the lower rules.
		r1.pulja.setLocation(p2.x+getOffsetX(r1.pulja), p2.y-r1.pulja.getHeight());
		r1.gora.setLocation(g2.x+getOffsetX(r1.gora), g2.y-r1.gora.getHeight());
		
		Point cent = new Point(getWidth()/2, getHeight()/2);
		// Totals ring the circle at the top, right, bottom and left, and the overall total is
		// centred in it.
		r3.total.setLocation(cent.x-r3.total.getWidth()/2, cent.y-radius-r3.total.getHeight());
		r4.total.setLocation(cent.x+radius, cent.y-r4.total.getHeight()/2);
		r1.total.setLocation(cent.x-r1.total.getWidth()/2, cent.y+radius);
		r2.total.setLocation(cent.x-radius-r2.total.getWidth(), cent.y-r2.total.getHeight()/2);
		total.setLocation(cent.x-total.getWidth()/2, cent.y-total.getHeight()/2);
		
		repaint();
	}
	
	/**
	 * Opens a 200 by 200 frame with two test users and adds entries for users 1 and 2, so the
	 * drawing can be viewed outside a game.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		final Container tableLevel = frame.getContentPane();
		tableLevel.setLayout(new BorderLayout());
		Vector v = new Vector();
		v.add(new ClientGameUser(1l, "Test1", 0, true, true));
		v.add(new ClientGameUser(2l, "Test2", 1, true, true));
		AbstractPulja pulja = Pulja4.create(v, 888, 1l);
		PuljaEntry ent1 = new PuljaEntry(100);
		PuljaEntry ent2 = new PuljaEntry(200);
		PuljaEntry ent3 = new PuljaEntry(300);
		ent1.summarize(false);
		ent2.summarize(false);
		ent3.summarize(false);
		pulja.addPulja(1l, ent1);
		pulja.addPulja(2l, ent2);
		tableLevel.add(pulja, BorderLayout.CENTER);
		frame.setSize(200, 200);
		frame.setVisible(true);
	}
}
