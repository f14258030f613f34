/*
 * Models one account by numeric id and name, with optional avatar and profile-type objects
 * attached later through setters. Whether it is the master account is a separate flag that callers
 * set after construction.
 */
package it.mediaset.infinity.data.model;

public class GenericAccount {
	private int mAccountId;
	private String mAccountName;
	private NavAccoutAvatar mNavAccountAvatar;
	private NavAccountProfileType mNavAccountProfileType;
	private boolean isMasterAccount;


	/**
	 * Every new account starts as a non-master account, and avatar and profile type stay null
	 * until their setters run. setIsMasterAccount(true) must be called to mark the master.
	 */
	public GenericAccount(String accountName, int accountId) {
		mAccountName = accountName;
		mAccountId = accountId;
		isMasterAccount = false;
	}
	
	public int getAccountId() {
		return mAccountId;
		
	}
	
	public void setAccountId(int accountId) {
		mAccountId = accountId;
	}
	
	public String getAccountName() {
		return mAccountName;
	}
	
	public void setAccountName(String accountName) {
		mAccountName = accountName;
	}

	public NavAccoutAvatar getNavAccountAvatar() {
		return mNavAccountAvatar;
	}

	public void setNavAccountAvatar(NavAccoutAvatar navAccountAvatar) {
		mNavAccountAvatar = navAccountAvatar;
	}

	public NavAccountProfileType getNavAccountProfileType() {
		return mNavAccountProfileType;
	}

	public void setNavAccountProfileType(NavAccountProfileType navAccountProfileType) {
		mNavAccountProfileType = navAccountProfileType;
	}

	public boolean isMasterAccount() { return isMasterAccount; }
	public void setIsMasterAccount(boolean isMasterAccount) { this.isMasterAccount = isMasterAccount; }
}
