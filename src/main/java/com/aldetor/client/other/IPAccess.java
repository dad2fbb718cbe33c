/*
 * Serializable pairing of an IP string with an active flag, which starts inactive and empty.
 */
package com.aldetor.client.other;

import java.io.Serializable;

public class IPAccess implements Serializable {
    public Boolean Active = false;
    public String IP = "";

}
