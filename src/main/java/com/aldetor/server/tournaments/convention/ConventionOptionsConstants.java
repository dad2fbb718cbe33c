package com.aldetor.server.tournaments.convention;

/**
 * Option ids matched by ConventionParameter.getParameter: 1-5 are general, 101-123 preference,
 * 201-215 belot, and 301-310 gammon.
 */
public class ConventionOptionsConstants
{
	protected final static long OPEN_SUPERVISION=1;		// Открытое наблюдение
	protected final static long INDIVID_SUPERVISION=2;		// Индивидуальное наблюдение
	protected final static long CLOSED_SUPERVISION=3;		// Закрытое наблюдение
	protected final static long MOVE_TIME=4;				// Лимит на ход
	protected final static long TIME_LIMIT=5;				// Лимит времени

	protected final static long PULJA_LENGTH=101;		// Длина виста
	protected final static long SHOW_SCORE=102;		// Показывать счёт
	protected final static long BP_GAMES=103;
	protected final static long PRIKUP_V_MORDU=104;	// Прикуп в морду
	protected final static long FAST_TRICKS=105;		// Быстрые взятки
	protected final static long WIDOW_MIZER_OPEN=106;	// Открытый прикуп в мизере
	protected final static long MIZER_12=107;			// Мизер пополам
	protected final static long ZHLOBSKIJ_VIST=108;	// Жлобский вист
	protected final static long LONG_VIST=109;			// Длинный вист
	protected final static long STALINGRAD=110;		// Сталинград
	protected final static long DESJATERNAJA=111;		// Десятерная
	protected final static long OTVETSTVENNIJ=112;	// Ответственный
	protected final static long PRIKUPNOJ_ZA_0=113;	// Прикупной за 0
	protected final static long NONVISTED_EXIT_PASS=115;	// Выход из распасов невистованной
	protected final static long EXIT_PASS_ANY_PLAYED=116;	// Выход из распасов любой отыгранной
	protected final static long EXIT_PASS_6_7=117;	// Выход из распасов 6-7
	protected final static long HILL_DIVIDE_2=118;		// Гора на 2
	protected final static long WIDOW_PASS_OPEN=119;	// Прикуп на распасах
	protected final static long SEMESTR=120;				// Семестр
	protected final static long EXIT_PASS_WON_MIZER=121;	// Выход из распасов выигранным мизером
	protected final static long BEZ3H=122;				// Без трёх
	protected final static long BONUSI=123;				// Бонусы

	protected final static long DOEZD=201;				// Доезд
	protected final static long VIEZD=202;				// Выезд
	protected final static long POLUBAIT=203;			// Полубайт
	protected final static long RAMKI_7=204;			// Рамки 7
	protected final static long BERU=205;				// Беру
	protected final static long PASS_4_REDIAL=206;	// Пасы до пересдачи
	protected final static long MAX_POINTS=207;		// Макс. очков за игру
	protected final static long KAPO=209;				// Капо
	protected final static long CLEAN=210;				// Чистая игра
	protected final static long RAMKI_8=211;			// Рамки 8
	protected final static long PASSES=212;			// Пасы
	protected final static long VK=213;				// В/К
	protected final static long VK_START=214;			// Старт В/К с партии
	protected final static long CONSTR_VIST=215;		// Конструктивный вист

	protected final static long GAME_TYPE_GAMMON=301;				// Тип партии
	protected final static long FISHER_CLOCK_ON=302;				// Часы Фишера
	protected final static long FISHER_CLOCK=303;					// Время часов Фишера
	protected final static long MARS=304;							// Марс
	protected final static long KOKS=305;								// Кокс
	protected final static long DOUBLE=306;						// Удвоение - да / нет
	protected final static long MAX_DOUBLE=307;			// Предельное удвоение
	protected static final long AUTO_DOUBLE = 308;		// Автоудвоение
	protected static final long BIVER = 309;				// Бивер
	protected static final long DAVE_PROGRESSION = 310;		// Прогрессия (арифметич./геометрич.)

	/**
	 * This id is also 1, the same as OPEN_SUPERVISION and the constants below, so lookups by id
	 * cannot tell them apart.
	 */
	protected final static long GAME_TYPE_OTHERS=1;				// Игра "Другие"

	protected final static long MOLODKA=1; // Молодка вне очереди -- да / нет
	protected final static long TUZOVAJA_BURA=1;				// Тузовая бура
	protected final static long WRONG_DOEZD=1;				// Неверный доезд


	protected static final long DAVE = 1;						// заглушка
	protected static final long DAVE_LIMIT = 1;				// Скользящий лимит -- заглушка
}
