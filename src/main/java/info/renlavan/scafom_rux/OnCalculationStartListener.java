/*
 * Holds a callback interface fired when a calculation starts.
 */
package info.renlavan.scafom_rux;

public abstract class OnCalculationStartListener {

	public interface calculationListener {
	    void onCalculationStart();
	}
}
