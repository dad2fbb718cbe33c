/*
 * Builds a tournament's in-memory description from the database. loadCommonSettings reads one
 * result row into four option groups, picks a convention by the game subtype, loads the conditions
 * tree and starts a PlayerInformationModule for the tournament. Each level of the tree is fetched
 * through a TableObjectBridge whose table name is a stored-procedure call built from an id, and
 * the rowToClass of one level issues the queries for the level below. createTournament maps a type
 * code to one of three subclasses, which add their own data in loadSpecific. options is null until
 * loadCommonSettings runs, so getTrmtId, loadSpecific and the convention lookup all depend on it
 * having run first.
 */
package com.aldetor.server.tournaments;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.tournaments.condition.Condition;
import com.aldetor.server.tournaments.condition.ConditionPart;
import com.aldetor.server.tournaments.condition.ranging.RangingParameter;
import com.aldetor.server.tournaments.condition.ranging.RangingParameterList;
import com.aldetor.server.tournaments.condition.winpoints.WinPointsList;
import com.aldetor.server.tournaments.condition.winpoints.WinPointsParameter;
import com.aldetor.server.tournaments.other.PlayerInformationModule;
import com.aldetor.server.tournaments.other.TournamentAccessOptions;
import com.aldetor.server.tournaments.other.TournamentCommonOptions;
import com.aldetor.server.tournaments.other.TournamentInformationOptions;
import com.aldetor.server.tournaments.other.TournamentOptions;
import com.aldetor.server.tournaments.other.TournamentSchedulingOptions;
import com.aldetor.server.tournaments.schema.TournamentSchema;
import com.aldetor.server.tournaments.sitting.SittingElement;
import com.aldetor.server.tournaments.statuss.TournamentStatuss;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

public abstract class AbstractTournament
{
	/**
	 * Type codes accepted by createTournament; each code maps to exactly one subclass.
	 */
	public static final int TYPE_COMMON = 0;
	public static final int TYPE_COMMERCIAL = 1;
	public static final int TYPE_BONUS = 2;
	/**
	 * Set only by loadCommonSettings; readers in this class and its subclasses dereference it
	 * without a null check.
	 */
	protected TournamentOptions options;
	protected final TournamentServer server;
	protected Convention commonConvention;
	protected TournamentStatuss currentStatuss;
	/**
	 * Raw Vector of Condition objects, filled by loadConditions from the values of the bridge's
	 * result map.
	 */
	protected Vector conditions;
	protected AbstractTournament(TournamentServer server)
		{
		super();
		this.server = server;
		}
	/**
	 * Reads the id from the common options, so it throws if called before loadCommonSettings has
	 * set options.
	 */
	public final long getTrmtId()
		{
		return this.options.getCommon().getId();
		}
	public void createPlayingTable(SittingElement _se)
		{
		}
	/**
	 * Common options are set first because loadTournamentConvention reads the game subtype from
	 * them and loadConditions builds its query from getTrmtId. All four option groups read columns
	 * of the same current row, so pRs must already be positioned on it.
	 */
	public final void loadCommonSettings(ResultSet pRs)
	throws SQLException
		{
		this.options = new TournamentOptions();
		this.options.setCommon(createCommonOptions(pRs));
		this.options.setAccess(createAccessOptions(pRs));
		this.options.setInformation(createInformationOptions(pRs));
		this.options.setScheduling(createSchedulingOptions(pRs));

		this.commonConvention = this.loadTournamentConvention();
		this.conditions = this.loadConditions();

		// The module is started only after options, convention and conditions are in place, and it
		// receives this tournament, so it sees a fully loaded object.
		PlayerInformationModule	plim = new PlayerInformationModule(this.options.getInformation());
		plim.start(this);

		}
	/**
	 * For each row, the anonymous bridge builds a Condition from the player limits and then
	 * queries that condition's parts, so the queries nest. Two conditions with three parts each
	 * cost 1 + 2 + 2×3×2 = 15 queries in all.
	 */
	private Vector loadConditions()
		{
		TableObjectBridge t = new TableObjectBridge()
			{
			public Object rowToClass(ResultSet pRs)
				throws SQLException
				{
				Condition cond = new Condition(pRs.getInt("minplayers"), pRs.getInt("maxplayers"),
													loadConditionParts(pRs.getInt("id")));
				return cond;
				}
			};
		t.disableIndexField();
		// The tournament id is concatenated into the procedure call, so id 42 gives
		// "prc_tournament_get_condition_list(42)".
		t.setTable("prc_tournament_get_condition_list("+this.getTrmtId()+")");
		Map		c = t.get();
		Vector	cond = new Vector();
		// Only the map's values are kept and its keys are dropped; the Vector follows whatever
		// iteration order the returned Map has.
		cond.addAll(c.values());

		return cond;
		}
	/**
	 * Builds one ConditionPart per row. It resolves the schema by its numeric id and loads the
	 * part's ranging list and win-points list with two more queries keyed by the part's own id.
	 */
	private Vector loadConditionParts(long condId)
		{
		TableObjectBridge	tob = new TableObjectBridge()
			{
			public Object rowToClass(ResultSet pRs)
				throws SQLException
				{
				long	partId = pRs.getLong("id");
				TournamentSchema tSchma = TournamentSchema.getSchema(pRs.getInt("schemaid"));
				ConditionPart cPart = new ConditionPart(pRs.getInt("nr"), tSchma,
						pRs.getInt("roundscount"), pRs.getInt("passtonextpart"),
						loadRanging(partId), loadWinPoints(partId), loadPartConvention(partId));
				return cPart;
				}
			};
		tob.disableIndexField();
		tob.setTable("prc_tournament_get_parts_list("+condId+")");
		Map p = tob.get();
		return new Vector(p.values());
		}
	/**
	 * Each row becomes a WinPointsParameter looked up by id and carrying the row's numeric value;
	 * the parameters are wrapped in a WinPointsList.
	 */
	public WinPointsList loadWinPoints(long partId)
		{
		TableObjectBridge tob = new TableObjectBridge()
			{
			public Object rowToClass(ResultSet pRs) throws SQLException
				{
				return WinPointsParameter.getParameter(pRs.getInt("id"), pRs.getDouble("value"));
				}
			};
		tob.disableIndexField();
		tob.setTable("prc_tournament_get_winpoints_list("+partId+")");
		Map wp = tob.get();
		return new WinPointsList(wp.values());
		}
	/**
	 * Unlike win points, ranging rows contribute only their id, which selects the
	 * RangingParameter.
	 */
	public RangingParameterList loadRanging(long partId)
		{
		TableObjectBridge tob = new TableObjectBridge()
			{
			public Object rowToClass(ResultSet pRs) throws SQLException
				{
				return RangingParameter.getParameter(pRs.getInt("id"));
				}
			};
		tob.disableIndexField();
		tob.setTable("prc_tournament_get_ranging_list("+partId+")");
		Map		r = tob.get();
		return new RangingParameterList(r.values());
		}
	/**
	 * Scans ALL_CONVENTIONS in index order, skipping null slots, and takes the first entry whose
	 * game type id equals the tournament's game subtype id. A match must exist; otherwise opts
	 * stays null and the call on it throws.
	 */
	private Convention loadTournamentConvention()
		{
		ConventionInvisibleOptions	opts = null;
		int gameSubtypeId = this.options.getCommon().getGameSubtypeId();

		for(int cI = 0 ; cI < ConventionInvisibleOptions.ALL_CONVENTIONS.length ; cI++)
			{
			if (ConventionInvisibleOptions.ALL_CONVENTIONS[cI] != null)
				{
				if (ConventionInvisibleOptions.ALL_CONVENTIONS[cI].getGameTypeId() == gameSubtypeId)
					{
					opts = ConventionInvisibleOptions.ALL_CONVENTIONS[cI]; break;
					}
				}
			}

		Convention conv = opts.getInitialConvention();
		// The initial convention is stamped with the options it came from before it is returned.
		conv.type = opts;

		return conv;
		}
	private Convention loadPartConvention(long partId)
		{
		return null;
		}
	/**
	 * Maps columns of the current row one-to-one onto the common options; winnerscount later sizes
	 * the prize arrays in the bonus and commercial subclasses.
	 */
	private TournamentCommonOptions createCommonOptions(ResultSet pRs) throws SQLException
		{
		TournamentCommonOptions opts;
		opts = new TournamentCommonOptions();
		opts.setId(pRs.getLong("trmtid"));
		opts.setCode(pRs.getString("code"));
		opts.setShortNameRu(pRs.getString("shortnameru"));
		opts.setShortNameEn(pRs.getString("shortnameen"));
		opts.setLongNameRu(pRs.getString("longnameru"));
		opts.setLongNameEn(pRs.getString("longnameen"));
		opts.setMemberTypeId(pRs.getInt("membertype"));
		opts.setGameSubtypeId(pRs.getInt("gamesubtypeid"));
		opts.setMinPlayersCount(pRs.getInt("minplayers"));
		opts.setMaxPlayersCount(pRs.getInt("maxplayers"));
		opts.setPlayersNumber(pRs.getInt("playerscount"));
		opts.setWinnersCount(pRs.getInt("winnerscount"));
		return opts;
		}
	private TournamentAccessOptions createAccessOptions(ResultSet pRs) throws SQLException
		{
		TournamentAccessOptions	opts;
		opts = new TournamentAccessOptions();
		// These five access settings are kept as raw integers, while the chat flags below become
		// booleans.
		opts.setParticipate(pRs.getInt("play"));
		opts.setIndividualSupervision(pRs.getInt("indsupervision"));
		opts.setClosedSupervision(pRs.getInt("closedsupervision"));
		opts.setChatInRoom(pRs.getInt("chatinroom"));
		opts.setViewInfo(pRs.getInt("viewinfo"));
		// A chat flag is true only for the value 1; a 0, a 2 or any other value reads as false.
		opts.setAllowChatForPlayers(pRs.getInt("chatplayers") == 1);
		opts.setAllowChatForSupervisors(pRs.getInt("chatsupervisors") == 1);
		opts.setAllowChatForOpponents(pRs.getInt("chatopps") == 1);
		opts.setAllowPrivateChat(pRs.getInt("chatprivate") == 1);
		opts.setMinPartiesCount(pRs.getInt("minparties"));
		opts.setMaxPartiesCount(pRs.getInt("maxparties"));
		opts.setMinRating(pRs.getInt("minrating"));
		opts.setMaxRating(pRs.getInt("maxrating"));
		return opts;
		}
	private TournamentInformationOptions createInformationOptions(ResultSet pRs) throws SQLException
		{
		TournamentInformationOptions	opts;

		opts = new TournamentInformationOptions();
		// Every notification flag follows the same rule: it is true only when the column holds
		// exactly 1.
		opts.setInformInChat(pRs.getInt("informchat") == 1);
		opts.setInformInChatBefore5Min(pRs.getInt("informchat5min") == 1);
		opts.setInformInChatBefore15Min(pRs.getInt("informchat15min") == 1);
		opts.setInformInChatBefore1Hour(pRs.getInt("informchat1hour") == 1);
		opts.setInformInChatBefore1Day(pRs.getInt("informchat1day") == 1);
		opts.setInformInChatAtRegistration(pRs.getInt("informchatreg") == 1);
		opts.setInformInChatOffline(pRs.getInt("informchatoffline") == 1);
		opts.setInformByMail(pRs.getInt("informmail") == 1);
		opts.setInformByMailBefore15Min(pRs.getInt("informmail15min") == 1);
		opts.setInformByMailBefore1Hour(pRs.getInt("informmail1hour") == 1);
		opts.setInformByMailBefore1Day(pRs.getInt("informmail1day") == 1);
		opts.setInformByMailAtRegistration(pRs.getInt("informmailreg") == 1);
		return opts;
		}
	private TournamentSchedulingOptions createSchedulingOptions(ResultSet pRs) throws SQLException
		{
		TournamentSchedulingOptions	opts;
		opts = new TournamentSchedulingOptions();

		opts.setType(pRs.getInt("timetype"));

		// The start moment takes the day from startdt and the hour and minute from starttime, with
		// seconds forced to 0, so starttime 18:30:45 yields 18:30:00 on the startdt day. Each date
		// and time column read here must be non-null, since Calendar.setTime dereferences its
		// argument.
		Calendar startDTCal = Calendar.getInstance();
		startDTCal.setTime(pRs.getDate("startdt"));

		Calendar startTimeCal = Calendar.getInstance();
		startTimeCal.setTime(pRs.getTime("starttime"));

		startDTCal.set(Calendar.HOUR_OF_DAY, startTimeCal.get(Calendar.HOUR_OF_DAY));
		startDTCal.set(Calendar.MINUTE, startTimeCal.get(Calendar.MINUTE));
		startDTCal.set(Calendar.SECOND, 0);

		opts.setStartDateTime(startDTCal.getTime());
		opts.setFinishDate(pRs.getDate("finishdt"));
		// daylytype 0 marks a fixed time and 1 marks an interval; any other value leaves both
		// flags false.
		opts.setAtFixedTime(pRs.getInt("daylytype") == 0);
		opts.setWithInterval(pRs.getInt("daylytype") == 1);
		opts.setInterval(pRs.getInt("timeinterval"));
		opts.setWeekNumber(pRs.getInt("weeknumber"));
		opts.setWeekDays(pRs.getInt("weekdays"));
		opts.setWeekDayNumber(pRs.getInt("monthlyday"));
		Calendar	c = Calendar.getInstance();
		c.setTime(pRs.getDate("regstart"));
		// getTime returns a new Date, so the registration date stored here is not moved by the
		// later adds on the same Calendar.
		opts.setRegistrationDate(c.getTime());
		// the unregistration deadline lies the "unregtime" hours and minutes before the registration start
		Calendar unreg = Calendar.getInstance();
		unreg.setTime(pRs.getTime("unregtime"));
		// Only the hour and minute of unregtime are subtracted and its seconds are ignored, so
		// unregtime 02:15:30 moves the deadline back 2 hours 15 minutes.
		c.add(Calendar.HOUR_OF_DAY, -unreg.get(Calendar.HOUR_OF_DAY));
		c.add(Calendar.MINUTE, -unreg.get(Calendar.MINUTE));
		opts.setUnregistrationDeadline(c.getTime());
		return opts;
		}
	/**
	 * Subclass hook for type-specific data. The bonus and commercial versions read the winners
	 * count from options, so this must run after loadCommonSettings.
	 */
	public abstract void loadSpecific();
	/**
	 * typeId 2 yields a BonusTournament, while an unknown code such as 5 throws
	 * IllegalArgumentException with "Unknown tournament type (5)".
	 */
	public static AbstractTournament createTournament(int typeId, TournamentServer server)
		{
		if (typeId == TYPE_COMMON) return new CommonTournament(server);
		if (typeId == TYPE_COMMERCIAL) return new CommercialTournament(server);
		if (typeId == TYPE_BONUS) return new BonusTournament(server);
		throw new IllegalArgumentException("Unknown tournament type ("+typeId+")");
		}
	/**
	 * Each of the three subclasses returns true from exactly one of these three predicates.
	 */
	public abstract boolean isCommon();
	public abstract boolean isCommercial();
	public abstract boolean isBonus();
	public void startTournament()
		{
		}
	protected void startRound()
		{
		}
	public final void processAfterRound()
		{
		}
	public void processAfterTournament()
		{
		}
}
