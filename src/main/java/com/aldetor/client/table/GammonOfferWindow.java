/*
 * Lets a gammon player choose one lose-the-game offer from a list, then asks for OK/Cancel
 * confirmation before sending the chosen action to the server. The constructor prunes pActions in
 * place according to the table's GammonConvention, then hands the list to setData and builds the
 * window. On the server, the message finds the game by id and the sender's game user, and executes
 * the selected action against them.
 */
package com.aldetor.client.table;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.GammonOfferLose;
import com.aldetor.client.messages.GammonSlovoAction;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ListChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class GammonOfferWindow extends ListChoice {
    protected RemoteUser remoteUser;
    protected long gameId;
    ModalWindowHolder holder;

    public GammonOfferWindow(JDialog mainWindow, long gameId, RemoteUser remoteUser, List pActions,
            Component pGlass, ModalWindowHolder holder) {
        super(mainWindow, pActions, null, pGlass, holder, true);
        this.holder = holder;
        this.gameId = gameId;
        this.remoteUser = remoteUser;
        
        // The table's convention must be a GammonConvention, and every list element must be a
        // GammonOfferLose, or the casts in the loop throw.
        Convention convention = remoteUser.getTable(gameId).convention;
        boolean b ;
        // Removing an element shifts the later ones, so after each removal the scan starts again
        // from index 0 and repeats until a full pass removes nothing. For example, offers worth 1,
        // 2 and 3 with smarsom off: the first pass drops the 2, the second drops the 3, and the
        // third removes nothing.
        do {
        	b = false;
            for (int i = 0; i < pActions.size(); i++) {
            	Object o = pActions.get(i);
                GammonOfferLose action = (GammonOfferLose) o;
                // A 2-point loss stays only if smarsom is on; a 3-point loss needs both smarsom
                // and skoksom on.
                if (action.getScoreToLose()==2 && !((GammonConvention)convention).smarsom ) {
                	pActions.remove(i);
                	b = true;
                	break;
                }
                else if (action.getScoreToLose()==3 && 
                		(!((GammonConvention)convention).skoksom || !((GammonConvention)convention).smarsom) ) {
                	pActions.remove(i);
                	b = true;
                	break;
                }
            }
        } while (b);
        // The caller's list object is the one pruned, so the caller also sees the removals.
        setData(pActions);
        doConstruct();
    }
    
    @Override
    public final boolean processSelect(Object selectorID, Object buttonID) {
        try {
	    	// Only BUTTON_1 opens the confirmation; a null or other button just returns true. A
	    	// buttonID that is not an Integer throws, and the catch below turns that into false.
	    	if (buttonID!=null && ((Integer)buttonID).equals(BUTTON_1)) {
	        	final GammonSlovoAction selectedSlovo = (GammonSlovoAction)returnObject();
	        	// With nothing selected, this throws and processSelect returns false without
	        	// showing the confirmation.
	        	if (selectedSlovo==null) throw new IllegalArgumentException("nothing is selected");
	        	ButtonChoice assure = new ButtonChoice(remoteUser.mainWindow, 
	                    RS.getString("Are you sure to lose this game?"), getGlassPane(), holder) {

					@Override
					public Box setupButtons() {
						return createButtons(aOK, aCANCEL, null, null);
					}
	        		public void sendMessage(boolean b) throws Exception {
	                    // Sends only when b is true. The action sent is the one captured when the
	                    // first button was pressed, not the selection at confirm time.
	                    if (b) GammonOfferWindow.this.remoteUser.send(GammonOfferWindow.createGammonSlovoMessage(GammonOfferWindow.this.gameId, selectedSlovo));
	        		};
	        	};
	        	assure.setUsualLocation();
	        	assure.setVisible(true);
	    	}
	        return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    private static ServerMessage createGammonSlovoMessage(final long gameId, final GammonSlovoAction selected) {
        return new GameServerMessage() {
			public void process(Server server,ConnectionWithClient connection) throws Exception {
				// The id must name a GammonGame; any other game type makes the cast throw out of
				// process.
				GammonGame game = (GammonGame)server.getGame(gameId);
				GammonGameUser gameUser = (GammonGameUser)game.getGameUser(connection.user);
				selected.execute(game, gameUser);
			}
			public long getGameId() {
                return gameId;
			}
			// Describes the message by its selected action.
			public String toString() {
				return selected.toString();
			}
        };
    }
    
    
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        Container tableLevel = frame.getContentPane();
        tableLevel.setLayout(new BorderLayout());
        tableLevel.setBackground(Color.CYAN);

        JDialog dialog = new JDialog();
        dialog.setLocation(300,300);
        frame.setSize(200, 200);
    }

}
