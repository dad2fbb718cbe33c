package com.aldetor.server.pref;

/**
 * A vist given back after a half-vist ("pas polvista vist"); it scores as a plain vist.
 */
public class VozvratnijVistOrder extends VistOrder {
}
