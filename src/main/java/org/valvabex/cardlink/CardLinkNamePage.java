/*
 * Wizard page that collects the cardholder's first and last name for the shared LinkedCard.
 * updateData fills the fields from the entity, validate blocks progress on a blank field, and
 * saveData writes both names back in upper case.
 */
package org.valvabex.cardlink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valvabex.common.fragment.WizardPageFragment;
import com.valvabex.common.util.CustomFont;

import org.valvabex.R;
import org.valvabex.entities.LinkedCard;

public class CardLinkNamePage extends WizardPageFragment<LinkedCard> {


	private EditText first;
	private EditText last;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.card_link_name_page, container,
				false);

		first = (EditText)rootView.findViewById(R.id.cardlink_name_pg_first);
		last = (EditText)rootView.findViewById(R.id.cardlink_name_pg_last);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		first.setTypeface(CustomFont.getTypeface(getParent(), getString(R.string.card_font)));
		last.setTypeface(CustomFont.getTypeface(getParent(), getString(R.string.card_font)));

		// Focus returns to the first-name field on every resume, not just on the first display.
		first.requestFocus();
	}

	@Override
	protected boolean validate() {

		boolean ret = true;

		// Only the first blank field is reported: with both empty, the user sees just the
		// first-name message and focus lands there.
		if(first.getText().length() == 0){
			ret = false;
			first.requestFocus();
			getParent().showMsg(R.string.card_details_invalid_name_title, R.string.card_details_invalid_first_name_msg, 0);
		}
		else if(last.getText().length() == 0){
			ret = false;
			last.requestFocus();
			getParent().showMsg(R.string.card_details_invalid_name_title, R.string.card_details_invalid_last_name_msg, 0);
		}

		return ret;
	}

	@Override
	protected void saveData() {
		// Names are stored upper-cased, so "Ann" is saved as "ANN".
		getEntity().setFirstName(first.getText().toString().toUpperCase());
		getEntity().setLastName(last.getText().toString().toUpperCase());
	}

	@Override
	protected void updateData() {
		// The entity's first and last names must be non-null here because toUpperCase is called on
		// both.
		first.setText(getEntity().getFirstName().toUpperCase());
		last.setText(getEntity().getLastName().toUpperCase());
	}

	@Override
	public String getScreenSubtitle() {

		return getString(R.string.linked_card_name_subtitle);
	}

	@Override
	protected int getButtonId() {
		return R.id.cardlink_name_pg_done_btn;
	}

	@Override
	protected String getButtonDesc() {
		return null;
	}
}
