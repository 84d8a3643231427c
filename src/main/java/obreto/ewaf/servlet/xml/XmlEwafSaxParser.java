/*
 * Wraps a JAXP SAX parser and also serves as its event handler, so one instance both parses a file
 * and receives its callbacks. The constructor must succeed first. It builds the parser with
 * external general and parameter entities switched off. parse then passes the file name and this
 * object to that parser. Failures come back as EwafException, with line and column when the parser
 * reports a position. The callbacks log document start and end, log each element's attributes at
 * debug level, and keep the trimmed text of the latest character chunk.
 */
package obreto.ewaf.servlet.xml;

import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import obreto.ewaf.EwafException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlEwafSaxParser extends DefaultHandler {

	private String text = null;
	private SAXParser parser = null;
	private Logger logger = Logger.getLogger(this.getClass());

	public XmlEwafSaxParser() throws EwafException{

		logger.debug("Configuring JAXP Engine ...");

		try {

			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			logger.debug("SAX Parser Factory instance : "+saxFactory.getClass().getName());

			// external entities are not needed to read the configuration
			disableFeature(saxFactory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(saxFactory, "http://xml.org/sax/features/external-parameter-entities");

			// This is reached even when a feature was refused, because disableFeature swallows
			// that error; the factory's default then stays in force for that feature.
			parser = saxFactory.newSAXParser();
			logger.debug("SAX Parser class :"+parser.getClass().getName());

		}catch(Exception genericException) {
			String msg= this.getClass().getName()+ "Generic exception during parser: "+ genericException.getMessage();
			throw new EwafException(msg);
		}
	}

	/**
	 * Turning a feature off is best effort: a factory that rejects the feature throws, and this
	 * only logs it at debug level.
	 */
	private void disableFeature(SAXParserFactory saxFactory, String feature) {
		try {
			saxFactory.setFeature(feature, false);
		}catch(Exception e) {
			logger.debug("SAX feature not supported: "+feature);
		}
	}

	public void parse(String fileName) throws EwafException {

		logger.debug("Starting xml parsing - xml file : "+fileName);

		try {
			parser.parse(fileName, this);
		}catch(SAXParseException saxEx) {
			String msg="Exception occurred parsing document; "+saxEx.getMessage()+ " Line "+ saxEx.getLineNumber()+", column "+ saxEx.getColumnNumber()+".";
			logger.error(msg);
			throw new EwafException(msg);
		}catch(Exception pEx) {
			String msg = "Exception occurred during parsing file "+ fileName +": "+ pEx.getMessage();
			logger.error(msg);
			throw new EwafException(msg);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {

		// SAX may deliver one text node in several chunks, and each call replaces the previous
		// value rather than appending to it.
		text = new String(ch,start, length);
		text = text.trim();
	}

	@Override
	public void endDocument() {
		
		if(logger.isDebugEnabled()) logger.debug("End of XML document");
	}

	@Override
	public void startDocument() {
		
		if(logger.isDebugEnabled()) logger.debug("Starting parsing of XML document");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		StringBuffer logMsg = new StringBuffer("Starting tag '"+qName+"' : ");

		int numAttr = attributes.getLength();
		Properties attr = new Properties();
		/* Load attributes  */
		for(int i=0;i<numAttr;i++)
		{
			String name = attributes.getQName(i);
			String value = attributes.getValue(i);
			attr.put(name, value);

			logMsg.append(name+"="+value+",  ");
		}

		if(logger.isDebugEnabled()) logger.debug(logMsg);

	}
}
