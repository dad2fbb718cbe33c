-- The game server's PostgreSQL schema: tables, views, sequences and functions, then the start rows
-- (data.sql). Load into an empty database with:  psql -h 127.0.0.1 -U postgres -d aldetor -f schema.sql
SET client_encoding = 'UTF8';
SET client_min_messages = warning;
\set ON_ERROR_STOP on

-- Upper case for logins (the callers compare w_upper(login) with a Java toUpperCase()).
CREATE FUNCTION w_upper(text) RETURNS text AS 'SELECT upper($1)' LANGUAGE sql IMMUTABLE;

-- "playerid ILIKE '7'" (PrivateRoomMembersDB) compares a number with a text pattern.
CREATE FUNCTION int_ilike(bigint, text) RETURNS boolean AS 'SELECT $1::text ILIKE $2' LANGUAGE sql IMMUTABLE;
CREATE OPERATOR ~~* (LEFTARG = bigint, RIGHTARG = text, FUNCTION = int_ilike);

------------------------------------------------------------------------------ dictionaries
CREATE TABLE gs_dic_countries (
	countryid serial PRIMARY KEY,
	country varchar(64) NOT NULL,
	country_ru varchar(64) NOT NULL
);

CREATE TABLE gs_dic_cities (
	cityid serial PRIMARY KEY,
	countryid int NOT NULL REFERENCES gs_dic_countries,
	city varchar(64) NOT NULL,
	city_ru varchar(64) NOT NULL
);

CREATE TABLE gs_dic_currency (
	currencyid serial PRIMARY KEY,
	name varchar(64) NOT NULL,
	shortname varchar(8) NOT NULL
);

CREATE TABLE gs_dic_banks (
	bankid serial PRIMARY KEY,
	name varchar(128) NOT NULL,
	code varchar(32),
	address varchar(255),
	countryid int
);

-- constants read by abbreviation (RF2, RF3, RFT1, SNF, TO1, MSG) or by id (prc_dic_constant_get)
CREATE TABLE gs_dic_constants (
	constantid serial PRIMARY KEY,
	abbr varchar(16) NOT NULL UNIQUE,
	value float8 NOT NULL DEFAULT 0,
	description text
);

CREATE TABLE gs_games_types (
	gametypeid int PRIMARY KEY,
	name varchar(64) NOT NULL,
	name_ru varchar(64) NOT NULL
);

CREATE TABLE gs_games_subtypes (
	gamesubtypeid int PRIMARY KEY,
	gametypeid int NOT NULL REFERENCES gs_games_types,
	name varchar(64) NOT NULL,
	name_ru varchar(64) NOT NULL
);

-- deal counts offered for the Preferans variants, per number of players
CREATE TABLE gs_prefgames_deals_constants (
	gamesubtypeid int NOT NULL REFERENCES gs_games_subtypes,
	players_count int NOT NULL,
	min_deals int NOT NULL,
	max_deals int NOT NULL,
	default_deals int NOT NULL,
	step int NOT NULL,
	PRIMARY KEY (gamesubtypeid, players_count)
);

-- stake limits of a bet level for one game subtype
CREATE TABLE gs_betslevels_gamesubtypes (
	oid serial PRIMARY KEY,
	betlevelid int NOT NULL,
	gamesubtypeid int NOT NULL REFERENCES gs_games_subtypes,
	point_min float8 NOT NULL DEFAULT 0,
	point_max float8 NOT NULL DEFAULT 0,
	match_min float8 NOT NULL DEFAULT 0,
	match_max float8 NOT NULL DEFAULT 0,
	game_min float8 NOT NULL DEFAULT 0,
	game_max float8 NOT NULL DEFAULT 0,
	UNIQUE (betlevelid, gamesubtypeid)
);

-- player statuses (levels): names, bet level, prices of a subscription and of a private room
CREATE TABLE gs_players_statuses (
	statusid int PRIMARY KEY,
	oid serial UNIQUE,
	status varchar(32) NOT NULL,
	status_ru varchar(32) NOT NULL,
	betlevelid int NOT NULL,
	maxgroups int NOT NULL DEFAULT 0,
	pay_3 float8 NOT NULL DEFAULT 0,
	pay_6 float8 NOT NULL DEFAULT 0,
	pay_12 float8 NOT NULL DEFAULT 0,
	money_add_min int NOT NULL DEFAULT 0,
	money_add_max int NOT NULL DEFAULT 0,
	money_remove_min int NOT NULL DEFAULT 0,
	money_remove_max int NOT NULL DEFAULT 0,
	money_transfer_oth_players_min int NOT NULL DEFAULT 0,
	money_transfer_oth_players_max int NOT NULL DEFAULT 0,
	save_games_slots_count int NOT NULL DEFAULT 0,
	save_games_life int NOT NULL DEFAULT 0, -- days a saved game is kept
	room_3 float8 NOT NULL DEFAULT 0,
	room_6 float8 NOT NULL DEFAULT 0,
	room_12 float8 NOT NULL DEFAULT 0
);

-- extra charge per game for a status playing at a bet level above its own
CREATE TABLE gs_players_statuses_betlevels_surcharges (
	surchargeid serial PRIMARY KEY,
	statusid int NOT NULL REFERENCES gs_players_statuses,
	betlevelid int NOT NULL,
	summa float8 NOT NULL
);

------------------------------------------------------------------------------ halls and rooms
CREATE TABLE gs_halls (
	hallid int PRIMARY KEY,
	hallname varchar(64) NOT NULL,
	hallname_ru varchar(64) NOT NULL
);

CREATE TABLE gs_halls_rooms (
	roomid int PRIMARY KEY,
	roomname varchar(64) NOT NULL,
	roomname_ru varchar(64) NOT NULL
);

-- rights bits (HallsGamesData.PlayerRights) of each status in a hall
CREATE TABLE gs_halls_players_statuses (
	hallid int NOT NULL REFERENCES gs_halls,
	playerstatusid int NOT NULL REFERENCES gs_players_statuses,
	rights int NOT NULL,
	PRIMARY KEY (hallid, playerstatusid)
);

CREATE TABLE gs_halls_betlevels (
	oid serial PRIMARY KEY,
	hallid int NOT NULL REFERENCES gs_halls,
	betlevelid int NOT NULL
);

-- the game subtypes played in each room of each hall
CREATE TABLE gs_halls_rooms_subtypes (
	oid serial PRIMARY KEY,
	hallid int NOT NULL REFERENCES gs_halls,
	roomid int NOT NULL REFERENCES gs_halls_rooms,
	gamesubtypeid int NOT NULL REFERENCES gs_games_subtypes
);

CREATE VIEW gs_h_r_subtypes_view AS
	SELECT HRS.oid, HRS.hallid, HRS.roomid, HRS.gamesubtypeid, S.gametypeid, S.name, S.name_ru
	FROM gs_halls_rooms_subtypes HRS JOIN gs_games_subtypes S USING (gamesubtypeid);

------------------------------------------------------------------------------ players
CREATE TABLE gs_players (
	userid serial PRIMARY KEY,
	login varchar(32) NOT NULL,
	pssw varchar(64) NOT NULL,          -- MD5 of the password, hex
	cryptpssw varchar(255),
	wwwpssw varchar(64),
	statusid int NOT NULL REFERENCES gs_players_statuses,
	type int NOT NULL DEFAULT 0,         -- staff roles, PersonalType bits
	dtrgstr timestamp NOT NULL DEFAULT now(),
	email varchar(128),
	firstname varchar(64) NOT NULL DEFAULT '',
	lastname varchar(64) NOT NULL DEFAULT '',
	middlename varchar(64) NOT NULL DEFAULT '',
	dtbirth date NOT NULL DEFAULT '1970-01-01',
	sex int NOT NULL DEFAULT 1,
	countryid int NOT NULL DEFAULT 0,
	cityid int NOT NULL DEFAULT 0,
	address varchar(255) NOT NULL DEFAULT '',
	postcode varchar(16) NOT NULL DEFAULT '',
	telephone varchar(32) NOT NULL DEFAULT '',
	icq varchar(32) NOT NULL DEFAULT '',
	webpage varchar(128) NOT NULL DEFAULT '',
	officephone varchar(32) NOT NULL DEFAULT '',
	faxphone varchar(32) NOT NULL DEFAULT '',
	workplace varchar(128) NOT NULL DEFAULT '',
	comment varchar(255) NOT NULL DEFAULT '',
	additioninfo text NOT NULL DEFAULT '',
	fromip int NOT NULL DEFAULT 0,
	soundprefered int NOT NULL DEFAULT 0,
	cardmoveprefered int NOT NULL DEFAULT 0,
	informer int NOT NULL DEFAULT 0,
	chatmaincolor int NOT NULL DEFAULT 0,
	showlastname boolean NOT NULL DEFAULT false,
	showdtbirth boolean NOT NULL DEFAULT false,
	showsex boolean NOT NULL DEFAULT false,
	showcountry boolean NOT NULL DEFAULT false,
	showcity boolean NOT NULL DEFAULT false,
	showaddress boolean NOT NULL DEFAULT false,
	showpostcode boolean NOT NULL DEFAULT false,
	showtelephone boolean NOT NULL DEFAULT false,
	showemail boolean NOT NULL DEFAULT false,
	showicq boolean NOT NULL DEFAULT false,
	last_hall_id int NOT NULL DEFAULT 0,
	last_room_id int NOT NULL DEFAULT 0,
	billcountryid int,
	billcityid int,
	billaddress varchar(255),
	billpostcode varchar(16),
	passportcode varchar(32),
	passporttilldate date,
	passportgiven varchar(255)
);
CREATE UNIQUE INDEX gs_players_login_idx ON gs_players (w_upper(login));

CREATE TABLE gs_players_login_alert (
	userid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	alerttype int NOT NULL, -- 1 e-mail, 2 phone
	target varchar(128),
	PRIMARY KEY (userid, alerttype)
);

-- IP addresses a player may log in from (ip: the address as an int, IPNumber)
CREATE TABLE gs_players_ipaccesse (
	ipid serial PRIMARY KEY,
	userid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	ip int NOT NULL,
	active boolean NOT NULL DEFAULT true,
	gw boolean NOT NULL DEFAULT false
);

CREATE TABLE gs_players_grps (
	groupid serial PRIMARY KEY,
	userid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	groupname varchar(64) NOT NULL,
	groupcolor int NOT NULL DEFAULT 0,
	alert boolean NOT NULL DEFAULT false,
	active boolean NOT NULL DEFAULT true
);

CREATE TABLE gs_players_grps_members (
	groupid int NOT NULL REFERENCES gs_players_grps ON DELETE CASCADE,
	userid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	PRIMARY KEY (groupid, userid)
);

CREATE TABLE gs_players_subs (
	playerid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	substituteid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	PRIMARY KEY (playerid, substituteid)
);

-- subscription terms: termdt is the end of a term of termmonths months (30 days each)
CREATE TABLE gs_players_abon_terms (
	userid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	termdt date NOT NULL,
	termmonths smallint NOT NULL,
	summa float8 NOT NULL DEFAULT 0,
	active smallint NOT NULL DEFAULT 1
);

CREATE TABLE gs_players_ratings (
	userid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	gamesubtypeid int NOT NULL,
	rating int NOT NULL DEFAULT 1500,
	wins int NOT NULL DEFAULT 0,
	losses int NOT NULL DEFAULT 0,
	draws int NOT NULL DEFAULT 0,
	wonpoints int NOT NULL DEFAULT 0,
	lostpoints int NOT NULL DEFAULT 0,
	dealscount int NOT NULL DEFAULT 0,
	experience bigint NOT NULL DEFAULT 0,
	lastgame timestamp,
	PRIMARY KEY (userid, gamesubtypeid)
);

CREATE TABLE gs_players_accounts (
	accountid serial PRIMARY KEY,
	userid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	bankid int NOT NULL,
	account varchar(64) NOT NULL,
	corbankid int,
	coraccount varchar(64)
);

-- places won in tournaments
CREATE TABLE gs_players_history (
	userid int NOT NULL,
	dt date NOT NULL,
	name varchar(255),
	name_ru varchar(255),
	turnir_id int,
	info varchar(255),
	place varchar(8)
);

CREATE TABLE gs_games_comments (
	userid int NOT NULL,
	onuserid int NOT NULL,
	comment text,
	dt timestamp NOT NULL DEFAULT now(),
	PRIMARY KEY (userid, onuserid)
);

CREATE TABLE gs_private_messages (
	sender int NOT NULL,
	recepient varchar(32) NOT NULL, -- login
	senddate timestamp NOT NULL,
	message text
);

CREATE TABLE gs_news (
	newsid serial PRIMARY KEY,
	lang_locale varchar(8) NOT NULL,
	header varchar(255) NOT NULL,
	body text,
	dtcreation timestamp NOT NULL DEFAULT now()
);

CREATE VIEW gs_news_view AS
	SELECT newsid, lang_locale, header, body, dtcreation FROM gs_news ORDER BY dtcreation DESC, newsid DESC;

------------------------------------------------------------------------------ private rooms
CREATE TABLE gs_private_rooms (
	roomid serial PRIMARY KEY,
	ownerplayerid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	roomname varchar(30) NOT NULL,
	roomname_ru varchar(30) NOT NULL,
	slogan varchar(50) NOT NULL DEFAULT '',
	dtcreation timestamp,
	dtfinishing timestamp
);
-- private room ids stay clear of the public rooms' ids
ALTER SEQUENCE gs_private_rooms_roomid_seq RESTART WITH 1000;

CREATE TABLE gs_private_rooms_members (
	roomid int NOT NULL REFERENCES gs_private_rooms ON DELETE CASCADE,
	playerid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	rights int NOT NULL DEFAULT 0,
	PRIMARY KEY (roomid, playerid)
);

CREATE VIEW gs_p_r_members_names_view AS
	SELECT M.roomid, M.playerid, M.rights, P.login
	FROM gs_private_rooms_members M JOIN gs_players P ON (P.userid = M.playerid);

-- the private rooms a player belongs to, with the owner's login
CREATE VIEW gs_p_r_member_view AS
	SELECT R.roomid, M.playerid, M.rights, R.ownerplayerid, R.roomname, R.roomname_ru, R.slogan, O.login
	FROM gs_private_rooms_members M
		JOIN gs_private_rooms R ON (R.roomid = M.roomid)
		JOIN gs_players O ON (O.userid = R.ownerplayerid);

------------------------------------------------------------------------------ games
CREATE TABLE gs_games_data (
	gameid bigserial PRIMARY KEY,
	dt date NOT NULL DEFAULT current_date
);

-- the records (XML) of the games being played, in order
CREATE TABLE gs_games_current (
	gameid bigint NOT NULL,
	recid bigint NOT NULL,
	xml text NOT NULL,
	dt timestamp NOT NULL DEFAULT now(),
	PRIMARY KEY (gameid, recid)
);

-- finished games (their XML goes to a file)
CREATE TABLE gs_games_archive (
	gameid bigint PRIMARY KEY,
	gametype int,
	gamesubtypeid int,
	hallid int,
	roomid int,
	description text,
	players text,
	scores text,
	playedcount int,
	state int,
	internalid bigint,
	dtstart timestamp,
	lengthmin int,
	dt timestamp NOT NULL DEFAULT now()
);

CREATE TABLE gs_games_archive_players (
	gameid bigint NOT NULL REFERENCES gs_games_archive ON DELETE CASCADE,
	userid int NOT NULL,
	place int NOT NULL,
	score int NOT NULL DEFAULT 0,
	PRIMARY KEY (gameid, userid)
);

-- saved games (state 2) and games sent to the judges (state 3), with their arbitration
CREATE TABLE gs_games_saved (
	gameid bigint PRIMARY KEY,
	xml text NOT NULL,
	players text NOT NULL,   -- user ids, "5,7"
	footer text,
	state int NOT NULL,
	loserid bigint NOT NULL DEFAULT -1,
	gametypeid int,
	gamesubtypeid int,
	playersnumber int,
	lengthmin int NOT NULL DEFAULT 0,
	saved_date timestamp NOT NULL DEFAULT now(),
	valid_till timestamp,
	statuss int NOT NULL DEFAULT 0,  -- arbitration: 0 waiting, 1 being judged, 2 judged
	arbiterid int,
	comment text
);

CREATE TABLE gs_ratings_log (
	gameid bigint NOT NULL,
	userid int NOT NULL,
	gamesubtypeid int NOT NULL,
	rating int NOT NULL,
	dt timestamp NOT NULL DEFAULT now()
);

------------------------------------------------------------------------------ statistics
CREATE TABLE gs_stat_server (
	dt int NOT NULL,
	online int NOT NULL,
	logins int NOT NULL,
	created timestamp NOT NULL DEFAULT now()
);

-- per game and player (0: the game's totals): {param, value} pairs and {param, wins, losses, won
-- points, lost points, 0} rows
CREATE TABLE gs_stat_games (
	gametypeid int NOT NULL,
	gamesubtypeid int NOT NULL,
	gameid bigint NOT NULL,
	userid int NOT NULL,
	stats int[] NOT NULL,
	extstats int[] NOT NULL,
	dt timestamp NOT NULL DEFAULT now()
);

------------------------------------------------------------------------------ console bans
CREATE TABLE gs_console_kicked_users_by_ip (
	ip varchar(64) NOT NULL,
	ban_starting timestamp,
	ban_continued timestamp,
	judgeid int
);

CREATE TABLE gs_console_kicked_users_from_chat (
	userid int NOT NULL,
	ban_starting timestamp,
	ban_continued timestamp,
	purpose text,
	selected int,
	judgeid int
);

CREATE TABLE gs_console_kicked_users_from_club (
	userid int NOT NULL,
	ban_starting timestamp,
	ban_continued timestamp,
	purpose text,
	judgeid int,
	loc bigint[]
);

CREATE TABLE gs_console_kicked_players_and_supervosors (
	userid int NOT NULL,
	gameid bigint NOT NULL,
	ban_starting timestamp,
	ban_continued timestamp,
	supervisor int NOT NULL DEFAULT 0,
	purpose text,
	judgeid int
);

------------------------------------------------------------------------------ finance
CREATE TABLE finance_operation_types (
	opertypeid int PRIMARY KEY,
	name varchar(64) NOT NULL,
	name_ru varchar(64) NOT NULL
);

CREATE TABLE finance_operation_methods (
	opermethodid int PRIMARY KEY,
	name varchar(64) NOT NULL,
	name_ru varchar(64) NOT NULL
);

-- every money movement: summa goes from payer to payee (user 1 is the club's account)
CREATE TABLE finance_payments (
	pid serial PRIMARY KEY,
	pdt timestamp NOT NULL DEFAULT now(),
	currencyid int NOT NULL DEFAULT 1,
	opertypeid int NOT NULL REFERENCES finance_operation_types,
	opermethodid int NOT NULL DEFAULT 1,
	confirmdt timestamp,
	confirmflag int NOT NULL DEFAULT 1,
	payer int NOT NULL,
	payee int NOT NULL,
	summa numeric(16,4) NOT NULL,
	summacurr numeric(16,4) NOT NULL,
	win numeric(16,4) NOT NULL DEFAULT 0,
	gameid bigint,
	comment text NOT NULL DEFAULT ''
);
CREATE INDEX finance_payments_payer_idx ON finance_payments (payer);
CREATE INDEX finance_payments_payee_idx ON finance_payments (payee);

-- a player's requests to pay money in or out
CREATE TABLE finance_requests (
	requestid serial PRIMARY KEY,
	playerid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	paymenttype int NOT NULL,
	playeraccountid int,
	currencyid int NOT NULL,
	date date,
	amount float8 NOT NULL,
	comment text
);

------------------------------------------------------------------------------ tournaments
CREATE TABLE gs_turnirs (
	turnir_id serial PRIMARY KEY,
	name varchar(128) NOT NULL,
	fullname varchar(255) NOT NULL DEFAULT '',
	contact_email varchar(128) NOT NULL DEFAULT '',
	reglament_www varchar(255) NOT NULL DEFAULT '',
	start_date timestamp NOT NULL,
	finish_date timestamp,
	player_count int NOT NULL DEFAULT 2,        -- players at a table
	turnir_room_id int NOT NULL,
	turnir_progress int NOT NULL DEFAULT 1,     -- 1 registration, 2 running, 3 finished
	group_no int NOT NULL DEFAULT 0,
	game_subtype_id int NOT NULL REFERENCES gs_games_subtypes,
	max_participant_count int NOT NULL,
	winner varchar(32),
	is_cyclic boolean NOT NULL DEFAULT false
);

CREATE TABLE gs_turnir_registrations (
	turnir_id int NOT NULL REFERENCES gs_turnirs ON DELETE CASCADE,
	userid int NOT NULL REFERENCES gs_players ON DELETE CASCADE,
	dt timestamp NOT NULL DEFAULT now(),
	is_out boolean NOT NULL DEFAULT false,      -- lost or left
	PRIMARY KEY (turnir_id, userid)
);

-- the tours (rounds) of a tournament
CREATE TABLE gs_turnir_parts (
	part_id serial PRIMARY KEY,
	turnir_id int NOT NULL REFERENCES gs_turnirs ON DELETE CASCADE,
	number_of int NOT NULL,
	game_count int NOT NULL DEFAULT 1,
	is_closed boolean NOT NULL DEFAULT false,
	dt_start timestamp,
	UNIQUE (turnir_id, number_of)
);

CREATE TABLE gs_turnir_part_players (
	part_id int NOT NULL REFERENCES gs_turnir_parts ON DELETE CASCADE,
	userid int NOT NULL,
	PRIMARY KEY (part_id, userid)
);

-- the pairs of a tour (player_2 null: a bye) and their results
CREATE TABLE gs_turnir_games (
	id serial PRIMARY KEY,
	part_id int NOT NULL REFERENCES gs_turnir_parts ON DELETE CASCADE,
	player_1 int NOT NULL,
	player_2 int,
	game_id bigint,
	result_1 int,
	result_2 int,
	confirmed_1 boolean NOT NULL DEFAULT false,
	confirmed_2 boolean NOT NULL DEFAULT false
);

-- registrations for the tournament of a private room
CREATE TABLE gs_turnir_room_registrations (
	userid int NOT NULL,
	roomid int NOT NULL,
	PRIMARY KEY (userid, roomid)
);

-- tournament schemes: conditions by number of players, their parts, ranging and win points,
-- and the prizes of the places
CREATE TABLE gs_tournament_conditions (
	id serial PRIMARY KEY,
	trmtid int NOT NULL,
	minplayers int NOT NULL,
	maxplayers int NOT NULL
);

CREATE TABLE gs_tournament_parts (
	id serial PRIMARY KEY,
	conditionid int NOT NULL REFERENCES gs_tournament_conditions ON DELETE CASCADE,
	nr int NOT NULL,
	schemaid int NOT NULL,
	roundscount int NOT NULL,
	passtonextpart int NOT NULL
);

CREATE TABLE gs_tournament_ranging (
	partid int NOT NULL REFERENCES gs_tournament_parts ON DELETE CASCADE,
	id int NOT NULL,
	nr int NOT NULL
);

CREATE TABLE gs_tournament_winpoints (
	partid int NOT NULL REFERENCES gs_tournament_parts ON DELETE CASCADE,
	id int NOT NULL,
	value float8 NOT NULL
);

CREATE TABLE gs_tournament_prizes (
	trmtid int NOT NULL,
	place int NOT NULL,
	prize varchar(255) NOT NULL
);

\ir functions.sql
\ir data.sql
