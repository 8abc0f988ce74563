/*
 * Hosts a TabHost with seven tabs. Each tab keeps its own back stack of fragments in mStacks,
 * keyed by tab tag, while all tabs share the single realtabcontent container. Selecting a tab
 * fires the listener, which creates the tab's root fragment on first visit or redisplays the top
 * of its stack. Fragments call pushFragments to go deeper, and back presses either go to
 * popFragments or switch to the home tab. The listener sets mCurrentTab, which the pop, reset,
 * back and result handlers all read.
 */
package info.renlavan.scafom_rux;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Stack;

public class MainTabActivity extends FragmentActivity {

	/**
	 * There is one stack per tab tag. Element 0 is the tab's root fragment and lastElement() is
	 * the one on screen. A tag missing from this map makes the listener do nothing.
	 */
	private HashMap<String, Stack<Fragment>> mStacks;
	private TabHost mTabHost;
	private String mCurrentTab;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity_home);

		mStacks = new HashMap<String, Stack<Fragment>>();
		this.mStacks.put(Constants.TAB_HOME, new Stack<Fragment>());
		this.mStacks.put(Constants.TAB_NEWS, new Stack<Fragment>());
		this.mStacks.put(Constants.TAB_CALC, new Stack<Fragment>());
		this.mStacks.put(Constants.TAB_DOWNLOAD, new Stack<Fragment>());
		this.mStacks.put(Constants.TAB_CONTACT, new Stack<Fragment>());
		this.mStacks.put(Constants.TAB_INFO, new Stack<Fragment>());
		this.mStacks.put(Constants.TAB_SCAFOM, new Stack<Fragment>());
		this.mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		this.mTabHost.setOnTabChangedListener(listener);
		mTabHost.setup();
		this.initializeTabs(Constants.TAB_HOME, R.drawable.tab_a_state_btn, "home");
		this.initializeTabs(Constants.TAB_NEWS, R.drawable.tab_b_state_btn, "news");
		this.initializeTabs(Constants.TAB_CALC, R.drawable.tab_c_state_btn, "download");
		this.initializeTabs(Constants.TAB_DOWNLOAD, R.drawable.tab_d_state_btn, "contact");
		this.initializeTabs(Constants.TAB_CONTACT, R.drawable.tab_e_state_btn, "scaform");

		TabHost.TabSpec spec = mTabHost.newTabSpec(Constants.TAB_INFO);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {

				return findViewById(R.id.realtabcontent);
			}

		});
		spec.setIndicator("");
		mTabHost.addTab(spec);
		// The info and scafom tabs get empty indicators, and their tab views at positions 5 and 6
		// are hidden. They can still be selected with setCurrentTabs(5) or setCurrentTabs(6).
		mTabHost.getTabWidget().getChildTabViewAt(5).setVisibility(View.GONE);

		spec = mTabHost.newTabSpec(Constants.TAB_SCAFOM);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {

				return findViewById(R.id.realtabcontent);
			}

		});
		spec.setIndicator("");
		mTabHost.addTab(spec);
		mTabHost.getTabWidget().getChildTabViewAt(6).setVisibility(View.GONE);

		setCurrentTabs(0);
	}

	// implement OnTabChangeListner

	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
		public void onTabChanged(String tabId) {

			mCurrentTab = tabId;
			// On an empty stack, the listener pushes a new root fragment with shouldAdd true.
			// Later visits pass shouldAdd false, so the top fragment is shown again without being
			// pushed twice. This also guarantees that the calc tab's root is always a
			// CalcMainFragment, which the casts below rely on.
			if (mStacks.get(tabId) != null) {
				if (mStacks.get(tabId).size() == 0) {
					/**
					 * First time tab is being in each of the tab it will go
					 * into this
					 * */
					if (tabId.equals(Constants.TAB_HOME)) {
						pushFragments(tabId, new HomeMainFragment(), false,
								true);
					} else if (tabId.equals(Constants.TAB_NEWS)) {
						pushFragments(tabId, new NewsMainFragment(), false,
								true);
					} else if (tabId.equals(Constants.TAB_CALC)) {
						pushFragments(tabId, new CalcMainFragment(), false,
								true);
					} else if (tabId.equals(Constants.TAB_DOWNLOAD)) {
						pushFragments(tabId, new DownloadFragment(), false,
								true);
					} else if (tabId.equals(Constants.TAB_CONTACT)) {
						pushFragments(tabId, new ContactMainFragment(), false,
								true);
					} else if (tabId.equals(Constants.TAB_INFO)) {
						pushFragments(tabId, new ImpressumFragment(), false,
								true);
					} else if (tabId.equals(Constants.TAB_SCAFOM)) {
						pushFragments(tabId, new ScaformMainFragment(), false,
								true);
					}
				} else { 
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false);
				}

			}
		}
	};

	private View createTabView(int id, String text) {
		View view = LayoutInflater.from(this).inflate(R.layout.tabs_icon, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
		imageView.setImageDrawable(getResources().getDrawable(id));
		return view;
	}

	/**
	 * Every tab's content factory returns the same realtabcontent view. Tab content is therefore
	 * never built per tab, and what appears depends only on the fragment transactions.
	 */
	public void initializeTabs(String tabname, int resourceId, String text) {
		TabHost.TabSpec spec = mTabHost.newTabSpec(tabname);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {

				return findViewById(R.id.realtabcontent);
			}

		});
		spec.setIndicator(createTabView(resourceId, text));
		mTabHost.addTab(spec);
	}

	/**
	 * On "Ja", the top fragment is removed from the current stack, and f, the calculator root, has
	 * its pager reset and is shown again with a slide back animation. "Nein" leaves both the stack
	 * and the screen unchanged.
	 */
	public void showMsg(final CalcMainFragment f) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(getString(R.string.reset_viewpager));
		alertbox.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

				mStacks.get(mCurrentTab).pop();
				f.resetViewPager();
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.replace(R.id.realtabcontent, f);
				ft.commit();

			}
		});
		alertbox.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		alertbox.show();
	}

	public void showMsg1() {
	}

	public void setCurrentTabs(int val) {
		mTabHost.setCurrentTab(val);
	}

	/**
	 * When shouldAdd is true, the fragment is pushed before the transaction, so the stack's top
	 * always matches the fragment being shown.
	 */
	public void pushFragments(String tag, Fragment fragment,
			boolean shouldAnimate, boolean shouldAdd) {
		if (shouldAdd)
			mStacks.get(tag).push(fragment);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if (shouldAnimate)
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		ft.replace(R.id.realtabcontent, fragment);
		ft.commit();
	}

	/**
	 * This takes the fragment just below the top: with a stack of 3, elementAt(1). It assumes at
	 * least two entries. onBackPressed only calls it when the size is not 1.
	 */
	public void popFragments() {
		Fragment fragment = mStacks.get(mCurrentTab).elementAt(
				mStacks.get(mCurrentTab).size() - 2);
		// When the calc tab would drop back to its root, from size 2 to 1, the user is asked first
		// through showMsg, and nothing is popped until "Ja" is chosen.
		if (mCurrentTab.equals(Constants.TAB_CALC)
				&& mStacks.get(mCurrentTab).size() == 2) {
			CalcMainFragment fragment1 = (CalcMainFragment) fragment;
			if (fragment1 != null) {
				this.showMsg(fragment1);

			}
		} else {
			mStacks.get(mCurrentTab).pop();
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.realtabcontent, fragment);
			ft.commit();
		}

	}

	/**
	 * This trims the current stack down to two entries, then pops once more so only the root
	 * remains. For example, a size of 4 is popped to 2, elementAt(0) is taken as the
	 * CalcMainFragment, and the final pop leaves size 1. With fewer than two entries, the loop
	 * empties the stack until pop throws EmptyStackException. The empty catch absorbs that, as
	 * well as a failed cast, and nothing is shown.
	 */
	public void resetCalculator() {
		try {

			while (mStacks.get(mCurrentTab).size() != 2) {
				mStacks.get(mCurrentTab).pop();
			}

			Fragment fragment = mStacks.get(mCurrentTab).elementAt(
					mStacks.get(mCurrentTab).size() - 2);
			CalcMainFragment fragment1 = (CalcMainFragment) fragment;
			mStacks.get(mCurrentTab).pop();

			if (fragment1 != null) {
				fragment1.resetViewPager();
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.replace(R.id.realtabcontent, fragment1);
				ft.commit();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onBackPressed() {

		// The top fragment gets the first chance to handle back. The activity acts only when the
		// fragment's onBackPressed returns false.
		if (!((BaseFragment) mStacks.get(mCurrentTab).lastElement())
				.onBackPressed()) {

			// With only the root left, the calc tab resets its pager and jumps to home; it asks
			// first when CalculatorSequence.isShowAlert is set. Other tabs jump to the home tab,
			// and only on the home tab does the default back handling run.
			if (mStacks.get(mCurrentTab).size() == 1) {
				if (mCurrentTab.equals(Constants.TAB_CALC)) {
					/*
					 * It will come here when calculator is having only one page
					 * and back button pressed
					 */
					if (CalculatorSequence.isShowAlert) {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								this);
						alertbox.setMessage(getString(R.string.reset_viewpager));
						alertbox.setPositiveButton("Ja",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										// The flag is cleared before switching, so the next back
										// press on a lone calculator page resets without asking,
										// until something sets the flag again.
										CalculatorSequence.isShowAlert = false;
										Fragment fragment = mStacks.get(
												mCurrentTab).elementAt(
												mStacks.get(mCurrentTab).size()
														- 1);
										CalcMainFragment fragment1 = (CalcMainFragment) fragment;
										if (fragment1 != null) {
											fragment1.resetViewPager();
										}
										setCurrentTabs(0);

									}
								});
						alertbox.setNegativeButton("Nein",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {

									}
								});

						alertbox.show();
					} else {

						Fragment fragment = mStacks.get(mCurrentTab).elementAt(
								mStacks.get(mCurrentTab).size() - 1);
						CalcMainFragment fragment1 = (CalcMainFragment) fragment;
						if (fragment1 != null) {
							fragment1.resetViewPager();
						}
						setCurrentTabs(0);

					}
				} else {

					if (!mCurrentTab.equals(Constants.TAB_HOME)) {

						
						setCurrentTabs(0);
					} else {

						super.onBackPressed();

					}

				}

			} else {

				popFragments();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the top fragment of the current tab. If that tab's stack is empty,
		// the result is dropped.
		if(mStacks.get(mCurrentTab).size() != 0){
			mStacks.get(mCurrentTab).lastElement()
			.onActivityResult(requestCode, resultCode, data);
		}
		
	}

}
