/*
 * Adapts a list of LinkedCard entries for a list view, building each row as a CardLinkListItem.
 */
package org.valvabex.cardlink;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBase;
import com.valvabex.common.adapter.AdapterBaseItem;

import java.util.List;

import org.valvabex.entities.LinkedCard;

public class CardLinkAdapter extends AdapterBase<LinkedCard, LinkedCard> {

    public CardLinkAdapter(final Context c,
            final List<LinkedCard> s) {
        super(c, s);
    }

    /**
     * Builds a fresh row view from the base class's context field c.
     */
    @Override
    protected AdapterBaseItem<LinkedCard> newItemView() {
        return new CardLinkListItem(c);
    }
    

}
