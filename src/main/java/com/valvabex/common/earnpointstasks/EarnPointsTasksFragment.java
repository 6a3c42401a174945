/*
 * Shows the ways to earn points for one retailer in two lists, program tasks and reward tasks.
 * newInstance stores the retailer id in the arguments, onCreate reads it back and flags a refresh,
 * onCreateView binds the views, and onResume loads data when the flag is set. loadData shows a
 * progress dialog and asks EarnPointsRepository for the tasks with this fragment as callback. done
 * clears the dialog and then either fills both lists or shows the themed empty message.
 * ValvabexFragment supplies the progress and error methods that AsyncClient also requires.
 */
package com.valvabex.common.earnpointstasks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.entities.EarnPointsResult;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.EarnPointsRepository;
import com.valvabex.common.util.BaseUtils;

public class EarnPointsTasksFragment extends ValvabexFragment implements AsyncClient<EarnPointsResult> {

    private static final String tag = "EarnTaskFrag";
    private static final boolean debug = false;

    /**
     * Argument key for the retailer id; when it is absent, retailerId keeps its default of 0.
     */
    private static final String RetailerTag = "com.valvabex.common.earnpointstasks.retailerid";

    private View listLayout;
    private TextView emptyText;
    private ListView programTasks;
    private ListView rewardTasks;
    private int retailerId;

    public static EarnPointsTasksFragment newInstance(int retailerId) {

        EarnPointsTasksFragment ret = new EarnPointsTasksFragment();

        Bundle args = new Bundle();
        args.putInt(RetailerTag, retailerId);
        ret.setArguments(args);

        return ret;
    }

    @Override
    public void onCreate(Bundle b) {

        super.onCreate(b);
        // Makes sure onResume loads the data at least once.
        setNeedsRefresh(true);

        if (getArguments() != null && getArguments().containsKey(RetailerTag)) {

            retailerId = getArguments().getInt(RetailerTag);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // onCreateView has run by now, so the views that done writes to are bound.
        if (needsRefresh()) {

            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.earn_points_tasks_fragment, container, false);

        emptyText = (TextView) rootView.findViewById(R.id.earn_points_tasks_empty_label);
        programTasks = (ListView) rootView.findViewById(R.id.earn_points_tasks_program_list);
        rewardTasks = (ListView) rootView.findViewById(R.id.earn_points_tasks_reward_list);
        listLayout = rootView.findViewById(R.id.earn_points_tasks_lists_layout);

        return rootView;
    }

    protected void loadData() {

        // The dialog stays up until done clears it on a result.
        showProgressDialog("loadhow_to_earn");
        EarnPointsRepository.get().getEarnTasks(retailerId, this);
    }

    @Override
    public String getScreenSubtitle() {

        return null;
    }

    @Override
    public void done(EarnPointsResult t) {

        clearProgressDialog();
        // When taskCount is above zero, both adapters are set even if one of the two lists turns
        // out empty.
        if (t.taskCount() > 0) {

            hideEmptyText();
            programTasks.setAdapter(new EarnPointsTasksAdapter(getActivity(), t.getProgramTasks()));
            rewardTasks.setAdapter(new EarnPointsTasksAdapter(getActivity(), t.getRewardTasks()));
        }
        else {

            setEmptyText(BaseUtils.getThemeString(getActivity(), R.attr.ways_to_earn_empty));
        }
    }

    /**
     * Hides the whole lists layout and shows the text looked up from the ways_to_earn_empty theme
     * attribute.
     */
    private void setEmptyText(String themeString) {

        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(BaseUtils.getThemeString(getActivity(), R.attr.ways_to_earn_empty));
        listLayout.setVisibility(View.GONE);
    }

    /**
     * Undoes setEmptyText, because an earlier empty result may have hidden the lists.
     */
    private void hideEmptyText() {

        emptyText.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
    }
}
