/*
 * Reads news rows for one language locale from a view, at most six, and turns each into a
 * NewsData.
 */
package com.aldetor.server.db;

import com.aldetor.client.other.NewsData;
import com.aldetor.server.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;

public class NewsDB extends TableObjectBridge {

  public NewsDB(String pLangLocale) {
    super();
    this.setTable("gs_news_view");
    this.setIndexField("newsid");

    // кавычки в локали экранируются, чтобы не ломать SQL-литерал
    this.setCustomWhere("lang_locale='" + String.valueOf(pLangLocale).replace("'", "''") + "' LIMIT 6");
  }

  public Object rowToClass(ResultSet pRs) throws SQLException {
    NewsData newsData = new NewsData();
    newsData.header = pRs.getString("header");
    newsData.body = pRs.getString("body");
    newsData.date = pRs.getDate("dtcreation");

    return newsData;
  }

  /**
   * Loads the PostgreSQL driver, then logs the header of one Russian news row.
   */
  public static void main(String[] args) throws ClassNotFoundException {
    Class.forName("org.postgresql.Driver");

    NewsDB newsDB = new NewsDB("ru");

    Logger.log(Logger.SERVER, "((NewsData) newsDB.getOne()).header = " +
               ( (NewsData) newsDB.getOne()).header);

  }

}
