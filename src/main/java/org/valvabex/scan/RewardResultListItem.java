/*
 * Fills one row of the scan result details list. The detail's type picks a colour and a default
 * label. The label is replaced by the detail's own subtitle when it has one, and the points are
 * shown only when positive.
 */
package org.valvabex.scan;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.adapter.ViewLayoutId;
import com.valvabex.common.view.PointsTextView;

import org.valvabex.R;
import org.valvabex.entities.ScanResultDetail;

@ViewLayoutId(Id = R.layout.reward_result_list_item)
public class RewardResultListItem extends AdapterBaseItem<ScanResultDetail> 
{
	@ViewId(id = R.id.reward_detail_list_item_title)
	private TextView title;
	
	@ViewId(id = R.id.reward_detail_list_item_detail)
	private TextView detail;
	
	@ViewId(id = R.id.reward_detail_list_item_points)
	private PointsTextView points;
	
	public RewardResultListItem(Context context) 
	{
		super(context);
	}

	@Override
	public void update(ScanResultDetail item) 
	{
		// Both stay 0 for any type not matched in the switch.
		int color = 0;
        int detailId = 0;
		title.setText(item.getTitle());
		switch(item.type)
		{
		// Bonus and Birthday share one colour, Instant and Joining share another, and Purchase
		// uses the screen text colour. Each type has its own label.
		case Bonus:
			color = getContext().getResources().getColor(R.color.reward_result_list_item_bonus);
            detailId = R.string.reward_result_list_item_bonus_label;
			break;
		case Instant:
			color = getContext().getResources().getColor(R.color.reward_result_list_item_intsant);
            detailId = R.string.reward_result_list_item_instant_label;  
			break;	
		case Joining:
			color = getContext().getResources().getColor(R.color.reward_result_list_item_intsant);
            detailId = R.string.reward_result_list_item_joining_label;
			break;
		case Birthday:
			color = getContext().getResources().getColor(R.color.reward_result_list_item_bonus);
            detailId = R.string.reward_result_list_item_birthday_label; 
			break;
		case Purchase:
            color = getContext().getResources().getColor(R.color.screen_text_color);
            detailId = R.string.reward_result_list_item_purchase_label;
			break;
		default:
			break;
		}
		
		detail.setTextColor(color);
		// A non-empty subtitle wins over the type label. For example, a Bonus detail with subtitle
		// text shows that text in the bonus colour.
		if(TextUtils.isEmpty(item.getSubtitle()))
		{
			detail.setText(detailId);
		}
		else
		{
			detail.setText(item.getSubtitle());
		}
		
		// The background takes the same type colour as the detail text and the points.
		setBackgroundColor(color);

        if(item.getPointsInt() > 0)
        {
            points.setVisibility(View.VISIBLE);
            points.setPointValue(item.getPointsInt());
            points.setTextColor(color);
        }
        else
        {
            points.setVisibility(View.GONE);
        }
	}
}
