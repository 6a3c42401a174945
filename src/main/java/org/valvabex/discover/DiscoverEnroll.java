/*
 * Overlay dialog that shows one discoverable retailer and lets the user join it. newInstance
 * stores the item in the arguments bundle. onCreateView reads it back, fills the title and text
 * views with the retailer's name and joining reward, and wires the join button. Joining shows a
 * progress dialog, subscribes through RetailerRepository with the host activity's enroll client as
 * the callback, and flags the target DiscoverBusiness to reload.
 */
package org.valvabex.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvabex.common.fragment.ValvabexOverlayDialogFragment;

import org.valvabex.R;
import org.valvabex.entities.DiscoverItem;
import org.valvabex.mainscreen.MainMenuActivity;
import org.valvabex.repository.RetailerRepository;

public class DiscoverEnroll extends ValvabexOverlayDialogFragment {
    public static final String FragmentTag = "DiscoverEnrollDialog";
    private static final String DiscoverItemTag = "Enroll.DiscoverItem";

    private DiscoverItem item;
    private View rootView;

    /**
     * Keeping the item in the arguments bundle, not only in a field, means it is still there when
     * the framework recreates the fragment.
     */
    public static DiscoverEnroll newInstance(DiscoverItem item) {
        DiscoverEnroll ret = new DiscoverEnroll();
        Bundle args = new Bundle();
        args.putSerializable(DiscoverItemTag, item);
        ret.setArguments(args);
        return ret;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The item is read back each time the view is created. This requires arguments built by
        // newInstance.
        this.item = (DiscoverItem)getArguments().getSerializable(DiscoverItemTag);

        rootView = inflater.inflate(R.layout.discover_enroll_fragment, container, false);

        Button join = (Button)rootView.findViewById(R.id.discover_enroll_confirm_btn);
        join.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            joinClick();
            }
        });

        TextView title = (TextView)rootView.findViewById(R.id.discover_title);
        title.setText(String.format(getString(R.string.discover_retailer), item.getName()));

        TextView text1 = (TextView)rootView.findViewById(R.id.discover_text1);
        text1.setText(getString(R.string.discover_text1));

        TextView text2 = (TextView)rootView.findViewById(R.id.discover_text2);
        text2.setText(String.format(getString(R.string.discover_text2), item.getName()));

        TextView text3 = (TextView)rootView.findViewById(R.id.discover_text3);
        text3.setText(getString(R.string.discover_text3));


        TextView message = (TextView)rootView.findViewById(R.id.discover_reward);
        message.setText(item.getJoiningReward());

        return rootView;
    }

    protected void joinClick() {
        getParent().showProgressDialog("discover_enroll");
        // The result goes to MainMenuActivity's enroll client, and this dialog does not dismiss
        // itself here. The target is then flagged right away, so DiscoverBusiness reloads on its
        // next resume. The cast requires the caller to set a DiscoverBusiness as the target.
        RetailerRepository.get(getParent()).subscribe(item.getId(), 0,
                ((MainMenuActivity)getParent()).getEnrollClient());
        ((DiscoverBusiness)this.getTargetFragment()).setNeedsRefresh(true);
    }

    public DiscoverItem getItem() {
        return item;
    }
}
