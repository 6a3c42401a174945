/*
 * Shows one retail location's details in an overlay dialog and offers a phone call and map
 * directions. newInstance stores the location and its retailer as arguments. onCreateView reads
 * them back, fills the name, address and phone views, and wires the two buttons to callClick and
 * directionsClick. Both handlers read the location kept in item, which is set only in
 * onCreateView, so they depend on the view having been created first.
 */
package com.valvabex.common.locations;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.entities.BusinessInfo;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.fragment.ValvabexOverlayDialogFragment;
import com.valvabex.common.repository.LocationRepository;

public class LocationDetailFragment extends ValvabexOverlayDialogFragment {
    /**
     * Public so the map screen can use it as the tag when it slides this fragment in; both
     * argument keys below are built from it.
     */
    public static final String FragmentTag = "org.valvabex.business.location.detail";
    private static final String InfoItemTag = FragmentTag + ".item";
    private static final String InfoRetailerTag = FragmentTag + ".retailer";

    private BusinessInfo item ;
    private Retailer r ;
    private Button call ;
    private Button directions ;
    private TextView retailerName ;
    private TextView secondary ;
    private TextView address ;
    private TextView phone ;

    /**
     * Arguments go in a Bundle rather than fields so the framework can restore them when it
     * recreates the fragment.
     */
    public static LocationDetailFragment newInstance(BusinessInfo info, Retailer r) {
        LocationDetailFragment ret = new LocationDetailFragment();
        Bundle args = new Bundle() ;
        args.putSerializable(InfoItemTag, info) ;
        args.putSerializable(InfoRetailerTag, r) ;

        ret.setArguments(args);

        return ret ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.location_detail, container, false);

        // Reads back the two values newInstance stored, under the same keys.
        this.item = (BusinessInfo)getArguments().getSerializable(InfoItemTag);
        this.r = (Retailer)getArguments().getSerializable(InfoRetailerTag);

        this.retailerName = (TextView) rootView.findViewById(R.id.location_detail_retailer_name);
        retailerName.setText(this.r.name);

        this.secondary = (TextView) rootView.findViewById(R.id.location_detail_retailer_second);
        secondary.setText(this.r.secondary_name);

        this.address = (TextView) rootView.findViewById(R.id.location_detail_address_txt);
        // The label resource is a format string filled with store name, street address, city,
        // state and zip in that order, so its placeholders must keep that order.
        address.setText(getString(R.string.location_detail_address_label,
            item.getStoreName(),
            item.getLocation().getAddress(),
            item.getLocation().getCity(),
            item.getLocation().getState(),
            item.getLocation().getZip()));

        this.phone = (TextView) rootView.findViewById(R.id.location_detail_phone_lbl);
        phone.setText(getString(R.string.location_detail_phone_label,
            item.getLocation().getPhone()));

        this.call = (Button) rootView.findViewById(R.id.location_detail_call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callClick();
            }
        });

        this.directions = (Button) rootView.findViewById(R.id.location_detail_directions);
        directions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directionsClick();
            }
        });

        return rootView ;
    }

    protected void directionsClick() {
        // The directions URL template takes four values in order: the latitude and longitude held
        // by LocationRepository, then the store's own latitude and longitude; the result is parsed
        // into a URI and opened with a view intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
            getString(R.string.location_detail_directions_url,
                    LocationRepository.get().getLat(),
                    LocationRepository.get().getLon(),
                    item.getLocation().getLat(),
                    item.getLocation().getLon())));
        startActivity(intent);
    }

    protected void callClick() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // The phone string is appended to the tel: scheme as stored, with no trimming or
        // formatting.
        callIntent.setData(Uri.parse("tel:" + item.getLocation().getPhone()));
        getActivity().startActivity(callIntent);
    }
}
