/*
 * Shows and edits one linked card inside CardLink's child fragment container; newInstance puts the
 * card in the arguments and onCreateView reads it back. The screen has a three-row summary list
 * and editable name and expiry fields, with two buttons whose roles follow editMode: Edit and
 * Remove in view mode, Save and Cancel in edit mode. Save runs validate, writes the fields into
 * the card and sends it through CardLinkRepository.update, after which updateClient returns to the
 * list. Remove asks the parent CardLink to confirm, and a yes answer comes back through
 * yesDialogClick to CardLink.removeCard. The parent fragment must be a CardLink, since every call
 * to it goes through a cast.
 */
package org.valvabex.cardlink;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.valvabex.common.client.SimpleAsyncClient;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.interfaces.YesNoDialogCallback;

import org.valvabex.R;
import org.valvabex.entities.LinkedCard;
import org.valvabex.entities.LinkedCardUpdateResult;
import org.valvabex.repository.CardLinkRepository;

public class CardLinkDetail extends ValvabexFragment implements
        YesNoDialogCallback, MessageDialogCallback {

    /**
     * Argument key under which newInstance stores the card.
     */
    private static final String ItemTag = "org.valvabex.cardlink.item";
    private static final String NewTag = "org.valvabex.cardlink.newitem";
    private static final String tag = "CardLinkDetail";
    
    public static final String FragmentTag = "CardDetailTag";
    
    private static final boolean debug = false;

    /**
     * Operation code for the remove confirmation; CardLink.confirmRemove sends it, and
     * yesDialogClick acts only on it.
     */
    public static final int ConfirmRemove = 1;

    /**
     * Set from the arguments in onCreateView; saveData writes the edited fields into this object
     * before sending it.
     */
    private LinkedCard card;
    private ListView list;
    
    private EditText firstName;
    private EditText middleName;
    private EditText lastName;
    private MaskedEditText expires;
    private EditText last4;
    
    private Button edit, remove;

    private View rootView;
    
    /**
     * false shows the card read-only with Edit/Remove; true enables the name and expiry fields
     * with Save/Cancel.
     */
    private boolean editMode = false;

    /**
     * Callback for the update sent by saveData; it closes that call's progress dialog.
     */
    private SimpleAsyncClient<LinkedCardUpdateResult> updateClient =
            new SimpleAsyncClient<LinkedCardUpdateResult>(this) {

            @Override
            public void done(final LinkedCardUpdateResult t) {
                CardLinkDetail.this.clearProgressDialog();
                // A successful update returns to the list, whose row holds this same card.
                ((CardLink)CardLinkDetail.this.getParentFragment()).showListScreen();
            }};

    /**
     * The card goes into the arguments as a Serializable, so LinkedCard must be serializable.
     */
    public static CardLinkDetail newInstance(final LinkedCard item,
            final boolean isNew) {
        CardLinkDetail ret = new CardLinkDetail();
        Bundle b = new Bundle();
        b.putSerializable(ItemTag, item);        
        b.putBoolean(NewTag, isNew);
        ret.setArguments(b);
        return ret;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle b) {

        // getArguments is null for an instance not made by newInstance, which would throw here.
        this.card = (LinkedCard) this.getArguments().getSerializable(ItemTag);
        
        this.rootView = inflater.inflate(R.layout.card_link_detail_list,
                container, false);

        this.list = (ListView) this.rootView
                .findViewById(R.id.card_detail_item_list);
        this.list.setAdapter(new CardLinkDetailAdapter(getParent(), card));
        
        // updateButtons labels this button Remove or Cancel, and removeClick handles both roles.
        this.remove = (Button)this.rootView.findViewById(R.id.card_detail_cancel_btn);

        this.remove.setOnClickListener(new View.OnClickListener() {
            
                    @Override
                    public void onClick(final View v) {
                        CardLinkDetail.this.removeClick();
                    }
                });

        this.edit = (Button)this.rootView.findViewById(R.id.card_detail_edit_btn);
        this.edit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        CardLinkDetail.this.editClick();
                    }
                });
        this.last4 = (EditText)this.rootView.findViewById(R.id.card_detail_last4);
        this.firstName = (EditText)this.rootView.findViewById(R.id.card_detail_first_name);
        this.middleName = (EditText)this.rootView.findViewById(R.id.card_detail_middle_name);
        this.lastName = (EditText)this.rootView.findViewById(R.id.card_detail_last_name);
        this.expires = (MaskedEditText)this.rootView.findViewById(R.id.card_detail_expires);
        // Fields are filled before being enabled; editMode starts false, so the screen opens
        // read-only.
        this.updateFields();
        this.enableFields();
        return this.rootView;
        
    }

    /**
     * Also used by Cancel to discard edits. Expiry is shown as month, slash, year, e.g. 07 and 21
     * give 07/21, the form validateMonth and validateYear parse back.
     */
    private void updateFields() {
        this.last4.setText(this.card.getLast4());
        this.firstName.setText(this.card.getFirstName());
        this.middleName.setText(this.card.getMI());
        this.lastName.setText(this.card.getLastName());
        this.expires.setText(card.getExpirationMonth()+"/"+card.getExpirationYear());
    }

    @Override
    public String getScreenSubtitle() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void enableFields() {
        // The last four digits are never editable, in either mode.
        this.last4.setEnabled(false);
        this.firstName.setEnabled(editMode);
        this.middleName.setEnabled(editMode);
        this.lastName.setEnabled(editMode);
        this.expires.setEnabled(editMode);
    }
    
    /**
     * Always three rows, each a new CardLinkDetailItem with no reuse of convertView. Every
     * position returns the same card, and Data carries the position so each row picks its own
     * content.
     */
    private static class CardLinkDetailAdapter extends BaseAdapter {

        private Context c;
        private LinkedCard item;

        public CardLinkDetailAdapter(final Context c, final LinkedCard item) {
            this.c = c;
            this.item = item;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(final int position) {
            return this.item;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView,
                final ViewGroup parent) {
            CardLinkDetailItem ret = new CardLinkDetailItem(this.c);
            ret.update(new Data(position, this.item));
            return ret;
        }
    }
    
    /**
     * Pairs a row index, 0 to 2, with the card; CardLinkDetailItem.update chooses the row's label
     * and values by idx.
     */
    public static class Data {
        public final int idx;
        public final LinkedCard item;

        public Data(final int idx, final LinkedCard item) {
            this.idx = idx;
            this.item = item;
        }
        
    }

    @Override
    public void yesDialogClick(final int operation) {
        // Only ConfirmRemove acts; the card shown here is the one CardLink.removeCard deletes.
        if(operation == ConfirmRemove)
        {
            ((CardLink)this.getParentFragment()).removeCard(this.card);
        }
    }    
    @Override
    public void noDialogClick(final int operation) {
        // no op
    }
    @Override
    public void msgDialogClick(final int operation) {
        // no op        
    }

    /**
     * In edit mode this is Cancel: fields are reloaded from the card, which saveData has not yet
     * changed, and the screen goes back to view mode. Otherwise it asks CardLink for the remove
     * confirmation.
     */
    protected void removeClick() {
        if(editMode)
        {
            this.updateFields();
            this.editMode = false;
            this.enableFields();
            this.updateButtons();
        }
        else
        {
            ((CardLink)this.getParentFragment()).confirmRemove();
            
        }
    }

    private void updateButtons() {
        if(this.editMode)
        {
            this.edit.setText(R.string.linked_card_detail_save_btn_label);
            this.remove.setText(R.string.linked_card_detail_cancel_btn_label);
        }
        else
        {
            this.edit.setText(R.string.linked_card_detail_edit_btn_label);
            this.remove.setText(R.string.linked_card_detail_remove_btn_label);
        }
    }

    /**
     * In view mode this switches to edit mode. In edit mode it saves only if validate passes; on
     * failure editMode stays true with the message shown, and on success the screen stays in edit
     * mode until updateClient shows the list.
     */
    protected void editClick() {
        if(editMode)
        {
            // save and close
            if(this.validate())
                this.saveData();
        }
        else
        {
            editMode = true;
            enableFields();
            updateButtons();
        }        
    }

    /**
     * First and last names are upper-cased, but the middle name is not. Expiry text 07/21 splits
     * into month 07 (chars 0-1) and year 21 (from index 3). This expects text that validate
     * accepted, since text shorter than three characters throws StringIndexOutOfBoundsException.
     */
    private void saveData() {
        
        this.card.setFirstName(this.firstName.getText().toString().toUpperCase());
        this.card.setMI(this.middleName.getText().toString());
        this.card.setLastName(this.lastName.getText().toString().toUpperCase());
        this.card.setExpirationMonth(expires.getText().toString().substring(0,2));
        this.card.setExpirationYear(expires.getText().toString().substring(3));
        
        this.showProgressDialog("update_card");
        CardLinkRepository.get(this.getParent()).update(this.getActivity(), this.card, this.updateClient);
        
    }

    /**
     * Checks first name, last name, month, then year, and stops at the first failure, so one
     * message is shown per attempt.
     */
    private boolean validate() {
        boolean ret = true;
        // validate
        if(this.firstName.getText().length() == 0)
        {
            this.firstName.requestFocus();
            ret = false;
            this.getParent().showMsg(R.string.card_details_invalid_name_title, R.string.card_details_invalid_first_name_msg,0);
        }
        else if(this.lastName.getText().length() == 0)
        {
            this.lastName.requestFocus();
            ret = false;
            this.getParent().showMsg(R.string.card_details_invalid_name_title, 
                R.string.card_details_invalid_last_name_msg,0);
        }
        else if(!this.validateMonth())
        {
            this.getParent().showMsg(R.string.card_details_invalid_month_title, 
                R.string.card_details_invalid_month_msg,0);
            ret = false;
            this.expires.requestFocus();
        }
        else if(!this.validateYear())
        {
            this.getParent().showMsg(R.string.card_details_invalid_year_title, 
                R.string.card_details_invalid_year_msg,0);
            ret = false;
            this.expires.requestFocus();
        }
        
        return ret;
    }

    private boolean validateYear() {
        boolean ret = true;
        String text = this.expires.getText().toString();
        // The year is everything after index 3: 07/21 gives 21, accepted as 14 to 24 inclusive;
        // 07/2 gives 2 and fails the range; 07/ is only three characters and fails as empty.
        String yearVal = text.length() > 3 ? text.substring(3) : "";

        if(TextUtils.isEmpty(yearVal))
        {
            ret = false;
        }
        else
        {
            if(!TextUtils.isDigitsOnly(yearVal))
            {
                ret = false;    
            }
            else
            {
                try
                {
                    // parseInt can still fail on a digit string too long for int, which the catch
                    // turns into false.
                    int m = Integer.parseInt(yearVal);
                    if(m < 14 || m > 24)
                        ret = false;
                }
                catch(NumberFormatException nfe)
                {
                    ret = false;
                }
            }
        }
        return ret;
    }

    private boolean validateMonth() {
        boolean ret = true;
        String text = this.expires.getText().toString();
        // The month is the first two characters: 07/21 gives 07 and passes; 13/21 fails the 1 to
        // 12 range; 7/21 gives 7/ and fails the digits check.
        String monthVal = text.length() >= 2 ? text.substring(0,2) : "";
        
        if(TextUtils.isEmpty(monthVal))
        {
            ret = false;
        }
        else
        {
            if(!TextUtils.isDigitsOnly(monthVal))
            {
                ret = false;    
            }
            else
            {
                try
                {
                    int m = Integer.parseInt(monthVal);
                    if(m < 1 || m > 12)
                        ret = false;
                }
                catch(NumberFormatException nfe)
                {
                    ret = false;
                }
            }
        }
        
        return ret;
    }
}
