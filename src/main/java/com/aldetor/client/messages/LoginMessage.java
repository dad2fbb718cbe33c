/*
 * Server-side handling of a client's login or relogin request. The first constructor stores the
 * password as an MD5 hex digest, hashing it itself unless it is a relogin. process raises the
 * connection timeout and looks up the username in the players table. If exactly one player matches
 * and the club check fails, it replies with a refusal text and stops. Otherwise it passes the
 * username, the hashed password and the language to the server's login or relogin routine.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.consolepanel.ConsoleRemovePlayerFromClubDB;
import com.aldetor.client.resource.RS;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.db.StringUtils;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.ServerMessage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

public class LoginMessage implements ServerMessage {

  final String username;
  private final String m_userLanguage;
  final String password;
  final boolean isRelogin;
  /**
   * Twice the al.timeout system property, read when the message is built. The default 60000 gives
   * 120000.
   */
  final int serverTimeout = Integer.parseInt(System.getProperty("al.timeout", "60000")) * 2;

  public LoginMessage(String u, String p, boolean isRelogin, String pUserLanguage) {
    this.username = u;
    this.m_userLanguage = pUserLanguage;
    if (isRelogin) { // если перелогин, пароль хранится в шифрованном ввиде
      this.password = p;
    } else { // если обычный логин, то пароль раскодирован и его необходимо закодировать
      this.password = new StringUtils.MD5(p).asHex();
    }
    this.isRelogin = isRelogin; // является ли переподключением
  }

  /**
   * Stores the given password exactly as passed, with no hashing.
   */
  public LoginMessage(String u, String ep, String ip, boolean isRelogin, String pUserLanguage, boolean isAlreadyEncrypted) {
    this.username = u;
    this.password = ep;
    this.m_userLanguage = pUserLanguage;
    this.isRelogin = isRelogin;
  }

  public void process(Server server, ConnectionWithClient connection) throws Exception {
    System.err.println("LoginMessage.process");
    connection.setTimeout(serverTimeout);
    // Maps each matching row to its userid as a Long, so the map's values are the player ids.
    TableObjectBridge tob = new TableObjectBridge() {
      public final Object rowToClass(ResultSet pRs) throws SQLException {
        return new Long(pRs.getLong("userid"));
      }
    };
    tob.setTable("gs_players");
    tob.disableIndexField();
    tob.setFields("userid");
    // Matches the username, upper-cased in Java, against w_upper(login).
    tob.setWhere("w_upper(login)", username.toUpperCase());
    Map users = tob.get();
    // The club check runs only when exactly one player matches. Zero or several matches skip it
    // and go straight on to login.
    if (users.size() == 1) {
      long userId = ((Long)(new Vector(users.values())).firstElement()).longValue();
      if (!ConsoleRemovePlayerFromClubDB.canLocated(server, userId)) {
        connection.send(new UserLoginInformationMessage(RS.getString("You can not")+" "+
                                                        RS.getString("to locate at club.")));
        return;
      }
    }
    if (isRelogin) {
      server.processRelogin(connection, username, password, m_userLanguage);
    } else {
      server.processLogin(connection, username, password, m_userLanguage, false);
    }
  }

  public String toString() {
    return "LoginMessage{" +
        "username='" + username + "'" +
        " isRelogin='" + isRelogin + "'}";
  }
}
