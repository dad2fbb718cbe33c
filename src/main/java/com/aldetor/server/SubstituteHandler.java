/*
 * Collects, from several players, the ids of users each would accept as a substitute for one
 * player, and keeps only the ids that every answer shares. init arms a round with the number of
 * answers needed, and answer is then called once per player. When enough distinct players have
 * replied, finishProcess either tells the whole table that no candidate is left, or stores the
 * candidate list in the game under the needing player's id and sends an invitation to each
 * candidate the server returns. The round then stays inactive until init is called again.
 */
package com.aldetor.server;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.InviteSubstituteWindow;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Box;

public class SubstituteHandler {

    /**
     * True only between init and the end of finishProcess; answer ignores calls while it is false.
     */
    private boolean valid = false;
    private Vector answeredList = new Vector();
    private int answerCountNeeded = -1;

    private Vector possibleSubs = new Vector();
    private AbstractGame game;

    private long whoNeedsSubstituteId;
    private String whoNeedsSubstituteName;

    public SubstituteHandler() {
    }

    /**
     * Clears both lists so that answers from an earlier round do not carry over.
     */
    public void init(AbstractGame game, int needCount, long whoNeedsSubstituteId, String whoNeedsSubstituteName) {
        this.answerCountNeeded = needCount;
        this.answeredList.clear();
        this.possibleSubs.clear();
        valid = true;
        this.game = game;
        this.whoNeedsSubstituteId = whoNeedsSubstituteId;
        this.whoNeedsSubstituteName = whoNeedsSubstituteName;
    }

    public synchronized void answer(GameUser user, Vector subsNames) {
        if (!valid) {
            return;
        }
        // A player who already answered is ignored, so a repeated reply neither narrows the list
        // again nor counts twice toward needCount.
        if (answeredList.contains(user)) {
            return;
        }

        // The first answer seeds the candidate list, and each later one intersects with it.
        // Example: answers [5,7,9], then [7,9,11], then [9] leave [9].
        if (answeredList.size() == 0) {
            possibleSubs.addAll(subsNames);
        } else {
            Vector ret = new Vector();
            for (int i = 0; i < subsNames.size(); i++) {
                // Entries are cast to Long, so subsNames has to hold user ids.
                Long userId = (Long) subsNames.get(i);
                if (possibleSubs.contains(userId)) {
                    ret.add(userId);
                }
            }
            possibleSubs.clear();
            possibleSubs.addAll(ret);
        }

        answeredList.add(user);

        if (allAnswered()) {
            try {
                finishProcess();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void finishProcess() throws Exception {
        // An empty intersection, including the case where every answer was empty, sends the
        // no-candidate notice to everyone at the table.
        if (possibleSubs.size() == 0) {
            game.sendToAllUsers(noOneCandidateClientMessage());
        } else {
            // Stores a copy of possibleSubs, so a later init() that clears it leaves this map
            // entry intact.
            game.getSubsNeededHashMap().put(new Long(whoNeedsSubstituteId), new Vector(possibleSubs));

            String gameName = game.getConvention().conventionName;
            long internalId = game.getInternalId();
            for (int i = 0; i < possibleSubs.size(); i++) {
                Long userId = (Long) possibleSubs.get(i);
                User u = game.getServer().getUser(userId.longValue());
                if (u != null) {
                    u.send(createInvitationClientMessage(game.getId(), internalId, whoNeedsSubstituteName, gameName));
                }
            }
        }
        // Set after either outcome, so late answers are dropped until the next init.
        valid = false;
    }

    private boolean allAnswered() {
        // Because the test is >=, a needCount of 0 or less finishes on the very first answer.
        if (answeredList.size() >= answerCountNeeded) {
            return true;
        } else {
            return false;
        }
    }

    private static ClientMessage noOneCandidateClientMessage() {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                // Runs on the receiving client. It shows a modal notice over the main window's
                // glass pane, and its single OK button hides the notice.
                Component glass = remoteUser.mainWindow.root.getGlassPane();
                ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
                        RS.getString("No one candidate!"), glass, ModalWindowHolder.EMPTY) {
                    public void sendMessage(boolean OK) throws Exception {
                        setVisible(false);
                    }

                    public Box setupButtons() {
                        return createButtons(
                                aOK, null, null, null);
                    }
                };
                b.setUsualLocation();
                b.setVisible(true);
            }
        };
    }

    private static ClientMessage createInvitationClientMessage(long gameId, long internalId, String whoNeeds, String gameName) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                InviteSubstituteWindow inv = new InviteSubstituteWindow(gameId, internalId, remoteUser, whoNeeds, gameName,
                        remoteUser.mainWindow, remoteUser.mainWindow.root.getGlassPane());
                inv.setUsualLocation();
                inv.setVisible(true);
            }
        };
    }

}
