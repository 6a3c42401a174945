/*
 * Backs the scan result details list, showing each ScanResultDetail in the given list through a
 * new RewardResultListItem row view.
 */
package org.valvabex.scan;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBase;
import com.valvabex.common.adapter.AdapterBaseItem;

import java.util.List;

import org.valvabex.entities.ScanResultDetail;

public class RewardDetailsAdapter extends AdapterBase<ScanResultDetail, ScanResultDetail> 
{
	public RewardDetailsAdapter(Context c, List<ScanResultDetail> items)
	{
		super(c, items);
	}

	@Override
	protected AdapterBaseItem<ScanResultDetail> newItemView()
	{
		return new RewardResultListItem(c);
	}
}
