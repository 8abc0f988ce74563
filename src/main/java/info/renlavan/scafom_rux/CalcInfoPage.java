/*
 * Shows a popup with a back button and a scrollable description, sized to fill the width of the
 * screen between side margins. The popup sits at a fixed fraction of the screen height. `config`
 * must run first: it inflates the view, builds the popup and sets fonts, then calls `display`,
 * which places the popup and wires how it is dismissed. The popup height comes from
 * `CalculatorSequence.infoViewHeight`, which `CalcMainFragment` measures before first draw.
 */
package info.renlavan.scafom_rux;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

public class CalcInfoPage {
	Context context;
	String descText;
	TextView description;
	TextView backBtn;
	PopupWindow popUp;
	View popupView;
	Animation animShow, animShowHide;

	CalcInfoPage(Context c, String text) {
		this.context = c;
		this.descText = text;
	}

	/**
	 * configures the popup window to show with proper background drawable.
	 * Initializes the views and the animations, then displays the popup.
	 */
	public void config() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout root gets no parent layout params; `display`
		// gives the popup an explicit size through `update`.
		popupView = layoutInflater.inflate(R.layout.calcinfo, null);
		popUp = new PopupWindow(popupView);
		// A non-null background is what lets a `PopupWindow` react to outside touches and the back
		// key.
		popUp.setBackgroundDrawable(new BitmapDrawable());
		backBtn = (TextView) popupView.findViewById(R.id.calc_info_back);
		description = (TextView) popupView.findViewById(R.id.info_description);
		description.setText(descText);
		// Fonts change only when the back button already has a typeface and it differs from the
		// app's regular one; with a null typeface both views keep their defaults.
		if (backBtn.getTypeface() != null) {
			if (!backBtn.getTypeface().equals(Typefaces.get(context))) {
				backBtn.setTypeface(Typefaces.get(context));
				description.setTypeface(Typefaces.getMedium(context));
			}
		}

		description.setMovementMethod(new ScrollingMovementMethod());
		popUp.setTouchable(true);
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);
		animShow = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
		animShowHide = AnimationUtils.loadAnimation(context,
				R.anim.slide_out_left);
		display();
	}
	
	/**
	 * displays the popup according to the available height and width of the screen
	 * and dismisses it on an outside touch or the back button
	 */

	public void display() {
		popUp.setAnimationStyle(R.style.InfoAnimation);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		int screenHeight = displaymetrics.heightPixels;
		float scale = context.getResources().getDisplayMetrics().density;
		// 12 dp and 16 dp rounded to pixels; at density 2.0 these are 24 and 32.
		int pixels = (int) (12 * scale + 0.5f);
		int leftmargin = (int) (16 * scale + 0.5f);
		popUp.showAtLocation(popupView, Gravity.TOP | Gravity.RIGHT,
				leftmargin, 0);
		// Moves and resizes the shown popup: y is 31.2% of screen height plus 12 dp, and width is
		// the screen minus two margins. On a 720x1280 screen at density 2.0 that is y = 399 + 24 =
		// 423 and width = 720 - 64 = 656.
		popUp.update(leftmargin, (int) (screenHeight*0.312) + pixels, screenWidth
				- (leftmargin * 2), CalculatorSequence.infoViewHeight);
		popUp.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes only the outside touch; false lets touches inside the
				// popup reach its views, so the description still scrolls.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popUp.dismiss();
					return true;
				}
				return false;
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popUp.dismiss();
			}
		});

		popUp.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

}
