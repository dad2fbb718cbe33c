/*
 * Admin console panel that starts a load test on the server and shows its progress log. execute
 * reads the robot count, the online minutes, the chat and table flags and the sequential or
 * parallel choice, then sends a ServerMessage. On the server, mainTest runs a background thread
 * that logs in up to robotCount accounts from gs_players that are not already online. Each account
 * is placed in hall 1 and room 1, and it can create a two-player Durak table and post to chat.
 * After the online time the thread removes the tables and closes the connections. Each step sends
 * a client message that appends a line to the result area of this panel.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.convention.DurakPodkidnojConventionInvisibleOptions;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormRadioButton;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.FormTextField;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.PooledConnection;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.NewTableCreatedMessage;
import com.aldetor.server.messages.ServerChatMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Dimension;
import java.net.Socket;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 *
 *  Тестирование на разрыв
 */

public class ConsoleStresTestServer extends ConsoleOptionPanel implements ConsoleConstants
{

     /**
      * Test mode codes sent to the server; createFoolTable also uses SEQUNCE_TEST to pick a party
      * time limit of 1 instead of 11.
      */
     public static final int SEQUNCE_TEST =1;
     public static final int PARALLEL_TEST =2;

     /**
      * Robot count field; in execute, empty or non-numeric text falls back to 10.
      */
     private FormTextField ftf = new FormTextField();
     private FormRadioButton rb1,rb2;
     private ButtonGroup group;
     /**
      * Public so the client message built by responseStressTest can append server progress lines
      * to it.
      */
     public JTextArea result;
     private FormCheckBox cb_chat,cb_table;
     /**
      * Minutes each robot stays online; non-numeric text falls back to 5 in execute.
      */
     private FormTextField ftf_onlineTime;

     public ConsoleStresTestServer(RemoteUser remoteUser, Object parameter)
     {
         super(remoteUser,parameter);
         rb1 = new FormRadioButton("posled");
	       rb2 = new FormRadioButton("parallel");
         // rb1 starts selected, and the ButtonGroup keeps exactly one mode chosen, so sequential
         // is the default.
         rb1.setSelected(true);
	       group = new ButtonGroup();
         group.add(rb1);
	       group.add(rb2);
         cb_chat = new FormCheckBox("Enable chat");
         cb_table = new FormCheckBox("Enable table creation");
         ftf_onlineTime = new FormTextField();
         result = new JTextArea();


	       setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
         doConstruct();
     }

	   public void updating() {}

     /**
      * Stacks four rows vertically: player count, the chat/table flags with online time, the mode
      * radio buttons, and a 450x300 scrolling log.
      */
     private void doConstruct()
     {
         Box box = Box.createVerticalBox();
         Box b = Box.createHorizontalBox();

		     b.add(new FormLabel("player count: "));
		     b.add(Box.createHorizontalStrut(10));
		     b.add(ftf);
         b.add(Box.createHorizontalGlue());
         box.add(b);

		     box.add(Box.createVerticalStrut(5));
         Box b1 = Box.createHorizontalBox();

		     b1.add(cb_chat);
		     b1.add(Box.createHorizontalStrut(10));
		     b1.add(cb_table);
		     b1.add(Box.createHorizontalStrut(10));
		     b1.add(new JLabel("Online time (m)"));
		     b1.add(Box.createHorizontalStrut(10));
		     b1.add(ftf_onlineTime);
         b1.add(Box.createHorizontalGlue());
         box.add(b1);

		     Box b2 = Box.createHorizontalBox();

		     b2.add(rb1);
		     b2.add(Box.createHorizontalStrut(10));
		     b2.add(rb2);
         b2.add(Box.createHorizontalGlue());
         box.add(b2);

         Box b3 = Box.createHorizontalBox();

         FormScrollPane jsp = new FormScrollPane(result);
         jsp.setPreferredSize(new Dimension (450,300));
         b3.add(jsp);

		     box.add(b3);
         this.add(box);

	   }

     public void execute() throws Exception
     {
		     // Defaults survive when parsing fails, e.g. count "abc" and time "" give 10 robots
		     // for 5 minutes.
		     int robotCount=10;

		     try {robotCount = Integer.parseInt(ftf.getText());}catch(NumberFormatException e){}

		     int onlineTimeMinutes = 5;
		     try {onlineTimeMinutes = Integer.parseInt(ftf_onlineTime.getText());}catch(NumberFormatException e){}

		     int isSequenceTest = rb1.isSelected()?SEQUNCE_TEST:PARALLEL_TEST;
		     boolean isNeedToCreateTables = cb_table.isSelected();
		     boolean isNeedToChat = cb_chat.isSelected();

		     // The panel only builds and sends the message; all test work runs on the server side.
		     remoteUser.send(runStressTest(robotCount,isSequenceTest,isNeedToChat,isNeedToCreateTables,onlineTimeMinutes));

     }





    private static ServerMessage runStressTest(final int robotCount,final int testType,
                                               final boolean testChat,final boolean testTables,
                                               final int userOnlineTime)
    {
        // The anonymous message captures the final parameters, so they travel with it and feed
        // mainTest when the server processes it.
        return new ServerMessage()
        {
            public void process(Server server, ConnectionWithClient connection) throws Exception
            {
                mainTest(server,connection,
                        robotCount,testType,
                        testChat,testTables,userOnlineTime);
            }
        };
    }


    private static void mainTest(final Server server,final ConnectionWithClient connection,
                                 final int robotCount,final int testType,
                                 final boolean testChat,final boolean testTables ,
                                 final int userOnlineTime)
    {
     // Runs on its own thread so process returns at once while the test sleeps for minutes.
     Thread testThread = new Thread()
     {
        public void run()
        {
            PooledConnection pc = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try
            {
                // Builds one "?, " placeholder per online user so those logins are excluded; three
                // online users give "?, ?, ?" after the trim below.
                Enumeration userEnum = server.getOnlineUsersEnumeration();
                StringBuffer sb = new StringBuffer();
                Vector onlineNames = new Vector();
                while (userEnum.hasMoreElements())
                {
                 sb.append("?, ");
                 onlineNames.add(((User)userEnum.nextElement()).getName());
                }

                sb.setLength(sb.length()-2);

                pc = Server.getConnection();
                // robotCount goes straight into LIMIT, while online names bind to parameters 1..n
                // in enumeration order.
                stmt = pc.prepareStatement("SELECT distinct login, pssw FROM gs_players WHERE login not in ("+sb+") LIMIT "+robotCount);
                for (int n = 0; n < onlineNames.size(); n++)
                {
                 stmt.setString(n + 1, String.valueOf(onlineNames.get(n)));
                }

                rs = stmt.executeQuery();
                // Sequential mode finishes each account, including its full online wait, before
                // starting the next, so 10 robots at 5 minutes take about 50 minutes.
                if (testType == ConsoleStresTestServer.SEQUNCE_TEST)
                {
                    int i=0;
                    while(rs.next())
                    {
                        i++;
                        String username = rs.getString("login");
                        String password = rs.getString("pssw");

	                   // A per-account try reports the failure to the console and moves on to the
	                   // next row.
	                   try
	                   {

	                    User user = createUser(server,username,password,connection);


				 if (testTables)
				 {
					// The table is created and deleted straight away, so in this mode it exists
					// only briefly, before the chat and the wait.
					AbstractGame game = createFoolTable(username,user,server,connection,testType);
					game.deleteGame();
				 }

				 if (testChat)
				 {
					// The message carries the robot's id as sender and is broadcast to every user;
					// the console gets a matching log line.
					ServerChatMessage mess = new ServerChatMessage(": flooooooooooooooood!!!\n",user.getId(),-1,1);
					mess.m_SenderName = user.getName();
					server.sendToAllUsers(mess);
					connection.send(responseStressTest(user.getNick()+" say something to chat\n"));
				 }

				 // Milliseconds are 60000 times the minutes, e.g. 5 minutes gives 300000.
				 Thread.sleep(1000*60*userOnlineTime);

				 // Closing the robot's server connection logs it off before the next account
				 // starts.
				 user.connection.closeConnection(false,false);
				 connection.send(responseStressTest(user.getNick()+" log off\n"));

			   }
			   catch(Exception e)
			   {
				e.printStackTrace();
				connection.send(responseStressTest("ERROR!!! ERROR!!! ERROR!!!\n"));
			   }


                    }
                }
                else
                {
                 // Parallel mode creates every account first; failed ones are reported and left
                 // out, so later phases cover only users in userVector.
                 Vector userVector = new Vector();
                 while(rs.next())
                 {
                        String username = rs.getString("login");
                        String password = rs.getString("pssw");

	                   try
	                   {

	                    User user = createUser(server,username,password,connection);
				userVector.add(user);
	                   }
			   catch(Exception e)
			   {
				e.printStackTrace();
				connection.send(responseStressTest("ERROR!!! ERROR!!! ERROR!!!\n"));
			   }
                 }

                 // Tables are kept in a list so they can be deleted after the shared wait; an
                 // exception here skips the remaining phases.
                 Vector tablesVector = new Vector();
                 if (testTables)
                 {
                    for(int a=0; a< userVector.size();a++)
                    {
                       tablesVector.add(createFoolTable(((User) userVector.get(a)).getNick(),(User) userVector.get(a),server,connection,testType));
                    }
                 }

		 if (testChat)
		 {
		    for(int a=0; a< userVector.size();a++)
                    {
			ServerChatMessage mess = new ServerChatMessage(": flooooooooooooooood!!!\n",((User) userVector.get(a)).getId(),-1,1);
			mess.m_SenderName = ((User) userVector.get(a)).getName();
			server.sendToAllUsers(mess);
			connection.send(responseStressTest(((User) userVector.get(a)).getNick()+" say something to chat\n"));

                    }
		 }

		 // One wait covers all robots at once, so the total time is about userOnlineTime
		 // regardless of the count.
		 Thread.sleep(1000*60*userOnlineTime);

		 if (testTables)
                 {
		    for(int a=0; a< tablesVector.size();a++)
                    {
                      ((AbstractGame)tablesVector.get(a)).deleteGame();
                    }
                 }

		  // Connections close in reverse creation order.
		  for(int a=userVector.size()-1; a>=0;a--)
                  {
                      ((User)userVector.get(a)).connection.closeConnection(false,false);
                  }

                }


            }
            catch(Exception e)
            {
             // Failures outside the per-account blocks (the query, table creation in parallel
             // mode, an interrupted sleep) are only printed and not sent to the console.
             e.printStackTrace();
            }
            finally
            {
             // Each close has its own try, so a failure on one resource does not skip the others;
             // the order is the reverse of acquisition.
             if (rs != null) try { rs.close(); } catch (Exception e) {}
             if (stmt != null) try { stmt.close(); } catch (Exception e) {}
             if (pc != null) try { pc.close(); } catch (Exception e) {}
            }


        }
     };

     testThread.start();


    }

  /**
   * Opens a socket to the local server on the al.port property (4443 by default) with a 900000 ms
   * timeout, fetches the user by login, reports the connection, then moves it into hall 1 and room
   * 1.
   */
  private static User createUser(Server server,String username,String password,ConnectionWithClient connection) throws Exception
  {

   Socket s = new Socket("127.0.0.1",Integer.parseInt(System.getProperty ("al.port", "4443")));
   s.setSoTimeout(900000);
   User user = server.getUser(username);
   connection.send(responseStressTest(user.getNick()+" successufly connected!\n"));

   long roomid = 1;
   // Hall 1 and room id 1 are set on the user before the dispatcher moves it, first to the hall
   // and then to the room.
   user.setIds(new long[] {1,roomid});
   user.setHallId(1);
   user.setRoomId(roomid);
   server.getHallsRoomsDispatcher().moveUserToHall(user,1);

   server.getHallsRoomsDispatcher().moveUserToRoom(user,roomid);

   return user;

  }



  /**
   * Builds a saved two-player Durak convention with podkidnoj invisible-option defaults, creates
   * the game with the user as creator, registers it, joins the user and announces the table to the
   * room.
   */
  private static AbstractGame createFoolTable(String username,User user,Server server,ConnectionWithClient connection,int testType)throws Exception
  {
    DurakConvention conv = new DurakConvention();
    conv.setGameSave(true);

    conv.players = new Vector();
    conv.playersNumber = 2;
    conv.otkritoeNabljudenie = true;
    conv.individualjnoeNabljudenie = true;
    conv.conventionName = "Durak";
    // Sequential runs get a party time limit of 1 and parallel runs 11.
    conv.setPartyTimeLimit(testType==ConsoleStresTestServer.SEQUNCE_TEST? 1:11);
    conv.type = new DurakPodkidnojConventionInvisibleOptions();
    // setDefaults is called only after type is assigned, since it is the type that applies
    // defaults to conv.
    conv.type.setDefaults(conv);

    GameUser creator = conv.createGameUser(username,user);
    AbstractGame game = conv.createGame(creator,server,user);
    // The game is registered before the user joins and before the room is told about it.
    server.registerGame(game,true);
    game.tryJoinUser(user);

    server.sendToRoomUsers(new NewTableCreatedMessage(game.getTableData()),game);

    connection.send(responseStressTest("Table successfuly created by "+user.getNick()+"\n"));

    return game;
  }

    /**
     * Builds a client message that, when processed on the client, takes console option panel 11,
     * casts it to this class and appends the text to its result area.
     */
    private static ClientMessage responseStressTest(final String rez)
    {
         return new ClientMessage()
         {
            public void process(RemoteUser remoteUser) throws Exception
            {
	    	JTextArea ta = ((ConsoleStresTestServer) remoteUser.mainWindow.consoleInfo.consolePanel.
	                                                 getConsoleManagementPanel().
	                                                 getConsoleOptionPanel(11)).result;
                ta.append(rez);
                // Revalidate so the text area and its scroll pane pick up the new size.
                ta.revalidate();


            }
         };

    }

}
