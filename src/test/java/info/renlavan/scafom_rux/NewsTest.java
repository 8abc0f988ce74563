/*
 * Exercises the news tab against a local CompanyServer that serves the feed at /news-de: the list
 * built from the feed, the rows SqliteHelper stores, the detail page, and the offline, empty and
 * unreadable-feed cases. startServer points Constants.newsFeed at that server, and tests that need
 * another feed set it again before opening tab 1. Because the feed loads off the main thread,
 * openNews and waitForImage poll through waitFor until the list count or the image appears.
 */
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
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import companyserver.CompanyServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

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
				// Waits for exactly the given count, so openNews(0) also waits until the adapter
				// has been set.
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
		// The row's image loads separately from the text, so it gets its own wait.
		waitForImage((FetchableImageView) row.findViewById(R.id.news_news_image));

		SqliteHelper sqlite = new SqliteHelper(activity);
		Cursor c = sqlite.getNews();
		assertEquals(3, c.getCount());
		// Column 0 holds the id, 1 the title and 3 the image URL; the last row read has id 3, and
		// its URL keeps the server's base.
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
		// With the server stopped, the second visit can show only the rows stored by the first.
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
		// The description goes into the WebView as HTML, and its bare web address comes out as a
		// link.
		String page = shadowOf((WebView) activity.findViewById(R.id.newsdetail_desc)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<a href=http://www.company.example/ringscaff>www.company.example/ringscaff</a>"));
		waitForImage((FetchableImageView) activity.findViewById(R.id.newsdetail_news_image));

		tap(R.id.newsdetail_backbtn);
		assertTrue(shown() instanceof NewsMainFragment);
	}

	@Test
	public void aListMadeAgainWhileTheFeedLoadsFetchesItOnce() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicInteger fetches = new AtomicInteger();
		// A second HTTP server on a free local port relays the real feed but holds back its second
		// half until release counts down, so the load stays in progress.
		HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		held.setExecutor(Executors.newCachedThreadPool());
		held.createContext("/news-de", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Half the feed now, the rest once released.
				byte[] feed = new URL(server.base() + "/news-de").openStream().readAllBytes();
				exchange.sendResponseHeaders(200, feed.length);
				OutputStream out = exchange.getResponseBody();
				out.write(feed, 0, feed.length / 2);
				out.flush();
				// The count rises after the first half is sent, so a count of 1 means the app is
				// partway through the download.
				fetches.incrementAndGet();
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				out.write(feed, feed.length / 2, feed.length - feed.length / 2);
				exchange.close();
			}
		});
		held.start();
		Constants.newsFeed = "http://127.0.0.1:" + held.getAddress().getPort() + "/news-de";
		tab(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fetches.get() == 1;
			}
		});
		// A pause while the response is still held open, before the activity is recreated.
		Thread.sleep(300);
		// The list fragment is retained, so a rotation makes its view again while it loads.
		recreate();
		// Leaves time for a second fetch to start, which would raise the count to 2.
		Thread.sleep(500);
		release.countDown();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return NewsState.getNewsState();
			}
		});
		held.stop(0);
		// Only one request reached the held server across the recreation.
		assertEquals(1, fetches.get());
		// The finished load still fills the list with all three items.
		openNews(3);
	}

	@Test
	public void offlineShowsTheStoredNewsWithANotice() throws Exception {
		openNews(3);
		tab(0);
		// The first visit stored the news, so offline the revisit shows those three rows along
		// with the notice toast.
		offline();
		openNews(3);
		assertEquals(string(R.string.news_no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noStoredNewsSaysSo() throws Exception {
		// Offline with nothing stored, the list ends up empty and a toast says so.
		offline();
		openNews(0);
		assertEquals(string(R.string.no_news_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFeedThatCantBeReadSaysSo() throws Exception {
		// A feed address the app cannot parse ends in the parse-error toast, and the list view is
		// still in place.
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
