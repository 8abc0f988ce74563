/*
 * Hosts the calculator as a 13-page pager whose pages are step fragments. It keeps the pager, its
 * adapter and the current site name in static fields, so the page fragments can move between steps
 * through the static `setSitePosition`. On creation it sizes shared layout values in
 * `CalculatorSequence`: wheel height, side padding and info popup height. It then resets the pager
 * to page 1. `setSitePosition` picks the header key and refreshes the target page before moving to
 * it. The adapter reads that key to redraw the header. The shared listener clears stored input and
 * opens the result page when the device is online.
 */
package info.renlavan.scafom_rux;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class CalcMainFragment extends BaseFragment { 
	/**
	 * Static so the page fragments can reach them through `setSitePosition`; they hold whatever
	 * the latest `onCreateView` built.
	 */
	static CalcViewPager pager;
	static CalcPagerAdapter adp;
	ImageView  headerImg;
	TextView  headerText;
	CalculatorSequence calcSequence;
	/**
	 * Key passed to `CalculatorSequence` to pick the header image and text each time the adapter
	 * instantiates a page.
	 */
	static String currentSiteName = "1";
	RelativeLayout layout;
	/**
	 * Wheel height in pixels, chosen in `onCreateView` and passed to
	 * `CalculatorSequence.setWheelHeight`.
	 */
	int pixels = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calculatorfragment, container, false);
		headerImg = (ImageView) view.findViewById(R.id.calcmain_headerimg);
		headerText = (TextView) view.findViewById(R.id.calcmain_header);
		pager = (CalcViewPager) view.findViewById(R.id.pager);
		layout = (RelativeLayout) view
				.findViewById(R.id.calc_main_content_layout);
		calcSequence = new CalculatorSequence(getActivity());
		// Child fragment manager, so the pages belong to this fragment; `onDetach` clears it.
		adp = new CalcPagerAdapter(getActivity(), getChildFragmentManager());
		pager.setAdapter(adp);
		// Only when the header has a typeface that differs from the regular app font is it
		// switched to the header font.
		if (headerText.getTypeface() != null) {
			if (!headerText.getTypeface().equals(Typefaces.get(getActivity()))) {
				headerText.setTypeface(Typefaces.getHeader(getActivity()));

			}
		}
		float scale = getActivity().getResources().getDisplayMetrics().density;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		int screenHeight = displaymetrics.heightPixels;
		if (isTablet(getActivity())) {
			// On tablets the wheel gets a sixth of the screen width minus 5 px on each side; a
			// 1200 px wide screen gives 195 px.
			Constants.leftPadding = screenWidth/6-5;
			Constants.rightPadding = screenWidth/6-5;
			
			CalculatorSequence.isSetPadding = true;
			pixels  = (int) (160 * scale + 0.5f);

		}
		
		else {
			// Phones at density 1.0 get a 90 dp wheel (90 px) with padding on; other densities get
			// 120 dp, e.g. 240 px at density 2.0, with padding off.
			if (scale == 1.0) {
				pixels  = (int) (90 * scale + 0.5f);
				CalculatorSequence.isSetPadding = true;
				}
			else {
				pixels  = (int) (120 * scale + 0.5f);
				CalculatorSequence.isSetPadding = false;
				}
		}
		CalculatorSequence.setWheelHeight(pixels);
		// Records the content area's measured height once, before its first draw, as the info
		// popup height used by `CalcInfoPage`. The listener removes itself, and returning true
		// lets that draw go ahead.
		ViewTreeObserver vto = layout.getViewTreeObserver(); 
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
		    @Override 
		    public boolean onPreDraw() {
		    	int h  = layout.getMeasuredHeight();
				CalculatorSequence.setInfoViewHeight(h);
		        layout.getViewTreeObserver().removeOnPreDrawListener(this); 
		        return true; 
		    } 
		});
		// Goes to page 1 with no animation and sets the site name to `site2Type`. The next line
		// then replaces that name with "1", so later header lookups use "1".
		resetViewPager();
		currentSiteName = "1";
		return view;
	 
	}
	/**
	 * Reads only the size bits of `screenLayout`; small and normal screens count as phones.
	 */
	public boolean isTablet(Context context) {
	    // Both large and xlarge layouts count as tablets.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}

	/**
	 * Maps pager positions to step fragments and keeps the live ones by position, so
	 * `setSitePosition` can refresh a page that already exists.
	 */
	public class CalcPagerAdapter extends FragmentPagerAdapter {
		Context ctxt = null;
		SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();


		public CalcPagerAdapter(Context ctxt, FragmentManager mgr) {
			super(mgr);
			this.ctxt = ctxt;
		}

		@Override
		public int getCount() {
			/**
			 * there are 13 pages in the calculator section
			 */
			return 13;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return CalcSite1Fragment.newInstance(position);
			case 1:
				return CalcSite1Fragment.newInstance(position);
			case 2:
				return CalcSite3Fragment.newInstance(position);
			case 3:
				return CalcSite4Fragment.newInstance(position);
			case 4:
				return CalcSite5Fragment.newInstance(position);
			case 5:
				return CalcSite6Fragment.newInstance(position);
			case 6:
				return CalcSite7Fragment.newInstance(position, listener);
			case 7:
				return CalcSite8Fragment.newInstance(position);
			case 8:
				return CalcSite9Fragment.newInstance(position);
			case 9:
				return CalcSubSite9Fragment.newInstance(position);
			case 10:
				return CalcSite10Fragment.newInstance(position);
			case 11:
				return CalcSite11Fragment.newInstance(position, listener);
			case 12:
				return CalcSite11_2_Fragment.newInstance(position, listener);
			default:
				/**
				 * any other position shows the first site page
				 */
				return CalcSite1Fragment.newInstance(position);
			}
		}
		

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The header is redrawn from `currentSiteName` each time any page is instantiated,
			// including neighbouring pages the pager creates ahead of time.
			headerImg.setImageDrawable(calcSequence.getHeaderImage(currentSiteName));
			headerText.setText(calcSequence.getHeaderText(currentSiteName));
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			registeredFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing destroyed pages makes `getRegisteredFragment` return null for them, which
			// `setSitePosition` checks before each refresh.
			registeredFragments.remove(position);
			super.destroyItem(container, position, object);
		}

		public Fragment getRegisteredFragment(int position) {
			return registeredFragments.get(position);
		}
	}
	
	/**
	 * Shared with the pages that end the input steps. It deletes saved calculator input and closes
	 * the database before the online check, so input is cleared even when offline. When online it
	 * clears the alert flag, pushes the result fragment onto the calculator tab and returns the
	 * pager to page 1 for the next run.
	 */
	OnCalculationStartListener.calculationListener listener = new OnCalculationStartListener.calculationListener() {

		@Override
		public void onCalculationStart() {
			SqliteHelper sqlite = new SqliteHelper(getActivity());
			sqlite.deleteCalcInput();
			sqlite.closeDB();
			InternetConnection cd = new InternetConnection();
			if (cd.isonline(getActivity())) {
				CalculatorSequence.isShowAlert = false;
				mActivity.pushFragments(Constants.TAB_CALC, new CalcSite12Fragment(), true, true);
				pager.setCurrentItem(1);
			}else{
				showMsg(getString(R.string.internet_connection_problem));
			}
		}
	};
	
	private void showMsg(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setMessage(msg);
		// The button does nothing beyond the dialog's own dismissal.
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) { }
		});
		alertbox.show();
	}

	/**
	 * Needs `adp` and `pager` set by `onCreateView`. Each case sets the header key for the target
	 * page. With `CALCULATOR_NEXT` the case also refreshes that page, if it is live, so its wheel
	 * reloads from the current options. With `CALCULATOR_BACK` the page keeps its selection. Each
	 * cast relies on the fragment type that `getItem` returns for that position.
	 */
	public static void setSitePosition(int pos, int buttonState) {
		Fragment fragment = adp.getRegisteredFragment(pos);
		switch (pos) {
			case 1:
				currentSiteName = CalculatorSequence.site2Type;
				break;
			case 2:
				currentSiteName = CalculatorSequence.site3Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						((CalcSite3Fragment) fragment).refreshSite3();
					}
				}
				break;
			case 3:
				currentSiteName = CalculatorSequence.site4Type;
				break;
			case 4:
				currentSiteName = CalculatorSequence.site5Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						((CalcSite5Fragment) fragment).refreshSite5();
					}
				}
				break;
			case 5:
				currentSiteName = CalculatorSequence.site6Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						((CalcSite6Fragment) fragment).refreshSite6();
					}
				}
				break;
			case 6:
				currentSiteName = CalculatorSequence.site7Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						((CalcSite7Fragment) fragment).refreshSite7();
					}
				}
				break;	
			case 7:
				currentSiteName = CalculatorSequence.site8Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						((CalcSite8Fragment) fragment).refreshSite8();
					}
				}
				break;	
			case 8:
				currentSiteName = CalculatorSequence.site9Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						((CalcSite9Fragment) fragment).refreshSite9();
					}
				}
				break;
			case 9:
				currentSiteName = CalculatorSequence.site9SubType;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						((CalcSubSite9Fragment) fragment).refreshSubSite9();
					}
				}
				break;
			case 10:
				currentSiteName = CalculatorSequence.site10Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						((CalcSite10Fragment) fragment).refreshSite10();
					}
				}
				break;
			case 11:
				currentSiteName = CalculatorSequence.site11Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						((CalcSite11Fragment) fragment).refreshSite11();
					}
				}
			break;
			case 12:
				currentSiteName = CalculatorSequence.site11_2Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						((CalcSite11_2_Fragment) fragment).refreshSite11_2();
					}
				}
			break;

		default:
			break;
		}
		// Page 1 is reached without animation, and 13, beyond the last index, causes no move. Any
		// other position, including 0 through `default`, scrolls with animation and keeps the
		// previous site name.
		if (pos != 1 && pos != 13)
			pager.setCurrentItem(pos);
		else if (pos == 1)
			pager.setCurrentItem(pos, false);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support library's private child manager field to null, so a later attach
			// starts from a fresh child manager. If the field is missing or cannot be reached, the
			// failure is rethrown as a `RuntimeException`.
			Field fragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			fragmentManager.setAccessible(true);
			fragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same call and outcome as in `onCreateView`: page 1, no animation, wheel refresh skipped for
	 * that page.
	 */
	public void resetViewPager() {
		setSitePosition(1, Constants.CALCULATOR_NEXT);
	}
}
