/*
 * Shows the last calculator screen: a product list read from the local database, plus buttons that
 * open a contact screen, send an HTML summary to a Gmail activity, or reset the calculator.
 * onCreateView binds the views and listeners, then calls getProductData, which fills the products
 * field and builds the adapter. The adapter, the item-click toast and the email body all read that
 * one field, so it must be loaded before any of them run. The email body also reads the results
 * cursor when it is built.
 */
package info.renlavan.scafom_rux;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Array;
import java.util.List;

public class CalcSite14Fragment extends BaseFragment {

	private static final String KEY_POSITION = "position";
	MyListAdapter adapter;
	LinearLayout layout;

	ListView listview;
	TextView contactBtn;
	TextView emailBtn;
	TextView closeBtn;
	TextView infoBtn;

	TableLayout tl;

	/**
	 * Each row holds three strings from cursor columns 0 to 2. The array starts empty, so getCount
	 * returns 0 and getBodyText skips the product block until getProductData replaces it.
	 */
	String[][] products = new String[0][3];

	public CalcSite14Fragment() {
	}

	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.calcsite14, container, false);

		listview = (ListView) result.findViewById(R.id.site14_list);
		contactBtn = (TextView) result.findViewById(R.id.site14_contact);
		emailBtn = (TextView) result.findViewById(R.id.site14_email);
		closeBtn = (TextView) result.findViewById(R.id.site14_close);
		layout = (LinearLayout) result.findViewById(R.id.site14_listtitle_layout);

		final TextView header = (TextView) result
				.findViewById(R.id.calcsite14_title);
		TextView col1 = (TextView) result.findViewById(R.id.site14_item1);
		TextView col2 = (TextView) result.findViewById(R.id.site14_item2);
		TextView col3 = (TextView) result.findViewById(R.id.site14_item3);

		Context c = getActivity();

		// Fonts change only when the header already has a typeface that differs from
		// Typefaces.get. If the header has no typeface, or already uses that font, all seven views
		// keep their layout fonts.
		if (header.getTypeface() != null
				&& !header.getTypeface().equals(Typefaces.get(c))) {
			header.setTypeface(Typefaces.getHeader(c));
			contactBtn.setTypeface(Typefaces.get(c));
			emailBtn.setTypeface(Typefaces.get(c));
			closeBtn.setTypeface(Typefaces.get(c));
			col1.setTypeface(Typefaces.get(c));
			col2.setTypeface(Typefaces.get(c));
			col3.setTypeface(Typefaces.get(c));
		}

		contactBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.pushFragments(Constants.TAB_CALC,
						new CalculatorContact(), true, true);
			}
		});

		emailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.resetCalculator();
			}
		});

		// Runs after the listeners are set and before the view is returned, so the list rows and
		// its fixed height are ready for the first layout.
		getProductData();
		return result;
	}

	public void getProductData() {
		SqliteHelper sqlite = new SqliteHelper(getActivity());
		Cursor c = sqlite.getProduct();
		int iRow = 0;
		// An empty cursor hides the column header layout and leaves products as it was, so the
		// list shows no rows.
		if (c.moveToFirst()) {
			layout.setVisibility(View.VISIBLE);
			// Sized from getCount up front; iRow then walks the array in step with the cursor, one
			// row per record.
			products = new String[c.getCount()][3];

			do {
				products[iRow][0] = c.getString(0);
				products[iRow][1] = c.getString(1);
				products[iRow][2] = c.getString(2);
				iRow++;
			} while (c.moveToNext());
		} else {
			layout.setVisibility(View.GONE);
		}

		// The cursor and the helper's database are closed before the adapter is built, because the
		// adapter reads only the copied strings.
		c.close();
		sqlite.closeDB();

		// Set up our adapter
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);

		if (adapter != null) {
			// Size the list to fit all rows
			int totalHeight = 0;
			// The list's height is set to the sum of its rows so it shows every row without
			// scrolling by itself. For example, three rows of 40 px with a 2 px divider give 120 +
			// 2 × 2 = 124 px.
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listview);
				// Passing 0 for both specs means UNSPECIFIED, so each row reports its natural
				// height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight
					+ (listview.getDividerHeight() * (adapter.getCount() - 1));
			listview.setLayoutParams(params);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes products directly, and the toast shows column 1 of the
					// tapped row.
					Toast.makeText(mActivity, products[position][1],
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	// A simple adapter to show a list of values
	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return products.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row reuses the ViewHolder stored in its tag. Only a newly inflated row looks
		 * up its three text views and may set their fonts.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			final LayoutInflater mInflater = LayoutInflater.from(getActivity());

			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.site14_list_item, null);
				holder = new ViewHolder();

				holder.number = (TextView) convertView
						.findViewById(R.id.site14_list_item1);
				holder.desc = (TextView) convertView
						.findViewById(R.id.site14_list_item2);
				holder.qty = (TextView) convertView
						.findViewById(R.id.site14_list_item3);

				if (holder.desc.getTypeface() != null
						&& !holder.desc.getTypeface().equals(
								Typefaces.get(getActivity()))) {
					holder.number.setTypeface(Typefaces
							.getMedium(getActivity()));
					holder.desc.setTypeface(Typefaces.getMedium(getActivity()));
					holder.qty.setTypeface(Typefaces.getMedium(getActivity()));
				}

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Odd positions use site14_row1 and even positions use site14_row2, so position 0 gets
			// row2 and position 3 gets row1. The colour is set on every call because a recycled
			// row keeps its old background.
			if (position % 2 == 1) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.site14_row1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.site14_row2));
			}

			holder.number.setText(products[position][0]);
			holder.desc.setText(products[position][1]);
			holder.qty.setText(products[position][2]);

			return convertView;
		}

	}

	static class ViewHolder {
		TextView number;
		TextView desc;
		TextView qty;
	}

	/**
	 * Queries activities for a text/html ACTION_SEND and keeps the last match whose package ends
	 * in .gm or whose class name contains gmail. If nothing matches, no activity starts and no
	 * message is shown.
	 */
	private void sendEmail() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/html");

		// Search for the gmail app
		final PackageManager pm = getActivity().getPackageManager();
		final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
		ResolveInfo best = null;

		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm")
					|| info.activityInfo.name.toLowerCase().contains("gmail"))
				best = info;

		if (best != null) {
			// Targeting that exact activity skips the app chooser. The HTML body is turned into
			// styled text by Html.fromHtml before it is put in EXTRA_TEXT.
			intent.setClassName(best.activityInfo.packageName,
					best.activityInfo.name);

			// The extra field with html
			intent.putExtra(android.content.Intent.EXTRA_TEXT,
					Html.fromHtml(getBodyText()));

			startActivity(intent);
		}
	}

	/**
	 * Builds the body from the results cursor, one line per row using columns 0 and 1. After that
	 * comes a header made from the three site14 column strings and one line per products row. The
	 * product block is added only when results exist and products is not empty. With no results,
	 * the body holds only the wrapper tags and breaks.
	 */
	private String getBodyText() {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body><br>");

		SqliteHelper sqlite = new SqliteHelper(getActivity());
		Cursor c = sqlite.getResults();

		if (c.moveToFirst()) {
			sb.append("<br><b><u>Berechnetes Gerüst:</u></b><br>");
			do {
				sb.append("<br><small>" + c.getString(0) + "</small>&nbsp;&nbsp;&nbsp;&nbsp;" + c.getString(1));
			} while (c.moveToNext());

			if (products.length > 0) {
				sb.append("<br><br><br><b>" + getString(R.string.site14_item1)
						+ "&nbsp;&nbsp;" + getString(R.string.site14_item2) + "&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.site14_item3) + "</b><br>");
				
				for (int i=0; i<products.length; i++)
				{
					sb.append("<br>" + products[i][0] + "&nbsp;&nbsp;&nbsp;&nbsp;<small>" +  products[i][1] + "</small>&nbsp;&nbsp;&nbsp;&nbsp;" + products[i][2]);
				}
			}
		}
		
		c.close();
		sqlite.closeDB();
		
		sb.append("<br><br></body></html>");
		return sb.toString();
	}
}
