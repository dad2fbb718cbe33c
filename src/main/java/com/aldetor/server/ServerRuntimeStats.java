package com.aldetor.server;

import com.aldetor.server.navigation.NavigationHall;
import com.aldetor.server.navigation.NavigationRoom;
import com.aldetor.server.pref.Bolvan;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Сбор статистики о том что сейчас происходит на сервере и сколько пользователей.
 */
public class ServerRuntimeStats implements Serializable {

    /** Сейчас - подключенных пользователей. */
    public long nowInClub;

    /** Сегодня максимально подключенных пользователей. */
    public long todayMaxInClub = 0;
    /** В какое время были максимально подключенные. */
    public Date todayMaxInClubWhen = new Date();

    // Сейчас - игроков в играх, индексами являются подтипы игр
    public int[] playersPerGame = new int[29];

    /**
     * Indexed by game subtype, like playersPerGame; both are zeroed and refilled on every getMe()
     * call, so they only reflect the latest snapshot.
     */
    public int[] tablesPerGame = new int[29];

    // Поле не для сериализации!!! Только местное. ЗАчем слать клиенту много не нужной инфы?
    public final transient Server m_server;

    /**
     * Server clock at the last getMe() call, hour in 0-23 from HOUR_OF_DAY, so the client can show
     * it without its own time zone.
     */
    public long serverTimeHours = 0;
    public long serverTimeMinutes = 0;
    public long serverTimeSeconds = 0;

    // Статистика строится по типам игр!
    // {0, 1, 2, 3, 4}[0] -  имя на английском, {...}[1] - имя на русском
    public final String gameTypeNames[][]; // индекс 0 не используется, так как от 1 тип

    /**
     * The four per-type arrays below are sized gameTypeNames.length, so index 0 exists but is
     * never filled by a real type.
     */
    public final int gamesCountByType[]; // кол-во игр каждого типа
    public final int playersCountByType[];// кол-во пользователей каждого типа игры
    public final int playersInGamesToday[]; // максимум пользователей каждого типа игры за этот день
    public final int gamesTotal[];// общие кол-во игр тогоже типа

    /*
     * конструктор (строим простую статистику)
     */
    public ServerRuntimeStats( Server pServer ) {
        super();
        m_server = pServer;
        // One extra row so game types can be used directly as indexes from 1; for 5 types the
        // array has length 6.
        gameTypeNames = new String[m_server.getHallsRoomsDispatcher().getGameTypesCount()+1][2];
        // ЗАПОЛНЯЕМ статистику -- таблицу имен(int типа игры(индекс) и ее локали)
        for ( int i = 1; // 0 не используется!
                i < gameTypeNames.length; i++ )
        {
           gameTypeNames[i][0] = m_server.getHallsRoomsDispatcher().getGameTypeName( i, "en");
           gameTypeNames[i][1] = m_server.getHallsRoomsDispatcher().getGameTypeName( i, "ru");
        }

        // Must come after gameTypeNames is built, because its length sets the size of every
        // per-type array.
        gamesCountByType = new int[gameTypeNames.length];
        playersCountByType = new int[gameTypeNames.length];
        playersInGamesToday = new int[gameTypeNames.length];
        gamesTotal = new int[gameTypeNames.length];
        // таймер, который раз в день обнуляет данные о максимум пользователях в клубе
        Timer maxResetTimer = new Timer( "ServerRuntimeStats - timer", // название
                true // поток демон
                            /* Этот таймер нужен только для ежедневного сброса данных
                             * и не должен мешать завершению JVM, поэтому он демон.
                             */
                );
        // First run is at 23:59:59.999 today and then every 24 hours (86,400,000 ms). If the
        // object is built after that moment, the first run fires at once because the start time is
        // already past.
        maxResetTimer.scheduleAtFixedRate( new TimerTask() {
            public void run() {
                // Runs on the timer thread with no locking, so a concurrent getMe() can write a
                // new maximum that this reset then overwrites.
                todayMaxInClub = 0;
                todayMaxInClubWhen = new Date();
                // обнуляем ТАБЛИЦУ дневных максимумов игроков в каждом типе игры
                for ( int i = 0;
                      i < playersInGamesToday.length;
                      i++ ) {
                    playersInGamesToday[i] = 0;
                }
            }
        },
                getResetTime(),
                1000 * 60 * 60 * 24
                                   );
    }

    /** Обновляет статистику и возвращает этот же объект.
     * @return обновленная статистика
     */
    ServerRuntimeStats getMe() {
        // максимальное кол-во подключенных пользователей за день (кэш)
        nowInClub = m_server.getOnlineUsersCount();
        // Only a strict increase moves the time of the maximum, so a later tie keeps the earlier
        // time.
        if (nowInClub > todayMaxInClub) {
            todayMaxInClub = nowInClub;
            todayMaxInClubWhen = new Date();
        }

        // обнуляем ТАБЛИЦЫ для сохранения достоверной статистики игр (игроков и кол-ва столов)
        for ( int i = 0;
              i < playersPerGame.length;
              i++ ) {
            // Counts are rebuilt from scratch each call; without zeroing they would keep growing
            // across calls.
            playersPerGame[i] = 0;
            tablesPerGame[i] = 0;
        }

        // обнуляем ТАБЛИЦУ для сохраниеня достоверной -- для игр
        for ( int i = 0;
              i < gamesCountByType.length;
              i++ ) {
            gamesCountByType[i] = 0;
            playersCountByType[i] = 0;
            // gamesTotal is also summed with += below, so it must be cleared here or totals would
            // double on every call.
            gamesTotal[i] = 0;
        }

        // собираем и считаем игры и игроков в играх
        // для обсчета используем все руммы и все столы
        for ( Iterator hallItr = m_server.getHallsRoomsDispatcher().getHalls().values().iterator();
              hallItr.hasNext();
                ) {
            NavigationHall navHall = (NavigationHall) hallItr.next();

            // перебираем все руммы
            for ( Iterator roomItr = navHall.getRooms().values().iterator();
                  roomItr.hasNext();
                    ) {
                NavigationRoom room = ( (NavigationRoom) roomItr.next() );

                // теперь для каждого стола ...
                final Map tlbs = room.getRoomTables();
                // Iteration holds the table map's own monitor, so code that changes the map must
                // lock on the same map to avoid ConcurrentModificationException.
                synchronized ( tlbs ) {

                    for ( Iterator tableItr = tlbs.values().iterator();
                          tableItr.hasNext();
                            ) {

                        // game.getType() is a subtype used directly as an index into the 29-slot
                        // arrays; a subtype of 29 or more throws ArrayIndexOutOfBoundsException.
                        final AbstractGame game = (AbstractGame) tableItr.next();
                        // по субтипу игры
                        tablesPerGame[game.getType()]++;
                        // тип игры для этого субтипа.
                        final int gameType = (int)m_server.getHallsRoomsDispatcher().getGameTypeBySubtype( game.getType() );

                        // Защита от игр никак не отображаемых вообще...
                        if ( gameType == -1 ) {
                            // The table is still counted in tablesPerGame above, but adds nothing
                            // to the per-type counts.
                            continue;
                        }


                        // увеличеваем счетчик каждой игры
                        gamesCountByType[gameType]++;
                        // считаем игроков за столом и их количество
                        for ( int i = 0;
                              i < game.getPlayers().size();
                              i++ ) {
                            // Only online GameUsers that are not Bolvan are counted; other seat
                            // entries are skipped.
                            final Object player = game.getPlayers().get( i );
                            // если это игрок, не болван и он сейчас онлайн
                            if ( player instanceof GameUser
                                    && !(player instanceof Bolvan)
                                    && ( (GameUser) player).isOnline() ) {
                                // считаем
                                playersPerGame[game.getType()]++;
                                playersCountByType[gameType]++;
                            }
                        }
                    }
                }
            }
        }

        // обновляем дневной максимум игроков для каждого типа игры:
        for ( int i = 0;
              i < playersCountByType.length;
              i++ ) {
            // Keeps the highest count seen since the last daily reset; the timer puts these back
            // to 0.
            if ( playersInGamesToday[i] < playersCountByType[i] ) {
                playersInGamesToday[i] = playersCountByType[i];
            }
        }

        // считаем общее кол-во всех игр когда-либо игранных для каждого типа игры
        // данные берем из статистического класа
        if ( m_server.getGamesHallsStatistics() != null ) {
            // 29 must match the length of playersPerGame and tablesPerGame, the subtype range.
            for ( int i = 0;
                  i < 29;
                  i++ ) {
                // тип игры для данного подтипа
                final int gameType = (int)m_server.getHallsRoomsDispatcher().getGameTypeBySubtype( i );
                // пропускаем подтипы без типа
                if ( gameType == -1 ) {
                    continue;
                }
                // Several subtypes can map to one type, so their totals are added together.
                gamesTotal[gameType] += m_server.getGamesHallsStatistics().getTotalPartiesCount( i );
            }
        }

        // сейчас (часы (0-23), минуты и секунды)
        Calendar c = Calendar.getInstance();
        serverTimeHours = c.get( Calendar.HOUR_OF_DAY );
        serverTimeMinutes = c.get( Calendar.MINUTE );
        serverTimeSeconds = c.get( Calendar.SECOND );

        return this;
    }

    /** Устанавливает максимум подключенных пользователей за сегодня, время - текущее */
    public void setTodayMaxInClub( long pTodayMaxInClub )
    {
        todayMaxInClub = pTodayMaxInClub;
        todayMaxInClubWhen = new Date( System.currentTimeMillis() );
    }

    /** Отдает все как в файл для отображения пользователю
     * @param pOutputStream поток куда будет записана статистика
     */
    public void dumpToStream( BufferedOutputStream pOutputStream ) throws IOException {
        // Refreshes all fields first, so the output is always current.
        getMe();
        OutputStreamWriter writter = new OutputStreamWriter( pOutputStream );
        writter.write( "Now="
                + String.valueOf( nowInClub )
                + "\n" );
        writter.write( "Max="
                + String.valueOf( todayMaxInClub)
                + "\n" );
        // when
        SimpleDateFormat sf = new SimpleDateFormat( "HH:mm" );
        writter.write( "MaxWhen="
                + sf.format( todayMaxInClubWhen )
                + "\n" );
        // Starts at 1, so subtype 0 is never written. Each line looks like "Game=3#12".
        for ( int i = 1;
              i < playersPerGame.length;
              i++ ) {
            writter.write( "Game="
                    + i
                    + "#"
                    + playersPerGame[i]
                    + "\n" );
        }
        writter.flush();
        // Closing the writer also closes the caller's stream.
        writter.close();
    }

    /** Данные в XML формате */
    public String toXML()
    {
        // The result has two top-level elements and no single root element.
        getMe();
        String ret = "";
        ret += "<users "
                + "now=\"" + nowInClub + "\" "
                + "max=\"" + todayMaxInClub + "\" "
                + "max_when=\"" + new SimpleDateFormat( "HH:mm" ).format( todayMaxInClubWhen ) + "\" "
                + "/>";
        ret += "<games>";

        for ( int i = 1;
              i < playersPerGame.length;
              i++ ) {
            ret += "<game "
                    + "sub_type_id=\"" + i + "\" "
                    + "tables=\"" + tablesPerGame[i] + "\" "
                    + "players=\"" + playersPerGame[i] + "\" "
                    + "/>";
        }

        ret += "</games>";
        return ret;
    }

    /** Возвращает время следующего вызова таймера  для сброса максимумов и др.
     * ( в данном случае пока это время 23:59:59 )
     * @return дата
     */
    private static Date getResetTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime( new Date() );
        // Sets the time to 23:59:59.999 of the current day, the last millisecond before midnight.
        cal.set( Calendar.HOUR_OF_DAY, 23 );
        cal.set( Calendar.MINUTE, 59 );
        cal.set( Calendar.SECOND, 59 );
        cal.set( Calendar.MILLISECOND, 999 );
        return cal.getTime();
    }

}
