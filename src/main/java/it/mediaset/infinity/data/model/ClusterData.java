/*
 * Plain holder for a cluster's name, type and integer priority. It has no Gson annotations and is
 * not Serializable, so any mapping uses the field names as they stand.
 */
package it.mediaset.infinity.data.model;

public class ClusterData {
	
	private String clusterName;
	private int clusterPriority;
	private String clusterType;
	
	
	public String getClusterName() {
		return clusterName;
	}
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
	public int getClusterPriority() {
		return clusterPriority;
	}
	public void setClusterPriority(int clusterPriority) {
		this.clusterPriority = clusterPriority;
	}
	public String getClusterType() {
		return clusterType;
	}
	public void setClusterType(String clusterType) {
		this.clusterType = clusterType;
	}
	
	

}
