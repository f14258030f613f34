package it.mediaset.infinity.data.model;

/**
 * One news item of the news feed, shown among the catalogue rows.
 */
public class NewsData extends GenericData {

	private String title;
	private String short_description;
	private String htmlContent;
	private String url;
	private String image_url_thumb;
	private String style;
	private Target_linkData target_link;

	private static final long serialVersionUID = 1L;

	public NewsData(String type) {
		super(type);
		// a news item belongs to no series, as the parser gives other items without the field
		seriesId = 0;
		seriesContentId = 0;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		// the rows compare their items by content title
		setContentTitle(title);
	}

	public String getShort_description() {
		return short_description;
	}

	public void setShort_description(String short_description) {
		this.short_description = short_description;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage_url_thumb() {
		return image_url_thumb;
	}

	public void setImage_url_thumb(String image_url_thumb) {
		this.image_url_thumb = image_url_thumb;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setTarget_link(Target_linkData target_link) {
		this.target_link = target_link;
	}
}
