/*
 * Abstract panel whose subclasses load supplied data and name their preferences id.
 */
package com.aldetor.client.other;

import javax.swing.JPanel;

public abstract class LoadableDataComponent extends JPanel
{
  abstract public void loadData(Object pData);

  abstract public String getSubWindowPrefsId();
}
