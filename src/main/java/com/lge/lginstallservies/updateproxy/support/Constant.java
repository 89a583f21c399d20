/*
 * Holds the intent action that binds the update service and one bundle key name.
 */
package com.lge.lginstallservies.updateproxy.support;

public class Constant {
	
    public static class IntentActions {
		public static final String BINDING_ACTION = "com.lge.updateproxy.ACTION_BINDING";
	}
	
	public static class BundleKey {
		public static String PACKAGE_NAME = "pacakge_name";
	}
}
