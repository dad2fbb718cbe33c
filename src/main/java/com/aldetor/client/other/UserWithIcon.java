package com.aldetor.client.other;

import javax.swing.Icon;

/**
 * Plain holder pairing a login with its icon; both fields are public and may be reassigned.
 */
public class UserWithIcon{
    public Icon ico;
    public String login;
    
    public UserWithIcon(Icon i, String l){
        ico = i;
        login = l;
    }
}
