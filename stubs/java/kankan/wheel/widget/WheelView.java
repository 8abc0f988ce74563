/*
 * Stand-in for the android-wheel widget's WheelView, which no registry here serves. It shows the
 * adapter's rows (as many as setVisibleItems says), keeps the current item that setCurrentItem
 * sets and getCurrentItem reads, and moves it by one row for each row height of a vertical drag.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * This stub clamps an index that is out of range, where android-wheel ignores it unless
	 * cyclic.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		currentItem = Math.max(0, Math.min(index, count - 1));
		showItems();
	}

	/** Shows a window of rows that holds the current item, which is the one drawn opaque. */
	private void showItems() {
		removeAllViews();
		if (adapter == null)
			return;
		int count = adapter.getItemsCount();
		int first = Math.max(0, Math.min(currentItem, count - visibleItems));
		for (int i = first; i < count && i < first + visibleItems; i++) {
			View row = adapter.getItem(i, null, this);
			row.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(row);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
			int rowHeight = getChildAt(0).getHeight();
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
		}
		return true;
	}
}
