/*
 * Hands out JDBC connections for JNDI data source names, caching each looked-up DataSource in a
 * synchronized static map so later calls skip the JNDI lookup.
 */
package obreto.ewaf.util;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class DatabaseManager
{

	private static Logger logger = Logger.getLogger("DatabaseManager");
	private static Map<String,DataSource> dsmap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Looks up the datasource by JNDI name (caching it) and returns a new connection.
	 * 
	 * @param jndiName
	 * @return
	 * @throws Exception
	 */
	public static Connection getConnection(String jndiName) throws Exception
	{
	   DataSource ds = dsmap.get(jndiName);
	   if(ds == null){
		   
			InitialContext ctx = new InitialContext();
			try {
				ds = (DataSource) ctx.lookup(jndiName);
			} finally {
				// The naming context is closed even when the lookup throws. A null result is
				// neither cached nor returned; it is reported as an invalid name.
				ctx.close();
			}
			if(ds != null){
				dsmap.put(jndiName, ds);
			}
	   }
	   
	   if(ds == null){
		   throw new IllegalArgumentException("Invalid datasource name: "+jndiName);
	   }
	   
	   // Each call returns a new connection from the pool or source, and the caller owns it and
	   // closes it.
	   Connection conn = ds.getConnection();
	   if(conn == null){
		   throw new IllegalArgumentException("Error getting connection from datasource "+jndiName);
	   }
	   
	   return conn;
	}
	
	

}
