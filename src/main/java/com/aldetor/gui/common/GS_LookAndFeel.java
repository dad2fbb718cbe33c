/*
 * Installs a custom Swing appearance and provides small helpers for building form layouts. init()
 * reads colours, fonts, icons and borders from PropertyUtils keys and writes them into the current
 * look-and-feel defaults. It also registers custom UI delegates that Swing later builds through
 * their static createUI methods. The layout helpers add headers, spacers and bordered boxes to
 * caller-supplied containers in the order they are called. The nested MenuItemUI, MenuUI and
 * FormPopupMenuSeparatorUI classes draw menu backgrounds and separators with borders built from
 * the same popup properties.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.table.BelotScoreTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicMenuItemUI;
import javax.swing.plaf.basic.BasicMenuUI;
import javax.swing.plaf.basic.BasicSeparatorUI;

/**
 * Holds only static members and nested UI classes, and is final, so it is used through static
 * calls and never subclassed.
 */
public final class GS_LookAndFeel 
{
    /**
     * Must run after the look and feel is installed and before components are created, because
     * installed delegates read these defaults when they are built; components created earlier keep
     * their old look until updateUI is called on them.
     */
    public static void init() 
    {    
      // Writes go into the active look-and-feel table rather than the user defaults, so installing
      // another look and feel later replaces this table and discards every value set here.
      UIDefaults table = UIManager.getLookAndFeelDefaults();   

      // Fetched once and shared by several keys below (Viewport, Table, List), so those widgets
      // keep the same background.
      ColorUIResource tableBGColor = 
        new ColorUIResource(PropertyUtils.getColorProperty("form.table.bgcolor"));
      // One font instance is shared by the CheckBox, TextField, ComboBox, TextArea and Label keys,
      // so changing the "form.label" font properties restyles them all together.
      FontUIResource formLabelFont = new FontUIResource(PropertyUtils.getFontProperty("form.label"));
      // Shared by Panel, CheckBox, Slider, RadioButton, ScrollPane and the tabbed-pane content
      // area, so their backgrounds stay matched.
      ColorUIResource formPanelBGColor = 
        new ColorUIResource(PropertyUtils.getColorProperty("form.panel.bgcolor"));

      // Alternating key/value array consumed pairwise by putDefaults, so every key must be
      // followed by exactly one value or all later pairs shift out of step. Values are wrapped in
      // UIResource types, which Swing delegates treat as replaceable defaults: a colour or font a
      // component sets explicitly is not overwritten when its UI is reinstalled. Entries such as
      // "GreenButton.textIconGap" copy whatever UIManager holds for the base key at the moment
      // init runs, and a null copy makes putDefaults remove that key instead of storing null.
      Object defaults[] = {
        "Button.font", new FontUIResource(PropertyUtils.getFontProperty("form.button")),
        "Button.font.shadow", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.font.shadow")),
        "Button.background", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.bgcolor")),
        "Button.focus", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.bgcolor")),
        "Button.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.font.color")),
        "Button.pressed.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.font.color")),
        "Button.pressed.font.shadow", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.font.shadow")),

        "Button.border", new BorderUIResource(new ButtonBorder("form.button", true)),
        "Button.pressed.border", new BorderUIResource(new ButtonBorder("form.button", false)),
        "Button.textShiftOffset", new Integer(1),
        "GreenButton.font", new FontUIResource(PropertyUtils.getFontProperty("green.button")),
        "GreenButton.font.shadow", 
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.font.shadow")),
        "GreenButton.background", 
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.bgcolor")),
        "GreenButton.focus", 
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.bgcolor")),
        "GreenButton.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.font.color")),
        "GreenButton.pressed.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.pressed.font.color")),
        "GreenButton.pressed.font.shadow", 
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.pressed.font.shadow")),
        "GreenButton.border", new BorderUIResource(new ButtonBorder("green.button", true)),
        "GreenButton.pressed.border", new BorderUIResource(new ButtonBorder("green.button", false)),
        "GreenButton.textIconGap", UIManager.get("Button.textIconGap"),
        "GreenButton.textShiftOffset", new Integer(1),
        "GreenButton.margin", UIManager.get("Button.margin"),

        "GoldButton.font", new FontUIResource(PropertyUtils.getFontProperty("gold.button")),
        "GoldButton.font.shadow", 
           new ColorUIResource(PropertyUtils.getColorProperty("gold.button.font.shadow")),
        "GoldButton.background", 
           new ColorUIResource(PropertyUtils.getColorProperty("gold.button.bgcolor")),
        "GoldButton.focus", 
           new ColorUIResource(PropertyUtils.getColorProperty("gold.button.bgcolor")),
        "GoldButton.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("gold.button.font.color")),
        "GoldButton.pressed.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("gold.button.pressed.font.color")),
        "GoldButton.pressed.font.shadow", 
           new ColorUIResource(PropertyUtils.getColorProperty("gold.button.pressed.font.shadow")),
        "GoldButton.border", new BorderUIResource(new ButtonBorder("gold.button", true)),
        "GoldButton.pressed.border", new BorderUIResource(new ButtonBorder("gold.button", false)),
        "GoldButton.textIconGap", UIManager.get("Button.textIconGap"),
        "GoldButton.textShiftOffset", new Integer(1),
        "GoldButton.margin", UIManager.get("Button.margin"),



        "ToggleButton.font", new FontUIResource(PropertyUtils.getFontProperty("form.button")),
        "ToggleButton.font.shadow", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.font.shadow")),
        "ToggleButton.background", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.bgcolor")),
        "ToggleButton.focus", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.bgcolor")),
        "ToggleButton.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.font.color")),
        "ToggleButton.border", new BorderUIResource(new ButtonBorder("form.button", true)),
        "ToggleButton.pressed.border", new BorderUIResource(new ButtonBorder("form.button", false)),
        "ToggleButton.pressed.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.font.color")),
        "ToggleButton.pressed.font.shadow", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.button.font.shadow")),
        "ToggleButton.textShiftOffset", new Integer(1),


        "GreenToggleButton.font", new FontUIResource(PropertyUtils.getFontProperty("green.button")),
        "GreenToggleButton.font.shadow", 
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.font.shadow")),
        "GreenToggleButton.background", 
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.bgcolor")),
        "GreenToggleButton.focus", 
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.bgcolor")),
        "GreenToggleButton.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.font.color")),
        "GreenToggleButton.border", new BorderUIResource(new ButtonBorder("green.button", true)),
        "GreenToggleButton.pressed.border", new BorderUIResource(new ButtonBorder("green.button", false)),
        "GreenToggleButton.pressed.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.pressed.font.color")),
        "GreenToggleButton.pressed.font.shadow", 
           new ColorUIResource(PropertyUtils.getColorProperty("green.button.pressed.font.shadow")),
        "GreenToggleButton.textShiftOffset", new Integer(1),
        "GreenToggleButton.textIconGap", UIManager.get("ToggleButton.textIconGap"),
        "GreenToggleButton.margin", UIManager.get("ToggleButton.margin"),

        "UndecoratedToggleButton.font", new FontUIResource(PropertyUtils.getFontProperty("room.button")),
        "UndecoratedToggleButton.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("room.button.font.color")),
        "UndecoratedToggleButton.pressed.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("room.button.pressed.font.color")),
        "UndecoratedToggleButton.textIconGap", UIManager.get("ToggleButton.textIconGap"),
        "UndecoratedToggleButton.textShiftOffset", new Integer(1),
        
        "CheckBox.background",  formPanelBGColor,
        "CheckBox.foreground", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.label.font.color")),
        "CheckBox.font", formLabelFont,
        "CheckBox.focus",  formPanelBGColor,
        "Panel.background",  formPanelBGColor,
        "Slider.background",  formPanelBGColor,
        "RadioButton.background",  formPanelBGColor,
        "ScrollPane.background",  formPanelBGColor,
        "ScrollBar.background",  
           new ColorUIResource(PropertyUtils.getColorProperty("scrollbar.bgcolor")),
        "TextField.foreground", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.text.font.color")),
        "TextField.background", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.text.bgcolor")),
        "TextField.font", formLabelFont,
        "TextField.border",  new BorderUIResource(new TextInputBorder()),
        "TextField.margin",  new InsetsUIResource(2, 3, 1, 2),
        "ComboBox.foreground", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.text.font.color")),
        "ComboBox.background", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.text.bgcolor")),
        "ComboBox.font", formLabelFont,
        "TextArea.foreground",
           new ColorUIResource(PropertyUtils.getColorProperty("form.label.font.color")),
        "TextArea.background", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.textarea.bgcolor")),
        "TextArea.font", formLabelFont,
        "TextArea.margin",  new InsetsUIResource(10, 10, 10, 10),
        "Label.foreground", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.label.font.color")),
        "Label.font", formLabelFont,
        
        
        "Choicer.buttonBorder", 
           new BorderUIResource(BorderFactory.createEmptyBorder(9, 10, 9, 10)),
        
        "ToolTip.background", 
           new ColorUIResource(PropertyUtils.getColorProperty("tooltip.bgcolor")),
        "ToolTip.font", new FontUIResource(PropertyUtils.getFontProperty("tooltip", Font.PLAIN)),
        "ToolTip.border", new BorderUIResource(
          BorderFactory.createCompoundBorder( 
            new PainterBorder( PropertyUtils.getColorProperty("tooltip.border.color"),
                               PropertyUtils.getColorProperty("tooltip.border.color"),
                               PropertyUtils.getColorProperty("tooltip.border.color"),
                               PropertyUtils.getColorProperty("tooltip.border.color") ),
            BorderFactory.createEmptyBorder( 2, 2, 2, 2 ))
          ),
        "ToolTip.foreground", 
           new ColorUIResource(PropertyUtils.getColorProperty("tooltip.font.color")),
           
           
       "PopupMenu.background", new ColorUIResource(PropertyUtils.getColorProperty("popup.bgcolor")),
       "PopupMenu.border", new BorderUIResource(BorderFactory.createCompoundBorder(
           
           new PainterBorder( PropertyUtils.getColorProperty("popup.border.bottom"),
                       PropertyUtils.getColorProperty("popup.border.right"),
                       PropertyUtils.getColorProperty("popup.border.top"),
                       PropertyUtils.getColorProperty("popup.border.left")
                      ), 
           BorderFactory.createEmptyBorder( 2, 0, 2, 0 ) ) ),
       "MenuItem.background", new ColorUIResource(PropertyUtils.getColorProperty("popup.bgcolor")),
       "MenuItem.foreground", 
          new ColorUIResource(PropertyUtils.getColorProperty("popup.font.color")),
       "MenuItem.font", new FontUIResource(PropertyUtils.getFontProperty("popup", Font.BOLD)),
       "MenuItem.selectionBackground", 
          new ColorUIResource(PropertyUtils.getColorProperty("popup.selection.bgcolor")),
       "MenuItem.selectionForeground", 
          new ColorUIResource(PropertyUtils.getColorProperty("popup.font.color")),
       "MenuItem.border", new BorderUIResource(BorderFactory.createEmptyBorder( 2, 0, 2, 0 )),
       
       "LoginErrorMessage.font", new FontUIResource( PropertyUtils.getFontProperty("loginError", Font.BOLD) ),
        
       "Menu.background", new ColorUIResource(PropertyUtils.getColorProperty("popup.bgcolor")),
       "Menu.foreground", 
          new ColorUIResource(PropertyUtils.getColorProperty("popup.font.color")),
       "Menu.font", new FontUIResource(PropertyUtils.getFontProperty("popup", Font.BOLD)),
       "Menu.selectionBackground", 
          new ColorUIResource(PropertyUtils.getColorProperty("popup.selection.bgcolor")),
       "Menu.selectionForeground", 
          new ColorUIResource(PropertyUtils.getColorProperty("popup.font.color")),
       "Menu.pressedBackground", 
          new ColorUIResource(PropertyUtils.getColorProperty("popup.selection.bgcolor")),
       "Menu.pressedForeground", 
          new ColorUIResource(PropertyUtils.getColorProperty("popup.font.color")),
       "Menu.border", new BorderUIResource(BorderFactory.createEmptyBorder( 2, 0, 2, 0 )),
       
       "Separator.foreground", 
           new ColorUIResource(PropertyUtils.getColorProperty("separator.bgcolor")), 
       "Separator.background", 
           new ColorUIResource(PropertyUtils.getColorProperty("separator.color")),

       
       "TabbedPane.background", 
            new ColorUIResource(PropertyUtils.getColorProperty("form.tpane.bgcolor")),
       "TabbedPane.font", 
          new FontUIResource( 
            PropertyUtils.getStringProperty("form.tpane.font.face"), 
            Font.PLAIN, 
            PropertyUtils.getIntProperty("form.tpane.font.size") ),
       "TabbedPane.foreground", 
          new ColorUIResource(PropertyUtils.getColorProperty("form.tpane.font.color")),
       "TabbedPane.shadow", 
          new ColorUIResource(PropertyUtils.getColorProperty("form.tpane.shadow") ),
       "TabbedPane.lightHighlight", 
          new ColorUIResource(PropertyUtils.getColorProperty("form.tpane.lightHighlight")),
       "TabbedPane.highlight", 
          new ColorUIResource(PropertyUtils.getColorProperty("form.tpane.lightHighlight")),
       "TabbedPane.selected", 
          new ColorUIResource(PropertyUtils.getColorProperty("form.tpane.lightHighlight")),
       "TabbedPane.contentAreaColor", formPanelBGColor,
       "TabbedPane.darkShadow", 
          new ColorUIResource(PropertyUtils.getColorProperty("form.tpane.darkshadow")),
       "TabbedPane.iconLeftTop", 
          new IconUIResource(PropertyUtils.getImageIconProperty("form.tpane.corner.lefttop")),
       "TabbedPane.iconRightTop", 
          new IconUIResource(PropertyUtils.getImageIconProperty("form.tpane.corner.righttop")),
       "TabbedPane.contentBorderInsets", new InsetsUIResource(5, 2, 7, 2), 
       "TabbedPane.tabInsets", new InsetsUIResource(3, 5, 3, 5), 
       "TabbedPane.borderInner", 
          new ColorUIResource(PropertyUtils.getColorProperty("form.tpane.border.inner.color") ),



       "Viewport.background", tableBGColor,

       "Table.background",  tableBGColor,
       "Table.foreground", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.table.font.color")), 
       "Table.gridColor", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.table.grid.color")),
       "Table.focusCellForeground", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.table.selector.edit.font")), 
       "Table.focusCellBackground", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.table.selector.edit")),
       "Table.selectionBackground", 
          new ColorUIResource(PropertyUtils.getColorProperty("form.table.selector")),
       "Table.selectionForeground", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.table.font.color")),
       "Table.font", 
           new FontUIResource(  
              PropertyUtils.getStringProperty("form.table.font.face"), 
              Font.PLAIN,
              PropertyUtils.getIntProperty("form.table.font.size") ),
       "Table.focusCellHighlightBorder",
          new BorderUIResource(BorderFactory.createLineBorder( 
             PropertyUtils.getColorProperty("form.table.focusCell.color") )),
             
       "List.font", 
           new FontUIResource(  
              PropertyUtils.getStringProperty("form.label.font.face"), 
              Font.PLAIN,
              PropertyUtils.getIntProperty("form.label.font.size") ),
       "List.background",  tableBGColor,
       "List.foreground", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.table.font.color")), 
       "List.selectionForeground", 
           new ColorUIResource(PropertyUtils.getColorProperty("form.table.font.color")),
       "List.selectionBackground", 
          new ColorUIResource(PropertyUtils.getColorProperty("form.table.selector")),
       "List.focusCellHighlightBorder",
          new BorderUIResource(
              BorderFactory.createCompoundBorder( 
                 new PainterBorder(PropertyUtils.getColorProperty("form.list.border.bottom"),
                          null,
                          PropertyUtils.getColorProperty("form.list.border.top"),
                          null
                         ), 
                 BorderFactory.createEmptyBorder( 2, 15, 2, 15 ))),

       "TableHeader.background", 
            new ColorUIResource(PropertyUtils.getColorProperty("form.table.header.bgcolor")),
       "TableHeader.foreground",
            new ColorUIResource(PropertyUtils.getColorProperty("form.table.header.font.color")),
       "TableHeader.font", 
           new FontUIResource(  
              PropertyUtils.getStringProperty("form.table.font.face"), 
              Font.BOLD,
              PropertyUtils.getIntProperty("form.table.font.size") ),
       "TableHeader.cellBorder", new BorderUIResource(
          new PainterBorder(
            PropertyUtils.getColorProperty("form.table.header.border.bottom.color"), 
            PropertyUtils.getColorProperty("form.table.header.border.bottom.color"),
            PropertyUtils.getColorProperty("form.table.header.border.top.color"),
            PropertyUtils.getColorProperty("form.table.header.border.top.color")
          )
        )  
      };
          

      // Adds all pairs at once and fires a single property-change event for the whole batch,
      // rather than one event per key as put would.
      table.putDefaults(defaults); 
      
      // Each delegate needs two entries: the UI class ID maps to a string, and that string maps to
      // the Class object. Because the class itself is found in the table, Swing does not load it
      // by that name, so the string only has to match between the two put calls.
      try
      {
        // Maps the tabbed-pane class ID to TabbedPaneUI, so every JTabbedPane created after this
        // point asks that class's createUI for its delegate.
        String TPclassName = "com.aldetor.gui.TabbedPaneUI";        
        table.put("TabbedPaneUI", TPclassName);
        table.put(TPclassName, TabbedPaneUI.class);
      
        // Same two-step registration for table headers, pointing "TableHeaderUI" at
        // FormTableHeaderUI.
        String THclassName = "com.aldetor.gui.FormTableHeaderUI";
        table.put("TableHeaderUI", THclassName);
        table.put(THclassName, FormTableHeaderUI.class);
        
        // Routes popup-menu separators to the nested FormPopupMenuSeparatorUI below.
        String PMSclassName = "com.aldetor.gui.GS_LookAndFeel.FormPopupMenuSeparatorUI";
        table.put("PopupMenuSeparatorUI", PMSclassName);
        table.put(PMSclassName, FormPopupMenuSeparatorUI.class);  
        
        // Routes every JMenuItem to the nested MenuItemUI, whose paintBackground draws the popup
        // borders.
        String MIclassName = "com.aldetor.gui.GS_LookAndFeel.MenuItemUI";
        table.put("MenuItemUI", MIclassName);
        table.put(MIclassName, MenuItemUI.class);     
        
        
        // JMenu uses its own class ID, "MenuUI", so it needs a separate registration for submenu
        // headers to get the same painting as plain items.
        String MclassName = "com.aldetor.gui.GS_LookAndFeel.MenuUI";
        table.put("MenuUI", MclassName);
        table.put(MclassName, MenuUI.class);     
      
      }
      catch (Exception ex)
      {
        // Any runtime failure in the registrations is printed and swallowed. Registrations made
        // before the failure stay in the table, and init still returns normally.
        ex.printStackTrace();
      };

        
    }

     /**
      * Adds a left-aligned bold heading whose font and colour come from BelotScoreTable's
      * constants instead of the label defaults. The label goes into a horizontal Box followed by
      * glue, which takes up the spare width and keeps the text at the left edge even when the
      * parent stretches the box.
      */
     public static void PaperHeader( JComponent pPanel, String pStr ) 
     {
          FormLabel h = new FormLabel(pStr);
          Font fnt = BelotScoreTable.BELOT_FONT;
          h.setForeground(BelotScoreTable.BELOT_COLOR);
          h.setFont( fnt.deriveFont(Font.BOLD) );
          Box b = new Box(BoxLayout.LINE_AXIS);
          b.add(h);
          b.add(Box.createHorizontalGlue());
          pPanel.add(b);
     }
     
     /**
      * Like PaperHeader, but keeps whatever font and colour the FormLabel starts with and only
      * switches the font to bold. The header lands after whatever pPanel already holds, since it
      * is appended.
      */
     public static void Header( JComponent pPanel, String pStr ) 
     {
          FormLabel h = new FormLabel(pStr);
          Font fnt = h.getFont();
          h.setFont(fnt.deriveFont(Font.BOLD));
          Box b = new Box(BoxLayout.LINE_AXIS);
          b.add(h);
          b.add(Box.createHorizontalGlue());
          pPanel.add(b);
     }
     
     /**
      * Builds a filler whose preferred width is pWidth and whose other dimensions are -1. The
      * caller adds it to a container; it is not added here.
      */
     public static Box.Filler Spacer(int pWidth)
     {
        return new Box.Filler(new Dimension(-1, -1), 
                  new Dimension(pWidth, -1), new Dimension(-1, -1));
     }                 
     
     /**
      * Returns a rigid area pWidth wide with height -1, used by FieldLabel for fixed gaps on each
      * side of a label.
      */
     public static Component Blank(int pWidth)
     {
        return Box.createRigidArea(new Dimension(pWidth, -1));
     }
     
     /**
      * Appends a filler with preferred and maximum height pHeight to pB. For example, VSpacer(p,
      * 7) asks for a 7-pixel vertical gap that a BoxLayout will not grow beyond 7.
      */
     public static void VSpacer(JComponent pB, int pHeight)
     {
        pB.add(new Box.Filler(new Dimension(-1, -1), 
              new Dimension(-1, pHeight), new Dimension(-1, pHeight)));     
     } 
  
     /**
      * Builds a two-layer border from the properties under pPrefix. The outer part is a one-pixel
      * line in "<prefix>.shadow". The inner PainterBorder gets "<prefix>.highlight" in its first
      * two argument slots and "<prefix>.lightHighlight" in its last two. For prefix "p" it reads
      * "p.shadow", "p.highlight" and "p.lightHighlight".
      */
     public static Border loadBorder(String pPrefix)
     {
       Border b = 
          BorderFactory.createCompoundBorder(
              BorderFactory.createLineBorder(
                 PropertyUtils.getColorProperty(pPrefix + ".shadow") ),                   
              new PainterBorder( PropertyUtils.getColorProperty(pPrefix + ".highlight"),
                                 PropertyUtils.getColorProperty(pPrefix + ".highlight"),
                                 PropertyUtils.getColorProperty(pPrefix + ".lightHighlight"),
                                 PropertyUtils.getColorProperty(pPrefix + ".lightHighlight") )
          );
       return b;
     }  
     
     /**
      * Same outer shadow line as loadBorder, but swaps the two inner colour pairs, putting
      * lightHighlight in the first two PainterBorder slots and highlight in the last two. This
      * gives the opposite edge shading from loadBorder for the same prefix.
      */
     public static Border loadBorderInverted(String pPrefix)
     {
       Border b = 
          BorderFactory.createCompoundBorder(
              BorderFactory.createLineBorder(
                 PropertyUtils.getColorProperty(pPrefix + ".shadow") ),                   
              new PainterBorder( PropertyUtils.getColorProperty(pPrefix + ".lightHighlight"),
                                 PropertyUtils.getColorProperty(pPrefix + ".lightHighlight"),
                                 PropertyUtils.getColorProperty(pPrefix + ".highlight"),
                                 PropertyUtils.getColorProperty(pPrefix + ".highlight") )
          );
       return b;
     }  
     
     
     /**
      * Adds a 7-pixel vertical gap and then a bold header. The calls must stay in this order,
      * because the container lays out children in add order and the gap has to sit above the
      * title.
      */
     public static void BlockHeader(JComponent pPanel, String pTitle)
     {
       GS_LookAndFeel.VSpacer(pPanel, 7);
       GS_LookAndFeel.Header(pPanel, pTitle);
     }
     
     /**
      * Returns an empty horizontal box with a 3-pixel empty top border, so consecutive form rows
      * stacked vertically get a small gap between them. Callers fill it with FieldLabel and input
      * components.
      */
     public static Box Line() 
     { 
        Box b = Box.createHorizontalBox();
        b.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        return b; 
     }
     
     /**
      * Appends a 10-pixel blank, the label and then a 6-pixel blank to pB. The field the caller
      * adds next therefore starts 6 pixels after the label text.
      */
     public static void FieldLabel(Box pB, String pLabel)
     {
       pB.add(GS_LookAndFeel.Blank(10));
       pB.add(new FormLabel(pLabel));          
       pB.add(GS_LookAndFeel.Blank(6));        
     }  

     /**
      * Computes the top-left corner from the frame's current size, so the frame must already be
      * sized (for example by pack) or a zero-size frame is placed with its corner at screen
      * centre. For a 1920x1080 screen and a 400x300 frame: x = (1920-400)/2 = 760 and y =
      * (1080-300)/2 = 390. A frame larger than the screen gets negative coordinates.
      */
     public static void centerFrame(Frame pFrame)
     {
       Toolkit tk = pFrame.getToolkit();
       Dimension dims = tk.getScreenSize();
       pFrame.setLocation((dims.width - pFrame.getWidth()) / 2, (dims.height - pFrame.getHeight()) / 2);
     }  
     
     
     
     
    
    /**
     * Delegate for every JMenuItem, registered in init under "MenuItemUI". Swing reaches it
     * through the static createUI, which is why that method and the public no-argument constructor
     * exist.
     */
    public static final class MenuItemUI extends BasicMenuItemUI
    {
      
      /**
       * Static borders are read from PropertyUtils when this class is first initialised, which
       * happens on the first createUI call, not when init refers to MenuItemUI.class. Property
       * changes after that point are not picked up. The top and bottom popup colours fill the
       * first and third argument slots, with null in the others.
       */
      static final Border selectedBorder = new PainterBorder( 
                 PropertyUtils.getColorProperty("popup.border.top"), 
                 null,
                 PropertyUtils.getColorProperty("popup.border.bottom"), 
                 null);
      
      /**
       * Used for idle items; it puts the right and left popup colours in the second and fourth
       * slots, the opposite slots from selectedBorder.
       */
      static final Border normalBorder = new PainterBorder( null,
                                                PropertyUtils.getColorProperty("popup.border.right"),
                                                null,
                                                PropertyUtils.getColorProperty("popup.border.left")
                                                );
      public MenuItemUI() 
      {
        super();
      }

      /**
       * Returns a new delegate for every component, so no per-item painting state is shared
       * between items.
       */
      public static ComponentUI createUI(JComponent c) 
      {
          return new MenuItemUI();
      }
      
      /**
       * BasicMenuItemUI calls this with bgColor set to the selection background
       * ("MenuItem.selectionBackground" from init). An armed item, or a JMenu whose submenu is
       * selected, is filled with bgColor and framed with selectedBorder; any other item gets its
       * own background and normalBorder. A non-opaque item draws nothing here, so its parent shows
       * through. The graphics colour is restored afterwards so that the text painting that follows
       * is not tinted.
       */
      protected void paintBackground(Graphics g, JMenuItem menuItem,
                                   Color bgColor) 
      {
          ButtonModel model = menuItem.getModel();
          Color oldColor = g.getColor();
          int menuWidth = menuItem.getWidth();
          int menuHeight = menuItem.getHeight();
          
          if (menuItem.isOpaque()) 
          {
              if (model.isArmed() || (menuItem instanceof JMenu 
                                      && model.isSelected())) 
              {
                  g.setColor(bgColor);
                  g.fillRect(0,0, menuWidth, menuHeight);
                  selectedBorder.paintBorder(menuItem, g, 0, 0, menuWidth, menuHeight);
              } 
              else 
              {
                  g.setColor(menuItem.getBackground());
                  g.fillRect(0,0, menuWidth, menuHeight);
                  normalBorder.paintBorder(menuItem, g, 0, 0, menuWidth, menuHeight);
              }
              g.setColor(oldColor);
          }
      }
    }

    /**
     * Same painting as MenuItemUI, but it extends BasicMenuUI so that JMenu, with its separate
     * "MenuUI" class ID, keeps its submenu behaviour while sharing the popup look.
     */
    public static final class MenuUI extends BasicMenuUI
    {

      /**
       * Read once, on the first createUI call, from the same popup properties as MenuItemUI, so
       * menus and items match while those properties stay unchanged.
       */
      static final Border selectedBorder = new PainterBorder( 
                 PropertyUtils.getColorProperty("popup.border.top"),
                 null, 
                 PropertyUtils.getColorProperty("popup.border.bottom"), 
                 null);


      static final Border normalBorder = new PainterBorder( null,
                                                PropertyUtils.getColorProperty("popup.border.right"),
                                                null,
                                                PropertyUtils.getColorProperty("popup.border.left")
                                                );

      public MenuUI() 
      {
        super();
      }

      public static ComponentUI createUI(JComponent c) 
      {
          return new MenuUI();
      }
      
      /**
       * For a JMenu, the selected state is true while its submenu is open, so the menu header
       * stays highlighted with selectedBorder as long as the submenu is showing.
       */
      protected void paintBackground(Graphics g, JMenuItem menuItem,
                                   Color bgColor) 
      {
          ButtonModel model = menuItem.getModel();
          Color oldColor = g.getColor();
          int menuWidth = menuItem.getWidth();
          int menuHeight = menuItem.getHeight();
          
          if (menuItem.isOpaque()) 
          {
              if (model.isArmed() || (menuItem instanceof JMenu 
                                      && model.isSelected())) 
              {
                  g.setColor(bgColor);
                  g.fillRect(0,0, menuWidth, menuHeight);
                  selectedBorder.paintBorder(menuItem, g, 0, 0, menuWidth, menuHeight);
              } 
              else 
              {
                  g.setColor(menuItem.getBackground());
                  g.fillRect(0,0, menuWidth, menuHeight);
                  normalBorder.paintBorder(menuItem, g, 0, 0, menuWidth, menuHeight);
              }
              g.setColor(oldColor);
          }
      }
    }

    
    /**
     * Separator delegate for popup menus, registered under "PopupMenuSeparatorUI". It draws its
     * own two-line rule instead of the basic separator painting.
     */
    public static final class FormPopupMenuSeparatorUI extends BasicSeparatorUI
    {
      public FormPopupMenuSeparatorUI() 
      {
        super();
      }

      public static ComponentUI createUI(JComponent c) 
      {
          return new FormPopupMenuSeparatorUI();
      }
      
      /**
       * Draws two one-pixel rows inset 5 pixels from each side: row 1 in the foreground colour and
       * row 2 in the background colour. For a separator 100 pixels wide, both lines run from x=5
       * to x=95. The values come from the "Separator.foreground" and "Separator.background" keys
       * set in init.
       */
      public void paint(Graphics g, JComponent c)
      {
        Dimension s = c.getSize();

        g.setColor(c.getForeground());
        g.drawLine(5, 1, s.width-5, 1);

        g.setColor(c.getBackground());
        g.drawLine(5, 2, s.width-5, 2);
      }    

      /**
       * A fixed preferred height of 4 leaves room for the rows at y=1 and y=2. The width of 0
       * relies on the popup's layout to stretch the separator across the menu.
       */
      public Dimension getPreferredSize(JComponent c)
      {
        return new Dimension(0, 4);
      }

    }    
    
    
    /**
     * Small standalone demo. init runs first so the defaults are in place before the frame and
     * progress bar are built.
     */
    public static void main(String[] args)
    {
       GS_LookAndFeel.init();
       JFrame frame = new JFrame();
       Container main = frame.getContentPane();
       // The range 0 to 300000 matches the loop below, so the bar finishes just short of full at
       // value 299999.
       JProgressBar bar = new JProgressBar(0, 300000);
       bar.setBorder( BorderFactory.createEmptyBorder(20, 20, 20, 20) );
       // Replaces the bar's delegate directly with FormProgressBar.ProgressBarUI instead of
       // registering it through UIDefaults as init does for other widgets.
       bar.setUI( new FormProgressBar.ProgressBarUI() );
       bar.setIndeterminate(false);
       bar.setPreferredSize(new Dimension(400, 20));
       main.add(bar);
       // Sized by pack before being shown. The 400x20 preferred size plus the 20-pixel empty
       // border decides the frame size.
       frame.pack();
       frame.setVisible(true);
       
       // Runs on the main thread immediately after the frame is shown, setting every value in
       // turn. How many intermediate values actually appear on screen depends on how repaints are
       // merged.
       for (int n = 0; n < 300000; ++n) {
          bar.setValue(n);
       }       
    }
    
}
