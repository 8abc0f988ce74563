package info.renlavan.scafom_rux;

import android.os.Environment;

public class Constants {

	public static final String TAB_HOME = "tab_home";
	public static final String TAB_NEWS = "tab_news";
	public static final String TAB_INFO = "tab_info";
	public static final String TAB_SCAFOM = "tab_scafom";
	public static final String TAB_CALC = "tab_calc";
	public static final String TAB_DOWNLOAD = "tab_download";
	public static final String TAB_CONTACT = "tab_contact";
	
	public static String pdfFolderName = "pdf";
	public static String scaformFolderName = "scafom";
	public static String newsFolderName = "news";
	public static String newsImageName = "news_";
	public static String agbpdf = "agb.pdf";	
	public static String calc_contact = "sales@company.example";
	public static String contactEmail = "info@company.example";
	public static String newsFeed = "http://www.company.example/news-de";
	
	/**
	 * Step direction codes for the calculator; BACK and NEXT must stay distinct.
	 */
	public static int CALCULATOR_BACK = 2;
	public static int CALCULATOR_NEXT = 1;
	
	public static int leftPadding = 28, rightPadding = 28;
	
	/**
	 * The calculator URL ends in "?" so getCalculatorURL appends the first parameter without a
	 * separator.
	 */
	public static String CALCULATOR_URL = "http://calculator.company.example/calculate.php?";
	
	
	/**
	 * Returns true when the storage is mounted, including read-only; callers needing to write must
	 * check further.
	 */
	public boolean isExternalStorageAvailable() {
		
		boolean mExternalStorageAvailable = false;
		
		String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = true;	     
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media	    	
	        mExternalStorageAvailable = true;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	        mExternalStorageAvailable = false;
	    }

	    return mExternalStorageAvailable;
	}
}
