/*
 * Shows one news item from the local SQLite store. The item id travels in the fragment arguments
 * and is read in onCreate. getSqliteData then loads the title, the image and the description,
 * turning bare <a>url</a> markers into href links. The description is wrapped in a small HTML page
 * with blue text and shown in a WebView with a transparent background.
 */
package info.renlavan.scafom_rux;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;

public class NewsDetailFragment extends BaseFragment {

	int newsID;
	ImageView backButton;
	WebView webView;
	String mimeType = "text/html";
	String encoding = "utf-8";
	TextView titleView ;
	FetchableImageView image;
	String title,desc;

	/**
	 * The id is stored in the arguments Bundle rather than passed to a constructor, because the
	 * framework keeps arguments when it recreates a fragment. onCreate reads the id back under the
	 * same "news_id" key.
	 */
	static NewsDetailFragment newInstance(int id) {
		NewsDetailFragment f = new NewsDetailFragment();

		Bundle args = new Bundle();
		args.putInt("news_id", id);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsID = getArguments().getInt("news_id");
	}


	@SuppressLint("NewApi") public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.newsdetails, container, false);

		webView = (WebView) view.findViewById(R.id.newsdetail_desc);
		image = (FetchableImageView) view.findViewById(R.id.newsdetail_news_image);
		titleView = (TextView) view
				.findViewById(R.id.newsdetail_title);
		backButton = (ImageView) view.findViewById(R.id.newsdetail_backbtn);
		
		// The back arrow runs the same path as the hardware back key, so the hosting activity
		// decides whether to pop a fragment or leave.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().onBackPressed();

			}
		});
	
		// This must run before the HTML string and the title are built, because it is what assigns
		// title and desc.
		getSqliteData();
		
		String text = "<html><head>"
		        + "<style type=\"text/css\">body{color: #00558D;}"
		        + "</style></head>"
		        + "<body>"
		        + desc
		        + "</body></html>";
		
		titleView.setText(title);
		// The header typeface is applied only when the title has a typeface that is not already
		// equal to Typefaces.get. A null typeface keeps the layout's style.
		if (titleView.getTypeface()!=null)
		{
		if (!titleView.getTypeface().equals(Typefaces.get(getActivity()))) {
			titleView.setTypeface(Typefaces.getHeader(getActivity()));
		}
		}
		webView.getSettings().setJavaScriptEnabled(true); 	 	
		webView.getSettings().setDefaultTextEncodingName("UTF-8"); 
		
		// loadData would read the '#' of the colour as the start of a URL fragment and drop the
		// rest of the page.
		webView.loadDataWithBaseURL(null, text, mimeType, encoding, null);
		webView.requestFocus(View.FOCUS_DOWN); 
		// From API 16, the background is black with an alpha of 1 out of 255 rather than fully
		// transparent. Older versions use Color.TRANSPARENT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		} else {
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}

	private void getSqliteData() {
		
		SqliteHelper sqlite=new SqliteHelper(getActivity());
		// Columns are read by position: 1 is the title, 2 is the raw description and 3 is the
		// value handed to the image view. If no row matches, nothing is assigned, but the cursor
		// and the database are still closed below.
		Cursor c=sqlite.getNewsDesc(Integer.toString(newsID));
		if (c.moveToFirst()){
			
			title=c.getString(1);
			String desc1=c.getString(2);		
			try {
				// Turn "<a>url</a>" markers into real links
				StringBuilder sb= new StringBuilder();
				String des[]=desc1.split("<a>");
				sb.append(des[0]);
				for (int i=1;i<des.length;i++){
					String l=des[i].substring(0, des[i].indexOf("</a>"));
					if (!l.startsWith("http")){
						l="http://"+l;
					}
					sb.append("<a href="+l+">"+des[i]);
				}
				desc=sb.toString();
			} catch (StringIndexOutOfBoundsException e) {
				desc=desc1;						
			} catch (ArrayIndexOutOfBoundsException e) {
				desc=desc1;		
			} catch (Exception e){
				desc=desc1;
			}
			
			image.setImage(c.getString(3));	
			
		}
		
		c.close();
		sqlite.closeDB();
	}
}
