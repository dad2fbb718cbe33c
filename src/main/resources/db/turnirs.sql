-- Tournaments (fn_turnir_*): registration, then knock-out tours of two players a table; loaded by
-- functions.sql. A tournament's progress: 1 registration, 2 running, 3 finished.

CREATE VIEW gs_turnirs_list_view AS
	SELECT T.turnir_id AS id, T.name, T.fullname, T.contact_email, T.reglament_www, T.start_date,
		T.finish_date, T.player_count, T.turnir_room_id, T.turnir_progress, T.group_no,
		T.game_subtype_id, (SELECT count(*) FROM gs_turnir_registrations R
			WHERE R.turnir_id = T.turnir_id)::int AS count,
		T.max_participant_count, T.winner, T.is_cyclic
	FROM gs_turnirs T;

CREATE FUNCTION fn_turnir_full_list_get() RETURNS SETOF gs_turnirs_list_view AS $$
	SELECT * FROM gs_turnirs_list_view ORDER BY id
$$ LANGUAGE sql STABLE;

CREATE FUNCTION fn_turnir_full_list_get_by_id(p_turnir_id int) RETURNS SETOF gs_turnirs_list_view AS $$
	SELECT * FROM gs_turnirs_list_view WHERE id = p_turnir_id
$$ LANGUAGE sql STABLE;

CREATE FUNCTION fn_turnir_full_list_get_by_tour_id(p_part_id int) RETURNS SETOF gs_turnirs_list_view AS $$
	SELECT * FROM gs_turnirs_list_view WHERE id = (SELECT turnir_id FROM gs_turnir_parts WHERE part_id = p_part_id)
$$ LANGUAGE sql STABLE;

-- The tournaments not finished, or finished within a day.
CREATE FUNCTION fn_turnir_last_day_list_get() RETURNS SETOF gs_turnirs_list_view AS $$
	SELECT * FROM gs_turnirs_list_view
	WHERE turnir_progress < 3 OR finish_date > now() - interval '1 day' ORDER BY id
$$ LANGUAGE sql STABLE;

CREATE FUNCTION fn_turnir_registred_players_get(p_turnir_id int) RETURNS int AS $$
	SELECT count(*)::int FROM gs_turnir_registrations WHERE turnir_id = p_turnir_id
$$ LANGUAGE sql STABLE;

-- The players registered: their id as text (link) and login.
CREATE FUNCTION fn_turnir_get_registrations(p_turnir_id int) RETURNS TABLE (link text, player varchar) AS $$
	SELECT R.userid::text, P.login FROM gs_turnir_registrations R JOIN gs_players P USING (userid)
	WHERE R.turnir_id = p_turnir_id ORDER BY R.dt
$$ LANGUAGE sql STABLE;

-- The tournament a player plays or is registered in, 0 for none.
CREATE FUNCTION fn_turnir_get_player_registration_turnirid(p_uin int) RETURNS int AS $$
	SELECT COALESCE(max(R.turnir_id), 0) FROM gs_turnir_registrations R JOIN gs_turnirs T USING (turnir_id)
	WHERE R.userid = p_uin AND NOT R.is_out AND T.turnir_progress IN (1, 2)
$$ LANGUAGE sql STABLE;

-- Registers a player: 1 done, 0 was registered already, -1 no such tournament, -2 registration is
-- closed, -3 the tournament is full, -4 registered in another tournament.
CREATE FUNCTION fn_turnir_set_player_by_userid(p_uin int, p_turnir_id int) RETURNS int AS $$
DECLARE
	v_turnir gs_turnirs;
BEGIN
	SELECT * INTO v_turnir FROM gs_turnirs WHERE turnir_id = p_turnir_id;
	IF NOT FOUND THEN
		RETURN -1;
	ELSIF v_turnir.turnir_progress <> 1 THEN
		RETURN -2;
	ELSIF EXISTS (SELECT 1 FROM gs_turnir_registrations WHERE turnir_id = p_turnir_id AND userid = p_uin) THEN
		RETURN 0;
	ELSIF fn_turnir_registred_players_get(p_turnir_id) >= v_turnir.max_participant_count THEN
		RETURN -3;
	ELSIF fn_turnir_get_player_registration_turnirid(p_uin) <> 0 THEN
		RETURN -4;
	END IF;
	INSERT INTO gs_turnir_registrations (turnir_id, userid) VALUES (p_turnir_id, p_uin);
	RETURN 1;
END $$ LANGUAGE plpgsql;

-- Drops a player's registrations in tournaments not started yet; gives how many.
CREATE FUNCTION fn_turnir_remove_user_registration(p_uin bigint) RETURNS int AS $$
	WITH D AS (DELETE FROM gs_turnir_registrations R USING gs_turnirs T
		WHERE R.userid = p_uin AND T.turnir_id = R.turnir_id AND T.turnir_progress = 1 RETURNING 1)
	SELECT count(*)::int FROM D
$$ LANGUAGE sql;

-- A player leaves a tournament: his registration goes, or once it runs he is out. 1 if he was in.
CREATE FUNCTION fn_turnir_remove_participant(p_uin int, p_turnir_id int) RETURNS int AS $$
BEGIN
	IF (SELECT turnir_progress FROM gs_turnirs WHERE turnir_id = p_turnir_id) = 1 THEN
		DELETE FROM gs_turnir_registrations WHERE turnir_id = p_turnir_id AND userid = p_uin;
	ELSE
		UPDATE gs_turnir_registrations SET is_out = true WHERE turnir_id = p_turnir_id AND userid = p_uin;
	END IF;
	RETURN CASE WHEN FOUND THEN 1 ELSE 0 END;
END $$ LANGUAGE plpgsql;

-- The winner of a game of a tour (a bye's player wins); in Durak (17, 23) the lower result wins.
CREATE FUNCTION turnir_game_winner(p_game gs_turnir_games, p_subtype int) RETURNS int AS $$
	SELECT CASE
		WHEN p_game.player_2 IS NULL THEN p_game.player_1
		WHEN p_subtype IN (17, 23) AND COALESCE(p_game.result_1, 0) < COALESCE(p_game.result_2, 0) THEN p_game.player_1
		WHEN p_subtype NOT IN (17, 23) AND COALESCE(p_game.result_1, 0) > COALESCE(p_game.result_2, 0) THEN p_game.player_1
		ELSE p_game.player_2 END
$$ LANGUAGE sql IMMUTABLE;

CREATE FUNCTION turnir_game_loser(p_game gs_turnir_games, p_subtype int) RETURNS int AS $$
	SELECT CASE WHEN turnir_game_winner(p_game, p_subtype) = p_game.player_1 THEN p_game.player_2
		ELSE p_game.player_1 END
$$ LANGUAGE sql IMMUTABLE;

-- Progress of a tournament; when it finishes, the winner of its last tour is its winner.
CREATE FUNCTION fn_turnir_update_progress(p_turnir_id int, p_progress int, p_moment timestamp)
RETURNS int AS $$
BEGIN
	UPDATE gs_turnirs SET turnir_progress = p_progress WHERE turnir_id = p_turnir_id;
	IF p_progress = 3 THEN
		UPDATE gs_turnirs T SET finish_date = p_moment,
			winner = (SELECT P.login FROM gs_turnir_parts TP JOIN gs_turnir_games G USING (part_id)
				JOIN gs_players P ON (P.userid = turnir_game_winner(G, T.game_subtype_id))
				WHERE TP.turnir_id = T.turnir_id ORDER BY TP.number_of DESC, G.id LIMIT 1)
		WHERE turnir_id = p_turnir_id;
	END IF;
	RETURN 1;
END $$ LANGUAGE plpgsql;

-- A new tournament open for registration, with its first tour; the room is that of the latest
-- tournament of the same name. Gives its id.
CREATE FUNCTION fn_turnir_create(p_name varchar, p_fullname varchar, p_email varchar,
	p_reglament varchar, p_start date, p_finish date, p_player_count int, p_progress int,
	p_subtype int, p_max_participants int, p_is_cyclic boolean)
RETURNS int AS $$
DECLARE
	v_id int;
BEGIN
	INSERT INTO gs_turnirs (name, fullname, contact_email, reglament_www, start_date, player_count,
			turnir_room_id, turnir_progress, game_subtype_id, max_participant_count, is_cyclic)
		VALUES (p_name, p_fullname, p_email, p_reglament, p_start, p_player_count,
			COALESCE((SELECT turnir_room_id FROM gs_turnirs WHERE name = p_name ORDER BY turnir_id DESC LIMIT 1), 1),
			p_progress, p_subtype, p_max_participants, p_is_cyclic)
		RETURNING turnir_id INTO v_id;
	INSERT INTO gs_turnir_parts (turnir_id, number_of) VALUES (v_id, 1);
	RETURN v_id;
END $$ LANGUAGE plpgsql;

-- Starts a tour: the first takes the players registered; the players are paired at random (an
-- odd one out has a bye and goes on). Gives the number of tables.
CREATE FUNCTION fn_turnir_tour_apply(p_part_id int) RETURNS int AS $$
DECLARE
	v_part gs_turnir_parts;
	v_players int[];
	v_i int := 1;
BEGIN
	SELECT * INTO v_part FROM gs_turnir_parts WHERE part_id = p_part_id;
	IF EXISTS (SELECT 1 FROM gs_turnir_games WHERE part_id = p_part_id) THEN
		RETURN (SELECT count(*) FROM gs_turnir_games WHERE part_id = p_part_id AND player_2 IS NOT NULL);
	END IF;
	IF v_part.number_of = 1 THEN
		INSERT INTO gs_turnir_part_players (part_id, userid)
			SELECT p_part_id, userid FROM gs_turnir_registrations
			WHERE turnir_id = v_part.turnir_id AND NOT is_out
			ON CONFLICT DO NOTHING;
	END IF;
	SELECT array_agg(userid ORDER BY random()) INTO v_players FROM gs_turnir_part_players WHERE part_id = p_part_id;
	WHILE v_i <= COALESCE(array_length(v_players, 1), 0) LOOP
		IF v_i + 1 <= array_length(v_players, 1) THEN
			INSERT INTO gs_turnir_games (part_id, player_1, player_2) VALUES (p_part_id, v_players[v_i], v_players[v_i + 1]);
		ELSE
			INSERT INTO gs_turnir_games (part_id, player_1, result_1, confirmed_1, confirmed_2)
				VALUES (p_part_id, v_players[v_i], 1, true, true);
		END IF;
		v_i := v_i + 2;
	END LOOP;
	UPDATE gs_turnir_parts SET dt_start = now() WHERE part_id = p_part_id;
	RETURN (SELECT count(*) FROM gs_turnir_games WHERE part_id = p_part_id AND player_2 IS NOT NULL);
END $$ LANGUAGE plpgsql;

-- The tables of a tour; a player who left comes with his id negated.
CREATE FUNCTION fn_turnir_get_tour_player_places(p_part_id int) RETURNS TABLE (player_1 int, player_2 int) AS $$
	SELECT CASE WHEN R1.is_out THEN -G.player_1 ELSE G.player_1 END,
		CASE WHEN R2.is_out THEN -G.player_2 ELSE G.player_2 END
	FROM gs_turnir_games G JOIN gs_turnir_parts TP USING (part_id)
		LEFT JOIN gs_turnir_registrations R1 ON (R1.turnir_id = TP.turnir_id AND R1.userid = G.player_1)
		LEFT JOIN gs_turnir_registrations R2 ON (R2.turnir_id = TP.turnir_id AND R2.userid = G.player_2)
	WHERE G.part_id = p_part_id AND G.player_2 IS NOT NULL ORDER BY G.id
$$ LANGUAGE sql STABLE;

-- A player confirms the end of his game in a tour. The results are the two players' scores in the
-- game archived last for them since the tour began; with game 0 (not played) the player who left
-- loses. 1 if his game was found.
CREATE FUNCTION fn_turnir_finish_game_confirm(p_uin int, p_gameid bigint, p_part_id int) RETURNS int AS $$
DECLARE
	v_game gs_turnir_games;
	v_turnir_id int;
	v_archive bigint;
BEGIN
	SELECT turnir_id INTO v_turnir_id FROM gs_turnir_parts WHERE part_id = p_part_id;
	SELECT * INTO v_game FROM gs_turnir_games
	WHERE part_id = p_part_id AND p_uin IN (player_1, player_2) AND player_2 IS NOT NULL;
	IF NOT FOUND THEN
		RETURN 0;
	END IF;
	IF v_game.result_1 IS NULL THEN
		IF p_gameid > 0 THEN
			SELECT A.gameid INTO v_archive FROM gs_games_archive A
			WHERE A.dt >= (SELECT dt_start FROM gs_turnir_parts WHERE part_id = p_part_id)
				AND EXISTS (SELECT 1 FROM gs_games_archive_players WHERE gameid = A.gameid AND userid = v_game.player_1)
				AND EXISTS (SELECT 1 FROM gs_games_archive_players WHERE gameid = A.gameid AND userid = v_game.player_2)
			ORDER BY A.dt DESC LIMIT 1;
			UPDATE gs_turnir_games SET game_id = COALESCE(v_archive, p_gameid),
				result_1 = COALESCE((SELECT score FROM gs_games_archive_players WHERE gameid = v_archive AND userid = player_1), 0),
				result_2 = COALESCE((SELECT score FROM gs_games_archive_players WHERE gameid = v_archive AND userid = player_2), 0)
			WHERE id = v_game.id;
		ELSE
			UPDATE gs_turnir_games G SET game_id = 0,
				result_1 = CASE WHEN (SELECT is_out FROM gs_turnir_registrations WHERE turnir_id = v_turnir_id AND userid = G.player_1) THEN 0 ELSE 1 END,
				result_2 = CASE WHEN (SELECT is_out FROM gs_turnir_registrations WHERE turnir_id = v_turnir_id AND userid = G.player_2) THEN 0 ELSE 1 END
			WHERE id = v_game.id;
		END IF;
	END IF;
	UPDATE gs_turnir_games SET confirmed_1 = confirmed_1 OR player_1 = p_uin,
		confirmed_2 = confirmed_2 OR player_2 = p_uin
	WHERE id = v_game.id;
	RETURN 1;
END $$ LANGUAGE plpgsql;

CREATE FUNCTION fn_turnir_check_tour_finished(p_part_id int) RETURNS boolean AS $$
	SELECT EXISTS (SELECT 1 FROM gs_turnir_games WHERE part_id = p_part_id)
		AND NOT EXISTS (SELECT 1 FROM gs_turnir_games WHERE part_id = p_part_id AND NOT (confirmed_1 AND confirmed_2))
$$ LANGUAGE sql STABLE;

-- Every tour of the tournament is played.
CREATE FUNCTION fn_turnir_check_tournament_finished(p_turnir_id int) RETURNS boolean AS $$
	SELECT EXISTS (SELECT 1 FROM gs_turnir_parts WHERE turnir_id = p_turnir_id)
		AND NOT EXISTS (SELECT 1 FROM gs_turnir_parts WHERE turnir_id = p_turnir_id
			AND NOT fn_turnir_check_tour_finished(part_id))
$$ LANGUAGE sql STABLE;

-- The tour fits at one table.
CREATE FUNCTION fn_turnir_check_tour_is_last(p_part_id int, p_player_count int) RETURNS boolean AS $$
	SELECT count(*) <= p_player_count FROM gs_turnir_part_players WHERE part_id = p_part_id
$$ LANGUAGE sql STABLE;

-- The tour is played at two tables: its winners play the final, its losers for the third place.
CREATE FUNCTION fn_turnir_check_tour_is_semifinal(p_part_id int, p_player_count int) RETURNS boolean AS $$
	SELECT count(*) = 2 * p_player_count FROM gs_turnir_part_players WHERE part_id = p_part_id
$$ LANGUAGE sql STABLE;

CREATE FUNCTION fn_turnir_get_tour_result(p_part_id int)
RETURNS TABLE (player_1 varchar, result_1 int, player_2 varchar, result_2 int, game_subtype_id int, game_id int8) AS $$
	SELECT P1.login, COALESCE(G.result_1, 0), P2.login, COALESCE(G.result_2, 0), T.game_subtype_id, G.game_id
	FROM gs_turnir_games G JOIN gs_turnir_parts TP USING (part_id) JOIN gs_turnirs T USING (turnir_id)
		JOIN gs_players P1 ON (P1.userid = G.player_1) JOIN gs_players P2 ON (P2.userid = G.player_2)
	WHERE G.part_id = p_part_id ORDER BY G.id
$$ LANGUAGE sql STABLE;

CREATE FUNCTION fn_turnir_get_tour_players(p_part_id int) RETURNS SETOF int8 AS $$
	SELECT userid::int8 FROM gs_turnir_part_players WHERE part_id = p_part_id ORDER BY userid
$$ LANGUAGE sql STABLE;

CREATE FUNCTION fn_turnir_get_tour_loosers(p_turnir_id int, p_part_id int) RETURNS SETOF int8 AS $$
	SELECT turnir_game_loser(G, T.game_subtype_id)::int8
	FROM gs_turnir_games G JOIN gs_turnirs T ON (T.turnir_id = p_turnir_id)
	WHERE G.part_id = p_part_id AND G.player_2 IS NOT NULL ORDER BY G.id
$$ LANGUAGE sql STABLE;

-- Closes a tour and makes the next one (number p_next) of its winners; its losers are out. Gives
-- the new tour's id.
CREATE FUNCTION fn_turnir_tour_create_and_close(p_turnir_id int, p_tour int, p_next int, p_game_count int)
RETURNS int AS $$
DECLARE
	v_part_id int := (SELECT part_id FROM gs_turnir_parts WHERE turnir_id = p_turnir_id AND number_of = p_tour);
	v_subtype int := (SELECT game_subtype_id FROM gs_turnirs WHERE turnir_id = p_turnir_id);
	v_next int;
BEGIN
	UPDATE gs_turnir_parts SET is_closed = true WHERE part_id = v_part_id;
	INSERT INTO gs_turnir_parts (turnir_id, number_of, game_count) VALUES (p_turnir_id, p_next, p_game_count)
		RETURNING part_id INTO v_next;
	INSERT INTO gs_turnir_part_players (part_id, userid)
		SELECT v_next, turnir_game_winner(G, v_subtype) FROM gs_turnir_games G WHERE G.part_id = v_part_id;
	UPDATE gs_turnir_registrations SET is_out = true
	WHERE turnir_id = p_turnir_id AND userid IN (SELECT turnir_game_loser(G, v_subtype)
		FROM gs_turnir_games G WHERE G.part_id = v_part_id AND G.player_2 IS NOT NULL);
	RETURN v_next;
END $$ LANGUAGE plpgsql;

-- Closes the semifinal: tour p_next is its losers' game for the third place, tour p_final its
-- winners' final. Gives the final's id.
CREATE FUNCTION fn_turnir_final_tour_create_and_close(p_turnir_id int, p_tour int, p_next int,
	p_final int, p_game_count int)
RETURNS int AS $$
DECLARE
	v_part_id int := (SELECT part_id FROM gs_turnir_parts WHERE turnir_id = p_turnir_id AND number_of = p_tour);
	v_subtype int := (SELECT game_subtype_id FROM gs_turnirs WHERE turnir_id = p_turnir_id);
	v_third int;
	v_final int;
BEGIN
	UPDATE gs_turnir_parts SET is_closed = true WHERE part_id = v_part_id;
	INSERT INTO gs_turnir_parts (turnir_id, number_of, game_count) VALUES (p_turnir_id, p_next, p_game_count)
		RETURNING part_id INTO v_third;
	INSERT INTO gs_turnir_parts (turnir_id, number_of, game_count) VALUES (p_turnir_id, p_final, p_game_count)
		RETURNING part_id INTO v_final;
	INSERT INTO gs_turnir_part_players (part_id, userid)
		SELECT v_third, turnir_game_loser(G, v_subtype) FROM gs_turnir_games G
		WHERE G.part_id = v_part_id AND G.player_2 IS NOT NULL;
	INSERT INTO gs_turnir_part_players (part_id, userid)
		SELECT v_final, turnir_game_winner(G, v_subtype) FROM gs_turnir_games G WHERE G.part_id = v_part_id;
	RETURN v_final;
END $$ LANGUAGE plpgsql;

-- Registration for the tournament of a private room: whether a player is registered, and
-- switching it (gives the new state).
CREATE FUNCTION fn_turnir_get_registration_status(p_uin bigint, p_roomid bigint) RETURNS boolean AS $$
	SELECT EXISTS (SELECT 1 FROM gs_turnir_room_registrations WHERE userid = p_uin AND roomid = p_roomid)
$$ LANGUAGE sql STABLE;

CREATE FUNCTION fn_turnir_set_registration_status(p_uin bigint, p_roomid bigint) RETURNS boolean AS $$
BEGIN
	DELETE FROM gs_turnir_room_registrations WHERE userid = p_uin AND roomid = p_roomid;
	IF FOUND THEN
		RETURN false;
	END IF;
	INSERT INTO gs_turnir_room_registrations (userid, roomid) VALUES (p_uin, p_roomid);
	RETURN true;
END $$ LANGUAGE plpgsql;
