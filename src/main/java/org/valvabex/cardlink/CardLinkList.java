/*
 * Shows the user's linked cards and hands the add and edit flows to the parent CardLink fragment.
 * loadData opens a progress dialog, asks for the user profile only while none is cached, and
 * requests the card list with this fragment as the callback. done() then switches between the
 * empty placeholder and a CardLinkAdapter, clears the refresh flag and closes the dialog.
 * onCreateView must run before loadData or done, because they use the views and profileClient it
 * sets up.
 */
package org.valvabex.cardlink;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.valvabex.common.client.SimpleAsyncClient;
import com.valvabex.common.entities.UserProfile;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.UserProfileRepository;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.valvabex.R;
import org.valvabex.entities.LinkedCard;
import org.valvabex.repository.CardLinkRepository;
import org.valvabex.utils.Utils;

public class CardLinkList extends ValvabexFragment implements AsyncClient<List<LinkedCard>> {

    private static final String tag = "CardLinkList";
    private static final boolean debug = false;

    private ListView list;
    private View emptyList;
    private Button add;

    /**
     * Cached profile, null until profileClient's callback runs; addClick reads it to prefill the
     * cardholder name.
     */
    private UserProfile up;
    private SimpleAsyncClient<UserProfile> profileClient;

    @Override
    public void onCreate(Bundle state){
        super.onCreate(state);
        // Starts marked stale so the first onResume loads the list.
        setNeedsRefresh(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.card_link_list, container, false);
        emptyList = rootView.findViewById(R.id.linked_card_empty_layout);

        add = (Button)rootView.findViewById(R.id.linked_card_add_btn);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClick();
            }
        });

        setupList();

        // The callback only stores the profile; nothing on screen depends on it, so a late arrival
        // is harmless.
        profileClient = new SimpleAsyncClient<UserProfile>(this) {
            @Override
            public void done(UserProfile profile) {
                up = profile;
            }
        };

        return rootView;
    }

    public void loadData() {
        getParent().showProgressDialog("linked_card_load");

        // The profile is fetched once per fragment instance, while the card list is requested on
        // every call.
        if(up == null){
            UserProfileRepository.get(getActivity()).getProfile(profileClient);
        }

        // The profile and list requests are issued together with no ordering between them; the
        // dialog opened above is cleared only in done().
        CardLinkRepository.get(getActivity()).getList(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is true after onCreate and cleared by done() or editCardLink, so resuming after
        // a successful load does not refetch.
        if(needsRefresh()) {
            loadData();
        }
    }

    private void setupList() {
        list = (ListView)rootView.findViewById(R.id.linked_card_list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                itemClick(position);
            }
        });
    }

    protected void itemClick(int position) {
        // The position indexes whichever adapter done() last installed.
        editCardLink((LinkedCard) list.getAdapter().getItem(position), false);
    }

    private void editCardLink(LinkedCard item, boolean newItem) {
        // Cleared before leaving for the detail screen so coming back to this fragment does not
        // reload the list.
        setNeedsRefresh(false);
        ((CardLink)getParentFragment()).showDetailScreen(item);
    }

    protected void addClick() {
        LinkedCard lc = new LinkedCard();

        // If the profile request has not finished yet, the wizard starts without prefilled names.
        if(up != null){
            lc.setFirstName(up.fName);
            lc.setLastName(up.lName);
        }

        ((CardLink)getParentFragment()).showWizard(lc);
    }

    @Override
    public void done(List<LinkedCard> items) {

        // A non-empty result installs a fresh adapter each time; an empty one shows the
        // placeholder and detaches the adapter so no stale rows remain.
        if(items.size() > 0) {
            emptyList.setVisibility(View.GONE);
            list.setAdapter(new CardLinkAdapter(getActivity(), items));
        } else {
            emptyList.setVisibility(View.VISIBLE);
            list.setAdapter(null);
        }

        // Marks the list as current and closes the dialog opened in loadData.
        setNeedsRefresh(false);
        clearProgressDialog();
    }

    @SuppressWarnings("unused")
    private void testCode(){
        Log.i("cardlink", "linked card test start");

        LinkedCard lc = new LinkedCard();
        lc.setExpirationMonth("5");
        lc.setExpirationYear("15");
        lc.setFirstName("5");
        lc.setMI("5");
        lc.setLastName("5");
        lc.setFirt4("5555");
        lc.setSecond2("55");
        lc.setLast4("5555");


        Context ctx = getActivity();
        String info = lc.getInfo();

        Log.i("cardlink", "new info plain: " + info);

        try {
            Log.i("cardlink", "base64 encoded:" + Base64.encodeToString(info.getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String infoEnc = Utils.ccEncrypt(ctx, info);
        Log.i("cardlink", "new info encrytped: " + infoEnc);

        String infoDec = Utils.ccDecrypt(ctx, infoEnc);
        Log.i("cardlink", "decrypted: " + infoDec);

    }

    @Override
    public String getScreenSubtitle() {
        return getString(R.string.card_link_title);
    }
}
