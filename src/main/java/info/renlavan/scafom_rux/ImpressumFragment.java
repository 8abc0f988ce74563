/*
 * Shows the legal information screen with styled text and a clickable AGB label. Tapping the label
 * first makes sure the PDF exists on external storage. If it is missing, the PDF is copied from
 * the app assets into the Constants.scaformFolderName folder and its Constants.pdfFolderName
 * subfolder. The file is then opened with OpenFileActivity through a file URI. Without external
 * storage, a toast is shown instead.
 */
package info.renlavan.scafom_rux;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cx.hell.android.pdfview.OpenFileActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImpressumFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.impressumfragment, container,
				false);
		
		TextView tv = (TextView)view.findViewById(R.id.impressum_agb);
		TextView header = (TextView) view.findViewById(R.id.impressum_title);
		TextView text = (TextView) view.findViewById(R.id.impressum_desc);
		TextView t = (TextView) view.findViewById(R.id.impressum_desc0);
		
		tv.setOnClickListener(new View.OnClickListener() {
			
			//When Click on AGB, Open agb.pdf Using Third Party library
			public void onClick(View v) {
				
				Constants c=new Constants();
				if (c.isExternalStorageAvailable()) {

					// The copy must finish before the intent is built, because the viewer is
					// handed the external path, not the asset. If the copy fails with an
					// IOException, the intent is still sent with that path.
					moveAssetFiles();
					File f=new File( Environment.getExternalStorageDirectory().getPath()+"/"+Constants.scaformFolderName+"/"+Constants.pdfFolderName+"/"+Constants.agbpdf);
				    Intent intent = new Intent(mActivity,OpenFileActivity.class);
					intent.setDataAndType(Uri.fromFile(f), "application/pdf");
					intent.setAction(Intent.ACTION_VIEW);
					startActivity(intent);
				}

					else
					{
					Toast.makeText(getActivity(), getString(R.string.no_sd_card_msg), Toast.LENGTH_LONG).show();
					}

			}
		});
		
		// Both the header and the AGB label are restyled only when the label has a typeface that
		// differs from Typefaces.get. The two description views always get the medium typeface.
		if (tv.getTypeface()!=null)
		{
		if(!(tv.getTypeface().equals(Typefaces.get(getActivity())))){
			header.setTypeface(Typefaces.getHeader(getActivity()));	
			tv.setTypeface(Typefaces.get(getActivity()));
		}
		}
		text.setTypeface(Typefaces.getMedium(getActivity()));
		t.setTypeface(Typefaces.getMedium(getActivity()));
		// LinkMovementMethod lets links inside the description text respond to taps instead of
		// being inert text.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		  	 
		return view;
	}
	
	
	/**
	 * File.mkdir creates only the last path component, so callers must create parent folders
	 * first. Its boolean result is ignored here.
	 */
	private void createFolder(String path){
		File file=new File(path);
		if (!file.exists())
		file.mkdir();
	}
	
	public boolean isFileExists(String filename){
		File file=new File(filename);
		return file.exists();
	}
	
	
	/**
	 * This does nothing when the target file already exists. The outer folder must be created
	 * before the pdf subfolder, because createFolder makes only one level at a time.
	 */
	public void moveAssetFiles(){
	if (!isFileExists(Environment.getExternalStorageDirectory().getPath()+"/"+Constants.scaformFolderName+"/"+Constants.pdfFolderName+"/"+Constants.agbpdf)){
		createFolder(Environment.getExternalStorageDirectory().getPath()+"/"+Constants.scaformFolderName);
		createFolder(Environment.getExternalStorageDirectory().getPath()+"/"+Constants.scaformFolderName+"/"+Constants.pdfFolderName);
	
	InputStream i=null;
   	try {
    	i= getActivity().getAssets().open(Constants.agbpdf);
		// FileMover is given the open asset stream and the destination path. The stream is closed
		// below in a separate try, so it is released even after an IOException during the copy. It
		// stays null if opening the asset failed.
		FileMover fm=new FileMover(i, Environment.getExternalStorageDirectory().getPath()+"/"+Constants.scaformFolderName+"/"+Constants.pdfFolderName+"/"+Constants.agbpdf);
		fm.moveIt();

	} catch (IOException e) {
		e.printStackTrace();
	}
   	
   	try {
		if (i != null)
			i.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
	}
	}
}
