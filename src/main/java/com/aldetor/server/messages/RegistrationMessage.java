package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RegistrationData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.MailSender;
import com.aldetor.server.Server;
import com.aldetor.server.db.StringUtils;
import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * This message handles client's registration request.
 */
public class RegistrationMessage
        implements ServerMessage
{
  private final RegistrationData registrationData;

  public RegistrationMessage(RegistrationData registrationData)
  {
    this.registrationData = registrationData;
  }

  /**
   * Builds the reply for the client. The accepted flag is captured by the anonymous message and
   * passed to the registration form.
   */
  private static ClientMessage processRegistration(final boolean accepted)
  {
    return new ClientMessage()
    {
      public void process(RemoteUser remoteUser)
        throws Exception
      {
        remoteUser.mainWindow.lobby.authorization.getRegistrationMainForm().processRegistration(accepted);
      }
    };
  }

  /**
   * Doubles single quotes so the value can be placed inside an SQL string literal.
   */
  private static String quote(String value)
  {
    // Example: O'Brien becomes O''Brien. A null value is returned as null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * This method realizes particular message. If client registers with new login, we sending him positive result of registration.
   * Otherwise we sending him negative result of registration.
   * @param server remote server
   * @param connection connection
   * @throws Exception nothing
   */
  public void process(Server server,ConnectionWithClient connection)
    throws Exception
  {
    TableObjectBridge tob = new TableObjectBridge()
    {
      public final Object rowToClass(ResultSet pRs)
        throws SQLException
      {
        return pRs.getString("login");
      }
    };
    tob.setTable("gs_players");
    tob.disableIndexField(); // switching off the column login index
    tob.setFields("login");
    // The check is case-insensitive. A nick of Bob is rejected if bob already exists.
    tob.setWhere("w_upper(login)",registrationData.getNick().toUpperCase()); // where upper(login)='...'
    if (tob.get().isEmpty())
    {
      String login = registrationData.getNick();
      // The database receives the MD5 hex digest. The plain password goes only to the registration
      // mail.
      String password = new StringUtils.MD5(registrationData.getPassword()).asHex();
      String mail = registrationData.getMail();
      long status = registrationData.getStatusId();
      TableObjectBridge bridge = new TableObjectBridge()
      {
        public final Object rowToClass(ResultSet pRs)
          throws SQLException
        {
          return new Long(pRs.getInt("prc_user_create"));
        }
      };
      // Login and mail are quoted before they are placed into the procedure call text. The hex
      // password and numeric status contain no quotes.
      bridge.setTable("prc_user_create('"+quote(login)+"','"+password+"','"+quote(mail)+"',"+status+")");
      bridge.disableIndexField(); // switching off the column prc_user_create index
      // The procedure returns one row, and its first value is the new user id. A value of zero or
      // less means creation failed.
      long userId = (Long)new Vector(bridge.get().values()).firstElement();
      if ( userId>0 )
      {
        connection.send(processRegistration(true));
        // The mail is sent only after the positive reply has gone to the client.
        sendingRegistrationMailMessage(login,registrationData.getPassword(),mail);
      } else
      {
        connection.send(processRegistration(false));
      }
    } else
    {
      // such a user already exists
      connection.send(processRegistration(false));
    }
  }

  /**
   * This method sending information about user registration to his mail.
   * @param login login of user
   * @param password password of user
   * @param mail mail of user
   */
  private void sendingRegistrationMailMessage(String login,String password,String mail)
  {
    String text = "<html><head></head><body><font face=\"tahoma\">";
    text = text + "<b>" + RS.getString("You are registered at Alerator Playing Club.") + "</b><br><br>";
    text = text + "<b>" + RS.getString("Your autorization data:") + "</b><br>";
    text = text + RS.getString("Name of user:")+" " + login + "<br>";
    text = text + RS.getString("Password of user:")+" " + password + "<br><br>";
    text = text + "------------------------------------<br><br>";
    text = text + "<b>Thank You for registering at Game Club Alerator.</b><br><br>";
    text = text + "<b>Your registration data:</b><br>";
    text = text + "Login name: " + login + "<br>";
    text = text + "Password: " + password + "<br>";
    text = text + "</font></body></html>";
    MailSender.send(mail,"Game Club Alerator: new user registration",text);
  }

  public String toString()
  {
    return "RegistrationMessage";
  }
}
