package info.renlavan.scafom_rux;

import java.util.List;
import java.util.Vector;

//This class holds the information about an RSS feed and a vector of the news items. 

public class NewsFeed {

	private String title = null;
	private String pubdate = null;
	private int itemcount = 0;

	private List<NewsItem> itemlist;

	/**
	 * Starts with an empty list.
	 */
	NewsFeed() {
		itemlist = new Vector<NewsItem>(0);

	}

	/**
	 * Returns the count after adding, e.g. 1 for the first item. itemcount counts calls to addItem
	 * rather than reading the list size.
	 */
	int addItem(NewsItem item) {
		itemlist.add(item);
		itemcount++;
		return itemcount;
	}

	/**
	 * location must be between 0 and count-1, or the list throws.
	 */
	NewsItem getItem(int location) {
		return itemlist.get(location);
	}

	List getAllItems() {
		return itemlist;
	}

	int getItemCount() {
		return itemcount;
	}

	void setTitle(String title) {
		this.title = title;
	}

	void setPubDate(String pubdate) {
		this.pubdate = pubdate;
	}

	String getTitle() {
		return title;
	}

	String getPubDate() {
		return pubdate;
	}

}
