/*
 * Hosts a retailer's info screens, swapping them into the _content container. It reads the
 * Retailer from the intent and finishes if there is none; otherwise it shows BusinessInfoFragment.
 * That fragment loads the info list on its own and hands the results back through setBusinessInfo
 * and setInfoAdapter. Taps on list rows then call the show* methods here. Most of these read
 * infoItems.get(0), so they must run only after that load is done.
 */
package org.valvabex.business;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.valvabex.common.earnpointstasks.EarnPointsTasksFragment;
import com.valvabex.common.entities.BusinessInfo;
import com.valvabex.common.entities.NewsItem;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.gallery.GalleryFragment;
import com.valvabex.common.interfaces.NewsProvider;
import com.valvabex.common.leaderboard.LeaderboardFragment;
import com.valvabex.common.locations.LocationMapFragment;
import com.valvabex.common.news.BusinessNewsFragment;
import com.valvabex.common.repository.NewsRepository;
import com.valvabex.common.useractivity.UserActivityFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.valvabex.ActivityBase;
import org.valvabex.R;
import org.valvabex.utils.ValvabexImageRepo;

public class BusinessInfoActivity extends ActivityBase implements NewsProvider
{
	/**
	 * Must hold a Retailer object, not an id, despite the key text; onCreate casts it to Retailer.
	 */
	public static final String RetailerTag = "org.valvabex.businessinfo.retailerid"; 
	private static final String tag = "BizInfo";
	// valvabex data
	public Retailer retailer;
	/**
	 * The adapter is kept on the activity rather than the fragment, so a list fragment whose view
	 * is rebuilt after back navigation can reuse it instead of reloading.
	 */
	private BusinessInfoAdapter listAdapter = null;
	private List<BusinessInfo> infoItems; 
	/**
	 * Filled lazily the first time getNewsList is called and then cached for the life of the
	 * activity.
	 */
	private List<NewsItem> newsItems;
	
    /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);

      Log.i(tag, "onCreat called");
      
      setContentView(R.layout.business_info_activity);
      
      retailer = (Retailer)getIntent().getSerializableExtra(RetailerTag);
      if (retailer == null)
      {
    	  // Nothing else in onCreate runs for a missing retailer, so no fragment is added and no
    	  // background load starts.
    	  finish(); // fail and go back without doing anything
      }
      else
      {
	      getSupportActionBar().setTitle(retailer.name);
	      getSupportActionBar().setSubtitle(retailer.secondary_name);
	      getSupportActionBar().setDisplayHomeAsUpEnabled(true);     
	      showList();
	      
	      // The content container is stored in setBackgroundOf before the blurred background load
	      // starts, which is handed this activity as its last argument.
	      setBackgroundOf = findViewById(R.id._content);
	      ValvabexImageRepo.loadRetailorBackgroundImageBlurred(getApplicationContext(), retailer.retailer_id, 0, 
	    		  	this);	      
      }
   }
   
   @Override
   protected void onResume()
   {
	   super.onResume();
	   
       registerPushReceiver();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) 
   {

       switch (item.getItemId()) 
       {
       case android.R.id.home:
			onBackPressed(); // can be a back or up
			break;
       default:
       }
       
       return super.onOptionsItemSelected(item);
   }
   
   private void showList()
   {
	   showFragment(new BusinessInfoFragment());
   }
   
   public void showAbout()
   {
       // Only the first BusinessInfo entry's description is shown.
       showFragment(BusinessInfoAboutFragment.newInstance(retailer.name, infoItems.get(0).getDescription()));
   }
   
   public void showGallery()
   {
	   // The first entry's URLs are copied into an ArrayList because GalleryFragment.newInstance
	   // takes that type.
	   ArrayList<String> urls = new ArrayList<String>(infoItems.get(0).getImageUrls().size());
	   urls.addAll(infoItems.get(0).getImageUrls());	   
	   showFragment(GalleryFragment.newInstance(retailer.retailer_id, urls));
   }
   
   public void showLocations()
   {
	   // When Play Services is not available, tapping Locations does nothing.
	   if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)
	   {
		   // we need to load the logo before loading the locations
		   ValvabexImageRepo.loadLogoBitmap(retailer.retailer_id, new ImageLoadingListener()
				{
					// A cancelled logo load shows no screen at all.
					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						// The map appears once the logo has loaded, or without the logo when loading
						// fails. If loading is cancelled, no screen is shown.
						showFragment(LocationMapFragment.newInstance(infoItems, retailer, loadedImage));						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason)
					{
						showFragment(LocationMapFragment.newInstance(infoItems, retailer, null));
					}

					@Override
					public void onLoadingStarted(String imageUri, View view)
					{}});
	   }
   }
   
   public void showRecentActivity()
   {
	   showFragment(UserActivityFragment.newInstance(retailer.retailer_id));
   }
   
   public void showEarnPointsTasks()
   {
	   showFragment(EarnPointsTasksFragment.newInstance(retailer.retailer_id));
   }
   
   public void showNews()
   {
	   showFragment(new BusinessNewsFragment());
   }
   
   /**
    * The first fragment is added with no back-stack entry. Every later one replaces it and is
    * pushed as "content", so Back returns to the previous screen and finally to the list.
    */
   private void showFragment(Fragment f)
   {
	   Fragment cur = getSupportFragmentManager().findFragmentById(R.id._content);
	   if (cur == null)
	   {
	       getSupportFragmentManager().beginTransaction().add(R.id._content, f, null).commit();   
	   }
	   else
	   {
		   FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		   ft.replace(R.id._content, f);
		   ft.addToBackStack("content");
		   ft.commit();
	   }
   }

	@Override
	public List<NewsItem> getNewsList()
	{
		// A null result from the repository is not cached, so the next call asks the repository
		// again.
		if (newsItems == null)
		{
			newsItems = NewsRepository.get(this).getRetailerNews(retailer.retailer_id);
		}
		
		return newsItems;
	}

	@Override
	public NewsRepository getNewsRepo()
	{
		return NewsRepository.get(this);
	}
	
	public BusinessInfoAdapter getInfoAdapter()
	{
		return listAdapter;
	}
	
	public void setInfoAdapter(BusinessInfoAdapter listAdapter)
	{
		this.listAdapter = listAdapter;
	}
	
	public Retailer getRetailer()
	{
		return retailer;
	}

	public void setBusinessInfo(List<BusinessInfo> infoItems)
	{
		this.infoItems = infoItems;
	}
	
	public List<BusinessInfo> getBusinessInfo()
	{
		return infoItems;
	}

	public void showLeaderboard()
	{
		showFragment(LeaderboardFragment.newInstance(retailer.retailer_id, -1));
	}
	
}
