package com.valvabex.common.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.entities.UserProfile;
import com.valvabex.common.fragment.ValvabexSimpleListFragment;
import com.valvabex.common.interfaces.ProfileEditor;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomTypefaceSpan;

import java.util.List;

/**
 * 
 *         This fragment displays a list of all the current user's properties.
 *         From here, the user can drill into the individual properties.
 * 
 */
public class ProfileListFragment extends ValvabexSimpleListFragment {

	protected ProfileEditor editor;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ret = super.onCreateView(inflater, container, savedInstanceState);
		// The hosting parent must implement ProfileEditor, or this cast fails as soon as the view
		// is created.
		editor = (ProfileEditor) getParent();
		setupList();
		return ret;
	}

	/**
	 * Fill in the list with the items and also setup a click listener to handle
	 * when a profile item is clicked.
	 */
	private void setupList() {
		// The adapter keeps the profile and item list passed here, and every row is built from
		// them.
		list.setAdapter(new ProfileAdapter(getActivity(), editor
				.getUserProfile(), editor.getEditorItems()));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is the row item's own id from getItemId, not its position, so the editor
				// receives the same id the row was built for.
				itemClick((int) id);

			}
		});
	}

	public void itemClick(int id) {
		editor.editProfileItem(id);

	}

	/**
	 * This gets the profile from the parent activity but otherwise it isn't
	 * retrieved over the network.
	 */
	@Override
	protected void loadData() {
		// Nothing to do, the UserProfile is retrieved/populated in the Parent
		// Activity
	}

	/** Helper class to display the profile data and a title for each element */
	private class ProfileAdapter extends BaseAdapter {
		private Context c;
		private UserProfile up;
		private List<ProfileEditorItem> items;

		public ProfileAdapter(Context c, UserProfile up,
				List<ProfileEditorItem> items) {
			this.up = up;
			this.c = c;
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		/**
		 * Row ids are the items' ids, which getItemText compares against the profile resource ids.
		 */
		public long getItemId(int position) {
			return items.get(position).id;
		}

		/**
		 * Creat the view and fill in the data for each row
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused as they are, and both text fields are rewritten below so no
			// earlier value remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(c).inflate(
						R.layout.profile_list_item, null);
			}
			TextView label = (TextView) convertView
					.findViewById(R.id.profile_item_lbl);
			TextView value = (TextView) convertView
					.findViewById(R.id.profile_item_value);
			ProfileEditorItem item = items.get(position);
			label.setText(item.nameId);
			value.setText(getItemText(item.id));

			return convertView;

		}

		/**
		 * Given an item id, return a CharSequence to display for the current
		 * settings.
		 */
		private CharSequence getItemText(int itemId) {

			CharSequence ret = "";
			// A missing email, name, Twitter handle or phone shows a placeholder text, while a
			// missing gender, birth date, address or zip leaves the value blank.
			if (R.id.profile_email_id == itemId) {
				if (up != null && up.email != null) {
					ret = up.email;
				} else {
					ret = "not specified";
				}

			} else if (R.id.profile_password_id == itemId) {
				ret = getPasswordText();
			} else if (R.id.profile_name_id == itemId) {
				// The name shows only when both parts are present, joined by a single space.
				if (up != null && up.fName != null && up.lName != null) {
					ret = new StringBuilder(up.fName).append(" ").append(
							up.lName);
				} else {
					ret = "Not specified";
				}
			} else if (R.id.profile_gender_id == itemId) {
				if (up != null && up.gender != null) {
					ret = up.getGender().name();
				}
			} else if (R.id.profile_dob_id == itemId) {
				if (up != null && up.getDOB() != null) {
					ret = up.getDOBDisplay();
				}
			} else if (R.id.profile_address_id == itemId) {
				if (up != null && up.address != null) {
					ret = new SpannableString(new StringBuilder(up.address)
							.append("\n").append(up.city).append(" ").append(
									up.state));
				}
			} else if (R.id.profile_zip_id == itemId) {
				if (up != null && up.zip != null) {
					// With a country the value reads the country, a space, then the zip; without
					// one it is just the zip.
					if (up.country != null) {
						ret = new StringBuilder(up.country).append(" ").append(
								up.zip);
					} else {
						ret = up.zip;
					}
				}
			} else if (R.id.profile_twitter_handle_id == itemId) {
				if (up != null && !TextUtils.isEmpty(up.twitter)) {
					ret = up.twitter;
				} else {
					ret = "Not Specified";
				}
			} else if (R.id.profile_phone_id == itemId) {
				if (up != null && !TextUtils.isEmpty(up.phone)) {
					ret = up.phone;
				} else {
					ret = "Not Specified";
				}
			} else {
				ret = up.getDetailListDescription(itemId);
			}
			return ret;
		}

		/**
		 * Return a CharSequence to use for displaying the correct number of
		 * password characters.
		 */

		public CharSequence getPasswordText() {
			CharSequence ret;
			// Users signed in with Facebook get a fixed string instead of masked characters.
			if (!((LTActivityBase) getActivity()).getAuthRepo()
					.isLoggedInWithFacebook()) {
				// 50 is only the starting capacity, and the builder grows if more glyphs are
				// appended.
				StringBuilder sb = new StringBuilder(50);
				int passCount;
				// Without a profile one glyph is shown, and a passcount of 0 gives an empty value,
				// for example passcount 8 gives 8 glyphs.
				if (up != null) {
					passCount = up.passcount;
				} else {
					passCount = 1;
				}
				for (int i = 0; i < passCount; i++) {
					sb.append(c.getString(R.string.profile_password_char));
				}
				SpannableString ss = new SpannableString(sb.toString());
				// The span covers the whole string so every password glyph is drawn in the theme's
				// icon font.
				ss.setSpan(new CustomTypefaceSpan(c, BaseUtils.getThemeString(
						c, R.attr.icon_font)), 0, ss.length(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				ret = ss;
			} else {
				ret = getString(R.string.facebook_password);
			}

			return ret;
		}

	}

	@Override
	public String getScreenSubtitle() {
		return null;
	}
	
}
