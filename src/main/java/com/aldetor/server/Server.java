package com.aldetor.server;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.convention.UserReservation;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.ConsoleLostConnectionMessage;
import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.messages.GetVersionMD5Report;
import com.aldetor.client.messages.GetVersionReport;
import com.aldetor.client.messages.LeaveTableMessage;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.messages.NewUserAvailableMessage;
import com.aldetor.client.messages.RefreshTableDataMessage;
import com.aldetor.client.messages.SetupConnectionMessage;
import com.aldetor.client.messages.UpdateVersionMessage;
import com.aldetor.client.messages.UserLoginInformationMessage;
import com.aldetor.client.other.GameBetLevelFactory;
import com.aldetor.client.other.IPNumber;
import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.consolepanel.ConsoleRemovePlayerByIpDB;
import com.aldetor.client.other.consolepanel.ConsoleServer;
import com.aldetor.client.other.savedpanel.ArbitratedGameTableElement;
import com.aldetor.client.other.savedpanel.SavedGameTableElement;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.objects.DicConstants;
import com.aldetor.server.arbitrazh.ArbitrazhServer;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.bura.BuraGame;
import com.aldetor.server.bura.BuraGameUser;
import com.aldetor.server.connection.MainSelectorThread;
import com.aldetor.server.db.BetLevelGamesSubtypesDB;
import com.aldetor.server.db.BetLevelHallsDB;
import com.aldetor.server.db.BetLevelPlayersDB;
import com.aldetor.server.db.Cities;
import com.aldetor.server.db.Countries;
import com.aldetor.server.db.DicConstantsDB;
import com.aldetor.server.db.HallsGamesDB;
import com.aldetor.server.db.NewsDB;
import com.aldetor.server.db.PlayerDataDB;
import com.aldetor.server.db.PlayerStatusesDB;
import com.aldetor.server.db.PrefConstantsDB;
import com.aldetor.server.db.PrivateRoomsDB;
import com.aldetor.server.db.PublicRoomsDB;
import com.aldetor.server.db.StatisticsServer;
import com.aldetor.server.db.StatusDB;
import com.aldetor.server.db.StringUtils;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.db.UserDataDB;
import com.aldetor.server.db.UserStatusSurchargesDB;
import com.aldetor.server.durak.DurakGame;
import com.aldetor.server.durak.DurakGameUser;
import com.aldetor.server.gamefinish.GameFinisher;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLDocHandler;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.compression.ZIPCompressor;
import com.aldetor.server.gamesave.qdxml.QDParser;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.gammon.longG.CrazyGammonGame;
import com.aldetor.server.gammon.longG.HachapuriGame;
import com.aldetor.server.gammon.longG.LongGammonGame;
import com.aldetor.server.gammon.shortG.HyperGammonGame;
import com.aldetor.server.gammon.shortG.NackGammonGame;
import com.aldetor.server.gammon.shortG.ShortGammonGame;
import com.aldetor.server.messages.CloseTableMessage;
import com.aldetor.server.messages.KeepConnectionMessage;
import com.aldetor.server.messages.LoginResult;
import com.aldetor.server.messages.RegistrationMessage;
import com.aldetor.server.messages.ServerChatMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.StatisticMessage;
import com.aldetor.server.messages.TableInfo;
import com.aldetor.server.messages.tournaments.TournamentsInfoMessage;
import com.aldetor.server.money.PrivateRoomsServerTimer;
import com.aldetor.server.money.StatusesServerTimer;
import com.aldetor.server.monitor.MonitorServer;
import com.aldetor.server.navigation.NavigationRoom;
import com.aldetor.server.outerserver.OuterServer;
import com.aldetor.server.pref.Bolvan;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.GusarikRazbojnikParty;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.PrefTradingState;
import com.aldetor.server.pref.RazbojnikParty;
import com.aldetor.server.pref.SkakParty;
import com.aldetor.server.rating.RatingsMessage;
import com.aldetor.server.timer.CommonServerTimer;
import com.aldetor.server.timer.ProfilingTimer;
import com.aldetor.server.timer.timertasks.ProfilingTimerTask;
import com.aldetor.server.tournaments.TournamentServer;
import com.aldetor.server.tournaments.TournamentsInformationUtils;
import com.aldetor.server.tournaments.TournamentsProgressUtils;
import com.aldetor.server.tournaments.TournamentsUtils;
import com.aldetor.server.xo.XoGame;
import com.aldetor.server.yahtzee.YahtzeeGame;
import com.aldetor.server.yahtzee.YahtzeeGameUser;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;

public class Server
{

	static int userNumbers = 1;

	/**
	 * One pool shared by every database call in this class and by the static getConnection. It is
	 * built at class load from the system properties db.url and db.base, falling back to the
	 * built-in defaults when they are not set. Each borrowed PooledConnection must be closed by
	 * the borrower, which is why every query method here closes it in a finally block.
	 */
	static final ConnectionPool pool = new ConnectionPool(System.getProperty("db.url","db.gameserver.example:5432"), System.getProperty("db.base","Alerator"));

	/**
	 * ============ VERSION !!!! ==============
	 */
	private static final String VERSION                = (String) setupVersionProperties("VERSION");
	/**
	 * Hex MD5 of the raw first line of version.properties, computed at class load. It is null when
	 * the file cannot be read or is empty.
	 */
	private static final String VERSION_PROPERTIES_MD5 = (String) setupVersionProperties("MD5");
	/**
	 * The same first line of version.properties, compressed by ZIPCompressor, and null under the
	 * same conditions. Together with the two fields above, the file is read three separate times
	 * during class initialisation.
	 */
	private static final byte[] VERSION_PROPERTIES     = (byte[]) setupVersionProperties("ZIP");


	/**
	 * Map from status id (Long) to UserData.StatusData, filled once in the constructor. getRoomPay
	 * reads the private-room prices from these entries. Being public and static, it is shared by
	 * every Server instance and replaced if another instance is constructed.
	 */
	public static        Map         m_statuses;

	/**
	 * Synchronized map that buildCommonConstantsInfo replaces with a fresh one on every call.
	 */
	private static Map m_commonConstants;

	// ключ - ID статуса
	private static Map m_surchargesForStatus;

	/**
	 * Nested map: bet level id (Long) to a HashMap of game subtype id (Long) to BetLevelForGame.
	 * It is filled by buildBetLevelsInfo and walked by getBetLevelByGamePrice.
	 */
	private static              HashMap  m_gameBetLevels;
	/**
	 * BetLevelForHall entries, one per row of the hall/bet-level table, in the order the DB map
	 * returned them.
	 */
	private static              Vector   m_hallsBetLevels;
	/**
	 * BetLevelForPlayer entries, one per row of the status/bet-level table.
	 */
	private static              Vector   m_playersBetLevels;
	/**
	 * Built from the three structures above at the end of buildBetLevelsInfo. Every per-level
	 * lookup method of this class delegates to it, so those methods see only the data of the last
	 * rebuild.
	 */
	private                     GameBetLevelFactory m_gameBets;

	/**
	 * The cities maps go from country id to an inner map of city id to city name. The countries
	 * maps go from country id to country name. One pair is English and one Russian, selected by
	 * getCountries and getCities.
	 */
	private static Map cities_en, countries_en, cities_ru, countries_ru;
	public int bytesSend = 0 ;

	/** Путь к архиву игр на сервере
	 */
	private static final String PATH_TO_GAME_ARCHIVE = getPathToGameArchive();
	/**
	 * Directory for game statistics files, taken from the server.gamestats property or an
	 * OS-dependent default.
	 */
	public static final String PATH_TO_GAME_STATS = getPathToGameStats();
	/**
	 * Directory for snapshots, taken from the server.snaps property; it is the empty string when
	 * the property is absent.
	 */
	public static final String PATH_TO_SNAPS      = getPathToSnaps() ;

	/**
	 * Uses the server.archive property when set, otherwise an OS-dependent default path. The OS
	 * test is an exact match on the string "Linux", so any other os.name value takes the second
	 * branch.
	 */
	private static       String    getPathToGameArchive() {
		String os = System.getProperty( "os.name") ;
		if ( os.equals("Linux") ) {
			return System.getProperty("server.archive", "/home/devuser/IdeaProjects/gs/archive/game_archive/");
		}else{
			return System.getProperty("server.archive", "C:/Archive/game_archive/") ;
		}
	}

	/**
	 * Unlike the two archive paths, this has no OS-dependent default.
	 */
	private static String    getPathToSnaps() {
		return System.getProperty("server.snaps", "");
	}
	/**
	 * Same scheme as getPathToGameArchive, but with the server.gamestats property.
	 */
	private static String    getPathToGameStats() {
		String os = System.getProperty( "os.name") ;
		if ( os.equals("Linux") ) {
			return System.getProperty("server.gamestats", "/home/devuser/IdeaProjects/gs/archive/game_stats/");
		}else{
			return System.getProperty("server.gamestats", "C:/Archive/game_stats/") ;
		}
	}

	// Executed during class loading; returns null if version.properties can't be read
	private static Object setupVersionProperties( String description )
	{
		// Any failure in this block, whether a missing file, a parse error or a cast, is swallowed
		// and ends in the null return below. One static field becoming null therefore never stops
		// the class from loading.
		try
		{
			// Only the first line is read, so the whole XML document must sit on a single line of
			// version.properties.
			final DataInputStream inp = new DataInputStream( new FileInputStream("version.properties") );
			final String xml = inp.readLine();
			inp.close();

			// An empty file makes all three version fields null.
			if (xml == null) return null;

			// The first child of the parsed root is taken as the version block, and its children
			// are scanned for a "version" tag whose "id" attribute is returned. If no such tag
			// exists, control falls through the MD5 and ZIP checks, which do not match "VERSION",
			// and null is returned.
			if ( description.equals("VERSION"))
			{
				final XMLDocHandler handler = new XMLDocHandler();
				QDParser.parse(handler, xml);
				XMLElement result = handler.getParsingResult();
				XMLElement versionXML = (XMLElement) result.getAttribute(0);
				for (int i = 0; i < versionXML.getAttributesCount(); i++) {
					Object o = versionXML.getAttribute(i);
					if (o instanceof XMLElement) {
						XMLElement xmlElement = (XMLElement) o;
						if (xmlElement.getTagName().equals("version")) {
							return xmlElement.getAttribute("id");
						}
					}
				}
			}
			// The hash is taken over the raw line, not over the parsed document.
			if ( description.equals("MD5") )
				return new StringUtils.MD5( xml ).asHex() ;
			if ( description.equals("ZIP") )
				return ZIPCompressor.createCompressedObject( xml );
		}
		catch ( Exception e )
		{
		}

		// Also reached for any description other than "VERSION", "MD5" or "ZIP".
		return null;
	}

	/**
	 * These three accessors return the values fixed at class load; any of them may be null.
	 */
	public static String getVersion() { return VERSION; }
	public static String getVersionPropertiesMD5() { return VERSION_PROPERTIES_MD5; }
	public static byte[] getVersionProperties() { return VERSION_PROPERTIES; }


	// Список пользователей
	public final ActiveConnectionsList m_connections = new ActiveConnectionsList( this );

	/**
	 * Counts only first-time logins that reach the online list in processLogin. Re-logins into an
	 * existing session and processRelogin do not change it.
	 */
	public int userLoginCount = 0;

	ServerSocket monitorSocket = null;

	/**
	 * Промежуточные таблицы игры
	 */
	private final Vector internalNumbers = new Vector();

	/**
	 * Holds halls, their rooms and the game tables in each room. Game lookup, registration,
	 * removal and room broadcasts all go through it.
	 */
	private final HallsRoomsDispatcher m_hallsRoomsDispatcher;
	/**
	 * Runtime statistics object. getMe() is refreshed by a 30-second timer and is also embedded in
	 * every login result.
	 */
	private final ServerRuntimeStats m_serverRuntimeStats;

	// Во время работы сервера постоянно может меняться
	private final Vector m_publicRooms = new Vector();

	/**
	 * Created after the private rooms are registered and before game statistics, and exposed
	 * through getOfflineMessageSpooler.
	 */
	private final OfflineMessageSpooler offlineMessageSpooler;

	/**
	 * Per-hall game statistics; addedPrivateRoom informs it when a private room is created at
	 * runtime.
	 */
	private final GamesHallsStatistics m_gamesHallsStatistics;
	/**
	 * Player counters per hall and room. They are decreased and increased by hand on every login,
	 * relogin and logoff path below, using the user's current location.
	 */
	private final GamesPlayersHallsRoomsStatistics  m_gamesPlayersHallsRoomsStatistics;

	/**
	 * Ids (Long) of private rooms as loaded from gs_private_rooms plus those added at runtime.
	 * Lookups build a new Long, so matching is by value equality.
	 */
	private final Vector m_privateRooms = new Vector();

	/**
	 * Messages collected for the console. Vector makes each single add or get synchronized, but
	 * not iteration over the whole list.
	 */
	private final Vector m_consoleMessageSpooler = new Vector();

	// T O U R N A M E N T
	private final TournamentServer tournamentServer;
	/**
	 * The arbitration, monitor and outer servers declared here are started in run(); the others
	 * below are only constructed in the constructor.
	 */
	private final ArbitrazhServer arbitrazh;
	private final MonitorServer monitorServer;
	private final OuterServer outerServer;
	private final ConsoleServer console;
	private final StatisticsServer statistics;

	/**
	 * Timers exposed through getters. This class only constructs them.
	 */
	private final PrivateRoomsServerTimer m_privateRoomsServerTimer;
	private final StatusesServerTimer     m_statusesServerTimer;

	/**
	 * Set up and scheduled in the constructor. setProfilingStarted and isProfilingStarted only
	 * track a flag alongside it.
	 */
	private ProfilingTimer m_profilingTimer;

	/**
	 * Lazily created placeholder user with id -1, handed out by getGameLoadRobot.
	 */
	private User m_gameLoader = null;

	// Список констант
	public Map m_constants = new HashMap() ;

	// Таймер отключения
	private Timer userLogOffTimer;

	// Список таймер тасков связанных с пользователем для отключения
	private Map<Long,TimerTask> userLogOffTimerTaskSet;
	/**
	 * Only written through setProfilingStarted and read through isProfilingStarted.
	 */
	private boolean isProfilingStarted = false;

	/**
	 * Accepts client connections and owns the connected-clients map, the worker thread pool and
	 * the slave queue used below. It is created in the constructor but started only from run().
	 */
	private MainSelectorThread mainSelectorThread;

	/**
	 * Initialisation is strictly sequential. Reference data comes first, because the dispatcher,
	 * game restore and login code read it. The network thread starts last via run(), so no client
	 * can connect before rooms, bet levels and restored games are in place. Any exception aborts
	 * construction and reaches main.
	 */
	public Server() throws Exception {
		// Runtime.traceMethodCalls(true) is gone from Java 17 (it never traced on this VM)
		Logger.setType( 2 ) ;
		// Startup lines go to stderr prefixed with epoch seconds, so the gap between two lines
		// shows how long each step took.
		System.err.println( (System.currentTimeMillis()/1000)  + " Starting server at " + SaveUtils.getDateTime( System.currentTimeMillis()) ) ;
		// Loads the PostgreSQL JDBC driver before the first pooled connection is opened.
		Class.forName("org.postgresql.Driver");

		System.err.println( (System.currentTimeMillis()/1000)  + " Controller" ) ;

		//  1. statuses
		StatusDB  statusDB = new StatusDB();
		// Must precede every step that reads statuses, for example getRoomPay or bet levels per
		// status.
		m_statuses = statusDB.get();
		System.err.println( (System.currentTimeMillis()/1000)  + " StatusesDB" ) ;

		//  2. halls-rooms dispatcher and runtime statistics
		m_hallsRoomsDispatcher = new HallsRoomsDispatcher( this, HallsGamesDB.createHallsGamesData() );
		// The dispatcher built on the line above must exist before private rooms are added to it
		// and before restored games are registered into its rooms.
		m_serverRuntimeStats = new ServerRuntimeStats( this ) ;
		System.err.println( (System.currentTimeMillis()/1000)  + " RuntimeStats" ) ;

		//  3. bet levels, surcharges, constants, public rooms, cities
		buildBetLevelsInfo();
		// Surcharges are keyed by status id and bet level id, the same ids the bet-level build on
		// the line above uses.
		buildUserStatusSurchargesInfo();
		buildCommonConstantsInfo();
		// Public room ids are reloaded into m_publicRooms, which isPublicRoom consults.
		getPublicRoomsInfo();
		// getAllCities throws if a city refers to a country that has no row, which aborts startup.
		getAllCities();
		System.err.println( (System.currentTimeMillis()/1000)  + " Build: Bet levels, surcharges, common constants, public rum info, cities" ) ;

		// Private room ids are loaded into m_privateRooms first and then registered with the
		// dispatcher as one Vector.
		getAllPrivateRooms();
		m_hallsRoomsDispatcher.addPrivateRoom( m_privateRooms );
		System.err.println( (System.currentTimeMillis()/1000)  + " addPrivateRoom" ) ;

		// Created after rooms exist; it receives the fully built dispatcher through this.
		offlineMessageSpooler = new OfflineMessageSpooler( this );
		System.err.println( (System.currentTimeMillis()/1000)  + " OfflineMessageSpooler" ) ;

		//  4. game statistics for halls
		m_gamesHallsStatistics = new GamesHallsStatistics( this ) ;
		System.err.println( (System.currentTimeMillis()/1000)  + " GamesHallsStatistics" ) ;


		// Starts with no counters from the database; the login and logoff paths keep it current.
		m_gamesPlayersHallsRoomsStatistics = new GamesPlayersHallsRoomsStatistics();
		System.err.println( (System.currentTimeMillis()/1000)  + " GamesPlayersHallsRoomsStatistics" ) ;

		// Controlled by the system property server.loadgames, which must equal "1". Only then are
		// interrupted games restored and the daily cleanup of expired saved games scheduled. This
		// happens before the subsystem servers are created, so restored games are already in their
		// rooms when those servers start.
		if ( needLoadCurrentGames ) {
			loadCurrentGames();

			runDeleteSavedGamesOutOfTime();
		}
		System.err.println( (System.currentTimeMillis()/1000)  + " Loaded new games" ) ;

		// The subsystem servers receive this half-built Server. Fields assigned later in the
		// constructor, such as the timers and the log-off map, are still null while these
		// constructors run.
		tournamentServer = new TournamentServer( this );
		arbitrazh = new ArbitrazhServer( this ) ;
		monitorServer = new MonitorServer(this) ;
		outerServer = new OuterServer(this) ;
		console = new ConsoleServer(this) ;
		statistics = new StatisticsServer(this);

		System.err.println( (System.currentTimeMillis()/1000)  + " Created: Tournament, arbitrach, monitor, outer, console, statistics servers" ) ;

		// Only constructed here. run() starts it together with the other threads.
		mainSelectorThread = new MainSelectorThread( this );

		// 6. constants refresh
		CommonServerTimer commonServerTimer = new CommonServerTimer( this );
		// The first constants refresh is scheduled 2000 ms ahead. checkConnectedClients, which
		// first runs 5 s after scheduling, reads the "TO1" entry from m_constants.
		commonServerTimer.restartConstantsRefreshTimer( 2000L );

		// 6.1 profiling
		m_profilingTimer = new ProfilingTimer("Profiling-timer");
		// Profiling records thread data and VM telemetry but not allocations or CPU. The task
		// starts 1000 ms after scheduling.
		m_profilingTimer.setAllocRecording( false );
		m_profilingTimer.setCPURecording( false );
		m_profilingTimer.setThreadProfiling( true );
		m_profilingTimer.setVMTelemetryRecording( true );
		m_profilingTimer.schedule(new ProfilingTimerTask(m_profilingTimer, this), 1000 );

		// 7. periodic garbage collection
		if ( serverGCInterval > 0 ) {
			// Interval from server.gc, in seconds (default 45), converted to ms: 45 gives a call
			// every 45000 ms. A value of 0 or less creates no timer. This Timer runs on a
			// non-daemon thread.
			Timer t = new Timer( "GC-timer" );
			t.scheduleAtFixedRate( new TimerTask() {
				public void run() { System.gc(); }
			}, serverGCInterval*1000, serverGCInterval*1000 );
		}

		// 8. Creation of timers
		m_privateRoomsServerTimer = new PrivateRoomsServerTimer( this );
		// Created after the dispatcher and rooms exist, and only reachable through their getters.
		m_statusesServerTimer = new StatusesServerTimer( this );

		// 9. User log off timer
		userLogOffTimer = new Timer("UserLogOffTimer");
		// Holds at most one pending full-removal task per user id. sendUserLogoff adds or replaces
		// it; processLogin and a voluntary logoff remove and cancel it. Access is confined to the
		// synchronized login and logoff methods.
		userLogOffTimerTaskSet = new HashMap<Long, TimerTask>();


		// runtime statistics update
   Timer stats_timer = new Timer("StatisticsUpdate-timer", true);
   // Every 30 s, starting 30 s after startup, on a daemon thread. The catch is needed because an
   // uncaught exception in a TimerTask ends the Timer's thread, and the statistics would stop
   // updating for good.
   stats_timer.scheduleAtFixedRate( new TimerTask() {
     public void run() {
       try {

				 m_serverRuntimeStats.getMe();
       }
       catch (Exception e) {
         e.printStackTrace();
       }
     }
   }, 30000, 30000);

		// connection timeout check for all clients
	 Timer checkClientsConnectionTimer = new Timer("checkClientsConnection - timer", true);
	 // Runs 5 s after scheduling and then every 10 s on a daemon thread. The catch keeps the Timer
	 // thread alive when a check fails, for example when the "TO1" constant has not been loaded
	 // yet.
	 checkClientsConnectionTimer.scheduleAtFixedRate( new TimerTask() {
		 public void run() {
       try {
         checkConnectedClients();
       }
       catch (Exception e) {
         System.err.println("Exception during checkConnectedClients()");
         e.printStackTrace(System.err);
       }
		 }
	 },
   5 * 1000, 10000);

		// Starts the arbitration, monitor and outer servers and the selector thread. Clients may
		// connect from here on, while the constructor is still scheduling the information
		// broadcast below.
		run();

		// broadcasts the "MSG" constant as the information string
		new Timer().scheduleAtFixedRate(new TimerTask() {
			// First run 30 s after scheduling, then every 600 s. Each run reloads all DicConstants
			// from the database, takes the first one whose abbreviation is "MSG", and broadcasts
			// its description as the information string. If no such constant exists, nothing is
			// sent.
			public void run() {
				DicConstantsDB dicConstantsDB = new DicConstantsDB();
				Map constants = dicConstantsDB.get();
				Iterator i = constants.values().iterator();
				while ( i.hasNext() )
				{
					DicConstants constant = (DicConstants)i.next();
					if (!constant.getAbbr().equals("MSG"))
						continue;

					String latestNew = constant.getDescription();

					try {
						sendToAllUsers(changeInformationString(latestNew));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}, 30 * 1000, 600 * 1000);

		System.err.println( (System.currentTimeMillis()/1000)  + " Server inicialization end" ) ;

	}

	/**
	 * Returns whatever getMe() returns, which may differ from getServerRubtimeStats below, which
	 * hands out the field itself.
	 */
	public ServerRuntimeStats getServerRuntimeStats() { return m_serverRuntimeStats.getMe() ; }

	/**
	 * The figure labelled Used is (max − total) / max × 100, rounded. With max 1000 MB and total
	 * 400 MB it prints 60. The line labelled Free prints totalMemory.
	 */
	private final static String getMemoryInfo( final String caption ) {
		long used = Math.round( ( Runtime.getRuntime().maxMemory()-
					Runtime.getRuntime().totalMemory() )* 1.0 /
					Runtime.getRuntime().maxMemory() * 100 );
		long max = Runtime.getRuntime().maxMemory() ;
		long total = Runtime.getRuntime().totalMemory() ;
		return "==== " + caption + " =====\nMax  : " + max + "\nFree : " + total + "\nUsed : " + used + "%\n";
	}

	public GamesHallsStatistics getGamesHallsStatistics() { return m_gamesHallsStatistics ; }
	public GamesPlayersHallsRoomsStatistics getGamesPlayersHallsRoomsStatistics(){ return m_gamesPlayersHallsRoomsStatistics ; };
	public ServerRuntimeStats getServerRubtimeStats() { return m_serverRuntimeStats ; }


	/**
	 * Each row of gs_private_rooms is mapped to its roomid as a Long. The Vector is cleared before
	 * refilling, so a second call replaces rather than appends.
	 */
	private void getAllPrivateRooms() {
		TableObjectBridge tob = new TableObjectBridge() {
			public Object rowToClass( ResultSet pRs ) throws SQLException {
				return new Long( pRs.getLong( "roomid" ));
			}
		};
		tob.setTables(new String[] { "gs_private_rooms" });
		tob.setFields(new String[] { "roomid" });
		tob.disableIndexField();
		Map m = tob.get();

		m_privateRooms.clear();
		Iterator iterator = m.values().iterator();
		while (iterator.hasNext()) {
			Long id = (Long) iterator.next();
			m_privateRooms.add( id );
		}
	}

	/**
	 * Returns the live Vector, not a copy, so callers see and affect later additions.
	 */
	public Vector getConsoleMessageSpooler() {
		return m_consoleMessageSpooler;
	}

	public void addNewConsoleMessage(Object message) {
		m_consoleMessageSpooler.add( message );
	}


	/**
	 * The iterator is over the live Vector and is fail-fast: a room added or removed during
	 * iteration makes the next call throw ConcurrentModificationException.
	 */
	public Iterator getPrivateRoomsIDs() {
		return m_privateRooms.iterator();
	}

	/**
	 * Boxing roomId works because Vector.contains compares with equals, and Long equality is by
	 * value.
	 */
	public boolean privateRoomExists( long roomId ) {
		return m_privateRooms.contains( new Long( roomId ));
	}

	/**
	 * Removes the id from the in-memory list and the room from the hall with id -1. Unlike
	 * addedPrivateRoom, this method is not synchronized.
	 */
	public void deletePrivateRoom( long roomId ) {
		m_privateRooms.remove( new Long( roomId ));
		m_hallsRoomsDispatcher.getHall( -1 ).removeRoom( roomId );
	}

	/**
	 * Order matters: the id is listed first, then the dispatcher gets the room, and only then is
	 * the statistics object told about it, so that it can find the room.
	 */
	public synchronized void addedPrivateRoom( long roomId ) {
		m_privateRooms.add( new Long( roomId ));
		m_hallsRoomsDispatcher.addPrivateRoom( roomId );
		m_gamesHallsStatistics.runNewPrivateRoom( roomId );
	}
	public Map<Long, NavigationRoom> getPrivateRooms() { return m_hallsRoomsDispatcher.getPrivateRooms() ; };
	/**
	 * Affects only the dispatcher's private-room map. m_privateRooms still contains the id
	 * afterwards, unlike deletePrivateRoom.
	 */
	public void removePrivateRoom(long roomId) {
		m_hallsRoomsDispatcher.removePrivateRoom( roomId );
	}
	/**
	 * Countries are read first, so every country gets an empty city map in both languages. Cities
	 * are then sorted into the map of their country. A city whose country id has no row in
	 * gs_dic_countries finds no map, and the put throws a NullPointerException, which aborts
	 * server startup.
	 */
	private void getAllCities() throws Exception {
		cities_en = new HashMap();
		cities_ru = new HashMap();
		countries_en = new HashMap();
		countries_ru = new HashMap();

		TableObjectBridge tob = new TableObjectBridge() {
			public Object rowToClass( ResultSet pRs ) throws SQLException {
				return new Countries( pRs.getLong( "countryid" ), pRs.getString( "country" ), pRs.getString( "country_ru" ));
			}
		};
		tob.disableIndexField();
		tob.setTable("gs_dic_countries");
		Map countries = tob.get();

		Iterator iterator = countries.values().iterator();
		while (iterator.hasNext()) {

			Countries country = (Countries) iterator.next();

			cities_en.put( country.getCountryId(), new HashMap() );
			cities_ru.put( country.getCountryId(), new HashMap() );
			countries_en.put( country.getCountryId(), country.getName() );
			countries_ru.put( country.getCountryId(), country.getNameRu() );
		}

		tob = new TableObjectBridge() {
			public Object rowToClass( ResultSet pRs ) throws SQLException {
				return new Cities( pRs.getLong( "cityid" ), pRs.getLong( "countryid" ),
						pRs.getString( "city" ), pRs.getString( "city_ru" ));
			}
		};
		tob.disableIndexField();
		tob.setTable("gs_dic_cities");
		Map cities = tob.get();

		iterator = cities.values().iterator();
		while (iterator.hasNext()) {

			Cities city = (Cities) iterator.next();
			Map en = (Map)cities_en.get( city.getCountryId() );
			Map ru = (Map)cities_ru.get( city.getCountryId() );

			en.put( city.getCityId(), city.getName() );
			ru.put( city.getCityId(), city.getNameRu() );
		}
	}

	/**
	 * The first run is the next local midnight: hour, minute and second are zeroed and one day is
	 * added. At 15:20, for example, it is 00:00:00 of the following day. Milliseconds are not
	 * cleared, so the first run can be up to a second late. Runs after that are 24 h apart in
	 * fixed-delay mode, on a non-daemon thread.
	 */
	private void runDeleteSavedGamesOutOfTime() {
		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.HOUR_OF_DAY, 00);
		cal.set(Calendar.MINUTE, 00);
		cal.set(Calendar.SECOND, 00);
		cal.add(Calendar.DAY_OF_MONTH, 1);

		Date firstRun = cal.getTime();

		Timer deleteTimer = new Timer( "DeleteSavedGamesOutOfTime - timer" );

		// Daily at midnight: finish saved games whose storage time is over
		deleteTimer.schedule( new TimerTask() {
			public void run() {
				// Every returned game is finished; validtill is selected but not checked in Java,
				// so the stored procedure decides which games are due.
				String sql = "SELECT * FROM prc_game_archive_get_all_saved_games_time() AS (gameid int8, validtill timestamp)";
				PooledConnection conn = null;
				try {
					conn = pool.getConnection();
					Statement stmt = conn.createStatement();
					ResultSet rs = stmt.executeQuery( sql );

					while ( rs.next() ) {
						long gameId = rs.getLong( "gameid" );

						try {
							// The flags mean: read from the saved-games store, not arbitrated,
							// restore state, not after restart, finishing a saved game. This sends
							// parseLoadedGame down its isFinishingSaved branch.
							AbstractGame game = loadGame( gameId, true, false, true, false, true );
							if ( game != null ) {
								game.setIsTableShowable( false );
								// Afterwards the game is marked as a restored, non-showable saved
								// game before finishSavedGame decides its outcome. The inner catch
								// lets one broken game fail without stopping the loop over the
								// others.
								game.setLastRecordID( 1 ) ;
								game.setSavedGameFlag( true ) ;
								game.setIsAfterRestore(true);

								game.setIsRestoringState(false);
								finishSavedGame( game );
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					if ( conn != null )
						conn.close();
				}
			}
		}, firstRun, 24 * 60 * 60 * 1000 );
	}


	/**
	 * Reads the stored loser and save date for the game. Preference games are then either sent to
	 * the judges or cancelled. For the other games, the loser's remaining time is set to zero and
	 * the saved game is deleted. Finally each online human player gets a refreshed saved-games
	 * list.
	 */
	private void finishSavedGame( AbstractGame savedGame ) throws Exception {
		String loseLogin = null;

		// The id is a number concatenated into the SQL text. If several rows come back, the last
		// loser_login wins; with none, loseLogin stays null.
		String sql = "SELECT * FROM prc_game_archive_get_saved_game_loser(" + savedGame.getDBId() + ") AS loser_login;";

		PooledConnection conn = null;
		ResultSet rs = null;
		Statement stmt = null;
		try {
			conn = pool.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery( sql );
		}
		catch (Exception e) {e.printStackTrace();}
		finally {
			if ( conn != null )
				conn.close();
		}

		while ( rs.next() ) {
			loseLogin = rs.getString( "loser_login" );
		}

		java.sql.Timestamp saveDate = null;

		PooledConnection conn1 = null;
		ResultSet rs1 = null;
		Statement stmt1 = null;

		String sql1 = "SELECT * FROM prc_game_archive_load_saved_game(" + savedGame.getDBId() + ") AS save_date;";

		try {
			conn1 = pool.getConnection();
			stmt1 = conn1.createStatement();
			rs1 = stmt1.executeQuery( sql1 );
			// The save date is optional. Without a row it stays null, and the judges later receive
			// 0 instead of a time.
			while ( rs1.next() ) {
				saveDate = rs1.getTimestamp( "save_date" );
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if ( conn1 != null )
				conn1.close();
		}

		if ( savedGame instanceof PrefGame ) {
			boolean arbitrate = true;
			GameParty party = ((PrefGame) savedGame).getParty();
			if ( party instanceof RazbojnikParty || party instanceof GusarikRazbojnikParty ) {
				// Only Razbojnik-type parties are measured. Any other preference party goes to
				// arbitration.
				int need = 0;
				if ( party instanceof RazbojnikParty )
					need = ( (RazbojnikParty) party ).getNecessaryNumber();
				else if ( party instanceof GusarikRazbojnikParty )
					need = ( (GusarikRazbojnikParty) party ).getNecessaryNumber();

				// Needed parties = required count × players. For example, 10 per player with 3
				// players needs 30.
				int partiesNeeded = need * savedGame.getConvention().playersNumber;

				int partiesPlayed = 0;

				for ( int i = 0; i < savedGame.getPlayers().size(); i++ ) {
					PrefGameUser user = (PrefGameUser) savedGame.getPlayers().get( i );

					partiesPlayed += user.razbojnikParties.size();
				}

				// less than 20% of the required parties played -- nothing to arbitrate
				if ( !( ( partiesPlayed * 1.0/partiesNeeded ) >= 0.20 ) ) {
					// With 30 needed, 5 played gives 0.167 and the game is cancelled, while 6
					// played gives exactly 0.20 and it is arbitrated. If 0 parties are needed, 0
					// played gives NaN, so the game is cancelled; any played parties give
					// Infinity, so it is arbitrated.
					arbitrate = false;
				}
			}

			if ( arbitrate ) {
					if ( saveDate != null ) {
						GameFinisher.sendGameToJudges( savedGame, saveDate.getTime() );
					}
					else {
						GameFinisher.sendGameToJudges( savedGame, 0 );
					}
			}
			else {
				GameFinisher.cancelGame( savedGame ) ;
			}
		}
		else {

			// An unknown or null login gives no loser. In that case no timer is touched and the
			// saved-game row is not deleted.
			GameUser loser = savedGame.getGameUser( loseLogin );

			if ( loser != null ) {
				// Each game type exposes its clock differently. Belot, Durak, Bura and Yahtzee
				// users get their time zeroed and their timer restarted on the user object, while
				// gammon time is set through the game by login.
				if ( loser instanceof BelotGameUser ) {
					( (BelotGameUser) loser ).setTimeLeft( 0 );
					( (BelotGameUser) loser ).continueTimer();
				}
				else if ( loser instanceof GammonGameUser ) {
					((GammonGame) savedGame).setTimeLeftForUser( loseLogin, 0 );
				}
				else if ( loser instanceof DurakGameUser ) {
					( (DurakGameUser) loser ).setPartyTimeLeft( 0 );
					( (DurakGameUser) loser ).startPartyTimer();
				}
				else if ( loser instanceof BuraGameUser ) {
					( (BuraGameUser) loser ).setPartyTimeLeft( 0 );
					( (BuraGameUser) loser ).startPartyTimer();

				}
				else if ( loser instanceof YahtzeeGameUser ) {
					( (YahtzeeGameUser) loser ).setPartyTimeLeft( 0 );
					( (YahtzeeGameUser) loser ).startPartyTimer();
				}

				// The saved game is deleted only in this non-preference branch and only after the
				// loser's timer was handled. Preference games are left to GameFinisher.
				PooledConnection conn2 = null;
				ResultSet rs2 = null;
				Statement stmt2 = null;

				String sql2 = "SELECT * FROM prc_game_archive_delete_saved_game(" + savedGame.getDBId() + ");";

				try {
				  conn2 = pool.getConnection();
				  stmt2 = conn2.createStatement();
				  rs2 = stmt2.executeQuery( sql2 );
				}
				catch ( Exception e ) {e.printStackTrace();}
				finally {
				  if ( conn2 != null )
					conn2.close();
				}

			}
		}

		// Bolvan seats are skipped. Every other player found online gets a freshly queried
		// saved-games list, so the finished game disappears from their window.
		for ( int i = 0; i < savedGame.getPlayers().size(); i++ ) {
			Object o = savedGame.getPlayers().get( i );

			if ( o instanceof GameUser ) {
				GameUser user = (GameUser) o;

				if ( !( user instanceof Bolvan ) ) {
					User u = savedGame.getServer().getUser( user.getName() );

					if ( u != null ) {
						savedGame.getServer().findSavedGamesForUser( u );
					}
				}

			}
		}

	}

	/**
	 * Restores games interrupted by a server restart. Each row's XML is parsed with isAfterRestart
	 * set, marked as a restored saved game, given the last record id from the database and
	 * registered without a new insert, so it keeps its old id. A game that fails to parse is
	 * logged and skipped.
	 */
	private void loadCurrentGames() throws Exception {
		String sql = "SELECT * FROM prc_game_archive_get_all_current_games_restart() AS ( game_id int8, xml text, last_rec_id int8 );";

		PooledConnection conn = null;
		ResultSet rs = null;
		Statement stmt = null;

		try {
		  conn = pool.getConnection();
		  stmt = conn.createStatement();
		  rs = stmt.executeQuery( sql );
		}
		catch ( Exception e ) {e.printStackTrace();}
		finally {
		  if ( conn != null )
			conn.close();
		}

		while ( rs.next() ) {

			String xml = rs.getString( "xml" );
			long gameId = rs.getLong( "game_id" );
			long lastRecordID = rs.getLong( "last_rec_id" );

			try {
				XMLDocHandler handler = new XMLDocHandler();
				QDParser.parse(handler, xml);
				XMLElement parsed = handler.getParsingResult();
				AbstractGame game = parseLoadedGame( gameId, parsed, false, true, false, false);
				if ( game != null ) {
					game.setSavedGameFlag( true );
					game.setIsAfterRestore( true );

					game.setIsRestoringState( false );
					game.setLastRecordID( lastRecordID );
					registerGameWithoutDB(game, gameId);
				}
			}
			catch ( Exception e ) {
				Logger.logErr(Logger.SERVER, "Can't load game nr " + gameId );
				e.printStackTrace();
			}
		}

		conn.close();
	}

	/**
	 * Created on the first call with id -1, an empty name and a default StatusData, then returned
	 * unchanged on later calls.
	 */
	public User getGameLoadRobot() {
		if ( m_gameLoader == null ) {
			UserData.StatusData   status = new UserData.StatusData();
			m_gameLoader = new User( -1, null, "", "" , status, 0, null );
		}
		return m_gameLoader ;
	}
	/**
	 * The map values are the public room ids as Long, copied into m_publicRooms.
	 */
	private void getPublicRoomsInfo() {
		// To clear out in case new rooms are being added
		m_publicRooms.clear();

		PublicRoomsDB   prdb = new PublicRoomsDB() ;
		Map m = prdb.get();
		Iterator it = m.values().iterator();
		while ( it.hasNext() ) {
			Long l = (Long)it.next();
			m_publicRooms.add( l ) ;
		}
	}
	public boolean isPublicRoom ( long roomId ) {
		return m_publicRooms.contains( new Long( roomId ));
	}
	public void buildCommonConstantsInfo() {
		m_commonConstants = Collections.synchronizedMap( new HashMap() );
		PlayerStatusesDB   ps = new PlayerStatusesDB() ;
		Map mps = ps.get();
		synchronized ( m_commonConstants ) {
			Iterator it = mps.values().iterator();
			while (it.hasNext()) {
				HashMap h = (HashMap) it.next();
				Long statusId = (Long) h.get( new String( "statusid" ) );
			}
		}
	}

	// 3,6,12  -- month
	public double getRoomPay( int months, long statusId ) {
		// Months must be 3, 6 or 12; any other value throws IllegalArgumentException. An unknown
		// status id gives a null map entry and a NullPointerException on the field read.
		double costing = 0 ;
		switch (months) {
			case 3:
				costing = ((UserData.StatusData)m_statuses.get( new Long( statusId ))).privateRoom_3 ;
				break;
			case 6:
				costing = ((UserData.StatusData)m_statuses.get( new Long( statusId) )).privateRoom_6 ;
				break;
			case 12:
				costing = ((UserData.StatusData)m_statuses.get( new Long( statusId )) ).privateRoom_12 ;
				break;

			default:
				throw new IllegalArgumentException( "No such index !!!!" ) ;
		}
		return costing;

	}

	/**
	 * Builds a map from status id to an inner map of bet level id to surcharge. For a duplicate
	 * (status, level) pair the first row read wins, because the value is only put when absent.
	 * Rows (1, 5, 2.0) then (1, 5, 3.0) leave 2.0. Lookups go through
	 * getSurchargeForStatusBetlevel.
	 */
	public void buildUserStatusSurchargesInfo()
	{
		m_surchargesForStatus = Collections.synchronizedMap( new HashMap() );
		UserStatusSurchargesDB             sbs = new UserStatusSurchargesDB() ;
		Map msbs = sbs.get();
		synchronized ( m_surchargesForStatus ) {
			Iterator it = msbs.values().iterator();
			while (it.hasNext()) {
				HashMap h = (HashMap) it.next();
				Long statusId = (Long) h.get( new String( "statusid" ) );
				Long betLevelId = (Long) h.get( new String( "betlevelid" ) );
				Double surcharge = (Double) h.get( new String( "summa" ) );
				if ( m_surchargesForStatus.get( statusId ) == null ) {
					m_surchargesForStatus.put( statusId, new HashMap() );
				}
				HashMap betLevelSurcharge = (HashMap) m_surchargesForStatus.get( statusId );
				if ( betLevelSurcharge.get( betLevelId ) == null ) {
					betLevelSurcharge.put( betLevelId, new Double( surcharge.doubleValue() ) );
				}
			}
		}
	}
	/**
	 * Rebuilds all three bet-level structures from the database and then the factory. Within a bet
	 * level, a later row for the same game subtype overwrites an earlier one. A null in any
	 * min/max column fails on unboxing to double. The rebuilt objects are the ones
	 * sendBetLevelsInfo later ships to clients.
	 */
	public void buildBetLevelsInfo()
	{
		m_gameBetLevels = new HashMap();
		BetLevelGamesSubtypesDB blg = new BetLevelGamesSubtypesDB() ;
		Map mblg= blg.get();
		Iterator it = mblg.values().iterator();
		while ( it.hasNext() ) {
			HashMap h = ( HashMap )it.next();
			Long betLevelId = ( Long )h.get( new String( "betlevelid" ));
			Long gameSubtypeId = ( Long )h.get( new String( "gamesubtypeid" ));
			if ( m_gameBetLevels.get( betLevelId ) == null ) {
				m_gameBetLevels.put( betLevelId, new HashMap() );
			}
			HashMap lev = ( HashMap )m_gameBetLevels.get( betLevelId );
			double pMin = ( Double )h.get( new String("point_min"));
			double pMax = ( Double )h.get( new String("point_max"));
			double mMin = ( Double )h.get( new String("match_min"));
			double mMax = ( Double )h.get( new String("match_max"));
			double gMin = ( Double )h.get( new String("game_min"));
			double gMax = ( Double )h.get( new String("game_max"));
			lev.put( gameSubtypeId, new BetLevelForGame( pMin,pMax,mMin,mMax,gMin,gMax ));
		}

		//BetLevelsHallsDB
		m_hallsBetLevels = new Vector();
		BetLevelHallsDB hbl = new BetLevelHallsDB() ;
		Map mhbl = hbl.get();
		it = mhbl.values().iterator();
		while ( it.hasNext() ) {
			HashMap h = ( HashMap )it.next();
			long hallId = ( Long )h.get( new String( "hallid" ));
			long betLevel = ( Long )h.get( new String( "betlevelid" ));
			m_hallsBetLevels.add( new BetLevelForHall( hallId,betLevel ));
		}

		//BetLevelsPlayersDB
		m_playersBetLevels = new Vector();
		BetLevelPlayersDB blp = new BetLevelPlayersDB() ;
		Map mblp = blp.get();
		it = mblp.values().iterator();
		while ( it.hasNext() ) {
			HashMap h = ( HashMap )it.next();
			long statusId = ( Long )h.get( new String( "statusid" ));
			long betLevelId = ( Long )h.get( new String( "betlevelid" ));
			m_playersBetLevels.add( new BetLevelForPlayer( statusId,betLevelId ));
		}

		m_gameBets = new GameBetLevelFactory( m_gameBetLevels, m_hallsBetLevels,m_playersBetLevels );
	}

	// pBetTypeId:
	//		1 -- matchMax
	//		2 -- gameMax
	//		3 -- pointMax
	public long getBetLevelByGamePrice( double pGamePrice,int pGameSubtype,int pBetTypeId ) {
		// Picks the level whose maximum for the chosen bet type is the smallest one still at least
		// pGamePrice. The ceiling starts at 10000, so a maximum of 10000 or more is never chosen.
		// Example, type 1 with price 120: level A with matchMax 50 fails, level B with matchMax
		// 200 is taken. The result is 0 when no level fits or the type id is not 1–3.
		double maxprice = 10000;
		long betlevel = 0;
		HashMap betlevels = m_gameBetLevels;
		Iterator keysit = betlevels.keySet().iterator();
		// The keys and values of the same unmodified HashMap iterate in the same order, so keysit
		// stays aligned with it.
		Iterator it = betlevels.values().iterator();
		while ( it.hasNext() ) {
			HashMap bet = ( HashMap )it.next();
			Long key = ( Long )keysit.next();
			// Every bet level must have an entry for pGameSubtype. A missing one yields null and a
			// NullPointerException in the chosen case.
			BetLevelForGame betlevelforgame = (BetLevelForGame)bet.get( new Long( pGameSubtype ));
			switch ( pBetTypeId ) {
				case 1:
					if ( pGamePrice <= betlevelforgame.getMatchMax() && betlevelforgame.getMatchMax() < maxprice ) {
						betlevel = new Long( key.longValue());
						maxprice = betlevelforgame.getMatchMax();
					}
				break;
				case 2:
					if ( pGamePrice <= betlevelforgame.getGameMax() && betlevelforgame.getGameMax() < maxprice ) {
						betlevel = new Long( key.longValue());
						maxprice = betlevelforgame.getGameMax();
					}
				break;
				case 3:
					if ( pGamePrice <= betlevelforgame.getPointMax() && betlevelforgame.getPointMax() < maxprice ) {
						betlevel = new Long( key.longValue());
						maxprice = betlevelforgame.getPointMax();
					}
				break;
			}
			System.out.println( "yo" );
		}
		return betlevel;
	}

	/**
	 * Returns 0 when either the status or the bet level has no surcharge row. The lock is the
	 * map's own monitor, the same one buildUserStatusSurchargesInfo holds while filling the map.
	 */
	public double getSurchargeForStatusBetlevel( long playerStatusId ,long currentBetLevelId ) {
		synchronized ( m_surchargesForStatus ) {
			HashMap status = ( HashMap )m_surchargesForStatus.get( new Long( playerStatusId ));
			if ( status == null )
				return new Double( 0 );
			Double surcharge = ( Double ) status.get( new Long( currentBetLevelId ));
			if ( surcharge == null )
				return new Double( 0 );
			else
				return surcharge ;
		}
	}

	/**
	 * This and the following lookups delegate to the factory built in buildBetLevelsInfo, so they
	 * reflect the data of the last rebuild.
	 */
	public long getWorkingLevel( long playerStatusId, long hallId ) {
		return  m_gameBets.getWorkingLevel( playerStatusId, hallId );
	}
	public BetLevelForGame getBetLevelForGameWithPlayer( long statusId, long hallId, long gameSubtype ) {
		return  m_gameBets.getBetLevelForGameWithPlayer( statusId, hallId, gameSubtype );
	}
	public BetLevelForGame getBetLevelForGame( long betLevel, long gameSubtype ) {
		return m_gameBets.getBetLevelForGame( betLevel,gameSubtype );
	}

	public boolean isBetLevelInHall( long hallId, long betLevelId ) {
		return m_gameBets.isBetLevelInHall( hallId,betLevelId );
	}

	public long getHallBetLevel( long hallId ) {
		return m_gameBets.getHallBetLevel( hallId );
	}

	public long getBetLevelForPlayer( long statusId ) {
		return m_gameBets.getBetLevelForPlayer( statusId );
	}

	public HallsRoomsDispatcher getHallsRoomsDispatcher() { return m_hallsRoomsDispatcher;  }

	/**
	 * Static fields are initialised at class load, before any constructor runs, so this value is
	 * already set when the constructor tests it even though it is declared further down.
	 */
	private static final boolean needLoadCurrentGames = System.getProperty( "server.loadgames", "0" ).equals( "1" );
	/**
	 * Seconds between forced GC calls. A non-numeric value throws NumberFormatException during
	 * class initialisation, and the server does not start.
	 */
	private static final int serverGCInterval = Integer.parseInt(System.getProperty(
		"server.gc", "45" ));
	private static final int infoUpdateInterval = Integer.parseInt(System.getProperty(
		"server.updateinfo", "60" ));

	/**
	 * All startup work happens in the constructor. After it returns, the process stays alive
	 * through the non-daemon timers it scheduled, such as the GC, log-off and broadcast timers,
	 * and through the threads started in run().
	 */
	public static void main( String[] args ) {


		try {
			new Server() ;

		}catch (Exception e ) {
			e.printStackTrace();
		}

	}


	/**
	 * Two paths. If the name is already online, the existing User is kept: the old connection's
	 * room counter is decreased, the new connection is attached, the counter for the new location
	 * is increased and that User is returned. Otherwise a User is built by createUserUponLogin,
	 * which may throw, and linked to the connection in both directions. That new User is not yet
	 * in m_connections; the caller adds it after the IP check.
	 */
	private synchronized User addUser( ConnectionWithClient connection, String username, String password ) throws Exception {
		if ( m_connections.isUserOnline( username ) ) {
			Logger.logErr( Logger.SERVER, "Server.addUser " + username + " user exists(online)");
			// The lookup lowercases the name, while the online check above uses it as given.
			User user = getUser(username.toLowerCase());
			if ( user != null ) {
				ConnectionWithClient oldConnection = user.connection;
				if ( oldConnection != null ) {
					GamesPlayersHallsRoomsStatistics gamesPlayersHallsRoomsStatistics = getGamesPlayersHallsRoomsStatistics();
					gamesPlayersHallsRoomsStatistics.decreasePlayersCount((int)user.getLocation().getHallId(), (int)user.getLocation().getRoomId());
					System.err.println("Removing user througn addUser(old Connection) " + user + "from Hall " + user.getLocation().getHallId() + " Room Id " + user.getLocation().getRoomId() + "");

				}
			}

			m_connections.setNewConnectionForUser( username, connection );
			User newUser = m_connections.getUser( username );

			GamesPlayersHallsRoomsStatistics gamesPlayersHallsRoomsStatistics = getGamesPlayersHallsRoomsStatistics();
			gamesPlayersHallsRoomsStatistics.increasePlayersCount((int)newUser.getLocation().getHallId(), (int)newUser.getLocation().getRoomId());
			System.err.println("Adding user througn addUser " + newUser + "to Hall " + newUser.getLocation().getHallId() + " Room Id " + newUser.getLocation().getRoomId() + "");

			return m_connections.getUser( username );
		}

		Logger.logErr( Logger.SERVER, "Server.addUser " + username );

		UserDataDB userDataDB = new UserDataDB();
		User user = userDataDB.createUserUponLogin( username, password, connection, this );

		connection.user = user;
		user.connection = connection;

		// The +1 counts this user, who is not yet on the online list. With 99 online and a
		// recorded maximum of 99, the maximum becomes 100.
		if ( m_connections.getOnlineUsersCount() + 1 > m_serverRuntimeStats.todayMaxInClub ) {
				m_serverRuntimeStats.setTodayMaxInClub(m_connections.getOnlineUsersCount() + 1);
		}
		Logger.logErr( Logger.SERVER, "Server.addUser(finish) " + user.getId() + " " + username + " " + connection.getClientIp()  );
		return user;
	}

	/**
	 * Callers own the returned connection and must close it, as every method in this class does in
	 * a finally block.
	 */
	static public PooledConnection getConnection() throws ConnectionPool.PoolCreateConnectionException {
		return pool.getConnection();
	}

	public User getUser( long id ) {
		return m_connections.getUser( id );
	}
	public User getUser( String username ) { return m_connections.getUser( username ); }
	public boolean isOnlineById( long id ) { return m_connections.isUserOnline( id );  }
	public MainSelectorThread getMainSelectorThread(){
        return mainSelectorThread;
    }
	/**
	 * With no rows for the user, access is allowed, except for arbitration logins, which are
	 * refused. Otherwise it returns true at the first active row whose numeric IP equals the
	 * client's. If the user has rows but none is active, any IP is allowed. Example: rows (X, "1")
	 * and (Y, "0") with the client on Y give one active row and no match, so false. Any exception,
	 * including an unparsable client IP, returns false.
	 */
	public boolean isIPAllowed( String clientIP, long userID, boolean isArbitrazh ) {
		IPNumber ip = null;
		try { ip = new IPNumber( clientIP ); }
		catch ( Exception e ) {e.printStackTrace();}

		PooledConnection conn = null;
		try {
			conn = pool.getConnection();
			PreparedStatement stmt = conn.
					prepareStatement( "SELECT ip, active " +
					"FROM gs_players_ipaccesse " +
					"WHERE userid=? ;" );
			stmt.setInt( 1, ( int ) userID );
			ResultSet rs = stmt.executeQuery();

			if ( !rs.next() ) {
				conn.close();
				if (isArbitrazh) {
					return false;
				}
				else {
					return true;
				}
			}

			int activeCount = 0;

			do {
				if ( rs.getString( 2 ).equals( "1" ) )
					activeCount++;

				// The stored ip column is a decimal string compared with the IPNumber value of the
				// client address.
				if ( Integer.parseInt( rs.getString( 1 ) ) == ip.getIPNumber() &&
						rs.getString( 2 ).equals( "1" ) ) {
					conn.close();
					return true;
				}
			} while ( rs.next() );

			// no active restrictions -- any IP allowed
			if ( activeCount == 0 ) {
				return true;
			}

			return false;

		}catch (Exception e ) {
			e.printStackTrace();
			return false;
		}
		finally {
			if ( conn != null )
				conn.close();
		}

	}
	/**
	 * Only these four are started here. The tournament, console and statistics servers created in
	 * the constructor are not started by this method.
	 */
	public void run()
	{
		arbitrazh.start();
		monitorServer.start();
		outerServer.start();
		mainSelectorThread.start();
	}
	/**
	 * Synchronized with login so a logoff and a relogin of the same user cannot interleave. A
	 * voluntary exit removes the user at once and cancels any pending removal. A lost connection
	 * only detaches it and schedules full removal after 300000 ms (5 minutes), so the user can
	 * come back into their games. Tournament registration is dropped and the room is stored in
	 * both cases, before the user leaves any game.
	 */
	public synchronized void sendUserLogoff(ConnectionWithClient connection, boolean closedHimself) throws Exception
	{
		Logger.logErr(Logger.SERVER, "Server.sendUserLogoff " + ((connection.user != null) ? connection.user.getNick() : "unknown") + "; closedHimself=" + closedHimself);
		User deleteUser = connection.user;

		// A connection without a user that m_connections still maps to some user is an
		// inconsistent state and is thrown. A connection that never logged in is simply closed.
		if ( deleteUser == null ) {
			if (m_connections.getUser(connection) != null)
				throw new UserConnectionClosedException("o4enj plohoj exception!!! mi ne dolzhni ego polu4itj, a esli polu4ili to eto ploho!!!!" );

			connection.closeConnection(true, false);
			return;
		}

		TournamentsUtils.removeUserRegistration( deleteUser.getId() );

		// Stored first, while the user's location is still intact, before removal from games and
		// connections.
		getHallsRoomsDispatcher().storeRoom( deleteUser );

		if (closedHimself) {
			// The room counter is decreased only if a connection is still attached. A user already
			// detached by an earlier lost-connection logoff is not counted twice.
			if (deleteUser.connection != null) {
				GamesPlayersHallsRoomsStatistics gamesPlayersHallsRoomsStatistics = getGamesPlayersHallsRoomsStatistics();
				gamesPlayersHallsRoomsStatistics.decreasePlayersCount((int)deleteUser.getLocation().getHallId(), (int)deleteUser.getLocation().getRoomId());
				System.err.println("Removing user on exit" + deleteUser + "from Hall " + deleteUser.getLocation().getHallId() + " Room Id " + deleteUser.getLocation().getRoomId() + " type 1");
			}

			removeFromGames( deleteUser, closedHimself );
			m_connections.removeUser( deleteUser, deleteUser.getName(), true );


			// After a voluntary exit no delayed removal may fire for this user.
			TimerTask old = userLogOffTimerTaskSet.remove(deleteUser.getId());
			if ( old != null ) {
				old.cancel();
				System.err.println( "Cancel timer for user = " + deleteUser.getId() );
			}
		}
		else {
			if (deleteUser.connection != null) {
				GamesPlayersHallsRoomsStatistics gamesPlayersHallsRoomsStatistics = getGamesPlayersHallsRoomsStatistics();
				gamesPlayersHallsRoomsStatistics.decreasePlayersCount((int)deleteUser.getLocation().getHallId(), (int)deleteUser.getLocation().getRoomId());
				System.err.println("Removing user on exit" + deleteUser + "from Hall " + deleteUser.getLocation().getHallId() + " Room Id " + deleteUser.getLocation().getRoomId() + " type 2");
			}

			// Captured for the delayed task, which looks the user up by name later instead of
			// holding the old connection.
			final String userLogin = deleteUser.getName();

			removeFromGames( deleteUser, closedHimself );
			// Only the connection is dropped here. The User stays in m_connections, which is what
			// lets processLogin take the returning-user path.
			m_connections.removeUserConnection( deleteUser.getName() );

			// the user is removed completely only if he doesn't come back within 5 minutes
			TimerTask t = new TimerTask() {
				// When the task fires, a user that again has a connection is reported by throwing,
				// because processLogin is expected to have cancelled this task on return. A user
				// already gone from m_connections is also reported by throwing.
				public void run() {
					if ( m_connections.getUser( userLogin ) != null ) {
						if ( m_connections.getUser( userLogin ).connection != null ) {
							throw new IllegalArgumentException( "a to4no li user " + m_connections.getUser( userLogin ).getId() + " vernulsja? !!!!!!!!!!!!!!!!!!!!!!!" );
						}
						try {
							m_connections.removeUser( userLogin );
							System.err.println( "Remove user by 5 min timer. User name=" + userLogin );
						}
						catch (IOException e) {
							System.err.println( "Server.sendUserLogoff error: " + e.toString() );
						}

						System.err.println( "Executed timer for user = " + deleteUser.getId() );
					}
					else {
						throw new IllegalArgumentException( "m_connections.getUser(userLogin) = null !!!!!!!!!!!!!!!!!!!!!!!" );
					}
				}
			};

			// Replacing an earlier task restarts the 5-minute window from this logoff.
			TimerTask old = userLogOffTimerTaskSet.remove(deleteUser.getId());
			if ( old != null ) {
				old.cancel();
				System.err.println( "Cancel timer for user = " + deleteUser.getId() );
			}

			userLogOffTimerTaskSet.put( deleteUser.getId(), t );
			try {
				// Timer.schedule throws IllegalStateException once the timer's thread has ended or
				// the timer was cancelled. It is logged, and this user then has no pending
				// removal, although the task stays in the map.
				userLogOffTimer.schedule( t, 300000L );
			}
			catch (IllegalStateException e) {
				System.err.println( "deleteUser = (" + deleteUser.getId() + ") " + deleteUser.getNick() );
				e.printStackTrace();
			}
		}
	}

	/**
	 * Leaves both the played and the supervised game, each only if set. closedHimself does not
	 * change what happens here.
	 */
	public void removeFromGames( User deleteUser, boolean closedHimself ) throws Exception {
		if ( deleteUser.getPlayingGame() != null ) {
			deleteUser.getPlayingGame().removeFromPlayers( deleteUser ) ;
		}
		if ( deleteUser.getSupervisionGame() != null ) {
			deleteUser.getSupervisionGame().removeFromSupervisors( deleteUser ) ;
		}
	}

	/**
	 * Collects the userData of every online user except the one with id i.
	 */
	public Vector getUserList( long i ) {
		Vector ret = new Vector();
		Enumeration e = m_connections.getUsersEnumeration();
		while(e.hasMoreElements()) {
			User user = (User)e.nextElement();
			if ( user.getId() != i )
				ret.add( user.userData );
		}
		return ret;
	}

	public User getUserForConnection(ConnectionWithClient con) {
		return m_connections.getUser( con );
	}

	/**
	 * Players are matched by name against the online list. The result is true only if every one is
	 * online, and also for an empty Vector.
	 */
	public boolean areUsersOnline(Vector players) {
		boolean ret = true;
		Enumeration e = players.elements();
		while(e.hasMoreElements()) {
			GameUser gameUser = (GameUser)e.nextElement();
			User user = getUser(gameUser.getName());
			if(user == null) ret = false;
		}
		return ret;
	}
	/**
	 * Both sendTo variants silently drop the message when the recipient is not online.
	 */
	public void sendTo(long pUserId, ClientMessage message) throws Exception {
		User u = getUser(pUserId);
		if(u != null) u.send(message);
	}

	public void sendTo(String nick, ClientMessage message) throws Exception {
		User u = getUser(nick);
		if(u != null) u.send(message);
	}

	/**
	 * Sends in enumeration order. An exception from one user's send propagates and the remaining
	 * users do not get the message.
	 */
	public void sendToAllUsers(ClientMessage message) throws Exception {
		Enumeration e = m_connections.getUsersEnumeration();
		while(e.hasMoreElements()) {
			User u = (User)e.nextElement();
			u.send(message);
		}
	}
	/**
	 * Delivers only to online users whose id appears among the values of the tournament's player
	 * map.
	 */
	public void sendToAllTourUsers(ClientMessage message,int tourId) throws Exception {
		Map players = TournamentsUtils.getTourPlayersIds( tourId );
		Enumeration e = m_connections.getUsersEnumeration() ;
		while( e.hasMoreElements() ) {
			User u = ( User ) e.nextElement();
			if( players.containsValue( u.getId() ) ) {
				u.send(message);
			}
		}
	}

	public void checkConnectedClients() throws Exception {

		int clients = 0;

		// timeout from the "TO1" constant, in seconds
		int to1 = new Double(((DicConstants) m_constants.get("TO1")).getValue()).intValue() * 1000;

		// TO1 is a number of seconds turned into ms on the line above: 60 gives 60000. A
		// connection whose last message is older than that gets errorCase. A missing TO1 entry
		// throws and the timer wrapper logs it.
		long currentTime = System.currentTimeMillis();

		// Holding the connected-clients map's monitor for the whole scan keeps other code that
		// locks the same map from changing it mid-iteration.
		synchronized (mainSelectorThread.getConnectedClients())
		{
			Iterator it = mainSelectorThread.getConnectedClients().values().iterator();
			while (it.hasNext())
			{
				clients++;
				// The clock is re-read every 50 clients, so a long scan does not judge later
				// clients against a stale time.
				if ( ( clients % 50) == 0)
					currentTime = System.currentTimeMillis();

				ConnectionWithClient conn = (ConnectionWithClient) it.next();

				if ( (conn.getLastMessageTime() + to1) < currentTime ) {
					conn.errorCase("Connection Timeout at " + new SimpleDateFormat("HH:mm:ss").format(new Date(currentTime)) + " User " + ((conn.user != null) ? (conn.user.getName() + "->" + conn) : ("not logged in->" + conn)) + " client No. " + clients );
				}
			}
		}
	}

	/**
	 * Assigns the table number shown in a room and adds the game to its hall and room without any
	 * database insert. The room must already exist in the dispatcher, otherwise the lookup yields
	 * null and the synchronized block throws.
	 */
	public void registerGameWithoutDB( AbstractGame game, long id ) {
		int hallId = game.getHallId();
		long roomId = game.getRoomId();
		Vector<String> v = new Vector<String>();
		NavigationRoom room = m_hallsRoomsDispatcher.getHall( hallId ).getRoom( roomId );

		// Сначала  получим выходные данные для существующих столов
		synchronized ( room.getRoomTables() ) {
			Iterator itr = room.getRoomTables().values().iterator();
			while ( itr.hasNext() ) {
				v.add( String.valueOf( ( ( AbstractGame ) itr.next() ).getId() ) );
			}
		}

		// internalNumbers holds pairs: game id, internal number
		if ( internalNumbers.contains( "" + id ) ) {
			// internalNumbers is a flat list of strings: game id, then its number, then the next
			// game id, and so on. An id seen before gets its old number back, so a reloaded game
			// keeps its number.
			long intNumber = Integer.parseInt( ( String ) internalNumbers.get( internalNumbers.indexOf( "" + id ) + 1 ) );
			game.setInternalId( intNumber );
		}
		else {
			// The first table in an empty room always gets number 1.
			if ( v.isEmpty() ) {
				internalNumbers.add( "" + id );
				internalNumbers.add( "1" );
				game.setInternalId( 1 );
			}
			else {
				// Finds the lowest number not used by a table already in the room, rescanning
				// after each clash. With numbers 3 and 1 in the room, c=1 clashes with 1 and
				// becomes 2, and the rescan finds no clash, so the result is 2.
				int c = 1;
				boolean povtor;
				do {
					povtor = false;
					for ( int i = 0; i < v.size(); i++ ) {
						int pos = internalNumbers.indexOf( v.get( i ) );
						if ( pos >= 0 ) {
							if ( Integer.parseInt( ( String ) internalNumbers.get( pos + 1 ) ) == c ) {
								povtor = true;
								c++;
							}
						}
					}
				}while ( povtor );

				internalNumbers.add( "" + id );
				internalNumbers.add( "" + c );
				game.setInternalId( c );
			}
		}

		m_hallsRoomsDispatcher.addGameTableToLocation( game.getHallId(), game.getRoomId(), game );
	}

	/**
	 * game.insert writes the game row and returns its database id, which becomes the game's id. A
	 * failure to get a pooled connection is rethrown. An SQLException invalidates the connection
	 * and leaves the id at -1, which is still assigned.
	 */
	public void registerGame( AbstractGame game, boolean withPostRegistration ) throws Exception, IOException
	{
		PooledConnection conn = null;
		int id = -1;

		try
		{
			conn = pool.getConnection();
			id = game.insert(conn);

			System.err.println("Register game " + game.getClass().toString() + " with ID = " + id);

		}
		catch (ConnectionPool.PoolCreateConnectionException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			// An invalidated connection is not reused by the pool after the close in finally.
			conn.invalidate();
		}
		finally
		{
			if (conn != null) conn.close();
		}

		game.setId(id);
	}

	public void createReservationGame( int gameSubtypeId,int hallId,int roomId,Vector players, int tourId, int tournamentId ) throws Exception {
		TournamentsUtils.createTableForTournament(this, gameSubtypeId ,hallId, roomId, players, tourId, tournamentId);
	}

	/**
	 * Gives the game a new database row while keeping its in-memory table id. The fresh id is
	 * stored as DBId and the old id is restored, so afterwards getId and getDBId differ. The
	 * temporary change of id happens under the Server lock.
	 */
	public synchronized void setNewIdForGame( AbstractGame game ) throws Exception {
		long oldId = game.getId();
		registerGame( game, false ); // id set
		game.setDBId( game.getId() ); // id saved as DBId
		game.setId( oldId ); // back to old id
	}

	public void addSaveRecordToDB( long gameId, String xml, long recordID )
			throws ConnectionPool.PoolCreateConnectionException, SQLException {
		// Single quotes are doubled so the XML fits inside an SQL string literal: O'Neil becomes
		// O''Neil. Any exception inside is printed and not rethrown, despite the throws clause.
		String sql = "SELECT * FROM prc_game_archive_add_record_to_log("
				+ gameId + ", '" + String.valueOf( xml ).replace( "'", "''" ) + "', " + recordID + ");";

		PooledConnection conn = null;
		Statement stmt = null;
		try {
			conn = pool.getConnection();
			stmt = conn.createStatement();
			stmt.executeQuery( sql );
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Joins the xml of every returned row in the order the procedure delivers them. The time comes
	 * from the last row. loadGame passes -1 as lastRecordID. No rows gives an empty string and 0.
	 * The result is {xml String, Long time}.
	 */
	private Object[] getGameXMLFromDB( long gameId, long lastRecordID ) throws SQLException {
		String sql = "SELECT * FROM prc_game_archive_get_current_game_xml("
				+ gameId + ", " + lastRecordID + ") AS (xml text, time int4);";

		PooledConnection conn = null;
		ResultSet rs = null;
		Statement stmt = null;

		try {
			conn = pool.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery( sql );
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (conn != null)
				conn.close();
		}

		long t = 0;

		StringBuffer buffer = new StringBuffer( "" );

		while ( rs.next() ) {
			buffer.append( rs.getString( "xml" ));
			t = rs.getLong( "time" );
		}

		conn.close();

		return new Object[] { buffer.toString(), new Long( t ) };
	}

	/**
	 * Only the first row is used. No row gives {"", 0}, which the XML parser then receives as an
	 * empty document.
	 */
	private Object[] getSavedGameXMLFromDB( long gameId ) throws SQLException {
		String sql = "SELECT * FROM prc_game_archive_get_saved_game_xml("
				+ gameId + ") AS (xml text, time int4);";

		PooledConnection conn = null;
		ResultSet rs = null;
		Statement stmt = null;

		try {
			conn = pool.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery( sql );
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (conn != null)
				conn.close();
		}

		if ( rs.next() ) {
			return new Object[] {
					rs.getString( "xml" ),
					new Long( rs.getLong( "time" ))
			};
		}

		conn.close();

		return new Object[] { "", new Long( 0 ) };
	}

	/**
	 * Same {xml, time} shape as the two readers above. The id, dt and comment columns are selected
	 * but not returned.
	 */
	public Object[] getArbitratedGameXMLFromDB(long gameId) throws ConnectionPool.PoolCreateConnectionException, SQLException {
		String sql = "select * from prc_arbitration_get_game_xml(" + gameId + ") as (xml text, id int4, dt text, comment text, time int4);";

		PooledConnection conn = null;
		ResultSet rs = null;
		Statement stmt = null;

		try
		{
			conn = pool.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery( sql );
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		finally {
			if ( conn != null )
				conn.close();
		}

		if ( rs.next() ) {
			return new Object[]{ rs.getString( "xml" ),new Long( rs.getLong( "time" ))};
		}

		conn.close();
		return new Object[]{ "",new Long( 0 )};
	}

	/**
	 * Archives a game without blocking the caller. An unknown id does nothing. The writing flag is
	 * set here, before the thread starts, so that deleteGame, which waits on this flag, cannot
	 * remove the game before the archive is written. lastRecordID is captured now, so records
	 * added after this call are not included.
	 */
	public void saveGameInfoToFile( long gameId, boolean clearCurrentGamesDB, int gameState ) {
		final AbstractGame game = getGame( gameId );

		if( game == null ) {
			return;
		}

		game.setWritingSavedGameFlag( true );

		final long lastRecordID = game.getLastRecordID();

		Thread write = new Thread("SaveGameToFile - Thread") {
			public void run() {
				try {
					long timeBefore = System.currentTimeMillis();

					// Archive type codes: 1 preference, 2 belot, 3 any gammon, 4 durak, bura,
					// yahtzee and xo, and -1 for any other class.
					int gameType =- 1;

					if (game instanceof PrefGame) {
						gameType = 1;
					}
					else if ( game instanceof BelotGame ) {
						gameType = 2;
					}
					else if ( game instanceof GammonGame ) {
						gameType = 3;
					}
					else if ( game instanceof DurakGame )
					{
						gameType = 4 ;
					}
					else if ( game instanceof BuraGame )
					{
						gameType = 4 ;
					}
					else if ( game instanceof YahtzeeGame )
					{
						gameType = 4 ;
					}
					else if ( game instanceof XoGame )
					{
						gameType = 4 ;
					}

					// For human seats only, Bolvan excluded, and numbered from 0. Players 17 and
					// 42 with scores 5 and -5 and ratings 1500 and 1480 give "17,0:42,1",
					// "0,5,1,-5" and "17,1500,42,1480" once the trailing separator is cut below.
					String playerNames = "";
					String playerScores = "";
					String ratingsBefore = "";

					int cnt = 0 ;

					for (int i = 0; i < game.getPlayers().size(); i++) {
						Object o = game.getPlayers().get(i);
						if (o instanceof GameUser) {
							GameUser gUser = (GameUser) game.getPlayers().get(i);
							if (!(gUser instanceof Bolvan)) {
								playerNames += gUser.getUserId() + "," + cnt + ":";
								playerScores += cnt + "," + game.getScoreForPlayer(gUser) + ",";
								ratingsBefore += gUser.getUserId() + "," + gUser.getRating() + ",";
								cnt++ ;
							}
						}
					}

					// With no human players the strings are empty and substring(0, -1) throws. The
					// catch at the end then clears the writing flag, and nothing is archived.
					playerNames = playerNames.substring(0, playerNames.length() - 1);
					playerScores = playerScores.substring(0, playerScores.length() - 1);
					ratingsBefore = ratingsBefore.substring( 0, ratingsBefore.length() - 1 );
					String description = game.getConvention().getDescriptionString( game.getParameterForFooterPanel() );
					// Only the description is bound as a parameter. All other values are
					// concatenated into the call, and the date goes in as formatted text.
					String sql = "SELECT * FROM prc_game_archive_runtime_to_archive ( " + game.getDBId() + ", " + gameType + ", " + game.getType() + ", " + game.getHallId() + ", " + game.getRoomId() + ", ?, '" + playerNames + "', '" + playerScores + "', " + ( ( clearCurrentGamesDB ) ? 1 : 0 ) + ", " + game.getPlayedCount() + ", " + gameState + ", " + game.getInternalId() + ", '" + SaveUtils.getDateTime( game.getGameDateTime() ) + "', " + game.getGameTotalLengthMin() + ");";

					long gameDBId = game.getDBId();

					Object[] data = getGameXMLFromDB( gameDBId, lastRecordID );
					String xml = ( String )data[0] ;

					// The XML file is written, named by database id, before the database call. A
					// failed database call therefore still leaves the file.
					ZIPCompressor compressor = new ZIPCompressor( Server.PATH_TO_GAME_ARCHIVE + "/" + gameDBId + ".dat" ) ;
					compressor.writeCompressed( xml ) ;

					PooledConnection archiveConn = null;
					try {
						archiveConn = pool.getConnection();
						PreparedStatement archiveStmt = archiveConn.prepareStatement( sql );
						archiveStmt.setString( 1, description );
						archiveStmt.executeQuery();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						if ( archiveConn != null )
							archiveConn.close();
					}

					// Tournament progress is updated only for tournament tables, after the archive
					// record was attempted.
					if ( game.getTournamentGame() != null )
						TournamentsProgressUtils.finishTournamentTable( Server.this, game, gameState );

					try {
						game.getStatistics().dumpData();
					} catch (Exception e) {
						e.printStackTrace();
					}

					long timeAfter = System.currentTimeMillis();
					long passed = timeAfter - timeBefore ;
					Logger.log(Logger.SERVER, "RUNTIME SAVE TIME - " + passed + " ms" ) ;

					game.setWritingSavedGameFlag( false );
					game.afterGameRuntimeSave();

					// With game state 1, every online human player gets a refreshed saved-games
					// list, and the played count is then reset.
					if (gameState == 1) {
						for ( int i = 0; i < game.getPlayers().size(); i++) {
							Object o = game.getPlayers().get(i);
							if (o instanceof GameUser) {
								GameUser user = (GameUser) o;
								if (!(user instanceof Bolvan)) {
									User u = getUser(user.getName());
									if (u != null) {
										findSavedGamesForUser( u );
									}
								}
							}
						}
						game.clearPlayedCount();
					}
				} catch (Exception e) {
					game.setWritingSavedGameFlag( false );
					e.printStackTrace();
				}
			}
		};
		write.start();
	}

	public AbstractGame parseLoadedGame( long gameId, XMLElement result, boolean isRestoreState, boolean isAfterRestart, boolean isFinishingSaved, boolean isArbitrated ) throws Exception  {
		AbstractGame loadedGame = null;
		int gameTypeId = -1;
		String creatorName = null;
		GameUser creator = null;
		Convention convention = null;
		int roomId = -1, hallId = -1;
		boolean playersCreated = false;
		XMLElement restoreNode = null;

		Vector players = new Vector();

		// Children of the root game element are read in document order, and the game object is
		// created inside the loop as soon as type_id, the creator and the convention are all
		// known. Consequences: creator_name must come before the creator element so the creator is
		// bound to the online user; hall_id and room_id must come before that point because they
		// are applied at creation; all_players must come after, or the players are added to a null
		// game.
		XMLElement gameNode = (XMLElement)result.getAttribute(0);

		for(int i=0; i<gameNode.getAttributesCount(); i++)
		{
			Object o = gameNode.getAttribute( i );
			if(o instanceof XMLAttributeElement)
			{
				XMLAttributeElement element = (XMLAttributeElement)o;
				// Plain attributes of the game node; numeric ones are converted by ObjectToScalar.
				if(element.getKey().equals("type_id"))
				{
					gameTypeId = ObjectToScalar.toInt( element.getValue() );
				} else if ( element.getKey().equals( "creator_name" ) ) {
					creatorName = element.getValue();
				} else if ( element.getKey().equals( "room_id" ) ) {
					roomId = ObjectToScalar.toInt( element.getValue() );
				} else if ( element.getKey().equals( "hall_id" ) ) {
					hallId = ObjectToScalar.toInt( element.getValue() );
				}
			}
			else if(o instanceof XMLElement)
			{
				XMLElement node = (XMLElement)o;
				// getUser returns null for an offline creator; createGameUser then receives null
				// as the user.
				if(node.getTagName().equals("creator"))
				{
					creator = (GameUser) ClassCreator.createGameUser(node, getUser( creatorName ));
				}
				else if(node.getTagName().equals("convention"))
				{
					convention = ClassCreator.createConvention(node, gameTypeId);
				}
				else if(node.getTagName().equals("all_players"))
				{
					playersCreated = true;
					if (isRestoreState)
					{
						createPlayersXML(loadedGame, node);
					}
					else
					{
						createPlayersXML(loadedGame, node);
					}
				}
				else if(node.getTagName().equals("all_deals"))
				{
					// all_deals is accepted only once a preference game exists. In any other case
					// the load fails with this exception.
					if( !( loadedGame instanceof PrefGame ) )
						throw new Exception( "all_deals in non-card game!!!" ) ;

					if ( isRestoreState || isAfterRestart )
						restoreNode = node ;
				}
				else if ( ( ( loadedGame instanceof GammonGame ) || ( loadedGame instanceof BelotGame )
						|| ( loadedGame instanceof DurakGame )
						|| ( loadedGame instanceof YahtzeeGame )
						|| ( loadedGame instanceof BuraGame )
						|| ( loadedGame instanceof XoGame ) )
						&& ( isRestoreState || isAfterRestart) )
				{
					// For the other game types, all_parties is the state to replay. It is kept
					// only when restoring or after a restart.
					if ( node.getTagName().equals("all_parties") ) {
						restoreNode = node ;
					}
				}
			}
			// the game is created as soon as type, creator and convention are known
			if ( gameTypeId != -1 && creator != null && convention != null && loadedGame == null ) {

				// An unknown type id makes createGameXML return null, and the next call throws
				// NullPointerException.
				loadedGame = createGameXML( gameId, gameTypeId, creator, convention ) ;
				loadedGame.setIsRestoringState(true);
				loadedGame.setHallId(hallId);
				loadedGame.setRoomId(roomId);

			}
		}

		// Finishing a saved preference game replays its state only when arbitrated; otherwise only
		// the players are bound. Other types always replay state when finishing. Outside
		// finishing, state is replayed and players are seated only for a restore or after a
		// restart. Otherwise the game keeps just the players created from XML.
		if(isFinishingSaved) {
			if ( loadedGame instanceof PrefGame )
			{
				if (isArbitrated) {
					restoreStateAndSeatPlayers(loadedGame, restoreNode, true);
				}
				else
				{
					restorePlayers(loadedGame);
				}
			}
			else
			{
				restoreStateForFinishSaved(loadedGame, restoreNode);
			}
		}
		else if (isRestoreState || isAfterRestart)
		{
			restoreStateAndSeatPlayers(loadedGame, restoreNode, isAfterRestart);
		}

		// Runs on every path, with the raw parse result and the possibly null game.
		SkakParty.updateSkakResults( result, loadedGame );

		return loadedGame;
	}

	/**
	 * Builds convention.players as UserReservation entries. The seat is the order of the player
	 * elements, starting at 0, and other children do not advance it.
	 */
	private void createPlayersReservationsXML( Convention convention, XMLElement node ) {
		int pos = -1;
		convention.players = new Vector();

		for ( int i = 0; i < node.getAttributesCount(); i++ ) {
			Object o = node.getAttribute( i );
			if ( o instanceof XMLElement ) {
				XMLElement element = ( XMLElement ) o;
				if( element.getTagName().equals("player") ) {
					pos++;
					GameUser user = (GameUser) ClassCreator.createGameUser( element,  getUser( getPlayerNameFromXML( element )) );
					convention.players.add( new UserReservation(user.getUserId(), user.getName(), pos ) );
				}
			}
		}
	}

	/**
	 * Picks the source: the saved-game store wins over the arbitration store, which wins over the
	 * current-games log (read from the start with -1). The XML is parsed, the game is rebuilt by
	 * parseLoadedGame, and then the load time, the length from the stored time, the end of
	 * restoring mode and the player to move are set. The result is null if parsing produced no
	 * game.
	 */
	public AbstractGame loadGame(long gameId, boolean isSaved, boolean isArbitrated, boolean isRestoreState, boolean isAfterRestart, boolean isFinishingSaved) throws Exception
	{
		Object[] data;

		if (isSaved)
		{
			data = getSavedGameXMLFromDB(gameId);
		}
		else if (isArbitrated)
		{
			data = getArbitratedGameXMLFromDB(gameId);
		}
		else
		{
			data = getGameXMLFromDB(gameId, -1);
		}

		XMLDocHandler handler = new XMLDocHandler();
		QDParser.parse(handler, (String) data[0] );
		XMLElement result = handler.getParsingResult();

		Logger.log( Logger.SERVER, "Game " + gameId + " loaded" ) ;


		AbstractGame loadedGame ;
		loadedGame = parseLoadedGame( gameId, result, isRestoreState, isAfterRestart, isFinishingSaved, isArbitrated ) ;

		if ( loadedGame != null ) {
			// data[1] is the time column returned with the XML, stored as the game length in
			// minutes.
			Long length = (Long)data[1];

			loadedGame.setGameLoadTime( System.currentTimeMillis() ) ;
			loadedGame.setGameLengthMin( length.longValue() ) ;
			loadedGame.setIsRestoringState( false ) ;
			loadedGame.setPlayersMove( loadedGame.getCurrentUserPlaying() ) ;
		}

		return loadedGame;
	}

	/**
	 * Binds the game's players to users; offline players get dummy users, which are returned
	 */
	private Vector restorePlayers( AbstractGame savedGame ) {
		Vector v = new Vector() ;
		Logger.log( Logger.SERVER, "Sitting players" ) ;
		for ( int k = 0; k < savedGame.getPlayers().size(); k++ ) {
			GameUser gameUser = (GameUser) savedGame.getPlayers().elementAt( k );
			String login = gameUser.getName() ;

				// Offline players get a dummy user created without a password check, with ratings
				// for this game type only. These dummies are the Vector returned to the caller.
				// Every game user, online or not, is marked exited here; callers clear the flag
				// for those they reconnect.
				User user = getUser( login );
				if ( user == null ) {
					UserDataDB userData = new UserDataDB() ;
					// Create a moment user without registration
					user = userData.createDummyUserWithoutPassword( login, this );
					// Find ratings for player without prior login
					RatingsMessage.RatingsMessageDB   new_db = new RatingsMessage.RatingsMessageDB( savedGame.getConvention(), user.getId() ) ;
					Map data = new_db.get() ;
					// fill only current type
					Map rating = ( Map )data.get( new Long( savedGame.getConvention().type.getGameTypeId() ) ) ;
					user.userData.setRaiting( rating ) ;
					v.add( user ) ;
				}
				gameUser.setUser( user ) ;
				gameUser.setOriginalUser( user ) ;
				gameUser.isExited = true ;
		}
		return v ;
	}
	/**
	 * @param savedGame
	 * @param node
	 * @throws Exception
	 */
	private void restoreStateForFinishSaved( AbstractGame savedGame, XMLElement node ) throws Exception  {
		// Players are bound before the state is replayed. The Vector of dummy users returned is
		// not used here.
		restorePlayers( savedGame ) ;

		Logger.log( Logger.SERVER, "Restoring state" ) ;
		savedGame.restoreStateFromXML(node);
		Logger.log( Logger.SERVER, "Game state loaded" ) ;
	}
	private void restoreStateAndSeatPlayers( AbstractGame loadedGame, XMLElement node, boolean isAfterRestart ) throws Exception {
		// v holds the dummy users of players who were offline at load time.
		Vector v = restorePlayers( loadedGame ) ;

		Logger.log( Logger.SERVER, "Restoring state" ) ;

		loadedGame.restoreStateFromXML(node);
		Logger.log( Logger.SERVER, "Game state loaded" ) ;

		// After a restart the offline players are taken off the table. Otherwise each online
		// player is marked present and sent a snapshot of the table for their seat index, and the
		// table data is refreshed once for everyone.
		if( isAfterRestart ) {
			for (int i = 0; i < v.size(); i++ )
				loadedGame.removeFromPlayers( (User) v.get( i ) );
		}
		else {
			TableInfo info = new TableInfo( loadedGame ) ;
			for (int i = 0; i < loadedGame.getPlayers().size(); i++ )  {
				GameUser gameUser = ( GameUser )loadedGame.getPlayers().get( i );

				// online players get the restored table
				if (!v.contains( gameUser.getUser() )) {
					gameUser.isExited = false;
					GameSnapshot snapshot = loadedGame.getSnapshot( gameUser.getUser() ) ;
					gameUser.send( restoreTableForClientMessage( loadedGame.getId(), snapshot, i, info ) ) ;
				}
			}
			RefreshTableDataMessage.refreshGame( loadedGame.getId(), this );
		}

	}
	/**
	 * Runs on the client. Any old window for the same game id is cleaned up first. If building the
	 * table from the snapshot throws TableCreatedException, the partial table is removed, the game
	 * is destroyed on the client, the in-game state and the new-game button are reset, and the
	 * user is told they could not join. On success the table gets the info, is added and shown,
	 * and receives the supervisors.
	 */
	private static ClientMessage restoreTableForClientMessage( final long gameId, final GameSnapshot snapshot, final int position, final TableInfo info ) {
		return new ClientMessage() {
			public void process( RemoteUser remoteUser ) throws Exception {
			  Table oldTable = remoteUser.getTable(gameId);
				if(oldTable != null) {
					oldTable.cleanUpWindows(true,true);
				}

				Table game = null;
				try {
					game = snapshot.createTable(gameId, remoteUser, remoteUser.mainWindow.getGlassPane(), position);
				}
				catch (TableCreatedException e) {
					e.printStackTrace();
					game = e.getTable();

					if(game != null) {
						game.cleanUpWindows(false, true);

						game.removeGameTable(remoteUser.mainWindow);
					}

					remoteUser.send(DestroyTableMessage.completelyDestroyTable(gameId));
					remoteUser.setInGameAlready( false);
					remoteUser.mainWindow.room.roomButtons.newGameButton.setVisible(true);
					remoteUser.setNeedMessageBuffering(false);
					// Show message to the user
					remoteUser.showCantJoinTableMessage(gameId);
					return;
				}

					game.infoWindow.update(info);
					remoteUser.mainWindow.gameIn();
					remoteUser.addGame(game, false);
				game.addAllSupervisors( snapshot.getSupervisors() ) ;
				remoteUser.mainWindow.setGame( game );
			}
		} ;
	}

	/**
	 * Seats players in the order of their player elements, starting at 0. Non-player children do
	 * not advance the seat. An offline player's GameUser gets null as its user.
	 */
	private void createPlayersXML(AbstractGame game, XMLElement node)
	{
		int pos = -1;

		for(int i=0; i<node.getAttributesCount(); i++)
		{
			Object o = node.getAttribute(i);
			if(o instanceof XMLElement)
			{
				XMLElement element = (XMLElement)o;
				if(element.getTagName().equals("player"))
				{
					pos++;
					GameUser user = (GameUser) ClassCreator.createGameUser(element, getUser( getPlayerNameFromXML( element )) );

					game.addPlayer(user, pos );
				}
			}
		}
	}

	/**
	 * Returns the value of the first option child whose name attribute is "name", or "" if there
	 * is none.
	 */
	private String getPlayerNameFromXML(XMLElement node)
	{
		for(int i=0; i<node.getAttributesCount(); i++)
		{
			Object o = node.getAttribute(i);
			if(o instanceof XMLElement)
			{
				XMLElement element = (XMLElement)o;
				if(element.getTagName().equals("option"))
					if(element.getAttribute("name").equals("name"))
						return element.getAttribute("value");
			}
		}
		return "";
	}

	/**
	 * Maps the stored type id to a game class. Ids 10 and 13 both build a YahtzeeGame, and 3 or
	 * any id outside 1–14 yields null. The creator must be of the GameUser subclass the chosen
	 * game expects, or the cast throws ClassCastException. The id is narrowed to int.
	 */
	private AbstractGame createGameXML(long gameId, int gameTypeId, GameUser creator, Convention convention) throws Exception {
		AbstractGame game = null;

		switch(gameTypeId)
		{
			case 1:
				game = new PrefGame((int)gameId, (PrefConvention)convention, (CardGameUser)creator, this);
				break;
			case 2:
				game = new BelotGame((int)gameId, (BelotConvention)convention, (CardGameUser)creator, this);
				break;
			case 4:
				game = new HachapuriGame((int)gameId, convention, (GammonGameUser)creator, this);
			break;
			case 5:
				game = new LongGammonGame((int)gameId, convention, (GammonGameUser)creator, this);
			break;
			case 6:
				game = new ShortGammonGame((int)gameId, convention, (GammonGameUser)creator, this);
			break;
			case 7:
				game = new NackGammonGame((int)gameId, convention, (GammonGameUser)creator, this);
			break;
			case 8:
				game = new DurakGame((int)gameId, convention, (DurakGameUser)creator, this);
			break;
			case 9:
				game = new BuraGame((int)gameId, convention, (BuraGameUser)creator, this);
				break;
			case 10:
				game = new YahtzeeGame((int)gameId, convention, creator, this);
				break;
			case 11:
				game = new HyperGammonGame((int)gameId, convention, (GammonGameUser)creator, this);
				break;
			case 12:
				game = new CrazyGammonGame((int)gameId, convention, (GammonGameUser)creator, this);
				break;
			case 13:
				game = new YahtzeeGame((int)gameId, convention, creator, this);
				break;
			case 14:
				game = new XoGame((int)gameId, convention, creator, this);
				break;
			default:
				break;
		}

		return game;
	}

	/** Comments store */


	public String getComment( User user, long onUserId) throws Exception
	{
		// Returns the comment of the first matching row, or "" when there is none. An SQLException
		// invalidates the connection and also returns "". Only a pool failure is rethrown.
		PooledConnection conn = null;

		String ret = new String();
		try
		{
			conn = pool.getConnection();
			PreparedStatement stmt = conn.prepareStatement( "select Comment,DT from gs_games_comments WHERE UserID=? AND OnUserID=?;" );
			stmt.setLong(1, user.getId());
			stmt.setLong(2, onUserId);
			ResultSet rs = stmt.executeQuery();

			if ( rs.next() )        ret = rs.getString(1);
		}
		catch (ConnectionPool.PoolCreateConnectionException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (SQLException e)
		{
			conn.invalidate();
			return ret;
		}
		finally
		{
			if (conn != null) conn.close();
		}

		return ret;
	}

	/**
	 * Update first, and insert with the current time only when no row was changed. A first comment
	 * thus creates the row, and later ones overwrite its text without changing DT.
	 */
	public void updateComment(User user, long onUserId, String comment) throws Exception
	{

		PooledConnection conn = null;
		try {
			conn = pool.getConnection();
			PreparedStatement stmt = conn.prepareStatement( "update gs_games_comments set Comment=? where UserID=? AND OnUserID=?;" );
			stmt.setString(1, comment);
			stmt.setLong(2, user.getId());
			stmt.setLong(3, onUserId);

			int i = stmt.executeUpdate();
			// no comment yet -- insert a new one
			if ( i == 0 )
			{
					PreparedStatement stmtInsert = conn.prepareStatement("insert into gs_games_comments (Comment,UserID,OnUserID,DT) values (?,?,?,NOW());");

					stmtInsert.setString(1, comment);
					stmtInsert.setLong(2, user.getId());
					stmtInsert.setLong(3, onUserId);
					stmtInsert.executeUpdate();
			}
		}
		catch (ConnectionPool.PoolCreateConnectionException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (SQLException e)
		{
			conn.invalidate();
			return;
		}
		finally
		{
			if(conn != null) conn.close();
		}
	}

	public List getTableList( User pUser ) {

		return getHallsRoomsDispatcher().getTableList ( pUser );

	}

	/**
	 * Returns null when the dispatcher has no game with this id; saveGameInfoToFile and deleteGame
	 * rely on that.
	 */
	public AbstractGame getGame( long i )
	{
		AbstractGame game = m_hallsRoomsDispatcher.getGameById( i );
		return game;
	}

	public HallsGamesData getHallsGamesData() { return getHallsRoomsDispatcher().getHallsGamesData() ;  }
	public Map getPrivateRooms( long pUIN ) { return PrivateRoomsDB.createPrivateRoomsMemberData( pUIN );  }
	public Vector getTurniri() { Vector vec = new Vector(); return vec ; }

	/**
	 * When the send fails, the connection's user is removed from the online list and the exception
	 * is not rethrown.
	 */
	public void send( ConnectionWithClient conn, ClientMessage mess ) throws Exception {
		try {
			conn.send( mess ) ;
		}
		catch( Exception e ) {
			Logger.log( Logger.SERVER, "Server.send exception, removing from online users" );
			e.printStackTrace( System.err );
			m_connections.removeUser( conn.user, conn.user.getName(), false );

		}
	}
	/**
	 * The names of all online users, sent inside each login result.
	 */
	private Vector getSimpleUserNames() {
		Vector v = new Vector();
		Enumeration enumeration = m_connections.getUsersEnumeration();
		while ( enumeration.hasMoreElements() ) {
			v.add ( ( ( User ) enumeration.nextElement() ).getName() );
		}
		return v;
	}

	public void processMessage( ServerMessage message, ConnectionWithClient connection ) throws Exception {
		// These message kinds, together with registration, keep-alive, statistics and tournament
		// info, are the only ones accepted before a user is bound to the connection.
		boolean isLogin = (message instanceof LoginMessage)
				|| (message instanceof UpdateVersionMessage)
				|| (message instanceof GetVersionReport)
				|| (message instanceof GetVersionMD5Report)
				|| (message instanceof SetupConnectionMessage)
				|| (message instanceof UserLoginInformationMessage);
		boolean isUserNull = (connection.user == null);
		boolean isRegistration = (message instanceof RegistrationMessage);
		boolean isGetStatistic = (message instanceof StatisticMessage);
		boolean isGetTournamentsInfo = (message instanceof TournamentsInfoMessage);
		boolean keepConnection = message instanceof KeepConnectionMessage;
		boolean isConsoleLostConnectionMessage = message instanceof ConsoleLostConnectionMessage;

		// A console lost-connection message is processed directly on the calling thread and
		// bypasses both the login gate and the worker queue.
		if ( isConsoleLostConnectionMessage ) {
			message.process( this, connection );
		}
		// only these messages are accepted before login
		else if ( !isLogin && !isRegistration && !keepConnection && !isGetStatistic && !isGetTournamentsInfo && isUserNull ) {
			// Any other message on a connection without a user is logged and the connection gets
			// errorCase with the same text.
			Logger.log(Logger.SERVER, "can't process {" + message + ", isLogin=" + isLogin + ", isUserNull=" + isUserNull + ", isGetStatistic=" + isGetStatistic + ", isGetTournamentsInfo=" + isGetTournamentsInfo + ", keepConnection=" + keepConnection + "}");
			connection.errorCase("can't process {" + message + ", isLogin=" + isLogin + ", isUserNull=" + isUserNull + ", isGetStatistic=" + isGetStatistic + ", isGetTournamentsInfo=" + isGetTournamentsInfo + ", keepConnection=" + keepConnection + "}");
		}
		else {
			// Everything else is queued on the worker thread the pool assigns to this connection.
			this.mainSelectorThread.getWorkerThreadPool().get( connection ).addMessage( message, connection );
		}
	}
	/**
	 * Steps in order: IP ban check, a check that the connection is still open, then one of two
	 * paths. If the name is already online, it is a returning user taking over the session.
	 * Otherwise it is a fresh login through addUser. Both paths send a LoginResult with the full
	 * initial data, announce the user, send bet levels, and search for the user's games on the
	 * slave queue.
	 */
	public synchronized void processLogin(ConnectionWithClient connection, String username,
		                                    String password, String pUserLanguage, boolean fromRelogin) throws Exception
	{
		Logger.logErr( Logger.SERVER, "Server.processLogin" );

		// A banned IP gets IP_BANNED before any credential is checked.
		if (ConsoleRemovePlayerByIpDB.canEnterClub( this, connection.getIP() ) == false) {
			connection.send(new LoginResult(false, LoginResult.IP_BANNED));
			return;
		}

		// A connection that dropped while the login was queued is ignored without a reply.
		if ( !isConnected( connection ) ) { return; }
		if( m_connections.isUserOnline( username ) ) {
			// A plain login cannot take over a session that still has an old connection. Only
			// processRelogin, which passes fromRelogin, gets past this check.
			if ( m_connections.getOldConnection( username ) != null && !fromRelogin ) {
				/** Old connection already exists -- New connection cannot be accepted */
				connection.send( new LoginResult( false, LoginResult.ALREADY_EXISTS ));
				return;
			}
			// The password is checked by building a throwaway User. A null result means the
			// credentials were rejected. The User actually used is the one already online.
			if ( new UserDataDB().createUserUponLogin( username, password, connection, this ) == null ) {
				connection.send( new LoginResult( false, LoginResult.INCORRECT_PASSWORD ));
				return;
			}
			// If the old connection is still attached, its room counter is decreased before the
			// new connection replaces it.
			User user = getUser(username.toLowerCase());
			if ( user != null ) {
				ConnectionWithClient oldConnection = user.connection;
				if ( oldConnection != null ) {
					GamesPlayersHallsRoomsStatistics gamesPlayersHallsRoomsStatistics = getGamesPlayersHallsRoomsStatistics();
					gamesPlayersHallsRoomsStatistics.decreasePlayersCount((int)user.getLocation().getHallId(), (int)user.getLocation().getRoomId());
					System.err.println("Removing user througn relogin(old Connection) " + user + "from Hall " + user.getLocation().getHallId() + " Room Id " + user.getLocation().getRoomId() + "");

				}
			}

			m_connections.setNewConnectionForUser( username, connection ) ;
			User newUser = m_connections.getUser( username );
			// he came back: his 5 minute log-off timer must not run
			TimerTask logOff = userLogOffTimerTaskSet.remove( newUser.getId() );
			// Without this cancel, the pending task from sendUserLogoff would fire five minutes
			// later and find a connected user.
			if ( logOff != null ) logOff.cancel();

			GamesPlayersHallsRoomsStatistics gamesPlayersHallsRoomsStatistics = getGamesPlayersHallsRoomsStatistics();
			gamesPlayersHallsRoomsStatistics.increasePlayersCount((int)newUser.getLocation().getHallId(), (int)newUser.getLocation().getRoomId());
			System.err.println("Adding user througn login " + newUser + "to Hall " + newUser.getLocation().getHallId() + " Room Id " + newUser.getLocation().getRoomId() + "");

			connection.user = newUser;
			newUser.connection = connection;

			// The initial data bundle sent on success: table list, player data, halls and games,
			// private rooms and their term, news of the room to move to, saved games, runtime
			// statistics, online count and names, and the tournament id.
			newUser.send(new LoginResult(true, getTableList( connection.user ), PlayerDataDB.InitializePlayerData( newUser.getId(), pUserLanguage, this ), getHallsGamesData(), getPrivateRooms( newUser.getId() ), getPrivateRoomTerm(newUser.getId()), getTurniri(), getHallsRoomsDispatcher().getMoveToDefaultRoomMessage( newUser ) ,getSavedGames( newUser.getNick() ), m_serverRuntimeStats.getMe(), newUser.getPersonalType(), getOnlineUsersCount(), getSimpleUserNames(), TournamentsInformationUtils.getUserTournamentId(newUser.getId())));

			// The user with id 2 is not announced to other users on this path.
			if (newUser.getId() != 2)
				sendNewUserAvailable(newUser);

			// The client builds its own GameBetLevelFactory from the server's current bet-level
			// structures.
			newUser.send( betLevelsServerMessage( m_gameBetLevels, m_hallsBetLevels,m_playersBetLevels ));

			// Game and saved-game search run on the selector's slave queue, so the synchronized
			// login returns without waiting for them.
			mainSelectorThread.getSlaveQueue().addMessage(
					new Thread( username + " Login - Thread" ) {
						public void run() {
							try {
								findUserGames(newUser);
								findSavedGamesForUser(newUser);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					} );

			return;
		}

		User newUser;
		try {
			// addUser throws on rejected credentials. The catch below treats any exception in this
			// block, not only a bad password, as INCORRECT_PASSWORD and removes the name from the
			// online list.
			newUser = addUser( connection, username, password );

			// The IP is checked only after a User has been built, and connection.user is already
			// set by addUser. A refused IP returns before the user is put on the online list.
			if (!isIPAllowed( connection.getClientIp(), connection.user.getId(), false ) ) {
				connection.send( new LoginResult( false, LoginResult.INCORRECT_IP ) ) ;
				return;
			}

			// Only from here is the user visible to getUser and the other users.
			m_connections.addUser( newUser );

			userLoginCount ++;

			newUser.send(new LoginResult(true, getTableList( connection.user ), PlayerDataDB.InitializePlayerData( newUser.getId(), pUserLanguage, this ), getHallsGamesData(), getPrivateRooms( newUser.getId() ), getPrivateRoomTerm(newUser.getId()), getTurniri(), getHallsRoomsDispatcher().getMoveToDefaultRoomMessage( newUser ) , getSavedGames( newUser.getNick() ), m_serverRuntimeStats.getMe(), newUser.getPersonalType(), getOnlineUsersCount(), getSimpleUserNames(), TournamentsInformationUtils.getUserTournamentId(newUser.getId())));
		}
		catch ( Exception e) {
			// removeUser runs even though the failing user may never have been added to the online
			// list.
			e.printStackTrace();
			m_connections.removeUser( username );
			connection.send( new LoginResult( false, LoginResult.INCORRECT_PASSWORD ));
			Logger.log(Logger.SERVER, username + " INCORRECT PASSWORD '" + username + "'");
			return;
		}

		// Errors from the announcement and bet-level sends are only printed; the login itself has
		// already succeeded.
		try {
			sendNewUserAvailable( newUser );

			newUser.send( betLevelsServerMessage( m_gameBetLevels, m_hallsBetLevels,m_playersBetLevels ));

			mainSelectorThread.getSlaveQueue().addMessage(new Thread( username + " login - Thread" ) {
				public void run() {
					try {
						findUserGames(newUser);
						findSavedGamesForUser(newUser);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} );
		}
		catch( Exception e ) {
			e.printStackTrace();
		}

	}

	public synchronized void processRelogin(ConnectionWithClient pConnection, String pUsername,
		                                      String pPassword, String pUserLang) throws Exception
	{
		Logger.logErr( Logger.SERVER, "Server.processRelogin" );
		if ( !isConnected( pConnection ) ) { return; }

		// A user who is not online goes through a full processLogin. fromRelogin lets it pass the
		// existing-connection check.
		if ( !m_connections.isUserOnline( pUsername ) ) {
			processLogin( pConnection, pUsername, pPassword, pUserLang, true);
			return;
		}
		else {
			// The password is checked with a throwaway User before the online session is touched.
			if ( new UserDataDB().createUserUponLogin( pUsername, pPassword, pConnection, this ) == null ) {
				pConnection.send( new LoginResult( false, LoginResult.INCORRECT_PASSWORD ));
				return;
			}
			try {
				// A null user here throws in the counter update below, and the catch then reports
				// RELOGIN_FAILED.
				User user = m_connections.getUser( pUsername );
				if ( user != null ) {
					ConnectionWithClient oldConnection = user.connection;
					if ( oldConnection != null ) {
						GamesPlayersHallsRoomsStatistics gamesPlayersHallsRoomsStatistics = getGamesPlayersHallsRoomsStatistics();
						gamesPlayersHallsRoomsStatistics.decreasePlayersCount((int)user.getLocation().getHallId(), (int)user.getLocation().getRoomId());
						System.err.println("Removing user througn relogin(old Connection) " + user +"from Hall "+user.getLocation().getHallId()+" Room Id "+user.getLocation().getRoomId()+"");
					}
				}

				m_connections.setNewConnectionForUser( pUsername, pConnection ) ;

				GamesPlayersHallsRoomsStatistics gamesPlayersHallsRoomsStatistics = getGamesPlayersHallsRoomsStatistics();
				gamesPlayersHallsRoomsStatistics.increasePlayersCount((int)user.getLocation().getHallId(), (int)user.getLocation().getRoomId());
				System.err.println("Adding user througn Relogin " + user + "to Hall "+user.getLocation().getHallId()+" Room Id "+user.getLocation().getRoomId()+"");

				user.send( new LoginResult( true, LoginResult.RELOGIN_OK ));
				moveToDefaultRoom( user.getId() );
				// Unlike processLogin, the user's games are searched synchronously on this thread
				// before the method returns.
				findUserGames( user );
				Logger.log( Logger.CHAT, "List of users is restored !!!" ) ;
			}
			catch ( Exception e ) {
				// On any failure the client is told the relogin failed, and the user is removed
				// from the online list.
				pConnection.send( new LoginResult( false, LoginResult.RELOGIN_FAILED ));
				m_connections.removeUser( pUsername ) ;
				return;
			}
		}
	}

	/**
	 * Reads the finishing date of the private room owned by the user. The result map is keyed by
	 * owner id, so the lookup uses the user id. It is null when the user owns no room.
	 */
	private Timestamp getPrivateRoomTerm( final long userId ) {
		TableObjectBridge tob = new TableObjectBridge() {
			public Object rowToClass( ResultSet pRs ) throws SQLException {
				return pRs.getTimestamp( "dtfinishing" );
			}
		};
		tob.setIndexField("ownerplayerId");
		tob.setTable("gs_private_rooms");
		tob.setWhere("ownerplayerid", String.valueOf(userId));
		Map result = tob.get();
		if (result.size() == 0)
			return null;

		return (Timestamp)result.get(new Long( userId ));
	}

	/**
	 * Asks the stored procedure for the user's saved games (flag 0) and sends the resulting map to
	 * the client. There it replaces the saved-games data and refreshes the window if it is open. A
	 * row whose XML fails to parse is still included with only the columns read directly.
	 */
	public void findSavedGamesForUser( final User user ) throws Exception {
		final long id = user.getId();
		TableObjectBridge tob = new TableObjectBridge() {
			public Object rowToClass( ResultSet pRs ) throws SQLException {
				//	game_id int8, xml_data text, saved_date timestamp, valid_till timestamp, state varchar
				SavedGameTableElement x = new SavedGameTableElement();
				x.gameId = pRs.getLong( "game_id" );
				x.date = getDateFromTimestamp( pRs.getTimestamp( "saved_date" ), false );
				x.validTill = getDateFromTimestamp( pRs.getTimestamp( "valid_till" ), false );
				x.gameState = pRs.getString( "state" );
				try {
					buildOtherDataFromXML( x, pRs.getString( "xml_data" ) );
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return x;
			}
		};

		tob.disableIndexField();
		tob.setTables( new String[]{
				"   prc_game_archive_get_saved_games(" + id + ", 0) AS" +
				"   (game_id int8, xml_data text, saved_date timestamp, valid_till timestamp, state varchar)" } );

		Map result = tob.get();
		user.send( updateSavedGamesListClientMessage( result ) );
	}
	/**
	 * Same scheme as findSavedGamesForUser, with flag 1 and the arbitration columns. A null user
	 * does nothing.
	 */
	public void findArbitratedGamesForUser( final User user ) throws Exception {
		if ( user == null )
			return;
		final long id = user.getId() ;
		TableObjectBridge tob = new TableObjectBridge() {
			public Object rowToClass( ResultSet pRs ) throws SQLException {
				// game_id int8, xml_data text, state varchar, indt timestamp, statuss int, statussstr varchar, arblogin varchar, comment text
				ArbitratedGameTableElement x = new ArbitratedGameTableElement();
				x.gameId = pRs.getLong( "game_id" );
				x.inDT = getDateFromTimestamp( pRs.getTimestamp( "indt" ), false );
				x.gameState = pRs.getString( "state" );
				x.statussID = pRs.getInt( "statuss" );
				x.statuss = pRs.getString( "statussstr" );
				x.arbLogin = pRs.getString( "arblogin" );
				x.comment = pRs.getString( "comment" );
				try {
					buildOtherDataFromXML( x, pRs.getString( "xml_data" ) );
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return x;
			}
		} ;
		tob.disableIndexField() ;
		tob.setTables( new String[] {
				"   prc_game_archive_get_saved_games(" + id + ", 1) AS" +
				"   (game_id int8, xml_data text, state varchar, indt timestamp, statuss int, statussstr varchar, arblogin varchar, comment text)"
		});
		Map result = tob.get();
		user.send( updateArbitratedGamesListClientMessage( result ) );
	}

	/**
	 * Fills the display fields of a saved-game row from its stored XML: game name, player names
	 * and ids, the latest deal scores and the money total. An XML document with no root element
	 * leaves these fields unset.
	 */
	private void buildOtherDataFromXML( SavedGameTableElement x, String xml ) throws Exception {
		double totalMoney = 0 ;
		XMLDocHandler handler = new XMLDocHandler();
		QDParser.parse(handler, xml);
		XMLElement result = handler.getParsingResult();

		if ( result.getAttributesCount() == 0 )
			return ;
		// Each child of the root is inspected once; later children overwrite values set by earlier
		// ones.
		XMLElement rootElement = (XMLElement)result.getAttribute(0); // game

		for ( int i = 0; i < rootElement.getAttributesCount(); i++) {
			Object o = rootElement.getAttribute( i );
			if ( o instanceof XMLElement )
			{
				XMLElement element = (XMLElement) o;

				// The game name is the value of the convention's option whose name attribute is
				// "name".
				if ( element.getTagName().equals( "convention" ) ) {
					for( int j = 0; j < element.getAttributesCount(); j++ ) {
						Object o1 = element.getAttribute( j );
						if ( o1 instanceof XMLElement ) {
							XMLElement xmlElement = ( XMLElement ) o1 ;
							if ( xmlElement.getTagName().equals( "option" ) && xmlElement.getAttribute( "name" ).equals( "name" ) ) {
								x.gameName = xmlElement.getAttribute( "value" ) ;
							}
						}
					}
				}
				/** names and ids of the players */
				else if ( element.getTagName().equals( "all_players" ) ) {
					// The array slot j is the child's position among all children of all_players.
					// It equals the seat only when all_players has no entries other than player
					// elements.
					for( int j = 0; j < element.getAttributesCount(); j++ ) {
						Object o1 = element.getAttribute( j );
						if ( o1 instanceof XMLElement ) {
							XMLElement xmlElement = (XMLElement) o1;
							if( xmlElement.getTagName().equals( "player" ) ) {
								for( int k = 0; k < xmlElement.getAttributesCount(); k++ ) {
									Object o2 = xmlElement.getAttribute( k );
									if( o2 instanceof XMLElement ) {
										XMLElement playerAttr = (XMLElement) o2;
										if ( playerAttr.getTagName().equals( "option" ) ) {
											if ( playerAttr.getAttribute( "name" ).equals( "name" ) ) {
												// A player option named "name" gives the name, and
												// one named "user_id" gives the id, parsed to long.
												x.playerNames[ j ] = playerAttr.getAttribute( "value" ) ;
											}
											else if (playerAttr.getAttribute( "name" ).equals( "user_id" ))
												x.playerIds[ j ] = ObjectToScalar.toLong( playerAttr.getAttribute( "value" ));
										}
									}
								}
							}
						}
					}
				}
				else if ( element.getTagName().equals( "all_deals" ) ) {
					// For preference games the deal results sit directly under the root.
					getDealsResults( x, element );
				}
				else if ( element.getTagName().equals( "all_parties" ) ) {
					// For other games, only the last party's all_deals is read, so the scores
					// shown are those of the most recent party.
					int partiesCount = element.getAttributesCount();

					if ( partiesCount >= 1 ) {
						XMLElement lastParty =(XMLElement) element.getAttribute(element.getAttributesCount()-1);

						for ( int d = 0; d < lastParty.getAttributesCount(); d++ ) {
							Object o1 = lastParty.getAttribute( d ) ;
							if ( o1 instanceof XMLElement ) {
								XMLElement xmlElement = ( XMLElement )o1 ;
								if ( xmlElement.getTagName().equals( "all_deals" ) ) {
									getDealsResults( x, xmlElement );
								}
							}
						}
					}
				}
				else if ( element.getTagName().equals( "game_bank" ) ) {
					// The money of every player entry in game_bank is summed and formatted into
					// proschet below.
					for( int j = 0; j < element.getAttributesCount(); j++ ) {
						Object o1 = element.getAttribute( j );
						if ( o1 instanceof XMLElement ) {
							XMLElement xmlElement = (XMLElement) o1;
							if( xmlElement.getTagName().equals( "player" ) ) {
								totalMoney += ObjectToScalar.toDouble( xmlElement.getAttribute( "money" ));
							}
						}
					}
				}
			}
			else if ( o instanceof XMLAttributeElement ) {
				XMLAttributeElement element = ( XMLAttributeElement )o ;
				// A game_id attribute in the XML overrides the id taken from the database row.
				if ( element.getKey().equals( "game_id" )) {
					x.gameId = Long.parseLong(element.getValue());
				}
			}
		}

		// Without a game_bank element the total stays 0 and is formatted as such.
		x.proschet = MoneyFormat.format( totalMoney );
	}
	private final void getDealsResults( SavedGameTableElement x, XMLElement element ) {
		int dealsCount = element.getAttributesCount();
		// At least two deals are needed. The results come from the second-to-last deal element:
		// with 5 deals, index 3 is read.
		if ( dealsCount > 1 ) {
			XMLElement lastDeal = (XMLElement) element.getAttribute(dealsCount - 2 );
			for( int j = 0; j < lastDeal.getAttributesCount(); j++ ) {
				Object o1 = lastDeal.getAttribute( j );
				if( o1 instanceof XMLElement ) {
					XMLElement xmlElement = ( XMLElement )o1 ;
					if ( xmlElement.getTagName().equals( "deal_result" ) ) {
						for( int p = 0; p < xmlElement.getAttributesCount(); p++ ) {
							Object oo = xmlElement.getAttribute( p ) ;
							if( oo instanceof XMLElement ) {
								XMLElement xmlElement1 = ( XMLElement ) oo ;
								if ( xmlElement1.getTagName().equals( "player" ) ) {
									GameUser gameUser = ( GameUser )ClassCreator.createGameUser( xmlElement1, null ) ;
									int vists = gameUser.getPlayerResult();
									// Scores are matched by player name against the names read
									// from all_players. A name not found there is skipped, and
									// withScore marks that at least one score was set.
									for( int k = 0; k < x.playerNames.length; k++ ) {
										if( gameUser.getName().equals( x.playerNames[ k ]) ) {
											x.scores[ k ] = vists ;
											x.withScore = true ;
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * The Map is kept in the client's right-button data even when the saved-games window is
	 * closed, and applied to the window only when it is open.
	 */
	private static ClientMessage updateSavedGamesListClientMessage( final Map savedGames ) {
		return new ClientMessage() {
			public void process( RemoteUser remoteUser ) throws Exception {
			  remoteUser.rightButtonsData.mySavedGames = savedGames;
			  if( remoteUser.mainWindow.savedGamesWindow != null )
				remoteUser.mainWindow.savedGamesWindow.updateSavedGamesList( savedGames );
			}
		};
	}

	/**
	 * Same as the saved-games message, but for the arbitrated-games list.
	 */
	private static ClientMessage updateArbitratedGamesListClientMessage( final Map savedGames ) {
		return new ClientMessage() {
			public void process( RemoteUser remoteUser ) throws Exception {
			  remoteUser.rightButtonsData.myArbitratedGames = savedGames;
			  if( remoteUser.mainWindow.savedGamesWindow != null )
				remoteUser.mainWindow.savedGamesWindow.updateArbitratedGamesList( savedGames );
			}
		};
	}

	/**
	 * Formats as dd.MM.yyyy, adding " HH:mm" when withHours is set. Calendar months start at 0,
	 * hence the +1: day 5 and month index 2 give "05.03." followed by the four-digit year, and
	 * hour 9 with minute 7 adds " 09:07". A null timestamp throws.
	 */
	private final String getDateFromTimestamp( Timestamp t, boolean withHours ) {
		String dt = "";
		long time = t.getTime();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DATE);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		dt = twoZeroes( d ) + "." + twoZeroes( m ) + "." + y;

		if ( withHours ) {
			dt += " " + twoZeroes( h ) + ":" + twoZeroes( min );
		}

		return dt;
	}

	/**
	 * Left-pads values below 10 with one zero: 7 gives "07" and 12 gives "12".
	 */
	private String twoZeroes( int x ) {
		if ( x < 10 )
			return "0" + x;
		return "" + x;
	}

	/**
	 * The server's current structures are captured when the message is created. The client then
	 * builds its own GameBetLevelFactory from them.
	 */
	private static ClientMessage betLevelsServerMessage(final HashMap g,final Vector h,final Vector p) {
		return new ClientMessage() {
			public void process( RemoteUser remoteUser ) throws Exception {
				remoteUser.m_gameBets = new GameBetLevelFactory( g, h,p );
			}
		};
	}

	public Map getNewsIn( String pUserLanguage ) {
		NewsDB newsDB = new NewsDB( pUserLanguage );
		return newsDB.get();
	}

	/**
	 * SEX maps 1 to the localized "Male" and 0 to "Female". Countries and cities follow the
	 * language, where anything but "ru" means English. CONSTANTS is the live m_constants map
	 * itself, and preference constants are read from the database on each call.
	 */
	public synchronized Map getRegistrationInfo( String pUserLanguage ) {
		Map registrationInfo = new HashMap();

		Map sex = new HashMap();
		sex.put(new Long(1), RS.getString("Male"));
		sex.put(new Long(0), RS.getString("Female"));
		registrationInfo.put("SEX", sex);

		registrationInfo.put( "COUNTRIES", getCountries( pUserLanguage ));
		registrationInfo.put( "CITIES", getCities( pUserLanguage ));
		registrationInfo.put( "CONSTANTS", m_constants );

		Map prefConstants = ( new PrefConstantsDB() ).get();
		registrationInfo.put( "PREF_CONSTANTS", prefConstants );

		return registrationInfo;
	}
	private Vector getSavedGames( String user ) throws Exception, IOException, ClassNotFoundException {
		Vector subs = new Vector();
		PooledConnection conn = null;
		try {
			conn = pool.getConnection();
		} catch (ConnectionPool.PoolCreateConnectionException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			if (conn != null) conn.close();
		}
		return subs;
	}

	/**
	 * Only for games in the private-games hall, and only when the user is a member of that room,
	 * the user is moved into the private room before rejoining the table.
	 */
	private void checkGameAtPrivateRoom( AbstractGame game, User newUser ) throws Exception {
		long hallId = game.getHallId();
		long roomId = game.getRoomId();

		if ( hallId == HasLocation.HALL_PRIVATE_GAMES ) {
			Map privateRooms = getPrivateRooms( newUser.getId() );

			if ( privateRooms.containsKey( roomId ) ) {
				getHallsRoomsDispatcher().moveUserToPrivateRoom( newUser, roomId );
			}
		}
	}

	/**
	 * Puts a reconnecting user back at their tables. A user not bound to any game gets the counts
	 * and locations from the dispatcher; otherwise the bound games are used if they still exist.
	 * -1 and -10 mark unknown ids and locations. A player on more than one table is only warned
	 * and rejoins nothing.
	 */
	private void findUserGames(User newUser) throws Exception {
		long gamesTableCount        = 0 ;
		long gameTableId            = -1 ;
		int gameTableHallId         = -10 ;
		long gameTableRoomId        = -10 ;
		long supervisoredTableId    = -1 ;
		int supervisoredTableHallId = -10 ;
		long supervisoredTableRoomId= -10 ;

		if ( newUser.getPlayingGame() == null && newUser.getSupervisionGame() == null ) {
			// Layout of the result: [0] number of tables, [1]–[3] played game id, hall and room,
			// [4]–[6] supervised game id, hall and room.
			long[] rez = m_hallsRoomsDispatcher.getUserTableListCount( newUser ) ;
			gamesTableCount       = rez[ 0 ];
			gameTableId           = rez[ 1 ];
			gameTableHallId       = ( int )rez[ 2 ];
			gameTableRoomId       = rez[ 3 ];
			supervisoredTableId   = rez[ 4 ] ;
			supervisoredTableHallId = ( int )rez[ 5 ];
			supervisoredTableRoomId = rez[ 6 ];
		}
		else {
			// A bound game that the dispatcher no longer holds is ignored, and its sentinels stay
			// in place.
			if( newUser.getPlayingGame() != null &&
					getHallsRoomsDispatcher().isGameExists( newUser.getPlayingGame().getHallId(),
							newUser.getPlayingGame().getRoomId(),
							newUser.getPlayingGame().getId() ) ) {
				gameTableId = newUser.getPlayingGame().getId() ;
				gameTableHallId = newUser.getPlayingGame().getHallId() ;
				gameTableRoomId = newUser.getPlayingGame().getRoomId() ;
			}
			if( newUser.getSupervisionGame() != null &&
					getHallsRoomsDispatcher().isGameExists( newUser.getSupervisionGame().getHallId(),
							newUser.getSupervisionGame().getRoomId(), newUser.getSupervisionGame().getId() ) ) {
				supervisoredTableId = newUser.getSupervisionGame().getId() ;
				supervisoredTableHallId = newUser.getSupervisionGame().getHallId() ;
				supervisoredTableRoomId = newUser.getSupervisionGame().getRoomId() ;
			}
		}
		// More than one table suppresses both the rejoin and the supervisor re-entry below.
		if ( gamesTableCount > 1 ) {
			newUser.send( moreThanOneTableMessage() );
		}
		else {
			if ( gameTableId != -1 && gameTableHallId != -10 && gameTableRoomId != -10 ) {
				AbstractGame gameTable = m_hallsRoomsDispatcher.getGame( gameTableHallId, gameTableRoomId, gameTableId );
				if ( gameTable != null ) {
					GameUser gameUser = gameTable.isPlayer( newUser );
					// The seat must belong to this exact name; otherwise the user is not put back.
					if ( gameUser != null && gameUser.getName().equals( newUser.getName() ) ) {
						checkGameAtPrivateRoom( gameTable, newUser );

						// bind the game user to the new user object
						gameUser.setUser( newUser );
						// The game user is re-bound to the new User object, so later sends reach
						// the new connection.
						gameUser.setOriginalUser( newUser );

						Logger.log( Logger.SERVER, "Server.findUserGames.PlayerFound" );
						gameTable.returnUserIntoGame( newUser );

						// A game that has not started is simply rejoined. The old seat entry is
						// removed and the user joins again at the same position.
						if ( !gameTable.isStarted() ) {
							// re-seat the user at the same position
							int pos = gameTable.getPlayerPosition(gameUser);
							// The position is read before removeUser, which is why it is saved on
							// the line above first.
							gameTable.removeUser( gameUser );

							gameTable.tryJoinUser(newUser, pos);
						}
						else {

							// A started game sends the user a snapshot for their seat. The others
							// get a message hiding this user's substitute button and one clearing
							// their trading state.
							newUser.send( createSnapshotMessage(gameTable.getId(), gameTable.getSnapshot(newUser), gameTable.getPlayerPosition(gameUser), gameTable.getHallId(), gameTable.getRoomId(), new TableInfo(gameTable)));

							gameTable.sendToAllUsers(GameFinisher.setSubsButtonVisible(gameTable.getId(), newUser.getId(), false));
							gameTable.sendToEveryone( PrefTradingState.createClearUserMessage( gameTable.getId(),gameUser.getUserId() ) );

						}
					}
				}
			}

			// Supervision is restored with the supervised player and the closed flag kept in the
			// GameSupervisor record.
			if ( supervisoredTableId != -1 && supervisoredTableHallId != -10 && supervisoredTableRoomId != -10 ) {
				AbstractGame supervisoredTable = m_hallsRoomsDispatcher.getGame( supervisoredTableHallId, supervisoredTableRoomId, supervisoredTableId );
				if ( supervisoredTable != null ) {
					GameSupervisor supervisor = supervisoredTable.isSupervisor( newUser );
					if ( supervisor != null )
						supervisoredTable.enterSupervisor( newUser, supervisor.supervised, supervisor.isClosed(), false );
				}
			}
		}
	}

	/**
	 * Client-side dialog with a single OK button that just closes it. The client is also reset to
	 * not playing, and the new-game button is shown again.
	 */
	private static ClientMessage moreThanOneTableMessage() {
		return new ClientMessage() {
			public void process( RemoteUser remoteUser ) throws Exception {
				ButtonChoice b;

				b = new ButtonChoice( remoteUser.mainWindow,
						RS.getString("You are playing at more than one table"), remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY ) {
					public Box setupButtons() {
						return createButtons( aOK, null, null, null );
					}

					public void sendMessage(boolean b) throws Exception {
						setVisible(false);
					}
				};
				b.setUsualLocation();
				b.setVisible(true);

				remoteUser.setInGameAlready( false );

				remoteUser.mainWindow.m_isPlayingNow = false;
				remoteUser.mainWindow.room.roomButtons.newGameButton.setVisible(true);
			}
		};
	}

	/**
	 * The hall and room are set on the client before the loaded game is processed.
	 */
	public static ClientMessage createSnapshotMessage( final long id, final GameSnapshot snapshot, final int pos,final long hallId,final long roomId, final TableInfo info ) {
		return new ClientMessage() {
			public void process( RemoteUser remoteUser ) throws Exception {
				remoteUser.m_gameHallId = hallId;
				remoteUser.m_gameRoomId = roomId;

				remoteUser.processLoadedGame(id, snapshot, pos, info );
			}

			public String toString() {
				return "SnapshotMessage{" +
						"}";
			}
		};
	}

	/**
	 * Broadcast to every online user, including the new user.
	 */
	private void sendNewUserAvailable( User newUser ) throws Exception {
		sendToAllUsers( new NewUserAvailableMessage( newUser.getName(), newUser.getId() ));
	}

	/**
	 * Lists the player's configured substitutes, keeping only those who are online. Each becomes a
	 * ClientGameUser with 0 and both flags false. An SQLException invalidates the connection and
	 * returns what was collected so far.
	 */
	public Vector getSubstitutes( long id ) throws Exception
	{
		Vector subs = new Vector();
		PooledConnection conn = null;
		try {
			conn = pool.getConnection();
			PreparedStatement stmt = conn.prepareStatement("SELECT Login,UserID FROM gs_players_subs, gs_players WHERE gs_players_subs.SubstituteID=gs_players.UserID AND gs_players_subs.PlayerID=? ;");
			stmt.setLong(1, id);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()) {
				String login = rs.getString(1);
				long userId = rs.getLong(2);
				User user = getUser(userId);
				// only online substitutes
				if( user != null )
				subs.add( new ClientGameUser( userId, login, 0, false, false ));
			}
		}catch (ConnectionPool.PoolCreateConnectionException e) {
			e.printStackTrace();
			throw e;
		}
		catch (SQLException e)
		{
			conn.invalidate();
			return subs;
		}
		finally
		{
			if(conn != null) conn.close();
		}
		return subs;
	}

	/**
	 * Looks up a user id by login. A missing login throws IllegalArgumentException, and an
	 * SQLException returns -1.
	 */
	private long getIdByName(String username) throws Exception
	{
		PooledConnection conn = null;
		try
		{
			conn = pool.getConnection();
			PreparedStatement stmt = conn.prepareStatement("select UserID from gs_players where Login=?;");
			stmt.setString(1, username);
			ResultSet rs = stmt.executeQuery();
			if(!rs.next()) throw new IllegalArgumentException("Cannot find user");
			return rs.getLong(1);
		}
		catch (ConnectionPool.PoolCreateConnectionException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (SQLException e)
		{
			conn.invalidate();
			return -1;
		}
		finally
		{
			if(conn != null) conn.close();
		}
	}

	public void deleteGame( final AbstractGame game ) throws Exception {
		// Players and watchers are told to leave before the removal thread starts.
		game.sendToEveryone(new LeaveTableMessage(game.getId()));

		// Deletion runs on its own thread because it may have to wait for a runtime archive of the
		// same game.
		Thread delete = new Thread( "DeleteGame - Thread" ) {
			public void run() {
				if ( game == null ) {
					return;
				}

				long gameId = game.getId();

				// wait until the runtime save of this game is finished
				while ( game.getWritingSavedGameFlag() ) {
					try {
						// Polls every 100 ms until saveGameInfoToFile clears the flag. Without
						// this wait, the game could vanish while its archive is still being
						// written.
						sleep( 100 );
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				AbstractGame g = null ;
				// a saved game continued under the same id is another game at the table by now: it stays
				final boolean replaced = getGame( gameId ) != null && getGame( gameId ) != game;
				try {
					// The dispatcher removal can throw IllegalArgumentException, for example when
					// the table is no longer in its hall or room. The remaining cleanup still
					// runs.
					if ( !replaced ) g = m_hallsRoomsDispatcher.removeGame(game.getHallId(), game.getRoomId(), game.getId() );
				}
				catch (IllegalArgumentException e) {
					System.err.println( "Even if we unable to delete game " + gameId + " from hall-room. Try to remove from other places" ) ;
					e.printStackTrace();
				}
				// Only a game that was actually removed here is disposed.
				if ( g != null ) {
					g.disposeBeforeDelete();
				}

				try {
					// Room users are told to close the table only when no other game has taken
					// this id.
					if ( !replaced ) sendToRoomUsers( new CloseTableMessage(gameId), game );
				}
				catch (Exception e) {
					e.printStackTrace();
				}
        g = null ;

				// internalNumbers holds id/number pairs. Removing index i twice drops the id and
				// then the number that shifted into its place.
				for ( int i = 0; !replaced && i < internalNumbers.size(); i++ ) {
					if ( Integer.parseInt( ( String )internalNumbers.get( i ) ) == gameId ) {
						internalNumbers.remove( i );
						internalNumbers.remove( i );
						break;
					}
				}

				// This row is deleted even when another game now has the same id.
				String query = "DELETE FROM gs_games_current WHERE gameid=" + gameId;
				TableObjectBridge tob = new TableObjectBridge();
				tob.executeCustom(query);

				System.err.println("GAME " + gameId + " WAS REMOVED FROM SERVER!!!");
			}
		};

		delete.start();
	}

	/**
	 * Same pair removal as in deleteGame, without the early break.
	 */
	public void removeInternalNumber( long gameId ) {
		for ( int i = 0; i < internalNumbers.size(); i++ ) {
			if ( Integer.parseInt( ( String )internalNumbers.get( i ) ) == gameId ) {
				internalNumbers.remove( i );
				internalNumbers.remove( i );
			}
		}
	}

	/**
	 * Text dump of the selector's connected clients and the three lookup tables of m_connections:
	 * by connection, by id and by name. Each entry is on its own tab-indented line.
	 */
	public String convert4MapsToString() {
		StringBuffer sb = new StringBuffer() ;
		sb.append( "Connected clients" ).append( StringUtils.lineSeparator ) ;
		Iterator iterator = getMainSelectorThread().getConnectedClients().values().iterator();
    while ( iterator.hasNext() ) {
			sb.append( "\t" ).append( iterator.next() ).append( StringUtils.lineSeparator )  ;
    }
		sb.append( "Online users by connection" ).append( StringUtils.lineSeparator ) ;
		Enumeration en = m_connections.getUsersByConnection().keys() ;
	  while ( en.hasMoreElements() ) {
			Object o = en.nextElement() ;
		  sb.append( "\t" ).append( o.toString() ).append( "->" ).append( m_connections.getUsersByConnection().get( o )  ).append( StringUtils.lineSeparator )  ;
		}
		sb.append( "Online users by Id" ).append( StringUtils.lineSeparator ) ;
		Enumeration en1 = m_connections.getUsersById().keys() ;
    while ( en1.hasMoreElements() ) {
			Object o = en1.nextElement() ;
	    sb.append( "\t" ).append( o.toString() ).append( "->" ).append( m_connections.getUsersById().get( o )  ).append( StringUtils.lineSeparator )  ;
		}
		sb.append( "Online users by name" ).append( StringUtils.lineSeparator ) ;
		Enumeration en2 = m_connections.getUsersByName().keys() ;
		while ( en2.hasMoreElements() ) {
			Object o = en2.nextElement() ;
			sb.append( "\t" ).append( o.toString() ).append( "->" ).append( m_connections.getUsersByName().get( o )  ).append( StringUtils.lineSeparator )  ;
		}
		return sb.toString() ;
	}

	/**
	 * Delegates to the selector thread, which decides whether the connection is still registered.
	 */
	public boolean isConnected( ConnectionWithClient conn ) {
		return getMainSelectorThread().isConnected(conn);
	}

	public void sendToRoomUsers( ClientMessage message, HasLocation pLocation ) throws Exception {
		m_hallsRoomsDispatcher.sendToRoomUsers( message, pLocation );
	}

	/**
	 * The message is built for the user's current state and then sent by id.
	 */
	public void moveToDefaultRoom( long pPlayerId ) throws Exception {
		sendTo( pPlayerId, m_hallsRoomsDispatcher.getMoveToDefaultRoomMessage( getUser( pPlayerId )) );
	}

	public Enumeration getOnlineUsersEnumeration() {
		return m_connections.getUsersEnumeration();
	}

	public int getOnlineUsersCount() {
		return m_connections.getOnlineUsersCount();
	}

	public OfflineMessageSpooler getOfflineMessageSpooler() { return offlineMessageSpooler; }

	/**
	 * Delivered only to an online user, with sender -1 and type 5. A send failure is printed, not
	 * thrown.
	 */
	public void sendArbitrationChatMessage(long userId, String message) {
		User user = getUser( userId );
		if ( user != null ) {
			try { user.send( new ServerChatMessage( message, -1L, userId, 5 ) ); }
			catch ( Exception e ) { e.printStackTrace(); }
		}
	}

	public ArbitrazhServer getArbitrazh() {
		return arbitrazh;
	}

	public TournamentServer getTournamentServer() {
		return tournamentServer;
	}

	public ConsoleServer getConsole() { return console; }

	public StatisticsServer getStatistics() { return statistics; }

	public PrivateRoomsServerTimer getPrivateRoomsServerTimer() {
		return m_privateRoomsServerTimer;
	}

	public StatusesServerTimer getStatusesServerTimer() {
		return m_statusesServerTimer;
	}

	/**
	 * Pushes the bet-level data from the last buildBetLevelsInfo to every online user.
	 */
	public void sendBetLevelsInfo() throws Exception {
		sendToAllUsers( betLevelsServerMessage( m_gameBetLevels, m_hallsBetLevels,m_playersBetLevels ));
	}

	/**
	 * Any language other than "ru" gets the English map; a null language throws.
	 */
	public  Map  getCountries( String lang ) {
		 return lang.equals( "ru" ) ? countries_ru : countries_en;
	}

	public Map getCities( String lang ) {
		return lang.equals( "ru" ) ? cities_ru : cities_en;
	}

	public void setProfilingStarted(boolean profilingStarted) {
		isProfilingStarted = profilingStarted;
	}
	public boolean isProfilingStarted() { return isProfilingStarted; }
	public ProfilingTimer getProfilingTimer() {
		return m_profilingTimer;
	}
	/**
	 * On the client, replaces the information string with the given text; the constructor's timer
	 * sends it with the "MSG" description.
	 */
	private static ClientMessage changeInformationString( final String newMessage ) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				remoteUser.changeInformationString(newMessage);
			}
		};
	}
}
