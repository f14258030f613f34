/*
 * Holds a single integer threshold, which is 0 until set.
 */
package it.mediaset.infinity.data.model;

public class StopContentData {

	private int threshold;

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
}
