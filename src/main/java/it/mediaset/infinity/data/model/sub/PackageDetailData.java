/*
 * Holds a package's id, name and type as strings. It is Serializable with a fixed UID, which
 * ContentDetailData.packageList needs so that its elements can be serialized along with it.
 */
package it.mediaset.infinity.data.model.sub;

import java.io.Serializable;

public class PackageDetailData implements Serializable {

	private static final long serialVersionUID = 1L;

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
