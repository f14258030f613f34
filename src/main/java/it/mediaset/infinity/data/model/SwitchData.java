/*
 * Wraps a single SwitchDataVideo.
 */
package it.mediaset.infinity.data.model;

public class SwitchData {
	
	/**
	 * Public, so it can also be reached without the accessors.
	 */
	public SwitchDataVideo video;

	public SwitchDataVideo getVideo() {
		return video;
	}

	public void setVideo(SwitchDataVideo video) {
		this.video = video;
	}
	

}
