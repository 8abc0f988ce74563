package info.renlavan.scafom_rux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;

import companyserver.CompanyServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The news list and detail against the stand-in feed server. */
public class NewsTest extends RunningApp {
	private CompanyServer server;

	@Before
	public void startServer() throws Exception {
		server = new CompanyServer();
		Constants.newsFeed = server.base() + "/news-de";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.news_listview);
	}

	private void openNews(final int items) throws Exception {
		tab(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list().getAdapter() != null && list().getAdapter().getCount() == items;
			}
		});
	}

	private void waitForImage(final FetchableImageView image) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
	}

	@Test
	public void listShowsTheFeedsItemsAndStoresThem() throws Exception {
		openNews(3);
		View row = list().getChildAt(0);
		assertEquals("Neues Modulgerüst vorgestellt", ((TextView) row.findViewById(R.id.news_headline)).getText().toString());
		assertEquals("RINGSCAFF ist jetzt in allen Längen lieferbar. Mehr unter www.company.example/ringscaff",
				((TextView) row.findViewById(R.id.news_description)).getText().toString());
		waitForImage((FetchableImageView) row.findViewById(R.id.news_news_image));

		SqliteHelper sqlite = new SqliteHelper(activity);
		Cursor c = sqlite.getNews();
		assertEquals(3, c.getCount());
		c.moveToLast();
		assertEquals(3, c.getInt(0));
		assertEquals("Gerüstrechner aktualisiert", c.getString(1));
		assertEquals(server.base() + "/images/news3.png", c.getString(3));
		c.close();
		sqlite.closeDB();
	}

	@Test
	public void aLaterVisitReadsTheStoredNews() throws Exception {
		openNews(3);
		server.stop();
		tab(3);
		openNews(3);
		assertEquals("Messe im Frühjahr",
				((TextView) list().getAdapter().getView(1, null, list()).findViewById(R.id.news_headline)).getText().toString());
	}

	@Test
	public void tappingAnItemShowsItsDetailAndTheArrowReturns() throws Exception {
		openNews(3);
		list().performItemClick(null, 0, 0);
		idle();
		assertTrue(shown() instanceof NewsDetailFragment);
		assertEquals("Neues Modulgerüst vorgestellt", text(R.id.newsdetail_title));
		String page = shadowOf((WebView) activity.findViewById(R.id.newsdetail_desc)).getLastLoadData().data;
		assertTrue(page, page.contains("<a href=http://www.company.example/ringscaff>www.company.example/ringscaff</a>"));
		waitForImage((FetchableImageView) activity.findViewById(R.id.newsdetail_news_image));

		tap(R.id.newsdetail_backbtn);
		assertTrue(shown() instanceof NewsMainFragment);
	}

	@Test
	public void offlineShowsTheStoredNewsWithANotice() throws Exception {
		openNews(3);
		tab(0);
		offline();
		openNews(3);
		assertEquals(string(R.string.news_no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noStoredNewsSaysSo() throws Exception {
		offline();
		openNews(0);
		assertEquals(string(R.string.no_news_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFeedThatCantBeReadSaysSo() throws Exception {
		Constants.newsFeed = server.base() + "/no-feed";
		tab(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(string(R.string.news_parse_error), ShadowToast.getTextOfLatestToast());
		assertNotNull(list());
	}
}
