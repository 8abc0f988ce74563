/*
 * Stand-in for the APV PDF viewer's OpenFileActivity, a renderer that is not rebuilt here: it
 * shows the name of the file that its intent opens.
 */
package cx.hell.android.pdfview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class OpenFileActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		Uri file = getIntent().getData();
		if (file != null)
			name.setText(file.getLastPathSegment());
		setContentView(name);
	}
}
