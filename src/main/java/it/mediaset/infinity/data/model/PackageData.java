/*
 * Holds one package's id, name and type, all as strings and stored as given, with no checks.
 */
package it.mediaset.infinity.data.model;

public class PackageData {

	private String packageId;
	private String packageName;
	private String packageType;

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}
}
