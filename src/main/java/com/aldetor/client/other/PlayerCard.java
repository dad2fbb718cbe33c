/*
 * Swing panel for viewing and editing a player's own profile, with tabs for personal data, game
 * settings, groups, ratings and tournament results, and Save and Cancel buttons below.
 * LoadPlayerData fills every control from a PlayerData object, and setCities fills the city list
 * once the country's cities arrive. SavePlayerData reads the controls back into a fresh PlayerData
 * and sends it as a PlayerInfoUpdateMessage, first showing a password confirmation dialog when the
 * password was changed; saveResult then either resets the tables' change tracking and closes the
 * window or shows the error. Static factories build anonymous ServerMessage and ClientMessage
 * objects whose process methods run on the server and on the client, so a button click becomes a
 * request, a server-side database read and a reply that opens a dialog or reloads the card. Nested
 * table models, a color editor and renderer, and a password dialog support the tables and the save
 * flow.
 */
package com.aldetor.client.other;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.chat.ClientChat;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.PlayerInfoUpdateMessage;
import com.aldetor.client.messages.RequestNewCitiesMessage;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.CardSizeAndLookElement;
import com.aldetor.gui.IPTextField;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.AskChoice;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.DComboBox;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormButton;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormComboBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormPasswordField;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.FormScrollPane2;
import com.aldetor.gui.common.FormTextField;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.SimpleButton;
import com.aldetor.gui.common.SubWindow;
import com.aldetor.server.AbonementTerm;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Logger;
import com.aldetor.server.RatingsData;
import com.aldetor.server.Server;
import com.aldetor.server.TournamentShortInfo;
import com.aldetor.server.UserData;
import org.apache.commons.codec.digest.Crypt;
import com.aldetor.server.db.PlayerAbonTermByIdDB;
import com.aldetor.server.db.PlayerDataDB;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.db.StringUtils;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public final class PlayerCard extends JPanel implements ActionListener{
  /**
   * Subscription end date taken from the loaded PlayerData; null hides the expiry label, its
   * caption and the prolong button.
   */
  private Date termdt;
	/**
	 * City name from the last loaded PlayerData, kept until setCities receives a city list so the
	 * saved city can be selected there; setCities then clears it, so later lists select their
	 * first entry instead.
	 */
	private String UserCity;
  private final RemoteUser remoteUser;
  public final SubWindow window;
  public Component glass;

  public static final String MALE_STRING = "Male";
	public static final String FEMALE_STRING = "Female";

  /**
   * Sentinel put into the password field after loading and after a successful save; SavePlayerData
   * treats a field still equal to it as no password change and leaves both password hashes null.
   */
  public static final String DEFAULT_PASSWORD = "_!d$g^$g!";

	/**
	 * Medal icons are loaded once per class and shown beside the first, second and third place
	 * counts on the tournaments tab.
	 */
	private static final Icon GOLD_MEDAL = PropertyUtils.getImageIconProperty("tournament.medal.gold");
	private static final Icon SILVER_MEDAL = PropertyUtils.getImageIconProperty("tournament.medal.silver");
	private static final Icon BRONZE_MEDAL = PropertyUtils.getImageIconProperty("tournament.medal.bronze");

// Card's main form parts

  private final JTabbedPane tbpUserCard;

  //personal data panel
  private final JPanel pnPnPersData;

  private final FormLabel lbNick;
  
  private final FormTextField tfFName;
  private final FormComboBox cmbSex;
  private final FormCheckBox cbShowName;
  private final FormCheckBox cbShowDOB;
  private final FormCheckBox cbShowSex;
  private final FormCheckBox cbShowCountry;
  private final FormCheckBox cbShowCity;
  private final FormCheckBox cbShowAddress;
  private final FormCheckBox cbShowPostalCode;
  private final FormCheckBox cbShowPhone;
  private final FormCheckBox cbShowEmail;
  private final FormCheckBox cbShowICQ;
  private final FormPasswordField tfPassword;
  private final JTextArea taMoreInfo;
  private final FormScrollPane scMoreInfo;
  private final FormComboBox cmbDay, cmbMonth, cmbYear;

  private final FormLabel lbUIN;
  private final DComboBox cmbCountry, cmbCity;
  private final FormTextField tfAddress, tfPostalCode, tfPhone, tfLName, tfEmail, tfICQ;
 
  //game settings panel
  private final JPanel pnPnGameSettings;
  
  private final FormCheckBox cbNotifyByPhone, cbNotifyByEmail;
  private final FormTextField tfNotifyPhone, tfNotifyEmail;
  private final FormLabel lbNickComment;

  /**
   * Like the IP, group and member tables, this table records row changes, and SavePlayerData sends
   * only those changes.
   */
  private final DTable tbReplacementPlayers;
  private final JButton btAddReplacementPlayer, btRemoveReplacementPlayer;

  private final FormLabel lbStatus, lbExpireDate, lbValidTill;
  private final JButton btChangeLevel;
  private final JButton btProlongLevel;
  private final DTable tbIPAccess;
  private final JButton btIPAccessAdd, btIPAccessRemove;

  //groups panel
  private final JPanel pnPnGroups;

  private final FormLabel lbGroups, lbGroupsAll;

  private final JButton btAddGroupMember, btRemoveGroupMember;
  
  public final DTable tbGroupMembers;
  public final DTable tbPlayerGroups;
  
  private final JButton btAddGroup, btRemoveGroup;
  
  //ratings panel

  private final JPanel pnPnRatings;

  public final DTable tbRatings;
  
  //scroll panes
  private final FormScrollPane scIPAccess;
  private final FormScrollPane scReplacementPlayers;
  private final FormScrollPane scGroups;
  private final FormScrollPane scGroupMembers;
  
  //buttons panel
  private final FormButton btSaveAll, btCancelAll;

// game seting panel
  private DComboBox cmbLangs;   
  private DComboBox cmbSound; 
  public  DComboBox cmbCardLay;
  private DComboBox cmbCardLook;
  public  FormTextField tfChipSpeed;
  public  FormCheckBox cbMessagesInformer;
  public  FormCheckBox cbChatMainColor;

  /**
   * Row index of the selected group in tbPlayerGroups, or -1 when nothing is selected; kept
   * current by the selection listener set up in the constructor.
   */
  public int tbPlayerGroupsSelectedRow=-1;
  
  private final JPanel pnTournamentsResults;
  public final DTable dtTournamentsTable;
  private JLabel firstPlacesCount;
  private JLabel secondPlacesCount;
  private JLabel thirdPlacesCount;

  /**
   * Handles the subscription prolongation flow; built at the end of the constructor from the
   * window and remote user.
   */
  public ProlongateLevelAdapter prolongateLevel;

  /**
   * Sorted views of the country and city maps; combo box indices are turned into IDs and names
   * through them, so each must be replaced together with the data of the combo box it backs.
   */
  private MapStringSorterResult srCountry;
  private MapStringSorterResult srCities;
  
  public PlayerCard(RemoteUser remote, SubWindow win, Component glass){
    super();
    remoteUser = remote;
    window = win;
    this.glass = glass;

    // Axis constant 1 is BoxLayout.Y_AXIS, so the tabbed pane sits above the button row.
    setLayout(new BoxLayout(this, 1));
//User card main form parts init
    tbpUserCard = new JTabbedPane();
    
    //User card Personal data panel
    pnPnPersData = new JPanel();
    // Axis 3 is PAGE_AXIS, so the personal data sections stack top to bottom; the Box(2) rows
    // below use LINE_AXIS and run left to right.
    pnPnPersData.setLayout(new BoxLayout(pnPnPersData, 3));
    pnPnPersData.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

    Box b = new Box(2);
    b.add(new FormLabel(RS.getString("UIN:")));
    b.add(GS_LookAndFeel.Blank(8));
    lbUIN = new FormLabel();
    b.add(lbUIN);
    b.add(GS_LookAndFeel.Spacer(40));
    b.add(new FormLabel(RS.getString("Nick:")));
    b.add(GS_LookAndFeel.Blank(8));
    lbNick = new FormLabel();
    b.add(lbNick);
    b.add(GS_LookAndFeel.Spacer(10));
    b.add(new FormLabel(RS.getString("Password:")));
    b.add(GS_LookAndFeel.Blank(8));
    tfPassword = new FormPasswordField();
    tfPassword.setMaximumLength(32);
    b.add(tfPassword);
    b.add(GS_LookAndFeel.Spacer(47));

    pnPnPersData.add(b);

    GS_LookAndFeel.VSpacer(pnPnPersData, 12);
    pnPnPersData.add(new Delimiter());
    GS_LookAndFeel.VSpacer(pnPnPersData, 7);

    GS_LookAndFeel.Header(pnPnPersData, RS.getString("Pdata"));
    GS_LookAndFeel.VSpacer(pnPnPersData, 3);

    JPanel b1 = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    Box DOB = new Box(2);
    cmbDay = new FormComboBox();
    cmbMonth = new FormComboBox();
    cmbYear = new FormComboBox();
    DOB.add(cmbDay);
    DOB.add(GS_LookAndFeel.Blank(3));
    DOB.add(cmbMonth);
    DOB.add(GS_LookAndFeel.Blank(3));
    DOB.add(cmbYear);
    Box SEX = new Box(2);
    cmbSex = new FormComboBox();

    cbShowSex = new FormCheckBox();
    SEX.add(cmbSex);
    SEX.add(cbShowSex);

    tfFName = new FormTextField();
    tfFName.setMaximumLength(30);
    tfLName = new FormTextField();
    tfLName.setMaximumLength(30);

    c.insets = new Insets(3,2,3,2);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.LINE_START;
    // The grid uses label columns 1 and 5, value columns 2 and 6 and check box column 3; one
    // GridBagConstraints is reused, so each field set on it stays in effect for every later add
    // until it is changed again.
    c.gridx = 0; c.gridy = 0; c.weightx = 0.1;

    c.gridx = 2; c.weightx = 0.6;
    b1.add(tfLName, c);
    c.weightx = 0.9; c.gridx = 6;
    b1.add(tfFName, c);

    c.fill = GridBagConstraints.BOTH;
    c.weightx = 0.6;
    c.gridx = 2; c.gridy = 1;
    b1.add(DOB, c);
    c.weightx = 0.9;
    c.gridx = 6;
    b1.add(SEX, c);

    c.fill = GridBagConstraints.HORIZONTAL;
    cbShowName = new FormCheckBox("");
    cbShowDOB = new FormCheckBox("");
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.LINE_END;
    c.weightx = 0.0;
    c.gridx = 1; c.gridy = 0;
    b1.add(new FormLabel(RS.getString("Last Name EN:")), c);
    c.gridx = 3;
    b1.add(cbShowName, c);
    c.gridx = 5;
    b1.add(new FormLabel(RS.getString("First Name EN:")), c);
    c.gridx = 1; c.gridy = 1;
    b1.add(new FormLabel(RS.getString("Date of Birth:")), c);
    c.gridx = 3;
    b1.add(cbShowDOB, c);
    c.gridx = 5;
    b1.add(new FormLabel(RS.getString("Sex:")), c);
    pnPnPersData.add(b1);

    GS_LookAndFeel.VSpacer(pnPnPersData, 10);
    pnPnPersData.add(new Delimiter());
    Box BigB = new Box(2);
    Box l = new Box(3);
    GS_LookAndFeel.VSpacer(l, 7);
    GS_LookAndFeel.Header(l, RS.getString("Address Data"));
    GS_LookAndFeel.VSpacer(l, 4);

    JPanel b2 = new JPanel(new GridBagLayout());
    GridBagConstraints c1 = new GridBagConstraints();
    cmbCountry = new DComboBox();
    cmbCity = new DComboBox();
    tfAddress = new FormTextField();
    tfAddress.setMaximumLength(50);
    tfPostalCode = new FormTextField();
    tfPostalCode.setMaximumLength(10);

    c1.insets = new Insets(3,2,3,2);
    c1.fill = GridBagConstraints.HORIZONTAL;
    c1.anchor = GridBagConstraints.LINE_START;
    c1.gridx = 0; c1.gridy = 0; c1.weightx = 0.1;

    b2.add(GS_LookAndFeel.Spacer(10), c1);
    c1.gridx = 3; c1.weightx = 0.9;
    b2.add(cmbCountry, c1);
    c1.gridy = 1;
    b2.add(cmbCity, c1);
    c1.gridy = 2;
    b2.add(tfAddress, c1);
    c1.gridy = 3;
    b2.add(tfPostalCode, c1);

    cbShowCountry = new FormCheckBox("");
    cbShowCity = new FormCheckBox("");
    cbShowAddress = new FormCheckBox("");
    cbShowPostalCode = new FormCheckBox("");
    c1.fill = GridBagConstraints.NONE;
    c1.anchor = GridBagConstraints.LINE_END;
    c1.weightx = 0.0;
    c1.gridx = 2; c1.gridy = 0;
    b2.add(new FormLabel(RS.getString("Country:")), c1);
    c1.gridx = 4;
    b2.add(cbShowCountry, c1);
    c1.gridx = 2; c1.gridy = 1;
    b2.add(new FormLabel(RS.getString("City:")), c1);
    c1.gridx = 4; c1.gridy = 1;
    b2.add(cbShowCity, c1);
    c1.gridx = 2; c1.gridy = 2;
    b2.add(new FormLabel(RS.getString("Address:")), c1);
    c1.gridx = 4;
    b2.add(cbShowAddress, c1);
    c1.gridx = 2; c1.gridy = 3;
    b2.add(new FormLabel(RS.getString("Post Code:")), c1);
    c1.gridx = 4;
    b2.add(cbShowPostalCode, c1);

    l.add(b2);
    GS_LookAndFeel.VSpacer(l,10);
    l.add(new Delimiter());
    GS_LookAndFeel.VSpacer(l,7);
    GS_LookAndFeel.Header(l, RS.getString("Contact Data"));
    GS_LookAndFeel.VSpacer(l,4);
    JPanel b3 = new JPanel(new GridBagLayout());
    GridBagConstraints c2 = new GridBagConstraints();
    tfPhone = new FormTextField();
    tfPhone.setMaximumLength(15);
    tfEmail = new FormTextField();
    tfEmail.setMaximumLength(40);
    tfICQ = new FormTextField();
    tfICQ.setMaximumLength(12);

    c2.insets = new Insets(3,2,3,2);
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.anchor = GridBagConstraints.LINE_START;
    c2.gridx = 0; c2.gridy = 0; c2.weightx = 0.1;

    b3.add(GS_LookAndFeel.Spacer(10), c2);
    c2.gridx = 3; c2.weightx = 0.9;
    b3.add(tfPhone, c2);
    c2.gridy = 1;
    b3.add(tfEmail, c2);
    c2.gridy = 2;
    b3.add(tfICQ, c2);

    cbShowPhone = new FormCheckBox("");
    cbShowEmail = new FormCheckBox("");
    cbShowICQ = new FormCheckBox("");
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.LINE_END;
    c2.weightx = 0.0;
    c2.gridx = 2; c2.gridy = 0;
    b3.add(new FormLabel(RS.getString("Phone:")), c2);
    c2.gridx = 4;
    b3.add(cbShowPhone, c2);
    c2.gridx = 2; c2.gridy = 1;
    b3.add(new FormLabel(RS.getString("E-Mail:")), c2);
    c2.gridx = 4;
    b3.add(cbShowEmail, c2);
    c2.gridx = 2; c2.gridy = 2;
    b3.add(new FormLabel(RS.getString("ICQ:")), c2);
    c2.gridx = 4;
    b3.add(cbShowICQ, c2);

    l.add(b3);

    l.setPreferredSize(new Dimension(177,254));
    BigB.add(l);
    BigB.add(GS_LookAndFeel.Spacer(20));
		Box r = new Box(3);
    GS_LookAndFeel.VSpacer(r,7);
    GS_LookAndFeel.Header(r, RS.getString("Additional Information"));
    GS_LookAndFeel.VSpacer(r,4);
    // Overriding createDefaultModel installs a MaxLengthDocument built with 600 as the area's
    // document from construction on.
    taMoreInfo = new JTextArea(){
      protected Document createDefaultModel(){
        return new MaxLengthDocument(600);
    }};
    taMoreInfo.setWrapStyleWord(true);
    taMoreInfo.setLineWrap(true);
    scMoreInfo = new FormScrollPane(taMoreInfo);
    scMoreInfo.setPreferredSize(new Dimension(184,231));
		r.add(scMoreInfo);
		BigB.add(r);

    pnPnPersData.add(BigB);
    
    tbpUserCard.addTab(RS.getString("PERSONAL DATA"), pnPnPersData);
    //User card Game settings panel
    pnPnGameSettings = new JPanel();
    pnPnGameSettings.setLayout(new BoxLayout(pnPnGameSettings, 3));
    pnPnGameSettings.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

    Box b4 = new Box(2);
    lbStatus = new FormLabel();
    b4.add(new FormLabel(RS.getString("Status:")));
    b4.add(GS_LookAndFeel.Blank(10));
    b4.add(lbStatus);
    btChangeLevel = createChangeLevelButton();
    b4.add(GS_LookAndFeel.Blank(10));
    b4.add(btChangeLevel);
    b4.add(Box.createHorizontalGlue());
    pnPnGameSettings.add(b4);

    GS_LookAndFeel.VSpacer(pnPnGameSettings, 10);

    Box b5 = new Box(2);
    lbExpireDate = new FormLabel();
    lbValidTill = new FormLabel(RS.getString("Valid till:"));
    b5.add(lbValidTill);
    b5.add(GS_LookAndFeel.Blank(10));
    b5.add(lbExpireDate);
    b5.add(GS_LookAndFeel.Blank(10));
    btProlongLevel = createProlongLevelButton();
    b5.add(btProlongLevel);
    b5.add(Box.createHorizontalGlue());
    pnPnGameSettings.add(b5);

    GS_LookAndFeel.VSpacer(pnPnGameSettings, 10);
    Box b6 = new Box(2);
    lbNickComment = new FormLabel();
    b6.add(new FormLabel(RS.getString("Nick comment:")));
    b6.add(GS_LookAndFeel.Blank(10));
    b6.add(lbNickComment);
    b6.add(Box.createHorizontalGlue());
    pnPnGameSettings.add(b6);

    GS_LookAndFeel.VSpacer(pnPnGameSettings, 10);
    pnPnGameSettings.add(new Delimiter());
    GS_LookAndFeel.VSpacer(pnPnGameSettings, 7);
    GS_LookAndFeel.Header(pnPnGameSettings, RS.getString("Notify of Authorization"));

      JPanel b7 = new JPanel(new GridBagLayout());
      GridBagConstraints c3 = new GridBagConstraints();
      tfNotifyPhone = new FormTextField();
      tfNotifyPhone.setMaximumLength(30);
      tfNotifyEmail = new FormTextField();
      tfNotifyEmail.setMaximumLength(30);

      c3.insets = new Insets(3,2,3,2);
      c3.fill = GridBagConstraints.HORIZONTAL;
      c3.anchor = GridBagConstraints.LINE_START;
      c3.gridx = 0; c3.gridy = 0;

      b7.add(GS_LookAndFeel.Spacer(5), c3);
      c3.gridx = 4;
      b7.add(GS_LookAndFeel.Spacer(50), c3);
      c3.weightx = 0.5;
      c3.gridx = 3;
      b7.add(tfNotifyPhone, c3);
      c3.gridy = 1;
      b7.add(tfNotifyEmail, c3);

      cbNotifyByPhone = new FormCheckBox("");
      cbNotifyByEmail = new FormCheckBox("");
      c3.fill = GridBagConstraints.NONE;
      c3.anchor = GridBagConstraints.LINE_END;
      c3.weightx = 0.0;
      c3.gridx = 2; c3.gridy = 0;
      b7.add(new FormLabel(RS.getString("By phone:")), c3);
      c3.gridx = 1;
      b7.add(cbNotifyByPhone, c3);
      c3.gridx = 2; c3.gridy = 1;
      b7.add(new FormLabel(RS.getString("By E-Mail:")), c3);
      c3.gridx = 1;
      b7.add(cbNotifyByEmail, c3);

      pnPnGameSettings.add(b7);
      GS_LookAndFeel.VSpacer(pnPnGameSettings, 5);
      pnPnGameSettings.add(new Delimiter());

	    JPanel b8 = new JPanel(new GridBagLayout());
	    GridBagConstraints c4 = new GridBagConstraints();

	    // Each DComboBox is built from a key-to-label map; the keys (en and ru, on and off, one
	    // and two) are what LoadPlayerData selects and SavePlayerData reads back, while the labels
	    // are localized.
	    HashMap languages = new HashMap(2);
	    languages.put("en", RS.getString("English"));
	    languages.put("ru", RS.getString("Russian"));
	    cmbLangs = new DComboBox(languages);
	    cmbLangs.setMinimumSize(new Dimension(150, 19));

		  HashMap sound = new HashMap(2);
	    sound.put("on", RS.getString("Sound on"));
  		sound.put("off", RS.getString("Sound off"));
      cmbSound = new DComboBox(sound);
      cmbSound.setMinimumSize(new Dimension(150, 19));

		  HashMap cardLay = new HashMap(2);
	    cardLay.put("one", RS.getString("Card OneClick"));
  		cardLay.put("two", RS.getString("Card TwoClicks"));
      cmbCardLay = new DComboBox(cardLay);
      cmbCardLay.setMinimumSize(new Dimension(150, 19));

	    // Deck choices come from CardSizeAndLookElement.getDecksList; the selected key is a
	    // CardSizeAndLookElement whose size and style IDs are stored as preferences on save.
	    cmbCardLook = new DComboBox(CardSizeAndLookElement.getDecksList());
  		cmbCardLook.setMinimumSize(new Dimension(150, 19));

      // Chip speed field whose document is the nested FixedLengthDocument, capped at LIMIT
      // characters; LoadPlayerData replaces the initial text with the stored ChipSpeed preference.
      tfChipSpeed = new FormTextField("2"){
        protected Document createDefaultModel(){
          return new FixedLengthDocument();
        }
         class FixedLengthDocument extends PlainDocument {
            private final static int LIMIT =2;
            public void insertString( int offs, String str, AttributeSet a )
            throws BadLocationException {
                if (str == null) return;
                // Cuts the inserted text to the room left under LIMIT: with one character present,
                // inserting "45" keeps only "4"; with two present, nothing is left.
                if ((getLength() + str.length()) > LIMIT) {
                    str = str.substring(0, LIMIT - getLength());
                }
                String firstLetter=super.getText(0, 1);
                // Text is inserted when the field is empty, or when the field's first character is
                // 1, 2 or 3; with any other first character the insertion is dropped.
                if (getLength()==0){
                  super.insertString(offs, new String(str), a);
                }
                if (firstLetter.equals("1") || firstLetter.equals("2") || firstLetter.equals("3")){
                  super.insertString(offs, new String(str), a);
                }
            }
            public void remove(int offs, int len) throws BadLocationException {
              super.remove(offs, len);
            }
         }
      };
      // Size is pinned at 20 by 15 in every form so the grid layout cannot stretch the field.
      tfChipSpeed.setSize(new Dimension(20,15));
      tfChipSpeed.setPreferredSize(new Dimension(20,15));
      tfChipSpeed.setMinimumSize(new Dimension(20,15));
      tfChipSpeed.setMaximumSize(new Dimension(20,15));

      // Both option check boxes start selected and are pinned at 15 by 15; LoadPlayerData then
      // overwrites their state from informerOption and chatMainColorOption.
      cbMessagesInformer = new FormCheckBox("", true);
      cbMessagesInformer.setBorder(new EmptyBorder(0,-2,0,0));
      cbMessagesInformer.setSize(new Dimension(15,15));
      cbMessagesInformer.setPreferredSize(cbMessagesInformer.getSize());
      cbMessagesInformer.setMinimumSize(cbMessagesInformer.getSize());
      cbMessagesInformer.setMaximumSize(cbMessagesInformer.getSize());
      
      cbChatMainColor = new FormCheckBox("", true);
      cbChatMainColor.setBorder(new EmptyBorder(0,-2,0,0));
      cbChatMainColor.setSize(new Dimension(15,15));
      cbChatMainColor.setPreferredSize(cbChatMainColor.getSize());
      cbChatMainColor.setMinimumSize(cbChatMainColor.getSize());
      cbChatMainColor.setMaximumSize(cbChatMainColor.getSize());      

      // Same reuse of one GridBagConstraints as above: values go in column 3, right-aligned labels
      // in column 2 and spacers in columns 0 and 4.
      c4.insets = new Insets(3,2,3,2);
      c4.fill = GridBagConstraints.HORIZONTAL;
      c4.anchor = GridBagConstraints.LINE_START;
      c4.gridx = 0; c4.gridy = 0;
      b8.add(GS_LookAndFeel.Spacer(5), c4);
      c4.gridx = 4;
      b8.add(GS_LookAndFeel.Spacer(50), c4);
      c4.weightx = 0.3;
      c4.gridx = 3; c4.gridy = 0;
      b8.add(cmbLangs, c4);
      c4.gridy = 1;
      b8.add(cmbSound, c4);
      c4.gridy = 2;
      b8.add(cmbCardLay, c4);
      c4.gridy = 3;
      b8.add(cmbCardLook, c4);
      c4.fill = GridBagConstraints.NONE;
      c4.gridy = 4;
      b8.add(tfChipSpeed, c4);
      c4.gridy = 5;
      b8.add(cbMessagesInformer, c4);
      c4.gridy = 6;
      b8.add(cbChatMainColor, c4);
      c4.fill = GridBagConstraints.NONE;
      c4.anchor = GridBagConstraints.LINE_END;
      c4.weightx = 0.0;
      c4.gridx = 2; c4.gridy = 0;
      b8.add(new FormLabel(RS.getString("Game Language")), c4);
      c4.gridy = 1;
      b8.add(new FormLabel(RS.getString("Sound Settings")), c4);
      c4.gridy = 2;
      b8.add(new FormLabel(RS.getString("Card Lay")), c4);
      c4.gridy = 3;
      b8.add(new FormLabel(RS.getString("Deck style (active on restart):")), c4);
      c4.gridy = 4;
      b8.add(new FormLabel(RS.getString("Chip Speed")+":"), c4);
      c4.gridy = 5;
      b8.add(new FormLabel(RS.getString("Messages informer")+":"), c4);
      c4.gridy = 6;
      b8.add(new FormLabel(RS.getString("Ottenok chata svetlij")+":"), c4);

      pnPnGameSettings.add(b8);

	    GS_LookAndFeel.VSpacer(pnPnGameSettings, 8);
	    pnPnGameSettings.add(new Delimiter());
	    
      Box BigB1 = new Box(2);
      Box r1 = new Box(3);
      GS_LookAndFeel.VSpacer(r1,7);
      GS_LookAndFeel.Header(r1, RS.getString("IP Restrictions"));
      GS_LookAndFeel.VSpacer(r1,7);
      tbIPAccess = new DTable();
      scIPAccess = new FormScrollPane(tbIPAccess);
      scIPAccess.setPreferredSize(new Dimension(238,141));
      r1.add(scIPAccess);
      GS_LookAndFeel.VSpacer(r1,4);
      Box ButtonBox = new Box(2);
      btIPAccessAdd = new SimpleButton(RS.getString("Add"));
      ButtonBox.add(btIPAccessAdd);
      btIPAccessRemove = new SimpleButton(RS.getString("Remove"));
      ButtonBox.add(GS_LookAndFeel.Blank(2));
      ButtonBox.add(btIPAccessRemove);
      ButtonBox.add(Box.createHorizontalGlue());
      r1.add(ButtonBox);
      BigB1.add(r1);

      BigB1.add(GS_LookAndFeel.Blank(20));

      Box r2 = new Box(3);
      GS_LookAndFeel.VSpacer(r2,7);
      GS_LookAndFeel.Header(r2, RS.getString("Replacement players"));
      GS_LookAndFeel.VSpacer(r2,7);
      tbReplacementPlayers = new DTable();
      scReplacementPlayers = new FormScrollPane(tbReplacementPlayers);
      scReplacementPlayers.setPreferredSize(new Dimension(139,148));
      r2.add(scReplacementPlayers);
      GS_LookAndFeel.VSpacer(r2,4);
      Box ButtonBox1 = new Box(2);
      btAddReplacementPlayer = new SimpleButton(RS.getString("Add"));
      ButtonBox1.add(btAddReplacementPlayer);
      btRemoveReplacementPlayer = new SimpleButton(RS.getString("Remove"));
      ButtonBox1.add(GS_LookAndFeel.Blank(2));
      ButtonBox1.add(btRemoveReplacementPlayer);
      ButtonBox1.add(Box.createHorizontalGlue());
      r2.add(ButtonBox1);
      BigB1.add(r2);

      pnPnGameSettings.add(BigB1);

      GS_LookAndFeel.VSpacer(pnPnGameSettings, 72);

    tbpUserCard.addTab(RS.getString("GAME SETTINGS"), pnPnGameSettings);

    //User card Groups panel
    pnPnGroups = new JPanel();
    pnPnGroups.setLayout(new BoxLayout(pnPnGroups, 3));
    pnPnGroups.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

      Box BigB2 = new Box(2);
      Box r3 = new Box(3);

      tbPlayerGroups = new DTable();
      scGroups = new FormScrollPane(tbPlayerGroups);
      r3.add(scGroups);
      Box ButtonBox2 = new Box(2);
      btAddGroup = new SimpleButton(RS.getString("Add"));
      btRemoveGroup = new SimpleButton(RS.getString("Remove"));
      lbGroups = new FormLabel();
      lbGroupsAll = new FormLabel();
      lbGroupsAll.setForeground(Color.GREEN);

      GS_LookAndFeel.VSpacer(r3, 4);
      ButtonBox2.add(new FormLabel(RS.getString("Created:")));
      ButtonBox2.add(lbGroups);
      ButtonBox2.add(new FormLabel("("));
      ButtonBox2.add(lbGroupsAll);
      ButtonBox2.add(new FormLabel(")"));
      ButtonBox2.add(Box.createHorizontalGlue());
      ButtonBox2.add(btAddGroup);
      ButtonBox2.add(GS_LookAndFeel.Blank(2));
      ButtonBox2.add(btRemoveGroup);
      r3.add(ButtonBox2);

      BigB2.add(r3);
      BigB2.add(GS_LookAndFeel.Blank(20));

      Box r4 = new Box(3);
      tbGroupMembers = new DTable();
      scGroupMembers = new FormScrollPane(tbGroupMembers);
      r4.add(scGroupMembers);
      GS_LookAndFeel.VSpacer(r4, 4);
      Box ButtonBox3 = new Box(2);
      btAddGroupMember = new SimpleButton(RS.getString("Add"));
      btRemoveGroupMember = new SimpleButton(RS.getString("Remove"));
      ButtonBox3.add(btAddGroupMember);
      ButtonBox3.add(GS_LookAndFeel.Blank(2));
      ButtonBox3.add(btRemoveGroupMember);
      r4.add(ButtonBox3);
      BigB2.add(r4);

      pnPnGroups.add(BigB2);

      GS_LookAndFeel.VSpacer(pnPnGroups, 72);

    tbpUserCard.addTab(RS.getString("GROUPS"), pnPnGroups);

    // GridLayout(0, 1) gives the ratings scroll pane the whole tab.
    pnPnRatings = new JPanel(new GridLayout(0, 1));
		tbRatings = initRatingsTable();
    pnPnRatings.add(new FormScrollPane2(tbRatings));
    tbpUserCard.addTab(RS.getString("RATINGS"), pnPnRatings);

    pnTournamentsResults = new JPanel();

    pnTournamentsResults.setLayout(new BoxLayout(pnTournamentsResults, BoxLayout.Y_AXIS));

    // The labels start empty; sumarizeTournaments sets the counts.
    firstPlacesCount = new JLabel("", GOLD_MEDAL, JLabel.LEFT);
    secondPlacesCount = new JLabel("", SILVER_MEDAL, JLabel.LEFT);
    thirdPlacesCount = new JLabel("", BRONZE_MEDAL, JLabel.LEFT);

    Box b9 = Box.createHorizontalBox();
    b9.add(Box.createHorizontalStrut(10));
    b9.add(firstPlacesCount);
    b9.add(Box.createHorizontalStrut(10));
    b9.add(secondPlacesCount);
    b9.add(Box.createHorizontalStrut(10));
    b9.add(thirdPlacesCount);
    b9.add(Box.createHorizontalGlue());

    pnTournamentsResults.add(b9);

		dtTournamentsTable = createTournamentsTable();
    pnTournamentsResults.add(new FormScrollPane2(dtTournamentsTable));

    tbpUserCard.addTab(RS.getString("TOURNAMENTS"), pnTournamentsResults);

    add(tbpUserCard);

//buttons panel init    
    JPanel pnButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));

    btSaveAll = new FormButton(RS.getString("Save"));
    btCancelAll = new FormButton(RS.getString("CANCEL"));

    pnButtons.add(btSaveAll);
    pnButtons.add(btCancelAll);

		add(pnButtons);
//	card event listeners 

    btSaveAll.setActionCommand("SaveAll");
    // Save and Cancel, like the other card buttons, are dispatched by this panel's actionPerformed
    // on these command strings.
    btCancelAll.setActionCommand("CancelAll");
		btSaveAll.addActionListener(this);
    btCancelAll.addActionListener(this);

		//personal data panel
		cmbSex.setModel(new DefaultComboBoxModel<>(new String[]{RS.getString("Male"),RS.getString("Female")}));
		cmbDay.setModel(new DefaultComboBoxModel<>());
		// Day and month items are plain numbers without leading zeros, which is why LoadPlayerData
		// strips zeros from DOB before selecting.
		for(int n = 1; n < 32; n++) cmbDay.addItem(String.valueOf(n));
		cmbMonth.setModel(new DefaultComboBoxModel<>());
		for(int n = 1; n < 13; n++) cmbMonth.addItem(String.valueOf(n));
		cmbYear.setModel(new DefaultComboBoxModel<>());
		// Years run from 1920 up to ten years before the current year: if the current year is N,
		// the last item is N-10.
		for(int n = 1920; n <= Calendar.getInstance().get(Calendar.YEAR)-10; n++) cmbYear.addItem(String.valueOf(n));
		// The listener below is not registered yet at this call, so this call sends no city
		// request.
		cmbCountry.actionPerformed(null);
    // On a country change, the selected index is mapped through srCountry to its key and parsed as
    // a long ID (0 when nothing is selected), and a RequestNewCitiesMessage for that ID and the
    // current locale's language is sent; a send failure is only printed.
    cmbCountry.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        DComboBox cb = (DComboBox)e.getSource();
        long ID;
        if(cb.getSelectedIndex() >= 0) ID = Long.parseLong(String.valueOf(srCountry.getKeyById(cb.getSelectedIndex())));
        else ID = 0;
        try {
          remoteUser.send(new RequestNewCitiesMessage(ID, 1, RS.getCurrentLocale().getLanguage()));
        } catch(Exception ex1) { ex1.printStackTrace(); }
      }
    });

		//ip addresses panel
	  tbIPAccess.setModel(new IPAccessModel());

		//replacement players panel
  	tbReplacementPlayers.setModel(new PlayerSelectorTableModel());
    // Button commands are matched by string in actionPerformed, so each command set here must
    // equal a branch there.
    btAddReplacementPlayer.setActionCommand("AddReplacementPlayer");
    btRemoveReplacementPlayer.setActionCommand("RemoveReplacementPlayer");
		btIPAccessAdd.setActionCommand("AddIP");
		btIPAccessRemove.setActionCommand("RemoveIP");
		btAddReplacementPlayer.addActionListener(this);
    btRemoveReplacementPlayer.addActionListener(this);
		btIPAccessAdd.addActionListener(this);
		btIPAccessRemove.addActionListener(this);
		
		//groups panel
		tbGroupMembers.setModel(new PlayerSelectorTableModel());
		tbPlayerGroups.setModel(new PlayerGroupsModel());
	  // Group names are edited through a LimitingStringEditor built with 12 on column 0; single
	  // selection lets the listener below treat one row as the current group.
	  tbPlayerGroups.getColumnModel().getColumn(0).setCellEditor(new DTable.LimitingStringEditor(new FormTextField(), 12));
	  tbPlayerGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel GrowSM = tbPlayerGroups.getSelectionModel();
		// Keeps the member table in step with the selected group: before switching, the members
		// shown so far and their pending changes are written back into the previously selected
		// group, then the new group's members and changes are loaded. The previous group is found
		// by key rather than row and skipped when it no longer exists, for example after
		// RemoveGroup.
		GrowSM.addListSelectionListener(new ListSelectionListener(){
      private Object previosSelectionKey = null;
      public void valueChanged(ListSelectionEvent e) {
            // Ignores intermediate events while the selection is still being adjusted, so the
            // write-back runs once per change.
            if (e.getValueIsAdjusting()) {
								return;
            }
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
						// store the edited members back into the previously selected group
						if (previosSelectionKey != null && tbPlayerGroups.getClassByKey(previosSelectionKey) != null) {
							((PlayerGroup)tbPlayerGroups.getClassByKey(previosSelectionKey)).hashPlayers = tbGroupMembers.getData();
							((PlayerGroup)tbPlayerGroups.getClassByKey(previosSelectionKey)).Players = tbGroupMembers.getChanges();
						}
            // An empty selection forgets the previous key, so the next selection does not write
            // members back a second time.
            if (lsm.isSelectionEmpty()){
								previosSelectionKey = null;
                tbPlayerGroupsSelectedRow=-1;
            }
            else {
                int rowSelected = lsm.getMinSelectionIndex();
								previosSelectionKey = tbPlayerGroups.getKeyAt(rowSelected);
                tbGroupMembers.setData(((PlayerGroup)tbPlayerGroups.getClassAt(rowSelected)).hashPlayers);
								tbGroupMembers.loadChanges(((PlayerGroup)tbPlayerGroups.getClassAt(rowSelected)).Players);
                tbPlayerGroupsSelectedRow=rowSelected;
            }
          }
      });

    btAddGroupMember.setActionCommand("AddGroupMember");
    btRemoveGroupMember.setActionCommand("RemoveGroupMember");
		btAddGroup.setActionCommand("AddGroup");
		btRemoveGroup.setActionCommand("RemoveGroup");
    btAddGroupMember.addActionListener(this);
    btRemoveGroupMember.addActionListener(this);
		btAddGroup.addActionListener(this);
		btRemoveGroup.addActionListener(this);

    // Built last because it needs window and remoteUser, both assigned above.
    prolongateLevel = new ProlongateLevelAdapter(window, remoteUser, RS.getString("Prolongate abonement"));
	}

  public JButton getChangeLevel() {
    return btChangeLevel;
  }
  
  /**
   @return prolongate level button
   **/
  public JButton getProlongLevel(){
    return btProlongLevel;
  }

  /**
   * Auto-resize is off and the four fixed widths assume the model's four columns; static so the
   * table can be built without a card.
   */
  public static DTable createTournamentsTable() {
    DTable table = new DTable(new TournamentResultsTableModel());
    table.setAutoResizeMode(DTable.AUTO_RESIZE_OFF);
    table.getColumnModel().getColumn(0).setPreferredWidth(40);
    table.getColumnModel().getColumn(1).setPreferredWidth(75);
    table.getColumnModel().getColumn(2).setPreferredWidth(300);
    table.getColumnModel().getColumn(3).setPreferredWidth(75);
		return table;
	}

	/**
	 * Column 0 holds the game name, and columns 1 to 4 and 5 to 7 get narrower fixed widths, so
	 * the model must have eight columns.
	 */
	public static DTable initRatingsTable() {
    DTable pDTable = new DTable(new RatingsTableModel());
    pDTable.setAutoResizeMode(DTable.AUTO_RESIZE_OFF);
    pDTable.getColumnModel().getColumn(0).setPreferredWidth(150);
    for(int n = 1; n < 5; n++) pDTable.getColumnModel().getColumn(n).setPreferredWidth(60);
    for(int n = 5; n < 8; n++) pDTable.getColumnModel().getColumn(n).setPreferredWidth(75);
    return pDTable;
	}

  /**
   * Dispatches the card's buttons by action command; the table branches only change local table
   * models, and nothing reaches the server until SaveAll or CancelAll.
   */
  public final void actionPerformed(ActionEvent e){
		if (e.getActionCommand().equals("RemoveReplacementPlayer")){
						// Removes only when a row is selected; getSelectedRow returns -1
						// otherwise.
						if (tbReplacementPlayers.getSelectedRow() != -1) ((AbstractHashTableModel)tbReplacementPlayers.getModel()).removeRow(tbReplacementPlayers.getSelectedRow());
		}else if (e.getActionCommand().equals("AddReplacementPlayer")){
        // Nicks already in column 0 are passed to the selector as its exclusion list, and the
        // chosen player's UserData is added as a new row through the listener.
        Vector v = new Vector();
        for(int i=0; i<tbReplacementPlayers.getRowCount();i++){
          v.add(tbReplacementPlayers.getValueAt(i,0));
        }
          PlayerInfoSubWindow pPlayerInfoSubWindow = (PlayerInfoSubWindow)window;
          PlayerNickSelector nickSelect = new PlayerNickSelector(((RemoteUser)remoteUser).mainWindow.playerInfo,remoteUser,
								tbPlayerGroups.getData(), new PlayerNickSelectorListener(){
                public void PlayerSelected(UserData pData) {
										((AbstractHashTableModel)tbReplacementPlayers.getModel()).addRow(pData);
                }
      }, glass, v){
      };
      nickSelect.setVisible(true);
			nickSelect = null;
		}else if (e.getActionCommand().equals("AddIP")){
				// A new blank IPAccess row is added only when the table is empty or the last row's
				// IP is non-empty, so at most one unfilled row sits at the end.
				if (tbIPAccess.getRowCount()<1) ((AbstractHashTableModel)tbIPAccess.getModel()).addRow(new IPAccess());
				else{
					String data=tbIPAccess.getModel().getValueAt(tbIPAccess.getRowCount()-1,1).toString();
					if (data.length()!=0) ((AbstractHashTableModel)tbIPAccess.getModel()).addRow(new IPAccess());
				}
		}else if (e.getActionCommand().equals("RemoveIP")){
						if (tbIPAccess.getSelectedRow() != -1){
								String data=tbIPAccess.getModel().getValueAt(tbIPAccess.getRowCount()-1,1).toString();
								if (data.length()!=0) ((AbstractHashTableModel)tbIPAccess.getModel()).removeRow(tbIPAccess.getSelectedRow());
						}
		}else if (e.getActionCommand().equals("AddGroup")){
				// Cancels any open name edit first, so its text is not written into a row that
				// moves or disappears.
				checkGroupTable();
				PlayerGroup PG = new PlayerGroup();
                // The group count is capped by the status's maxGroups; at the cap the click does
                // nothing.
                if (tbPlayerGroups.getRowCount() < remoteUser.getStatus().maxGroups){
                    // find the first free default group name
                    int groupIndex=1;
                    // Searches for the lowest unused default name: with "Group 1" and "Group 3"
                    // present, index 1 is taken and index 2 is free, so the new group is named
                    // "Group 2". The new row is then selected, which loads its members through the
                    // selection listener.
                    while (true){
                        boolean exit=true;
                        for(int i=0;i<tbPlayerGroups.getRowCount();i++){
                            String name = ((PlayerGroup)tbPlayerGroups.getClassAt(i)).Name;
                            if (name.equals(RS.getString("Group")+" "+groupIndex)) exit=false;
                        }
                        if (exit) {
                                            PG.Name=RS.getString("Group")+" "+groupIndex;
                                            ((AbstractHashTableModel)tbPlayerGroups.getModel()).addRow(PG);
                                            lbGroups.setText(String.valueOf(tbPlayerGroups.getRowCount()));
                                    				tbPlayerGroups.setRowSelectionInterval(
																	tbPlayerGroups.getRowCount()-1,tbPlayerGroups.getRowCount()-1);
												break;
                        }
                        else groupIndex++;
                        
                    }
                }
		}else if (e.getActionCommand().equals("RemoveGroup")){
						if (tbPlayerGroups.getSelectedRow() != -1){
								checkGroupTable();
											  ((AbstractHashTableModel)tbPlayerGroups.getModel()).removeRow(tbPlayerGroups.getSelectedRow());
												// The member table showed the removed group, so it
												// is emptied, and the label shows the new count.
												tbGroupMembers.setData(new HashMap());
												lbGroups.setText(String.valueOf(tbPlayerGroups.getRowCount()));
						}
		}else if (e.getActionCommand().equals("AddGroupMember")){
						// Members can be added only while a group is selected; nicks already in
						// that group are excluded, and the chosen player is added keyed by UIN.
						if (tbPlayerGroups.getSelectedRow() != -1) {
              JDialog pOwner = ((RemoteUser)remoteUser).mainWindow.playerInfo;
              RemoteUser pRemoteUser = remoteUser;
              Map pPlayerGroups = tbPlayerGroups.getData();
              PlayerGroup group = (PlayerGroup)tbPlayerGroups.getClassAt(tbPlayerGroups.getSelectedRow());
							Vector pBadLogins = new Vector();
							for(Iterator i = group.hashPlayers.values().iterator(); i.hasNext();){
								pBadLogins.add(((UserData)i.next()).Nick);
							}
							PlayerNickSelectorListener pListener = 
									new PlayerNickSelectorListener(){
                public void PlayerSelected(UserData pData) {
																				((AbstractHashTableModel)tbGroupMembers.getModel()).addRow(new Long(pData.UIN), pData);
                }
							};
                                                        
                                                        Component comp = glass;
                                                        PlayerNickSelector nickSelect = new PlayerNickSelector(pOwner,pRemoteUser,
																    pPlayerGroups,pListener, comp, pBadLogins);
                                                      nickSelect.setVisible(true);
                                                    nickSelect = null;
														}
					}else if (e.getActionCommand().equals("RemoveGroupMember")){
									if (tbGroupMembers.getSelectedRow() != -1) ((AbstractHashTableModel)tbGroupMembers.getModel()).removeRow(tbGroupMembers.getSelectedRow());
            }else if (e.getActionCommand().equals("SaveAll")){
                // Exceptions from building or sending the update are printed and otherwise
                // ignored.
                try {
                  SavePlayerData();
                } catch(Exception ex) { ex.printStackTrace(); }
            } else if (e.getActionCommand().equals("CancelAll")) {
              // reload the stored data so that unsaved edits are discarded
              new Thread(){public void run(){
                // Sends on a separate thread and closes the window at once; the server rereads the
                // stored data and replies with restorePlayerData, which reloads this card and so
                // discards unsaved edits. Send errors are ignored.
                try { remoteUser.send(getPlayerDataMessageFromDB());} catch(Exception ex){}
              }}.start();
              window.close();
            }
  }

  /**
   * Returns the help id of the selected tab: ids exist for the personal data and ratings tabs,
   * while groups, game settings, tournaments or no selection give an empty string.
   */
  public String getHelpUrlId() {
			Component selectedTab = tbpUserCard.getSelectedComponent();
			String id = "";
			if(selectedTab != null){
      	if(selectedTab.equals(pnPnPersData)) id = "for_players/?id=163";
      	else if(selectedTab.equals(pnPnGroups) || selectedTab.equals(pnPnGameSettings)){
				}else if(selectedTab.equals(pnPnRatings)) id = "for_players/?id=192";
			}	
      return id;
			}
      
    /**
     * The Change button is disabled when remoteUser.isAlerator() is true; otherwise a click sends
     * the server-side request built below.
     */
    public JButton createChangeLevelButton() {
        SimpleButton sb = new SimpleButton(RS.getString("Change"));
        if(remoteUser.isAlerator()) sb.setEnabled(false);
        sb.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                  try{
                    remoteUser.send(requestChangeLevelButtonClick());
                  }catch(Exception ex){
                      ex.printStackTrace();
                  }
            }
        });
        return sb;
    }
    
    /**
     * Runs on the server: collects the allowed target statuses in the iteration order of
     * Server.m_statuses, reads the user's money and current subscription term, and replies with
     * responseChangeLevelButtonClick.
     */
    private static ServerMessage requestChangeLevelButtonClick(){
        return new ServerMessage(){
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                Map statuses_map = new LinkedHashMap();
                for (Iterator itr = Server.m_statuses.keySet().iterator(); itr.hasNext();) {
                    long cur = ((Long) itr.next()).longValue();
                    // Only status IDs above 3 and above the user's own status ID are offered as
                    // targets.
                    if(cur > 3 && cur > connection.user.userData.Status.statusID) {
                        statuses_map.put(new Long(cur), Server.m_statuses.get(new Long(cur)));
                    }
                }
                // abonTerm may be null when the user has no term, which leaves the unspent share
                // at 0.
                PlayerFinanceStateDB pfsdb = new PlayerFinanceStateDB(connection.user.getId());
                PlayerAbonTermByIdDB PA_DB = new PlayerAbonTermByIdDB(connection.user.userData.UIN);
                AbonementTerm abonTerm = (AbonementTerm)PA_DB.getOne();
                
                // money left over from the current subscription, proportional to its remaining days
                double moneyUnspent = 0;
                // The unspent share is computed only when the status ID is not 4 and a term
                // exists; it is the term's sum times the remaining days over the term's length in
                // days.
                if(connection.user.userData.Status.statusID != 4 && abonTerm != null) {
                    java.sql.Date today = null;
                    Calendar todayc = Calendar.getInstance();
                    today = new java.sql.Date(todayc.getTimeInMillis());
                    // Remaining days leave out one extra day and are truncated: a term ending 11
                    // days and some hours from now gives 10. For a one-month term spanning 30 days
                    // with summa 60, the share is 60 * 10 / 30 = 20.
                    long unspentMilssCount = abonTerm.termdt.getTime() - today.getTime() - 1000L * 60 * 60 * 24;
                    int unspentDaysCoutn = (int) (unspentMilssCount / (1000 * 60 * 60 * 24));
                    Calendar abonstartCalen = Calendar.getInstance();
                    abonstartCalen.setTime(abonTerm.termdt);
                    // The term start is found by going termmonth months back from its end, so the
                    // length in days follows the calendar months.
                    abonstartCalen.add(Calendar.MONTH, -abonTerm.termmonth);                
                    java.sql.Date abonstartDt = null;
                    abonstartDt = new java.sql.Date(abonstartCalen.getTimeInMillis());
                    long abonInMills = abonTerm.termdt.getTime() - abonstartDt.getTime();
                    int abonDaysCoutn = (int) (abonInMills / (1000 * 60 * 60 * 24));
                    
                    // The share is passed through MoneyFormat.format and parsed back into a
                    // double.
                    moneyUnspent = Double.parseDouble( MoneyFormat.format(
                            ((abonTerm.summa * unspentDaysCoutn) / abonDaysCoutn),
                            false,
                            false) );                    
                }
                
                connection.send(responseChangeLevelButtonClick(pfsdb.getMoneyAmount(), moneyUnspent, statuses_map));
            }
        };
    }
    
    /**
     * Runs on the client: opens ChangeLevelButtonChoise with the available money, the unspent
     * share and the selectable levels.
     */
    private static ClientMessage responseChangeLevelButtonClick(final double moneyAvail, final double moneyUnspent, final Map levels){
        return new ClientMessage(){
            public void process(RemoteUser remoteUser) throws Exception {
                ChangeLevelButtonChoise clbc = new ChangeLevelButtonChoise(remoteUser, 
                    "caption", 
                    ModalWindowHolder.SELF, 
                    moneyAvail,
                    moneyUnspent,
                    levels);                    
                clbc.setVisible(true);
            }
        };
    }
		
    /**
     * Disabled when remoteUser.isPlayer() is true; otherwise a click sends
     * ProlongateLevelAdapter's request.
     */
    public JButton createProlongLevelButton() {
        JButton prolongateButton = new SimpleButton(RS.getString("Prolongate"));
        if(remoteUser.isPlayer()) prolongateButton.setEnabled(false);
        prolongateButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                  try{
                    remoteUser.send(ProlongateLevelAdapter.requestProlongateLevelButtonClick());
                  }catch(Exception ex){
                      ex.printStackTrace();
                  }
            }
        });
        return prolongateButton;
    }
    
		/**
		 * Cancels, rather than stops, any active cell edit in the groups table, so text still in
		 * the editor is discarded; does nothing when no editor is open.
		 */
		private void checkGroupTable(){
			TableCellEditor editor = tbPlayerGroups.getCellEditor();
			if (editor == null) return;
			editor.cancelCellEditing();
		}

    /**
     * Runs on the server: rebuilds the user's PlayerData from the database with "_ru" and the
     * server, then sends restorePlayerData back; a failed send is ignored.
     */
    private static ServerMessage getPlayerDataMessageFromDB() throws Exception	{
      return new ServerMessage(){public void process(Server server, ConnectionWithClient connection) throws Exception {
        PlayerData playerData = PlayerDataDB.InitializePlayerData(connection.user.getId(), "_ru", server);
        try {connection.user.send(restorePlayerData(playerData));} catch(Exception ex) {}
      }};
    }

		/**
		 * Runs on the client: replaces the stored player data, reloads the card and shows the
		 * status name in both the lobby and room user panels.
		 */
		public static ClientMessage restorePlayerData(final PlayerData playerData) throws Exception{
      return new ClientMessage(){public void process(RemoteUser remoteUser) throws Exception {
        remoteUser.setPlayerData(playerData);
        remoteUser.mainWindow.playerInfo.card.LoadPlayerData(playerData);
        remoteUser.mainWindow.lobby.getUserDataPanel().getUserStatus().setText(playerData.Status.getStatusName());
        remoteUser.mainWindow.room.roomButtons.getUserDataPanel().getUserStatus().setText(playerData.Status.getStatusName());
      }};
    }

  /**
   * Fills every control from p. The country list is set before its selection, and the city name is
   * only stored for setCities, since the city list arrives separately. p.DOB must hold at least
   * six characters in yyyyMMdd order.
   */
  public void LoadPlayerData(PlayerData p){
		srCountry = MapStringSorter.sortMap(p.AllCountries);
		cmbCountry.setData(srCountry.getValuesMap());
    UserCity = p.City;
    termdt = p.getTermDt();

	  lbUIN.setText(String.valueOf(p.UIN));
	  lbNick.setText(p.Nick);
		// The stored password is never shown; the sentinel marks the field as unchanged.
		tfPassword.setText(DEFAULT_PASSWORD);
		tfPassword.setPreferredSize(new Dimension(tfPassword.getSize().width,17));
		tfLName.setText(p.LastName);
		tfFName.setText(p.FirstName);
		// DOB is read as yyyyMMdd and leading zeros are stripped to match the combo items:
		// "19850307" selects year 1985, month 3 and day 7.
		String y = p.DOB.substring(0,4);
		String m = p.DOB.substring(4,6);
		String d = p.DOB.substring(6);
		while(d.startsWith("0")) d = d.substring(1);
		while(m.startsWith("0")) m = m.substring(1);
		cmbDay.setSelectedItem(d);
		cmbMonth.setSelectedItem(m);
		cmbYear.setSelectedItem(y);
		// Sex 1 selects the localized male label; any other value selects female.
		if(p.Sex == 1) cmbSex.setSelectedItem(RS.getString("Male"));
		else cmbSex.setSelectedItem(RS.getString("Female"));
		// getValueIndex maps the country name to its position in the sorted list, which is also
		// its combo index.
		cmbCountry.setSelectedIndex(srCountry.getValueIndex(p.Country));
	  if(termdt == null) {
		  lbExpireDate.setVisible(false);
		  lbValidTill.setVisible(false);
		  btProlongLevel.setVisible(false);
	  } else {
		  lbExpireDate.setVisible(true);
		  lbValidTill.setVisible(true);
		  btProlongLevel.setVisible(true);
		  lbExpireDate.setText(termdt.toString());
	  }
		tfAddress.setText(p.Address);
		tfPostalCode.setText(p.PostalCode);
		tfPhone.setText(p.Phone);
		tfEmail.setText(p.Email);
		tfICQ.setText(p.ICQ);
		taMoreInfo.setText(p.MoreInfo);


		cmbLangs.setSelectedKey(RS.getCurrentLocale().getLanguage());
    // Chip speed is a local user preference defaulting to "28", not a field of p.
    tfChipSpeed.setText(RS.getUserPrefs().get("ChipSpeed", "28"));

	  cbShowName.setSelected(p.ShowName);
	  cbShowDOB.setSelected(p.ShowDOB);
	  cbShowSex.setSelected(p.ShowSex);
	  cbShowCountry.setSelected(p.ShowCountry);
	  cbShowCity.setSelected(p.ShowCity);
	  cbShowAddress.setSelected(p.ShowAddress);
	  cbShowPostalCode.setSelected(p.ShowPostalCode);
	  cbShowPhone.setSelected(p.ShowPhone);
	  cbShowEmail.setSelected(p.ShowEmail);
	  cbShowICQ.setSelected(p.ShowICQ);



		lbStatus.setText(p.Status.getStatusName());

		// Shows the group count against the status's maxGroups, the same cap that AddGroup
		// enforces.
		lbGroups.setText(String.valueOf(p.hashPlayerGroups.size()));
	  lbGroupsAll.setText(String.valueOf(p.Status.maxGroups));


		//game settings panel//
	  lbNickComment.setText(p.NickComment);
		cbNotifyByEmail.setSelected(p.DoNotifyEmail);
		tfNotifyEmail.setText(p.NotifyEmail);
		cbNotifyByPhone.setSelected(p.DoNotifyPhone);
		tfNotifyPhone.setText(p.NotifyPhone);

    int soundValue;
      soundValue = p.soundOption;
      // soundOption 0 selects on and 1 selects off; clickOption 0 selects two clicks and 1 selects
      // one click. Any other value leaves the previous selection.
      if( soundValue == 0 ) cmbSound.setSelectedKey("on");
      if( soundValue == 1 ) cmbSound.setSelectedKey("off");

    int clickValue;
      clickValue = p.clickOption;
      if( clickValue == 0 ) cmbCardLay.setSelectedKey("two");
      if( clickValue == 1 ) cmbCardLay.setSelectedKey("one");

    cbMessagesInformer.setSelected(p.informerOption==1);
    cbChatMainColor.setSelected(p.chatMainColorOption==1);
    
    // The deck choice reflects the client's current card size and look, not a field of p.
    CardSizeAndLookElement el = CardSizeAndLookElement.getById(RemoteUser.getCardSize().getId(), RemoteUser.getCardLook().getId());
	  cmbCardLook.setSelectedKey(el);

	  tbIPAccess.setData(p.hashIPAccess);

		tbRatings.setData(summarizeRatings(p.ratings.ratingsData));

		// The IP column editor and the Color renderer and editor are installed again on every
		// load, replacing the previous ones.
		IPTextField formattedField = new IPTextField();
		tbIPAccess.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(formattedField));
	  tbIPAccess.getColumnModel().getColumn(0).setMaxWidth(40);
	  tbReplacementPlayers.setData(p.hashReplacementPlayers);
		// updateGroupsWith also clears the group selection and empties the member table.
		updateGroupsWith(p.hashPlayerGroups);
    tbPlayerGroups.setDefaultRenderer(Color.class, new ColorRenderer(true));
    setUpColorEditor(tbPlayerGroups);
    
  }

	/**
	 * Regroups ratings by game name and then by sub name into a row map keyed 0, 1, 2 and so on:
	 * each game gets a header RatingInfo with a null sub name, followed by its sub game rows. For
	 * Poker/Holdem, Poker/Omaha and Chess/Blitz the result holds a Poker header, its two rows, a
	 * Chess header and its row, in HashMap iteration order rather than sorted. A repeated sub name
	 * within one game keeps only the last entry.
	 */
	public static Map summarizeRatings(Map pRatingsData) {
        HashMap games = new HashMap();
        for(Iterator it = pRatingsData.values().iterator(); it.hasNext();) {
            RatingsData.RatingInfo info = (RatingsData.RatingInfo)it.next();
            String gameName = info.gameName;
            if(!games.containsKey(gameName)) games.put(gameName, new HashMap());
            ((Map)games.get(gameName)).put(info.gameSubName, info);
        }
        // each game gets a header row (no sub name) followed by its sub game rows
        Map result = new LinkedHashMap();
        int pos = 0;
        for(Iterator it = games.keySet().iterator(); it.hasNext();) {
            String gameName = (String)it.next();
            RatingsData.RatingInfo info = new RatingsData.RatingInfo();
            info.gameName = gameName;
            info.gameSubName = null;
            result.put(new Integer(pos++), info);
            Map m = (HashMap)games.get(gameName);
            for(Iterator i = m.values().iterator(); i.hasNext();)
                result.put(new Integer(pos++), i.next());
        }
        return result;
    }

	/**
	 * Counts places equal to the strings "1", "2" and "3", shows the counts beside the medals and
	 * returns the same map unchanged; any other place is not counted.
	 */
	public Map sumarizeTournaments(Map pTournaments) {
		int fst = 0;
		int scnd = 0;
		int trd = 0;
		for(Iterator itr = pTournaments.values().iterator(); itr.hasNext();){
			TournamentShortInfo tournamentShortInfo = (TournamentShortInfo) itr.next();
			if(tournamentShortInfo.getPlace().equals("1")){
				fst++;
			}else if(tournamentShortInfo.getPlace().equals("2")){
				scnd++;
			} else if(tournamentShortInfo.getPlace().equals("3")){
				trd++;
			}
		}
		firstPlacesCount.setText(String.valueOf(fst));
		secondPlacesCount.setText(String.valueOf(scnd));
		thirdPlacesCount.setText(String.valueOf(trd));
		return pTournaments;
	}


	/**
	 * Installs the Color editor on table: the editor's component is a button that opens a modal
	 * color dialog preset to the cell's color, and OK copies the chosen color into the editor.
	 */
	private void setUpColorEditor(JTable table) {
		final JButton button = new JButton("") {
			// setText does nothing, so the editor's setText(value.toString()) never prints the
			// color's text on the swatch button.
			public void setText(String s) {}
		};

		button.setBackground(Color.white);
		button.setBorderPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		final ColorEditor colorEditor = new ColorEditor(button);
		table.setDefaultEditor(Color.class, colorEditor);

		// keep only the swatch panel of the chooser
		final JColorChooser colorChooser = new JColorChooser();
		// Keeps the swatch panel by removing the RGB and HSB panels found by class name; any other
		// panel is left in place, and the empty preview panel hides the preview.
		AbstractColorChooserPanel[] oldPanels = colorChooser.getChooserPanels();
		for (int i = 0; i < oldPanels.length; i++) {
			String clsName = oldPanels[i].getClass().getName();
			if (clsName.equals("javax.swing.colorchooser.DefaultSwatchChooserPanel")) {

			}else if (clsName.equals("javax.swing.colorchooser.DefaultRGBChooserPanel")) {
              colorChooser.removeChooserPanel(oldPanels[i]);
  		} else if (clsName.equals("javax.swing.colorchooser.DefaultHSBChooserPanel")) {
              colorChooser.removeChooserPanel(oldPanels[i]);
  		}
		}
       		colorChooser.setPreviewPanel(new JPanel());
		ActionListener okListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				colorEditor.currentColor = colorChooser.getColor();
			}
		};

		final JDialog dialog = createDialog(button,
          RS.getString("Pick a Color"),
					true, colorChooser, okListener, null, remoteUser);

		// The dialog is modal, so setVisible blocks until it closes and currentColor already holds
		// the OK choice when the click handling finishes.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button.setBackground(colorEditor.currentColor);
				colorChooser.setColor(colorEditor.currentColor);
				dialog.setLocationRelativeTo(button);
				dialog.setModal(true);
				dialog.setVisible(true);
			}
		});
	}


	/**
	 * Wraps FormColorChooserDialog, passing ModalWindowHolder.SELF and the remote user.
	 */
	private static JDialog createDialog(Component c, String title, boolean modal,
			JColorChooser chooserPane, ActionListener okListener,
			ActionListener cancelListener, RemoteUser pUser)
	throws HeadlessException {
        return new FormColorChooserDialog(c, title, modal, chooserPane, okListener,
				        cancelListener, ModalWindowHolder.SELF, pUser);
	}

	/**
	 * Cell editor whose component is the swatch button; any click on the button stops editing, and
	 * the edited value is whatever currentColor holds at that moment.
	 */
	private static class ColorEditor extends DefaultCellEditor {
		Color currentColor = null;

		public ColorEditor(JButton b) {
			// DefaultCellEditor needs a delegate component, so a check box is passed and then
			// replaced by the button.
			super(new JCheckBox());
			editorComponent = b;
			// One click starts editing instead of the default two.
			setClickCountToStart(1); 
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fireEditingStopped();
				}
			});
		}

		public Object getCellEditorValue() {
			return currentColor;
		}


		public Component getTableCellEditorComponent(JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column) {
			((JButton) editorComponent).setText(value.toString());
			// Records the cell's color so the dialog opens on it; value is expected to be a
			// non-null Color.
			currentColor = (Color) value;
			return editorComponent;
		}
	}

	/**
	 * Paints a cell by setting its background to the cell's Color; opaque must be on for a JLabel
	 * background to show.
	 */
	public static class ColorRenderer extends JLabel implements TableCellRenderer {
		Border unselectedBorder = null;
		Border selectedBorder = null;
		boolean isBordered = true;

		public ColorRenderer(boolean isBordered) {
			this.isBordered = isBordered;
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object color,
				boolean isSelected, boolean hasFocus, int row, int column) {
			setBackground((Color) color);
			if (isBordered) {
                // Borders are created once and cached, using the table's selection or normal
                // background for a 2 by 5 pixel matte frame.
                if (isSelected) {
                    if (selectedBorder == null) {
                        selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
                                                                        table.getSelectionBackground());
                    }
                    setBorder(selectedBorder);
                }
                else {
                    if (unselectedBorder == null) {
                        unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
                                                                           table.getBackground());
                    }
                    setBorder(unselectedBorder);
                }
			}
			return this;
		}
	}

  /**
   * Builds a PlayerData from the controls and sends it as a PlayerInfoUpdateMessage. Local
   * settings (language, chip speed, sound, deck and chat color) are applied on the client here
   * regardless of the server's answer. Requires setCities to have run, since srCities is assigned
   * only there.
   */
  private void SavePlayerData() throws Exception {
    // A language change is announced as taking effect after a client restart, and then the new
    // locale is stored.
    if(!RS.isSameLanguage((String)cmbLangs.getSelectedKey())){
        ButtonChoice b = new ButtonChoice(((RemoteUser)remoteUser).mainWindow,RS.getString("New language settings will be activated after client restart."),
                ((RemoteUser)remoteUser).mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
            public Box setupButtons() {return createButtons(aOK, null, null, null);}
            public void sendMessage(boolean pButtonID) throws Exception{setVisible(false);}
        };
        b.setUsualLocation();
        b.setVisible(true);
        RS.setCurrentLocale(new Locale((String)cmbLangs.getSelectedKey()));
    }
    
    // An empty chip speed field keeps the old preference.
    if(tfChipSpeed.getText() != null && !tfChipSpeed.getText().equals(""))
      RS.getUserPrefs().put("ChipSpeed", tfChipSpeed.getText());

    if(tbpUserCard.getSelectedIndex() == 1) tbpUserCard.grabFocus();

    // UIN and nick are taken from the labels that LoadPlayerData filled.
    PlayerData p = new PlayerData(Integer.parseInt(lbUIN.getText()), lbNick.getText());
    // A changed password is sent both as an MD5 hex string and as a Commons Codec crypt hash; the
    // unchanged sentinel sends null for both.
    String passwd = String.valueOf(tfPassword.getPassword());
    // an unchanged placeholder means the password is not being changed
    p.Password = passwd.equals(DEFAULT_PASSWORD) ? null : new StringUtils.MD5(passwd).asHex();
    p.CryptPassword = passwd.equals(DEFAULT_PASSWORD) ? null : Crypt.crypt(passwd);
    p.LastName = tfLName.getText();
    p.FirstName = tfFName.getText();
    
    int y = Integer.parseInt((String)cmbYear.getSelectedItem());
    int m = Integer.parseInt((String)cmbMonth.getSelectedItem());
    int d = Integer.parseInt((String)cmbDay.getSelectedItem());
    // Rebuilds yyyyMMdd with two-digit month and day: 1985, 3 and 7 give "19850307".
    p.DOB =  y+""+(m<10?"0"+m:""+m)+""+(d<10?"0"+d:""+d);
    if(cmbSex.getSelectedItem().equals(RS.getString("Male"))) p.Sex = 1; else p.Sex = 0;
		p.Country = 	srCountry.getValueById(cmbCountry.getSelectedIndex());
		try{
			// A key that fails to parse leaves the ID at 0; a city key of -1 is also mapped to 0.
			p.CountryID = srCountry.getKeyById(cmbCountry.getSelectedIndex());
		}catch (NumberFormatException e){p.CountryID = 0;}
		p.City = 	srCities.getValueById(cmbCity.getSelectedIndex());
        try{
			p.CityID = srCities.getKeyById(cmbCity.getSelectedIndex());
     	}catch (NumberFormatException e){p.CityID = 0;}
        if(p.CityID==-1)p.CityID = 0;
    p.Address = tfAddress.getText();
    p.PostalCode = tfPostalCode.getText();
    p.Phone = tfPhone.getText();
    p.Email = tfEmail.getText();
    p.ICQ = tfICQ.getText();
    p.MoreInfo = taMoreInfo.getText();

  	p.ShowName = cbShowName.isSelected();
    p.ShowDOB = cbShowDOB.isSelected();
    p.ShowSex = cbShowSex.isSelected();
    p.ShowCountry = cbShowCountry.isSelected();
    p.ShowCity = cbShowCity.isSelected();
  	p.ShowAddress = cbShowAddress.isSelected();
    p.ShowPostalCode = cbShowPostalCode.isSelected();
    p.ShowPhone = cbShowPhone.isSelected();
    p.ShowEmail = cbShowEmail.isSelected();
    p.ShowICQ = cbShowICQ.isSelected();


   //game settings panel//
    p.NickComment = lbNickComment.getText();
    p.DoNotifyEmail = cbNotifyByEmail.isSelected();
    p.NotifyEmail = tfNotifyEmail.getText();
    p.DoNotifyPhone = cbNotifyByPhone.isSelected();
    p.NotifyPhone = tfNotifyPhone.getText();

    p.informerOption = cbMessagesInformer.isSelected() ? 1 : 0;
    p.chatMainColorOption = cbChatMainColor.isSelected() ? 1 : 0;
    String soundKey = (String)cmbSound.getSelectedKey();
 		// Sound on stores 0 and off stores 1, and the sound player is switched at once; card lay
 		// one stores 1 and two stores 0.
 		if(soundKey.equals("on")) p.soundOption=0; if(soundKey.equals("off")) p.soundOption=1;
 		SoundPlayer.setOnOff(p.soundOption == 0 ? true : false);

 		String clickKey = (String)cmbCardLay.getSelectedKey();
		if(clickKey.equals("one")) p.clickOption=1;if(clickKey.equals("two")) p.clickOption=0;

	  // Deck size and style go to local preferences; the deck label tells the user they apply
	  // after a restart.
	  CardSizeAndLookElement sle = (CardSizeAndLookElement)cmbCardLook.getSelectedKey();
	  ((RemoteUser)remoteUser).mainWindow.setPref("cardsize", String.valueOf(sle.getSizeId()));
		((RemoteUser)remoteUser).mainWindow.setPref("deck", String.valueOf(sle.getStyleId()));

   	// Only the recorded changes of the IP, replacement and group tables are sent, not their full
   	// contents.
   	p.IPAccess = tbIPAccess.getChanges();

		p.ReplacementPlayers = tbReplacementPlayers.getChanges();
		// Clearing the selection fires the groups selection listener, which writes the members
		// shown in tbGroupMembers back into their group before the changes are collected.
		tbPlayerGroups.clearSelection();
		tbGroupMembers.clearSelection();
		p.PlayerGroups = tbPlayerGroups.getChanges();
		Map MemberChanges = new HashMap();
		// Member changes are reported per group, keyed by group ID, only for groups with a
		// positive ID and pending member changes.
		for(int i = 0; i < tbPlayerGroups.getRowCount(); i++) {
			PlayerGroup PG=(PlayerGroup)tbPlayerGroups.getClassAt(i);
			if (PG.ID > 0 && PG.Players != null) {
				MemberChanges.put(new Long(PG.ID), PG.Players);
			}
		}
		p.AlteredDataOfGroupMembers = MemberChanges;
		p.type = remoteUser.getPersonalType().getType();
		// With a new password, the update is sent only once the confirmation dialog matches it,
		// and cancelling puts the sentinel back and sends nothing; without a new password the
		// update is sent directly.
		if(p.Password != null){
			final PlayerData data = p;
			ConfirmPassword confirmPassword = new ConfirmPassword(passwd, 
      			window, 
						RS.getString("Confirm Password"),
						glass, ModalWindowHolder.SELF){
      			public void sendMessage(boolean isPassed)
								{
									if (isPassed)
									{
										try
										{
											remoteUser.send(new PlayerInfoUpdateMessage(data));
											// When autologin is on, the stored pass preference is
											// replaced with the new MD5 hex value.
											if(window.getMainWindow().getPref("autologin").equals("1")){
												window.getMainWindow().setPref("pass", data.Password);
											}
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									} else
									{
										tfPassword.setText(DEFAULT_PASSWORD);
                  }
								}
						};
		  confirmPassword.setUsualLocation();
  		confirmPassword.setModal(true);
    	confirmPassword.setVisible(true);
		}else remoteUser.send(new PlayerInfoUpdateMessage(p));
		// Chat color is applied locally after any modal confirmation dialog has closed, whatever
		// the server answers.
		boolean chatColor=p.chatMainColorOption==1 ? true: false;
		((RemoteUser)remoteUser).mainWindow.chatWindow.clientChat.setupChatColor(chatColor);
		((RemoteUser)remoteUser).mainWindow.chatWindow.clientChat.updateChatMainPanels();
	}

  /**
   * Handles the outcome of a save: on success the current groups are pushed into remoteUser,
   * change tracking on all four tables is reset, each group's pending member changes are dropped,
   * the password field gets the sentinel and the window closes; otherwise the error message is
   * shown.
   */
  public void saveResult(boolean dataUpdated, String sErrorMsg){
    if(dataUpdated) {
      remoteUser.updateGroupsWith(tbPlayerGroups.getData());
      tbPlayerGroups.resetChanges(); tbIPAccess.resetChanges();
			tbReplacementPlayers.resetChanges(); tbGroupMembers.resetChanges();
      for(Iterator i = ((RemoteUser)remoteUser).groups.values().iterator(); i.hasNext();) {
          ((PlayerGroup)i.next()).Players = null;
      }
			tfPassword.setText(DEFAULT_PASSWORD);
			window.close();
		} else MsgBox(sErrorMsg, window);
  }
  
  /**
   * Shows an OK-only message box over pWindow; this overload passes a new JLabel as the glass
   * component.
   */
  private void MsgBox(String sErrorMsg, JDialog pWindow){
    MsgBox(sErrorMsg, pWindow, new JLabel());
  }
  
  private void MsgBox(String sErrorMsg, JDialog pWindow, Component glass){
      ButtonChoice b = new ButtonChoice(pWindow,sErrorMsg,glass, ModalWindowHolder.SELF) {
        public Box setupButtons() {return createButtons(aOK, null, null, null);}
      };
      b.setUsualLocation();
      b.setVisible(true);
  }

	/**
	 * Fills the city box from cities through a fresh sorted view. The first list after
	 * LoadPlayerData tries to select the saved city and logs if that throws; the saved name is
	 * then cleared either way. Later lists select the first entry when the list is non-empty.
	 */
	public void setCities(Map cities) {
		srCities = MapStringSorter.sortMap(cities);
		cmbCity.setData(srCities.getValuesMap());
    if (UserCity != null) {
          try{
              cmbCity.setSelectedIndex(srCities.getValueIndex(UserCity));
          }catch (Exception e) {Logger.log(1, "No such city");}
          UserCity = null;
      } else if (cities.size() > 0) cmbCity.setSelectedIndex(0);

	// Both combo boxes get a preferred height of 19 with zero width and are revalidated so the
	// layout picks up the new data.
	Dimension zzz = new Dimension();
  zzz.height = 19;
	cmbCountry.setPreferredSize(zzz);
  cmbCity.setPreferredSize(zzz);
  cmbCountry.revalidate();
  cmbCity.revalidate();
	}

	/**
	 * Replaces the group rows, clears the selection and empties the member table.
	 */
	public void updateGroupsWith(Map pGroups) {
		tbPlayerGroups.setData(pGroups);
		tbPlayerGroups.clearSelection();
		tbGroupMembers.clear();
	}

  /**
   * Gives remoteUser a new groups map holding map's entries, and shows the same entries in the
   * groups table.
   */
  public void updateGroupsIds(Map map){
    ((RemoteUser)remoteUser).groups = new HashMap();
    ((RemoteUser)remoteUser).groups.putAll(map);
    tbPlayerGroups.setData(map);
  }

  public void updateIpIds(Map map){
    tbIPAccess.setData(map);
  }

  public JTabbedPane getTabbedPane(){
    return tbpUserCard;
  }

	/**
	 * Two columns: 0 is the Active flag and 1 is the IP text; every cell is editable.
	 */
	private static final class IPAccessModel extends AbstractHashTableModel {
    private IPAccessModel(){
      super();
			setColumnNames(new String[]{RS.getString("A"), RS.getString("IP")});
    }
    
    public final Object getValueAt(int row, int col) {
      switch(col){
        case 0:
					return ((IPAccess)getClassAt(row)).Active;
        case 1:
					return ((IPAccess)getClassAt(row)).IP;
        default: return null;
      }
    }
    
    /**
     * Column 0 expects a Boolean and column 1 a String; the cell update event fires for every
     * column, including unknown ones.
     */
    public final void setValueAt(Object value, int row, int col){
      switch(col){
        case 0:
					((IPAccess)getClassAt(row)).Active = ((Boolean)value).booleanValue();
          break;
        case 1:
					((IPAccess)getClassAt(row)).IP = (String)value;
          break;
        default: break;
      }
      fireTableCellUpdated(row, col);
    }
    
    public final boolean isCellEditable(int row, int col){
        return true;
    }

		/**
		 * Linear search for the first row whose IP equals ip; returns -1 when none does.
		 */
		public final int getRowPos(String ip) {
			for (int i = 0; i < getRowCount(); i++) {
				String ipp=(String)getValueAt(i,1);
				if (ipp.equals(ip)) return i;
			}
			return -1;
		}
  }

  /**
   * Columns for name, notify flag, Color and active flag map directly to PlayerGroup fields; the
   * Color column is drawn by ColorRenderer and edited by ColorEditor once LoadPlayerData has
   * installed them.
   */
  public static class PlayerGroupsModel extends AbstractHashTableModel {
    public PlayerGroupsModel(){
      super();
			setColumnNames(new String[]{
                                   RS.getString("Group"),
                                   RS.getString("Notify"),
                                   RS.getString("Color"),
																	 RS.getString("GroupActive")});
    }
    
    public final Object getValueAt(int row, int col) {
			PlayerGroup group = (PlayerGroup)getClassAt(row);
      switch(col){
        case 0:
					return group.Name;
        case 1:
					return group.Notify;
        case 2:
					return group.Color;
        case 3:
          return group.isActive;
				default: return null;
      }
    }
    
    /**
     * A value of the wrong type is dropped by catching ClassCastException, leaving the group
     * unchanged, while the update event still fires.
     */
    public final void setValueAt(Object value, int row, int col){
      try{
	      PlayerGroup group = (PlayerGroup)getClassAt(row);
				switch(col){
        	case 0:
						group.Name = (String)value;
          	break;
        	case 1:
						group.Notify = ((Boolean)value).booleanValue();
          	break;
        	case 2:
          	group.Color = (Color)value;
          	break;
        	case 3:
						group.isActive = ((Boolean)value).booleanValue();
          	break;
					default: break;
      	}
			}catch(ClassCastException e){}
      fireTableCellUpdated(row, col);
    }
    
    public boolean isCellEditable(int row, int col){
        return true;
    }

  }

  /**
   * Columns show the number, date, name and place of each TournamentShortInfo; an unknown column
   * gives an empty string.
   */
  private static class TournamentResultsTableModel extends AbstractHashTableModel {
    public TournamentResultsTableModel() {
      super();
      setColumnNames(new String[] {RS.getString("Nr."), RS.getString("Date"), RS.getString("Tournament"),
                     RS.getString("Place")});
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      TournamentShortInfo tournamentShortInfo = (TournamentShortInfo) getClassAt(rowIndex);
      switch (columnIndex) {
        case 0:
          return String.valueOf(tournamentShortInfo.getNr());
        case 1:
          return tournamentShortInfo.getDt();
        case 2:
          return tournamentShortInfo.getName();
        case 3:
          return tournamentShortInfo.getPlace();
      }
      return "";
    }
  }

	/**
	 * Header rows, marked by the null sub name that summarizeRatings gives them, show only the
	 * game name with blank figures; sub rows are indented by four spaces and show the figures.
	 */
	private static class RatingsTableModel extends AbstractHashTableModel {
        public RatingsTableModel() {
            super();
            setColumnNames(new String[]{
                                           RS.getString("Game Name"),
                                           RS.getString("Rating"),
                                           RS.getString("Wins"),
                                           RS.getString("Losses"),
                                           RS.getString("Draws"),
                                           RS.getString("Points Won"),
                                           RS.getString("Points Lost"),
                                           RS.getString("Deals count")
            });
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            RatingsData.RatingInfo rating = (RatingsData.RatingInfo) getClassAt(rowIndex);
            boolean topLine = rating.gameSubName == null;
            switch(columnIndex) {
                case 0:
                    if(topLine) return rating.gameName;
                    return "    " + rating.gameSubName;
                case 1:
                    if(topLine) return "";
                    return new Integer(rating.rating);
                case 2:
                    if(topLine) return "";
                    return rating.wins;
                case 3:
                    if(topLine) return "";
                    return rating.loses;
                case 4:
                    if(topLine) return "";
                    return rating.draws;
                case 5:
                    if(topLine) return "";
                    return new Integer(rating.wonPoints);
                case 6:
                    if(topLine) return "";
                    return new Integer(rating.lostPoints);
                case 7:
                    if(topLine) return "";
                    return new Integer(rating.dealsCount);
                default:
                    return null;
            }
        }
    }

	/**
	 * Formats a count and a percentage as "count, (pct%)"; the two parts come from the ClientChat
	 * helpers, and the percentage is rounded to two decimals by scaling by 100. For 12.345 the
	 * scaled value is 1235, shown as "12.35".
	 */
	public static String roundPercentage(String percentage) {
    String intResult = ClientChat.getFirstStringAtString(percentage);
    String percentResult =	String.valueOf(
                            Math.round(Double.parseDouble(
                              ClientChat.getStringAtString(percentage)) * 100));
	String result = "";
			result = result + intResult;
			result = result + ", (";
			while (percentResult.length() < 3) percentResult = "0" + percentResult;
			result = result + percentResult.substring(0,percentResult.length()-2);
			result = result + ".";
			result = result + percentResult.substring(percentResult.length()-2);
			// drop trailing zeros and a dangling decimal point
			if (result.endsWith("0") && result.indexOf(".") != -1) {result=result.substring(0,result.length()-1);}
			if (result.endsWith("0") && result.indexOf(".") != -1) {result=result.substring(0,result.length()-1);}
			if (result.endsWith(".")) {result=result.substring(0,result.length()-1);}
			result=result+"%)";
	return result;
  }

    /**
     * Password confirmation dialog: the typed text is compared with the password entered in the
     * card, and sendMessage reports the outcome.
     */
    private abstract class ConfirmPassword extends AskChoiceAdapter{
        private final FormPasswordField m_passwordField = new FormPasswordField(8);
        private final String m_originalPassword;
        
        public ConfirmPassword(String pOriginalPassword, JDialog window, String caption, Component comp, ModalWindowHolder holder){
            super(window, caption, comp, holder);
            m_originalPassword = pOriginalPassword;
            // Called after the super constructor returns, so field initializers such as
            // m_passwordField have already run when the dialog builds its content.
            doConstruct();
        }
        
        public Box setupSelector() {
            Box box = Box.createHorizontalBox();
            box.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
            box.add(new FormLabel(RS.getString("Please confirm password:  ")));
            Dimension size = new Dimension(20, 20);
            m_passwordField.setMaximumSize(size);
            m_passwordField.setPreferredSize(size);
            m_passwordField.setSize(size);
            m_passwordField.setMaximumLength(32);
            box.add(m_passwordField);
            box.add(Box.createHorizontalGlue());
            return box;
        }
        
        public AskChoice.ValueReturner setupSelectorValue() {
            return new AskChoice.ValueReturner(){
              public Object returnValue() {
                return String.valueOf(m_passwordField.getPassword());
              }
            };
        }
        
        public Box setupButtons() {
            return createButtons(RS.getString("OK"), RS.getString("CANCEL"), null, null);
        }
        
        public abstract void sendMessage(boolean confirmed) throws Exception;
        
        /**
         * No button or any button other than BUTTON_1 counts as cancel and reports false. A match
         * reports true; a mismatch shows a message and returns false, and an exception also
         * returns false.
         */
        public boolean processSelect(Object selectorID, Object buttonID) {
            try{
                if((buttonID == null) || (!((Integer)buttonID).equals(BUTTON_1))){
                      sendMessage(false);
                      return true;
                }
                if(m_originalPassword.equals(selectorID)) {
                    sendMessage(true);
                    return true;
                } else {
                    MsgBox(RS.getString("Passwords don't match, enter again!"), this, getGlassPane());
                    return false;
                }
            }catch(Exception ex){
                return false;
            }
        }
    }

}
