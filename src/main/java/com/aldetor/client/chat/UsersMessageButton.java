/*
 * Users-panel button drawn from images: create renders a normal image and a mouse-over image from
 * the text, then passes both to the HorizontalButton constructor. The image names for the left,
 * right and body parts, and the font face, size and colour, come from the users.button properties.
 * create is package-private, so only classes in this package call it directly.
 */
package com.aldetor.client.chat;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.HorizontalButton;

import java.awt.Image;

public class UsersMessageButton extends HorizontalButton
{    
   /**
    * Renders both images before constructing, so all property lookups happen at creation time.
    */
   static UsersMessageButton create(String tex)
   {
      Image up = drawUp(tex);
      Image over = drawDown(tex);
   
      return new UsersMessageButton(up, over);
   }
   
   public UsersMessageButton(Image snapshot, Image snapshotMouseOver)
   {
      super(snapshot, snapshotMouseOver);
   }
   
   /**
    * Reads the users.button.* properties on each call and passes them, with the fixed null, -1 and
    * 4 arguments, to the inherited static drawButton.
    */
   protected static Image drawUp(String tex)
   {      
      return drawButton(null, tex,
                        PropertyUtils.getStringProperty("users.button.img.left"),
                        PropertyUtils.getStringProperty("users.button.img.right"),
                        PropertyUtils.getStringProperty("users.button.img.body"),
                        PropertyUtils.getStringProperty("users.button.font.face"),
                        PropertyUtils.getIntProperty("users.button.font.size"),
                        null,
                        PropertyUtils.getColorProperty("users.button.font.color"),
                        -1, 4);
   }
   
   /**
    * Supplies the image used as snapshotMouseOver in the constructor.
    */
   protected static Image drawDown(String tex)
   {      
      return drawButton(null, tex,
                        PropertyUtils.getStringProperty("users.button.img.left"),
                        PropertyUtils.getStringProperty("users.button.img.right"),
                        PropertyUtils.getStringProperty("users.button.img.body"),
                        PropertyUtils.getStringProperty("users.button.font.face"),
                        PropertyUtils.getIntProperty("users.button.font.size"),
                        null,
                        PropertyUtils.getColorProperty("users.button.font.color"),
                        -1, 4);
   }
}
