/*
 * Immutable RTILabUser value with twenty-one properties, created only through the nested Builder
 * because the constructor is private. The builder collects values through chained setters. build
 * refuses to create an instance unless uid and the four status flags were set, and it names every
 * missing one in the exception. All other properties may be null, so equals, hashCode and toString
 * handle them null-tolerantly. uid is used directly because it can never be null once built.
 */
package it.mediaset.lab.sdk;

import java.util.Map;

final class AutoValue_RTILabUser extends RTILabUser {

  /**
   * Fields are final and set once in the constructor, and the built object has no setters.
   */
  private final String uid;
  private final String email;
  private final String username;
  private final String city;
  private final String loginProvider;
  /**
   * The four flags are primitives here because build has already turned the builder's nullable
   * Boolean values into definite true or false.
   */
  private final boolean isVerified;
  private final boolean isActive;
  private final boolean isLockedOut;
  private final boolean isRegistered;
  private final String firstName;
  private final String lastName;
  private final String birthDate;
  /**
   * Integer rather than int, so an age that was never supplied stays null instead of reading as 0.
   */
  private final Integer age;
  private final String gender;
  private final String hometown;
  private final String provincia;
  private final String photoURL;
  private final String profileURL;
  private final String thumbnailURL;
  /**
   * Both maps are held by reference as handed to the builder. Later changes to those maps show
   * through the accessors, equals and hashCode.
   */
  private final Map<String, Object> accountData;
  private final Map<String, Object> preferences;

  /**
   * Private, so build is the only way to create an instance. The constructor itself checks nothing
   * and relies on build having rejected missing required values.
   */
  private AutoValue_RTILabUser(
      String uid,
      String email,
      String username,
      String city,
      String loginProvider,
      boolean isVerified,
      boolean isActive,
      boolean isLockedOut,
      boolean isRegistered,
      String firstName,
      String lastName,
      String birthDate,
      Integer age,
      String gender,
      String hometown,
      String provincia,
      String photoURL,
      String profileURL,
      String thumbnailURL,
      Map<String, Object> accountData,
      Map<String, Object> preferences) {
    this.uid = uid;
    this.email = email;
    this.username = username;
    this.city = city;
    this.loginProvider = loginProvider;
    this.isVerified = isVerified;
    this.isActive = isActive;
    this.isLockedOut = isLockedOut;
    this.isRegistered = isRegistered;
    this.firstName = firstName;
    this.lastName = lastName;
    this.birthDate = birthDate;
    this.age = age;
    this.gender = gender;
    this.hometown = hometown;
    this.provincia = provincia;
    this.photoURL = photoURL;
    this.profileURL = profileURL;
    this.thumbnailURL = thumbnailURL;
    this.accountData = accountData;
    this.preferences = preferences;
  }

  /**
   * Never null on a built instance, since build throws when uid is unset.
   */
  @Override
  public String uid() {
    return uid;
  }

  @Override
  public String email() {
    return email;
  }

  @Override
  public String username() {
    return username;
  }

  @Override
  public String city() {
    return city;
  }

  @Override
  public String loginProvider() {
    return loginProvider;
  }

  @Override
  public boolean isVerified() {
    return isVerified;
  }

  @Override
  public boolean isActive() {
    return isActive;
  }

  @Override
  public boolean isLockedOut() {
    return isLockedOut;
  }

  @Override
  public boolean isRegistered() {
    return isRegistered;
  }

  @Override
  public String firstName() {
    return firstName;
  }

  @Override
  public String lastName() {
    return lastName;
  }

  @Override
  public String birthDate() {
    return birthDate;
  }

  /**
   * Returns null when the builder never received an age or received null.
   */
  @Override
  public Integer age() {
    return age;
  }

  @Override
  public String gender() {
    return gender;
  }

  @Override
  public String hometown() {
    return hometown;
  }

  @Override
  public String provincia() {
    return provincia;
  }

  @Override
  public String photoURL() {
    return photoURL;
  }

  @Override
  public String profileURL() {
    return profileURL;
  }

  @Override
  public String thumbnailURL() {
    return thumbnailURL;
  }

  @Override
  public Map<String, Object> accountData() {
    return accountData;
  }

  @Override
  public Map<String, Object> preferences() {
    return preferences;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order, printing null ones as null and the maps through
    // their own toString. Email, names and birth date are included, so logging the object writes
    // them out.
    return "RTILabUser{"
        + "uid=" + uid + ", "
        + "email=" + email + ", "
        + "username=" + username + ", "
        + "city=" + city + ", "
        + "loginProvider=" + loginProvider + ", "
        + "isVerified=" + isVerified + ", "
        + "isActive=" + isActive + ", "
        + "isLockedOut=" + isLockedOut + ", "
        + "isRegistered=" + isRegistered + ", "
        + "firstName=" + firstName + ", "
        + "lastName=" + lastName + ", "
        + "birthDate=" + birthDate + ", "
        + "age=" + age + ", "
        + "gender=" + gender + ", "
        + "hometown=" + hometown + ", "
        + "provincia=" + provincia + ", "
        + "photoURL=" + photoURL + ", "
        + "profileURL=" + profileURL + ", "
        + "thumbnailURL=" + thumbnailURL + ", "
        + "accountData=" + accountData + ", "
        + "preferences=" + preferences
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any RTILabUser, not only this class, and reads the other side through its accessors.
    if (o instanceof RTILabUser) {
      RTILabUser that = (RTILabUser) o;
      // uid is compared without a null guard because it is always set. Each optional field counts
      // as equal when both sides are null, and the booleans are compared with ==.
      return (this.uid.equals(that.uid()))
           && (this.email == null ? that.email() == null : this.email.equals(that.email()))
           && (this.username == null ? that.username() == null : this.username.equals(that.username()))
           && (this.city == null ? that.city() == null : this.city.equals(that.city()))
           && (this.loginProvider == null ? that.loginProvider() == null : this.loginProvider.equals(that.loginProvider()))
           && (this.isVerified == that.isVerified())
           && (this.isActive == that.isActive())
           && (this.isLockedOut == that.isLockedOut())
           && (this.isRegistered == that.isRegistered())
           && (this.firstName == null ? that.firstName() == null : this.firstName.equals(that.firstName()))
           && (this.lastName == null ? that.lastName() == null : this.lastName.equals(that.lastName()))
           && (this.birthDate == null ? that.birthDate() == null : this.birthDate.equals(that.birthDate()))
           && (this.age == null ? that.age() == null : this.age.equals(that.age()))
           && (this.gender == null ? that.gender() == null : this.gender.equals(that.gender()))
           && (this.hometown == null ? that.hometown() == null : this.hometown.equals(that.hometown()))
           && (this.provincia == null ? that.provincia() == null : this.provincia.equals(that.provincia()))
           && (this.photoURL == null ? that.photoURL() == null : this.photoURL.equals(that.photoURL()))
           && (this.profileURL == null ? that.profileURL() == null : this.profileURL.equals(that.profileURL()))
           && (this.thumbnailURL == null ? that.thumbnailURL() == null : this.thumbnailURL.equals(that.thumbnailURL()))
           && (this.accountData == null ? that.accountData() == null : this.accountData.equals(that.accountData()))
           && (this.preferences == null ? that.preferences() == null : this.preferences.equals(that.preferences()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 and then XORs in that field's hash.
    // The fields go in the same order as in equals, so equal objects give equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uid.hashCode();
    h$ *= 1000003;
    // A null optional field adds 0. For example, with email null this step is h$ ^ 0, which leaves
    // h$ unchanged after the multiply.
    h$ ^= (email == null) ? 0 : email.hashCode();
    h$ *= 1000003;
    h$ ^= (username == null) ? 0 : username.hashCode();
    h$ *= 1000003;
    h$ ^= (city == null) ? 0 : city.hashCode();
    h$ *= 1000003;
    h$ ^= (loginProvider == null) ? 0 : loginProvider.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= isVerified ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= isActive ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= isLockedOut ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= isRegistered ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (firstName == null) ? 0 : firstName.hashCode();
    h$ *= 1000003;
    h$ ^= (lastName == null) ? 0 : lastName.hashCode();
    h$ *= 1000003;
    h$ ^= (birthDate == null) ? 0 : birthDate.hashCode();
    h$ *= 1000003;
    h$ ^= (age == null) ? 0 : age.hashCode();
    h$ *= 1000003;
    h$ ^= (gender == null) ? 0 : gender.hashCode();
    h$ *= 1000003;
    h$ ^= (hometown == null) ? 0 : hometown.hashCode();
    h$ *= 1000003;
    h$ ^= (provincia == null) ? 0 : provincia.hashCode();
    h$ *= 1000003;
    h$ ^= (photoURL == null) ? 0 : photoURL.hashCode();
    h$ *= 1000003;
    h$ ^= (profileURL == null) ? 0 : profileURL.hashCode();
    h$ *= 1000003;
    h$ ^= (thumbnailURL == null) ? 0 : thumbnailURL.hashCode();
    h$ *= 1000003;
    h$ ^= (accountData == null) ? 0 : accountData.hashCode();
    h$ *= 1000003;
    h$ ^= (preferences == null) ? 0 : preferences.hashCode();
    return h$;
  }

  /**
   * Holds the flags as Boolean so that null can mean never set. With primitive fields, an unset
   * flag would look like false and build could not report it.
   */
  static final class Builder extends RTILabUser.Builder {
    private String uid;
    private String email;
    private String username;
    private String city;
    private String loginProvider;
    private Boolean isVerified;
    private Boolean isActive;
    private Boolean isLockedOut;
    private Boolean isRegistered;
    private String firstName;
    private String lastName;
    private String birthDate;
    private Integer age;
    private String gender;
    private String hometown;
    private String provincia;
    private String photoURL;
    private String profileURL;
    private String thumbnailURL;
    private Map<String, Object> accountData;
    private Map<String, Object> preferences;
    /**
     * Package-private, so builders can only be created from within this package.
     */
    Builder() {
    }
    @Override
    public RTILabUser.Builder uid(String uid) {
      // A null uid is rejected at once with a NullPointerException. build still checks uid in case
      // this setter was never called.
      if (uid == null) {
        throw new NullPointerException("Null uid");
      }
      this.uid = uid;
      return this;
    }
    /**
     * Optional setters accept null and simply overwrite any earlier value. Each returns this so
     * that calls can be chained.
     */
    @Override
    public RTILabUser.Builder email(String email) {
      this.email = email;
      return this;
    }
    @Override
    public RTILabUser.Builder username(String username) {
      this.username = username;
      return this;
    }
    @Override
    public RTILabUser.Builder city(String city) {
      this.city = city;
      return this;
    }
    @Override
    public RTILabUser.Builder loginProvider(String loginProvider) {
      this.loginProvider = loginProvider;
      return this;
    }
    @Override
    public RTILabUser.Builder isVerified(boolean isVerified) {
      // Autoboxing stores a non-null Boolean, which is what marks the flag as set for build.
      this.isVerified = isVerified;
      return this;
    }
    @Override
    public RTILabUser.Builder isActive(boolean isActive) {
      this.isActive = isActive;
      return this;
    }
    @Override
    public RTILabUser.Builder isLockedOut(boolean isLockedOut) {
      this.isLockedOut = isLockedOut;
      return this;
    }
    @Override
    public RTILabUser.Builder isRegistered(boolean isRegistered) {
      this.isRegistered = isRegistered;
      return this;
    }
    @Override
    public RTILabUser.Builder firstName(String firstName) {
      this.firstName = firstName;
      return this;
    }
    @Override
    public RTILabUser.Builder lastName(String lastName) {
      this.lastName = lastName;
      return this;
    }
    @Override
    public RTILabUser.Builder birthDate(String birthDate) {
      this.birthDate = birthDate;
      return this;
    }
    @Override
    public RTILabUser.Builder age(Integer age) {
      // Passing null clears a previously set age.
      this.age = age;
      return this;
    }
    @Override
    public RTILabUser.Builder gender(String gender) {
      this.gender = gender;
      return this;
    }
    @Override
    public RTILabUser.Builder hometown(String hometown) {
      this.hometown = hometown;
      return this;
    }
    @Override
    public RTILabUser.Builder provincia(String provincia) {
      this.provincia = provincia;
      return this;
    }
    @Override
    public RTILabUser.Builder photoURL(String photoURL) {
      this.photoURL = photoURL;
      return this;
    }
    @Override
    public RTILabUser.Builder profileURL(String profileURL) {
      this.profileURL = profileURL;
      return this;
    }
    @Override
    public RTILabUser.Builder thumbnailURL(String thumbnailURL) {
      this.thumbnailURL = thumbnailURL;
      return this;
    }
    @Override
    public RTILabUser.Builder accountData(Map<String, Object> accountData) {
      // Stored by reference, so the same map is passed on to every instance built afterwards.
      this.accountData = accountData;
      return this;
    }
    @Override
    public RTILabUser.Builder preferences(Map<String, Object> preferences) {
      this.preferences = preferences;
      return this;
    }
    @Override
    public RTILabUser build() {
      // Collects the names of all unset required properties, each with a leading space, and throws
      // only once at the end. With uid and isActive unset, the message is "Missing required
      // properties: uid isActive".
      String missing = "";
      if (this.uid == null) {
        missing += " uid";
      }
      if (this.isVerified == null) {
        missing += " isVerified";
      }
      if (this.isActive == null) {
        missing += " isActive";
      }
      if (this.isLockedOut == null) {
        missing += " isLockedOut";
      }
      if (this.isRegistered == null) {
        missing += " isRegistered";
      }
      // Thrown as IllegalStateException, unlike the NullPointerException that uid(null) throws.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Boolean fields are unboxed into the constructor's boolean parameters here, and none
      // can be null because the check above has already thrown. build does not reset the builder,
      // so calling it again gives another instance with the same values.
      return new AutoValue_RTILabUser(
          this.uid,
          this.email,
          this.username,
          this.city,
          this.loginProvider,
          this.isVerified,
          this.isActive,
          this.isLockedOut,
          this.isRegistered,
          this.firstName,
          this.lastName,
          this.birthDate,
          this.age,
          this.gender,
          this.hometown,
          this.provincia,
          this.photoURL,
          this.profileURL,
          this.thumbnailURL,
          this.accountData,
          this.preferences);
    }
  }

}
