/*
 * Holds extra profile data for a user as plain string fields, each read and replaced through a
 * getter and setter pair without validation. The only derived value is the premium-migration flag,
 * which is computed from its stored string on each call.
 */
package it.mediaset.infinity.data.model;

public class ExtObjectData {
	private String visionP1;
	private String musicaP1;
	private String libriP1;
	private String giochiP1;
	private String userProfileType;
	private String userProvider;
	private String device;
	private String question;
	private String answer;
	private String isPremiumMigratedUser;

	public static final String VODAFONE_USER_PROVIDER = "VODAFONE";

	/**
	 * True only for exactly "Y". The null check comes first, so an unset value gives false instead
	 * of a NullPointerException, and "y", "N" or "" all give false because equals is
	 * case-sensitive.
	 */
	public boolean isPremiumMigratedUser() {
		return (isPremiumMigratedUser !=null)
				? (isPremiumMigratedUser.equals("Y"))
				: false;
	}

	/**
	 * Takes the raw string, not a boolean, so the stored text is what the getter compares against
	 * "Y".
	 */
	public void setPremiumMigratedUser(String isPremiumMigratedUser) {
		this.isPremiumMigratedUser = isPremiumMigratedUser;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
	
	public String getVisionP1() {
		return visionP1;
	}

	public void setVisionP1(String visionP1) {
		this.visionP1 = visionP1;
	}

	public String getMusicaP1() {
		return musicaP1;
	}

	public void setMusicaP1(String musicaP1) {
		this.musicaP1 = musicaP1;
	}

	public String getLibriP1() {
		return libriP1;
	}

	public void setLibriP1(String libriP1) {
		this.libriP1 = libriP1;
	}

	public String getGiochiP1() {
		return giochiP1;
	}

	public void setGiochiP1(String giochiP1) {
		this.giochiP1 = giochiP1;
	}

	public String getUserProfileType() {
		return userProfileType;
	}

	public void setUserProfileType(String userProfileType) {
		this.userProfileType = userProfileType;
	}

	public String getUserProvider() {
		return userProvider;
	}

	public void setUserProvider(String userProvider) {
		this.userProvider = userProvider;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}
}
