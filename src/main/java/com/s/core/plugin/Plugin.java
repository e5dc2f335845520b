package com.s.core.plugin;

/**
 * A plugin that PluginManager keeps; callers hand in their own implementations.
 */
public interface Plugin {
	
}
