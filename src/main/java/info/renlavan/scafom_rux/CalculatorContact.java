/*
 * Collects ten contact fields and checks that eight of them are non-blank and that the email has a
 * valid shape. It then builds an HTML email body from those fields and from the rows of two SQLite
 * queries, and hands it to a Gmail activity. isValidateForm trims every field into the *Value
 * fields, which both the email check and getBodyText read, so validation must run before either.
 * Required fields left empty get a red label. A watcher on each required field turns its label
 * dark blue again, and the clear button resets all text and label colours. Firma and Anrede are
 * optional.
 */
package info.renlavan.scafom_rux;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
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

public class CalculatorContact extends BaseFragment {
	
	EditText firmaET, anredeET, nameET, adressET, landET
	, plz_ortET, telefonET, faxET, emailET, nachrichtET;
	TextView firmaTV, anredeTV, nameTV, adressTV, landTV
	, plz_ortTV, telefonTV, faxTV, emailTV, nachrichtTV, sendBtn, clearBtn;
	
	/**
	 * Trimmed copies of the inputs. isValidateForm sets them; they stay null until the first press
	 * of send.
	 */
	String firmaValue, anredeValue, nameValue, adressValue, landValue
	, plz_ortValue, telefonValue, faxValue, emailValue, nachrichtValue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contactfragment, container, false);
		
		firmaET = (EditText) view.findViewById(R.id.contact_firma_value);
		firmaTV = (TextView) view.findViewById(R.id.contact_firma_text);
		anredeET = (EditText) view.findViewById(R.id.contact_anrede_value);
		anredeTV = (TextView) view.findViewById(R.id.contact_anrede_text);
		nameET = (EditText) view.findViewById(R.id.contact_name_value);
		nameTV = (TextView) view.findViewById(R.id.contact_name_text);
		adressET = (EditText) view.findViewById(R.id.contact_adresse_value);
		adressTV = (TextView) view.findViewById(R.id.contact_adresse_text);
		landET = (EditText) view.findViewById(R.id.contact_land_value);
		landTV = (TextView) view.findViewById(R.id.contact_land_text);
		plz_ortET = (EditText) view.findViewById(R.id.contact_plz_ort_value);
		plz_ortTV = (TextView) view.findViewById(R.id.contact_plz_ort_text);
		telefonET = (EditText) view.findViewById(R.id.contact_telefon_value);
		telefonTV = (TextView) view.findViewById(R.id.contact_telefon_text);
		faxET = (EditText) view.findViewById(R.id.contact_fax_value);
		faxTV = (TextView) view.findViewById(R.id.contact_fax_text);
		emailET = (EditText) view.findViewById(R.id.contact_email_value);
		emailTV = (TextView) view.findViewById(R.id.contact_email_text);
		nachrichtET = (EditText) view.findViewById(R.id.contact_nachricht_value);
		nachrichtTV = (TextView) view.findViewById(R.id.contact_nachricht_text);
		TextView headerText = (TextView) view.findViewById(R.id.contact_header);
		sendBtn = (TextView) view.findViewById(R.id.contact_send);
		clearBtn = (TextView) view.findViewById(R.id.contact_clear);
		// Watchers sit only on the eight required fields. Firma and Anrede are never marked red,
		// so they need no watcher.
		nameET.addTextChangedListener(new EditTextChangeListener(nameET));
		adressET.addTextChangedListener(new EditTextChangeListener(adressET));
		landET.addTextChangedListener(new EditTextChangeListener(landET));
		plz_ortET.addTextChangedListener(new EditTextChangeListener(plz_ortET));
		telefonET.addTextChangedListener(new EditTextChangeListener(telefonET));
		faxET.addTextChangedListener(new EditTextChangeListener(faxET));
		emailET.addTextChangedListener(new EditTextChangeListener(emailET));
		nachrichtET.addTextChangedListener(new EditTextChangeListener(nachrichtET));
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Hides the soft keyboard before a dialog or the mail app opens. The window token
            	// comes from the focused view, so this step is skipped when nothing has focus.
            	InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            	View focus = getActivity().getCurrentFocus();
        		if (mgr!=null && focus != null) {
        			mgr.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        		}
        		// Validation runs first because it fills emailValue. The email check on an unset
        		// value would pass null to Pattern.matcher, which throws.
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
            	// Setting empty text fires the watchers, but they only act on non-blank text. That
            	// is why the label colours are reset explicitly below.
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
            	nameTV.setTextColor(getResources().getColor(R.color.dark_blue));
            	adressTV.setTextColor(getResources().getColor(R.color.dark_blue));
            	landTV.setTextColor(getResources().getColor(R.color.dark_blue));
            	plz_ortTV.setTextColor(getResources().getColor(R.color.dark_blue));
            	telefonTV.setTextColor(getResources().getColor(R.color.dark_blue));
            	faxTV.setTextColor(getResources().getColor(R.color.dark_blue));
            	emailTV.setTextColor(getResources().getColor(R.color.dark_blue));
            	nachrichtTV.setTextColor(getResources().getColor(R.color.dark_blue));
            }
        });
		
		Context context = getActivity();
		// Fonts are applied only when the label's current typeface is non-null and differs from
		// the app font. If getTypeface returns null, every view keeps its default font.
		if (firmaTV.getTypeface()!=null && !firmaTV.getTypeface().equals(Typefaces.get(context))) {
			firmaET.setTypeface(Typefaces.get(context));
			firmaTV.setTypeface(Typefaces.get(context));
			anredeET.setTypeface(Typefaces.get(context));
			anredeTV.setTypeface(Typefaces.get(context));
			nameET.setTypeface(Typefaces.get(context));
			nameTV.setTypeface(Typefaces.get(context));
			adressET.setTypeface(Typefaces.get(context));
			adressTV.setTypeface(Typefaces.get(context));
			landET.setTypeface(Typefaces.get(context));
			landTV.setTypeface(Typefaces.get(context));
			plz_ortET.setTypeface(Typefaces.get(context));
			plz_ortTV.setTypeface(Typefaces.get(context));
			telefonET.setTypeface(Typefaces.get(context));
			telefonTV.setTypeface(Typefaces.get(context));
			faxET.setTypeface(Typefaces.get(context));
			faxTV.setTypeface(Typefaces.get(context));
			emailET.setTypeface(Typefaces.get(context));
			emailTV.setTypeface(Typefaces.get(context));
			nachrichtET.setTypeface(Typefaces.get(context));
			nachrichtTV.setTypeface(Typefaces.get(context));
			// The header uses the header face, while every other label, field and button uses the
			// regular app face.
			headerText.setTypeface(Typefaces.getHeader(context));
			sendBtn.setTypeface(Typefaces.get(context));
			clearBtn.setTypeface(Typefaces.get(context));
		}
		 
		 
		return view;
	}
	
	/**
	 * Sends only when some activity that handles ACTION_SEND for text/html looks like Gmail. When
	 * none matches, the method returns without any message.
	 */
	private void sendEmail() {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { Constants.calc_contact });
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Angebotsformular");
        sendIntent.setType("text/html");
        // only a Gmail client is used to send the form
        PackageManager pm = getActivity().getPackageManager(); 
        List<ResolveInfo> matches = pm.queryIntentActivities( sendIntent, 0); 
        ResolveInfo best = null; 
        // The loop keeps the last match, so if several activities qualify, the one later in the
        // query result is used. A package name ending in ".gm" or an activity name containing
        // "gmail" in any letter case counts as a match.
        for (ResolveInfo info : matches) 
            if (info.activityInfo.packageName.endsWith(".gm") || 
                info.activityInfo.name.toLowerCase().contains("gmail")) best = info; 
        if (best != null) {
            sendIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name); 
            // The body, including the database reads, is built only once a matching client has
            // been found. Html.fromHtml turns the markup into styled text for EXTRA_TEXT.
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getBodyText()));
            startActivity(sendIntent);
        }
    }
	
	/**
	 * Builds the body from the *Value fields, so it assumes isValidateForm has already run. Two
	 * database cursors follow the contact block.
	 */
	private String getBodyText() {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body><br>");
		sb.append("<b>Kontaktdaten</b><br><br>");
		sb.append("<b><small>Firma:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;" + firmaValue + "<br><br>");
		sb.append("<b><small>Anrede:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;" + anredeValue + "<br><br>");
		sb.append("<b><small>Name:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;" + nameValue + "<br><br>");
		sb.append("<b><small>Adresse:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;" + adressValue + "<br><br>");
		sb.append("<b><small>Land:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;" + landValue + "<br><br>");
		sb.append("<b><small>PLZ/Ort:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;" + plz_ortValue + "<br><br>");
		sb.append("<b><small>Telefon:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;" + telefonValue + "<br><br>");
		sb.append("<b><small>Fax:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;" + faxValue + "<br><br>");
		sb.append("<b><small>Email:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;" + emailValue + "<br><br>");
		sb.append("<b><small>Nachricht:</small></b>&nbsp;&nbsp;&nbsp;&nbsp;" + nachrichtValue + "<br><br>");
		
		// A single helper opens both cursors and is closed after both have been read and closed.
		SqliteHelper sqlite = new SqliteHelper(getActivity());
		Cursor c = sqlite.getResults();
		
		sb.append("<br><b><u>Berechnetes Gerüst:</u></b><br>");
		// Each result row adds column 0 as a small label followed by column 1. An empty cursor
		// leaves just the heading.
		if (c.moveToFirst()) {
			do {
				sb.append("<br><small>" + c.getString(0) + "</small>&nbsp;&nbsp;&nbsp;&nbsp;" + c.getString(1));
			} while (c.moveToNext());
		}
		c.close();
		c = sqlite.getProduct();
		// The three-column product header is written only when the product query returns at least
		// one row. Each row then adds columns 0, 1 and 2.
		if (c.moveToFirst()) {
			sb.append("<br><br><br><b>" + getString(R.string.site14_item1) 
					+ "&nbsp;&nbsp;" + getString(R.string.site14_item2) 
					+ "&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.site14_item3) + "</b><br>");
			do {
				sb.append("<br>" + c.getString(0) + "&nbsp;&nbsp;&nbsp;&nbsp;<small>" + c.getString(1) + "</small>&nbsp;&nbsp;&nbsp;&nbsp;" + c.getString(2));
			} while (c.moveToNext());
		}
		c.close();
		sqlite.closeDB();
		sb.append("<br><br></body></html>");
		return sb.toString();
	}
	
	public void showMsg(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
        alertbox.setMessage(msg);
        // The listener does nothing itself; pressing the neutral button just closes the dialog.
        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface arg0, int arg1) {
        	} 
        });
        alertbox.show();
	}
	
	public boolean isEmailVerified(String email_id) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email_id);
        return matcher.matches();
    }
	   
	/**
	 * Every required field is checked with no early return, so all empty required labels turn red
	 * at once. Text made only of spaces counts as empty because it is trimmed. Firma, Anrede and
	 * the email format are not checked here.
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
		
		if (nameValue.length()==0) {
			nameTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		
		if (adressValue.length()==0) {
			adressTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		
		if (landValue.length()==0) {
			landTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		
		if (plz_ortValue.length()==0) {
			plz_ortTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		
		if (telefonValue.length()==0) {
			telefonTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		
		if (faxValue.length()==0) {
			faxTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		
		if (emailValue.length()==0) {
			emailTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		
		if (nachrichtValue.length()==0) {
			nachrichtTV.setTextColor(getResources().getColor(R.color.red));
			isValidate = false;
		}
		return isValidate;
	}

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
	
	/**
	 * Each instance is bound to one EditText. onTextChanged maps that view's id to its label.
	 */
	class EditTextChangeListener implements TextWatcher {

		EditText view;
		EditTextChangeListener(EditText view) {
			this.view = view;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The label turns blue again as soon as the trimmed text is not empty, whether typed
			// or pasted.
			if (s.toString().trim().length()>0) {
				// Ids not listed here, such as Firma and Anrede, have no effect. A field emptied
				// again stays blue until the next validation.
				switch (view.getId()) {
				case R.id.contact_name_value:
					nameTV.setTextColor(getResources().getColor(R.color.dark_blue));
					break;
				case R.id.contact_adresse_value:
					adressTV.setTextColor(getResources().getColor(R.color.dark_blue));
					break;
				case R.id.contact_land_value:
					landTV.setTextColor(getResources().getColor(R.color.dark_blue));
					break;
				case R.id.contact_plz_ort_value:
					plz_ortTV.setTextColor(getResources().getColor(R.color.dark_blue));
					break;
				case R.id.contact_telefon_value:
					telefonTV.setTextColor(getResources().getColor(R.color.dark_blue));
					break;
				case R.id.contact_fax_value:
					faxTV.setTextColor(getResources().getColor(R.color.dark_blue));
					break;
				case R.id.contact_email_value:
					emailTV.setTextColor(getResources().getColor(R.color.dark_blue));
					break;
				case R.id.contact_nachricht_value:
					nachrichtTV.setTextColor(getResources().getColor(R.color.dark_blue));
					break;
				}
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
}
