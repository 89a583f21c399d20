package com.lge.lginstallservies.updateproxy.support;

/**
 * Operations available after SelfUpdateBinder reports a connection. The shown implementation
 * throws IllegalStateException after unbinding and IllegalArgumentException for null arguments.
 */
public interface Delegate {
	
	/**
	 * Registers the callback that receives the results of this Delegate's requests.
	 */
	public void registeSelfUpdateCallback(ISelfUpdateServiceCallback callback);
	/**
	 * Unregisters the callback registered for the calling package.
	 */
	public void unregisteSelfUpdateCallback(ISelfUpdateServiceCallback callback);
	/**
	 * Starts a task to get the update list described by requestForm.
	 * The result is delivered as an {@link AppList} through the registered callback.
	 */
	public void retrieveAppListAsync(RequestForm requestForm);
	/**
	 * Starts a task to download and install the given application.
	 */
	public void downloadAndInstallAppAsync(AppInfo appInfo);
	/**
	 * Cancels the download of the given application.
	 */
	public void cancelAppDownload(AppInfo appInfo);
}
