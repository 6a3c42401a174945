/*
 * Shows the user's retailers in a grid, fetched asynchronously from RetailerRepository in the
 * chosen sort order. loadData opens a progress dialog and starts the request with this fragment as
 * the callback. done then builds the adapter from the repository's id map, switches between the
 * grid and an empty label, clears the refresh flag and dismisses the dialog. setupGrid and the
 * click listener reuse the repo field that loadData sets, so done must follow a loadData call.
 * Choosing a sort menu entry stores the order and reloads.
 */
package org.valvabex.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;

import java.util.List;

import org.valvabex.R;
import org.valvabex.business.BusinessActivity;
import org.valvabex.entities.Dashboard;
import org.valvabex.entities.DashboardRetailer;
import org.valvabex.repository.RetailerRepository;

public class DashboardFragment extends ValvabexFragment
implements AsyncClient<Dashboard> {
    private static final String logTag = "Dash";

    private static final boolean debug = false;
    /**
     * Sort order sent with every dashboard request. It starts at nearest and stays the same across
     * reloads until another sort entry is chosen.
     */
    private int sort = RetailerRepository.DashboardNearMe;

    private GridView grid;
    private RetailerRepository repo;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the first onResume load data. done clears the flag, so later resumes keep the
        // existing grid.
        setNeedsRefresh(true);
        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.dashboard_activity, container, false);

        grid = (GridView)rootView.findViewById(R.id.dashboard_grid);

        return rootView;
    }

    public void onResume() {
        super.onResume();
        if (this.needsRefresh()) {
            loadData();
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        Log.i(logTag, "onPrepareOptionMenu called");

        // Clearing first keeps repeated calls from stacking duplicate entries. The shared main
        // menu is inflated before the dashboard's sort entries.
        menu.clear();
        getParent().getSupportMenuInflater().inflate(R.menu.main_menu, menu);
        getParent().getSupportMenuInflater().inflate(R.menu.dashboard_menu, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case R.id.sort_by_newest:
            sort = RetailerRepository.DashboardNewest;
            loadData();
            break;
        case R.id.sort_by_most_used:
            sort = RetailerRepository.DashboardUsed;
            loadData();
            break;
        case R.id.sort_by_rewards:
            sort = RetailerRepository.DashboardRewards;
            loadData();
            break;
        case R.id.sort_by_nearest:
            sort = RetailerRepository.DashboardNearMe;
            loadData();
            break;
        // Ids not handled here go to the base fragment, and its return value is passed back.
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void setupGrid(List<DashboardRetailer> items) {
        // The adapter gets the repository's id map so each cell can pair its list entry with the
        // full Retailer.
        grid.setAdapter(new DashboardAdapter(getParent(), items, repo.getIdMap()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BusinessActivity.class);
                // The adapter's item id is cast to int and looked up in the id map as a retailer
                // key. The Retailer found is sent to BusinessActivity as an extra.
                Retailer retailer = repo.getIdMap().get((int)id);
                intent.putExtra(BusinessActivity.RetailerTag, retailer);
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        getParent().showProgressDialog("dashboard_load");
        // Fetching the repository on each load gives setupGrid and the click listener the same
        // instance that served this request.
        this.repo = RetailerRepository.get(getParent());
        repo.getDashboard(sort, this);
    }

    public void done(Dashboard dashboard) {
        // A null list and an empty list both show the empty label. In that case the grid is hidden
        // and no adapter is built; a later load with retailers shows the grid again.
        if (dashboard.getRetailerList() != null && dashboard.getRetailerList().size() > 0) {
            setupGrid(dashboard.getRetailerList());
            grid.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.screen_background).setVisibility(View.GONE);
            rootView.findViewById(R.id.dashboard_empty_label).setVisibility(View.GONE);
        } else {
            grid.setVisibility(View.GONE);
            rootView.findViewById(R.id.screen_background).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dashboard_empty_label).setVisibility(View.VISIBLE);
        }
        // The flag is cleared on both branches, so onResume does not reload again until something
        // sets the flag.
        this.setNeedsRefresh(false);
        this.clearProgressDialog();
    }

    @Override
    public String getScreenSubtitle() {
        return getString(R.string.program_item_title);
    }
}
