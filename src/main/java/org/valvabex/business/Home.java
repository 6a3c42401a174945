/*
 * Shows a retailer's points page inside a BusinessActivity. onCreateView inflates the layout,
 * loads the retailer background and locks scrolling. onResume opens a progress dialog, asks
 * RetailerRepository for the BusinessHome with this fragment as the callback, and loads the logo.
 * When the repository calls done, setupPage writes the points, the points label and the card-link
 * row into rootView, and the dialog is closed. rootView and parent are shared between these steps,
 * so done relies on onCreateView having run first.
 */
package org.valvabex.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;

import org.valvabex.R;
import org.valvabex.entities.BusinessHome;
import org.valvabex.repository.RetailerRepository;
import org.valvabex.utils.ValvabexImageRepo;

public class Home extends ValvabexFragment implements AsyncClient<BusinessHome>{

// configuration ..............................................................
    private static final boolean debug = false;
    private static final String logTag = "BusinessHome";

// members ...................................................................
    private BusinessActivity parent;
    private View rootView;
    
// required methods ...........................................................
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Kept in a field because onResume and setupPage look up views in it after this method
        // returns.
        rootView = inflater.inflate( R.layout.business_points_fragment, container, false );
        
        // The cast requires the host activity to be a BusinessActivity; any other host throws
        // ClassCastException here.
        parent = ((BusinessActivity)getActivity());

        ImageView bg = (ImageView)rootView.findViewById(R.id.bg_image);
        ValvabexImageRepo.loadRetailorBackgroundImage(parent, parent.getRetailerId(), 0, bg);
        
        // swallow touches so the page cannot be scrolled
        ScrollView sv = (ScrollView)this.rootView.findViewById(R.id.bus_vscroll);
        sv.setOnTouchListener(new View.OnTouchListener()
        {
        	@Override
        	public boolean onTouch(final View v, final MotionEvent event)
        	{
        		return true;
        	}
        });
        return rootView;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        this.parent = ((BusinessActivity)getActivity());
        
        parent.showProgressDialog("business_home_load");
        // The request is repeated on each resume, so every return to the page reloads the data;
        // done closes the dialog opened just above.
        RetailerRepository.get(parent).getBusinessHome(parent.getRetailerId(),0, this);
        
        ImageView logo = (ImageView)rootView.findViewById(R.id.retailor_logo);

        ValvabexImageRepo.loadLogo(getActivity().getApplicationContext(), 
        		parent.getRetailerId(),
        		logo);

    }
    
    private void setupPage(final BusinessHome bh)
    {
        TextView points = (TextView) rootView.findViewById(R.id.retailor_points);
        // %d needs an integral value from getPoints, otherwise String.format throws
        // IllegalFormatConversionException.
        points.setText(String.format("%d",bh.getPoints()));
        
        TextView next = (TextView) rootView.findViewById(R.id.retailor_next_text);
        next.setText(bh.getPointsLabel());

        // GONE removes the row from the layout for retailers that are not card-link retailers.
        rootView.findViewById(R.id.retailer_home_cardlink).setVisibility(
        		bh.isCardLinkRetailer() ? View.VISIBLE : View.GONE);
    }
    
    private String stars(final double r)
    {
        double rating = r;
        // Rounds to the nearest half: 3.3 becomes round(6.6)/2 = 3.5, and 3.2 becomes round(6.4)/2
        // = 3.0.
        rating = Math.round(rating * 2) / 2.0;
        String out = "";
        int emptyStarCount = 5;
        while(rating >= 1.0)
        {
            out += getText(R.string.business_star);
            rating--;
            emptyStarCount--;
        }
        if(rating >= 0.5)
        {
           out += getText(R.string.business_star_half);
           emptyStarCount--;
        }
        // Pads the result to five symbols, so 3.5 yields three full, one half and one empty star;
        // a rating of 6 gives six full stars and no empty ones.
        while(emptyStarCount >= 1)
        {
            out += getText(R.string.business_star_empty);
            emptyStarCount--;
        }
        return out;
    }


    @Override
    public void done(final BusinessHome bh)
    {
        setupPage(bh);
        clearProgressDialog();
    }


	@Override
	public String getScreenSubtitle() {
		return null;

	}
}
