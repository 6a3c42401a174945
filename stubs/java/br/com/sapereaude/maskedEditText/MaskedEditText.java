// Stand-in for the MaskedEditText widget (br.com.sapereaude), which no registry serves: an EditText
// that lays its text out on a mask as the user types. In the mask '#' takes one digit, and every
// other character is put in literally before the next digit. The mask is the layout attribute
// named "mask" (app:mask="###-###-####").
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText {

	private static final String MaskAttribute = "mask";

	private String mask;
	private boolean formatting = false;

	public MaskedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (MaskAttribute.equals(attrs.getAttributeName(i))) {
				mask = attrs.getAttributeValue(i);
			}
		}
		if (mask != null && mask.length() > 0) {
			addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (formatting) {
						return;
					}
					String masked = applyMask(s);
					if (!masked.contentEquals(s)) {
						formatting = true;
						s.replace(0, s.length(), masked);
						Selection.setSelection(s, s.length());
						formatting = false;
					}
				}
			});
		}
	}

	/**
	 * Walks the text and the mask together. A character equal to the mask's literal at that place
	 * is kept; a digit fills the next '#', after the literals before it; anything else is dropped,
	 * and so is all that goes past the end of the mask.
	 */
	private String applyMask(CharSequence text) {
		StringBuilder out = new StringBuilder();
		int m = 0;
		for (int i = 0; i < text.length() && m < mask.length(); i++) {
			char c = text.charAt(i);
			if (mask.charAt(m) != '#' && c == mask.charAt(m)) {
				out.append(c);
				m++;
			} else if (Character.isDigit(c)) {
				while (m < mask.length() && mask.charAt(m) != '#') {
					out.append(mask.charAt(m++));
				}
				if (m < mask.length()) {
					out.append(c);
					m++;
				}
			}
		}
		return out.toString();
	}
}
