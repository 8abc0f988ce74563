/*
 * Lets the user pick one of nine bundled PDF files on a wheel and either view it or mail it as an
 * attachment. Both actions first copy the chosen asset into a fixed folder on external storage
 * through moveAssetFiles, then build an intent from that copy. The wheel position is the shared
 * key, indexing both PDFAdapter's display names and fileNames. The two text buttons are driven by
 * onTouch rather than click listeners, which also gives them a pressed colour.
 */
package info.renlavan.scafom_rux;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cx.hell.android.pdfview.OpenFileActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class DownloadFragment extends BaseFragment implements View.OnTouchListener {

	WheelView downloadWheel;
	boolean isStorageAvailable = false;
	/**
	 * Asset names in the same order as PDFAdapter.pdfNames; one wheel index picks both the name
	 * shown and the file copied, so the two arrays must stay aligned and of equal length.
	 */
	String[] fileNames = { "super_65.pdf", "super_100.pdf", "framescaff.pdf",
			"ringscaff.pdf", "variant.pdf", "mobilo.pdf", "mobilo_1400.pdf",
			"vs_500.pdf", "zubehoer.pdf" };
	TextView viewText, sendText, headerText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.downloadfragment, container,
				false);

		downloadWheel = (WheelView) view.findViewById(R.id.download_wheel);
		// Two rows are visible at once, and the wheel starts on the first entry.
		downloadWheel.setVisibleItems(2);
		downloadWheel.setCurrentItem(0);
		downloadWheel.setViewAdapter(new PDFAdapter(getActivity()));

		viewText = (TextView) view.findViewById(R.id.download_view);
		sendText = (TextView) view.findViewById(R.id.download_send);
		headerText = (TextView) view.findViewById(R.id.download_header);
		TextView title = (TextView) view.findViewById(R.id.download_title);

		// Custom fonts are applied only when the header already has a typeface that differs from
		// Typefaces.get.
		if (headerText.getTypeface() != null
				&& !headerText.getTypeface().equals(Typefaces.get(getActivity()))) {

			headerText.setTypeface(Typefaces.getHeader(getActivity()));
			title.setTypeface(Typefaces.get(getActivity()));
			viewText.setTypeface(Typefaces.get(getActivity()));
			sendText.setTypeface(Typefaces.get(getActivity()));
		}

		viewText.setOnTouchListener(this);
		sendText.setOnTouchListener(this);

		return view;
	}

	private class PDFAdapter extends AbstractWheelTextAdapter {

		String[] pdfNames = { "SUPER 65", "SUPER 100", "FRAMESCAFF",
				"RINGSCAFF", "VARIANT", "MOBILO 800", "MOBILO 1400",
				"Traggerüst", "Zubehör" };

		protected PDFAdapter(Context context) {
			// NO_RESOURCE together with setItemTextResource makes the adapter write each name into
			// the pdf_name view inside pdfwheel_namelayout.
			super(context, R.layout.pdfwheel_namelayout, NO_RESOURCE);
			setItemTextResource(R.id.pdf_name);

		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {

			return (pdfNames.length);

		}

		@Override
		protected CharSequence getItemText(int index) {

			return (pdfNames[index]);

		}
	}

	/**
	 * mkdir creates one level only, so moveAssetFiles creates the parent folder before the PDF
	 * folder; a failed mkdir is not reported.
	 */
	private void createFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	public boolean isFileExists(String filename) {
		File file = new File(filename);
		return file.exists();
	}

	// Copies the bundled PDF to external storage unless it is already there
	public void moveAssetFiles(int index) {

		// The target is the external storage root, then scaformFolderName, pdfFolderName and the
		// file name, for example variant.pdf for index 4. A file already there is reused as it is
		// and never refreshed.
		boolean isFileExist = isFileExists(Environment
				.getExternalStorageDirectory().getPath()
				+ "/"
				+ Constants.scaformFolderName + "/" + Constants.pdfFolderName
				+ "/" + fileNames[index]);

		if (!isFileExist) {
			createFolder(Environment.getExternalStorageDirectory().getPath()
					+ "/" + Constants.scaformFolderName);
			createFolder(Environment.getExternalStorageDirectory().getPath()
					+ "/" + Constants.scaformFolderName + "/"
					+ Constants.pdfFolderName);

			AssetManager assetManager = getActivity().getAssets();
			InputStream in = null;

			try {
				in = assetManager.open(fileNames[index]);

				// FileMover receives the open asset stream and the target path; an IOException
				// from opening or copying is printed and the method goes on.
				FileMover fm = new FileMover(in,
						Environment.getExternalStorageDirectory().getPath()
								+ "/" + Constants.scaformFolderName + "/"
								+ Constants.pdfFolderName + "/"
								+ fileNames[index]);
				fm.moveIt();

			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// Returning true below consumes every event, so these views handle the whole gesture here
		// and get no click callbacks.
		switch (motionEvent.getAction()) {

		case MotionEvent.ACTION_DOWN:
			((TextView) view).setTextColor(getResources()
					.getColor(R.color.white));
			break;

		// ACTION_CANCEL shares the colour reset with ACTION_UP, but only a completed tap opens or
		// sends the PDF.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			((TextView) view).setTextColor(getResources().getColor(
					R.color.dark_blue));
			if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
				break;

			Constants c = new Constants();

			// Without external storage nothing is copied and a toast tells the user.
			if (c.isExternalStorageAvailable()) {

				if (view.getId() == R.id.download_view) {

					int ind = downloadWheel.getCurrentItem();

					moveAssetFiles(ind);

					File f = new File(Environment.getExternalStorageDirectory()
							.getPath()
							+ "/"
							+ Constants.scaformFolderName
							+ "/"
							+ Constants.pdfFolderName + "/" + fileNames[ind]);
					// The copy is opened in the library's OpenFileActivity, addressed explicitly
					// and given the file Uri with the PDF MIME type.
					Intent target = new Intent(mActivity,
							OpenFileActivity.class);

					target.setDataAndType(Uri.fromFile(f),
							"application/pdf");
					target.setAction(Intent.ACTION_VIEW);
					startActivity(target);

				} else if (view.getId() == R.id.download_send) {

					int ind = downloadWheel.getCurrentItem();

					moveAssetFiles(ind);

					sendEmail(Environment.getExternalStorageDirectory()
							.getPath()
							+ "/"
							+ Constants.scaformFolderName
							+ "/"
							+ Constants.pdfFolderName + "/" + fileNames[ind],
							fileNames[ind]);
				}
			} else {

				Toast.makeText(getActivity(), getString(R.string.no_sd_card_msg),
						Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Builds a text/plain share with the file as EXTRA_STREAM and a subject such as "Scafom-rux -
	 * variant.pdf". Activities are filtered as in ContactMainFragment, the last match winning;
	 * with no match nothing is sent and no message appears.
	 */
	private void sendEmail(String uri, String fileName) {

		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Scafom-rux - " + fileName);

		sendIntent.setType("text/plain");
		List<ResolveInfo> matches = getActivity().getPackageManager()
				.queryIntentActivities(sendIntent, 0);
		// Only the Gmail app is used for sending
		ResolveInfo best = null;
		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm")
					|| info.activityInfo.name.toLowerCase().contains("gmail"))
				best = info;
		if (best != null) {

			sendIntent.setClassName(best.activityInfo.packageName,
					best.activityInfo.name);

			// uri is a file path, turned into a file-scheme Uri for the attachment.
			Uri reportUri = Uri.fromFile(new File(uri));
			sendIntent.putExtra(Intent.EXTRA_STREAM, reportUri);
			startActivity(sendIntent);
		}
	}
}
