/*
 * Central game contract shared by every table type. It holds the numeric game-type and game-ending
 * codes and covers membership of players and supervisors, turn and timer tracking, message
 * fan-out, replacement and substitution voting, the game bank, XML save and restore flags, and
 * database storage. In card games the start sequence runs through prepareNewGame, which seats
 * players via getPlayers and then triggers the game start.
 */
package com.aldetor.server;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.TableData;
import com.aldetor.client.table.PlayersLocationsArchive;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamestats.GameStatistics;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.ResponseState;
import com.aldetor.server.tournaments.TournamentGame;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

public interface AbstractGame extends Serializable, HasLocation {

    /**
     * Type codes 1 to 28 are all used, with no gaps and no repeats.
     */
    int TYPE_PREF_GUSARIK = 1;
    int TYPE_PREF_LENINGRAD = 2;
    int TYPE_PREF_PITER = 3;
    int TYPE_PREF_ZH_PITER = 4;
    int TYPE_PREF_MAL_RAZBOINIK = 5;
    int TYPE_PREF_BOL_RAZBOINIK = 6;
    int TYPE_PREF_SOCHI = 7;
    int TYPE_PREF_SKAK = 8;
    int TYPE_BELOT_DEBERC = 9;
    int TYPE_BELOT_CLASSIC = 10;
    int TYPE_BELOT_RAZBOINIK = 11;
    int TYPE_BELOT_BAZAR = 12;
    int TYPE_GAMMON_LONG = 13;
    int TYPE_GAMMON_SHORT = 14;
    int TYPE_GAMMON_NACK = 15;
    int TYPE_GAMMON_KHACH = 16;
    int TYPE_DURAK_PODKIDNOJ = 17;
    int TYPE_BURA = 18;
    int TYPE_PREF_GUSARIK_EXTENDED = 19;//расширенный гусарик
    int TYPE_YAHTZEE = 20;
    int TYPE_GAMMON_HYPER = 21;
    int TYPE_GAMMON_CRAZY = 22;
    int TYPE_DURAK_PEREVODNOJ = 23;
    int TYPE_YAHTZEE_ONE = 24;
    int TYPE_FIVE_IN_LINE = 25;
    int TYPE_PREF_SUPER_PITER = 26;
    int TYPE_PREF_ROSTOV = 27;
    int TYPE_PREF_FINKA = 28;

    /**
     * The largest type code plus one (28 + 1), which is the length an array needs so that it can
     * be indexed directly by every type code.
     */
    int TYPE_ARRAY_MAXINDEX = 29;


    /**
     * Equal to the largest type code itself (28), not one past it like TYPE_ARRAY_MAXINDEX.
     */
    int PRIVATES_TYPE_ARRAY_MAXINDEX = 28;
    /**
     * Статусы завершения игры
     */
    int GAME_ENDING_WON = 1;
    int GAME_ENDING_LOST = 2;
    int GAME_ENDING_DRAW = 3;

    /**
     * Устанавливает флаг отображения таблицы в списке
     */
    void setIsTableShowable(boolean pisTableShowable);

    /**
     * @return true - если таблица показывается в списке
     */
    boolean getIsTableShowable();

    /**
     * обновляет информацию для таблиц
     */
    void updateInfoForAllTables();

    void blockPlayersCards(Vector playarsCards, GameUser user) throws Exception;


    GameStatistics getStatistics();

    SubstituteHandler getSubstituteHandler();

    void sendToValidSubstitutors(GameUser player, ClientMessage ms) throws Exception;

    boolean arePartners(GameUser currentUser, GameUser perf);

    void removeOfflinePlayers() throws Exception;

    /**
     * @return true - если играет пользователь user
     */
    boolean isPlayersMove(GameUser user);

    /**
     * Устанавливет игрока activeUser, который будет играть
     */
    void setPlayersMove(GameUser activeUser);

    void setPlayersMove(Vector players, long timeLeft);

    GameUser getCurrentUserPlaying();

    /**
     * Устанавливет время, оставшееся у игрока для совершения хода
     */
    void setMoveTimeLeft(long ss);

    /**
     * возвращаеи время , оставшееся у игрока для совершения хода
     */
    long getMoveTimeLeft();


    long getGameTypeId();

    /**
     * AbstractCardGameImpl.seatPlayers calls this for PrefConvention games with an all_locations
     * XML fragment that pairs each seat index with a user id.
     */
    void saveXMLtoDB(String xml);

    /**
     * восстанавливает состояние игры для игроков  по данному тэгу
     */
    void restoreStateFromXML(XMLElement el) throws Exception;

    /**
     * Поднимает флаг, что сейчас идет процесс восстановления состояния стола
     */
    void setIsRestoringState(boolean isRestoring);

    /**
     * @return true - если идет процесс восстановления состояния стола
     * false, если уже восстановился
     */
    boolean getRestoringState();

    void setGameDateTime(long gameDateTime);

    long getGameDateTime();

    void setGameLoadTime(long gameLoadTime);

    long getGameLoadTime();

    long getGameLengthMin();

    void setGameLengthMin(long gameLengthMin);

    long getGameTotalLengthMin();

    boolean isSavedGame();

    /**
     * Поднимает флаг, что игра сохранилась
     */
    void setSavedGameFlag(boolean b);

    /**
     * Поднимает флаг, что игра сейчас в процессе записи
     */
    void setWritingSavedGameFlag(boolean isWriting);

    boolean getWritingSavedGameFlag();

    /**
     * Возвращает число сыгранных партий
     */
    int getPlayedCount();

    void clearPlayedCount();

    void setIsAfterRestore(boolean isAfterRestore);

    boolean getIsAfterRestore();

    void openTag(int tag);

    void closeTag(int tag) throws Exception;

    String closeAllTags();


    TournamentGame getTournamentGame();

    void setTournamentGame(TournamentGame tr);

    void disposeBeforeDelete();

    void processAfterSubstitute(GameUser replaced, int deductionType, long leaverId);

    void clearOperationResponses();

    void setOperationResponse(long userId, int operationType);


    boolean getAllOperationResponsed();

    boolean getAllOperationRespondedAgreed();

    boolean getAllOperationRespondedContinueGame();

    HashMap getAllOperationHashMap();

    /**
     * метод, возвращающий имена всех онлайновых игроков
     */
    Vector getOnlinePlayerNames();


    void setOperationWaitingState(boolean isWaiting);

    boolean getOperationWaitingState();

    Timer getOperationTimer();

    void setOpeationTimer(Timer timer);

    long getFirstAnswer();

    void setWaitingCount(int waitingCount);

    int getWaitingCount();


    void setSubstitueAvail(boolean b);

    boolean isSubstituteAvail();

    void setSubstituteAgreeCountNeeded(int substituteAgreeCountNeeded);

    boolean allAgreedWithSubstitute(long userId);

    void agreeToSubstitute(long userId);

    void cancelSubstitue(long userId);

    boolean substituteAvailable(long abandonnerId);

    void disagreeToSubstitute();

    boolean getAllDisagreed();

    HashMap getSubsNeededHashMap();


    // игрок отказался от наблюдения
    void addRefuseToSupervise(String userName);

    // Банк игры

    GameBank getGameBankForXML();

    /**
     * The long comes first and the amount second here, while transferMoneyFromBank takes them in
     * the opposite order.
     */
    void transferMoneyToBank(long l, double moneyTransfer);

    double getGameBank();


    void transferMoneyFromBank(double moneyTransfer, long l);

    void sendMoneyToGameWinners(HashMap hm);


    double getMoneyTransferFrom(long l);


    void clearBank();

    void transactGameBankToServer();

    void surchargeForTable();

    int getScoreForPlayer(GameUser pl);


    void afterGameRuntimeSave();


    void setUserMessage(GameUser user, String message);

    String getUserMessage(GameUser user);

    HashMap getUserMessages();


    void setUserOrder(long userId, Order order);

    Order getUserOrder(long userId);

    void clearOrders();

    int getParameterForFooterPanel();


    long getInternalId();

    void setInternalId(long arg);


    void setDBId(long id);

    long getDBId();


    //стандартный метод получения игрока
    GameUser getGameUser(User user);

    /**
     * AbstractCardGameImpl.seatPlayers uses sendToAllUsers for PrefConventionInvisibleOptions
     * types and this method for all other types.
     */
    public void sendToEveryone(ClientMessage message) throws Exception;

    // отсылает сообщение message суфлерам - супервайзерам
    public void sendToAllSupervisors(ClientMessage message) throws Exception;


    /**
     * When card games seat players, getConvention().type must be non-null, or seatPlayers throws
     * NotTypeException.
     */
    Convention getConvention();

    /**
     * Проверяет - может ли данный юзер войти за столик
     */
    boolean isKickedUser(User user);

    /**
     * Добавляет нового игрока в игру
     */

    void addPlayer(GameUser player, int startMode);


    boolean isPlayerValid();


    /**
     * проверяет, Полон ли стол
     */
    boolean isTableFull();


    /**
     * возвращает имена игроков
     */
    Vector getPlayerNames();


    /**
     * @return имена игроков - вектор строк
     */
    Vector getPlayerNames(Vector players);

    GameUser getCreator();

    long getCreatorUserId();


    /**
     * * Вставляет нового создателя игры
     */
    void setupCreator(GameUser newCreator);


// операции суфлёров

    Vector getSupervisors();

    Map getPlayerLocations();

    void setPlayerLocations(String name, PlayersLocationsArchive playersLocationsArchive);

    void removeUser(GameUser user) throws Exception;


    long getId();

    boolean isCreator(User user);

    void setConvention(Convention convention) throws Exception;

    boolean isStarted();

    void kick(GameSupervisor user) throws Exception;

    GameSupervisor getGameSupervisor(long userId);

    void kick(GameUser user) throws Exception;

    GameUser getGameUser(String name);

    /**
     * Despite the parameter name, AbstractCardGameImpl passes a user id here to find each seated
     * player's CardGameUser.
     */
    GameUser getGameUser(long gameId);

    void setUserResponse(GameUser curPlayer, boolean responce) throws Exception;

    boolean allUsersReady();

    /**
     * Начинает новую игру
     */


    void prepareNewGame() throws Exception;

    /**
     * AbstractCardGameImpl implements this as an empty method.
     */
    void reinitAll() throws Exception;


    /**
     * In card games the elements are CardGameUser instances in the seat order set by seatPlayers,
     * and sendNewCards walks them in that order.
     */
    Vector getPlayers();


    void killPlayer(String login) throws Exception;

    Vector getReservatedPlaces();

    void setReservatedPlaces(Vector vector);

    int getPlayersNumber();

    int getType();

    /**
     * @param except - исключить юзера
     */

    Vector getAllPlayersExcept(GameUser except);

    /**
     * Ставит текущее состояние Интстанса в заданное
     */

    void setState(ResponseState responceState);

    void sendToAllButUser(ClientMessage msg, User except) throws Exception;

    /**
     * Возвращает имена всех участвующих в игре, кроме user
     */

    Vector getAllNamesButUser(User user) throws Exception;

    void sendToAllButUsers(ClientMessage msg, Vector users) throws Exception;

    void sendToAllUsers(ClientMessage msg, Vector users) throws Exception;

    GameSupervisor getGameSupervisor(User user);

    /**
     * AbstractCardGameImpl pairs this with enterSupervisor to re-register a supervisor: it builds
     * a fresh GameSupervisor from the stored snapshot, removes it, then enters the same user
     * again.
     */
    void removeSupervisor(GameSupervisor gameSupervisor) throws Exception;

    boolean isKickedSupervisor(User user);

    boolean isTableSupervisionValid();

    /**
     * When AbstractCardGameImpl re-enters supervisors after seating, it passes false as the last
     * argument.
     */
    void enterSupervisor(User user, long talker, boolean isColsed, boolean b) throws Exception;

    boolean isAllowedToSuperviseUser(User user, long talker);

    Vector getAllPlayers();


    void sendToAllUsers(ClientMessage msg) throws Exception;


    void offerReplaceOnlinePlayer(GameUser player, User to) throws Exception;

    void userReturnsToReplace(User user);

    /**
     * Заносит текущие данные про стол в базу данных
     */
    public int insert(PooledConnection conn) throws SQLException, IOException;

    void setId(long id);


    TableData getTableData();

    GameUser isPlayer(User user);

    GameSupervisor isSupervisor(User user);

    void returnUserIntoGame(User user) throws Exception;

    GameSnapshot getSnapshot(User us);

    void removeFromPlayers(User user) throws Exception;

    void removeFromSupervisors(User user) throws Exception;

    void unsetSubstitutionStatus(GameUser user) throws Exception;

    void setSubstitutionStatus(GameUser newplace) throws Exception;

    void startNewGame() throws Exception;

    void processReplaceMeOfferResponse(GameUser asks, User replaced, boolean accept) throws Exception;

    void processTechnicalProblemReplace(GameUser from, User candidate) throws Exception;

    void userAgreeReplace(User user, GameUser from) throws Exception;

    void userDisagreeReplace(User user, GameUser from) throws Exception;

    GameUser getNext(GameUser startPlayer);

    GameUser getNextAfterAndNot(GameUser cardParent, GameUser except);

    GameUser getNextAfterAndNot(GameUser cardParent, GameUser excNext, GameUser scoredNext);


    /**
     * Card games wrap a Vector of cards in a NewCardForUserMessage and route it through this
     * overload.
     */
    public void sendToValidSupervisors(GameUser player, ClientMessage ms) throws Exception;

    void tryJoinUser(User user) throws Exception;

    void tryJoinUser(User user, int mode) throws Exception;

    int getLoggedPlayersNumber();

    void setCards(Vector tempCards);

    int getPlayerPosition(SittingUser player);

    void deleteGame() throws Exception;

    /**
     * AbstractCardGameImpl resolves supervisor users by id through the returned server.
     */
    Server getServer();


    Vector getJoinedPlayerNames();

    void addCloseConfirm() throws Exception;

    /**
     * sendToHiddenSeers skips null entries while walking this Vector.
     */
    Vector getJoinedPlayers();

    Enumeration getAllGameUsers();

    void setLastRecordID(long currentServerTime);

    long getLastRecordID();


    Timer getTimer();

    void stopAllTimers() throws Exception;


    boolean isClosedSupervisionValid();
}
