/*
 * Extends GenericData with a tag's id, name, primary flag, score, estimated result count and
 * tag-cloud size. All of these are plain fields with no validation. primaryTag defaults to false
 * and dimension to null until their setters run.
 */
package it.mediaset.infinity.data.model;

/**
 * A tag of the catalogue tree, shown in the tag cloud.
 */
public class TagData extends GenericData {

	private String tagId;
	private String tagName;
	private boolean primaryTag;
	private int score;
	private int estimatedResults;
	/**
	 * dimension is null until setDimension is called, so callers of getDimension must handle a
	 * missing size.
	 */
	private TAG_DIMENSION dimension;

	private static final long serialVersionUID = 1L;

	/**
	 * The size a tag is drawn with in the tag cloud.
	 */
	public enum TAG_DIMENSION {
		BIG, MEDIUM, SMALL
	}

	/**
	 * type is passed unchanged to GenericData's constructor.
	 */
	public TagData(String type) {
		super(type);
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public boolean isPrimaryTag() {
		return primaryTag;
	}

	public void setPrimaryTag(boolean primaryTag) {
		this.primaryTag = primaryTag;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setEstimatedResults(int estimatedResults) {
		this.estimatedResults = estimatedResults;
	}

	public TAG_DIMENSION getDimension() {
		return dimension;
	}

	public void setDimension(TAG_DIMENSION dimension) {
		this.dimension = dimension;
	}
}
