package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

public final class TextInputBorder extends PainterBorder {

  /**
   * Three side colors come from properties. The fourth argument is null.
   */
  public TextInputBorder() {
    super(PropertyUtils.getColorProperty("input.border.bottom.color"),
            PropertyUtils.getColorProperty("input.border.right.color"),
            PropertyUtils.getColorProperty("input.border.top.color"),
            null
    );
  }
}
