/*
 * Process-wide flag, false at start, set once a feed parse completes.
 */
package info.renlavan.scafom_rux;

public class NewsState {
	static boolean state=false;
	public static void setNewsState(boolean newsState) {
		state = newsState;
	}

	public static boolean getNewsState() {
		return state;
	}

}
