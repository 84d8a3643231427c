/*
 * Wraps a JAXP SAX parser and turns SAX callbacks into a simpler start/end tag contract for
 * subclasses. The constructor builds the parser once, and parse feeds a stream through it with
 * this object as the handler. startElement gathers attributes into Properties and clears the text
 * buffer, characters accumulates and trims element text, and endElement hands that text to endTag
 * before resetting. Exceptions thrown by startTag or endTag are logged and parsing continues.
 */
package obreto.ewaf.util;

import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import obreto.ewaf.EwafException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The derived class must implement startTag, endTag, startDocument and endDocument methods.
 */
public abstract class AbstractSaxParser extends DefaultHandler
{

	private Logger logger = Logger.getLogger(this.getClass()); 
	private SAXParser parser = null;
	
	public AbstractSaxParser() 
	{	
	    try
	    {
	    	SAXParserFactory saxFactory = SAXParserFactory.newInstance();
	    	logger.debug("SAX Parser Factory instance : "+saxFactory.getClass().getName());
	    	
	    	// external entities are not resolved
	    	try
	    	{
	    		// Turning off both external entity features stops the parser from fetching entity
	    		// content named in the document. A factory that rejects these features is only
	    		// logged, and the parser is still built.
	    		saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	}catch(Exception featureException){
	    		logger.debug("Unable to disable external entities: "+featureException.getMessage());
	    	}
	    	
	    	parser = saxFactory.newSAXParser();
	    	logger.debug("SAX Parser class :"+parser.getClass().getName());
	
	    }catch(Exception genericException){
	    	
	    	String msg = this.getClass().getName()+"Generic exception during parser: "+genericException.getClass().getName()+" - "+genericException.getMessage();
	    	// A failure here leaves parser null, so every later parse call throws an EwafException
	    	// instead of parsing.
	    	logger.error(msg);
	    	
	    }
	}
	
	/**
	 * 
	 * 
	 * @param in - InputStream
	 * @throws EwafException
	 */
	public void parse(InputStream in) throws EwafException
	{
	    if(parser == null){
	    	throw new EwafException("Error creating parser instance. See logs.");
	    }
		
	    try{

			// SAX parse errors, reported with line and column, and any other exception are all
			// rethrown as EwafException, so callers handle one checked type.
			parser.parse(in, this);
			
	   	}catch(SAXParseException saxException) {
	   		
			String msg = "Exception occurred parsing document; "+saxException.getMessage()+" Line "+saxException.getLineNumber()+", column "+saxException.getColumnNumber()+".";
			logger.error(msg);
	   		throw new EwafException(msg);
	    	
	    }catch(Exception pEx){
	        
	        String msg = "Generic exception occurred during parse: "+pEx.getMessage();
	        logger.error(msg);
	        throw new EwafException(msg);
	        
	    }	
	}
	
    private String text = null;
    private StringBuilder chars = new StringBuilder();
    
	public void characters(char[] ch, int start, int length)
	{

	    // SAX may deliver one element's text in several chunks, so the buffer keeps them all and
	    // text is rebuilt and trimmed from the whole buffer each time; for example, chunks " ab"
	    // and "c " give "abc".
	    text = chars.append(ch,start,length).toString();
	    text = text.trim();
	    
	}
	
	public void startElement(String uri , String localName , String qName,  Attributes attributes)
	{
	    int numAttr = attributes.getLength(); 
	    Properties attr = new Properties();
	    // Clearing here means a parent's endTag sees only the text after its last child element,
	    // or null if there is none; for example, <a>x<b>y</b>z</a> gives b "y" and a "z".
	    chars.setLength(0);
	    
	    for(int i = 0; i < numAttr; i++)
	    {
	        String name = attributes.getQName(i);
	        String value = attributes.getValue(i);
		    attr.put(name, value);
	    }
	    
	    try
	    {
	    	startTag(uri,localName,qName,attr);
	    }catch(Exception e){
	    	logger.error("Exception parsing START tag "+qName+" - "+StringHelper.dumpException(e));
	    }

	}

    
   	public void endElement(String uri, String localName, String qName) throws SAXException
   	{
   
   	    try
   		{
   			endTag(uri, localName, qName, text);
   			
   		}catch(Exception e){
   			logger.error("Exception parsing END tag "+qName+" - "+StringHelper.dumpException(e));
   		    
   		}
   		
   		text = null;  
   		chars.setLength(0);
   	
   	}
   
   	/**
   	 * 
   	 * 
   	 * @param uri
   	 * @param localName
   	 * @param qName
   	 * @param attr
   	 * @throws SAXException
   	 */
   	public abstract void startTag(String uri, String localName, String qName, Properties attr) throws SAXException;
	
   	
   	public abstract void startDocument() throws SAXException;
   	
   	/**
   	 * 
   	 * @param uri
   	 * @param localName
   	 * @param qName
   	 * @param text
   	 * @throws SAXException
   	 */
   	public abstract void endTag(String uri, String localName, String qName, String text) throws SAXException;
   	
   	public abstract void endDocument() throws SAXException;
   	
}
