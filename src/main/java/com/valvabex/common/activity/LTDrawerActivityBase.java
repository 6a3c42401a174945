/*
 * Adds a navigation drawer with a menu list and swaps screen fragments in one container.
 * onPostCreate runs setupDrawer after the subclass has set its layout in onCreate; before that
 * drawerToggle is null, so onConfigurationChanged relies on it having run. Menu clicks go to the
 * subclass's menuItemClick, and the ids currentScreenId and previousScreenId track which item is
 * shown, with -1 meaning none. showFragment keeps non-home screens in one back stack entry named
 * ContentTag above the base content, and back presses and activity results move the ids
 * accordingly.
 */
package com.valvabex.common.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.valvabex.common.fragment.ValvabexFragment;

public abstract class LTDrawerActivityBase extends LTActivityBase implements AdapterView.OnItemClickListener
{
    /**
     * Name of the back stack entry for non-home content. Popping it inclusively returns the
     * container to its base content.
     */
    protected static final String ContentTag = "content";

    private static final boolean debug = false;
    private static final String tag = "DrawerActivityBase";
    
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    
    protected ListView mainMenu;
    
    /**
     * -1 means no screen. previousScreenId is restored into currentScreenId when a started
     * activity returns a result.
     */
    protected int currentScreenId = -1;
    protected int previousScreenId = -1;
    
    /**
     * Set by the subclass. It is flagged for refresh on back presses and on returns to home.
     */
    protected ValvabexFragment homeScreen = null;

    /**
     * The menu id treated as home, which the subclass must set. It defaults to 0.
     */
    protected int homeId;
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        
        setupDrawer();
        
        // Called after setupDrawer has created the toggle, so the indicator matches the drawer's
        // restored open or closed state.
        drawerToggle.syncState();
                
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        drawerToggle.onConfigurationChanged(newConfig);
    }
    
    /**
     * The home icon toggles the drawer. The call still falls through to super, whose result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
        
                if(drawerLayout.isDrawerOpen(mainMenu))
                    drawerLayout.closeDrawer(mainMenu);
                else
                    drawerLayout.openDrawer(mainMenu);
                
                break;
        }
        
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter's item id, cast to int, is the screen id. Reselecting the current id does
     * nothing. Example: current 3, click 5, and menuItemClick returns true, giving previous 3 and
     * current 5. If it returns false, both stay unchanged.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        drawerLayout.closeDrawer(mainMenu);
        
        int newId = (int)id;
        
        if(newId != currentScreenId)
        {
            if(menuItemClick(newId))
            {
                previousScreenId = currentScreenId;
                currentScreenId = newId;
                
            }
        }
    }
    
    /**
     * The ids move to home before the base class consults fragment listeners, so they change even
     * when a listener consumes the key. Example: current 5 becomes previous 5, current homeId.
     */
    @Override
    public void onBackPressed()
    {
    	if(homeScreen != null)
    		homeScreen.setNeedsRefresh(true);

        if(currentScreenId != homeId)
        {
            previousScreenId = currentScreenId;
            currentScreenId = homeId;
        }
        
        super.onBackPressed();
    }
    
    /**
     * Restores the screen that was current before the last change. Example: current 7 and previous
     * 2 become current 2 and previous -1. With previous -1, nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        super.onActivityResult(requestCode, responseCode, data);

        if(previousScreenId != -1)
        {
            currentScreenId = previousScreenId;
            previousScreenId = -1;
        }
    }

    /**
     * Needs the layout already set, since the drawer and menu are found by the subclass's view
     * ids.
     */
    protected void setupDrawer()
    {
        
        drawerLayout = (DrawerLayout) findViewById(getDrawerViewId());
        mainMenu = (ListView) findViewById(getMenuListId());
        
        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        drawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                                                 drawerLayout, /* DrawerLayout object */
                                                 getDrawerIconId(), /* nav drawer image to replace 'Up' caret */
                                                 getDrawerOpenStringId(), /* "open drawer" description for accessibility */
                                                 getDrawerCloseStringId() /* "close drawer" description for accessibility */
        )
        {
            public void onDrawerClosed(View view)
            {
                // Invalidating the options menu on each open and close lets subclasses rebuild it
                // for the drawer's state.
                supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView)
            {
                supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        // Enabling the home button is what delivers icon taps to onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set a custom shadow that overlays the main content when the drawer
        // opens
        drawerLayout.setDrawerShadow(getDrawerShadowResourceId(), Gravity.START);
        
        // populate the left navigation drawer with the main menu
        setupMenuList();

    }
    
    private void setupMenuList()
    {
        mainMenu.setAdapter(getMainMenuAdapter());
        mainMenu.setOnItemClickListener(this);
    }
    
    /**
     * Cases: empty container gets an add; home to non-home is a replace on the back stack; home to
     * home does nothing, and f is not shown; non-home to home pops back to the base; non-home to
     * non-home pops the old screen and pushes the new one.
     */
    protected void showFragment(ValvabexFragment f)
    {
        boolean newIsHome = isHomeScreen(f);
        int contentId = getFragmentContainerId();
        
        //See if anything is already showing
        Fragment cur;
        // The first content is added without a back stack entry, so it stays as the base under
        // every pop.
        if((cur = getSupportFragmentManager().findFragmentById(contentId)) == null)
        {
            //Nothing is showing.  Just show this one.
            getSupportFragmentManager().beginTransaction().add(contentId, f, null).commit();
            // The first screen is home, the screen a started activity returns to.
            if(newIsHome)
                currentScreenId = homeId;
            
        } else
        {
            boolean curIsHome = isHomeScreen(cur);
            
            if(curIsHome)
            {
                if(!newIsHome)
                {
                    //Add this one to the back stack
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(contentId, f);
                    ft.addToBackStack(ContentTag);

                    // Commit the transaction
                    ft.commit();
                } 
                
            } else
            {
                if(newIsHome)
                {
                    //Pop back to the home content
                    if(homeScreen != null)
                        homeScreen.setNeedsRefresh(true);
                	currentScreenId = homeId;
                    // Popped immediately so the check below sees the base content that the pop
                    // restored.
                    getSupportFragmentManager().popBackStackImmediate(ContentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // The base content was placed under another home id: home replaces it.
                    if(!isHomeScreen(getSupportFragmentManager().findFragmentById(contentId)))
                        getSupportFragmentManager().beginTransaction().replace(contentId, f).commit();
                    
                } else
                {
                    //Pop the current content and replace with new content
                    getSupportFragmentManager().popBackStack(ContentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(contentId, f);
                    ft.addToBackStack(ContentTag);

                    // Commit the transaction
                    ft.commit();
                }
            }
        }
    }
    
    abstract protected int getDrawerIconId();
    
    abstract protected BaseAdapter getMainMenuAdapter();
    
    abstract protected int getDrawerViewId();
    abstract protected int getMenuListId();
    abstract protected int getDrawerCloseStringId();
    abstract protected int getDrawerOpenStringId();
    abstract protected int getDrawerShadowResourceId();
    abstract protected int getFragmentContainerId();
    
    /**
     * Return true to accept the selection and make its id current. Return false to keep the
     * current ids.
     */
    abstract protected boolean menuItemClick(int id);
    /**
     * Decides which fragments count as home. It can be passed null if the container is empty after
     * the pop in showFragment.
     */
    abstract protected boolean isHomeScreen(Fragment f); 
    
}
