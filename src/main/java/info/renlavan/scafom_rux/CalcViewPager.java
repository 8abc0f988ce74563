package info.renlavan.scafom_rux;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The calculator's pager. Its page changes only through CalcMainFragment.setSitePosition, since
 * the sequence skips pages by the user's choices; a swipe does nothing.
 */
public class CalcViewPager extends ViewPager {

	public CalcViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both touch hooks return false, so a swipe never moves the pager, while setCurrentItem still
	 * changes the page.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
