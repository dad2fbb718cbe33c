/*
 * A Piter convention variant with its own name and game type id 26; it adds invisible option 20
 * and defaults bez3h to false.
 */
package com.aldetor.client.convention;

public class SuperPiterConventionOptions extends PiterConventionOptions
{
  public SuperPiterConventionOptions()
  {
    super("Super piter");
  }

  public int getGameTypeId()
  {
    return 26;
  }

  protected void addInvisibleOptions()
  {
    super.addInvisibleOptions();
    invisible.add(new Integer(20));
  }

  public final void setDefaults(Convention conv)
  {
    super.setDefaults(conv);
    ((PrefConvention) conv).bez3h = false;
  }
}
