/*
 * Keeps a list of Plugin objects behind a lazily created shared instance: addPlugin stores one
 * plugin per class name, and getPlugin returns the first stored plugin whose class fits the
 * requested type.
 */
package com.s.core.plugin;

import java.util.ArrayList;
import java.util.List;

public final class PluginManager {
	private static PluginManager instance;
	private List<Plugin> plugins;
	
	public PluginManager() {
		plugins = new ArrayList<Plugin>();
	}
	
	public static PluginManager getInstance() {
		if (instance==null) {
			instance = new PluginManager();
		}
		
		return instance;
	}
	
	public Plugin getPlugin(Class<?> clazz) {
		for (Plugin plugin : plugins) {
			// Matches the given class or any subclass or implementer, in insertion order; returns
			// null if none match.
			if (clazz.isAssignableFrom(plugin.getClass())) {
				return plugin;
			}
		}
		
		return null;
	}
	
	public boolean addPlugin(Plugin plugin) {
		// Replaces at most one earlier plugin whose class name ends with the new one's, and the
		// replacement goes to the end of the list; the break stops the loop right after removal so
		// the for-each does not continue over the changed list.
		for(Plugin p : plugins){
			if(p.getClass().getName().endsWith(plugin.getClass().getName())){
				plugins.remove(p);
				break;
			}
		}
		
		return plugins.add(plugin);
	}
}
