/*
 * Builds a read-only Swing card that shows one player's UIN, nick, personal, address and contact
 * details, ratings table and tournaments table, then fills it from a PlayerData object. The
 * constructor lays out every widget once: a UIN and nick row, a nick-comment row, then a tabbed
 * pane whose first tab is a GridBagLayout form of caption and value label pairs beside a wrapping
 * text area. loadData runs after construction. It casts its argument to PlayerData and writes
 * values into the value labels. It hides each caption and value pair whose Show flag is false, and
 * hides a section header when every field under it is hidden. The Close button hides the sub
 * window passed to the constructor.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormButton;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.FormScrollPane2;
import com.aldetor.gui.common.GS_LookAndFeel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * The card is a LoadableDataComponent, so its content arrives through loadData(Object) rather than
 * through the constructor, which only builds empty widgets.
 */
public final class ViewPlayerCard extends LoadableDataComponent{
	private final JTabbedPane tbpTabbedPane2;
	private final JPanel pnPnPersonalData;
	/**
	 * Fields prefixed with "a" are the fixed caption labels in column 0 of the personal-data grid,
	 * and the matching "lb" fields are the value labels in column 2 of the same row. loadData
	 * hides both members of a pair together, so the row vanishes without leaving a dangling
	 * caption.
	 */
	private final FormLabel aLastNameEn;
	private final FormLabel aFirstNameEn;
	private final FormLabel aDOB;
	private final FormLabel aSex;
	private final FormLabel aCountry;
	private final FormLabel aCity;
	private final FormLabel aAddress;
	private final FormLabel aPostalCode;
	private final FormLabel aPhone;
	private final FormLabel aEmail;
	private final FormLabel aICQ;
	private final FormLabel lbLName;
	private final FormLabel lbFName;
	private final FormLabel lbDOB;
	private final FormLabel lbSex;
	private final FormLabel lbCountry;
	private final FormLabel lbCity;
	private final FormLabel lbAddress;
	private final FormLabel lbPostalCode;
	private final FormLabel lbICQ;
	private final FormLabel lbPhone;
	private final FormLabel lbEmail;
	private final JTextArea taMoreInfo;
	private final FormScrollPane scMoreInfo;
	private final FormLabel lbNickComment;
	private final JPanel pnPnRatings;
	/**
	 * This table is public, and loadData fills it from the summarized ratings of the loaded
	 * player.
	 */
	public final DTable tbRatings;
	private final JPanel pnTournamentsResults;
	/**
	 * This table is public, is created by PlayerCard and placed in the third tab, but loadData
	 * here never writes to it.
	 */
	public final DTable dtTournamentsTable;
	private final FormLabel lbUIN;
	private final FormLabel lbNick;
	private final FormButton btClose;
	private final RemoteUser m_remoteUser;
	/**
	 * This is the window that hosts this card; the Close button only calls setVisible(false) on
	 * it, so the window object survives and can be shown again.
	 */
	private final ViewInfoSubWindow m_subWindow;
	/**
	 * These two boxes hold the "Contact Data" and "Address Data" section headers, each a spacer,
	 * delimiter, spacer and header stack. They are kept as fields so loadData can hide a whole
	 * header when all of its rows are hidden.
	 */
	private final Box m_BoxContact;
	private final Box m_BoxAddress;
	
	public ViewPlayerCard(final RemoteUser pRemoteUser, final ViewInfoSubWindow pSubWindow) {
		m_remoteUser = pRemoteUser;
		m_subWindow = pSubWindow;
		
		// A vertical BoxLayout stacks the header rows, the tabbed pane and the button row from top
		// to bottom in the order they are added below.
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		// Fixes the preferred size at 458 by 405 pixels; the text area's own preferred size
		// further down is chosen to fit inside it.
		setPreferredSize(new Dimension (458,405));
		
		Box b;
		// First header row: a 10 px blank, the "UIN:" caption, an 8 px gap and the UIN value, then
		// the same pattern for the nick. Trailing blanks and horizontal glue push everything to
		// the left edge.
		b = new Box(BoxLayout.LINE_AXIS);
		b.add(GS_LookAndFeel.Blank(10));
		b.add(new FormLabel(RS.getString("UIN:")));
		b.add(GS_LookAndFeel.Blank(8));
		
		lbUIN = new FormLabel();
		b.add(lbUIN);
		
		b.add(GS_LookAndFeel.Blank(30));
		b.add(new FormLabel(RS.getString("Nick:")));
		b.add(GS_LookAndFeel.Blank(8));
		
		lbNick = new FormLabel();
		b.add(lbNick);
		
		b.add(GS_LookAndFeel.Blank(30));
		b.add(GS_LookAndFeel.Blank(38));
		b.add(Box.createHorizontalGlue());
		add(b);
		GS_LookAndFeel.VSpacer(this, 3);
		
		b = new Box(BoxLayout.LINE_AXIS);
		// Second header row holds the nick comment, again left-aligned by the trailing glue.
		lbNickComment = new FormLabel();
		b.add(GS_LookAndFeel.Blank(10));
		b.add(new FormLabel(RS.getString("Nick comment:")));
		b.add(GS_LookAndFeel.Blank(10));
		b.add(lbNickComment);
		b.add(Box.createHorizontalGlue());
		add(b);
		
		
		tbpTabbedPane2 = new JTabbedPane();
		
		pnPnPersonalData = new JPanel();
		// One GridBagConstraints object is reused for every cell. This works because
		// GridBagLayout.setConstraints and add(component, constraints) store a copy, so later
		// edits to gbcPnPersonalData do not move cells already placed. Every field is reset each
		// time, so no cell inherits a stale value.
		GridBagLayout gbPnPersonalData = new GridBagLayout();
		GridBagConstraints gbcPnPersonalData = new GridBagConstraints();
		pnPnPersonalData.setLayout(gbPnPersonalData);
		pnPnPersonalData.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		
		// Column 0, rows 0 to 3, holds the captions for last name, first name, date of birth and
		// sex. All captions use weight 0, so they never grow; extra space goes to the information
		// box in column 4.
		aLastNameEn = new FormLabel(RS.getString("Last Name EN:"));
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 0;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(aLastNameEn, gbcPnPersonalData);
		pnPnPersonalData.add(aLastNameEn);
		
		aFirstNameEn = new FormLabel(RS.getString("First Name EN:"));
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 1;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(aFirstNameEn, gbcPnPersonalData);
		pnPnPersonalData.add(aFirstNameEn);
		
		aDOB = new FormLabel(RS.getString("Date of Birth:"));
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 2;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(aDOB, gbcPnPersonalData);
		pnPnPersonalData.add(aDOB);
		
		aSex = new FormLabel(RS.getString("Sex:"));
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 3;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(aSex, gbcPnPersonalData);
		pnPnPersonalData.add(aSex);
		
		// Row 4 is the address section header. gridwidth 3 lets it span the caption column, the 5
		// px gap column and the value column, so the delimiter line runs under both captions and
		// values.
		m_BoxAddress = new Box(BoxLayout.PAGE_AXIS);
		GS_LookAndFeel.VSpacer(m_BoxAddress, 12);
		m_BoxAddress.add(new Delimiter());
		GS_LookAndFeel.VSpacer(m_BoxAddress, 7);
		GS_LookAndFeel.Header(m_BoxAddress, RS.getString("Address Data"));
		GS_LookAndFeel.VSpacer(m_BoxAddress, 3);

		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 4;
		gbcPnPersonalData.gridwidth = 3;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(m_BoxAddress, gbcPnPersonalData);
		pnPnPersonalData.add(m_BoxAddress);
		
		// Rows 5 to 8 hold the address captions: country, city, address and post code.
		aCountry = new FormLabel(RS.getString("Country:"));
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 5;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(aCountry, gbcPnPersonalData);
		pnPnPersonalData.add(aCountry);
		
		aCity = new FormLabel(RS.getString("City:"));
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 6;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(aCity, gbcPnPersonalData);
		pnPnPersonalData.add(aCity);
		
		aAddress = new FormLabel(RS.getString("Address:"));
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 7;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(aAddress, gbcPnPersonalData);
		pnPnPersonalData.add(aAddress);
		
		aPostalCode = new FormLabel(RS.getString("Post Code:"));
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 8;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(aPostalCode, gbcPnPersonalData);
		pnPnPersonalData.add(aPostalCode);
		
		m_BoxContact = new Box(BoxLayout.PAGE_AXIS);
		GS_LookAndFeel.VSpacer(m_BoxContact, 12);
		m_BoxContact.add(new Delimiter());
		GS_LookAndFeel.VSpacer(m_BoxContact, 7);
		GS_LookAndFeel.Header(m_BoxContact, RS.getString("Contact Data"));
		GS_LookAndFeel.VSpacer(m_BoxContact, 3);
		
		// Row 9 is the contact section header, spanning the same three columns as the address
		// header.
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 9;
		gbcPnPersonalData.gridwidth = 3;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(m_BoxContact, gbcPnPersonalData);
		pnPnPersonalData.add(m_BoxContact);
		
		// Rows 10 to 12 hold the contact captions: phone, e-mail and ICQ.
		aPhone = new FormLabel(RS.getString("Phone:"));
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 10;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(aPhone, gbcPnPersonalData);
		pnPnPersonalData.add(aPhone);
		
		aEmail = new FormLabel(RS.getString("E-Mail:"));
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 11;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(aEmail, gbcPnPersonalData);
		pnPnPersonalData.add(aEmail);
		
		aICQ = new FormLabel(RS.getString("ICQ:"));
		gbcPnPersonalData.gridx = 0;
		gbcPnPersonalData.gridy = 12;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(aICQ, gbcPnPersonalData);
		pnPnPersonalData.add(aICQ);
		
		// Column 2 holds the value labels, created with empty text. Each sits in the same gridy as
		// its caption, for example lbCountry at row 5 next to aCountry. Rows 4 and 9 have no value
		// label because the section headers occupy them.
		lbLName = new FormLabel("");
		gbcPnPersonalData.gridx = 2;
		gbcPnPersonalData.gridy = 0;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(lbLName, gbcPnPersonalData);
		pnPnPersonalData.add(lbLName);
		
		lbFName = new FormLabel("");
		gbcPnPersonalData.gridx = 2;
		gbcPnPersonalData.gridy = 1;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(lbFName, gbcPnPersonalData);
		pnPnPersonalData.add(lbFName);
		
		lbDOB = new FormLabel("");
		gbcPnPersonalData.gridx = 2;
		gbcPnPersonalData.gridy = 2;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(lbDOB, gbcPnPersonalData);
		pnPnPersonalData.add(lbDOB);
		
		lbSex = new FormLabel("");
		gbcPnPersonalData.gridx = 2;
		gbcPnPersonalData.gridy = 3;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(lbSex, gbcPnPersonalData);
		pnPnPersonalData.add(lbSex);
		
		lbCountry = new FormLabel("");
		gbcPnPersonalData.gridx = 2;
		gbcPnPersonalData.gridy = 5;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(lbCountry, gbcPnPersonalData);
		pnPnPersonalData.add(lbCountry);
		
		lbCity = new FormLabel("");
		gbcPnPersonalData.gridx = 2;
		gbcPnPersonalData.gridy = 6;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(lbCity, gbcPnPersonalData);
		pnPnPersonalData.add(lbCity);
		
		lbAddress = new FormLabel("");
		gbcPnPersonalData.gridx = 2;
		gbcPnPersonalData.gridy = 7;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(lbAddress, gbcPnPersonalData);
		pnPnPersonalData.add(lbAddress);
		
		lbPostalCode = new FormLabel("");
		gbcPnPersonalData.gridx = 2;
		gbcPnPersonalData.gridy = 8;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(lbPostalCode, gbcPnPersonalData);
		pnPnPersonalData.add(lbPostalCode);
		
		// The ICQ value is added before phone and e-mail, but its gridy of 12 keeps it on the ICQ
		// caption's row. Grid position, not add order, decides where the cell appears.
		lbICQ = new FormLabel("");
		gbcPnPersonalData.gridx = 2;
		gbcPnPersonalData.gridy = 12;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(lbICQ, gbcPnPersonalData);
		pnPnPersonalData.add(lbICQ);
		
		lbPhone = new FormLabel("");
		gbcPnPersonalData.gridx = 2;
		gbcPnPersonalData.gridy = 10;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(lbPhone, gbcPnPersonalData);
		pnPnPersonalData.add(lbPhone);
		
		lbEmail = new FormLabel("");
		gbcPnPersonalData.gridx = 2;
		gbcPnPersonalData.gridy = 11;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(lbEmail, gbcPnPersonalData);
		pnPnPersonalData.add(lbEmail);
		
		// Column 3 gets a 20 px blank that separates the form from the information box. Column 1
		// then gets a 5 px blank by changing only gridx and reusing the other settings. Each blank
		// sits in row 0, so it gives its whole column a minimum width.
		gbcPnPersonalData.gridx = 3;
		gbcPnPersonalData.gridy = 0;
		gbcPnPersonalData.gridwidth = 1;
		gbcPnPersonalData.gridheight = 1;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 0;
		gbcPnPersonalData.weighty = 0;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		pnPnPersonalData.add(GS_LookAndFeel.Blank(20),gbcPnPersonalData);
		
		gbcPnPersonalData.gridx = 1;
		pnPnPersonalData.add(GS_LookAndFeel.Blank(5),gbcPnPersonalData);
		
		// The right-hand box stacks the "Additional Information" header, a 4 px spacer, the
		// scrolling text area and a 7 px spacer.
		Box r = new Box(BoxLayout.PAGE_AXIS);
		GS_LookAndFeel.Header (r,RS.getString("Additional Information"));
		GS_LookAndFeel.VSpacer(r,4);
		taMoreInfo = new JTextArea();
		// Word wrapping with line wrap keeps long free text inside the 184 px width, so the scroll
		// pane only needs to scroll vertically.
		taMoreInfo.setWrapStyleWord(true);      
		taMoreInfo.setLineWrap(true);
		scMoreInfo = new FormScrollPane(taMoreInfo);
		scMoreInfo.setPreferredSize(new Dimension (184,231));
		r.add(scMoreInfo);
		GS_LookAndFeel.VSpacer(r,7);
		
		// The box starts at column 4, row 0, and spans 14 rows, covering rows 0 to 12 of the form
		// and more. Weight 1 on both axes makes it the only cell that absorbs spare width and
		// height when the panel grows.
		gbcPnPersonalData.gridx = 4;
		gbcPnPersonalData.gridy = 0;
		gbcPnPersonalData.gridwidth = 4;
		gbcPnPersonalData.gridheight = 14;
		gbcPnPersonalData.fill = GridBagConstraints.BOTH;
		gbcPnPersonalData.weightx = 1;
		gbcPnPersonalData.weighty = 1;
		gbcPnPersonalData.anchor = GridBagConstraints.NORTH;
		gbPnPersonalData.setConstraints(r, gbcPnPersonalData);
		pnPnPersonalData.add(r);
		
		tbpTabbedPane2.addTab(RS.getString("Personal Data"), pnPnPersonalData);
		
		// A GridLayout of 0 rows and 1 column lets the single scroll pane fill the whole ratings
		// tab.
		pnPnRatings = new JPanel (new GridLayout (0,1));
		tbRatings = PlayerCard.initRatingsTable();
		pnPnRatings.add(new FormScrollPane2(tbRatings));
		tbpTabbedPane2.addTab(RS.getString("RATINGS"), pnPnRatings);
		
		// The tabbed pane is added to the card before the tournaments tab is created. Tabs added
		// afterwards still appear, because addTab changes the same pane that is already in the
		// layout.
		add(tbpTabbedPane2);

		pnTournamentsResults = new JPanel();
		pnTournamentsResults.setLayout(new BoxLayout(pnTournamentsResults, BoxLayout.Y_AXIS));
		dtTournamentsTable = PlayerCard.createTournamentsTable();
		pnTournamentsResults.add(new FormScrollPane2(dtTournamentsTable));
		tbpTabbedPane2.addTab(RS.getString("TOURNAMENTS"), pnTournamentsResults);
		
		GS_LookAndFeel.VSpacer(this, 8);
		Box ButtonBox = new Box(BoxLayout.LINE_AXIS);
		btClose = new FormButton(RS.getString("CLOSE"));
		// Closing only hides the sub window. The card and its loaded data stay attached to that
		// window.
		btClose.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {
				m_subWindow.setVisible(false);
			}

		});
		ButtonBox.add(btClose);   
		ButtonBox.add(Box.createHorizontalGlue());
		add(ButtonBox);
		
		// The text area is made read-only after setup, so the user can select and scroll the
		// information text but not change it.
		taMoreInfo.setEditable(false);
	}
	public String getHelpUrlId() {
		return "";
	}

	/**
	 * Hides two components together, used for a caption and its value. Both become invisible, so
	 * the argument order does not matter; some calls below pass the value label first.
	 */
	private static void hidePair(final Component pComponent, final Component pComponent2) {
		pComponent.setVisible(false);
		pComponent2.setVisible(false);
	}
	
	/**
	 * Fills the card from a PlayerData. A non-PlayerData argument fails the cast with
	 * ClassCastException. For each optional field, a true Show flag writes the value into its
	 * label and a false flag hides the caption and the label, collapsing that grid row. Nothing
	 * here sets components visible again, so a row hidden by an earlier load stays hidden if the
	 * same card is loaded again with the flag set.
	 */
	public final void loadData(final Object pData) {
		final PlayerData data = (PlayerData)pData;
		
		lbUIN.setText(String.valueOf(data.UIN));
		lbNick.setText(data.Nick);
		lbNickComment.setText(data.NickComment);
		
		// The first name is always written and never hidden, while ShowName controls only the
		// last-name row.
		lbFName.setText(data.FirstName);
		
		if (data.ShowName) {
			lbLName.setText(data.LastName);
		} else {
			hidePair(aLastNameEn, lbLName);
		}
		if (data.ShowDOB) {
			// When ShowDOB is true but DOB is null, the row stays visible with the empty text set
			// at construction.
			if (data.DOB != null) {
				// DOB is stored as yyyyMMdd
				final String y = data.DOB.substring(0, 4);
				// The date is split by fixed character positions. For example "19850312" gives y =
				// "1985", m = "03", d = "12", shown as "12/03/1985". A string shorter than six
				// characters makes substring throw StringIndexOutOfBoundsException; with exactly
				// six characters the day part is empty.
				final String m = data.DOB.substring(4, 6);
				final String d = data.DOB.substring(6);
				
				final String txt = d + "/" + m + "/" + y;
				lbDOB.setText(txt);
			}
		} else {
			hidePair(aDOB, lbDOB);
		}
		if (data.ShowSex) {
			// Only 1 and 0 map to text. Any other Sex value leaves the visible label at its
			// previous text, which is empty for a freshly built card.
			if (data.Sex == 1) {
				lbSex.setText(RS.getString("Male"));
			} else if (data.Sex == 0) {
				lbSex.setText(RS.getString("Female"));
			}
		} else {
			hidePair(aSex, lbSex);
		}
		if (data.ShowCountry) {
			lbCountry.setText(data.Country);
		} else {
			hidePair(aCountry, lbCountry);
		}
		if (data.ShowCity) {
			lbCity.setText(data.City);
		} else {
			hidePair(aCity, lbCity);
		}
		if (data.ShowAddress) {
			lbAddress.setText(data.Address);
		} else {
			hidePair(aAddress, lbAddress);
		}
		if (data.ShowPostalCode) {
			lbPostalCode.setText(data.PostalCode);
		} else {
			hidePair(lbPostalCode, aPostalCode);
		}
		if (data.ShowPhone) {
			lbPhone.setText(data.Phone);
		} else {
			hidePair(aPhone, lbPhone);
		}
		if (data.ShowEmail) {
			lbEmail.setText(data.Email);
		} else {
			hidePair(lbEmail, aEmail);
		}
		if (data.ShowICQ) {
			lbICQ.setText(data.ICQ);
		} else {
			hidePair(lbICQ, aICQ);
		}
		taMoreInfo.setText(data.MoreInfo);
		
		// The address header is hidden only when all four address flags are false. If even one
		// address row is shown, its header stays.
		if (!data.ShowCity && !data.ShowCountry && !data.ShowAddress && !data.ShowPostalCode) {
			m_BoxAddress.setVisible(false);
		}
		// The same rule applies to the contact header: it disappears only when phone, e-mail and
		// ICQ are all hidden.
		if (!data.ShowPhone && !data.ShowEmail && !data.ShowICQ) {
			m_BoxContact.setVisible(false);
		}
		// The raw ratings are condensed by PlayerCard.summarizeRatings before they reach the
		// ratings table.
		tbRatings.setData(PlayerCard.summarizeRatings(data.ratings.ratingsData));
	}

	/**
	 * Returns a fixed identifier that is the same for every instance of this card.
	 */
	public final String getSubWindowPrefsId() {
		return "ViewPC";
	}
}
