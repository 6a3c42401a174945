/*
 * Shows a retailer's locations as green markers on a Google map and opens a detail dialog when a
 * marker's info window is tapped. newInstance packs the locations, retailer and logo into
 * arguments, onCreateView unpacks them, and every onResume schedules setupMap after a short delay.
 * setupMap rebuilds the markers, records each marker id against its BusinessInfo in markerInfoMap,
 * and fits the camera. getInfoContents and onInfoWindowClick use that map to find which location a
 * marker stands for. If the map isn't ready, setup is retried once before an error message is
 * shown.
 */
package com.valvabex.common.locations;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valvabex.common.R;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.entities.BusinessInfo;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.entities.RetailerLocation;
import com.valvabex.common.repository.BaseAppSettingsRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationMapFragment extends SupportMapFragment implements
        GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

    private static final String tag = "BusinessLocation";
    private static final boolean debug = false ;

    /**
     * Carries the delayed setupMap runs, so onPause can cancel them all in one call.
     */
    private Handler mapHandler = new Handler() ;

    private static final String InfoItemsTag = "org.valvabex.business.location.items" ;
    private static final String InfoRetailerTag = "org.valvabex.business.location.retailer" ;
    private static final String InfoLogoTag = "org.valvabex.business.location.logo" ;

    private ArrayList<BusinessInfo> infoItems ;
    private Retailer retailer ;
    private Bitmap logoBitmap ;
    /**
     * Maps a marker id to the location it was made from; it is filled in setupMap and cleared on
     * each rebuild, so ids from removed markers don't linger.
     */
    private HashMap<String,BusinessInfo> markerInfoMap = new HashMap<String,BusinessInfo>() ;
    /**
     * Set the first time getMap returns null and never cleared, so any later null result goes
     * straight to the error message.
     */
    private boolean retryMap = false ;

    public static LocationMapFragment newInstance(List<BusinessInfo> info, Retailer r, Bitmap logo) {
        LocationMapFragment ret = new LocationMapFragment() ;

        // Copied into an ArrayList because putSerializable needs a Serializable value and a
        // general List isn't one.
        ArrayList<BusinessInfo> l = new ArrayList<BusinessInfo>() ;
        l.addAll(info);
        Bundle args = new Bundle() ;
        args.putSerializable(InfoItemsTag, l) ;
        args.putSerializable(InfoRetailerTag, r) ;
        args.putParcelable(InfoLogoTag, logo);
        ret.setArguments(args);

        return ret ;
    }

    @Override
    public void onResume() {
        super.onResume() ;
        delayShowMap();
    }

    /**
     * setupMap runs 300 ms later on mapHandler, and each onResume schedules another run; onPause
     * drops a run not yet made.
     */
    private void delayShowMap() {
        mapHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupMap() ;
            }
        }, 300) ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        this.retailer = (Retailer)getArguments().getSerializable(InfoRetailerTag) ;
        this.infoItems = (ArrayList<BusinessInfo>)getArguments().getSerializable(InfoItemsTag);
        this.logoBitmap = (Bitmap)getArguments().getParcelable(InfoLogoTag) ;

        return v ;
    }

    private void setupMap() {
        // getMap can return null while the map isn't ready, which is what the retry branch below
        // handles.
        GoogleMap map = getMap() ;
        if(map != null) {
            map.setInfoWindowAdapter(this);
            map.setOnInfoWindowClickListener(this);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Each resume sets the map up again, so the markers of the last setup go first.
            map.clear();
            markerInfoMap.clear();

            LatLngBounds.Builder bc = new LatLngBounds.Builder();

            for (BusinessInfo i : infoItems) {
                RetailerLocation l = i.getLocation();
                LatLng pos = new LatLng(l.getLat(), l.getLon());
                MarkerOptions mo = new MarkerOptions()
                        .position(pos)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        .draggable(false)
                        .title(TextUtils.isEmpty(i.getStoreName()) ? retailer.name : i.getStoreName())
                        .snippet(retailer.secondary_name);

                bc.include(pos);

                Marker m = map.addMarker(mo);

                markerInfoMap.put(m.getId(), i);

            }

            // Several points are fitted into the view with 50 pixels of padding. A single point
            // would give bounds of zero size, so it is centered instead, with a zoom sized to the
            // screen width.
            if (infoItems.size() > 1) {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(infoItems.get(0).getLocation().getLat(),
                                infoItems.get(0).getLocation().getLon()),
                        calculateZoomLevel(getActivity().getWindowManager().getDefaultDisplay().getWidth())));
            }
        } else {
            if(!retryMap) {
                retryMap = true ;
                delayShowMap();
            } else {
                // getActivity returns null once the fragment is detached, so the message is only
                // shown while attached.
                LTActivityBase parent = (LTActivityBase)getActivity() ;
                if(parent != null) {
                    parent.showMsg(R.string.bus_loc_map_error_title, R.string.bus_location_map_error_msg, 0);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Starts at zoom 1, where the equator's 40,075,004 m span 256 pixels, about 156,543 m per
     * pixel. Each step halves that until the screen width in meters fits within the discover
     * radius. For a 1080-pixel screen and a 5000 m radius, the starting span is about 169,066,000
     * m; 15 halvings leave about 5,159 m, still too wide, and 16 leave about 2,580 m, so the
     * result is 17.
     */
    private int calculateZoomLevel(int screenWidth) {
        double equatorLength = 40075004; // in meters
        double widthInPixels = screenWidth;
        double metersPerPixel = equatorLength / 256;
        int zoomLevel = 1;
        while ((metersPerPixel * widthInPixels) > BaseAppSettingsRepository.get().getDiscoverRadiusInMeters()) {
            metersPerPixel /= 2;
            ++zoomLevel;
        }
        return zoomLevel;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A marker missing from markerInfoMap yields null here, and MapInfoView then shows the
        // marker title instead of location data.
        BusinessInfo item = this.markerInfoMap.get(marker.getId());
        MapInfoView ret = new MapInfoView(getActivity());
        ret.update(MapInfoView.data(item, retailer, logoBitmap, marker.getTitle()));
        return ret;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null tells the map to draw its default window frame and ask getInfoContents
        // for the inside.
        return null ;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        BusinessInfo item = this.markerInfoMap.get(marker.getId());
        LTActivityBase parent = (LTActivityBase)getActivity() ;
        parent.slideDialogFragment(LocationDetailFragment.FragmentTag,
                LocationDetailFragment.newInstance(item, retailer));
    }
}
