/*
 * Holds the choices of a step-by-step scaffold calculator in static fields and turns them into a
 * request URL. Each step shows a German label array, and the matching Value array at the same
 * index holds what is sent. The setSite methods store the chosen index, and some of them also pick
 * which variant ("a"/"b" or a sub-step) later steps and the URL use. setSite2LeftItem must run
 * before setSite2RightItem, and that before setSite9Item, because each reads types set by the one
 * before. An instance maps the same site type keys to header images and titles loaded from its
 * Context.
 */
package info.renlavan.scafom_rux;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class CalculatorSequence {

	/**
	 * Index 0 of the left wheel (facade) is the case that getCalculatorURL and setSite2RightItem
	 * test for; any other index takes the stairs path.
	 */
	static String[] site2Left = { "Fassadengerüst", "Gerüsttreppe" };
	static String[] site2Right = { "metrisch", "07er Maß" };
	
	static String[] site2LeftValue = { "facade", "stairs" };
	static String[] site2RightValue = { "metric", "07er" };

	/**
	 * In sites 3, 5, 8 and 9 the "a" arrays are used for metric and the "b" arrays for "07er" when
	 * the scaffold is a facade; sites 6 and 7 choose "a" or "b" by the left wheel instead.
	 */
	static String[] site3a = { "0,65m", "1,00m" };
	static String[] site3aValue = { "0.65", "1.00" };
	static String[] site3b = { "0,73m" };
	static String[] site3bValue = { "0.73" };

	static String[] site5a = { "3,00m", "2,50m", "2,00m" };
	static String[] site5aValue = { "3.00", "2.50", "2.00" };
	static String[] site5b = { "3,07m", "2,57m", "2,07m" };
	static String[] site5bValue = { "3.07", "2.57", "2.07" };

	static String[] site6a = { "0,30m", "0,50m", "0,60m", "0,78m", "1,00m" };
	static String[] site6aValue = { "0.30", "0.50", "0.60", "0.78", "1.00" };
	static String[] site6b = { "0,30m", "0,50m", "0,60m", "0,78m", "1,00m" };
	static String[] site6bValue = { "0.30", "0.50", "0.60", "0.78", "1.00" };

	static String[] site7a = { "SW 19", "SW 22" };
	static String[] site7aValue = { "sw19", "sw22" };
	static String[] site7b = { "SW 19", "SW 22" };
	static String[] site7bValue = { "sw19", "sw22"  };

	static String[] site8a = { "Holz", "Stahl", "Alu", "Alu-Belagtafel" };
	static String[] site8aValue = { "wood", "steel", "alu", "panel" };
	static String[] site8b = { "Stahl" };
	static String[] site8bValue = { "steel" };

	static String[] site9a = { "Ohne", "Leitergangsrahmen",
			"Vorgebaute Gerüsttreppe" };
	static String[] site9aValue = { "none", "ladder", "stairs" };
	/**
	 * The "b" variant has no stairs entry, so selectedItemSite9 may only be 0 or 1 when site9Type
	 * is "9b".
	 */
	static String[] site9b = { "Ohne", "Leitergangsrahmen",  };
	static String[] site9bValue = { "none", "ladder", };
	

	/**
	 * These sub-options apply only after choosing the ladder frame (index 1) in site 9.
	 */
	static String[] site9a1 = { "Alu-Sperrholz", "Voll Alu" };
	static String[] site9a1Value = { "wood", "alu" };

	static String[] site9b1 = { "Alu-Sperrholz", "Voll Alu" };
	static String[] site9b1Value = { "wood", "alu" };

	static String[] site10 = { "Ohne", "eine Lage", "auf jeder Etage" };
	static String[] site10Value = { "none", "layer", "stage"};
	
	static String[] site11 = { "Ohne", "eine Lage", "auf jeder Etage" };
	static String[] site11Value = { "none", "layer", "stage"};

	/**
	 * Bracket width is asked for only when outside brackets are not "none"; see setSite11Item.
	 */
	static String[] site11_2 = { "1-bohlig", "2-bohlig" };
	static String[] site11_2Value = { "single", "double" };

	/**
	 * Each index is used directly as an array index in getCalculatorURL, so it must fit the array
	 * that the current site type selects. For example, site3b has one entry, so selectedItemSite3
	 * must be 0 when site3Type is "3b".
	 */
	static int selectedItemSite2Left, selectedItemSite2Right, selectedItemSite3,
			selectedItemSite5, selectedItemSite6, selectedItemSite7,
			selectedItemSite8, selectedItemSite9, selectedItemSubSite9,
			selectedItemSite10, selectedItemSite11, selectedItemSite11_2;

	/**
	 * site4Value1 is sent as "workingheight" and site4Value2 as "length".
	 */
	static float site4Value1, site4Value2;

	/**
	 * Site type keys double as lookup keys into headerSiteToImage and headerTitle.
	 */
	static String site2Type = "2", site3Type = "", site4Type = "",
			site5Type = "", site6Type = "", site7Type = "", site8Type = "",
			site9Type = "", site9SubType = "", site10Type = "10",
			site11Type = "11", site11_2Type = "", site12Type = "12";

	static int infoViewHeight = 0, wheelHeight = 120;
	
	static boolean isSetPadding = false, isShowAlert = false;

	HashMap<String, Integer> headerSiteToImage = new HashMap<String, Integer>();
	HashMap<String, Integer> headerTitle = new HashMap<String, Integer>();

	Drawable[] calcHeaderImage;
	String[] headerText;
	Context context;

	/**
	 * The context must be stored first, because setCalcHeaderImages reads resources through it.
	 */
	CalculatorSequence(Context ctx) {

		this.context = ctx;

		setCalcHeaderImages();
	}
	
	/**
	 * Empties the private static map shared by all instances.
	 */
	static void clearList(){
		
		calcList.clear();
	}

	static void setSite2LeftItem(int itemID) {

		selectedItemSite2Left = itemID;
	}

	/**
	 * Reads selectedItemSite2Left, so the left choice must already be set. With left 0 and right 1
	 * this gives 3b, 5b, 8b, 9b, 4a, 6a and 7a. For any left other than 0, the site 3, 5, 8 and 9
	 * types keep whatever values they had before.
	 */
	static void setSite2RightItem(int itemID) {

		// Set SiteTypes

		if (selectedItemSite2Left == 0) {
			if (itemID == 0) {
				site3Type = "3a";
				site5Type = "5a";
				site8Type = "8a";
				site9Type = "9a";
			} else {
				site3Type = "3b";
				site5Type = "5b";
				site8Type = "8b";
				site9Type = "9b";
			}
			site4Type = "4a";
			site6Type = "6a";
			site7Type = "7a";
		} else {
			site6Type = "6b";
			site7Type = "7b";
			site4Type = "4b";
		}

		selectedItemSite2Right = itemID;
	}
	
	public static void setInfoViewHeight(int cHeight) {
		
		infoViewHeight = cHeight;
	}
	
	public static void setWheelHeight(int wHeight) {
		
		wheelHeight = wHeight;
	}

	public static void setSite3Item(int itemId) {

		selectedItemSite3 = itemId;
	}

	/**
	 * Returns false on a NumberFormatException from value1 or value2, so the caller can refuse
	 * the input; the values read before it are kept. A null value2 throws NullPointerException
	 * out of this method. An empty value2 leaves site4Value2 unchanged.
	 */
	public static boolean setSite4Item(String value1, String value2) {

		try{
			site4Value1 = Float.parseFloat(value1);
			if(value2.equals("")){
			
			}else{
				site4Value2 = Float.parseFloat(value2);
			}
		}catch(NumberFormatException ex){			
			return false;
		}
		return true;
	}

	public static void setSite5Item(int itemId) {

		selectedItemSite5 = itemId;
	}

	public static void setSite6Item(int itemId) {

		selectedItemSite6 = itemId;
	}

	public static void setSite7Item(int itemId) {

		selectedItemSite7 = itemId;
	}

	public static void setSite8Item(int itemId) {

		selectedItemSite8 = itemId;
	}

	public static void setSite9Item(int itemId) {

		// Index 1 is the ladder frame, which opens a sub-step. Any site9Type other than "9a",
		// including an empty one, gives "9b1".
		if (itemId == 1) {
			if (site9Type.equals("9a")) {
				site9SubType = "9a1";
			} else {
				site9SubType = "9b1";
			}
		} else {
			site9SubType = "";
		}

		selectedItemSite9 = itemId;
	}

	public static void setSubSite9Item(int itemId) {

		selectedItemSubSite9 = itemId;
	}

	public static void setSite10Item(int itemId) {

		selectedItemSite10 = itemId;
	}

	public static void setSite11Item(int itemId) {

		// Index 0 is "none". Any other choice adds the bracket-width step, and getCalculatorURL
		// then appends its parameter.
		if (itemId == 0) {
			site11_2Type = "";
		} else {
			site11_2Type = "11_2";
		}

		selectedItemSite11 = itemId;
	}

	public static void setSite11_2Item(int itemId) {

		selectedItemSite11_2 = itemId;
	}

	/**
	 * Throws NullPointerException on unboxing when selectedSite has no entry in headerSiteToImage.
	 */
	public Drawable getHeaderImage(String selectedSite) {

		// For example, "4b" maps to 2, which returns headerimg2.
		int imageIndex = headerSiteToImage.get(selectedSite);
	
		return calcHeaderImage[imageIndex];
	}

	public String getHeaderText(String selectedSite) {

		// headerTitle has keys only up to "11_2", so "12", "13" and "14" find no entry and throw
		// NullPointerException on unboxing. The indexes must stay within the three headerText
		// entries.
		int titleIndex = headerTitle.get(selectedSite);

		return headerText[titleIndex];
	}
	
	public static String getCalculatorURL(){
		
		StringBuilder param = new StringBuilder();
		
		// CALCULATOR_URL ends with "?", so the first pair is appended without "&". A facade in
		// metric starts as "...calculate.php?type=facade&unit=metric".
		param.append(Constants.CALCULATOR_URL);		
		param.append(urlParameters[0][0] + "=" + site2LeftValue[selectedItemSite2Left]);
		param.append("&" + urlParameters[1][0] + "=" + site2RightValue[selectedItemSite2Right]);
		
		if(selectedItemSite2Left == 0){		 
		 
			// Any site3Type other than "3a" falls to the "b" array.
			param.append("&" + urlParameters[2][0] + "=" + ((site3Type.equals("3a"))? site3aValue[selectedItemSite3] : site3bValue[selectedItemSite3]));
				
			// The float is concatenated in Java's default format, so 2.5f becomes "2.5".
			param.append("&" + urlParameters[3][0] + "=" + site4Value1);
			
			// setSite2RightItem always assigns "4a" when the left choice is 0, so with a setup
			// done in that order the length is sent here.
			if(site4Type.equals("4a")){
				param.append("&" + urlParameters[4][0] + "=" + site4Value2);
			}
			
			param.append("&" + urlParameters[5][0] + "=" + ((site5Type.equals("5a"))? site5aValue[selectedItemSite5] : site5bValue[selectedItemSite5]));
			// site6aValue is read even if site6Type were "6b". Both arrays hold the same values,
			// so the text sent is the same.
			param.append("&" + urlParameters[6][0] + "=" + site6aValue[selectedItemSite6]);
			param.append("&" + urlParameters[7][0] + "=" + ((site7Type.equals("7a"))? site7aValue[selectedItemSite7] : site7bValue[selectedItemSite7]));
			param.append("&" + urlParameters[8][0] + "=" + ((site8Type.equals("8a"))? site8aValue[selectedItemSite8] : site8bValue[selectedItemSite8]));
			param.append("&" + urlParameters[9][0] + "=" + ((site9Type.equals("9a"))? site9aValue[selectedItemSite9] : site9bValue[selectedItemSite9]));
						
			// The sub-type is non-empty only when setSite9Item received 1.
			if(!site9SubType.equals("")){
				param.append("&" + urlParameters[10][0] + "=" + ((site9SubType.equals("9a1"))? site9a1Value[selectedItemSubSite9] : site9b1Value[selectedItemSubSite9]));			
			}
			
			param.append("&" + urlParameters[11][0] + "=" + site10Value[selectedItemSite10]);
			param.append("&" + urlParameters[12][0] + "=" + site11Value[selectedItemSite11]);
			
			// site11_2Type is non-empty only when setSite11Item received a nonzero index.
			if(!site11_2Type.equals("")){
				param.append("&" + urlParameters[13][0] + "=" + site11_2Value[selectedItemSite11_2]);
			}
		}else{
			// On the stairs path, only working height, base jack height and wrench size follow
			// type and unit, and the last two always come from the "b" arrays.
			param.append("&" + urlParameters[3][0] + "=" + site4Value1);
			param.append("&" + urlParameters[6][0] + "=" + site6bValue[selectedItemSite6]);
			param.append("&" + urlParameters[7][0] + "=" + site7bValue[selectedItemSite7]);
		}
		
		return param.toString();
	}

	/**
	 * This runs from the constructor after the context is set. A second call replaces both arrays
	 * and overwrites the same map keys.
	 */
	public void setCalcHeaderImages() {	

		// Indexes stored in headerSiteToImage point into this array and must stay within its five
		// entries.
		calcHeaderImage = new Drawable[] {
				context.getResources().getDrawable(R.drawable.headerimg),
				context.getResources().getDrawable(R.drawable.headerimg1),
				context.getResources().getDrawable(R.drawable.headerimg2),
				context.getResources().getDrawable(R.drawable.headerimg3),
				context.getResources().getDrawable(R.drawable.headerimg4), };
		
		// headerTitle values index into these three strings.
		headerText = new String[] {
				context.getResources().getString(R.string.calc_header1),
				context.getResources().getString(R.string.calc_header2),
				context.getResources().getString(R.string.calc_header3),};

		// site to index
		headerSiteToImage.put("0", 1);
		// Keys are the site type strings set by the setSite methods, plus "0" to "14" for fixed
		// screens.
		headerSiteToImage.put("1", 1);
		headerSiteToImage.put("2", 1);
		headerSiteToImage.put("3a", 3);
		headerSiteToImage.put("3b", 3);
		headerSiteToImage.put("4a", 3);
		headerSiteToImage.put("4b", 2);
		headerSiteToImage.put("5a", 3);
		headerSiteToImage.put("5b", 3);
		headerSiteToImage.put("6a", 3);
		headerSiteToImage.put("6b", 2);
		headerSiteToImage.put("7a", 3);
		headerSiteToImage.put("7b", 2);
		headerSiteToImage.put("8a", 3);
		headerSiteToImage.put("8b", 3);
		headerSiteToImage.put("9a", 3);
		headerSiteToImage.put("9b", 3);
		headerSiteToImage.put("9a1", 3);
		headerSiteToImage.put("9b1", 3);
		headerSiteToImage.put("10", 3);
		headerSiteToImage.put("11", 3);
		headerSiteToImage.put("11_2", 3);
		headerSiteToImage.put("12", 4);
		headerSiteToImage.put("13", 4);
		headerSiteToImage.put("14", 4);
		
		
		// set title index
		headerTitle.put("0", 0);
		headerTitle.put("1", 0);
		headerTitle.put("2", 1);
		headerTitle.put("3a", 1);
		headerTitle.put("3b", 1);
		headerTitle.put("4a", 1);
		headerTitle.put("4b", 2);
		headerTitle.put("5a", 1);
		headerTitle.put("5b", 1);
		headerTitle.put("6a", 1);
		headerTitle.put("6b", 2);
		headerTitle.put("7a", 1);
		headerTitle.put("7b", 2);
		headerTitle.put("8a", 1);
		headerTitle.put("8b", 1);
		headerTitle.put("9a", 1);
		headerTitle.put("9b", 1);
		headerTitle.put("9a1", 1);
		headerTitle.put("9b1", 1);
		headerTitle.put("10", 1);
		headerTitle.put("11", 1);
		headerTitle.put("11_2", 1);
	}
	
	/**
	 * getCalculatorURL looks up rows by position and reads column 0 as the query key, so
	 * reordering the rows changes which value is sent under which key.
	 */
	static String[][] urlParameters = {
		{"type", "Gerüsttyp:"},
		{"unit", "Maßeinheit:"},
		{"workingwidth", "Arbeitsbreite:"},
		{"workingheight", "Arbeitshöre:"},
		{"length", "Gerüstlänge:"},
		{"mainfieldlength", "Hauptfeldlänge:"},
		{"basejackheight", "Höhe Gewindefuß:"},		
		{"sw", "Schlüsselweite:"},
		{"planktype", "Belagtyp:"},
		{"stairstype", "Aufgangstyp:"},
		{"ladderframetype", "Leitergangsrahmen:"},
		{"insidebracket", "Innenkonsolen:"},
		{"outsidebracket", "Außenkonsolen:"},
		{"bracketwidth", "Außenkonsolenbreite:"}		
	};

	/**
	 * Shared by every instance through static access; clearList is its only user here.
	 */
	private static HashMap<String, String> calcList = new HashMap<String,String>();
}
