/*
 * Lists the retailers the user can discover in a grid, with deals and names tabs, sort options and
 * a search action. onResume adds the action bar tabs. If a refresh is pending, loadData requests
 * the list from RetailerRepository, and done builds a new DiscoverAdapter and SuggestionAdapter
 * from the result. Choosing a tab switches the adapter's display mode. A submitted query or a
 * chosen suggestion filters the grid. Tapping a cell opens a DiscoverEnroll dialog that targets
 * this fragment and flags it for refresh after joining. onPause removes the tabs and restores
 * standard navigation.
 */
package org.valvabex.discover;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;

import java.util.List;

import org.valvabex.R;
import org.valvabex.entities.DiscoverItem;
import org.valvabex.entities.DiscoverResult;
import org.valvabex.mainscreen.MainMenuActivity;
import org.valvabex.repository.RetailerRepository;

public class DiscoverBusiness extends ValvabexFragment implements
AsyncClient<DiscoverResult>,
SearchView.OnQueryTextListener,
SearchView.OnSuggestionListener {
    private static final String logTag = "Disc";

    private static final boolean debug = false;
    // 0 = deals tab, otherwise names tab
    private int selectedTab = 0;
    private DiscoverAdapter discoverAdapter;
    private GridView grid;
    /**
     * Built in done from the loaded retailers and kept here, so a search view created later by
     * onPrepareOptionsMenu can reuse it.
     */
    private SuggestionAdapter suggestionAdapter;
    private SearchView searchView;
    /**
     * The menu from the latest onPrepareOptionsMenu. The search listeners use it to hide and
     * restore the scan and enter actions.
     */
    private Menu curMenu;
    private int sort = RetailerRepository.DiscoverNearMe;

    private ActionBar.TabListener myTabListener = new ActionBar.TabListener() {
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            selectedTab = tab.getPosition();
            // Tab callbacks can fire before any data has loaded. showData then does nothing, and
            // setupGrid applies the stored tab later.
            showData();
        }
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { }
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) { }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setNeedsRefresh(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.discover_retailers, container, false);
        return rootView;
    }

    public void onPrepareOptionsMenu(Menu menu) {
        Log.i(logTag, "onPrepareOptionMenu called");

        menu.clear();
        getParent().getSupportMenuInflater().inflate(R.menu.main_menu, menu);
        getParent().getSupportMenuInflater().inflate(R.menu.discover_menu, menu);

        // A new SearchView is built each time the menu is prepared, and it replaces the one held
        // in searchView.
        setupSearchView();
        this.addSearchMenuItem(menu);

        curMenu = menu;
    }

    private void setupSearchView() {
        // The view is created with the action bar's themed context so it takes the bar's styling.
        searchView = new SearchView(getParent().getSupportActionBar().getThemedContext());

        searchView.setQueryHint("Business search...");
        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(logTag, "search view clicked");
                if (curMenu != null) {
                    curMenu.findItem(R.id.action_scan).setVisible(false);
                    curMenu.findItem(R.id.action_enter).setVisible(false);
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                Log.i(logTag, "search view closed");
                if (curMenu != null) {
                    curMenu.findItem(R.id.action_scan).setVisible(true);
                    curMenu.findItem(R.id.action_enter).setVisible(true);
                }
                // Returning false keeps the SearchView's normal close handling.
                return false;
            }
        });
        // Reattaches suggestions if data has already loaded. Otherwise done attaches them when the
        // result arrives.
        if (suggestionAdapter != null) {
            this.searchView.setSuggestionsAdapter(suggestionAdapter);
        }
    }

    private void addSearchMenuItem(Menu menu) {
        MenuItem searchMenuItem;
        MenuItem sortParent = menu.findItem(R.id.sort_parent);
        // If the menu has a sort parent item, the search entry goes into its submenu. Otherwise it
        // is added at the top level.
        if (sortParent != null) {
            searchMenuItem = sortParent.getSubMenu().add(R.string.discover_search_title);
        } else {
            searchMenuItem = menu.add(R.string.discover_search_title);
        }
        searchMenuItem.setIcon(R.drawable.abs__ic_search)
        .setActionView(searchView)
        .setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (curMenu != null) {
                    if (discoverAdapter != null) {
                        // Filtering with an empty string clears the search.
                        // DiscoverAdapter.getFilteredList turns an empty query into a null
                        // searchText.
                        discoverAdapter.getFilter().filter("");
                    }
                    curMenu.findItem(R.id.action_scan).setVisible(true);
                    curMenu.findItem(R.id.action_enter).setVisible(true);
                }
                return true;
            }
        })
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case R.id.sort_by_newest:
            sort = RetailerRepository.DiscoverNewest;
            loadData();
            break;
        case R.id.sort_by_most_used:
            sort = RetailerRepository.DiscoverUsed;
            loadData();
            break;
        case R.id.sort_by_nearest:
            sort = RetailerRepository.DiscoverNearMe;
            loadData();
            break;
        // Ids not handled here go to the base fragment. This screen has no rewards sort.
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void addTabs() {
        // The host activity must be a MainMenuActivity, or this cast fails.
        ActionBar actBar = ((MainMenuActivity)getActivity()).getSupportActionBar();
        actBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab dealsTab = actBar.newTab();
        dealsTab.setText(R.string.deal_tab_label);
        dealsTab.setTabListener(myTabListener);
        actBar.addTab(dealsTab);

        ActionBar.Tab nameTab = actBar.newTab();
        nameTab.setText(R.string.name_tab_label);
        nameTab.setTabListener(myTabListener);
        actBar.addTab(nameTab);
        // After each resume the deals tab is the selected one.
        actBar.selectTab(dealsTab);
    }

    private void showData() {
        if (this.discoverAdapter != null) {
            if (selectedTab == 0) {
                discoverAdapter.showDeals();
            } else {
                discoverAdapter.showNames();
            }
        }
    }

    private void setupGrid(List<DiscoverItem> items) {
        // The grid is looked up again on every load. The new adapter replaces the old one, which
        // drops any filter set on the previous adapter.
        this.grid = (GridView)rootView.findViewById(R.id.discover_grid);

        this.discoverAdapter = new DiscoverAdapter(this.getParent(), items);
        grid.setAdapter(this.discoverAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The clicked item is passed to the dialog. Setting this fragment as the target
                // lets the dialog flag a refresh after joining.
                DiscoverEnroll dialog = DiscoverEnroll.newInstance((DiscoverItem)discoverAdapter.getItem(position));
                dialog.setTargetFragment(DiscoverBusiness.this, 0);
                ((MainMenuActivity)getActivity()).slideDialogFragment(DiscoverEnroll.FragmentTag, dialog);
            }
        });

        // Applies the stored tab's mode to the new adapter, which starts in deal mode.
        showData();
    }

    public void loadData() {
        getParent().showProgressDialog("discover_load");
        RetailerRepository repo = RetailerRepository.get(getActivity());
        repo.getDiscoverRetailerList(sort, this);
    }

    public void onResume() {
        super.onResume();
        // Tabs are added on every resume and removed in onPause, so they exist only while this
        // screen is showing.
        this.addTabs();
        if (this.needsRefresh()) {
            loadData();
        }
    }

    public void onPause() {
        super.onPause();
        getParent().getSupportActionBar().removeAllTabs();
        getParent().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    public void done(DiscoverResult items) {
        // The flag is cleared before the grid is built, whatever the result.
        this.setNeedsRefresh(false);
        // setupGrid runs even for an empty result, so the grid has an adapter before it is hidden.
        setupGrid(items.getRetailers());
        // An empty list shows the background and the empty label and hides the grid. In that case
        // the suggestion adapter keeps its earlier value.
        if (items.getRetailers().size() == 0) {
            rootView.findViewById(R.id.screen_background).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.discover_empty_label).setVisibility(View.VISIBLE);
            grid.setVisibility(View.GONE);
        } else {
            // Suggestions are built from the same retailers. They are attached now if a search
            // view exists, or when setupSearchView next runs.
            suggestionAdapter = new SuggestionAdapter(getParent().getSupportActionBar().getThemedContext(),
                    items.getRetailers());
            if (searchView != null) {
                searchView.setSuggestionsAdapter(suggestionAdapter);
            }
        }
        clearProgressDialog();
    }

    @Override
    public boolean needsRefresh() {
        return super.needsRefresh();
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        if (this.discoverAdapter != null && suggestionAdapter != null) {
            // Selecting or clicking a suggestion filters the grid by that suggestion's query
            // string.
            this.discoverAdapter.getFilter().filter(suggestionAdapter.getQueryString(position));
        }
        return true;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        if (this.discoverAdapter != null && suggestionAdapter != null) {
            this.discoverAdapter.getFilter().filter(suggestionAdapter.getQueryString(position));
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (this.discoverAdapter != null) {
            // Submitting filters the grid itself, while typing only filters the suggestions.
            this.discoverAdapter.getFilter().filter(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (suggestionAdapter != null) {
            suggestionAdapter.getFilter().filter(newText);
        }
        // Returning false keeps the SearchView's own handling of text changes.
        return false;
    }

    @Override
    public String getScreenSubtitle() {
        return getString(R.string.discover_item_title);
    }
}
