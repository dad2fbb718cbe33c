/*
 * A placeholder set of pref convention options that carries only a name. It reports game type 0
 * and is not Sochi, its setDefaults and initialize do nothing, and both createNewParty overloads
 * return null.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.GameParty;

public final class TypedConventionStub extends PrefConventionInvisibleOptions
{
    public TypedConventionStub(String name)
    {
        super(name);
    }

    public final boolean isSochi()
    {
        return false;
    }

    public final void setDefaults(Convention prefConvention)
    {
    }

    public int getGameTypeId()
    {
      return 0;
    }

     public final void initialize(AbstractGame prefGame)
    {
    }

    public final GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser use) throws Exception
    {
        return null;
    }

    public final GameParty createNewParty(AbstractGame prefGame, Convention conv)
    {
        return null;
    }
}
