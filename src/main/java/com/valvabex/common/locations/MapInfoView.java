/*
 * Fills the custom body of a map marker's info window from a location, its retailer, a logo and
 * the marker title. These are bundled into an immutable Data value built through the static data
 * factory.
 */
package com.valvabex.common.locations;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.entities.BusinessInfo;
import com.valvabex.common.entities.Retailer;

public class MapInfoView extends AdapterBaseItem<MapInfoView.Data> {
    public static class Data {
        public final BusinessInfo info ;
        public final Retailer r ;
        public final Bitmap logo ;
        public final String markerTitle ;

        /**
         * Package-private, so code in other packages builds Data through MapInfoView.data.
         */
        Data(BusinessInfo info, Retailer r, Bitmap logo, String markerTitle) {
            this.info = info ;
            this.r = r ;
            this.logo = logo ;
            this.markerTitle = markerTitle ;
        }
    }

    @ViewId(tag = "R.id.map_info_store_name")
    private TextView  name ;
    @ViewId(tag = "R.id.map_info_store_city")
    private TextView city ;
    @ViewId(tag = "R.id.map_info_icon")
    private ImageView logo ;
    @ViewId(tag = "R.id.map_info_cardlink")
    private ImageView cardLink ;

    public MapInfoView(Context context) {
        super(context, R.layout.map_info_layout);
    }

    @Override
    public void update(Data data) {
        // With a location, the view shows its store name or else the retailer name, its city and
        // the logo, and shows the card-link icon only for card-link locations. Without one, it
        // falls back to the marker title and the retailer's secondary name and hides both images.
        if(data.info != null) {
            name.setText(TextUtils.isEmpty(data.info.getStoreName()) ? data.r.name : data.info.getStoreName());
            city.setText(data.info.getLocation().getCity());
            logo.setImageBitmap(data.logo);
            cardLink.setVisibility(data.info.isCardLinkLocation() ? View.VISIBLE : View.GONE);
        } else {
            name.setText(data.markerTitle);
            city.setText(data.r.secondary_name);
            logo.setVisibility(View.GONE);
            cardLink.setVisibility(View.GONE);
        }
    }

    public static MapInfoView.Data data(BusinessInfo info, Retailer r, Bitmap logo, String markerTitle) {
        return new MapInfoView.Data(info, r, logo, markerTitle) ;
    }
}
