/*
 * Reads the email column of the gs_players row whose userid matches the given id, returning each
 * row as a plain String.
 */
package com.aldetor.server.money;

import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;

class UserEmail extends TableObjectBridge
{
	public UserEmail( long userId )
	{
		setTable( "gs_players" );
		setIndexField( "userid" );
		setFields( "email" );
		setWhere( "userid", String.valueOf( userId ) );
	}
	
	@Override
	public Object rowToClass( ResultSet _rs ) throws SQLException
	{
		return _rs.getString( "email" );
	}
}
