/*
 * Row view for CardLinkDetail's three-row summary. The annotations name its layout and the three
 * text views bound to its fields, and update fills those views from a Data pair.
 */
package org.valvabex.cardlink;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.adapter.ViewLayoutId;

import org.valvabex.R;

@ViewLayoutId(Id=R.layout.card_link_detail_item)
public class CardLinkDetailItem extends AdapterBaseItem<CardLinkDetail.Data> {

    @ViewId(id=R.id.card_detail_item_lbl) private TextView label;
    @ViewId(id=R.id.card_detail_item_detail1) private TextView detail1;
    @ViewId(id=R.id.card_detail_item_detail2) private TextView detail2;

    public CardLinkDetailItem(final Context context) {
        super(context);
    }
    
    @Override
    public void update(final CardLinkDetail.Data data) {
        // Row 0 shows the last four digits, row 1 the expiry as month/year, and row 2 the first
        // name with the last name in detail2. Rows 0 and 1 hide detail2, and an idx outside 0 to 2
        // leaves the views unchanged.
        switch(data.idx)
        {
            case 0:
                this.label.setText(R.string.card_details_number_label);
                this.detail1.setText(data.item.getLast4());
                this.detail2.setVisibility(View.GONE);
                break;
            case 1:
                this.label.setText(R.string.card_details_expires_label);
                this.detail1.setText(data.item.getExpirationMonth()+"/"+data.item.getExpirationYear());
                this.detail2.setVisibility(View.GONE);
                break;
            case 2:
                this.label.setText(R.string.linked_card_name_subtitle);
                this.detail1.setText(data.item.getFirstName());
                this.detail2.setText(data.item.getLastName());
                break;
                
        }

    }

}
