/*
 * Checks the home page and tab navigation of MainTabActivity: how many tab buttons are visible,
 * that each home tile opens its tab's first fragment, and where the back key leads from a tab and
 * from home.
 */
package info.renlavan.scafom_rux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabWidget;

import org.junit.Test;

public class HomeTest extends RunningApp {
	@Test
	public void opensOnHomeWithFiveTabButtons() {
		assertTrue(shown() instanceof HomeMainFragment);
		TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
		assertEquals(7, tabs.getTabCount());
		int visible = 0;
		for (int i = 0; i < tabs.getTabCount(); i++)
			if (tabs.getChildTabViewAt(i).getVisibility() == View.VISIBLE)
				visible++;
		assertEquals(5, visible);
	}

	@Test
	public void eachTileSwitchesToItsTab() {
		// Offline, the news page reads its table at once instead of loading the feed meanwhile.
		offline();
		// The tiles and the expected fragment classes are paired by index.
		int[] tiles = { R.id.home_newslayout, R.id.home_calclayout, R.id.home_downloadlayout,
				R.id.home_contactlayout, R.id.home_infolayout, R.id.home_scaformlayout };
		Class<?>[] pages = { NewsMainFragment.class, CalcMainFragment.class, DownloadFragment.class,
				ContactMainFragment.class, ImpressumFragment.class, ScaformMainFragment.class };
		for (int i = 0; i < tiles.length; i++) {
			// Each round goes back home first, because the tiles are on the home page.
			tab(0);
			tap(tiles[i]);
			assertEquals(pages[i], shown().getClass());
		}
	}

	@Test
	public void backGoesHomeFromATabsFirstPageAndLeavesFromHome() {
		tab(3);
		activity.onBackPressed();
		idle();
		assertTrue(shown() instanceof HomeMainFragment);
		assertFalse(activity.isFinishing());
		// A second press, now on home, finishes the activity instead of switching tabs.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
