package obreto.ewaf.servlet;

import org.apache.log4j.Logger;

/**
 * Engine log: writes through log4j and counts the entries of each level
 * logged since the last clearList(), so that the start-up can report them.
 */
public class EwafLog {

	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int WARNING = 2;
	public static final int ERROR = 4;
	public static final int FATAL = 8;

	private static Logger logger = Logger.getLogger(EwafLog.class);

	private static int[] counts = new int[FATAL + 1];

	public static synchronized void clearList() {
		counts = new int[FATAL + 1];
	}

	/**
	 * @param level one of DEBUG, INFO, WARNING, ERROR, FATAL.
	 * @return the entries of that level logged since clearList().
	 */
	public static synchronized int count(int level) {
		return counts[level];
	}

	private static synchronized void add(int level) {
		counts[level]++;
	}

	public static void debug(String msg) {
		add(DEBUG);
		logger.debug(msg);
	}

	public static void info(String msg) {
		add(INFO);
		logger.info(msg);
	}

	public static void warn(String msg) {
		add(WARNING);
		logger.warn(msg);
	}

	public static void error(String msg) {
		add(ERROR);
		logger.error(msg);
	}

	public static void fatal(String msg) {
		add(FATAL);
		logger.fatal(msg);
	}
}
