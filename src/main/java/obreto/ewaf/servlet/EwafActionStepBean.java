package obreto.ewaf.servlet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One step of the session's action stack: the action called and the request
 * parameters it was called with.
 */
public class EwafActionStepBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String actionName;

	private HashMap<String, String[]> requestParameters;

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public void setRequestParameters(Map<String, String[]> requestParameters) {
		this.requestParameters = new HashMap<String, String[]>(requestParameters);
	}
}
