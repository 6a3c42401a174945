/*
 * Grid cell for one retailer, with its layout and name field bound through annotations. update
 * shows the dashboard retailer's name and loads a background image for the retailer and its
 * default program.
 */
package org.valvabex.share;

import android.content.Context;
import android.widget.TextView;

import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.adapter.ViewLayoutId;
import com.valvabex.common.view.ValvabexBackgroundItemView;

import org.valvabex.R;
import org.valvabex.entities.RetailerProgram;
import org.valvabex.utils.ValvabexImageRepo;

@ViewLayoutId(Id=R.layout.share_and_earn_program_grid_item)
public class ShareAndEarnProgramItemView extends ValvabexBackgroundItemView<ShareAndEarnProgramAdapter.Data> {
	@ViewId(id=R.id.share_grid_item_name) private TextView name;
	
	public ShareAndEarnProgramItemView(Context context) {
		super(context);
	}
	
	@Override
	protected void loadBackground(int retailerId, int programId) {
		ValvabexImageRepo.loadProgramItemBackground(getContext(), retailerId, programId, this);
	}
	
	@Override
	public void update(ShareAndEarnProgramAdapter.Data data) {
		RetailerProgram rp = data.dbr.getDefaultProgram();
		name.setText(data.dbr.getName());
		// A missing Retailer or default program is sent as 0; for example, no Retailer with
		// program 7 loads (0, 7).
		loadBackground(data.r != null ? data.r.retailer_id : 0, rp != null ? rp.getId() : 0);
	}
}
