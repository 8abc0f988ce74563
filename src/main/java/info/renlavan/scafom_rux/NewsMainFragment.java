/*
 * Shows a list of news items, either parsed from a remote XML feed or read back from a local
 * SQLite table. On view creation it checks the process-wide NewsState flag. If a parse has already
 * finished, or the device is offline, rows come from the database. Otherwise a background thread
 * streams the feed, rebuilds the news table item by item and then sets the flag. Both paths end by
 * sending SUCCESS or ERROR to a handler made on the main thread, which dismisses the spinner and
 * installs a fresh adapter over the shared _feed.
 */
package info.renlavan.scafom_rux;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applidium.shutterbug.FetchableImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsMainFragment extends BaseFragment {
	/**
	 * Rebuilt by newsFromDB or at the start of a parse; the adapter and the click listener both
	 * index into it by list position.
	 */
	NewsFeed _feed;
	/**
	 * Item being filled during a parse; replaced at each item start tag.
	 */
	NewsItem _item;
	MyNewsAdapter newsAdapter;
	private Handler newsHandler;
	ListView newsListView;
	ProgressDialog pro_dialog;
	/**
	 * Parser states that say which field the next text event writes to; defaultState means none.
	 */
	final int defaultState = 0;
	int currentState = defaultState;
	final int news_item = 1;
	final int news_title = 2;
	final int news_desc = 3;
	final int news_pubdate = 4;
	/**
	 * Element and attribute names matched against the feed; an item's image comes from the url
	 * attribute of its enclosure element.
	 */
	String TAG_ITEM = "item";
	String TAG_TITLE = "title";
	String TAG_DESCRIPTION = "description";
	String TAG_IMAGE = "enclosure";
	String TAG_IMAGE_URL = "url";
	String TAG_PUB_DATE = "pubDate";
	/**
	 * True between an item's start and end tags, so channel-level title and description text is
	 * not stored in an item.
	 */
	boolean isParse = false;
	/**
	 * Values placed in Message.arg1 for newsHandler.
	 */
	final int SUCCESS = 1;
	final int ERROR = 0;
	/**
	 * Extension of the latest image URL, dot included; it is set together with an item's image URL
	 * and read only when that URL is present.
	 */
	String ext = "";
	/**
	 * False when offline, so newsFromDB adds a no-internet toast.
	 */
	boolean isConnected = true;
	/**
	 * Local image path stored with each item; reset at every item start so an item without an
	 * image does not inherit the previous path.
	 */
	String outputFileName = "";
	/**
	 * Kept on the retained fragment so a recreated view can see whether a parse is still running.
	 */
	Thread parseThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this instance, with _feed and parseThread, across activity recreation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newsfragment, container, false);
		newsListView = (ListView) view.findViewById(R.id.news_listview);
		TextView header = (TextView) view.findViewById(R.id.news_header);
		// The header typeface is replaced only when it differs from the shared header face.
		if (header.getTypeface() != null
				&& !header.getTypeface().equals(Typefaces.getHeader(getActivity()))) {
			header.setTypeface(Typefaces.getHeader(getActivity()));
		}
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position maps straight to a _feed index because the adapter shows _feed in
				// order.
				NewsDetailFragment detailFragment = NewsDetailFragment
						.newInstance(_feed.getItem(position).getId());
				mActivity.pushFragments(Constants.TAB_NEWS, detailFragment, true, true);
			}
		});
		// Runs on the main thread, so results from the parse thread can touch views and toasts
		// here. A new adapter is made on each message so the list reads the current _feed.
		newsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The database path shows no spinner, so the dialog may not exist.
				if (pro_dialog != null)
					pro_dialog.dismiss();
				if (msg.arg1 == SUCCESS) {
					newsAdapter = new MyNewsAdapter();
					newsListView.setAdapter(newsAdapter);
					// An empty feed still counts as success and gets a short toast.
					if (_feed != null && _feed.getItemCount() == 0) {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.no_news_available),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.news_parse_error),
							Toast.LENGTH_LONG).show();
				}
			}
		};
		// Once a parse has finished in this process, the stored copy is used instead of fetching
		// again.
		if (NewsState.getNewsState()) {
			newsFromDB();
		} else {
			InternetConnection ic = new InternetConnection();
			if (ic.isonline(getActivity())) {
				isConnected = true;
				pro_dialog = new ProgressDialog(getActivity());
				pro_dialog.setMessage("Loading...");
				pro_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pro_dialog.setCancelable(false);
				pro_dialog.show();
				// The feed is fetched and parsed off the main thread, and the spinner cannot be
				// cancelled until the handler dismisses it. A parse still running for an earlier
				// view of this retained fragment posts to the newest handler, so none is added.
				if (parseThread == null || !parseThread.isAlive()) {
					parseThread = new Thread(new Runnable() {

						@Override
						public void run() {
							parseNews();
						}
					});
					parseThread.start();
				}
			} else {
				isConnected = false;
				newsFromDB();
			}
		}
		return view;
	}

	/**
	 * Rebuilds _feed from every row of the news table, then reports SUCCESS even when the table is
	 * empty. Column 3 is image_location, which holds the remote image URL because insertNews
	 * stores its url argument there.
	 */
	private void newsFromDB() {
		SqliteHelper sqlite = new SqliteHelper(getActivity());
		Cursor c = sqlite.getNews();
		_feed = new NewsFeed();
		_item = new NewsItem();
		// An empty table leaves _feed empty and shows a no-news toast.
		if (c.moveToFirst()) {
			do {
				_item = new NewsItem();
				_item.setId(c.getInt(0));
				_item.setTitle(c.getString(1));
				_item.setDescription(c.getString(2));
				_item.setImageURL(c.getString(3));
				_feed.addItem(_item);
			} while (c.moveToNext());
			// The offline notice appears only when there is stored news to show.
			if (!isConnected) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.news_no_internet),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.no_news_available),
					Toast.LENGTH_SHORT).show();
		}
		c.close();
		sqlite.closeDB();
		// Goes through the handler even on the main thread, so the list is set up after
		// onCreateView returns, the same way as after a parse.
		Message msg = newsHandler.obtainMessage();
		msg.arg1 = SUCCESS;
		newsHandler.sendMessage(msg);
	}

	/**
	 * Runs on the background thread. It reads the feed in a single pass, tracks in currentState
	 * which field the next text belongs to, and writes each finished item to the news table as it
	 * goes. Any exception sends ERROR, and NewsState is set only after the whole document has been
	 * read.
	 */
	private void parseNews() {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xrp = factory.newPullParser();
			URL url = new URL(Constants.newsFeed);
			InputStream is = url.openStream();
			xrp.setInput(new InputStreamReader(is));
			SqliteHelper sqlite = new SqliteHelper(getActivity());

			// The loop reads the current event and advances at the bottom, so START_DOCUMENT is
			// handled first and clears the table and feed before any item.
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				int eventType = xrp.getEventType();
				if (eventType == XmlPullParser.START_TAG) {
					String s = xrp.getName();
					// Every start tag resets the state, so text inside other elements is not
					// written into a field.
					currentState = defaultState;
					if (s.equals(TAG_ITEM)) {
						_item = new NewsItem();
						// Ids count from 1 in feed order: the third item gets id 3, which matches
						// the feed count after it is added.
						_item.setId(_feed.getItemCount() + 1);
						isParse = true;
						outputFileName = "";
					} else if (isParse && s.equals(TAG_IMAGE)) {
						// Only an enclosure whose type begins with image sets the image URL and
						// extension.
						if (xrp.getAttributeValue(null, "type").startsWith(
								"image")) {
							String source = xrp.getAttributeValue(null,
									TAG_IMAGE_URL);
							// The extension keeps the dot: a source ending in photo.png gives
							// .png.
							ext = source.substring(source.lastIndexOf("."));
							_item.setImageURL(source);
						}
					} else if (isParse && s.equals(TAG_TITLE))
						currentState = news_title;
					else if (isParse && s.equals(TAG_DESCRIPTION))
						currentState = news_desc;
					else if (isParse && s.equals(TAG_PUB_DATE))
						currentState = news_pubdate;
				} else if (eventType == XmlPullParser.END_TAG) {
					// The text between elements belongs to no field.
					currentState = defaultState;
					// Closing an item stores it in memory and in the table under its 1-based
					// position, then leaves item mode.
					if (xrp.getName().equals(TAG_ITEM)) {
						_feed.addItem(_item);
						int i = _feed.getItemCount();
						if (_item.getImageURL() != null
								&& _item.getImageURL().length() > 1) {
							// The path joins the external storage root, the folder constants, the
							// image-name prefix, the item number and the extension; for item 3
							// with .jpg it ends in the prefix followed by 3.jpg.
							outputFileName = Environment
									.getExternalStorageDirectory().getPath()
									+ "/"
									+ Constants.scaformFolderName
									+ "/"
									+ Constants.newsFolderName
									+ "/"
									+ Constants.newsImageName
									+ Integer.toString(i) + ext;
						}
						// By insertNews argument order, the remote URL goes to the image_location
						// column and the local path to image_url.
						sqlite.insertNews(i, _item.getTitle(),
								_item.getDescription(), _item.getImageURL(),
								outputFileName);
						isParse = false;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					String s = xrp.getText();
					// Whitespace between tags arrives while the state is default and is dropped.
					switch (currentState) {
					case news_title:
						_item.setTitle(s);
						break;
					case news_desc:
						_item.setDescription(s);
						break;
					case news_pubdate:
						_item.setPubDate(s);
						break;

					}
				} else if (eventType == XmlPullParser.START_DOCUMENT) {
					sqlite.deleteNews();
					_feed = new NewsFeed();
					_item = new NewsItem();
				}
				xrp.next();
			}
			// Only a complete parse marks news as loaded; after a failure the flag stays false, so
			// the next view fetches again.
			NewsState.setNewsState(true);
			sqlite.closeDB();
			Message msg = newsHandler.obtainMessage();
			msg.arg1 = SUCCESS;
			newsHandler.sendMessage(msg);
		} catch (XmlPullParserException xppe) {
			Log.i("myLog", "xppe.exception:" + xppe.toString());
			Message msg = newsHandler.obtainMessage();
			msg.arg1 = ERROR;
			newsHandler.sendMessage(msg);
		} catch (IOException ioe) {
			Log.i("myLog", "ioe.exception" + ioe.toString());
			Message msg = newsHandler.obtainMessage();
			msg.arg1 = ERROR;
			newsHandler.sendMessage(msg);
		} catch (Exception e) {
			Log.i("myLog", "e.exception:" + e.toString());
			Message msg = newsHandler.obtainMessage();
			msg.arg1 = ERROR;
			newsHandler.sendMessage(msg);
		}
	}

	/**
	 * Caches a row's child views on the row, so recycled rows skip the view lookups.
	 */
	static class ViewHolder {
		TextView headLineTextView, descTextView;
		RelativeLayout layout;
		FetchableImageView image;
	}

	/**
	 * Reads _feed directly when binding rows; getItem returns the position itself, not a NewsItem.
	 */
	public class MyNewsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return _feed.getItemCount();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final LayoutInflater mInflater = LayoutInflater
					.from(getActivity());
			// New rows are inflated and styled once; recycled rows reuse the stored holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.news_list_items, null);
				holder = new ViewHolder();
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.news_item_layout);
				holder.headLineTextView = (TextView) convertView
						.findViewById(R.id.news_headline);
				holder.descTextView = (TextView) convertView
						.findViewById(R.id.news_description);
				holder.image = (FetchableImageView) convertView
						.findViewById(R.id.news_news_image);
				// Both text views are restyled only when the headline face differs from the shared
				// one.
				if (holder.headLineTextView.getTypeface() != null
						&& !holder.headLineTextView
								.getTypeface()
								.equals(Typefaces.get(NewsMainFragment.this
										.getActivity()))) {
					holder.headLineTextView.setTypeface(Typefaces
							.get(NewsMainFragment.this.getActivity()));
					holder.descTextView.setTypeface(Typefaces
							.getMedium(NewsMainFragment.this.getActivity()));
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.headLineTextView.setText(_feed.getItem(position).getTitle());
			// Descriptions are rendered as HTML, so feed markup shows as styled text.
			holder.descTextView.setText(Html.fromHtml(_feed.getItem(position)
					.getDescription()));
			// The image view is given the remote URL and loads it itself.
			holder.image
					.setImage(_feed.getItem(position).getImageURL());
			return convertView;
		}

	}

}
