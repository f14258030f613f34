package it.mediaset.infinity.data.model;

/**
 * The avatar of a master or sub account: an image id and the image's name, which is appended to
 * the avatar base URL.
 */
public class NavAccoutAvatar {

	private String imageId;
	private String imageName;

	public NavAccoutAvatar(String imageId, String imageName) {
		this.imageId = imageId;
		this.imageName = imageName;
	}

	public String getImageName() {
		return imageName;
	}
}
