/*
 * Wraps one root layout, reachable through the public field or the accessors.
 */
package it.mediaset.infinity.data.model;

public class LayOutData {
	public RootLayout root;

	public RootLayout getRoot(){
		return root;
	}

	public void setRoot(RootLayout root){
		this.root = root;
	}
}
