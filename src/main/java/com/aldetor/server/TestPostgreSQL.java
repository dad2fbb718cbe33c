package com.aldetor.server;

import com.aldetor.server.db.StringUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

import junit.framework.TestCase;

public class TestPostgreSQL extends TestCase {

    /**
     * Needs a live database (db.url, db.base, db.user, db.password) holding a row with UserID 1 and
     * login "player1".
     */
    public void testDB() {
        // инициализация драйвера поставщика JDBC
        try {
            Class.forName("org.postgresql.Driver");
        } catch (ClassNotFoundException cnfe) { //обработка исключения
            fail("No driver");
        }

        // получение фабрикой поставщика соединения с базой данных
        try {
            // The connection is closed in the finally below even when an assertion fails.
            Connection db = DriverManager.getConnection(
                    "jdbc:postgresql://" + System.getProperty("db.url", "192.168.1.7:5432") + "/" + System.getProperty("db.base", "Alerator"), // имя источника
                    System.getProperty("db.user", "AleratorGS"), // имя пользователя
                    System.getProperty("db.password", "DB_PASSWORD")); // пароль
            try {
                long userId = 1;
                // создаем обект инкапсуляции запроса
                PreparedStatement st = db.prepareStatement("SELECT UserID, Login FROM gs_players WHERE UserID=?");
                // установка значение параметра запроса
                st.setLong(1, userId);
                // выполнение запроса - executeQuery возвращает объект набора данных
                ResultSet rs = st.executeQuery();
                // проверка результата - есть ли в ResultSet первая строка
                assertTrue("Has row", rs.next());
                // проверка полученных данных
                // обращение к полю ResultSet по номер
                assertEquals(rs.getLong(1), userId);
                assertEquals(rs.getString(2), "player1");
                // обращение к полю ResultSet по названию поля
                assertEquals(rs.getLong("UserID"), userId);
                assertEquals(rs.getString("Login"), "player1");
                // Exactly one row is expected for the id.
                assertFalse("More rows?", rs.next());
                rs.close();
                st.close();    //  освобождаем ресурсы
            } catch (SQLException sqle) {
                fail("Can't query: " + sqle);
            } finally {
                db.close();
            }
        } catch (SQLException sqle) {
            fail("Can't connect: " + sqle);
        }
    }

    public void testUnicode() {
        // инициализация драйвера поставщика JDBC
        try {
            Class.forName("org.postgresql.Driver");
        } catch (ClassNotFoundException cnfe) { //обработка исключения
            fail("No driver");
        }

        // Checks that Cyrillic text survives both the console and the database driver.
        Logger.log(Logger.COMMON, "Тест по-русски, консоль умеет Unicode");

        // получение фабрикой поставщика соединения с базой данных
        try {
            Connection db = DriverManager.getConnection(
                    "jdbc:postgresql://" + System.getProperty("db.url", "192.168.1.8:5432") + "/" + System.getProperty("db.base", "Alerator"), // имя источника
                    System.getProperty("db.user", "AleratorGS"), // имя пользователя
                    System.getProperty("db.password", "DB_PASSWORD")); // пароль
            try {
                // создаем обект инкапсуляции запроса
                PreparedStatement st = db.prepareStatement("SELECT country_ru FROM gs_dic_countries");
                // выполнение запроса - executeQuery возвращает объект набора данных
                ResultSet rs = st.executeQuery();

                // выводим все строки результата
                while (rs.next()) {
                    Logger.log(Logger.COMMON, rs.getString(1));
                }

                rs.close();
                st.close();    //  освобождаем ресурсы
            } catch (SQLException sqle) {
                fail("Can't query: " + sqle);
            } finally {
                db.close();
            }
        } catch (SQLException sqle) {
            fail("Can't connect: " + sqle);
        }

    }

    /**
     * Not a test method: it copies every row of the listed tables from MySQL into PostgreSQL.
     * fail() here only throws AssertionFailedError.
     */
    public static void main(String[] args) {
        // инициализация драйвера поставщика JDBC
        try {
            Class.forName("org.postgresql.Driver");
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException cnfe) { //обработка исключения
            fail("No driver");
        }

        // получение фабрикой поставщика соединения с базой данных
        try {
            Connection OutDB = DriverManager.getConnection(
                    "jdbc:postgresql://" + System.getProperty("db.url", "192.168.1.8:5432") + "/forum_gs", // имя источника
                    "cms_gs", // имя пользователя
                    "CMS_DB_PASSWORD"); // пароль
            Connection InDB = DriverManager.getConnection(
                    "jdbc:mysql://" + System.getProperty("mysql.url", "192.168.1.8:3307") + "/legacy_db", // имя источника
                    "db_user", // имя пользователя
                    "DB_PASSWORD"); // пароль

            // перенос выбранных таблиц из исходной БД (MySQL) в целевую (PostgreSQL)
            String[] tables = new String[]{"wm_documents"};

            try {

                for (int i = 0; i < tables.length; i++) {
                    String table = tables[i];
                    Statement st = InDB.createStatement();
                    // The table name is joined into the SQL text, so it has to come from the fixed
                    // list above.
                    ResultSet rs = st.executeQuery("SELECT * FROM " + table); // сделали запрос и получили из исходной БД таблицу

                    while (rs.next()) {
                        // The INSERT is rebuilt for every row with one "?" per column; for 3
                        // columns that gives "VALUES (?,?,?)".
                        int fields = rs.getMetaData().getColumnCount(); // количество полей в таблице
                        // по кол-ву полей делаем вставку в целевую БД
                        PreparedStatement IN = OutDB.prepareStatement(
                                "INSERT INTO " + table + " VALUES ("
                                        + StringUtils.implode(Collections.nCopies(fields, "?").toArray(), ",")
                                        + ")"); // подставили вопросики и воткнули в значения
                        // потом через IN.setObject добавляем данные
                        for (int r = 1; r <= fields; r++) {
                            // Columns are copied by position, so the target table must have the
                            // same column order.
                            IN.setObject(r, rs.getObject(r));
                        }
                        IN.execute();
                    }
                }

            } catch (SQLException sqle) {
                fail("Can't query: " + sqle);
            } finally {
                // Only the source connection is closed; OutDB stays open.
                InDB.close();
            }
        } catch (SQLException sqle) {
            fail("Can't connect: " + sqle);
        }

    }

}
