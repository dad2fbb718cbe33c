/*
 * Serializable holder for a vector of deleted entries plus inserted and changed maps.
 */
package com.aldetor.client.other;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

public class AlteredData implements Serializable {
    public Vector deleted;
    public Map inserted, changed;

}
