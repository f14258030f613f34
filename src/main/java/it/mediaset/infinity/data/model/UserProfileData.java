/*
 * Holds a user's profile data: name, gender, birth date, address parts, service code, notification
 * settings, state with its description, PIN and favourite team. Every field is set through a plain
 * setter with no checks, and only firstName and userServiceCode have getters.
 */
package it.mediaset.infinity.data.model;

/**
 * userServiceCode holds the profile's customerCode.
 */
public class UserProfileData {

	private String firstName;
	private String surname;
	private String gender;
	/**
	 * birthdate is a long, not a date object, and stays 0 until set.
	 */
	private long birthdate;
	private String country;
	private String prefixAddress;
	private String userAddress;
	/**
	 * addressNumber is text, so a house number that is not purely numeric still fits.
	 */
	private String addressNumber;
	private String city;
	private String userServiceCode;
	/**
	 * notificationData is stored by reference, as given.
	 */
	private NotificationData notificationData;
	private String state;
	private String stateDescription;
	/**
	 * The PIN is a String, so any leading zeros are kept exactly.
	 */
	private String pinCode;
	private String favouriteTeam;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthdate(long birthdate) {
		this.birthdate = birthdate;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setPrefixAddress(String prefixAddress) {
		this.prefixAddress = prefixAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public void setAddressNumber(String addressNumber) {
		this.addressNumber = addressNumber;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUserServiceCode() {
		return userServiceCode;
	}

	public void setUserServiceCode(String userServiceCode) {
		this.userServiceCode = userServiceCode;
	}

	public void setNotificationData(NotificationData notificationData) {
		this.notificationData = notificationData;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStateDescription(String stateDescription) {
		this.stateDescription = stateDescription;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public void setFavouriteTeam(String favouriteTeam) {
		this.favouriteTeam = favouriteTeam;
	}
}
