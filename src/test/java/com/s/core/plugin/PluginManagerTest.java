/*
 * Checks PluginManager's lookup. getPlugin returns a kept plugin whose class is the asked class or
 * a subclass of it, and null when there is none. Adding a second plugin of an already kept class
 * replaces the first, while plugins of other classes stay.
 */
package com.s.core.plugin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PluginManagerTest {
	static class LoginPlugin implements Plugin {
	}
	
	/**
	 * Extends LoginPlugin so that one instance can be found under both classes.
	 */
	static class GuestLoginPlugin extends LoginPlugin {
	}
	
	static class PayPlugin implements Plugin {
	}
	
	private final PluginManager manager = new PluginManager();
	
	@Test
	public void findsPluginByClassOrSupertype() {
		GuestLoginPlugin login = new GuestLoginPlugin();
		manager.addPlugin(login);
		assertSame(login, manager.getPlugin(GuestLoginPlugin.class));
		assertSame(login, manager.getPlugin(LoginPlugin.class));
		assertNull(manager.getPlugin(PayPlugin.class));
	}
	
	@Test
	public void samePluginClassReplacesOtherClassIsKept() {
		LoginPlugin first = new LoginPlugin();
		LoginPlugin second = new LoginPlugin();
		PayPlugin pay = new PayPlugin();
		manager.addPlugin(first);
		manager.addPlugin(pay);
		manager.addPlugin(second);
		assertSame(second, manager.getPlugin(LoginPlugin.class));
		assertSame(pay, manager.getPlugin(PayPlugin.class));
	}
}
