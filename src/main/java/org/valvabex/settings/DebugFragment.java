/*
 * Lists debug actions as text rows and runs the one tapped, chosen by its position. The actions
 * clear or dump app settings, the user profile, news, retailers and the image cache. Others
 * round-trip a string through the app's encryption, round-trip linked card info through card
 * encryption, and run a date parsing test. The card encrypt test keeps its ciphertext in a field
 * that the card decrypt test reads, so the decrypt row depends on the encrypt row having run
 * first.
 */
package org.valvabex.settings;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.repository.NewsRepository;
import com.valvabex.common.repository.UserProfileRepository;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.valvabex.R;
import org.valvabex.entities.LinkedCard;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.repository.RetailerRepository;
import org.valvabex.utils.ValvabexImageRepo;
import org.valvabex.utils.Utils;

// this is simply a place to put test functions that involve repositories and shared preferences, etc.

public class DebugFragment extends ListFragment 
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.debug_fragment, container, false);
		
		// Row order here is the contract with the position switch in onViewCreated, so labels and
		// case numbers must change together. For example, row 8 runs encryptionTest.
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				        android.R.layout.simple_list_item_1, new String[]{"Clear settings", "Dump settings", "Clear user profile db", "Dump user profile db",
																			"Clear news", "Dump News", "Clear Retailers", "Dump Retaielrs", "encryption test",
                                                                            "Dump image cache info", "Clear image cahce db", "Clear image cache", 
                                                                            "encrypt cc info", "decrypt cc info", "data parse test"}));
		return v;
	}
	
	
	  @Override
	    public void onViewCreated(View v, Bundle savedInstanceState) 
	    {
	        // Wired in onViewCreated because getListView needs the inflated view, which exists
	        // only after onCreateView returns.
	        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					switch(position)
					{
					case 0:
						AppSettingsRepository.get().clearSettings();
						break;
					case 1:
						AppSettingsRepository.get().dump();
						break;
					case 2:
						UserProfileRepository.get(getActivity()).clear();
						break;
					case 3:
						UserProfileRepository.get(getActivity()).dump();
						break;
					case 4: 
						NewsRepository.get(getActivity()).clear();
						break;
					case 5:
						NewsRepository.get(getActivity()).dump();
						break;
					case 6:
						RetailerRepository.get(getActivity()).clear();
						break;
					case 7:
						RetailerRepository.get(getActivity()).dump();
						break;
					case 8:
						encryptionTest();
						break;
                    // Cases 9 to 11 act on the image cache through static calls, two of which need
                    // a context for the cache database.
                    case 9:
                        ValvabexImageRepo.dumpDbCache(getActivity());
                        break;
                    case 10:
                        ValvabexImageRepo.clearDbCache(getActivity());
                        break;
                    case 11: 
                        ValvabexImageRepo.clearImageCache();
                        break;
                    case 12:
                        ccEncryptTest();
                        break;
                    case 13: 
                        ccDecryptTest();
                        break;
                    case 14:
                    {
                        // Tries the strict pattern first, then a pattern with a literal zero
                        // before the day, logging each failure. d stays null if both fail, so
                        // nothing is printed.
                        SimpleDateFormat parse = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
                        SimpleDateFormat altParse = new SimpleDateFormat("EEE, '0'd MMM yyyy HH:mm:ss z");
                        Log.i("debug", "doing date formatting test");
                        String testDate = "Sat, 01 Feb 2014 15:44:19 GMT";
                        Date d = null;
                        try            
                        {
                            d = parse.parse(testDate);
                        }
                        catch(ParseException e)
                        {
                            Log.e("debug", "Exception parsing: " + testDate + " Error: " + e, e);
                            try
                            {
                                d = altParse.parse(testDate);
                            }
                            catch(ParseException pe)
                            {
                                Log.e("deubg", "Exception parsing: " + testDate + " Error: " +pe,pe);
                                d = null;
                            }
                        }
                        catch(NullPointerException n)
                        {
                            
                        }
                        if(d != null)
                        {
                            Log.i("debug","Date is; "+ d);
                        }
                    }
					}
				}
	        });
	    }

    /**
     * Decrypts the card info that the last encrypt test made; "" when there is none.
     */
    protected void ccDecryptTest()
    {
        // ccInfoEnc is set only by ccEncryptTest, so running this row first passes the field's
        // initial null.
        Log.i("cardlink", "decrypted: " + Utils.ccDecrypt(getActivity(), ccInfoEnc));
    }

    /**
     * Last ciphertext made by ccEncryptTest, shared with ccDecryptTest. It lives only as long as
     * this fragment instance.
     */
    private String ccInfoEnc;


    protected void ccEncryptTest()
    {
        Log.i("cardlink", "linked card test start");
        
        // Builds a card from fixed test values, then logs its info string plain, as Base64 of its
        // UTF-8 bytes, encrypted, and decrypted again, so the logs show each stage side by side.
        LinkedCard lc = new LinkedCard();
        lc.setExpirationMonth("04");
        lc.setExpirationYear("17");
        lc.setFirstName("ALEX");
        lc.setLastName("EXAMPLE");
        lc.setLast4("1234");
        
        String info = lc.getInfo();
        
        Log.i("cardlink", "new info plain: " + info);
        
        try
        {
            Log.i("cardlink", "base64 encoded:" + Base64.encodeToString(info.getBytes("UTF-8"), Base64.NO_WRAP));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        
        // The chained assignment keeps the ciphertext both locally, for the immediate round trip,
        // and in the field, for the separate decrypt row.
        String infoEnc = ccInfoEnc = Utils.ccEncrypt(getActivity(), info);
        Log.i("cardlink", "new info encrytped: " + infoEnc);
        
        String infoDec = Utils.ccDecrypt(getActivity(), infoEnc);
        Log.i("cardlink", "decrypted: " + infoDec);
    }


    /**
     * Uses the same position mapping as rows 0 to 8 of the click listener in onViewCreated, so
     * keep the two in step when changing an action.
     */
    protected void OnListItemClick(ListView l, View v, int position, long id)
	{

		switch(position)
		{
		case 0:
			AppSettingsRepository.get().clearSettings();
			break;
		case 1:
			AppSettingsRepository.get().dump();
			break;
		case 2:
			UserProfileRepository.get(getActivity()).clear();
			break;
		case 3:
			UserProfileRepository.get(getActivity()).dump();
			break;
		case 4: 
			NewsRepository.get(getActivity()).clear();
			break;
		case 5:
			NewsRepository.get(getActivity()).dump();
			break;
		case 6:
			RetailerRepository.get(getActivity()).clear();
			break;
		case 7:
			RetailerRepository.get(getActivity()).dump();
			break;
		case 8:
			encryptionTest();
			break;
		}
	}


	private void encryptionTest()
	{
		String plain = "Sam's test string";
		
		Log.i("debug", "Plain="+plain);
		
		try
		{
			// Encrypts the UTF-8 bytes with the key from app settings and Base64-encodes them,
			// then decodes and decrypts back. Matching Plain and decrypt log lines confirm the
			// round trip.
			String encrypt =  Base64.encodeToString(Utils.encrypt(AppSettingsRepository.get().getCryptKey(), plain.getBytes("UTF-8")), Base64.DEFAULT);
			Log.i("debug", "encrypt " + encrypt);
			
			String decrypt = new String(Utils.decrypt(AppSettingsRepository.get().getCryptKey(), Base64.decode(encrypt, Base64.DEFAULT)));
			Log.i("debug", "decrypt " + decrypt);
			
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		
		// Then stores the same string as the auth password and logs what the repository returns,
		// exercising the password save and load path. This overwrites any saved password.
		AuthRepo.get().setPassword(plain);
		
		Log.i("debug", "saved password = " + AuthRepo.get().getPassword());
	}
}
