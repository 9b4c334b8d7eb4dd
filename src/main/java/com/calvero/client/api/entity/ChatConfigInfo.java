/*
 * Collects chat connection settings: an HTTP host and port, a socket server host and port, an
 * array of accepted values and a message interval. Most setters return this so calls can be
 * chained, and setHttpHost and setSocketHost assign a host and its port together.
 */
package com.calvero.client.api.entity;

public class ChatConfigInfo {
	
	private String httpHost;
	
	private int httpPort;
	
	private String serverHost;
	
	private int serverPort;
	
	private int[] accepts;
	
	private int interval;
	
	public int[] getAccepts() {
		return accepts;
	}

	public String getHttpHost() {
		return httpHost;
	}
	
	public int getHttpPort() {
		return httpPort;
	}
	
	public int getInterval() {
		return interval;
	}
	
	public String getServerHost() {
		return serverHost;
	}
	
	public int getServerPort() {
		return serverPort;
	}
	
	public ChatConfigInfo setAccepts(int... accepts) {
		// The varargs array is stored as passed, so a caller that hands in its own int[] still
		// shares that array with this object.
		this.accepts = accepts;
		return this;
	}
	
	public ChatConfigInfo setHttpHost(String httpHost, int httpPort) {
		this.httpHost = httpHost;
		this.httpPort = httpPort;
		return this;
	}
	
	public ChatConfigInfo setHttpPort(int httpPort) {
		this.httpPort = httpPort;
		return this;
	}
	
	/**
	 * Sets the interval between two messages sent by the user.
	 */
	public ChatConfigInfo setInterval(int interval) {
		this.interval = interval;
		return this;
	}
	
	public ChatConfigInfo setServerHost(String serverHost) {
		this.serverHost = serverHost;
		return this;
	}
	
	public void setServerPort(int socketPort) {
		this.serverPort = socketPort;
	}
	
	public ChatConfigInfo setSocketHost(String serverHost, int serverPort) {
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		return this;
	}
	
}
