package obreto.ewaf.plugin;

import obreto.ewaf.EwafConfigSingleton;

/**
 * Registers the initialised plug-ins in the configuration, where
 * EwafConfigModel.getPlugin(name) finds them.
 */
public class PlugInManager {

	private static PlugInManager instance = new PlugInManager();

	public static PlugInManager getInstance() {
		return instance;
	}

	public void addPlugin(EwafPlugIn plugin) {
		EwafConfigSingleton.getInstance().getRegisteredPlugin().add(plugin);
	}
}
