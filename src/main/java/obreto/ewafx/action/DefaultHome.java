/*
 * Placeholder action whose execution and validation both return null, without reading the
 * configuration map, the request or the response.
 */
package obreto.ewafx.action;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obreto.ewaf.servlet.EwafAction;

public class DefaultHome extends EwafAction {

	@Override
	public String executeAction(Map<String, String> config, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return null;
	}


	@Override
	protected String validate(Map<String, String> config, HttpServletRequest request, HttpServletResponse response) {
		return null;
	}

	
}
