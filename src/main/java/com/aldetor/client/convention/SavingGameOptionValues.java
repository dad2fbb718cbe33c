/*
 * Fixed option values: default off, costing 1, and a one-character finish-letters string.
 */
package com.aldetor.client.convention;

/**
 * Option values for game saving.
 */
class SavingGameOptionValues implements ConventionOptionValues
{
    public boolean getDefaultValue()
    {
        return false;
    }
    public int getCosting()
    {
        return 1;
    }

    public String getFinishLetters()
    {
        return "\u0430";
    }
}
