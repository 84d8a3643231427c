/*
 * Prints the current date and time formatted with a SimpleDateFormat pattern, by default
 * day/month/four-digit year; write errors become a JspException.
 */
package obreto.ewaf.taglib;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class DateTag extends TagSupport {

	private String m_sFormat = "dd/MM/yyyy";

	public DateTag() {
		super();
	}

	public int doEndTag() throws JspException{

		try {
			String sDate = new SimpleDateFormat( m_sFormat).format( new Date() );
			pageContext.getOut().write( sDate+ "" );
		}
		catch( IOException e ) {
			throw new JspException( "ewaf> IOException error " + e );
		}

		return SKIP_BODY;
	}

	/**
	 * An invalid pattern is only caught when the tag renders, where the SimpleDateFormat
	 * constructor throws IllegalArgumentException.
	 */
	public void setFormat( String Format ) {
		m_sFormat = Format;
	}

	public String getFormat() {
		return m_sFormat;
	}
}
