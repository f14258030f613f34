/*
 * Carries a category id fixed at construction, plus an optional user cluster name that is null
 * until set.
 */
package it.mediaset.infinity.data.params;

public class GetHeaderInfoParams {

	private String categoryId;
	private String userClusterName;

	public GetHeaderInfoParams(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getUserClusterName() {
		return userClusterName;
	}

	public void setUserClusterName(String userClusterName) {
		this.userClusterName = userClusterName;
	}
}
