package com.aldetor.client.other;

import java.io.Serializable;

/**
 * Объект, содержащий данные о валюте.
 */
public class CurrencyData implements Serializable {

    /**
     * Plain data holder; the fields are public and set directly, with no checks.
     */
    public long CurrencyID;
    public String Name;
    public String Code;

}
