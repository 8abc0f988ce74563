/*
 * Checks the downloads tab, the imprint and about-us pages, the contact form and the calculator's
 * info popup by taps and touches. Each test sets the external storage state through
 * ShadowEnvironment. When storage is mounted, the chosen PDF asset is copied byte for byte into
 * scafom/pdf before a viewer or mail intent names that file; when it is removed, a toast appears
 * and no activity starts. The contact-form tests follow the label colours and dialogs as fields
 * are filled in.
 */
package info.renlavan.scafom_rux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Downloads, imprint, about us, the contact form and the calculator's info popup. */
public class ScreensTest extends RunningApp {

	/**
	 * The place the app's PDF copies are expected, under the external storage directory.
	 */
	private static File pdf(String name) {
		return new File(Environment.getExternalStorageDirectory(), "scafom/pdf/" + name);
	}

	/**
	 * Reads a bundled asset whole, so the copy can be compared byte for byte.
	 */
	private byte[] asset(String name) throws Exception {
		InputStream in = activity.getAssets().open(name);
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	@Test
	public void downloadViewCopiesTheChosenPdfAndOpensItInTheViewer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tab(3);
		((WheelView) activity.findViewById(R.id.download_wheel)).setCurrentItem(2);
		// Wheel item 2 is the framescaff PDF; download_view responds to touches, so touch is used
		// rather than tap.
		touch(R.id.download_view);

		assertArrayEquals(asset("framescaff.pdf"), Files.readAllBytes(pdf("framescaff.pdf").toPath()));
		Intent viewer = nextStarted();
		// The viewer is addressed by class name and gets the copied file's URI with the PDF MIME
		// type.
		assertEquals("cx.hell.android.pdfview.OpenFileActivity", viewer.getComponent().getClassName());
		assertEquals(Uri.fromFile(pdf("framescaff.pdf")), viewer.getData());
		assertEquals("application/pdf", viewer.getType());
	}

	@Test
	public void downloadSendMailsThePdfThroughGmail() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		installGmail();
		tab(3);
		touch(R.id.download_send);

		// With the wheel left as opened, send attaches super_65.pdf as EXTRA_STREAM after writing
		// it to storage.
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(GMAIL, mail.getComponent());
		assertEquals(Uri.fromFile(pdf("super_65.pdf")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(pdf("super_65.pdf").exists());
	}

	@Test
	public void downloadWithoutStorageSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tab(3);
		touch(R.id.download_view);

		assertEquals(string(R.string.no_sd_card_msg), ShadowToast.getTextOfLatestToast());
		// A null result shows that no activity was started at all.
		assertNull(nextStarted());
	}

	@Test
	public void imprintShowsLinkedTextsAndOpensTheAgb() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(R.id.home_infolayout);
		Spanned desc = (Spanned) ((TextView) activity.findViewById(R.id.impressum_desc)).getText();
		// The main text carries at least one URL span, so its addresses are links.
		assertTrue(desc.getSpans(0, desc.length(), URLSpan.class).length > 0);
		assertFalse(text(R.id.impressum_desc0).isEmpty());

		tap(R.id.impressum_agb);
		// The AGB button copies agb.pdf the same way as the downloads page and opens it in the
		// same viewer.
		assertArrayEquals(asset("agb.pdf"), Files.readAllBytes(pdf("agb.pdf").toPath()));
		Intent viewer = nextStarted();
		assertEquals("cx.hell.android.pdfview.OpenFileActivity", viewer.getComponent().getClassName());
		assertEquals(Uri.fromFile(pdf("agb.pdf")), viewer.getData());
	}

	@Test
	public void imprintAgbWithoutStorageSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tap(R.id.home_infolayout);
		tap(R.id.impressum_agb);

		// With no storage, the AGB button only toasts, the same as the downloads page.
		assertEquals(string(R.string.no_sd_card_msg), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void aboutUsShowsItsHeaderAndTexts() {
		tap(R.id.home_scaformlayout);
		assertEquals(string(R.string.scaform), text(R.id.aboutus_header));
		assertEquals(string(R.string.aboutus_text1), text(R.id.about_us_text1));
		assertEquals(string(R.string.abouts_text2), text(R.id.about_us_text2));
	}

	/**
	 * The form marks an empty field's label red and a filled one dark blue.
	 */
	private int labelColour(int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void contactFormMarksEmptyFieldsAndChecksTheAddress() {
		tab(4);
		int red = activity.getResources().getColor(R.color.red);
		int blue = activity.getResources().getColor(R.color.dark_blue);
		// Sent before any field has had focus.
		tap(R.id.contact_send);
		assertEquals(string(R.string.empty_fields_error), latestDialogMessage());
		assertEquals(red, labelColour(R.id.contact_name_text));

		// After one field is filled and the form is sent again, only that field's label turns back
		// to dark blue while the others stay red.
		type(R.id.contact_name_value, "Erika Muster");
		tap(R.id.contact_send);
		assertEquals(string(R.string.empty_fields_error), latestDialogMessage());
		assertEquals(red, labelColour(R.id.contact_email_text));
		assertEquals(red, labelColour(R.id.contact_fax_text));
		assertEquals(blue, labelColour(R.id.contact_name_text));

		// With every field filled, this address fails the email check, and its own dialog replaces
		// the empty-fields one.
		fillContactForm("erika@muster");
		tap(R.id.contact_send);
		assertEquals(string(R.string.email_validation_error), latestDialogMessage());
	}

	@Test
	public void contactFormSendsAValidFormThroughGmail() {
		installGmail();
		tab(4);
		fillContactForm("erika+bau@muster-bau.example");
		tap(R.id.contact_send);

		Intent mail = nextStarted();
		assertEquals(GMAIL, mail.getComponent());
		// General contact mail goes to Constants.contactEmail, and the body keeps the address with
		// its plus sign and hyphen.
		assertArrayEquals(new String[] { Constants.contactEmail }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body.contains("Erika Muster"));
		assertTrue(body.contains("erika+bau@muster-bau.example"));
	}

	@Test
	public void clearEmptiesTheContactForm() {
		tab(4);
		// The empty address leaves its label red after sending, so clear has to reset the colours
		// as well as the text.
		fillContactForm("");
		tap(R.id.contact_send);
		tap(R.id.contact_clear);

		assertEquals("", text(R.id.contact_name_value));
		assertEquals("", text(R.id.contact_email_value));
		assertEquals(activity.getResources().getColor(R.color.dark_blue), labelColour(R.id.contact_email_text));
	}

	@Test
	public void infoTextOpensThePagesHelpAndItsBackWordClosesIt() {
		tab(2);
		tap(R.id.site1_nextbtn);
		// The info text on the page after site 1 opens the help string site3_info in a popup
		// window.
		tap(R.id.site2_info_text);

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TextView help = (TextView) popup.getContentView().findViewById(R.id.info_description);
		assertEquals(string(R.string.site3_info), help.getText().toString());
		// The back word inside the popup dismisses it.
		popup.getContentView().findViewById(R.id.calc_info_back).performClick();
		assertFalse(popup.isShowing());
	}
}
