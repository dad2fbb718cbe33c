/*
 * A PainterBorder for form headers, given null first two arguments and the form.header.bg.border
 * colour twice.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

public final class HeaderBorder extends PainterBorder{
    public HeaderBorder(){
        super(null, null, PropertyUtils.getColorProperty("form.header.bg.border"), PropertyUtils.getColorProperty("form.header.bg.border"));
    }
}
