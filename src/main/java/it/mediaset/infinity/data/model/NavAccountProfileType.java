/*
 * Pairs a profile-type name with its id, both strings, held in public fields that the accessors
 * also read and write.
 */
package it.mediaset.infinity.data.model;

public class NavAccountProfileType {
	public String mProfileTypeName;
	public String mProfileTypeId;
	

    /**
     * Both parameters are String, so swapping name and id still compiles; keep the name-then-id
     * order.
     */
    public NavAccountProfileType(String mProfileTypeName, String mProfileTypeId) {
        this.mProfileTypeName = mProfileTypeName;
        this.mProfileTypeId = mProfileTypeId;
    }
    
	public String getProfileTypeId() {
		return mProfileTypeId;
	}
	public void setProfileTypeId(String mProfileTypeId) {
		this.mProfileTypeId = mProfileTypeId;
	}
	public String getProfileTypeName() {
		return mProfileTypeName;
	}
	public void setProfileTypeName(String mProfileTypeName) {
		this.mProfileTypeName = mProfileTypeName;
	}

	

}
