/*
 * Renders one discover grid cell from a DiscoverAdapter.Data. In Name mode the label shows the
 * retailer name and the detail shows a compass icon with the distance. In Deal mode the label
 * shows the joining reward and the detail shows the name. Whichever view holds the name gets a
 * background highlight over the search text, matched without regard to case. Each update then
 * shows or hides the card-link icon and loads the cell background for the retailer id.
 */
package org.valvabex.discover;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.adapter.ViewLayoutId;
import com.valvabex.common.util.CustomTypefaceSpan;
import com.valvabex.common.view.ValvabexBackgroundItemView;

import java.text.DecimalFormat;

import org.valvabex.R;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.utils.ValvabexImageRepo;

@ViewLayoutId(Id = R.layout.discover_grid_item)
public class DiscoverItemView extends ValvabexBackgroundItemView<DiscoverAdapter.Data> {
	
	/**
	 * Decides which view gets the name: Name puts the name in the label and the distance in the
	 * detail, while Deal puts the joining reward in the label and the name in the detail.
	 */
	public static enum DisplayType {
		Deal, Name
	}
	
	@ViewId(id = R.id.discover_item_label)
	private TextView label;

	@ViewId(id = R.id.discover_item_detail)
	private TextView detail;
	
	@ViewId(id = R.id.discover_item_cardlink)
	private ImageView cardLinkIcon;
	
	public DiscoverItemView(Context context) {
		super(context);
	}
	
	@Override
	public void update(DiscoverAdapter.Data data) {
		Context ctx = this.getContext();
		// The setting only picks the km or miles suffix; the distance number is printed as stored,
		// with no unit conversion.
		boolean metric = AppSettingsRepository.get().getDiscoverRadiusMetric();
		setBackgroundResource(R.drawable.grid_item_empty_bg);
		
		switch(data.display) {
		case Name:
			searchHighlightName(label, data);
			// Example: distance 3.456 with metric on gives the icon text, a space, "3.46" and the
			// km string; "#.##" drops trailing zeros, so 2.0 prints as "2".
			SpannableString sp = new SpannableString(new StringBuilder(ctx.getString(R.string.dashboard_item_compass_icon)).append(" ").append(new DecimalFormat("#.##").format(data.item.getDistance())).append(ctx.getString(metric ? R.string.km : R.string.miles)).toString());
			// The icon-font span covers only character 0, the start of the compass icon string, so
			// the number and unit keep the normal font.
			sp.setSpan(new CustomTypefaceSpan(ctx, ctx.getString(R.string.icon_font)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			detail.setText(sp);
			break;
		case Deal:
			label.setText(data.item.getJoiningReward()); 
			searchHighlightName(detail, data);
			break;
		}
		cardLinkIcon.setVisibility(data.item.isCardLinkRetailer() ? View.VISIBLE : View.GONE);
		
		loadBackground(data.item.getId(), -1);
	}
	
	/**
	 * If the search text is null, the plain name is set. Otherwise both strings are upper-cased: a
	 * prefix match highlights from 0 to the search length, and a match elsewhere highlights from
	 * its first indexOf position. When the name contains no match, tv is not touched at all.
	 */
	private void searchHighlightName(TextView tv, DiscoverAdapter.Data data) {
		if(data.searchText == null) {
			tv.setText(data.item.getName());
			return;
		}
		String name = data.item.getName().toUpperCase();
		String searchName = data.searchText.toUpperCase();
		
		if(name.startsWith(searchName)) {
			SpannableString str = new SpannableString(data.item.getName());
			// Example: name "Coffee Hub" and search "cof" give a span from 0 to 3, covering "Cof".
			str.setSpan(new BackgroundColorSpan(getContext().getResources().getColor(R.color.button_background_color_pressed)), 0, data.searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(str);
		} else if(name.contains(searchName)) {
			SpannableString str = new SpannableString(data.item.getName());
			// Example: name "Java Coffee" and search "cof": indexOf on "JAVA COFFEE" returns 5, so
			// the span runs from 5 to 8 over "Cof".
			int index = name.indexOf(searchName);
			str.setSpan(new BackgroundColorSpan(getContext().getResources().getColor(R.color.button_background_color_pressed)), index, index + data.searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(str);
		}
	}

	@Override
	protected void loadBackground(int retailerId, int programId) {
		ValvabexImageRepo.loadProgramItemBackground(getContext(), retailerId, programId, this);
	}
}
