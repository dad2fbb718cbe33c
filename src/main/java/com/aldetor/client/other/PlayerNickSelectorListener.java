/*
 * Callback through which the nick selector reports the chosen player's UserData.
 */
package com.aldetor.client.other;

import com.aldetor.server.UserData;

public interface PlayerNickSelectorListener {

  public void PlayerSelected(UserData selectedData);

}
