/*
 * Serializable pairing of saved cookies with stop-content parameters, so both can be stored or
 * passed together.
 */
package it.mediaset.infinity.objects;

import it.mediaset.infinity.data.params.StopContentParams;

import java.io.Serializable;
import java.util.ArrayList;

public class CDNContainer implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public ArrayList<BasicSerializableCookie> cookies;
	public StopContentParams params;

}
