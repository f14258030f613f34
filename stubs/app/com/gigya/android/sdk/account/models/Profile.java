// Stand-in for the sign-in service SDK (not served): the account's profile; a missing birth date part reads -1.
package com.gigya.android.sdk.account.models;

public class Profile {
    private String email;
    private String firstName;
    private String lastName;
    private String username;
    private String gender;
    private String city;
    private String hometown;
    private Integer age;
    private Integer birthDay;
    private Integer birthMonth;
    private Integer birthYear;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUsername() {
        return username;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getHometown() {
        return hometown;
    }

    public Integer getAge() {
        return age;
    }

    public int getBirthDay() {
        return birthDay == null ? -1 : birthDay;
    }

    public int getBirthMonth() {
        return birthMonth == null ? -1 : birthMonth;
    }

    public int getBirthYear() {
        return birthYear == null ? -1 : birthYear;
    }
}
