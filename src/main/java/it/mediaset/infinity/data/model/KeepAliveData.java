package it.mediaset.infinity.data.model;

/**
 * keepAlive is the refresh period the server asks for.
 */
public class KeepAliveData {

	private int keepAlive;
	private String token;

	public int getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(int keepAlive) {
		this.keepAlive = keepAlive;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
