/*
 * Drives the calculator tab's wizard by taps and wheel choices against a local CompanyServer, then
 * checks the inputs, results and product pages built from the server's answer. startServer points
 * Constants.CALCULATOR_URL at that server before opening tab 2, and stopServer shuts it after each
 * test. The helpers find views only on the page the pager currently shows, so each press or choose
 * works only on the page the previous step reached. The tests cover page skips per path, input
 * checks, back and reset, mail intents, the offline refusal and the exact query string.
 */
package info.renlavan.scafom_rux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import companyserver.CompanyServer;

import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The calculator wizard end to end against the stand-in calculation server. */
public class CalculatorTest extends RunningApp {
	/**
	 * Positions on page 1's unit wheel: 0 gives metric and 1 gives the 07er unit, as row 1 of the
	 * inputs table then reads.
	 */
	private static final int METRIC = 0, SEVEN = 1;
	private CompanyServer server;

	@Before
	public void startServer() throws Exception {
		server = new CompanyServer();
		// Set before tab(2), so the query the calculator builds goes to the local server.
		Constants.CALCULATOR_URL = server.base() + "/calculate.php?";
		tab(2);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A view of the pager's current page. */
	private View page(int id) {
		// Looks only inside the fragment that the adapter has registered for the pager's current
		// item.
		return CalcMainFragment.adp.getRegisteredFragment(CalcMainFragment.pager.getCurrentItem())
				.getView().findViewById(id);
	}

	private void press(int id) {
		// Running the main looper afterwards finishes the click's posted work, such as a page
		// change, before the next step.
		page(id).performClick();
		idle();
	}

	/**
	 * No looper run follows here; every caller presses a page button after choosing.
	 */
	private void choose(int wheel, int item) {
		((WheelView) page(wheel)).setCurrentItem(item);
	}

	private int pageNow() {
		return CalcMainFragment.pager.getCurrentItem();
	}

	/** Page 1 to the access page of a facade 10 m high and 25 m long, main field 2.50 or 2.57. */
	private void facadeToAccessPage(int unit) {
		// The wizard starts at pager item 1, and this path visits items 1 to 8 in order with one
		// next press each; the left wheel stays at 0, which is facade.
		choose(R.id.calc_p1_scaffold_right, unit);
		press(R.id.site1_nextbtn);
		press(R.id.site2_nextbtn);
		type(R.id.calcsite4_input1, "10");
		type(R.id.calcsite4_input2, "25");
		press(R.id.site4_nextbtn);
		choose(R.id.calc_p5_wheel, 1);
		press(R.id.site5_nextbtn);
		press(R.id.site6_nextbtn);
		press(R.id.site7_nextbtn);
		press(R.id.site8_nextbtn);
		assertEquals(8, pageNow());
		assertEquals(string(R.string.calc_header2), text(R.id.calcmain_header));
	}

	/**
	 * Reads a two-cell TableRow as "label value", the form that every row assertion compares
	 * against.
	 */
	private String row(int table, int index) {
		TableRow row = (TableRow) ((ViewGroup) activity.findViewById(table)).getChildAt(index);
		return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
	}

	private void waitForInputs() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup table = (ViewGroup) activity.findViewById(R.id.site12_tablelayout);
				// The table is filled once the answer arrives off the main thread; every
				// calculated path in these tests reaches 14 rows.
				return table != null && table.getChildCount() == 14;
			}
		});
	}

	private void calculateFacadeMetric() throws Exception {
		facadeToAccessPage(METRIC);
		// With every later wheel at 0, the metric path goes from item 8 to 10 and then 11,
		// skipping the ladder-frame page at 9, and the last press sends the query.
		press(R.id.site9_nextbtn);
		press(R.id.site10_nextbtn);
		press(R.id.site11_nextbtn);
		waitForInputs();
	}

	@Test
	public void facadeMetricShowsInputsResultsAndProducts() throws Exception {
		calculateFacadeMetric();

		// Site 12 lists the inputs, site 13 the calculated figures and site 14 the products.
		assertTrue(shown() instanceof CalcSite12Fragment);
		assertEquals("Gerüsttyp: facade", row(R.id.site12_tablelayout, 0));
		assertEquals("Arbeitshöre: 10.0", row(R.id.site12_tablelayout, 3));
		assertEquals("Gerüstlänge: 25.0", row(R.id.site12_tablelayout, 4));
		assertEquals("Hauptfeldlänge: 2.50", row(R.id.site12_tablelayout, 5));

		tap(R.id.site12_next);
		assertTrue(shown() instanceof CalcSite13Fragment);
		assertEquals("Gerüstsystem: Fassadengerüst metrisch", row(R.id.site13_tablelayout, 0));
		// For a 10 m by 25 m facade with 2.50 m fields, the answer gives 25 / 2.50 = 10 fields, 5
		// storeys and 10 × 25 = 250 m², shown with a decimal comma.
		assertEquals("Anzahl Felder: 10", row(R.id.site13_tablelayout, 1));
		assertEquals("Etagen: 5", row(R.id.site13_tablelayout, 6));
		assertEquals("Gerüstfläche: 250,00 m²", row(R.id.site13_tablelayout, 10));

		tap(R.id.site13_next);
		ListView products = (ListView) activity.findViewById(R.id.site14_list);
		// The answer lists four products; getView builds the first row even though it is not on
		// screen.
		assertEquals(4, products.getAdapter().getCount());
		View first = products.getAdapter().getView(0, null, products);
		assertEquals("Vertikalrahmen", ((TextView) first.findViewById(R.id.site14_list_item2)).getText().toString());
		assertEquals("55", ((TextView) first.findViewById(R.id.site14_list_item3)).getText().toString());
	}

	@Test
	public void ladderFrameAndOutsideBracketsOpenTheirPagesAndReachTheQuery() throws Exception {
		facadeToAccessPage(SEVEN);
		// Item 1 on the access wheel is the ladder (row 9 reads ladder), and it opens the
		// ladder-frame page at item 9 that the metric path skips.
		choose(R.id.calc_p9_wheel, 1);
		press(R.id.site9_nextbtn);
		assertEquals(9, pageNow());
		choose(R.id.calc_sub_p9_wheel, 1);
		press(R.id.subsite9_nextbtn);
		press(R.id.site10_nextbtn);
		// Item 2 picks stage outside brackets, which adds one more page, 11a at item 12, for the
		// bracket width.
		choose(R.id.calc_p11_wheel, 2);
		press(R.id.site11_nextbtn);
		assertEquals(12, pageNow());
		choose(R.id.calc_p11a_wheel, 1);
		press(R.id.site11a_nextbtn);
		waitForInputs();

		assertEquals("Maßeinheit: 07er", row(R.id.site12_tablelayout, 1));
		assertEquals("Hauptfeldlänge: 2.57", row(R.id.site12_tablelayout, 5));
		assertEquals("Aufgangstyp: ladder", row(R.id.site12_tablelayout, 9));
		assertEquals("Leitergangsrahmen: alu", row(R.id.site12_tablelayout, 10));
		assertEquals("Außenkonsolen: stage", row(R.id.site12_tablelayout, 12));
		assertEquals("Außenkonsolenbreite: double", row(R.id.site12_tablelayout, 13));
	}

	@Test
	public void stairsTakeTheShortSequence() throws Exception {
		// Item 1 on the left wheel selects stairs: next skips item 2, and the height page hides
		// its length box.
		choose(R.id.calc_p1_scaffold_left, 1);
		press(R.id.site1_nextbtn);
		assertEquals(3, pageNow());
		assertEquals(string(R.string.calc_header3), text(R.id.calcmain_header));
		assertEquals(View.INVISIBLE, page(R.id.calcsite4_box2_layout).getVisibility());
		type(R.id.calcsite4_input1, "7");
		press(R.id.site4_nextbtn);
		// The stairs path also skips item 4, going from the height page to item 5 and then, after
		// two more next presses, to the query.
		assertEquals(5, pageNow());
		press(R.id.site6_nextbtn);
		press(R.id.site7_nextbtn);
		waitForInputs();

		assertEquals("Gerüsttyp: stairs", row(R.id.site12_tablelayout, 0));
		assertEquals("Arbeitshöre: 7.0", row(R.id.site12_tablelayout, 3));
		assertEquals("Schlüsselweite: sw19", row(R.id.site12_tablelayout, 7));

		// Shown again by the back key from the results, each stored input is listed once.
		tap(R.id.site12_next);
		activity.onBackPressed();
		idle();
		// All 14 rows are checked, so a second copy of the key-width row anywhere in the table
		// would push the count above 1.
		int rows = 0;
		for (int i = 0; i < 14; i++)
			if (row(R.id.site12_tablelayout, i).equals("Schlüsselweite: sw19"))
				rows++;
		assertEquals(1, rows);
	}

	@Test
	public void anEmptyOrUnreadableHeightOrLengthIsRefused() {
		// Only the height is typed; the empty length brings the input-error dialog and the pager
		// stays on item 3.
		press(R.id.site1_nextbtn);
		press(R.id.site2_nextbtn);
		type(R.id.calcsite4_input1, "10");
		press(R.id.site4_nextbtn);
		assertEquals(string(R.string.site4_input_error), latestDialogMessage());
		assertEquals(3, pageNow());

		// A lone dot cannot be parsed as a number, so it is refused the same way.
		type(R.id.calcsite4_input2, ".");
		press(R.id.site4_nextbtn);
		assertEquals(string(R.string.site4_input_error), latestDialogMessage());
		assertEquals(3, pageNow());
	}

	@Test
	public void backReturnsToThePageBefore() {
		press(R.id.site1_nextbtn);
		press(R.id.site2_nextbtn);
		// Nothing on the page has had focus yet.
		press(R.id.site4_backbtn);
		assertEquals(2, pageNow());
		press(R.id.site2_nextbtn);
		type(R.id.calcsite4_input1, "10");
		type(R.id.calcsite4_input2, "25");
		press(R.id.site4_nextbtn);
		// From the main-field page at item 4, the back buttons step through items 3, 2 and 1 in
		// turn.
		press(R.id.site5_backbtn);
		assertEquals(3, pageNow());
		press(R.id.site4_backbtn);
		assertEquals(2, pageNow());
		press(R.id.site2_backbtn);
		assertEquals(1, pageNow());

		// Back from the inside-brackets page keeps the ladder frame chosen before.
		facadeToAccessPage(METRIC);
		choose(R.id.calc_p9_wheel, 1);
		press(R.id.site9_nextbtn);
		choose(R.id.calc_sub_p9_wheel, 1);
		press(R.id.subsite9_nextbtn);
		press(R.id.site10_backbtn);
		assertEquals(9, pageNow());
		assertEquals(1, ((WheelView) page(R.id.calc_sub_p9_wheel)).getCurrentItem());
	}

	@Test
	public void productListMailsResultsAndProductsAndToastsARow() throws Exception {
		// Registers the GMAIL component, because the mail intent is checked to name it.
		installGmail();
		calculateFacadeMetric();
		tap(R.id.site12_next);
		tap(R.id.site13_next);
		ListView products = (ListView) activity.findViewById(R.id.site14_list);
		// Position 1 is the second product; its toast joins the name and the size.
		products.performItemClick(null, 1, 1);
		assertEquals("Gewindefuß 0.30 m", ShadowToast.getTextOfLatestToast());

		tap(R.id.site14_email);
		Intent mail = nextStarted();
		assertEquals(GMAIL, mail.getComponent());
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The mail body carries both the results, such as the field count, and the product names.
		assertTrue(body, body.contains("Anzahl Felder:") && body.contains("Vertikalrahmen"));
	}

	@Test
	public void quoteFormChecksItsFieldsAndSendsTheCalculationToSales() throws Exception {
		installGmail();
		calculateFacadeMetric();
		tap(R.id.site12_next);
		tap(R.id.site13_next);
		tap(R.id.site14_contact);
		assertTrue(shown() instanceof CalculatorContact);
		// Sending before any field is filled brings the empty-fields dialog.
		tap(R.id.contact_send);
		assertEquals(string(R.string.empty_fields_error), latestDialogMessage());

		fillContactForm("erika+bau@muster-bau.example");
		tap(R.id.contact_send);
		Intent mail = nextStarted();
		// Quote mails go to Constants.calc_contact, while the contact tab sends to
		// Constants.contactEmail.
		assertArrayEquals(new String[] { Constants.calc_contact }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The body joins the sender's name, a results label and a product name.
		assertTrue(body, body.contains("Erika Muster") && body.contains("Etagen:") && body.contains("Geländer"));
	}

	@Test
	public void closeAndBackResetTheCalculator() throws Exception {
		calculateFacadeMetric();
		// Back on the inputs page leaves the results pages and puts the pager at item 1.
		tap(R.id.site12_back);
		assertTrue(shown() instanceof CalcMainFragment);
		assertEquals(1, pageNow());

		// calculateFacadeMetric begins by choosing on item 1, so each new round also shows that
		// the previous exit left the wizard on its first page.
		calculateFacadeMetric();
		tap(R.id.site12_next);
		tap(R.id.site13_back);
		assertTrue(shown() instanceof CalcMainFragment);

		calculateFacadeMetric();
		tap(R.id.site12_next);
		tap(R.id.site13_next);
		// Close on the product list also returns to the wizard at item 1.
		tap(R.id.site14_close);
		assertTrue(shown() instanceof CalcMainFragment);
		assertEquals(1, pageNow());
	}

	@Test
	public void theBackKeyAsksBeforeLeavingAStartedCalculation() {
		press(R.id.site1_nextbtn);
		// Once the user has moved past item 1, the back key asks with the reset dialog, and
		// confirming it goes home.
		activity.onBackPressed();
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.reset_viewpager), latestDialogMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shown() instanceof HomeMainFragment);
	}

	@Test
	public void withoutAConnectionTheCalculationDoesNotStart() {
		facadeToAccessPage(METRIC);
		press(R.id.site9_nextbtn);
		press(R.id.site10_nextbtn);
		// The network goes away only before the last next press, so the earlier pages run normally
		// and the query is the step that is refused.
		offline();
		press(R.id.site11_nextbtn);
		assertEquals(string(R.string.internet_connection_problem), latestDialogMessage());
		assertTrue(shown() instanceof CalcMainFragment);
	}

	@Test
	public void theQueryFollowsThePath() {
		// Sets the choices on CalculatorSequence directly, without views, to show which of them
		// reach the query string; stairs leaves out width, length, main field and the later facade
		// choices.
		CalculatorSequence.setSite2LeftItem(1);
		CalculatorSequence.setSite2RightItem(0);
		CalculatorSequence.setSite4Item("7", "");
		CalculatorSequence.setSite6Item(2);
		CalculatorSequence.setSite7Item(1);
		assertEquals(Constants.CALCULATOR_URL + "type=stairs&unit=metric&workingheight=7.0&basejackheight=0.60&sw=sw22",
				CalculatorSequence.getCalculatorURL());

		// The stored choices are static, so the facade query still carries basejackheight 0.60 and
		// sw22 from setSite6Item(2) and setSite7Item(1) above.
		CalculatorSequence.setSite2LeftItem(0);
		CalculatorSequence.setSite2RightItem(1);
		CalculatorSequence.setSite3Item(0);
		// Height and length come back as decimals: "30" becomes 30.0, and "12.5" stays 12.5.
		CalculatorSequence.setSite4Item("12.5", "30");
		CalculatorSequence.setSite5Item(2);
		CalculatorSequence.setSite8Item(0);
		CalculatorSequence.setSite9Item(1);
		CalculatorSequence.setSubSite9Item(0);
		CalculatorSequence.setSite10Item(1);
		CalculatorSequence.setSite11Item(1);
		CalculatorSequence.setSite11_2Item(0);
		assertEquals(Constants.CALCULATOR_URL + "type=facade&unit=07er&workingwidth=0.73&workingheight=12.5"
				+ "&length=30.0&mainfieldlength=2.07&basejackheight=0.60&sw=sw22&planktype=steel"
				+ "&stairstype=ladder&ladderframetype=wood&insidebracket=layer&outsidebracket=layer"
				+ "&bracketwidth=single", CalculatorSequence.getCalculatorURL());
	}
}
