/*
 * Builds the tabbed finance panel of the client: a transaction log for a chosen month range with
 * balances and period totals, a finance summary with blocked amounts, a player-to-player transfer
 * form and, only for dealer or console users, a tab that looks up another player's amount. The
 * constructor lays everything out and at once asks the server for the current month's log. Replies
 * come back through showFinancialData, through LoadPayerData (reached from restorePayerData) and
 * through the lbCount update answering the dealer lookup. The inner ServerMessage objects are
 * processed on the server, and the ClientMessage objects they send back write into the card
 * reached through remoteUser.mainWindow.financeInfo.card. Typing a transfer amount into the
 * NumberDocument recomputes commission and money left from playerAmount and the rates passed to
 * setTransferFee, all of them zero until those calls arrive.
 */
package com.aldetor.client.other;

import com.Ostermiller.util.Browser;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.DComboBox;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormButton;
import com.aldetor.gui.common.FormComboBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.FormScrollPane2;
import com.aldetor.gui.common.FormTextField;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.SimpleButton;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.PersonalType;
import com.aldetor.server.Server;
import com.aldetor.server.UserData;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.db.PlayerDataDB;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.FinanceInfoMessageFactory;
import com.aldetor.server.messages.MoneyTransferMessageFactory;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Works with the FinanceInfoSubWindow passed in: its dialogs and pickers are parented to it, and
 * both CLOSE and a successful saveResult close it.
 */
public class
	FinanceCard
		extends JPanel
{
	private FormComboBox									cmbDay
																	;

	private	FormComboBox									cmbMonth
																		;

	private	FormComboBox									cmbYear
																		;

	/**
	 * Start month of the log period as the strings "1" to "12". cmbYearF, cmbMonthT and cmbYearT
	 * hold the start year and the end month and year the same way, and every reader converts them
	 * with Integer.parseInt.
	 */
	private	FormComboBox									cmbMonthF
																		;

	private	FormComboBox									cmbYearF
																		;

	private	FormComboBox									cmbMonthT
																		;

	private	FormComboBox									cmbYearT
																		;

	private	FormTextField									tfIssuedBy
																		;

	/**
	 * Rows are TransactionLogTableClass objects keyed by Long 0..n-1, and showFinancialData
	 * replaces them all at once.
	 */
	private final DTable									tblTransactionLogData
																		;

	private final FormScrollPane2							scTransactionLog
																		;

	private	FormTextField									tfPostalCode
																		;

	private	FormLabel										lbPayer
																		;

	private	FormLabel										lbStatus
																		;

	private	FormLabel										lbAmount
																		;

	private	FormLabel										lbLimit
																		;

	private	FormLabel										lbLimitForToday
																		;

	private FormTextField									tfRecipient
																		;

	private FormTextField									tfTransferSumm
																		;

	/**
	 * Read-only field that the amount field's document refills with buildTransferFeeField after
	 * every edit.
	 */
	public FormTextField									tfComission
																		;

	/**
	 * Read-only field showing buildTransferLeftMoneyTextField, recomputed after every edit of the
	 * amount.
	 */
	private FormTextField									tfLeftAmount
																		;

	/**
	 * Capped at 150 characters by FixedLengthDocument; its text goes into the transfer message as
	 * the comment.
	 */
	private FormTextField									tfComent
																		;

	private	DComboBox										cmbCountry
																		;

	private	DComboBox										cmbCity
																		;

	private FormTextField									tfAddress
																		;

	private	String											UserCity
																		;

	private final RemoteUser								remoteUser
																		;

	private final FinanceInfoSubWindow						financeInfoSubWindow
																		;

	private	DComboBox										cmbBankSelector
																		;

	private	DComboBox										cmbCorrBankSelector
																		;

	private FormLabel										lbLeftOnAccount
																		;

	private FormLabel										lbSaldoFrom
																		;

	private FormLabel										lbSaldoTill
																		;

	private FormLabel										lbAvailableMoney
																		;

	private FormLabel										lbBlockedGamesMoney
																		;

	private FormLabel										lbBlockedExternalMoney
																		;

	private FormLabel										lbCredit
																		;

	private FormLabel										lbLocked
																		;

	private FormLabel										lbDebet
																		;

	private FormLabel										lbWaiting
																		;

	/**
	 * Created only while building the dealers tab, so it stays null for other users;
	 * updateFinancesForPlayer writes the looked-up amount here.
	 */
	private FormLabel										lbCount
																		;

	private DTable											tblBlockedGames
																		;

	private DTable											tblBlockedInRequests
																		;

	private	Map												allCurrencies
																		;

	/**
	 * Payer id set by LoadPayerData and sent as the transfer source; it is 0 until payer data has
	 * arrived.
	 */
	private long											m_UIN
																		;

	/**
	 * Set from pData.UIN when a player is picked with BROWSE. A value of 0 means no recipient, and
	 * the transfer button then only asks for one.
	 */
	private long											m_RUIN = 0L
																		;

	/**
	 * Balance stored by the last showFinancialData; it is the upper bound when the typed transfer
	 * amount is clamped.
	 */
	private double											playerAmount
																		;

	/**
	 * Fee factors from setTransferFee. buildTransferFeeField multiplies the typed amount by the
	 * factor matching the user's personal type, so every commission is 0 until they are set.
	 */
	private double											m_transferFee
																		;

	private double											m_transferFeeDealer1
																		;

	private double											m_transferFeeDealer2
																		;

	/**
	 * limitForToday, limit and moneyPerDay keep copies of the server values received by
	 * showFinancialData and LoadPayerData.
	 */
	private double											limitForToday
																		;

	private double											limit  //player limit (for player)
																		;

	private double											moneyPerDay
																		;

	/**
	 * Time in milliseconds of the last Get request. It starts at 0, so the first click always
	 * passes the one-minute check.
	 */
	private long											lastFinanceRequestTime
																		;

	private MapStringSorterResult							srCountry
																		;

	private MapStringSorterResult							srCities
																		;

	/**
	 * Calendar used for the year lists. The constructor later declares a String with the same
	 * name, which hides this field only from that declaration on.
	 */
	private	java.util.Calendar								curDate = java.util.Calendar.getInstance()
																		;

	/**
	 * The order in which tabs are created fixes the indexes checked by getHelpUrlId: log 0,
	 * finance 1, transfers 2, and dealers 3 when that tab exists.
	 */
	private final JTabbedPane								tabbedPane
																		;

	/**
	 * Builds the tabs in order, wires their listeners and sends the first log request; the card
	 * stacks the tabbed pane above a row holding the CLOSE button.
	 */
	public FinanceCard(RemoteUser pRemoteUser, FinanceInfoSubWindow pFinanceInfoSubWindow)
	{
		remoteUser = pRemoteUser
				;

		financeInfoSubWindow = pFinanceInfoSubWindow
				;

		lastFinanceRequestTime = 0
				;

		this.setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) )
			;

		//
		//Create the tabbed pane and this panel.
		//
		tabbedPane = new JTabbedPane()
			;

		//
		//TRANSACTION LOG
		//
		JPanel transactionLogPanel = tabPanel(tabbedPane,RS.getString("TRANSACTION LOG"))
				;

		// Top row of the log tab: the current balance, filled by showFinancialData, next to a
		// button that opens the payment page.
		Box b = new Box( BoxLayout.LINE_AXIS )
			;

		b.add(new FormLabel(RS.getString("Money left:")))
			;

		b.add( GS_LookAndFeel.Blank( 11 ) ) ;

		lbLeftOnAccount = new FormLabel()
			;

		lbLeftOnAccount.setFont(lbLeftOnAccount.getFont().deriveFont( java.awt.Font.BOLD ))
			;

		b.add( lbLeftOnAccount ) ;

		b.add(Box.createHorizontalStrut(5))
			;

		SimpleButton fb = new SimpleButton(RS.getString("FILL ACCOUNT!"))
			;

		// Opens the payment page in the system browser, and an IOException is only printed. The
		// other two fill buttons get the same handler.
		fb.addActionListener(new java.awt.event.ActionListener(){
		public void actionPerformed(java.awt.event.ActionEvent e){
				try { Browser.displayURL("http://www.terrabank.ru/index.php?hSi=makePayment&step=1&pr_id=15"); } catch (java.io.IOException ex) { ex.printStackTrace(); }
		}
		})
		;

		b.add(fb)
			;

		b.add(Box.createHorizontalGlue())
			;

		transactionLogPanel.add(b)
			;

		GS_LookAndFeel.VSpacer(transactionLogPanel,8)
			;

		transactionLogPanel.add(new Delimiter())
			;

		GS_LookAndFeel.VSpacer(transactionLogPanel,10)
			;

		cmbMonthF = new FormComboBox()
			;

		cmbYearF = new FormComboBox()
			;

		cmbMonthT = new FormComboBox()
			;

		cmbYearT = new FormComboBox()
			;

		Box PERIOD = new Box( BoxLayout.LINE_AXIS )
			;

		PERIOD.add(new FormLabel(RS.getString("Period")))
			;

		PERIOD.add(GS_LookAndFeel.Blank(5))
			;

		cmbMonthF.setModel(new DefaultComboBoxModel<Object>())
			;

		// Month items carry no leading zero; requestForFinancialInfo pads months below 10 when it
		// builds the request period.
		for ( int n = 1; n < 13; ++n )
			cmbMonthF.addItem( String.valueOf(n) )
				;

		cmbYearF.setModel(new DefaultComboBoxModel<Object>())
			;

		// Year items run from 2004 up to and including the current year read from the Calendar
		// field.
		for ( int n = 2004; n < curDate.get(curDate.YEAR)+1; ++n )
			cmbYearF.addItem( String.valueOf(n) )
				;

		// Keeps the end month from falling before the start month when both years are equal.
		// Example: start 5 and end 3 in one year give end items 5..12; since 5 > 3 the old choice
		// is not put back, so the first added item, 5, stays selected in the model.
		cmbMonthF.addActionListener(new java.awt.event.ActionListener(){
		public void actionPerformed(java.awt.event.ActionEvent e){
			final Object o = cmbMonthT.getSelectedItem()
				;

			final int selectedMonthF = Integer.parseInt(cmbMonthF.getSelectedItem().toString())
				;
			final int selectedMonthT = Integer.parseInt(cmbMonthT.getSelectedItem().toString())
				;
			if (Integer.parseInt(cmbYearF.getSelectedItem().toString()) == Integer.parseInt(cmbYearT.getSelectedItem().toString()))
			{
				cmbMonthT.removeAllItems()
					;

				for ( int n = selectedMonthF; n < 13; ++n )
					cmbMonthT.addItem( String.valueOf(n) )
						;

				if (selectedMonthF <= selectedMonthT)
				{
					cmbMonthT.setSelectedItem(o)
						;
				}
			}
		}
		})
		;



		// Handles three cases for the start year: before the end year, equal to it, or after it.
		cmbYearF.addActionListener(new java.awt.event.ActionListener(){
		public void actionPerformed(java.awt.event.ActionEvent e){

			final int selectedYearFrom = Integer.parseInt(cmbYearF.getSelectedItem().toString())
				;
			final Object selectedEndYear = cmbYearT.getSelectedItem()
				;

			final Object selectedMonthTo = cmbMonthT.getSelectedItem()
				;

			// Start year before end year: the end-year list restarts at the start year and the end
			// month again offers all twelve months, with both previous choices put back.
			if (selectedYearFrom < Integer.parseInt(cmbYearT.getSelectedItem().toString()))
			{
				cmbYearT.removeAllItems()
					;
				for ( int i = selectedYearFrom; i < curDate.get(curDate.YEAR)+1; ++i )
					cmbYearT.addItem( String.valueOf(i) )
						;
				cmbYearT.setSelectedItem(selectedEndYear)
					;

				cmbMonthT.removeAllItems()
					;
				for ( int n = 1; n < 13; ++n )
					cmbMonthT.addItem( String.valueOf(n) )
						;
				cmbMonthT.setSelectedItem(selectedMonthTo)
					;
			}
			else if (selectedYearFrom == Integer.parseInt(cmbYearT.getSelectedItem().toString()))
			{
				// Same year: only months from the start month onward are offered as the end month.
				cmbMonthT.removeAllItems()
					;

				int selectedMonth = Integer.parseInt(cmbMonthF.getSelectedItem().toString())
					;
				for ( int n = selectedMonth; n < 13; ++n )
					cmbMonthT.addItem( String.valueOf(n) )
						;
			}
			else
			{
				// Start year after end year: the end-year list restarts at the start year, and the
				// start year is selected as the end year.
				cmbYearT.removeAllItems()
					;
				for ( int i = selectedYearFrom; i < curDate.get(curDate.YEAR)+1; ++i )
					cmbYearT.addItem( String.valueOf(i) )
						;

				cmbYearT.setSelectedItem(String.valueOf(selectedYearFrom))
					;
			}
		}
		})
		;

		PERIOD.add(cmbMonthF)
			;

		PERIOD.add(GS_LookAndFeel.Blank(3))
			;

		PERIOD.add(cmbYearF)
			;

		PERIOD.add(GS_LookAndFeel.Blank(5))
			;

		PERIOD.add(new FormLabel("-"))
			;

		PERIOD.add(GS_LookAndFeel.Blank(5))
			;

		cmbMonthT.setModel(new DefaultComboBoxModel<Object>())
			;

		for ( int n = 1; n < 13; ++n )
			cmbMonthT.addItem( String.valueOf(n) )
				;

		cmbYearT.setModel(new DefaultComboBoxModel<Object>())
			;

		for ( int n = 2004; n < curDate.get(curDate.YEAR)+1; ++n )
			cmbYearT.addItem( String.valueOf(n) )
				;

		// Trims the end months again when the chosen end year becomes equal to the start year.
		cmbYearT.addActionListener(new java.awt.event.ActionListener(){
		public void actionPerformed(java.awt.event.ActionEvent e){
			// Rebuilding the end-year list changes its selection while the model is empty and
			// getSelectedItem returns null, so that state is skipped before any parsing.
			if(cmbYearT.getModel().getSize() == 0){

			}
			else
			{
				if (Integer.parseInt(cmbYearF.getSelectedItem().toString()) == Integer.parseInt(cmbYearT.getSelectedItem().toString()))
				{
					cmbMonthT.removeAllItems()
						;

					for ( int n = Integer.parseInt(cmbMonthF.getSelectedItem().toString()); n < 13; ++n )
						cmbMonthT.addItem( String.valueOf(n) )
							;
				}
			}
		}
		})
		;

		PERIOD.add(cmbMonthT)
			;

		PERIOD.add(GS_LookAndFeel.Blank(3))
			;

		PERIOD.add(cmbYearT)
			;

		PERIOD.add(GS_LookAndFeel.Blank(5))
			;


		FormButton buttonGet = new FormButton(RS.getString("Get"))
			;

		// Allows at most one request per minute. The button is disabled and a timer enables it
		// again after 60 s, and the time check also drops any click that arrives before then.
		buttonGet.addActionListener(new java.awt.event.ActionListener(){
		public void actionPerformed(java.awt.event.ActionEvent e){

			if (lastFinanceRequestTime + 60000 < System.currentTimeMillis()){

				buttonGet.setEnabled(false);

				requestForFinancialInfo();

				java.util.Timer timer = new java.util.Timer();

				timer.schedule(new java.util.TimerTask() {
					 public void run() {
						 buttonGet.setEnabled(true);
					 }
					 },60*1000);

				lastFinanceRequestTime = System.currentTimeMillis();
			}
		}
		})
		;

		PERIOD.add(buttonGet)
			;

		transactionLogPanel.add(PERIOD)
			;

		GS_LookAndFeel.VSpacer(transactionLogPanel,10)
			;

		transactionLogPanel.add(new Delimiter())
			;

		Box BOX = new Box( BoxLayout.PAGE_AXIS )
			;

		GS_LookAndFeel.VSpacer(BOX,8)
			;

		Box b1 = new Box( BoxLayout.LINE_AXIS )
			;

		b1.add(new FormLabel(RS.getString("Start balance:")))
			;

		b1.add(GS_LookAndFeel.Blank(11))
			;

		lbSaldoFrom = new FormLabel()
			;

		b1.add(lbSaldoFrom)
			;

		b1.add(GS_LookAndFeel.Spacer(0))
			;

		b1.add(Box.createHorizontalGlue())
			;

		BOX.add(b1)
			;

		GS_LookAndFeel.VSpacer(BOX,5)
			;

		// Builds the first period as MMyyyy for the current month: month 3 gives "03" followed by
		// the four-digit year.
		java.util.Calendar aaa = java.util.Calendar.getInstance()
			;
		int m = aaa.get(java.util.Calendar.MONTH)+1
			;
		// From here on this String hides the Calendar field of the same name, while the listeners
		// created above still read the field.
		String curDate = m < 10 ? "0"+m : m+""
			;
		curDate += aaa.get(java.util.Calendar.YEAR)
			;

		// Selecting the current month and year in all four boxes runs the listeners above, which
		// trim the end lists; any failure is only printed.
		try{
			cmbYearF.setSelectedItem( aaa.get(java.util.Calendar.YEAR)+"")
				;

			cmbMonthF.setSelectedItem( aaa.get(java.util.Calendar.MONTH)+1+"")
				;

			cmbYearT.setSelectedItem( aaa.get(java.util.Calendar.YEAR)+"")
				;

			cmbMonthT.setSelectedItem( aaa.get(java.util.Calendar.MONTH)+1+"")
				;
		}
		catch(Exception e)
		{
			e.printStackTrace()
				;
		}

		Box b2 = GS_LookAndFeel.Line()
			;

		tblTransactionLogData = new DTable()
			;

		tblTransactionLogData.setModel( new TransactionLogTableModel())
			;

		// Column 0 holds the one-letter status mark and is kept narrow. The maximum width of
		// column 3 is set later from the amount format.
		tblTransactionLogData.getColumnModel().getColumn(0).setMaxWidth(10)
			;

		tblTransactionLogData.getColumnModel().getColumn(1).setMaxWidth(60)
			;

		tblTransactionLogData.getColumnModel().getColumn(2).setMaxWidth(65)
			;

			tblTransactionLogData.getColumnModel().getColumn(4).setPreferredWidth(165)
				;

			tblTransactionLogData.getColumnModel().getColumn(5).setPreferredWidth(200)
				;

		// With auto-resize off, the widths set above are kept as given instead of being spread
		// over the table width.
		tblTransactionLogData.setAutoResizeMode(tblTransactionLogData.AUTO_RESIZE_OFF)
			;

		scTransactionLog = new FormScrollPane2( tblTransactionLogData ) ;

		// The server's reply to this request fills the table and labels through showFinancialData.
		setTransactionLogData(curDate, curDate) ;

		b2.add( scTransactionLog ) ;

		BOX.add(b2)
			;

		GS_LookAndFeel.VSpacer(BOX,5)
			;

		Box b3 = new Box( BoxLayout.LINE_AXIS )
			;

		b3.add(new FormLabel(RS.getString("Finish balance:")))
			;

		b3.add(GS_LookAndFeel.Blank(11))
			;


		lbSaldoTill = new FormLabel()
			;
		b3.add(lbSaldoTill)
			;

		b3.add(GS_LookAndFeel.Spacer(0))
			;


		b3.add(Box.createHorizontalGlue())
			;

		BOX.add(b3)
			;

		GS_LookAndFeel.VSpacer(BOX,7)
		   ;


		transactionLogPanel.add(BOX)
			;

		transactionLogPanel.add(new Delimiter())
			;

		GS_LookAndFeel.VSpacer(transactionLogPanel, 8)
			;

		Box b4 = new Box( BoxLayout.LINE_AXIS )
			;

		FormLabel aaa1 = new FormLabel(RS.getString("Period Alers movement:"))
			;

		aaa1.setFont(aaa1.getFont().deriveFont( Font.BOLD ))
			;

		b4.add( aaa1 ) ;

		b4.add(GS_LookAndFeel.Blank(11))
			;

		b4.add(Box.createHorizontalGlue())
			;

		transactionLogPanel.add(b4)
			;

		// Period totals, written as a number plus the unit text by showFinancialData.
		lbCredit = new FormLabel()
			;

		lbLocked = new FormLabel()
			;

		lbDebet = new FormLabel()
			;

		lbWaiting = new FormLabel()
			;

		lbCredit.setFont(lbCredit.getFont().deriveFont( Font.BOLD ))
			;

		lbLocked.setFont(lbLocked.getFont().deriveFont( Font.BOLD ))
			;

		lbDebet.setFont(lbDebet.getFont().deriveFont( Font.BOLD ))
			;

		lbWaiting.setFont(lbWaiting.getFont().deriveFont( Font.BOLD ))
			;


		Box bbb = new Box( BoxLayout.LINE_AXIS )
			;
		JPanel otstup = new JPanel()
			;


		// A small blank panel at the left of the totals row, acting as an indent.
		otstup.setMaximumSize(new java.awt.Dimension(10,20))
			;

		otstup.add(Box.createHorizontalGlue())
			;

		bbb.add(otstup)
			;

		Box a1 = new Box( BoxLayout.PAGE_AXIS )
			;

		a1.add(new FormLabel(RS.getString("Credit:")))
			;

		a1.add(new FormLabel(RS.getString("Debet:")))
			;

		a1.setPreferredSize(new Dimension(47,30))
			;

		bbb.add( a1 ) ;

		Box a2 = new Box( BoxLayout.PAGE_AXIS )
			;

		a2.add( lbCredit ) ;

		a2.add( lbDebet ) ;

		a2.setPreferredSize(new Dimension(120,30))
			;

		bbb.add( a2 ) ;

		Box a3 = new Box( BoxLayout.PAGE_AXIS )
			;

		a3.add(new FormLabel(RS.getString("Locked:")))
			;

		a3.add(new FormLabel(RS.getString("Waiting:")))
			;

		a3.setPreferredSize(new Dimension(112,30))
			;

		bbb.add(a3)
			;

		Box a4 = new Box( BoxLayout.PAGE_AXIS )
			;

		a4.add(lbLocked)
			;
		a4.add(lbWaiting)
			;

		a4.setMinimumSize(new Dimension(70,30))
			;
		a4.add(Box.createHorizontalGlue())
			;


		bbb.add(a4)
			;

		transactionLogPanel.add(bbb)
			;

		//
		//FINANCE
		//
		JPanel financePanel = tabPanel(tabbedPane,RS.getString("FINANCE"))
				;

		Box b5 = new Box( BoxLayout.LINE_AXIS )
			;

		b5.add(new FormLabel(RS.getString("Money left:")))
			;

		b5.add(GS_LookAndFeel.Blank(11))
			;


		// Shows the same Amount value as lbLeftOnAccount on the log tab.
		lbAvailableMoney = new FormLabel()
			;




		lbAvailableMoney.setFont(lbAvailableMoney.getFont().deriveFont( Font.BOLD ))
			;

		b5.add(lbAvailableMoney)
			;

		b5.add(Box.createHorizontalStrut(5))
			;

		SimpleButton fb1 = new SimpleButton(RS.getString("FILL ACCOUNT!"))
			;

		fb1.addActionListener(new java.awt.event.ActionListener(){
		public void actionPerformed(java.awt.event.ActionEvent e){
				try { Browser.displayURL("http://www.terrabank.ru/index.php?hSi=makePayment&step=1&pr_id=15"); } catch (java.io.IOException ex) { ex.printStackTrace(); }
		}
		})
		;

		b5.add(fb1)
			;

		b5.add(Box.createHorizontalGlue())
			;

		financePanel.add( b5 ) ;

		GS_LookAndFeel.VSpacer(financePanel, 6)
			;

		financePanel.add(new Delimiter())
			;

		GS_LookAndFeel.VSpacer(financePanel, 7)
			;

		FormLabel h = new FormLabel(RS.getString("Blocked in external requests:"))
			;

		Font fnt = h.getFont()
			;

		h.setFont(fnt.deriveFont( Font.BOLD ))
			;

		lbBlockedExternalMoney = new FormLabel()
			;

		// The amount label reuses the bold font of its heading.
		lbBlockedExternalMoney.setFont(h.getFont())
			;

		Box b6 = new Box( BoxLayout.LINE_AXIS )
			;

		b6.add(h)
			;

		b6.add(GS_LookAndFeel.Blank(5))
			;

		b6.add(lbBlockedExternalMoney)
			;

		b6.add(Box.createHorizontalGlue())
			;

		financePanel.add( b6 ) ;

		GS_LookAndFeel.VSpacer(financePanel, 7)
				;

		// Rows are PlayerRequestData objects. Column 2 shows PlayerAccount, and getValueAt also
		// answers for indexes 3 and 4, with Currency and with "account/comment".
		tblBlockedInRequests = new DTable(new AbstractHashTableModel() {
			public String[] getColumnNames() {
				return new String[]{RS.getString("Date"), RS.getString("Amount"), RS.getString("Bank/Account")};
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				switch (columnIndex) {
					case 0:
						return ((PlayerRequestData) getClassAt(rowIndex)).RequestDate;
					case 1:
						return new Double(((PlayerRequestData) getClassAt(rowIndex)).Amount);
					case 2:
						return ((PlayerRequestData) getClassAt(rowIndex)).PlayerAccount;
					case 3:
						return ((PlayerRequestData) getClassAt(rowIndex)).Currency;
					case 4:
						return ((PlayerRequestData) getClassAt(rowIndex)).PlayerAccount + "/" + ((PlayerRequestData) getClassAt(rowIndex)).Comment;
				}
				return null;
			}
		});
		tblBlockedInRequests.setPreferredScrollableViewportSize(new Dimension(200, 200));
		tblBlockedInRequests.setCellSelectionEnabled(false);
		tblBlockedInRequests.getColumnModel().getColumn(0).setMaxWidth(65);
		tblBlockedInRequests.getColumnModel().getColumn(1).setMaxWidth(65);

		FormScrollPane fs_c1 = new FormScrollPane(tblBlockedInRequests)
				;

		financePanel.add( fs_c1 ) ;


		GS_LookAndFeel.VSpacer(financePanel, 7)
				;


		FormLabel h1 = new FormLabel(RS.getString("Blocked in unfinished games:"))
			;

		Font fnt1 = h1.getFont()
			;

		h1.setFont(fnt1.deriveFont( Font.BOLD ))
			;

		lbBlockedGamesMoney = new FormLabel()
			;

		lbBlockedGamesMoney.setFont(h1.getFont())
			;

		Box b7 = new Box( BoxLayout.LINE_AXIS )
			;

		b7.add(h1)
			;

		b7.add(GS_LookAndFeel.Blank(5))
			;

		b7.add(lbBlockedGamesMoney)
			;

		b7.add(Box.createHorizontalGlue())
			;

		financePanel.add( b7 ) ;

		GS_LookAndFeel.VSpacer(financePanel, 7)
				;

		// getValueAt returns null for every cell, so any rows placed in this table show blank
		// cells.
		tblBlockedGames = new DTable(new AbstractHashTableModel()
		{
			public String[] getColumnNames()
			{
				return new String[] { RS.getString("Date"), RS.getString("Amount"), RS.getString("Game/Table/Opponents") }
				;
			}

			public Object getValueAt(int rowIndex, int columnIndex)
			{
				return null;
			}
		})
		;

		tblBlockedGames.setPreferredScrollableViewportSize(new Dimension(200, 200))
			;

		tblBlockedGames.setCellSelectionEnabled(false)
			;

		tblBlockedGames.getColumnModel().getColumn(0).setMaxWidth(65)
			;

		tblBlockedGames.getColumnModel().getColumn(1).setMaxWidth(65)
			;

		FormScrollPane blockedGamesScrollPane = new FormScrollPane(tblBlockedGames)
			;

		financePanel.add(blockedGamesScrollPane)
			;


		//
		//TRANSFERS PANEL
		//
		JPanel transferPanel = tabPanel(tabbedPane,RS.getString("TRANSFERS"))
			;

		Box b8 = new Box( BoxLayout.X_AXIS )
			;

		FormLabel transferMoneyBetweenPlayers = new FormLabel(RS.getString("Alers transfer between players"))
			;

		transferMoneyBetweenPlayers.setFont(transferMoneyBetweenPlayers.getFont().deriveFont( java.awt.Font.BOLD ))
			;

		b8.add(transferMoneyBetweenPlayers)
			;

		transferPanel.add( b8 ) ;

		transferPanel.add( Box.createVerticalGlue() ) ;

		transferPanel.add( new Delimiter() ) ;

		transferPanel.add( Box.createVerticalGlue() ) ;

		// Payer grid with labels in grid column 0 and values in grid column 3, on rows 0 and 2 to
		// 5.
		JPanel PAYER = new JPanel( new GridBagLayout() ) ;

		PAYER.setMaximumSize( new Dimension(900,100)) ;

		GridBagConstraints c = new GridBagConstraints()
			;

		c.insets = new Insets(3,2,3,2)
			;

		c.fill = GridBagConstraints.HORIZONTAL
			;

		c.anchor = GridBagConstraints.LINE_START
			;

		c.gridx = 0
			;

		c.gridy = 0
			;

		c.weightx = 0.9
			;

		c.weighty = 0
			;

		Box b11 = new Box( BoxLayout.LINE_AXIS )
			;

		b11.add(new FormLabel(RS.getString("Player:")))
			;

		b11.add(GS_LookAndFeel.Spacer(6))
			;

		Box b21 = new Box( BoxLayout.LINE_AXIS
						)
			;

		lbPayer = new FormLabel()
			;

		b21.add(lbPayer)
			;

		Box b31 = new Box( BoxLayout.LINE_AXIS )
			;

		b31.add(new FormLabel(RS.getString("Status:")))
			;

		b31.add(GS_LookAndFeel.Spacer(6))
			;

		Box b41 = new Box( BoxLayout.LINE_AXIS
						)
			;

		lbStatus = new FormLabel()
					   ;

		b41.add(lbStatus)
			;

		// GridBagLayout copies the constraints when a component is added, so c can be changed
		// afterwards and reused for the next cell.
		PAYER.add( b11, c ) ;

		c.weightx = 0.9
			;

		c.gridx = 3
			;

		PAYER.add( b21, c ) ;

		c.weightx = 0.9
			;

		c.gridx = 5
			;

		c.gridy = 2
				;

		c.gridx = 0
				;

		PAYER.add( b31, c ) ;

		c.weightx = 0.9
				;

		c.gridx = 3
				;

		PAYER.add( b41, c ) ;

		Box b51 = new Box( BoxLayout.LINE_AXIS )
			;

		b51.add(new FormLabel(RS.getString("Player amount in club:")))
			;

		b51.add(GS_LookAndFeel.Spacer(6))
			;

		Box b61 = new Box( BoxLayout.LINE_AXIS )
			;

		lbAmount = new FormLabel()
			;

		b61.add(lbAmount)
			;

		b61.add(Box.createHorizontalStrut(5))
			;

		SimpleButton fb2 = new SimpleButton(RS.getString("FILL ACCOUNT!"))
			;

		fb2.addActionListener(new java.awt.event.ActionListener(){
		public void actionPerformed(java.awt.event.ActionEvent e){
				try { Browser.displayURL("http://www.terrabank.ru/index.php?hSi=makePayment&step=1&pr_id=15"); } catch (java.io.IOException ex) { ex.printStackTrace(); }
		}
		})
		;

		b61.add(fb2)
			;

		c.gridy = 3
			;

		c.weightx = 0.9
			;

		c.gridx = 0
			;

		PAYER.add( b51, c ) ;

		c.weightx = 0.9
			;

		c.gridx = 3
			;

		PAYER.add ( b61, c ) ;

		Box b71 = new Box( BoxLayout.LINE_AXIS
						)
			;

		b71.add(new FormLabel(RS.getString("Transfer limit per day:")))
			;

		b71.add(GS_LookAndFeel.Spacer(6))
			;

		Box b81 = new Box( BoxLayout.LINE_AXIS )
			;

		lbLimit = new FormLabel()
			;

		b81.add(lbLimit)
			;

		c.gridy = 4
			;

		c.weightx = 0.9
			;

		c.gridx = 0
			;

		PAYER.add( b71, c ) ;

		c.weightx = 0.9
			;

		c.gridx = 3
			;

		PAYER.add ( b81, c ) ;

		Box b14 = new Box( BoxLayout.LINE_AXIS )
			;

		b14.add(new FormLabel(RS.getString("Transfer limit for today:")))
			;

		b14.add(GS_LookAndFeel.Spacer(6))
			;

		Box b15 = new Box( BoxLayout.LINE_AXIS )
			;

		lbLimitForToday = new FormLabel()
			;

		b15.add(lbLimitForToday)
			;

		c.gridy = 5
			;

		c.weightx = 0.9
			;

		c.gridx = 0
			;

		PAYER.add( b14, c ) ;

		c.weightx = 0.9
			;

		c.gridx = 3
			;

		PAYER.add ( b15, c ) ;

		Box aaa2 = Box.createHorizontalBox()
			;
		aaa2.add(PAYER)
			;
		aaa2.add(Box.createHorizontalGlue())
			;

		transferPanel.add(aaa2)
			;

		transferPanel.add( Box.createVerticalGlue() ) ;

		transferPanel.add( new Delimiter() ) ;

		transferPanel.add( Box.createVerticalGlue() ) ;

		JPanel RECIPIENT = new JPanel( new GridBagLayout() ) ;

		RECIPIENT.setMaximumSize( new Dimension(400,300)) ;

		Box bbb1 = Box.createHorizontalBox()
			;

		Box a11 = Box.createVerticalBox()
			;

		a11.add(createFixedHeightBox(new FormLabel(RS.getString("Credit:")), 20))
			;

		a11.add(createFixedHeightBox(new FormLabel(RS.getString("Debet:")), 20))
			;

		Box a21 = Box.createVerticalBox()
			;

		tfRecipient = new FormTextField()
			;

		tfRecipient.setEditable(false)
			;

		tfRecipient.setFixedSize(47, 20)
			;

		a21.add(createFixedHeightBox(tfRecipient, 30))
			;


		tfTransferSumm = new FormTextField()
		{
			protected Document createDefaultModel()
			{
				// Amount document that accepts only digits and dots and recomputes commission and
				// money left on every change.
				return new NumberDocument();
			}
		}
			;

		tfTransferSumm.setFixedSize(47, 20)
			;

		a21.add(createFixedHeightBox(tfTransferSumm, 30))
			;

		a21.setBorder(new LineBorder(Color.GREEN))
				;
		a11.setBorder(new LineBorder(Color.GREEN))
				;

		bbb1.add( a11 ) ;

		bbb1.add( a21 ) ;

		bbb1.add( Box.createHorizontalGlue() ) ;

		// Recipient grid with labels in column 0, fixed 120x20 fields in column 2 and the browse
		// button in column 3.
		GridBagConstraints c1 = new GridBagConstraints()
			;

		c1.insets = new Insets(3,2,3,2)
			;

		c1.fill = GridBagConstraints.BOTH
			;

		c1.anchor = GridBagConstraints.LINE_START
			;

		c1.gridx = 0
			;

		c1.gridy = 0
			;

		c1.weightx = 0.1
			;

		Box b12 = new Box( BoxLayout.LINE_AXIS )
			;

		b12.add(new FormLabel(RS.getString("Recipient:")))
			;

		Box b22 = new Box( BoxLayout.LINE_AXIS )
			;

		// Reassigns tfRecipient, so the browse handler and clearRecipientInfo act on this 120-wide
		// instance shown beside the browse button.
		tfRecipient = new FormTextField()
			;

		tfRecipient.setEditable(false)
			;

		tfRecipient.setFixedSize(120, 20)
			;

		b22.add(tfRecipient)
			;

		b22.setMaximumSize(new Dimension(120,20))
			;

		b22.setMinimumSize(new Dimension(120,20))
			;

		b22.setPreferredSize(new Dimension(120,20))
			;

		b22.setSize(120,20)
			;

		Box b13 = new Box( BoxLayout.LINE_AXIS )
			;

		FormButton buttonBrowse = new FormButton(RS.getString("BROWSE"))
			;

		// Opens the player picker with the user's own nick excluded. Choosing a player shows its
		// nick and stores its UIN in m_RUIN for the transfer.
		buttonBrowse.addActionListener(new java.awt.event.ActionListener(){
		public void actionPerformed(java.awt.event.ActionEvent e){

			Vector badLogins = new Vector()
				;
			badLogins.add( remoteUser.getNick() )
				;

			PlayerNickSelector nickSelect = new PlayerNickSelector( financeInfoSubWindow,
																   remoteUser,
																   remoteUser.groups,
																   new PlayerNickSelectorListener()
			{
				public void PlayerSelected( UserData pData )
				{
					tfRecipient.setText(pData.Nick)
						;

					m_RUIN = pData.UIN
						;
				}
			}
			,
			financeInfoSubWindow.getGlassPane(),
			badLogins) {
				public Box setupButtons() {
					return createButtons(RS.getString("ADD"),
										 RS.getString("CANCEL"), null, null);
				}
			}

			;

			nickSelect.setVisible(true)
				;

			nickSelect = null
				;
		}
		})
		;

		b13.add( buttonBrowse ) ;

		RECIPIENT.add( b12, c1 ) ;

		c1.weightx = 0.5
			;

		c1.gridx = 2
			;

		RECIPIENT.add( b22, c1 ) ;

		c1.weightx = 0.3
			;

		c1.gridx = 3
			;

		// The browse button keeps its own size and gets wider side insets; the lines that follow
		// restore the shared insets and fill for the rows below.
		c1.fill = GridBagConstraints.NONE
			;

		c1.insets = new Insets(3,20,3,20)
			;

		RECIPIENT.add( buttonBrowse, c1 ) ;

		c1.insets = new Insets(3,2,3,2)
			;

		c1.fill = GridBagConstraints.HORIZONTAL
					  ;

		Box b52 = new Box( BoxLayout.LINE_AXIS )
			;

		b52.add(new FormLabel(RS.getString("Transfer summ:")))
			;

		Box b62 = new Box( BoxLayout.LINE_AXIS )
			;

		// The amount field the transfer handler reads. The null checks in its document cover edits
		// made before tfComission and tfLeftAmount exist.
		tfTransferSumm = new FormTextField()
		{
			protected Document createDefaultModel()
			{
				return new NumberDocument();
			}
		}
			;

		tfTransferSumm.setFixedSize(120, 20)
			;

		b62.add(tfTransferSumm)
			;

		b62.setMaximumSize(new Dimension(120,20))
			;

		b62.setMinimumSize(new Dimension(120,20))
			;

		b62.setPreferredSize(new Dimension(120,20))
			;

		b62.setSize(120,20)
			;

		c1.gridy = 2
			;

		c1.weightx = 0.1
			;

		c1.gridx = 0
			;

		RECIPIENT.add( b52, c1 ) ;

		c1.weightx = 0.5
			;

		c1.gridx = 2
			;

		RECIPIENT.add( b62, c1 ) ;

		Box b72 = new Box( BoxLayout.LINE_AXIS )
			;

		b72.add(new FormLabel(RS.getString("Comission:")))
			;

		Box b82 = new Box( BoxLayout.LINE_AXIS )
			;

		// Never typed into; only the amount field's document writes it.
		tfComission = new FormTextField()
			;

		tfComission.setEditable(false)
			;

		tfComission.setFixedSize(120, 20)
			;

		b82.add(tfComission)
			;

		b82.setMaximumSize(new Dimension(120,20))
			;

		b82.setMinimumSize(new Dimension(120,20))
			;

		b82.setPreferredSize(new Dimension(120,20))
			;

		b82.setSize(120,20)
			;

		c1.gridy = 3
			;

		c1.weightx = 0.1
			;

		c1.gridx = 0
			;

		RECIPIENT.add( b72, c1 ) ;

		c1.weightx = 0.5
			;

		c1.gridx = 2
			;

		RECIPIENT.add( b82, c1 ) ;

		Box b9 = new Box( BoxLayout.LINE_AXIS )
			;

		b9.add(new FormLabel(RS.getString("Left on account:")))
			;

		Box b10 = new Box( BoxLayout.LINE_AXIS )
			;

		tfLeftAmount = new FormTextField()
			;

		tfLeftAmount.setFixedSize(120, 20)
			;

		tfLeftAmount.setEditable(false)
			;

		b10.add(tfLeftAmount)
			;

		b10.setMaximumSize(new Dimension(120,20))
			;

		b10.setMinimumSize(new Dimension(120,20))
			;

		b10.setPreferredSize(new Dimension(120,20))
			;

		b10.setSize(120,20)
			;

		c1.gridy = 4
			;

		c1.weightx = 0.1
			;

		c1.gridx = 0
			;

		RECIPIENT.add( b9, c1 ) ;

		c1.weightx = 0.5
			;

		c1.gridx = 2
			;

		RECIPIENT.add( b10, c1 ) ;

		Box b111 = new Box( BoxLayout.LINE_AXIS )
			;

		b111.add(new FormLabel(RS.getString("Coment:")))
			;

		Box b121 = new Box( BoxLayout.LINE_AXIS )
			;

		tfComent = new FormTextField()
				   {
			protected javax.swing.text.Document createDefaultModel()
			{
				return new FixedLengthDocument()      ;
			}
		}
				   ;


		tfComent.setFixedSize(120, 20)
			;

		b121.add(tfComent)
			;

		b121.setMaximumSize(new Dimension(120,20))
			;

		b121.setMinimumSize(new Dimension(120,20))
			;

		b121.setPreferredSize(new Dimension(120,20))
			;

		b121.setSize(120,20)
			;

		c1.gridy = 5
			;

		c1.weightx = 0.1
			;

		c1.gridx = 0
			;

		RECIPIENT.add( b111, c1 ) ;

		c1.weightx = 0.5
			;

		c1.gridx = 2
			;

		RECIPIENT.add( b121, c1 ) ;

		Box ccc = Box.createHorizontalBox()
			;

		ccc.add(RECIPIENT)
			;

		ccc.add(Box.createHorizontalGlue())
			;

		transferPanel.add(ccc)
			;

		transferPanel.add(Box.createVerticalGlue())
			;

		transferPanel.add(new Delimiter())
			;

		transferPanel.add(Box.createVerticalGlue())
			;

		//
		// TRANSFER BUTTON
		//
		Box BUTTONS = Box.createHorizontalBox()
			;

		BUTTONS.setBorder( new LineBorder( Color.GREEN )) ;

		Box b131 = new Box(BoxLayout.LINE_AXIS)
			;

		FormButton buttonTransfer = new FormButton(RS.getString("TRANSFER"))
			;

		// The checks run in order: a recipient must be chosen, the amount text must be a number,
		// and only then is the transfer sent.
		buttonTransfer.addActionListener(new java.awt.event.ActionListener()
		{
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			// m_RUIN stays 0 until a player is picked, and clearRecipientInfo sets it back to 0.
			if(m_RUIN == 0)
			{
				FinanceInfoSubWindow window =
								  ((RemoteUser)remoteUser).mainWindow.financeInfo
					;

				ButtonChoice b = new ButtonChoice( window,
				RS.getString("Please select recipient"), window.getGlassPane(),
				ModalWindowHolder.SELF )
				{
					public Box setupButtons()
					{
						return createButtons( aOK, null, null, null ) ;
					}
				}

				;

				b.setUsualLocation()
					;

				b.setVisible(true)
					;
			}
			else if(!tfTransferSumm.getText().matches("\\d+\\.?\\d*|\\.\\d+"))
			{
				// Reached when the amount fails the pattern above, which takes digits with an
				// optional dot and fraction or a leading dot. "12", "12.", "12.5" and ".5" pass;
				// "" and "1.2.3" fail.
				FinanceInfoSubWindow window =
					((RemoteUser)remoteUser).mainWindow.financeInfo
					;

				ButtonChoice b = new ButtonChoice( window,
				RS.getString("Please input trnasfer summ"), window.getGlassPane(),
				ModalWindowHolder.SELF )
				{
					public Box setupButtons()
					{
						return createButtons( aOK, null, null, null ) ;
					}
				}

				;

				b.setUsualLocation()
					;

				b.setVisible(true)
					;
			}
			else
			{
				FinanceInfoSubWindow window =
								   ((RemoteUser)remoteUser).mainWindow.financeInfo
								   ;

				// Shows a notice; after 2000 ms the timer closes it and sends the transfer.
				ButtonChoice b = new ButtonChoice( window,
				RS.getString("Your transaction will be sent to server"),
				 window.getGlassPane(), ModalWindowHolder.EMPTY )
				{
					public Box setupButtons()
					{
						return createButtons( aOK, null, null, null ) ;
					}
				}

				;

				b.setUsualLocation()
					;

				b.setVisible(true)
					;

				java.util.Timer t = new java.util.Timer()
					;

				t.schedule( new java.util.TimerTask()
				{
					public void run()
					{
						b.dispose()
							;

						try
						{
							// Amount, comment and ids are read when the timer fires, so anything
							// changed during the two-second wait is what gets sent. Any send error
							// is only printed.
							remoteUser.send(MoneyTransferMessageFactory.moneyTransferToOtherUserMessage(m_UIN, m_RUIN, Double.parseDouble(tfTransferSumm.getText()), tfComent.getText()))
						;
						}
						catch( Exception ex )
						{
							ex.printStackTrace()
								;
						}
					}
				}
				, 2000 ) ;
			}
		}
		})
		;

		b131.add(buttonTransfer)
			;

		// A component has only one parent, so adding the button here takes it out of b131; BUTTONS
		// is the row the panel shows.
		BUTTONS.add(buttonTransfer)
			;

		BUTTONS.add(Box.createHorizontalGlue())
			;

		transferPanel.add(BUTTONS)
			;

		transferPanel.add(Box.createVerticalGlue())
			;

		final PersonalType type = pRemoteUser.getPersonalType()
			;

		if ( type.isDealer() || type.isConsole() ) //dealer or console user - add some common functionality
		{
			// This tab replaces the vertical box set by tabPanel with BorderLayout: the title sits
			// at the top and the lookup area in the center.
			JPanel forDealersPanel = tabPanel( tabbedPane, RS.getString( "FOR DEALERS" ) ) ;

			forDealersPanel.setLayout( new BorderLayout() ) ;

			FormLabel playersMoney = new FormLabel( RS.getString( "Money of players" ) ) ;

			playersMoney.setHorizontalAlignment( SwingConstants.CENTER ) ;

			playersMoney.setFont( playersMoney.getFont().deriveFont( java.awt.Font.BOLD ) ) ;

			forDealersPanel.add( playersMoney, BorderLayout.NORTH ) ;

			final JPanel
				delimiterPanel = new JPanel( new BorderLayout() ) ;

			delimiterPanel.setLayout( new BoxLayout( delimiterPanel, BoxLayout.PAGE_AXIS ) ) ;

			delimiterPanel.add( Box.createVerticalGlue() ) ;

			delimiterPanel.add( new Delimiter() ) ;

			delimiterPanel.add( Box.createVerticalGlue() ) ;

			// Fixes the delimiter strip at 25 pixels high and keeps its preferred width.
			delimiterPanel.setPreferredSize( new Dimension( delimiterPanel.getPreferredSize().width, 25 ) ) ;

			final Box dataPanel = Box.createVerticalBox()
				;

			final Box
				label1Box = Box.createHorizontalBox() ;

			// login shows the nick picked with Find.
			final FormLabel loginLabel = new FormLabel( RS.getString( "Login of user" ) + " : " ),
							login = new FormLabel( "" ) ;

			loginLabel.setFont( loginLabel.getFont().deriveFont( java.awt.Font.BOLD ) ) ;

			login.setFont( login.getFont().deriveFont( java.awt.Font.BOLD ) ) ;

			label1Box.add( loginLabel ) ;

			label1Box.add( login ) ;

			label1Box.add( Box.createHorizontalGlue() ) ;

			dataPanel.add( label1Box ) ;

			dataPanel.add( Box.createVerticalStrut( 5 ) ) ;

			Box
				label2Box = Box.createHorizontalBox() ;

			final FormLabel
				moneyAtCountLabel =
					new FormLabel( RS.getString( "Money at count" ) + " : " ) ;

			lbCount = new FormLabel( "" ) ;

			moneyAtCountLabel.setFont( moneyAtCountLabel.getFont().deriveFont( java.awt.Font.BOLD ) ) ;

			lbCount.setFont( lbCount.getFont().deriveFont( java.awt.Font.BOLD ) ) ;

			label2Box.add( moneyAtCountLabel ) ;

			label2Box.add( lbCount ) ;

			label2Box.add( Box.createHorizontalGlue() ) ;

			dataPanel.add( label2Box ) ;

			dataPanel.add( Box.createVerticalStrut( 5 ) ) ;

			Box
				buttonBox = Box.createHorizontalBox() ;

			FormButton findButton = new FormButton( RS.getString( "Find" ) ) ;

			// Picking a player shows its nick and asks the server for that player's amount, which
			// comes back through updateFinancesForPlayer into lbCount. The exclusion list is
			// empty, so any player can be chosen, the user included.
			findButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					PlayerNickSelector nickSelect = new PlayerNickSelector(
						financeInfoSubWindow, remoteUser, remoteUser.groups,

						new PlayerNickSelectorListener() {
							public void PlayerSelected(UserData pData) {
								try {
									login.setText(pData.Nick);

									remoteUser.send(FinanceCard.getFinancesForPlayer(pData.UIN));
								} catch( Exception e) {
									e.printStackTrace();
								}
							}
						}

						,

						financeInfoSubWindow.getGlassPane(), new Vector()) {
						public Box setupButtons() {
							return createButtons(RS.getString("CHOOSE"),
								RS.getString("CANCEL"), null, null);
						}
					};

					nickSelect.setVisible(true);
				}
			});

			findButton.setFont( findButton.getFont().deriveFont( Font.PLAIN ) ) ;

			buttonBox.add( findButton ) ;

			buttonBox.add( Box.createHorizontalGlue() ) ;

			// Caps the button row at 30 pixels high so the vertical box does not stretch it.
			buttonBox.setMaximumSize( new Dimension( Integer.MAX_VALUE, 30 ) ) ;

			dataPanel.add( buttonBox ) ;

			final JPanel otherPanel = new JPanel( new BorderLayout() ) ;

			otherPanel.add( delimiterPanel, BorderLayout.NORTH ) ;

			otherPanel.add( dataPanel, BorderLayout.CENTER ) ;

			forDealersPanel.add( otherPanel, BorderLayout.CENTER ) ;

		}

		//
		//Add the panel to this window.
		//
		this.add(tabbedPane)
			;

		Box box = Box.createHorizontalBox()
			;

		FormButton buttonCancel = new FormButton(RS.getString("CLOSE"))
				;

		// CLOSE only closes the sub-window; nothing typed on the tabs is sent.
		buttonCancel.addActionListener(new java.awt.event.ActionListener(){
		public void actionPerformed(java.awt.event.ActionEvent e){

			financeInfoSubWindow.close();
		}
		})
		;

		box.add(buttonCancel)
			;

		box.add(Box.createHorizontalGlue())
			;

		box.setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) ) ;

		this.add( box ) ;
	}

	/**
	 * Wraps comp in a horizontal box sized to the component's current width and the given height.
	 * The same size becomes its minimum, maximum and preferred size, and the box gets a red line
	 * border.
	 */
	private static Box createFixedHeightBox( final Component comp,
											 final int height )
	{
		Box b = Box.createHorizontalBox()
			;

		b.add( comp ) ;

		b.revalidate()
			;

		b.setSize( new Dimension( comp.getWidth(), height )) ;

		b.setMaximumSize( b.getSize()) ;

		b.setMinimumSize( b.getSize()) ;

		b.setPreferredSize( b.getSize()) ;

		b.setBorder(new LineBorder( Color.RED )) ;

		return b ;
	}

	/**
	 * Message processed on the server: it reads the amount for userId and replies to the same
	 * connection with updateFinancesForPlayer.
	 */
	private static ServerMessage getFinancesForPlayer( final long userId )
	{
		return new ServerMessage()
		{
			public void process( Server server,
								 ConnectionWithClient connection ) throws Exception
			{
				// Another player's amount goes only to a dealer or console user (the dealers' tab)
				final PersonalType
					type = connection.user.getPersonalType() ;

				if ( userId != connection.user.getId() && !type.isDealer() && !type.isConsole() )
					return ;

				final TableObjectBridge
					tob = new TableObjectBridge()
						{
							// Each result row becomes its first column, read as a Double.
							public Object rowToClass( ResultSet pRs )
								throws SQLException
							{
								return Double.valueOf( pRs.getDouble( 1 )) ;
							}
						}

					;

				tob.disableIndexField()
					;

				// userId is a long, so the text built here holds only digits and an optional minus
				// sign.
				tob.setTable( "prc_finance_player_amount_get(" + userId + ")" ) ;

				// getOne yields one row object, which is cast back to the Double built in
				// rowToClass.
				final double amount = ((Double)tob.getOne()).doubleValue()
					;

				connection.send( updateFinancesForPlayer( amount )) ;
			}
		}
			;
	}

	/**
	 * Client-side reply that writes the amount and the unit text into lbCount of the card held by
	 * the main window.
	 */
	private static ClientMessage updateFinancesForPlayer( final double aamount )
	{
	   return new ClientMessage()
	   {
		   double amount = aamount ;

		   public void process(RemoteUser remoteUser) throws Exception
		   {
				remoteUser.mainWindow.financeInfo.card.lbCount.setText(
					amount + " " + RS.getString("AL"));
		   }
	   }

		   ;
	}

	//
	// Active sub-tab
	//
	public String getHelpUrlId()
	{
		// Tabs 0 to 2 all map to the same help id. The dealers tab (index 3) and no selection
		// (index -1) get an empty string.
		int selectedTab = tabbedPane.getSelectedIndex()
			;

		String id = "" ;

		if (selectedTab == 0)
		{
			id = "support/?id=155";
		}
		else if (selectedTab == 1)
		{
			id = "support/?id=155";
		}
		else if (selectedTab == 2)
		{
			id = "support/?id=155";
		}

		return id ;
	}

	//
	// Tabs
	//
	private static JPanel tabPanel(final JTabbedPane tabbedPane, final String pTitle)
	{
		// Each call appends one tab, so call order sets the tab indexes. Rows in the panel stack
		// vertically, with an 8-pixel border on the top and sides and none at the bottom.
		JPanel panel = new JPanel() ;
		panel.setLayout( new BoxLayout( panel, BoxLayout.PAGE_AXIS ) ) ;

		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));

		tabbedPane.addTab( pTitle, panel ) ;

		return panel ;
	}

	public void requestForFinancialInfo()
	{
		// Builds MMyyyy for both ends of the period: month 7 becomes "07" plus the year, while
		// month 11 stays "11".
		final String
			startDate = ((Integer.parseInt( cmbMonthF.getSelectedItem().toString() ) <
					10) ? "0" + cmbMonthF.getSelectedItem().toString() : cmbMonthF.getSelectedItem().toString()) + cmbYearF.getSelectedItem().toString(),
			endDate = ((Integer.parseInt(cmbMonthT.getSelectedItem().toString())< 10) ? "0" + cmbMonthT.getSelectedItem().toString() : cmbMonthT.getSelectedItem().toString()) + cmbYearT.getSelectedItem().toString() ;

		setTransactionLogData( startDate,
							   endDate ) ;
	}

	/**
	 * Requests the finance data of the given period (MMyyyy) from the server
	 */
	public void setTransactionLogData(String from, String to)
	{
		try
		{
			// The server gets the suffix "_ru" only when the current language code is "ru";
			// otherwise the suffix is empty.
			final String lang = RS.getCurrentLocale().getLanguage().trim() ;

			remoteUser.send(FinanceInfoMessageFactory.getNewFinanceDataUpdateMessage(from, to, lang.equals("ru")?"_ru":""))
				;

		}
		catch( Exception e )
		{
			// A failed send is printed and dropped, and the table keeps its old rows.
			e.printStackTrace()
				;
		}
	}

	/**
	 * Shows the finance state and the transaction log of the requested period
	 */
	public void showFinancialData( final PlayerFinanceStateFromToData pFinanceState, final Map pTransactionLog, final Double pLeftForToday, final Double pMoneyPerDay)
	{
		// Totals and balances are shown as raw numbers plus the unit text; only lbAmount and
		// lbLimitForToday go through MoneyFormat.
		lbCredit.setText(pFinanceState.Credit + " " + RS.getString("AL"));
		lbLocked.setText(pFinanceState.Locked + " " + RS.getString("AL"));
		lbDebet.setText(pFinanceState.Debet + " " + RS.getString("AL"));
		lbWaiting.setText(pFinanceState.Waiting + " " + RS.getString("AL"));

		lbSaldoFrom.setText(pFinanceState.SaldoFrom + " " + RS.getString("AL"));
		lbSaldoTill.setText(pFinanceState.SaldoTill + " " + RS.getString("AL"));

		lbLeftOnAccount.setText(pFinanceState.Amount + " " + RS.getString("AL"));

		lbAvailableMoney.setText(pFinanceState.Amount + " " + RS.getString("AL"));

		lbAmount.setText(MoneyFormat.format(pFinanceState.Amount, false, true));
		lbLimitForToday.setText(MoneyFormat.format(pLeftForToday.doubleValue(), false, true));

		// playerAmount is the upper bound used by buildTransferLeftMoneyTextField for every later
		// edit of the amount.
		playerAmount = pFinanceState.Amount;
		limitForToday = new Double(pLeftForToday.doubleValue());
		moneyPerDay = new Double(pMoneyPerDay.doubleValue());

		// With no log map the labels are still refreshed, but the table keeps its previous rows.
		if (pTransactionLog != null){
			// Becomes 2 when any row's amount carries a currency, which raises the Amount column's
			// maximum width from 55 to 110.
			int sumRowWidth = 1;

			// The keys are copied once into a Vector so each row can be looked up by its position
			// i.
			final Vector
					bMapVector = CollectionUtils.getVector(pTransactionLog.keySet());

			final Map
					special4TableMap = new java.util.LinkedHashMap(pTransactionLog.size());

			for (int i = 0; i < pTransactionLog.size(); ++i)
			{

				final TransactionLogTableClass x = new TransactionLogTableClass();
				x.Nr = ((PlayerTransactionLogData)pTransactionLog.get(bMapVector.get(i))).Nr.intValue();
				x.Date = ((PlayerTransactionLogData)pTransactionLog.get(bMapVector.get(i))).Date;

				String temp1 = ((PlayerTransactionLogData)pTransactionLog.get(bMapVector.get(i))).SummaCur;
				String text = new String(((PlayerTransactionLogData)pTransactionLog.get(bMapVector.get(i))).Summa+"");

				// An empty SummaCur shows the sum alone; otherwise the currency follows in
				// brackets, so sum s with currency c shows as "s(c)".
				if(temp1.equals(""))
				{
					x.Amount = text;
				}
				else
				{
					x.Amount = text + "(" + ((PlayerTransactionLogData)pTransactionLog.get(bMapVector.get(i))).SummaCur + ")";
					sumRowWidth = 2;
				}

				x.OperationMethod = ((PlayerTransactionLogData)pTransactionLog.get(bMapVector.get(i))).OperMethod;

				String aaa = ((PlayerTransactionLogData)pTransactionLog.get(bMapVector.get(i))).Comment;
				String bbb = ((PlayerTransactionLogData)pTransactionLog.get(bMapVector.get(i))).Basement;

				// Null parts count as empty. Basement comes first, so both present gives
				// "basement, comment", and either one alone is shown as it is.
				if (aaa == null) aaa = "";
				if (bbb == null) bbb = "";

				if(!bbb.equals(""))
				{
					if(aaa.equals(""))
					{
						x.Comments = bbb;
					}
					else
					{
						x.Comments = bbb + ", " + aaa;
					}
				}
				else
				{
					x.Comments = aaa;
				}

				int temp = ((PlayerTransactionLogData)pTransactionLog.get(bMapVector.get(i))).Confirm;
				// A Confirm value of 0 or 1 shows "x"; any other value shows "v".
				x.Status = (temp == 0 || temp == 1) ? "x" : "v";

				// New Long keys 0..n-1 in a LinkedHashMap keep the rows in the order of the key
				// Vector.
				Object ooo = new Long(String.valueOf(i));
				special4TableMap.put(ooo,(TransactionLogTableClass)x);
			}


			tblTransactionLogData.setData(special4TableMap);

			tblTransactionLogData.getColumnModel().getColumn(3).setMaxWidth(55*sumRowWidth);
		}
	}

	public void setCities(Map cities)
	{
	}

	public void saveResult(boolean pDataUpdated, String pErrorMsg)
	{
		// On success, resetChanges is called on both finance tables and the window closes.
		// Otherwise the error text is shown in a dialog with a single OK button.
		if (pDataUpdated)
		{
			tblBlockedInRequests.resetChanges();
			tblBlockedGames.resetChanges();

			financeInfoSubWindow.close();

			return;
		}

		final ButtonChoice b = new ButtonChoice( financeInfoSubWindow, pErrorMsg, new JLabel(), ModalWindowHolder.EMPTY )
			{
				public Box setupButtons()
				{
					return createButtons(RS.getString("OK"), null, null, null) ;
				}
			}
			;

		b.setUsualLocation()
			;

		b.setVisible(true)
			;
	}

	public double getPlayerAmount(){
	   return playerAmount;
	}


	/**
	 * Editable rows of PlayerBankData. The bank columns take the two-item array produced by
	 * DComboBoxCellEditor.
	 */
	private static class BanksTableModel extends AbstractHashTableModel
	{
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			switch(columnIndex)
			{
				case 0:
					return new Long(((PlayerBankData)getClassAt(rowIndex)).BankID);
				case 1:
					return ((PlayerBankData)getClassAt(rowIndex)).Account;
				case 2:
					return ((PlayerBankData)getClassAt(rowIndex)).CorrBankID;
				case 3:
					return ((PlayerBankData)getClassAt(rowIndex)).CorrAccount;
			}

			return null;
		}

		public String[] getColumnNames()
		{
			return new String[] { RS.getString("Bank"),
								  RS.getString("Account"),
								  RS.getString("CorrBank"),
								  RS.getString("CorrAccount") };
		}

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return true;
		}

		public void setValueAt( Object aValue,
								int rowIndex, int columnIndex)
		{
			switch(columnIndex)
			{
				// Columns 0 and 2 expect Object[]{Long id, String name}, the shape returned by
				// getCellEditorValue, and store both the id and the name.
				case 0:
					((PlayerBankData)getClassAt(rowIndex)).BankID = (Long)((Object[])aValue)[0];
					((PlayerBankData)getClassAt(rowIndex)).Bank = (String)((Object[])aValue)[1];
					break;

				case 1:
					((PlayerBankData)getClassAt(rowIndex)).Account = (String)aValue;
					break;

				case 2:
					((PlayerBankData)getClassAt(rowIndex)).CorrBankID = (Long)((Object[])aValue)[0];
					((PlayerBankData)getClassAt(rowIndex)).CorrBank = (String)((Object[])aValue)[1];
					break;

				case 3:
					((PlayerBankData)getClassAt(rowIndex)).CorrAccount = (String)aValue;
					break;
			}

			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	/**
	 * One display row of the transaction log, filled by showFinancialData and read by
	 * TransactionLogTableModel.
	 */
	private static class TransactionLogTableClass{
		public int Nr;
		public String Date;
		public String Amount;
		public String OperationMethod;
		public String Comments;
		public String Status;
	}

	/**
	 * Table model for the transaction log
	 */
	private static class TransactionLogTableModel extends AbstractHashTableModel
	{
		public String[] getColumnNames()
		{
			// Column 0 has a blank header and shows the status mark.
			return new String[] {
										" ",
										RS.getString("Nr."),
									    RS.getString("Date"),
									    RS.getString("Amount"),
									    RS.getString("Operation/Method"),
									    RS.getString("Comments") } ;
		}

		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			// No cell can be edited in the table, so setValueAt is reached only from code.
			return false ;
		}

		public Object getValueAt(int row, int col)
		{
			switch(col)
			{
				case 0:
					return ((TransactionLogTableClass)getClassAt( row )).Status ;
				case 1:
					return ((TransactionLogTableClass)getClassAt( row )).Nr + "" ;
				case 2:
					return ((TransactionLogTableClass)getClassAt( row )).Date ;
				case 3:
					return ((TransactionLogTableClass)getClassAt( row )).Amount ;
				case 4:
					return ((TransactionLogTableClass)getClassAt( row )).OperationMethod ;
				case 5:
					return ((TransactionLogTableClass)getClassAt( row )).Comments ;
			}

			return null ;
		}

		public void setValueAt( Object aValue, int rowIndex, int columnIndex )
		{
			switch( columnIndex )
			{
				case 0:
					((TransactionLogTableClass)getClassAt( rowIndex )).Status = (String)aValue ;
					break ;
				case 1:
					((TransactionLogTableClass)getClassAt( rowIndex )).Nr = Integer.parseInt(aValue.toString()) ;
					break ;
				case 2:
					((TransactionLogTableClass)getClassAt( rowIndex )).Date = (String)aValue ;
					break ;
				case 3:
					((TransactionLogTableClass)getClassAt( rowIndex )).Amount = (String)aValue ;
					break ;
				case 4:
					((TransactionLogTableClass)getClassAt( rowIndex )).OperationMethod = (String)aValue ;
					break ;
				case 5:
					((TransactionLogTableClass)getClassAt( rowIndex )).Comments = (String)aValue ;
					break ;
			}

			fireTableCellUpdated( rowIndex, columnIndex )  ;
		}
	}


	/**
	 * Cell editor for DComboBox
	 */
	static class DComboBoxCellEditor extends AbstractCellEditor
	   implements TableCellEditor
	{

		/**
		 * One combo box shared by every cell this editor serves.
		 */
		private final DComboBox m_comboBox
								 ;

		public DComboBoxCellEditor( final DComboBox comboBox )
		{
			m_comboBox= comboBox
				;

		}

		/**
		 * Returns {selected key, selected item}, the pair that BanksTableModel.setValueAt unpacks
		 * for its bank columns.
		 */
		public Object getCellEditorValue()
		{
			final Object[] ret = new Object[2]
				;
			final Object selectedKey = m_comboBox.getSelectedKey()
				;

			ret[0] = selectedKey
				;

			ret[1] = m_comboBox.getSelectedItem()
				;

			return ret
				   ;
		}

		public Component getTableCellEditorComponent( JTable table,
													  Object value,
													  boolean isSelected,
													  int row,
													  int column )
		{
			// The cell value is used as a key, such as the id that BanksTableModel returns for
			// column 2.
			m_comboBox.setSelectedKey( value )
				;

			return m_comboBox
				   ;
		}
	}

	/**
	 * Processed on the server: loads the caller's PlayerData with the fixed "_ru" suffix and sends
	 * it back through restorePayerData. A failure while sending is ignored.
	 */
	public static ServerMessage getPayerDataMessageFromDB() throws Exception
	{
		return new ServerMessage()
			{
				public void process( Server server,
									 ConnectionWithClient connection )
										 throws Exception
				{
					PlayerData
						playerData = PlayerDataDB.InitializePlayerData( connection.user.getId(),
																		"_ru",
																		server)                                 ;

					try
					{
						connection.user.send(restorePayerData(playerData))
							;
					}
				   catch ( Exception e ) {}
				   }
				}

		;
	}

	/**
	 * On the client, stores the data on the user first, because buildTransferLeftMoneyTextField
	 * reads Status from getPlayerData, and then fills the payer grid.
	 */
	public static ClientMessage restorePayerData(final PlayerData playerData)
			throws Exception
	{
		return new ClientMessage()
			{
				public void process( RemoteUser remoteUser )
										 throws Exception
				{
					remoteUser.setPlayerData(playerData)      ;

					remoteUser.mainWindow.financeInfo.card.LoadPayerData(playerData);
				}
			}

		;
	}

	public void clearRecipientInfo()
	{
		// When the amount field holds text, clearing it runs its document's remove, which refills
		// commission and money left; the lines after it blank those fields again.
		tfRecipient.setText("")
			;

		tfTransferSumm.setText("")
			;

		tfComission.setText("")
			;

		tfLeftAmount.setText("")
			;

		tfComent.setText("")
			;

		// With m_RUIN back at 0, the transfer button asks for a recipient again.
		m_RUIN = 0
		;

	}

	public void LoadPayerData(PlayerData p)
	{
		// Sets the transfer source id and fills the payer grid. The limit label shows the status
		// range as "min-max", and limit keeps the maximum.
		m_UIN = p.UIN;

		lbPayer.setText(p.Nick);

		lbStatus.setText(p.Status.getStatusName());

		final double
			down = p.Status.moneyTransferOthPlayersMin;
		MoneyFormat.format(down, false, true);

		final double
			up = p.Status.moneyTransferOthPlayersMax
			;

		lbLimit.setText(MoneyFormat.format(down, false, true) + "-" + MoneyFormat.format(up, false, true));

		limit = new Double(up)
			;
	}

	/**
	 * Caps the text at LIMIT characters by cutting inserts: with 148 characters present, a
	 * 5-character paste keeps only its first 2.
	 */
	class FixedLengthDocument extends javax.swing.text.PlainDocument
	{
		private static final int LIMIT = 150;

		public void insertString(int offs, String text, AttributeSet attributes)  throws BadLocationException
		{
			// A null insert is ignored.
			if(text == null) return;

			// check length
			if(getLength() + text.length() > LIMIT)
			{
				// LIMIT - getLength() is the room left; at exactly 150 characters it is 0 and an
				// empty string is inserted.
				text = text.substring(0, LIMIT - getLength());
			}

			super.insertString(offs, new String(text), attributes);
		}

		public void remove(int offs, int len) throws BadLocationException
		{
			super.remove(offs, len);
		}
		}


	/**
	 * Amount document that strips every character except digits and dots and then recomputes the
	 * money-left and commission fields.
	 */
	class NumberDocument extends javax.swing.text.PlainDocument
	{
		private static final int LIMIT = 6;


		public void insertString(int offs, String text, AttributeSet attributes)
				throws BadLocationException
		{
			if(text == null) return;

			// The length is checked before the insert: once the text has more than 6 characters
			// any insert is dropped, and up to 6 the whole filtered insert goes in.
			int
				maxStrLength = LIMIT      ;

			// check length
			if(getLength() > maxStrLength)
			{
				return      ;
			}

			boolean
				ok = false  ;

			while ( !ok )
			{
				ok = true   ;

				// Removes bad characters in place, so "1a2.5x" becomes "12.5". Dots are kept,
				// which lets "1.2.3" be typed; the pattern check on the transfer button rejects
				// it.
				for ( int i = 0; i < text.length(); ++i )
				{
					final char
						ch = text.charAt( i ) ;

					if ( (ch < '0') ||
						 (ch > '9') ) //only numbers
					{
						if ( ch == '.' ) //except of it - for double
							continue ;

						final String
							s1 = text.substring(0, i),
							s2 = text.substring(i+1);

						text = s1 + s2;

						// the next character moved to index i
						--i;
					}

				}
			}

			super.insertString(offs, new String(text), attributes);

			// Money left is refreshed first; it calls buildTransferFeeField itself, and the
			// commission field is then refreshed from the same text.
			if (tfLeftAmount != null)
				tfLeftAmount.setText(MoneyFormat.format(buildTransferLeftMoneyTextField(), false, true)) ;

			if (tfComission != null)
				tfComission.setText(MoneyFormat.format(buildTransferFeeField(), false, true)) ;

		}

		public void remove(int offs, int len) throws BadLocationException
		{
			// Deletions run the same recompute as inserts, so both fields follow every edit.
			super.remove(offs, len)    ;

			if (tfLeftAmount != null)
			{
				tfLeftAmount.setText(MoneyFormat.format(buildTransferLeftMoneyTextField(), false, true)) ;
			}

			if (tfComission != null)
			{
				tfComission.setText(MoneyFormat.format(buildTransferFeeField(), false, true)) ;
			}
		}
	}


	/**
	 * Commission is the typed amount times the rate for the user's type, and text that does not
	 * parse counts as 0. Example: 100 at rate 0.02 gives 2.
	 */
	private final double buildTransferFeeField()
	{
		double
		   transferMoney     ;

		try{
		   transferMoney =
			  Double.parseDouble(tfTransferSumm.getText()) ;
		}
		catch( final Exception e ) { transferMoney = 0 ; }

		// dealer1 is checked first, then dealer2, and every other type gets m_transferFee.
		if (remoteUser.getPersonalType().isDealer1())
		{
			return transferMoney*m_transferFeeDealer1 ;
		}
		else if (remoteUser.getPersonalType().isDealer2())
		{
			return transferMoney*m_transferFeeDealer2 ;
		}
		else
		{
			return transferMoney*m_transferFee ;
		}
	}

	/**
	 * Money left after the transfer: the typed amount is clamped into [status minimum,
	 * playerAmount], shown in red when it was clamped or could not be parsed, and then subtracted
	 * along with the fee.
	 */
	private final double buildTransferLeftMoneyTextField()
	{
		double
		  low =
			remoteUser.getPlayerData().Status.moneyTransferOthPlayersMin
			;

		double
		   high = playerAmount
			;

		double  transferMoney = high    ;

		boolean bad = false  ;

		try
		{
			transferMoney =
			Double.parseDouble(tfTransferSumm.getText())   ;
		}
		catch( final Exception e )
		{
			transferMoney = low ;
			bad = true     ;
		}

		// Example: playerAmount 500, minimum 10, typed 100, rate 0.02. There is no clamp, the text
		// stays black, and the result is 500 - 100 - 2 = 398.
		if (transferMoney < low)
		{
			transferMoney = low   ;
			bad = true            ;
		}

		if (transferMoney > high)
		{
			transferMoney = high   ;
			bad = true             ;
		}

		if (bad)
		{
			tfTransferSumm.setForeground(Color.red)  ;
		}
		else
		{
			tfTransferSumm.setForeground(Color.black)  ;
		}

		// The fee comes from the typed text, not from the clamped amount: typed 5 with minimum 10
		// and rate 0.02 gives 500 - 10 - 0.1 = 489.9.
		return (high - transferMoney) < 0 ? 0 :  (high - transferMoney) - buildTransferFeeField() ;
	}

	/**
	 * The rates are factors applied by multiplication; until this is called every computed
	 * commission is 0.
	 */
	public void setTransferFee( final double pValue, final double pValueDealer1, final double pValueDealer2 )
	{
		m_transferFee = pValue ;

		m_transferFeeDealer1 = pValueDealer1 ;

		m_transferFeeDealer2 = pValueDealer2 ;
	}

}
