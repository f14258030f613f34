/*
 * Parses a navigation account reply into a NavSubAccountObj that holds a master account and its
 * sub-accounts, plus the allowed and current sub-account counts. handleResponse runs parseData
 * before the base class. For a valid reply, parseData reads both counts, builds the master account
 * from masterAccount, and reads navSubAccountList from inside masterAccount, so without a master
 * account no sub-accounts are read. The master account's name comes from the shared
 * ServerDataManager user when the data model has one, and otherwise from the reply. Exceptions
 * mark the response invalid.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.data.model.NavAccountProfileType;
import it.mediaset.infinity.data.model.NavAccoutAvatar;
import it.mediaset.infinity.data.model.NavSubAccountObj;
import it.mediaset.infinity.data.params.GetNavSubAccountListParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNavSubAccountListResponse extends BaseResponse {
	private GetNavSubAccountListParams params;
	/**
	 * Missing counts in a valid reply become 0, and both stay 0 when the reply is invalid.
	 */
	private int mMaxNumberOfSubAccountAllowed;
	private int mCurrentNumberOfSubAccount;
	/**
	 * Null for an invalid reply. For a valid reply it exists even if it ends up with neither a
	 * master account nor sub-accounts.
	 */
	private NavSubAccountObj mNavSubAccountObj;

	public GetNavSubAccountListResponse(final AbstractNetworkService sourseService, int errorCode,
                                        GetNavSubAccountListParams params) {
		super(sourseService, errorCode);
		this.params = params;
	}

	@Override
	public void handleResponse(final byte[] content, final String encoding) {
		parseData(content);
		super.handleResponse(content, encoding);
	}

	public NavSubAccountObj getNavSubAccountObj() {
		return mNavSubAccountObj;
	}

	public int getMaxNumberOfSubAccountAllowed() {
		return mMaxNumberOfSubAccountAllowed;
	}

	public int getCurrentNumberOfSubAccount() {
		return mCurrentNumberOfSubAccount;
	}

	public GetNavSubAccountListParams getParams() {
		return params;
	}

	public void setParams(GetNavSubAccountListParams params) {
		this.params = params;
	}

	private void parseData(final byte[] content) {
		if (content != null) {
			String json = new String(content);
			JSONObject object;
			try {
				object = new JSONObject(json);
				commonFields(object);
				if (isValid()) {
					mNavSubAccountObj = new NavSubAccountObj();
					mMaxNumberOfSubAccountAllowed = resultObj.optInt("maxNumberOfSubAccountAllowed");
					mCurrentNumberOfSubAccount = resultObj.optInt("currentNumberOfSubAccount");

					//masterAccount
					JSONObject masterAccountObjects = resultObj.optJSONObject("masterAccount");
					if (masterAccountObjects != null) {
						int masterAccountId = masterAccountObjects.optInt("masterAccountId");
						// Whenever getUser is non-null, the user's first name from the data model
						// replaces the name in the reply.
						String name = ServerDataManager.getInstance().getDataModel().getUser() != null ? ServerDataManager.getInstance().getDataModel().getUser().getProfileData().getFirstName() :  masterAccountObjects.optString("name");

						GenericAccount masterAccount = new GenericAccount(name, masterAccountId);
						// Marks this account as the master; the sub-accounts built below never set
						// this flag.
						masterAccount.setIsMasterAccount(true);

						JSONObject navAccountAvatarObject = masterAccountObjects.optJSONObject("navAccountAvatar");
						if (navAccountAvatarObject != null) {
							String imageId = navAccountAvatarObject.optString("imageId");
							String imageName = navAccountAvatarObject.optString("imageName");
							// A missing imageId or imageName becomes an empty string through
							// optString, and without navAccountAvatar no avatar is set.
							NavAccoutAvatar navAccountAvatar = new NavAccoutAvatar(imageId, imageName);
							masterAccount.setNavAccountAvatar(navAccountAvatar);
						}

						mNavSubAccountObj.setMasterAccount(masterAccount);
					}

					//navSubAccountList
					ArrayList<GenericAccount> subAccountList;
					// navSubAccountList is read from inside masterAccount, not from the resultObj
					// level.
					JSONArray subAccountListObjects = masterAccountObjects != null ? masterAccountObjects.optJSONArray("navSubAccountList") : null;
					if (subAccountListObjects != null) {
						subAccountList = new ArrayList<GenericAccount>();

						for (int i = 0; i < subAccountListObjects.length(); i++) {
							JSONObject navSubAccountObject = subAccountListObjects.optJSONObject(i);
							// Entries that are not JSON objects are skipped, so the list can be
							// shorter than the array.
							if (navSubAccountObject != null) {
								// A missing subAccountId becomes 0 and a missing name becomes an
								// empty string.
								int subAccountId = navSubAccountObject.optInt("subAccountId");
								String name = navSubAccountObject.optString("name");

								GenericAccount subAccount = new GenericAccount(name, subAccountId);

								JSONObject navAccountAvatarObject = navSubAccountObject.optJSONObject("navAccountAvatar");
								if (navAccountAvatarObject != null) {
									String imageId = navAccountAvatarObject.optString("imageId");
									String imageName = navAccountAvatarObject.optString("imageName");
									NavAccoutAvatar navAccountAvatar = new NavAccoutAvatar(imageId, imageName);
									subAccount.setNavAccountAvatar(navAccountAvatar);
								}

								JSONObject navAccountProfileTypeObject = navSubAccountObject.optJSONObject("navAccountProfileType");
								if (navAccountProfileTypeObject != null) {
									String profileTypeId = navAccountProfileTypeObject.optString("profileTypeId");
									String profileTypeName = navAccountProfileTypeObject.optString("profileTypeName");

									// The constructor takes the name first and the id second.
									NavAccountProfileType navAccountProfileType = new NavAccountProfileType(profileTypeName, profileTypeId);
									subAccount.setNavAccountProfileType(navAccountProfileType);
								}

								subAccountList.add(subAccount);
							}
						}

						// Set only when navSubAccountList exists; otherwise the sub-account list
						// stays at whatever NavSubAccountObj holds by default.
						mNavSubAccountObj.setSubAccountList(subAccountList);
					}
				}

			} catch (Exception e) {
				setValid(false);
				e.printStackTrace();
			}
		}
	}
}
