/*
 * A RemoteUser whose shown methods do nothing, or return null or false, so client code can run
 * without a server link. Its public fields keep their initial values: empty tables and lists, null
 * name and mainWindow, and zero counters. Neither constructor stores anything. The second one
 * ignores its window and connection arguments, so mainWindow and connection stay null.
 */
package com.aldetor.client.other;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.LightweightConnection;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.queue.QueueRegistrant;
import com.aldetor.client.messages.queue.SynchronousMessage;
import com.aldetor.client.messages.queue.SynchronousMessageReply;
import com.aldetor.client.table.Table;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.pref.GameSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class TestRemoteUser extends RemoteUser {

  private final static long expirationDelay = 300000; // 5 минут

  public String name = null;

  public final Hashtable users = new Hashtable(); // юзеры, подключенные к залу
  public final Hashtable games = new Hashtable(); // игры на руках

  public Map groups = new HashMap();

  public TestRemoteUser() {
  }

    public void addGroupListener(PlayerGroup.groupsChangeListener pGroupsChangeListener) {
    }

    public void updateGroupsWith(Map hashGroups) {
    }

    /**
     * Returns no registrant id, so a caller has no key to pass to removeRegistrant or
     * sendMessageOnBehalf.
     */
    public Long addRegistrant(QueueRegistrant pRegistrant) {
      return null;
    }

    public void removeRegistrant(Long pRegistrantID) {

  }

    /**
     * Every message is reported as not sent.
     */
    public boolean sendMessageOnBehalf(Long pRegistrantID, SynchronousMessage pMessage) {
    return false;
  }

    public void processSynchronous(SynchronousMessageReply pReply) {

    }

    // игроки - банкиры за столами. Ключ - хеш код стола
  public final Hashtable banks = new Hashtable();

  /**
   * Stays null because no constructor assigns it. Code that reaches the window through this user
   * must not expect one.
   */
  public GameMainWindow mainWindow = null;

  public List privateRecipients = new ArrayList();   // получатели приватных сообщений.
  public List privateSenders = new ArrayList();

  public int privateRecipientsIt = 0;
  public int privateSendersIt = 0;

  private ConnectionWithServer connection = null;
  private final Hashtable usersById = new Hashtable(); // юзеры, подключенные к залу

  private int id = -1;
  private Vector groupListeners = new Vector();

    // keyID -> registrant
    private Map registrants = new HashMap();
    private Map registrantRequests = new HashMap();


  /**
   * Both arguments are dropped, and the object is in the same state the no-argument constructor
   * leaves.
   */
  public TestRemoteUser(GameMainWindow f, LightweightConnection conn) throws Exception {
  }

    public void processLoadedGame(int table,GameSnapshot game,int reqId) throws Exception {
    }

    public void processSupervisedGame(int table, SupervisionSnapshot game) throws Exception {
    }

    /**
     * No Table is created for the new game, so the caller always receives null.
     */
    public Table processNewTable(Convention pConvention, long pGameId, Vector pPlayers, String pCreator, Vector pSupervisors, int pos) throws Exception {
      return null;
    }

    public void renamePlayer(long id, String pOldLogin, String pNewLogin) {
    }

    public void setUserSubstitute(long pSubstitutionTime, String pSubstitutionUserLogin) {
    }

    public void showSubstituteInvitation(long pSubstitutionTime, String pSubstitutionUserLogin) {
    }

    public void unsetUserSubstitute(long id, String pSubstitutionSetUserLogin) {
    }

}
