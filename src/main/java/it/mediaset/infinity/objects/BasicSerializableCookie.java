/*
 * Serializable cookie record with public fields. The constructor sets only name and value; the
 * rest stay null or 0 until assigned.
 */
package it.mediaset.infinity.objects;

import java.io.Serializable;
import java.util.Date;

public class BasicSerializableCookie implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String name,value,comment,commentURL,domain,path;
	public Date expiryDate;  
	public int version;  
	public int[] ports;
	
	public BasicSerializableCookie(String name,String value){
		this.name=name;
		this.value=value;
	}
}
