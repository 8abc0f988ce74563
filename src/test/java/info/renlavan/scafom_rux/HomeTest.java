package info.renlavan.scafom_rux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private MainTabActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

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
		int[] tiles = { R.id.home_newslayout, R.id.home_calclayout, R.id.home_downloadlayout,
				R.id.home_contactlayout, R.id.home_infolayout, R.id.home_scaformlayout };
		Class<?>[] pages = { NewsMainFragment.class, CalcMainFragment.class, DownloadFragment.class,
				ContactMainFragment.class, ImpressumFragment.class, ScaformMainFragment.class };
		for (int i = 0; i < tiles.length; i++) {
			activity.setCurrentTabs(0);
			shadowOf(Looper.getMainLooper()).idle();
			activity.findViewById(tiles[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i], shown().getClass());
		}
	}
}
