package obreto.ewaf.util;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KeyValueBean implements Serializable 
{

	
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;
	
	
	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
	
		

	public KeyValueBean(){		
		
	}
	
	public KeyValueBean(String key, String value){		
		this.key = key;
		this.value = value;		
	}
	
		
	// Builds a list of beans from the first two columns of the result set.
	public static List populate(ResultSet rs)
	{
		ArrayList l = new ArrayList();
		try {
			while (rs.next()){
				try{
					KeyValueBean bean = new KeyValueBean();
					String k = rs.getString(1);
					String v = rs.getString(2);
					bean.setKey(k);
					bean.setValue(v);
					l.add(bean);
				}catch(Exception e){
					// rows that cannot be read are skipped
				}
			}
		} catch (SQLException e) {
			// the rows read so far are returned
		}
		return l;
	}
	
	public String toString()
	{
		return key + " = " +value;
	}
	
	
}
