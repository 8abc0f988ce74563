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

/**
 * Hosts the calculator pages in a pager and keeps the header image and text in step with the
 * current page through the static currentSiteName.
 */
public class CalcMainFragment extends BaseFragment { 
	/**
	 * These fields are static so setSitePosition can be called from the page fragments; they
	 * always refer to the most recently created view.
	 */
	static CalcViewPager pager;
	static SampleAdapter adp;
	ImageView  headerImg;
	TextView  headerText;
	CalculatorSequence calcSequence;
	static String currentSiteName = "1";
	RelativeLayout layout;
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
		adp = new SampleAdapter(getActivity(), getChildFragmentManager());
		pager.setAdapter(adp);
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
		// Tablets get side padding of one sixth of the width minus 5 px and a 160dp wheel. Phones
		// at density 1.0 get padding and a 90dp wheel, and other phones get a 120dp wheel without
		// padding. At density 2.0 that is (int)(120*2+0.5) = 240 px.
		if (isTablet(getActivity())) {
			Constants.leftPadding = screenWidth/6-5;
			Constants.rightPadding = screenWidth/6-5;
			
			CalculatorSequence.isSetPadding = true;
			pixels  = (int) (160 * scale + 0.5f);

		}
		
		else {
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
		ViewTreeObserver vto = layout.getViewTreeObserver(); 
		// The measured height is only known after layout, so it is read once just before the first
		// draw. The listener then removes itself so later draws do not overwrite the value.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
		    @Override 
		    public boolean onPreDraw() {
		    	int h  = layout.getMeasuredHeight();
				CalculatorSequence.setInfoViewHeight(h);
		        layout.getViewTreeObserver().removeOnPreDrawListener(this); 
		        return true; 
		    } 
		});
		// Starts on page 1 and sets the header key. Position 0 is never selected here, although
		// getItem still provides it.
		resetViewPager();
		currentSiteName = "1";
		return view;
	 
	}
	public boolean isTablet(Context context) {
	    // The literal 4 is the xlarge size class in the screenLayout size bits, so both large and
	    // xlarge layouts count as tablets.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}

	public class SampleAdapter extends FragmentPagerAdapter {
		Context ctxt = null;
		SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();


		public SampleAdapter(Context ctxt, FragmentManager mgr) {
			super(mgr);
			this.ctxt = ctxt;
		}

		/**
		 * Must match the highest case in getItem plus one; positions 0 to 12 are served.
		 */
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
				CalcSite1Fragment fragment0 = CalcSite1Fragment.newInstance(position);
				return fragment0;
			case 1:
				CalcSite1Fragment fragment1 = CalcSite1Fragment.newInstance(position);
				return fragment1;
			case 2:
				CalcSite3Fragment fragment2 = CalcSite3Fragment.newInstance(position);
				return fragment2;
			case 3:
				CalcSite4Fragment fragment3 = CalcSite4Fragment.newInstance(position);
				return fragment3;
			case 4:
				CalcSite5Fragment fragment4 = CalcSite5Fragment.newInstance(position);
				return fragment4;
			case 5:
				CalcSite6Fragment fragment5 = CalcSite6Fragment.newInstance(position);
				return fragment5;
			case 6:
				CalcSite7Fragment fragment6 = CalcSite7Fragment.newInstance(position, listener);
				return fragment6;
			case 7:
				CalcSite8Fragment fragment7 = CalcSite8Fragment.newInstance(position);
				return fragment7;
			case 8:
				CalcSite9Fragment fragment8 = CalcSite9Fragment.newInstance(position);
				return fragment8;
			case 9:
				CalcSubSite9Fragment fragment9 = CalcSubSite9Fragment.newInstance(position);
				return fragment9;
			case 10:
				CalcSite10Fragment fragment10 = CalcSite10Fragment.newInstance(position);
				return fragment10;
			case 11:
				CalcSite11Fragment fragment11 = CalcSite11Fragment.newInstance(position, listener);
				return fragment11;
			case 12:
				CalcSite11_2_Fragment fragment12 = CalcSite11_2_Fragment.newInstance(position, listener);
				return fragment12;
			default:
				/**
				 * any other position shows the first site page
				 */
				CalcSite1Fragment fragment = CalcSite1Fragment.newInstance(position);
				return fragment;
			}
		}
		

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The header is refreshed each time a page is created, using whichever site name was
			// set last, not the name of the page being created.
			headerImg.setImageDrawable(calcSequence.getHeaderImage(currentSiteName));
			headerText.setText(calcSequence.getHeaderText(currentSiteName));
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			// Created pages are tracked by position so setSitePosition can reach a live fragment.
			// The entry is dropped in destroyItem, so lookups return null for pages not currently
			// held.
			registeredFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			registeredFragments.remove(position);
			super.destroyItem(container, position, object);
		}

		public Fragment getRegisteredFragment(int position) {
			return registeredFragments.get(position);
		}
	}
	
	OnCalculationStartListener.calculationListener listener = new OnCalculationStartListener.calculationListener() {

		@Override
		public void onCalculationStart() {
			// Stored calculator input is deleted before checking connectivity, so it is cleared
			// even when the calculation cannot start.
			SqliteHelper sqlite = new SqliteHelper(getActivity());
			sqlite.deleteCalcInput();
			sqlite.closeDB();
			InternetConnection cd = new InternetConnection();
			if (cd.isonline(getActivity())) {
				CalculatorSequence.isShowAlert = false;
				mActivity.pushFragments(Constants.TAB_CALC, new CalcSite12Fragment(), true, true);
				// After pushing the result fragment, the pager is moved back to page 1 for the
				// next run.
				pager.setCurrentItem(1);
			}else{
				showMsg(getString(R.string.internet_connection_problem));
			}
		}
	};
	
	private void showMsg(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) { }
		});
		alertbox.show();
	}

	/**
	 * Sets the header key for pos and moves the pager there. The page is refreshed only when
	 * moving forward and when its fragment is currently registered. It needs onCreateView to have
	 * run first, because adp and pager are read without a null check.
	 */
	public static void setSitePosition(int pos, int buttonState) {
		SampleAdapter adp1 = adp;
		Fragment fragment =  adp1.getRegisteredFragment(pos);
		switch (pos) {
			case 1:
				currentSiteName = CalculatorSequence.site2Type;
				break;
			case 2:
				currentSiteName = CalculatorSequence.site3Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						CalcSite3Fragment fragmentPage3 = ((CalcSite3Fragment)fragment);
						fragmentPage3.refreshSite3();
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
						CalcSite5Fragment fragment4 = ((CalcSite5Fragment)fragment);
						fragment4.refreshSite5();
					}
				}
				break;
			case 5:
				currentSiteName = CalculatorSequence.site6Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						CalcSite6Fragment fragment5 = (CalcSite6Fragment)fragment;
						fragment5.refreshSite6();
					}
				}
				break;
			case 6:
				currentSiteName = CalculatorSequence.site7Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						CalcSite7Fragment fragment6 = (CalcSite7Fragment) fragment;
						fragment6.refreshSite7();
					}
				}
				break;	
			case 7:
				currentSiteName = CalculatorSequence.site8Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						CalcSite8Fragment fragment7 = (CalcSite8Fragment) fragment;
						fragment7.refreshSite8();
					}
				}
				break;	
			case 8:
				currentSiteName = CalculatorSequence.site9Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						CalcSite9Fragment fragment8 = (CalcSite9Fragment) fragment;
						fragment8.refreshSite9();
					}
				}
				break;
			case 9:
				currentSiteName = CalculatorSequence.site9SubType;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						CalcSubSite9Fragment fragment9 = (CalcSubSite9Fragment) fragment;
						fragment9.refreshSubSite9();
					}
				}
				break;
			case 10:
				currentSiteName = CalculatorSequence.site10Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						CalcSite10Fragment fragment10 = (CalcSite10Fragment) fragment;
						fragment10.refreshSite10();
					}
				}
				break;
			case 11:
				currentSiteName = CalculatorSequence.site11Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						CalcSite11Fragment fragmentPage11 = (CalcSite11Fragment) fragment;
						fragmentPage11.refreshSite11();
					}
				}
			break;
			case 12:
				currentSiteName = CalculatorSequence.site11_2Type;
				if(fragment != null){
					if (buttonState == Constants.CALCULATOR_NEXT) {
						CalcSite11_2_Fragment fragment11_2 = (CalcSite11_2_Fragment) fragment;
						fragment11_2.refreshSite11_2();
					}
				}
			break;

		default:
			break;
		}
		// Page 1 is shown without animation. Position 13 leaves the pager where it is, and
		// position 0 only moves it without changing the header key.
		if (pos != 1 && pos != 13)
			pager.setCurrentItem(pos);
		else if (pos == 1)
			pager.setCurrentItem(pos, false);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support library's private child manager field by reflection. This throws
			// at detach if that field name is absent.
			Field fragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			fragmentManager.setAccessible(true);
			fragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void resetViewPager() {
		setSitePosition(1, Constants.CALCULATOR_NEXT);
	}
}
