-- Functions the server calls (prc_*, fn_turnir_*); loaded by schema.sql.

------------------------------------------------------------------------------ players
-- New player: the id, or -1 when the login is taken.
CREATE FUNCTION prc_user_create(p_login varchar, p_pssw varchar, p_email varchar, p_statusid bigint)
RETURNS int AS $$
DECLARE
	v_id int;
BEGIN
	IF EXISTS (SELECT 1 FROM gs_players WHERE w_upper(login) = w_upper(p_login)) THEN
		RETURN -1;
	END IF;
	INSERT INTO gs_players (login, pssw, email, statusid)
		VALUES (p_login, p_pssw, p_email, p_statusid) RETURNING userid INTO v_id;
	RETURN v_id;
END $$ LANGUAGE plpgsql;

-- A player's card; p_lang '' or '_ru' picks the language of the city and country names.
CREATE FUNCTION prc_userdata_get(p_uin bigint, p_lang varchar)
RETURNS TABLE (userid int, login varchar, statusid int, type int, pssw varchar, email varchar,
	firstname varchar, lastname varchar, dtbirth date, sex int, countryid int, country varchar,
	cityid int, city varchar, address varchar, postcode varchar, telephone varchar, icq varchar,
	comment varchar, additioninfo text, soundprefered int, cardmoveprefered int, informer int,
	chatmaincolor int, showlastname boolean, showdtbirth boolean, showsex boolean,
	showcountry boolean, showcity boolean, showaddress boolean, showpostcode boolean,
	showtelephone boolean, showemail boolean, showicq boolean, mailtarget varchar,
	phonetarget varchar) AS $$
	SELECT P.userid, P.login, P.statusid, P.type, P.pssw, P.email, P.firstname, P.lastname,
		P.dtbirth, P.sex, P.countryid,
		CASE WHEN ltrim(p_lang, '_') = 'ru' THEN C.country_ru ELSE C.country END,
		P.cityid, CASE WHEN ltrim(p_lang, '_') = 'ru' THEN T.city_ru ELSE T.city END,
		P.address, P.postcode, P.telephone, P.icq, P.comment, P.additioninfo, P.soundprefered,
		P.cardmoveprefered, P.informer, P.chatmaincolor, P.showlastname, P.showdtbirth,
		P.showsex, P.showcountry, P.showcity, P.showaddress, P.showpostcode, P.showtelephone,
		P.showemail, P.showicq,
		(SELECT target FROM gs_players_login_alert A WHERE A.userid = P.userid AND A.alerttype = 1),
		(SELECT target FROM gs_players_login_alert A WHERE A.userid = P.userid AND A.alerttype = 2)
	FROM gs_players P
		LEFT JOIN gs_dic_countries C ON (C.countryid = P.countryid)
		LEFT JOIN gs_dic_cities T ON (T.cityid = P.cityid)
	WHERE P.userid = p_uin
$$ LANGUAGE sql STABLE;

-- Saves a player's card. An empty password, group -1 and status -1 leave those as they are;
-- the login, the staff type and the unused fields stay unchanged.
CREATE FUNCTION prc_userdata_save(p_uin bigint, p_nick varchar, p_pssw varchar, p_groupid int,
	p_firstname varchar, p_lastname varchar, p_middlename varchar, p_dtbirth varchar, p_sex int,
	p_typeid int, p_countryid int, p_cityid int, p_address varchar, p_postcode varchar,
	p_statusid int, p_telephone varchar, p_email varchar, p_icq varchar, p_webpage varchar,
	p_officephone varchar, p_faxphone varchar, p_workplace varchar, p_comment varchar,
	p_additioninfo text, p_fromip int, p_wwwpssw varchar, p_cryptpssw varchar, p_sound int,
	p_click int, p_informer int, p_chatcolor int)
RETURNS int AS $$
BEGIN
	UPDATE gs_players SET
		firstname = p_firstname, lastname = p_lastname, middlename = p_middlename,
		dtbirth = CASE WHEN p_dtbirth ~ '^[0-9]{8}$' THEN to_date(p_dtbirth, 'YYYYMMDD') ELSE dtbirth END,
		sex = p_sex, countryid = p_countryid, cityid = p_cityid, address = p_address,
		postcode = p_postcode, telephone = p_telephone, email = p_email, icq = p_icq,
		webpage = p_webpage, officephone = p_officephone, faxphone = p_faxphone,
		workplace = p_workplace, comment = p_comment, additioninfo = p_additioninfo,
		soundprefered = p_sound, cardmoveprefered = p_click, informer = p_informer,
		chatmaincolor = p_chatcolor,
		statusid = CASE WHEN p_statusid = -1 THEN statusid ELSE p_statusid END,
		pssw = CASE WHEN p_pssw = '' THEN pssw ELSE p_pssw END,
		cryptpssw = CASE WHEN p_pssw = '' THEN cryptpssw ELSE p_cryptpssw END
	WHERE userid = p_uin;
	RETURN CASE WHEN FOUND THEN 1 ELSE 0 END;
END $$ LANGUAGE plpgsql;

-- Which fields of the card others may see (1 shows); the last four are not visibility flags.
CREATE FUNCTION prc_userdata_showflags_save(p_uin bigint, p_name int, p_dtbirth int, p_sex int,
	p_country int, p_city int, p_address int, p_postcode int, p_telephone int, p_email int,
	p_icq int, p_sound int, p_click int, p_informer int, p_chatcolor int)
RETURNS int AS $$
	UPDATE gs_players SET showlastname = p_name = 1, showdtbirth = p_dtbirth = 1,
		showsex = p_sex = 1, showcountry = p_country = 1, showcity = p_city = 1,
		showaddress = p_address = 1, showpostcode = p_postcode = 1,
		showtelephone = p_telephone = 1, showemail = p_email = 1, showicq = p_icq = 1
	WHERE userid = p_uin;
	SELECT 1;
$$ LANGUAGE sql;

-- Adds (p_add 1) a player to a group or removes him (0).
CREATE FUNCTION prc_userdata_groups_members_modify(p_uin bigint, p_groupid bigint, p_add int)
RETURNS int AS $$
BEGIN
	IF p_add = 1 THEN
		INSERT INTO gs_players_grps_members (groupid, userid) VALUES (p_groupid, p_uin)
			ON CONFLICT DO NOTHING;
	ELSE
		DELETE FROM gs_players_grps_members WHERE groupid = p_groupid AND userid = p_uin;
	END IF;
	RETURN 1;
END $$ LANGUAGE plpgsql;

CREATE FUNCTION prc_countries_list_get(p_lang varchar)
RETURNS TABLE (countryid int, name varchar) AS $$
	SELECT countryid, CASE WHEN ltrim(p_lang, '_') = 'ru' THEN country_ru ELSE country END
	FROM gs_dic_countries ORDER BY 2
$$ LANGUAGE sql STABLE;

CREATE FUNCTION prc_cities_list_get(p_countryid bigint, p_lang varchar)
RETURNS TABLE (cityid int, name varchar) AS $$
	SELECT cityid, CASE WHEN ltrim(p_lang, '_') = 'ru' THEN city_ru ELSE city END
	FROM gs_dic_cities WHERE countryid = p_countryid ORDER BY 2
$$ LANGUAGE sql STABLE;

CREATE FUNCTION prc_dic_constant_get(p_constantid bigint) RETURNS float8 AS $$
	SELECT value FROM gs_dic_constants WHERE constantid = p_constantid
$$ LANGUAGE sql STABLE;

CREATE FUNCTION prc_players_statuses_betlevels_surcharges_list_get()
RETURNS SETOF gs_players_statuses_betlevels_surcharges AS $$
	SELECT * FROM gs_players_statuses_betlevels_surcharges ORDER BY surchargeid
$$ LANGUAGE sql STABLE;

-- A player's ratings for his card, with the game subtype's name in the language.
CREATE FUNCTION prc_player_carddata_ratings_get(p_uin bigint, p_lang varchar)
RETURNS TABLE (gametypeid int, gamesubtypeid int, gametypename varchar, rating int, wins int,
	losses int, draws int, wonpoints int, lostpoints int, dealscount int) AS $$
	SELECT S.gametypeid, S.gamesubtypeid, CASE WHEN ltrim(p_lang, '_') = 'ru' THEN S.name_ru ELSE S.name END,
		R.rating, R.wins, R.losses, R.draws, R.wonpoints, R.lostpoints, R.dealscount
	FROM gs_players_ratings R JOIN gs_games_subtypes S USING (gamesubtypeid)
	WHERE R.userid = p_uin ORDER BY S.gamesubtypeid
$$ LANGUAGE sql STABLE;

-- Stores a player's rating after a game (the values are the new totals). Game -1 makes the
-- starting row of a subtype, if there is none.
CREATE FUNCTION prc_game_archive_ratings_save(p_gameid bigint, p_uin bigint, p_subtype bigint,
	p_rating bigint, p_wins bigint, p_losses bigint, p_draws bigint, p_wonpoints bigint,
	p_lostpoints bigint, p_dealscount bigint, p_experience bigint)
RETURNS int AS $$
BEGIN
	IF p_gameid < 0 THEN
		INSERT INTO gs_players_ratings (userid, gamesubtypeid, rating, wins, losses, draws,
				wonpoints, lostpoints, dealscount, experience)
			VALUES (p_uin, p_subtype, CASE WHEN p_rating = 0 THEN 1500 ELSE p_rating END, p_wins,
				p_losses, p_draws, p_wonpoints, p_lostpoints, p_dealscount, p_experience)
			ON CONFLICT DO NOTHING;
		RETURN 1;
	END IF;
	INSERT INTO gs_players_ratings (userid, gamesubtypeid, rating, wins, losses, draws, wonpoints,
			lostpoints, dealscount, experience, lastgame)
		VALUES (p_uin, p_subtype, p_rating, p_wins, p_losses, p_draws, p_wonpoints, p_lostpoints,
			p_dealscount, p_experience, now())
		ON CONFLICT (userid, gamesubtypeid) DO UPDATE SET rating = p_rating, wins = p_wins,
			losses = p_losses, draws = p_draws, wonpoints = p_wonpoints, lostpoints = p_lostpoints,
			dealscount = p_dealscount, experience = p_experience, lastgame = now();
	INSERT INTO gs_ratings_log (gameid, userid, gamesubtypeid, rating)
		VALUES (p_gameid, p_uin, p_subtype, p_rating);
	RETURN 1;
END $$ LANGUAGE plpgsql;

CREATE FUNCTION prc_player_history_insert(p_login varchar, p_dt date, p_name varchar,
	p_name_ru varchar, p_turnir_id int, p_info varchar, p_place varchar)
RETURNS int AS $$
	INSERT INTO gs_players_history (userid, dt, name, name_ru, turnir_id, info, place)
		SELECT userid, p_dt, p_name, p_name_ru, p_turnir_id, p_info, p_place
		FROM gs_players WHERE login = p_login;
	SELECT 1;
$$ LANGUAGE sql;

------------------------------------------------------------------------------ messages, rooms, statistics
CREATE FUNCTION prc_private_message_save(p_sender bigint, p_recepient varchar, p_senddate timestamp,
	p_message text)
RETURNS int AS $$
	INSERT INTO gs_private_messages (sender, recepient, senddate, message)
		VALUES (p_sender, p_recepient, p_senddate, p_message);
	SELECT 1;
$$ LANGUAGE sql;

CREATE FUNCTION prc_private_message_restore_all() RETURNS SETOF gs_private_messages AS $$
	SELECT * FROM gs_private_messages ORDER BY senddate
$$ LANGUAGE sql STABLE;

-- The offline messages of a player were delivered.
CREATE FUNCTION prc_private_message_delete(p_recepientid bigint) RETURNS int AS $$
	DELETE FROM gs_private_messages
	WHERE recepient = (SELECT login FROM gs_players WHERE userid = p_recepientid);
	SELECT 1;
$$ LANGUAGE sql;

-- Deletes the private room of an owner, with its members.
CREATE FUNCTION prc_private_room_delete(p_ownerid bigint) RETURNS int AS $$
	DELETE FROM gs_private_rooms WHERE ownerplayerid = p_ownerid;
	SELECT 1;
$$ LANGUAGE sql;

CREATE FUNCTION prc_stat_server_insert(p_dt int, p_online int, p_logins int) RETURNS int AS $$
	INSERT INTO gs_stat_server (dt, online, logins) VALUES (p_dt, p_online, p_logins);
	SELECT 1;
$$ LANGUAGE sql;

CREATE FUNCTION prc_stat_game_all_save(p_gametypeid bigint, p_gamesubtypeid bigint, p_gameid bigint,
	p_userid bigint, p_stats int[], p_extstats int[])
RETURNS int AS $$
	INSERT INTO gs_stat_games (gametypeid, gamesubtypeid, gameid, userid, stats, extstats)
		VALUES (p_gametypeid, p_gamesubtypeid, p_gameid, p_userid, p_stats, p_extstats);
	SELECT 1;
$$ LANGUAGE sql;

------------------------------------------------------------------------------ finance
-- A player's balance: what was paid to him less what he paid.
CREATE FUNCTION prc_finance_player_amount_get(p_uin bigint) RETURNS float8 AS $$
	SELECT (COALESCE((SELECT sum(summa) FROM finance_payments WHERE payee = p_uin), 0)
		- COALESCE((SELECT sum(summa) FROM finance_payments WHERE payer = p_uin), 0))::float8
$$ LANGUAGE sql STABLE;

-- The balance at a moment.
CREATE FUNCTION finance_player_amount_at(p_uin bigint, p_dt timestamp) RETURNS float8 AS $$
	SELECT (COALESCE((SELECT sum(summa) FROM finance_payments WHERE payee = p_uin AND pdt < p_dt), 0)
		- COALESCE((SELECT sum(summa) FROM finance_payments WHERE payer = p_uin AND pdt < p_dt), 0))::float8
$$ LANGUAGE sql STABLE;

-- The first day of the month of a date given as ddMMyyyy or MMyyyy (the day is not used).
CREATE FUNCTION finance_month_start(p_date varchar) RETURNS timestamp AS $$
	SELECT to_timestamp('01' || right(p_date, 6), 'DDMMYYYY')::timestamp
$$ LANGUAGE sql IMMUTABLE;

-- A player's money over the months from p_from to p_to (both ddMMyyyy): the balance now, at the
-- start and at the end, what came in (kredit) and went out (debit), the stakes of games not yet
-- paid out (locked) and the requests waiting.
CREATE FUNCTION prc_finance_player_amounts_get(p_uin bigint, p_from varchar, p_to varchar)
RETURNS TABLE (amount float8, saldo_dtfrom_now float8, saldo_dttill_now float8, kredit float8,
	debit float8, locked float8, waiting float8) AS $$
	SELECT prc_finance_player_amount_get(p_uin),
		finance_player_amount_at(p_uin, finance_month_start(p_from)),
		finance_player_amount_at(p_uin, finance_month_start(p_to) + interval '1 month'),
		COALESCE((SELECT sum(summa) FROM finance_payments WHERE payee = p_uin
			AND pdt >= finance_month_start(p_from) AND pdt < finance_month_start(p_to) + interval '1 month'), 0)::float8,
		COALESCE((SELECT sum(summa) FROM finance_payments WHERE payer = p_uin
			AND pdt >= finance_month_start(p_from) AND pdt < finance_month_start(p_to) + interval '1 month'), 0)::float8,
		COALESCE((SELECT sum(summa) FROM finance_payments S WHERE S.payer = p_uin AND S.opertypeid = 5
			AND NOT EXISTS (SELECT 1 FROM finance_payments W WHERE W.gameid = S.gameid
				AND W.payee = p_uin AND W.opertypeid IN (6, 7))), 0)::float8,
		COALESCE((SELECT sum(amount) FROM finance_requests WHERE playerid = p_uin), 0)::float8
$$ LANGUAGE sql STABLE;

-- What a player sent to other players today.
CREATE FUNCTION prc_finance_player_transfer_per_day_amount(p_uin bigint) RETURNS float8 AS $$
	SELECT COALESCE(sum(summa), 0)::float8 FROM finance_payments
	WHERE payer = p_uin AND opertypeid IN (4, 19, 20) AND pdt >= current_date
$$ LANGUAGE sql STABLE;

-- A player's payments in the months p_from to p_to (MMyyyy), signed from his side, with the
-- operation's name in the language p_lang.
CREATE FUNCTION prc_finance_gs_payment_payments_with_comment_list_get(p_uin bigint, p_from varchar,
	p_to varchar, p_lang varchar)
RETURNS TABLE (pid int, recnr int, pdt text, summa float8, summacurr text, opermethod varchar,
	basement varchar, cmnt text, confirmflag int) AS $$
	SELECT P.pid, 1, to_char(P.pdt, 'DD.MM.YYYY HH24:MI'),
		(CASE WHEN P.payee = p_uin THEN P.summa ELSE -P.summa END)::float8,
		C.shortname::text,
		CASE WHEN ltrim(p_lang, '_') = 'ru' THEN M.name_ru ELSE M.name END,
		CASE WHEN ltrim(p_lang, '_') = 'ru' THEN T.name_ru ELSE T.name END,
		P.comment, P.confirmflag
	FROM finance_payments P
		JOIN finance_operation_types T USING (opertypeid)
		LEFT JOIN finance_operation_methods M USING (opermethodid)
		LEFT JOIN gs_dic_currency C USING (currencyid)
	WHERE (P.payer = p_uin OR P.payee = p_uin)
		AND P.pdt >= finance_month_start(p_from) AND P.pdt < finance_month_start(p_to) + interval '1 month'
	ORDER BY P.pdt, P.pid
$$ LANGUAGE sql STABLE;

-- Books a payment from p_payer to p_payee; a transfer between players (4, 19, 20) also pays the
-- fee of constant 9, 40 or 41 (a share of the sum) to the club (user 1). Gives the payment's id.
CREATE FUNCTION prc_finance_payment_basic_create(p_pid int, p_pdt varchar, p_currencyid int,
	p_opertypeid int, p_opermethodid int, p_confirmdt varchar, p_comment text, p_payer bigint,
	p_payee bigint, p_confirmflag int, p_summa numeric, p_summacurr numeric, p_13 numeric,
	p_14 numeric, p_15 varchar, p_16 numeric, p_17 varchar, p_18 varchar, p_19 varchar)
RETURNS int AS $$
DECLARE
	v_pid int;
	v_fee float8;
BEGIN
	INSERT INTO finance_payments (currencyid, opertypeid, opermethodid, confirmdt, confirmflag,
			payer, payee, summa, summacurr, comment)
		VALUES (p_currencyid, p_opertypeid, p_opermethodid,
			CASE WHEN p_confirmdt ~ '^[0-9]{8}$' THEN to_date(p_confirmdt, 'YYYYMMDD') END,
			p_confirmflag, p_payer, p_payee, p_summa, p_summacurr, COALESCE(p_comment, ''))
		RETURNING pid INTO v_pid;
	IF p_opertypeid IN (4, 19, 20) THEN
		v_fee := prc_dic_constant_get(CASE p_opertypeid WHEN 4 THEN 9 WHEN 19 THEN 40 ELSE 41 END);
		IF v_fee > 0 THEN
			INSERT INTO finance_payments (currencyid, opertypeid, opermethodid, payer, payee, summa,
					summacurr, comment)
				VALUES (p_currencyid, 21, p_opermethodid, p_payer, 1, round(p_summa * v_fee::numeric, 4),
					round(p_summacurr * v_fee::numeric, 4), 'payment ' || v_pid);
		END IF;
	END IF;
	RETURN v_pid;
END $$ LANGUAGE plpgsql;

-- Books a game's money: 5 stake (player to club), 6 win and 7 payout (club to player), 16
-- surcharge. Gives the payment's id.
CREATE FUNCTION prc_finance_payment_game_create(p_opertypeid int, p_gameid bigint, p_payer bigint,
	p_payee bigint, p_summa numeric, p_win numeric, p_comment varchar)
RETURNS int AS $$
	INSERT INTO finance_payments (opertypeid, payer, payee, summa, summacurr, win, gameid, comment)
		VALUES (p_opertypeid, p_payer, p_payee, p_summa, p_summa, p_win, p_gameid, p_comment)
		RETURNING pid;
$$ LANGUAGE sql;

-- Names the game in the comment of its payments.
CREATE FUNCTION prc_finance_gs_payment_fill_comment(p_gameid bigint) RETURNS int AS $$
	UPDATE finance_payments SET comment = 'Game #' || p_gameid WHERE gameid = p_gameid AND comment = '';
	SELECT 1;
$$ LANGUAGE sql;

-- A new level (status) for p_months months at p_cost, less p_unspent refunded from the old term:
-- pays the difference to the club, closes the old terms and opens the new one.
CREATE FUNCTION prc_finance_change_level(p_uin bigint, p_unspent numeric, p_statusid bigint,
	p_cost numeric, p_months int, p_comment varchar)
RETURNS int AS $$
BEGIN
	IF p_cost - p_unspent <> 0 THEN
		INSERT INTO finance_payments (opertypeid, payer, payee, summa, summacurr, comment)
			VALUES (22, p_uin, 1, p_cost - p_unspent, p_cost - p_unspent, COALESCE(p_comment, ''));
	END IF;
	UPDATE gs_players_abon_terms SET active = 0 WHERE userid = p_uin;
	IF p_months > 0 THEN
		INSERT INTO gs_players_abon_terms (userid, termdt, termmonths, summa, active)
			VALUES (p_uin, current_date + 30 * p_months, p_months, p_cost, 1);
	END IF;
	UPDATE gs_players SET statusid = p_statusid WHERE userid = p_uin;
	RETURN 1;
END $$ LANGUAGE plpgsql;

------------------------------------------------------------------------------ game records, archive, saved games
CREATE FUNCTION prc_game_archive_add_record_to_log(p_gameid bigint, p_xml text, p_recid bigint)
RETURNS int AS $$
	INSERT INTO gs_games_current (gameid, recid, xml) VALUES (p_gameid, p_recid, p_xml)
		ON CONFLICT (gameid, recid) DO UPDATE SET xml = p_xml, dt = now();
	SELECT 1;
$$ LANGUAGE sql;

-- The records of a running game up to p_lastrecid (all for -1), in order, each with the minutes
-- since the first record.
CREATE FUNCTION prc_game_archive_get_current_game_xml(p_gameid bigint, p_lastrecid bigint)
RETURNS SETOF record AS $$
	SELECT xml, (extract(epoch FROM dt - min(dt) OVER ()) / 60)::int4
	FROM gs_games_current
	WHERE gameid = p_gameid AND (p_lastrecid < 0 OR recid <= p_lastrecid)
	ORDER BY recid
$$ LANGUAGE sql STABLE;

-- Every running game's records, for a restart: (game_id int8, xml text, last_rec_id int8). Games
-- saved or sent to the judges are not running.
CREATE FUNCTION prc_game_archive_get_all_current_games_restart() RETURNS SETOF record AS $$
	SELECT gameid, string_agg(xml, '' ORDER BY recid), max(recid)
	FROM gs_games_current
	WHERE gameid NOT IN (SELECT gameid FROM gs_games_saved WHERE state IN (2, 3))
	GROUP BY gameid ORDER BY gameid
$$ LANGUAGE sql STABLE;

-- A game's end: its data and the players' scores go to the archive; p_clear 1 drops its records.
-- p_players is "userid,place:userid,place", p_scores "place,score,place,score".
CREATE FUNCTION prc_game_archive_runtime_to_archive(p_gameid bigint, p_gametype int, p_subtype int,
	p_hallid bigint, p_roomid bigint, p_description text, p_players text, p_scores text,
	p_clear int, p_playedcount int, p_state int, p_internalid bigint, p_dtstart varchar,
	p_lengthmin bigint)
RETURNS int AS $$
DECLARE
	v_pair text;
	v_scores text[] := string_to_array(p_scores, ',');
	v_i int;
BEGIN
	DELETE FROM gs_games_archive WHERE gameid = p_gameid;
	INSERT INTO gs_games_archive (gameid, gametype, gamesubtypeid, hallid, roomid, description,
			players, scores, playedcount, state, internalid, dtstart, lengthmin)
		VALUES (p_gameid, p_gametype, p_subtype, p_hallid, p_roomid, p_description, p_players,
			p_scores, p_playedcount, p_state, p_internalid, p_dtstart::timestamp, p_lengthmin);
	FOREACH v_pair IN ARRAY string_to_array(p_players, ':') LOOP
		v_i := split_part(v_pair, ',', 2)::int;
		INSERT INTO gs_games_archive_players (gameid, userid, place, score)
			VALUES (p_gameid, split_part(v_pair, ',', 1)::int, v_i,
				COALESCE(v_scores[2 * v_i + 2]::int, 0))
			ON CONFLICT DO NOTHING;
	END LOOP;
	IF p_clear = 1 THEN
		DELETE FROM gs_games_current WHERE gameid = p_gameid;
	END IF;
	RETURN 1;
END $$ LANGUAGE plpgsql;

-- The running game is dropped: finished (p_flag 0) or cancelled (1).
CREATE FUNCTION prc_game_archive_delete_game_from_runtime(p_gameid bigint, p_flag int)
RETURNS int AS $$
	DELETE FROM gs_games_current WHERE gameid = p_gameid;
	SELECT 1;
$$ LANGUAGE sql;

-- Until when a game of these players (ids "5,7") is kept once saved: the shortest keeping of
-- their statuses.
CREATE FUNCTION prc_game_archive_saved_game_life(p_players text) RETURNS SETOF record AS $$
	SELECT (now() + make_interval(days => COALESCE(min(S.save_games_life), 0)))::timestamp
	FROM gs_players P JOIN gs_players_statuses S USING (statusid)
	WHERE P.userid = ANY (string_to_array(p_players, ',')::int[])
$$ LANGUAGE sql STABLE;

-- Saves a running game (p_judges 0: state 2, kept until its time is over) or sends it to the
-- judges (p_judges 1: state 3). Gives the time it is kept until.
CREATE FUNCTION prc_game_archive_save_current_game(p_gameid bigint, p_judges int, p_players text,
	p_footer text, p_state int, p_loserid bigint, p_gametypeid bigint, p_subtype bigint,
	p_playersnumber int, p_lengthmin bigint)
RETURNS timestamp AS $$
DECLARE
	v_till timestamp;
	v_xml text;
BEGIN
	SELECT game_life INTO v_till FROM prc_game_archive_saved_game_life(p_players) AS (game_life timestamp);
	-- saved again once its running records are gone (both players agreed at once): the moves stay
	v_xml := COALESCE((SELECT string_agg(xml, '' ORDER BY recid) FROM gs_games_current WHERE gameid = p_gameid),
		(SELECT xml FROM gs_games_saved WHERE gameid = p_gameid), '');
	DELETE FROM gs_games_saved WHERE gameid = p_gameid;
	INSERT INTO gs_games_saved (gameid, xml, players, footer, state, loserid, gametypeid,
			gamesubtypeid, playersnumber, lengthmin, valid_till)
		VALUES (p_gameid, v_xml,
			p_players, p_footer, p_state, p_loserid, p_gametypeid, p_subtype, p_playersnumber,
			p_lengthmin, CASE WHEN p_judges = 1 THEN NULL ELSE v_till END);
	RETURN CASE WHEN p_judges = 1 THEN NULL ELSE v_till END;
END $$ LANGUAGE plpgsql;

-- A player's saved games (p_kind 0: game_id, xml_data, saved_date, valid_till, state) or games at
-- the judges (1: game_id, xml_data, state, indt, statuss, statussstr, arblogin, comment).
CREATE FUNCTION prc_game_archive_get_saved_games(p_uin bigint, p_kind int) RETURNS SETOF record AS $$
BEGIN
	IF p_kind = 0 THEN
		RETURN QUERY SELECT S.gameid::int8, S.xml, S.saved_date, S.valid_till, 'saved'::varchar
			FROM gs_games_saved S
			WHERE S.state = 2 AND p_uin = ANY (string_to_array(S.players, ',')::int8[])
			ORDER BY S.saved_date;
	ELSE
		RETURN QUERY SELECT S.gameid::int8, S.xml, 'judges'::varchar, S.saved_date, S.statuss::int,
				(CASE S.statuss WHEN 0 THEN 'waiting' WHEN 1 THEN 'judging' ELSE 'judged' END)::varchar,
				A.login::varchar, S.comment
			FROM gs_games_saved S LEFT JOIN gs_players A ON (A.userid = S.arbiterid)
			WHERE S.state = 3 AND p_uin = ANY (string_to_array(S.players, ',')::int8[])
			ORDER BY S.saved_date;
	END IF;
END $$ LANGUAGE plpgsql STABLE;

CREATE FUNCTION prc_game_archive_get_saved_game_xml(p_gameid bigint) RETURNS SETOF record AS $$
	SELECT xml, lengthmin::int4 FROM gs_games_saved WHERE gameid = p_gameid
$$ LANGUAGE sql STABLE;

-- The saved games whose time is over: (gameid int8, validtill timestamp).
CREATE FUNCTION prc_game_archive_get_all_saved_games_time() RETURNS SETOF record AS $$
	SELECT gameid::int8, valid_till FROM gs_games_saved WHERE state = 2 AND valid_till < now()
$$ LANGUAGE sql STABLE;

CREATE FUNCTION prc_game_archive_get_saved_game_loser(p_gameid bigint) RETURNS varchar AS $$
	SELECT P.login FROM gs_games_saved S JOIN gs_players P ON (P.userid = S.loserid)
	WHERE S.gameid = p_gameid
$$ LANGUAGE sql STABLE;

-- A saved game is taken up again: it runs again, from its saved XML where its records are gone.
-- Gives when it was saved.
CREATE FUNCTION prc_game_archive_load_saved_game(p_gameid bigint) RETURNS timestamp AS $$
DECLARE
	v_saved timestamp;
BEGIN
	SELECT saved_date INTO v_saved FROM gs_games_saved WHERE gameid = p_gameid;
	IF FOUND AND NOT EXISTS (SELECT 1 FROM gs_games_current WHERE gameid = p_gameid) THEN
		INSERT INTO gs_games_current (gameid, recid, xml)
			SELECT gameid, 0, xml FROM gs_games_saved WHERE gameid = p_gameid;
	END IF;
	UPDATE gs_games_saved SET state = 0 WHERE gameid = p_gameid AND state = 2;
	RETURN v_saved;
END $$ LANGUAGE plpgsql;

CREATE FUNCTION prc_game_archive_delete_saved_game(p_gameid bigint) RETURNS int AS $$
	DELETE FROM gs_games_saved WHERE gameid = p_gameid;
	SELECT 1;
$$ LANGUAGE sql;

------------------------------------------------------------------------------ arbitration
-- An arbiter's or judge's login: the user id, or -1. The password may come as text or as MD5.
CREATE FUNCTION prc_arbitration_login(p_sessionid bigint, p_login varchar, p_password varchar,
	p_ip varchar)
RETURNS int8 AS $$
	SELECT COALESCE((SELECT userid::int8 FROM gs_players
		WHERE w_upper(login) = w_upper(p_login) AND (pssw = p_password OR pssw = md5(p_password))
			AND (type & 31) <> 0), -1)
$$ LANGUAGE sql STABLE;

-- The games at the judges. p_flag bits: 1 waiting or being judged, 2 judged, 4 all.
CREATE FUNCTION prc_arbitration_get_all_games(p_uin bigint, p_flag int)
RETURNS TABLE (gameid int8, showgameid int, canarbitrate int, indate text, gamesubtypeid int8,
	playerscount int, statussid int, statuss varchar, arbiter varchar, appeal text, loserid int8) AS $$
	SELECT S.gameid, S.gameid::int,
		CASE WHEN S.statuss < 2 AND NOT (p_uin = ANY (string_to_array(S.players, ',')::int8[])) THEN 1 ELSE 0 END,
		to_char(S.saved_date, 'YYYY-MM-DD HH24:MI'), S.gamesubtypeid::int8, S.playersnumber,
		S.statuss, (CASE S.statuss WHEN 0 THEN 'waiting' WHEN 1 THEN 'judging' ELSE 'judged' END)::varchar,
		A.login, S.comment, S.loserid
	FROM gs_games_saved S LEFT JOIN gs_players A ON (A.userid = S.arbiterid)
	WHERE S.state = 3 AND ((p_flag & 4) <> 0 OR ((p_flag & 1) <> 0 AND S.statuss < 2)
		OR ((p_flag & 2) <> 0 AND S.statuss = 2))
	ORDER BY S.saved_date
$$ LANGUAGE sql STABLE;

-- A game at the judges: (xml text, id int4 (appeal, -1: none), dt text, comment text, time int4).
CREATE FUNCTION prc_arbitration_get_game_xml(p_gameid bigint) RETURNS SETOF record AS $$
	SELECT xml, -1, to_char(saved_date, 'YYYY-MM-DD HH24:MI'), comment, lengthmin::int4
	FROM gs_games_saved WHERE gameid = p_gameid AND state = 3
$$ LANGUAGE sql STABLE;

-- A judge's decision on a game: judged (statuss 2) by p_arbiterid, with the judge's comment.
CREATE FUNCTION prc_arbitration_save_result(p_gameid bigint, p_arbiterid bigint, p_comment text)
RETURNS int AS $$
	UPDATE gs_games_saved SET statuss = 2, arbiterid = p_arbiterid, comment = p_comment
	WHERE gameid = p_gameid AND state = 3;
	SELECT 1;
$$ LANGUAGE sql;

------------------------------------------------------------------------------ tournament schemes
CREATE FUNCTION prc_tournament_get_condition_list(p_trmtid bigint)
RETURNS SETOF gs_tournament_conditions AS $$
	SELECT * FROM gs_tournament_conditions WHERE trmtid = p_trmtid ORDER BY minplayers
$$ LANGUAGE sql STABLE;

CREATE FUNCTION prc_tournament_get_parts_list(p_conditionid bigint)
RETURNS SETOF gs_tournament_parts AS $$
	SELECT * FROM gs_tournament_parts WHERE conditionid = p_conditionid ORDER BY nr
$$ LANGUAGE sql STABLE;

CREATE FUNCTION prc_tournament_get_ranging_list(p_partid bigint) RETURNS TABLE (id int) AS $$
	SELECT id FROM gs_tournament_ranging WHERE partid = p_partid ORDER BY nr
$$ LANGUAGE sql STABLE;

CREATE FUNCTION prc_tournament_get_winpoints_list(p_partid bigint)
RETURNS TABLE (id int, value float8) AS $$
	SELECT id, value FROM gs_tournament_winpoints WHERE partid = p_partid ORDER BY id
$$ LANGUAGE sql STABLE;

CREATE FUNCTION prc_tournament_get_winners_list(p_trmtid bigint) RETURNS TABLE (prize varchar) AS $$
	SELECT prize FROM gs_tournament_prizes WHERE trmtid = p_trmtid ORDER BY place
$$ LANGUAGE sql STABLE;

\ir turnirs.sql
