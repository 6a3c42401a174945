/*
 * Wizard page that asks for the last four digits of the card and stores them on the shared
 * LinkedCard. validate accepts exactly four digits and, unlike the name page, shows no message
 * when it rejects input.
 */
package org.valvabex.cardlink;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valvabex.common.fragment.WizardPageFragment;
import com.valvabex.common.util.CustomFont;

import org.valvabex.R;
import org.valvabex.entities.LinkedCard;

public class CardLinkNumberPage extends WizardPageFragment<LinkedCard> {


	private EditText number;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.card_link_number_page, container,
				false);

		number = (EditText)rootView.findViewById(R.id.cardlink_number_pg_number);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		number.setTypeface(CustomFont.getTypeface(getParent(), getString(R.string.card_font)));
	}

	@Override
	protected boolean validate() {
		boolean ret = true;

		// Worked cases: "" fails the empty check, "12a4" fails the digits check, "123" fails the
		// length check, and "1234" passes.
		String num = number.getText().toString();

		if(TextUtils.isEmpty(num)) {
			ret = false;
		} else if(!TextUtils.isDigitsOnly(num)) {
			ret = false;
		} else if(num.length() != 4) {
			ret = false;
		}

		return ret;
	}

	@Override
	protected void saveData() {
		// The text is stored exactly as typed; validate has already held it to four digits.
		getEntity().setLast4(number.getText().toString());
	}

	@Override
	public String getScreenSubtitle() {

		return getString(R.string.linked_card_number_subtitle);
	}

	@Override
	protected void updateData() {
		// Prefills the field from the entity, so stepping back to this page shows the digits
		// entered earlier.
		number.setText(getEntity().getLast4());
	}

	@Override
	protected int getButtonId() {
		return R.id.cardlink_number_next_btn;
	}

	@Override
	protected String getButtonDesc() {
		return null;
	}
}
