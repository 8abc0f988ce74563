/*
 * Holds one feed item's id, title, description, image URL and publication date, each set by
 * package code; every text field starts as null.
 */
package info.renlavan.scafom_rux;

// One item of the RSS feed.

public class NewsItem {

	/**
	 * Stays 0 until setId is called.
	 */
	private int id;
	private String title = null;
	private String description = null;
	private String imageURL = null;
	private String pubDate = null;

	void setId(int id) {
		this.id = id;
	}

	int getId() {
		return id;
	}

	void setTitle(String title) {
		this.title = title;
	}

	String getTitle() {
		return title;
	}

	void setDescription(String description) {
		this.description = description;
	}

	String getDescription() {
		return description;
	}

	void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	String getImageURL() {
		return imageURL;
	}

	void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
