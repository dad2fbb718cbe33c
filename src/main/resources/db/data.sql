-- Start rows: what the server needs to start and a new player to play; loaded by schema.sql.

INSERT INTO gs_games_types (gametypeid, name, name_ru) VALUES
	(1, 'Preferans', 'Преферанс'), (2, 'Belot', 'Белот'), (3, 'Backgammon', 'Нарды'),
	(4, 'Durak', 'Дурак'), (5, 'Bura', 'Бура'), (6, 'Yahtzee', 'Покер на костях'),
	(7, 'XO', 'Крестики-нолики');

-- the ids are the conventions' getGameTypeId()
INSERT INTO gs_games_subtypes (gamesubtypeid, gametypeid, name, name_ru) VALUES
	(1, 1, 'Gusarik', 'Гусарик'), (2, 1, 'Leningrad', 'Ленинградка'), (3, 1, 'Piter', 'Питер'),
	(4, 1, 'Zh. P.', 'Ж. П.'), (5, 1, 'Razbojnik', 'Разбойник'),
	(6, 1, 'Bolshoj razbojnik', 'Большой разбойник'), (7, 1, 'Sochi', 'Сочи'), (8, 1, 'Skak', 'Скак'),
	(9, 2, 'Deberc', 'Деберц'), (10, 2, 'Belot Classic', 'Белот классический'),
	(11, 2, 'Belot Razbojnik', 'Белот разбойник'), (12, 2, 'Belot Bazar', 'Белот базар'),
	(13, 3, 'Long backgammon', 'Длинные нарды'), (14, 3, 'Short backgammon', 'Короткие нарды'),
	(15, 3, 'Nackgammon', 'Нэкгаммон'), (16, 3, 'Khachapuri', 'Хачапури'),
	(17, 4, 'Podkidnoj durak', 'Подкидной дурак'), (18, 5, 'Bura', 'Бура'),
	(19, 1, 'Gusarik Extended', 'Гусарик расширенный'), (20, 6, 'Yahtzee', 'Покер на костях'),
	(21, 3, 'Hypergammon', 'Гипергаммон'), (22, 3, 'Crazy gammon', 'Сумасшедшие нарды'),
	(23, 4, 'Perevodnoj durak', 'Переводной дурак'), (24, 6, 'Yahtzee one', 'Покер на костях, один'),
	(25, 7, 'XO', 'Крестики-нолики'), (26, 1, 'Super piter', 'Супер Питер'), (27, 1, 'Rostov', 'Ростов'),
	(28, 1, 'Finka', 'Финка');

INSERT INTO gs_prefgames_deals_constants (gamesubtypeid, players_count, min_deals, max_deals, default_deals, step)
	SELECT S.gamesubtypeid, N.n, 10, 100, 20, 2
	FROM gs_games_subtypes S, generate_series(2, 4) N (n) WHERE S.gametypeid = 1;

-- bet levels: 1 free, 2 the players', 3 the masters'
INSERT INTO gs_betslevels_gamesubtypes (betlevelid, gamesubtypeid, point_min, point_max, match_min,
		match_max, game_min, game_max)
	SELECT L.id, S.gamesubtypeid, L.pmin, L.pmax, L.mmin, L.mmax, L.gmin, L.gmax
	FROM gs_games_subtypes S,
		(VALUES (1, 0, 0, 0, 0, 0, 0), (2, 0.01, 1, 1, 100, 0.1, 10),
			(3, 0.01, 10, 1, 1000, 0.1, 100)) L (id, pmin, pmax, mmin, mmax, gmin, gmax)
	ORDER BY L.id, S.gamesubtypeid;

-- 4 is a new player's status (RemoteUser.PLAYER), 5 master, 6 club member
INSERT INTO gs_players_statuses (statusid, status, status_ru, betlevelid, maxgroups, pay_3, pay_6,
		pay_12, money_add_min, money_add_max, money_remove_min, money_remove_max,
		money_transfer_oth_players_min, money_transfer_oth_players_max, save_games_slots_count,
		save_games_life, room_3, room_6, room_12) VALUES
	(4, 'Player', 'Игрок', 2, 3, 0, 0, 0, 1, 10000, 1, 10000, 1, 1000, 3, 7, 15, 27, 50),
	(5, 'Master', 'Мастер', 3, 10, 10, 18, 30, 1, 10000, 1, 10000, 1, 5000, 10, 30, 15, 27, 50),
	(6, 'Club member', 'Член клуба', 3, 20, 20, 36, 60, 1, 10000, 1, 10000, 1, 10000, 20, 60, 15, 27, 50);

INSERT INTO gs_players_statuses_betlevels_surcharges (statusid, betlevelid, summa) VALUES (4, 3, 1);

INSERT INTO gs_halls (hallid, hallname, hallname_ru) VALUES
	(1, 'Free hall', 'Бесплатный зал'), (2, 'Money hall', 'Денежный зал'),
	(3, 'Masters hall', 'Зал мастеров'), (4, 'Tournament hall', 'Турнирный зал');

INSERT INTO gs_halls_rooms (roomid, roomname, roomname_ru) VALUES
	(1, 'Room 1', 'Комната 1'), (2, 'Room 2', 'Комната 2'), (3, 'Room 3', 'Комната 3'),
	(4, 'Room 4', 'Комната 4');

INSERT INTO gs_halls_betlevels (hallid, betlevelid) VALUES (1, 1), (2, 2), (3, 3), (4, 1);

-- rights: 1 view, 2 chat, 32 play, 64 play for money
INSERT INTO gs_halls_players_statuses (hallid, playerstatusid, rights)
	SELECT H.hallid, S.statusid, CASE WHEN H.hallid = 2 OR (H.hallid = 3 AND S.statusid > 4) THEN 99
		WHEN H.hallid = 3 THEN 3 ELSE 35 END
	FROM gs_halls H, gs_players_statuses S;

INSERT INTO gs_halls_rooms_subtypes (hallid, roomid, gamesubtypeid)
	SELECT H.hallid, R.roomid, S.gamesubtypeid FROM gs_halls H, gs_halls_rooms R, gs_games_subtypes S
	ORDER BY 1, 2, 3;

-- intervals in seconds; 9, 40 and 41 are the shares taken as transfer fee
INSERT INTO gs_dic_constants (constantid, abbr, value, description) VALUES
	(1, 'RF2', 60, 'Constants refresh interval, s'),
	(2, 'RF3', 600, 'Surcharges refresh interval, s'),
	(3, 'RFT1', 300, 'Tournament list refresh interval, s'),
	(4, 'SNF', 3600, 'Profiling snapshot interval, s'),
	(5, 'TO1', 300, 'Client connection timeout, s'),
	(6, 'MSG', 0, 'Welcome to the club!'),
	(7, 'RF4', 60, 'Client room statistics refresh interval, s'),
	(8, 'RFT2', 60, 'Client tournament list refresh interval, s'),
	(10, 'RS1', 60, 'Client player search refresh interval, s'),
	(11, 'RS2', 30, 'Client online players refresh interval, s'),
	(9, 'TRF', 0, 'Fee of a transfer between players'),
	(40, 'TRF1', 0, 'Fee of a transfer of dealer 1'),
	(41, 'TRF2', 0, 'Fee of a transfer of dealer 2');
ALTER SEQUENCE gs_dic_constants_constantid_seq RESTART WITH 100;

INSERT INTO gs_dic_currency (currencyid, name, shortname) VALUES
	(1, 'US dollar', 'USD'), (2, 'Euro', 'EUR'), (3, 'Russian rouble', 'RUB');
ALTER SEQUENCE gs_dic_currency_currencyid_seq RESTART WITH 4;

INSERT INTO gs_dic_countries (countryid, country, country_ru) VALUES
	(1, 'Russia', 'Россия'), (2, 'Ukraine', 'Украина'), (3, 'Belarus', 'Беларусь'),
	(4, 'Kazakhstan', 'Казахстан'), (5, 'Germany', 'Германия'), (6, 'Israel', 'Израиль'),
	(7, 'USA', 'США');
ALTER SEQUENCE gs_dic_countries_countryid_seq RESTART WITH 8;

INSERT INTO gs_dic_cities (countryid, city, city_ru) VALUES
	(1, 'Moscow', 'Москва'), (1, 'Saint Petersburg', 'Санкт-Петербург'),
	(1, 'Rostov-on-Don', 'Ростов-на-Дону'), (1, 'Sochi', 'Сочи'), (2, 'Kyiv', 'Киев'),
	(2, 'Kharkiv', 'Харьков'), (2, 'Odesa', 'Одесса'), (3, 'Minsk', 'Минск'),
	(4, 'Almaty', 'Алматы'), (5, 'Berlin', 'Берлин'), (6, 'Tel Aviv', 'Тель-Авив'),
	(7, 'New York', 'Нью-Йорк');

INSERT INTO gs_dic_banks (name, code, address, countryid) VALUES
	('Bank transfer', 'WIRE', '', NULL);

INSERT INTO finance_operation_types (opertypeid, name, name_ru) VALUES
	(1, 'Deposit', 'Пополнение'), (2, 'Withdrawal', 'Вывод'), (3, 'Bonus', 'Бонус'),
	(4, 'Transfer', 'Перевод'), (5, 'Game stake', 'Ставка в игре'), (6, 'Game win', 'Выигрыш'),
	(7, 'Game payout', 'Выплата по игре'), (16, 'Surcharge', 'Доплата за уровень ставок'),
	(17, 'Private room', 'Приватный зал'), (18, 'Private room renewal', 'Продление приватного зала'),
	(19, 'Transfer (dealer 1)', 'Перевод (дилер 1)'), (20, 'Transfer (dealer 2)', 'Перевод (дилер 2)'),
	(21, 'Transfer fee', 'Комиссия за перевод'), (22, 'Level change', 'Смена уровня');

INSERT INTO finance_operation_methods (opermethodid, name, name_ru) VALUES (1, 'Internal', 'Внутренний');

-- user 1 is the club's own account (payments to and from the club); nobody logs in with it
INSERT INTO gs_players (userid, login, pssw, statusid) VALUES (1, 'player1', '-', 6);
ALTER SEQUENCE gs_players_userid_seq RESTART WITH 2;
-- user 2 is the robot the monitor port's login check (command 3) logs in with; its coming and going is not announced
INSERT INTO gs_players (login, pssw, statusid) VALUES ('robot', md5('ROBOT_PASSWORD'), 4);

INSERT INTO gs_news (lang_locale, header, body) VALUES
	('en', 'Welcome', 'The club is open. Have a good game!'),
	('ru', 'Добро пожаловать', 'Клуб открыт. Приятной игры!');

-- a tournament open for registration, made again each time it starts
DO $$ BEGIN
	PERFORM fn_turnir_create('Durak cup', 'Podkidnoj durak cup', '', '', current_date, current_date, 2, 1, 17, 4, true);
END $$;
