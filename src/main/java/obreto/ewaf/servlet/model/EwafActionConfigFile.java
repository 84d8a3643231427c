/*
 * Reads an XML file whose root holds a flat run of action elements and returns them as a list of
 * EwafActionXmlModel beans, through SimpleXMLHelper.
 */
package obreto.ewaf.servlet.model;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import obreto.ewaf.util.SimpleXMLHelper;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ewafAction")
public class EwafActionConfigFile {

	/**
	 * Inline list: action elements sit directly under the root with no wrapper; optional, so an
	 * empty root gives an empty list.
	 */
	@ElementList(inline=true,required=false)
	List<EwafActionXmlModel> ewafAction = new ArrayList<EwafActionXmlModel>();

	public List<EwafActionXmlModel> getEwafActions() {
		return ewafAction;
	}

	public void setEwafActions(List<EwafActionXmlModel> ewafActions) {
		this.ewafAction = ewafActions;
	}

	/**
	 * Returns null, not an empty list, when opening or parsing the file fails.
	 */
	public static List<EwafActionXmlModel>  loadFromFile(File fileName){
		EwafActionConfigFile actionFile = null;
		try {
			actionFile = SimpleXMLHelper.read(EwafActionConfigFile.class, new FileInputStream(fileName));
			return actionFile.getEwafActions();
		} catch (Exception e) {
			return null;
		}				
	}
	
	 
		public static void main(String[] args) {
		EwafActionConfigFile app = new EwafActionConfigFile();
		EwafActionXmlModel action = new EwafActionXmlModel();
		action.setActionClass("xlass");
		action.setUrl("uuue");		
		app.getEwafActions().add(action);
		app.getEwafActions().add(action);
		System.out.println(SimpleXMLHelper.toString(app));
	}
	

}
