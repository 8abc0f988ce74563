/*
 * Shows a contact form of ten text fields, each with its own label, and sends their contents as an
 * HTML mail. Pressing send hides the keyboard, then isValidateForm copies the trimmed field texts
 * into the String fields and turns the labels of empty required fields red. Only if that passes is
 * the address checked and sendEmail run, which reads those same String fields.
 * EditTextChangeListener turns a label back to dark blue once its field gets text, and the clear
 * button empties every field and resets the watched labels. Fonts from Typefaces are applied in
 * onCreateView only when firmaTV's current typeface is set and differs from Typefaces.get.
 */
package info.renlavan.scafom_rux;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactMainFragment extends BaseFragment {

	/**
	 * Input fields; firmaET and anredeET are optional, while the other eight are required by
	 * isValidateForm and watched by EditTextChangeListener.
	 */
	EditText firmaET, anredeET, nameET, adressET, landET, plz_ortET,
			telefonET, faxET, emailET, nachrichtET;
	/**
	 * Labels whose colour shows validation state: red after a failed check, dark blue otherwise;
	 * sendBtn and clearBtn are plain TextViews used as buttons.
	 */
	TextView firmaTV, anredeTV, nameTV, adressTV, landTV, plz_ortTV,
			telefonTV, faxTV, emailTV, nachrichtTV, headerText, sendBtn,clearBtn;
	/**
	 * Trimmed copies of the fields, written only by isValidateForm, so they stay null until send
	 * has been pressed once.
	 */
	String firmaValue, anredeValue, nameValue, adressValue, landValue,
			plz_ortValue, telefonValue, faxValue, emailValue, nachrichtValue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.contactfragment, container, false);
		firmaET = ((EditText) view.findViewById(R.id.contact_firma_value));
		firmaTV = ((TextView) view.findViewById(R.id.contact_firma_text));

		anredeET = ((EditText) view.findViewById(R.id.contact_anrede_value));
		anredeTV = ((TextView) view.findViewById(R.id.contact_anrede_text));

		nameET = ((EditText) view.findViewById(R.id.contact_name_value));
		nameTV = ((TextView) view.findViewById(R.id.contact_name_text));

		adressET = ((EditText) view.findViewById(R.id.contact_adresse_value));
		adressTV = ((TextView) view.findViewById(R.id.contact_adresse_text));

		landET = ((EditText) view.findViewById(R.id.contact_land_value));
		landTV = ((TextView) view.findViewById(R.id.contact_land_text));

		plz_ortET = ((EditText) view.findViewById(R.id.contact_plz_ort_value));
		plz_ortTV = ((TextView) view.findViewById(R.id.contact_plz_ort_text));

		telefonET = ((EditText) view.findViewById(R.id.contact_telefon_value));
		telefonTV = ((TextView) view.findViewById(R.id.contact_telefon_text));

		faxET = ((EditText) view.findViewById(R.id.contact_fax_value));
		faxTV = ((TextView) view.findViewById(R.id.contact_fax_text));

		emailET = ((EditText) view.findViewById(R.id.contact_email_value));
		emailTV = ((TextView) view.findViewById(R.id.contact_email_text));

		nachrichtET = ((EditText) view
				.findViewById(R.id.contact_nachricht_value));
		nachrichtTV = ((TextView) view
				.findViewById(R.id.contact_nachricht_text));
		headerText = ((TextView) view.findViewById(R.id.contact_header));

		sendBtn = (TextView) view.findViewById(R.id.contact_send);
		clearBtn = (TextView) view.findViewById(R.id.contact_clear);

		// firmaET and anredeET get no watcher because validation never colours their labels.
		nameET.addTextChangedListener(new EditTextChangeListener(nameET));
		adressET.addTextChangedListener(new EditTextChangeListener(adressET));
		landET.addTextChangedListener(new EditTextChangeListener(landET));
		plz_ortET.addTextChangedListener(new EditTextChangeListener(plz_ortET));
		telefonET.addTextChangedListener(new EditTextChangeListener(telefonET));
		faxET.addTextChangedListener(new EditTextChangeListener(faxET));
		emailET.addTextChangedListener(new EditTextChangeListener(emailET));
		nachrichtET
				.addTextChangedListener(new EditTextChangeListener(nachrichtET));

		final Context context = getActivity();

		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// getCurrentFocus() returns null when no view has focus, and then there is no
				// keyboard to hide.
				InputMethodManager mgr = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (mgr != null && getActivity().getCurrentFocus() != null) {
					mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(), 0);
				}

				// isValidateForm must run first because it fills emailValue and the other String
				// fields that isEmailVerified and sendEmail read. Empty required fields are
				// checked first, so a form with an empty email field shows the empty-fields
				// message, not the address error.
				if (isValidateForm()) {

					if (isEmailVerified(emailValue)) {
						sendEmail();
					} else {
						showMsg(getString(R.string.email_validation_error));
					}
				} else {
					showMsg(getString(R.string.empty_fields_error));

				}
			}
		});
		
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				firmaET.setText("");
				anredeET.setText("");
				nameET.setText("");
				adressET.setText("");
				landET.setText("");
				plz_ortET.setText("");
				telefonET.setText("");
				faxET.setText("");
				emailET.setText("");
				nachrichtET.setText("");
				
				// setText("") above fires each watcher, but onTextChanged ignores empty text, so
				// the labels are reset here; firmaTV and anredeTV are left alone because they are
				// never turned red.
				nameTV.setTextColor(getResources().getColor(R.color.dark_blue));
				adressTV.setTextColor(getResources().getColor(R.color.dark_blue));
				landTV.setTextColor(getResources().getColor(R.color.dark_blue));
				plz_ortTV.setTextColor(getResources().getColor(R.color.dark_blue));
				telefonTV.setTextColor((getResources().getColor(R.color.dark_blue)));
				faxTV.setTextColor(getResources().getColor(R.color.dark_blue));
				emailTV.setTextColor(getResources().getColor(R.color.dark_blue));
				nachrichtTV.setTextColor(getResources().getColor(R.color.dark_blue));
				
			}
		});
		

		// Fonts are left untouched when firmaTV has no typeface or already uses Typefaces.get;
		// otherwise every field gets the medium face, every label and both buttons the regular
		// face, and the header its own face.
		if (firmaTV.getTypeface() == null
				|| firmaTV.getTypeface().equals(Typefaces.get(context))) {

			return view;
		}

		firmaET.setTypeface(Typefaces.getMedium(context));
		firmaTV.setTypeface(Typefaces.get(context));

		anredeET.setTypeface(Typefaces.getMedium(context));
		anredeTV.setTypeface(Typefaces.get(context));

		nameET.setTypeface(Typefaces.getMedium(context));
		nameTV.setTypeface(Typefaces.get(context));

		adressET.setTypeface(Typefaces.getMedium(context));
		adressTV.setTypeface(Typefaces.get(context));

		landET.setTypeface(Typefaces.getMedium(context));
		landTV.setTypeface(Typefaces.get(context));

		plz_ortET.setTypeface(Typefaces.getMedium(context));
		plz_ortTV.setTypeface(Typefaces.get(context));

		telefonET.setTypeface(Typefaces.getMedium(context));
		telefonTV.setTypeface(Typefaces.get(context));

		faxET.setTypeface(Typefaces.getMedium(context));
		faxTV.setTypeface(Typefaces.get(context));

		emailET.setTypeface(Typefaces.getMedium(context));
		emailTV.setTypeface(Typefaces.get(context));

		nachrichtET.setTypeface(Typefaces.getMedium(context));
		nachrichtTV.setTypeface(Typefaces.get(context));

		headerText.setTypeface(Typefaces.getHeader(context));

		sendBtn.setTypeface(Typefaces.get(context));
		clearBtn.setTypeface(Typefaces.get(context));

		return view;
	}

	/**
	 * Watches one required field and picks the label to recolour from the field's view id. It only
	 * ever sets dark blue; red is set only in isValidateForm. An id that matches no case is
	 * ignored.
	 */
	class EditTextChangeListener implements TextWatcher {
		EditText view;

		EditTextChangeListener(EditText view) {
			this.view = view;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Reset the label colour once the field holds text
			if (s.toString().trim().length() > 0)

				switch (view.getId()) {
				case R.id.contact_name_value:
					nameTV.setTextColor(getResources().getColor(
							R.color.dark_blue));
					break;

				case R.id.contact_adresse_value:
					adressTV.setTextColor(getResources().getColor(
							R.color.dark_blue));
					break;
				case R.id.contact_land_value:
					landTV.setTextColor(getResources()
							.getColor(R.color.dark_blue));
					break;
				case R.id.contact_plz_ort_value:
					plz_ortTV.setTextColor(getResources().getColor(
							R.color.dark_blue));
					break;

				case R.id.contact_telefon_value:
					telefonTV.setTextColor((getResources()
							.getColor(R.color.dark_blue)));
					break;

				case R.id.contact_fax_value:
					faxTV.setTextColor(getResources().getColor(
							R.color.dark_blue));
					break;

				case R.id.contact_email_value:
					emailTV.setTextColor(getResources().getColor(
							R.color.dark_blue));
					break;

				case R.id.contact_nachricht_value:
					nachrichtTV.setTextColor(getResources().getColor(
							R.color.dark_blue));
					break;
				}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	private void sendEmail() {

		// The recipient is the single address in Constants.contactEmail, passed in the String
		// array that EXTRA_EMAIL expects.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { Constants.contactEmail });

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Kontaktanfrage");
		sendIntent.setType("text/html");
		List<ResolveInfo> matches = getActivity().getPackageManager()
				.queryIntentActivities(sendIntent, 0);
		// Only the Gmail app is used for sending
		ResolveInfo best = null;
		// Each match whose package name ends in ".gm" or whose class name contains "gmail"
		// overwrites best, so the last qualifying entry in the query result wins. If none
		// qualifies, the method returns without starting anything or telling the user.
		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm")
					|| info.activityInfo.name.toLowerCase().contains("gmail"))
				best = info;
		if (best != null) {

			// Naming the class explicitly sends the intent straight to that activity, with no
			// chooser.
			sendIntent.setClassName(best.activityInfo.packageName,
					best.activityInfo.name);

			// Each trimmed value is concatenated into the markup unchanged; the optional firma and
			// anrede lines are written even when empty.
			StringBuffer emailTextbuffer = new StringBuffer();
			emailTextbuffer.append("<html><body><br>");
			emailTextbuffer.append("<b>Kontaktdaten</b><br><br>");
			emailTextbuffer.append("<b><small>Firma:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ firmaValue + "<br><br>");
			emailTextbuffer.append("<b><small>Anrede:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ anredeValue + "<br><br>");
			emailTextbuffer.append("<b><small>Name:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ nameValue + "<br><br>");
			emailTextbuffer.append("<b><small>Adresse:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ adressValue + "<br><br>");
			emailTextbuffer.append("<b><small>Land:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ landValue + "<br><br>");
			emailTextbuffer.append("<b><small>PLZ/Ort:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ plz_ortValue + "<br><br>");
			emailTextbuffer.append("<b><small>Telefon:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ telefonValue + "<br><br>");
			emailTextbuffer.append("<b><small>Fax:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ faxValue + "<br><br>");
			emailTextbuffer.append("<b><small>Email:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ emailValue + "<br><br>");
			emailTextbuffer.append("<b><small>Nachricht:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ nachrichtValue + "<br><br>");

			// Html.fromHtml turns the markup into styled text, so the mail body carries bold
			// labels and line breaks rather than raw tags.
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					Html.fromHtml(emailTextbuffer.toString()));

			startActivity(sendIntent);
		}
	}

	/**
	 * Shows msg in a dialog; the Ok handler is empty because the dialog button dismisses the
	 * dialog by itself.
	 */
	public void showMsg(String msg) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {

			}

		});

		alertbox.show();

	}

	public boolean isEmailVerified(String email_id) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern;
		Matcher matcher;
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email_id);
		return matcher.matches();
	}

	/**
	 * Reads all ten fields into the String fields, then checks the eight required ones, turning
	 * the label of each empty one red. Every check runs even after a failure, so all gaps are
	 * marked at once; with only name and email filled, six labels turn red and false is returned.
	 */
	boolean isValidateForm() {
		boolean isValidate = true;
		firmaValue = firmaET.getText().toString().trim();
		anredeValue = anredeET.getText().toString().trim();
		nameValue = nameET.getText().toString().trim();
		adressValue = adressET.getText().toString().trim();
		landValue = landET.getText().toString().trim();
		plz_ortValue = plz_ortET.getText().toString().trim();
		telefonValue = telefonET.getText().toString().trim();
		faxValue = faxET.getText().toString().trim();
		emailValue = emailET.getText().toString().trim();
		nachrichtValue = nachrichtET.getText().toString().trim();
		
		if (nameValue.length() == 0) {
			nameTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		if (adressValue.length() == 0) {
			adressTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		if (landValue.length() == 0) {
			landTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		if (plz_ortValue.length() == 0) {
			plz_ortTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		
		if (telefonValue.length() == 0) {
			telefonTV.setTextColor((getResources().getColor(R.color.red)));
			isValidate = false;
		}
		if (faxValue.length() == 0) {
			faxTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		

		if (emailValue.length() == 0) {
			emailTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		if (nachrichtValue.length() == 0) {
			nachrichtTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		
		return isValidate;

	}

	/**
	 * This and the remaining lifecycle overrides only call through to the superclass.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
