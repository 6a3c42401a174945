/*
 * Wizard page that collects a linked card's expiry in one text field as month, slash, two-digit
 * year. updateData fills the field from the wizard's entity, validate checks the month and then
 * the year, and saveData splits the text back into the entity. The rules match CardLinkDetail's:
 * month 1 to 12 from the first two characters, year 14 to 24 from the text after index 3.
 * getButtonId names the button in this page's layout for the base class.
 */
package org.valvabex.cardlink;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valvabex.common.fragment.WizardPageFragment;
import com.valvabex.common.util.CustomFont;

import org.valvabex.R;
import org.valvabex.entities.LinkedCard;

public class CardLinkExprPage extends WizardPageFragment<LinkedCard> {
    
    private EditText date;
    
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.card_link_expr_page, container, false);
        this.date = (EditText)this.rootView.findViewById(R.id.cardlink_expr_pg_date);
        return this.rootView;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // The typeface is looked up on each resume from the font name in the card_font string.
        date.setTypeface(CustomFont.getTypeface(
                            this.getParent(),
                            this.getString(R.string.card_font)));

       date.requestFocus();
    }

    /**
     * The month is checked first, so at most one message shows; focus returns to the date field on
     * either failure.
     */
    @Override
    protected boolean validate() {
        boolean ret = true;
        
        if(!this.validateMonth())
        {
            date.requestFocus();
            this.getParent().showMsg(R.string.card_details_invalid_month_title, 
                            R.string.card_details_invalid_month_msg,0);
            ret = false;
        }
        else if(!this.validateYear())
        {
            date.requestFocus();
            this.getParent().showMsg(R.string.card_details_invalid_year_title, 
                            R.string.card_details_invalid_year_msg,0);
            ret = false;
        }

        return ret;
    }

    private boolean validateYear() {
        boolean ret = true;
        String text = this.date.getText().toString();
        // 12/19 gives 19 and passes; 12/30 gives 30, outside 14 to 24; 12/ has length 3 and gives
        // an empty year.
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
        String text = this.date.getText().toString();
        // 12/19 gives 12 and passes; 00/19 fails the 1 to 12 range; a single character gives an
        // empty month.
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

    /**
     * Expects text that validate accepted: 12/19 gives month 12 and year 19, while text shorter
     * than three characters throws StringIndexOutOfBoundsException.
     */
    @Override
    protected void saveData() {
        this.getEntity().setExpirationMonth(
                this.date.getText().toString().substring(0,2));
        this.getEntity().setExpirationYear(
                this.date.getText().toString().substring(3));
     }

    @Override
    protected void updateData() {
        // Skipped when either part is null, so a card without an expiry leaves the field as laid
        // out instead of showing null/null.
        if(this.getEntity().getExpirationMonth() != null &&
                this.getEntity().getExpirationYear() != null)
        {
            this.date.setText(
                    this.getEntity().getExpirationMonth()+"/"+
                    this.getEntity().getExpirationYear());  
        }
    }

    @Override
    public String getScreenSubtitle() {
        return this.getString(R.string.linked_card_expr_subtitle);
    }

    @Override
    protected int getButtonId() {
        return R.id.cardlink_expr_next_btn;
    }

    @Override
    protected String getButtonDesc() {
        return null;
    }

}
