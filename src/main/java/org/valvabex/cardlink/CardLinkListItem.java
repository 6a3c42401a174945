/*
 * Binds one linked card to a list row, whose layout and views are wired by the annotations. update
 * fills the label by formatting the fixed word "Card" into a string resource and shows the card's
 * last four digits as the number.
 */
package org.valvabex.cardlink;

import android.content.Context;
import android.widget.TextView;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.adapter.ViewLayoutId;

import org.valvabex.R;
import org.valvabex.entities.LinkedCard;

@ViewLayoutId(Id=R.layout.card_link_list_item)
public class CardLinkListItem extends AdapterBaseItem<LinkedCard> {

	@ViewId(id=R.id.card_link_item_number)
	private TextView number;
	@ViewId(id=R.id.card_link_item_lbl)
	private TextView desc;

	public CardLinkListItem(Context context) {
		super(context);
	}

	@Override
	public void update(LinkedCard item) {
		desc.setText(getContext().getString(R.string.card_link_item_label, "Card"));
		number.setText(item.getLast4());
	}
}
