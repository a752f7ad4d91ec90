/*
 * Runs a phone dialer screen. Keypad buttons append characters to the shared string Number, and
 * each change calls setEditText, which shows Number in a read-only field and filters the contacts
 * stored in preferences into the list below. The cancel button removes the last character and
 * filters again. The call button starts a call to the shown number when the CALL_PHONE permission
 * is already granted. init must run before buttonClick, because every listener uses views that
 * init looks up, and buttonClick may also start loading an interstitial ad.
 */
package com.torteren.caller.id.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torteren.caller.id.R;
import com.torteren.caller.id.adapter.SearchListAdapter;
import com.torteren.caller.id.fragment.DialerFragment;
import com.torteren.caller.id.objects.Contact;
import com.torteren.caller.id.utils.PrefUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DialerActivity extends AppCompatActivity{
    /**
     * Keypad keys and the call button; buttonClick gives each one a click listener.
     */
    LinearLayout num_1,num_2,num_3,num_4,num_5,num_6,num_7,num_8,num_9,num_0,num_star,num_hash,call;
    EditText etNumber;
    ImageView ivCancel;
    RecyclerView contactlist;
    SearchListAdapter searchListAdapter;
    /**
     * contactDatas holds the last contacts parsed from preferences and is kept between keystrokes,
     * while searchContactDatas is rebuilt from scratch on every call to setEditText.
     */
    ArrayList<Contact> contactDatas,searchContactDatas;
    /**
     * The dialed number is held here; etNumber only displays it and is overwritten from it on
     * every change.
     */
    String Number = "";
    LinearLayoutManager mLayoutManager;
    /**
     * The TypeToken records the generic type List<Contact> so Gson can read a JSON array into
     * Contact objects; for a List type Gson builds an ArrayList, which lets the result go into the
     * ArrayList field.
     */
    final Type type = new TypeToken<List<Contact>>() {}.getType();
    private InterstitialAd interstitialAds;
    private Toolbar dialor_toolbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);
        init();
    }

    public void init() {
        dialor_toolbar = findViewById(R.id.dialor_toolbar);
        // The getSupportActionBar calls below use the toolbar that is installed here as the action
        // bar.
        setSupportActionBar(dialor_toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Dialor");


        num_1 = findViewById(R.id.num_1);
        num_2 = findViewById(R.id.num_2);
        num_3 = findViewById(R.id.num_3);
        num_4 = findViewById(R.id.num_4);
        num_5 = findViewById(R.id.num_5);
        num_6 = findViewById(R.id.num_6);
        num_7 = findViewById(R.id.num_7);
        num_8 = findViewById(R.id.num_8);
        num_9 = findViewById(R.id.num_9);
        num_0 = findViewById(R.id.num_0);
        num_star = findViewById(R.id.num_star);
        num_hash = findViewById(R.id.num_hash);
        call = findViewById(R.id.call);

        etNumber = findViewById(R.id.etNumber);
        // TYPE_NULL stops the soft keyboard from editing the field, so text changes only through
        // the keypad, backspace and setEditText.
        etNumber.setInputType(InputType.TYPE_NULL);
        ivCancel = findViewById(R.id.ivCancel);


        contactlist = findViewById(R.id.listContact);
        // A vertical, non-reversed list, so the first match appears at the top.
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        contactlist.setLayoutManager(mLayoutManager);

        DialerFragment newContent = new DialerFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace swaps out whatever fragment is in the dialor_fragment container, so running init
        // again never stacks a second DialerFragment there.
        fragmentManager.beginTransaction().replace(R.id.dialor_fragment, newContent).commit();

        // Listeners are attached only after every view above has been found.
        buttonClick();
    }

    public void buttonClick(){

        dialor_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow acts the same as the system back button.
                onBackPressed();
            }
        });


        // show an interstitial ad on roughly one in ten openings
        Random random = new Random();
        int result = random.nextInt(10);

        Log.e("newactvitiy","newactivity"+result);

        // nextInt(10) returns a value from 0 to 9, so only a result of 1 loads the ad; for
        // example, 0 or 9 skips it.
        if (result == 1) {
            firsttimeloadad();
        }

        // Every key listener follows the same pattern: append one character, then call setEditText
        // to refresh the display and the search list.
        num_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number += "0";
                setEditText();
            }
        });

        num_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number+="1";
                setEditText();
            }
        });
        num_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number+="2";
                setEditText();
            }
        });
        num_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number+="3";
                setEditText();
            }
        });
        num_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number+="4";
                setEditText();
            }
        });
        num_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number+="5";
                setEditText();
            }
        });
        num_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number+="6";
                setEditText();
            }
        });
        num_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number+="7";
                setEditText();
            }
        });
        num_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number+="8";
                setEditText();
            }
        });
        num_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number+="9";
                setEditText();
            }
        });
        num_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number+="*";
                setEditText();
            }
        });
        num_hash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Number+="#";
                setEditText();
            }
        });



        // Acts as backspace, one character per tap.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEdittext();
            }
        });


        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String num = etNumber.getText().toString();
                // An empty field makes the tap do nothing.
                if (num != null && !num.equals("")) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + num));
                    // If the permission has not been granted, the tap does nothing and no
                    // permission request is made.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }
                }
            }
        });
    }

    /**
     * Shows Number, then rebuilds the matches by parsing the stored contacts JSON again on every
     * keystroke.
     */
    public void setEditText(){

        etNumber.setText(Number);
        searchContactDatas = new ArrayList<>();

        // When the stored string is empty, contactDatas keeps whatever it held before, or null if
        // nothing was ever parsed.
        if(!PrefUtils.getContact(getApplicationContext()).equals("") ) {
            contactDatas = new Gson().fromJson(PrefUtils.getContact(getApplicationContext()), type);
        }

        // With no contacts, the adapter is not replaced, so the list keeps showing its previous
        // results.
        if(contactDatas != null && contactDatas.size()>0){
            for (int i=0;i<contactDatas.size();i++){
                if(contactDatas.get(i).getContactNumberDatas().size() > 0){
                    for (int j=0;j<contactDatas.get(i).getContactNumberDatas().size();j++){
                        // Spaces are stripped from stored numbers before matching, so typing 9876
                        // finds "98 76". A contact is added once, at its first matching number.
                        // An empty Number is contained in every string, so every contact with a
                        // number is listed.
                        if(contactDatas.get(i).getContactNumberDatas().get(j).getNumber().replace(" ", "").contains(Number)){
                            searchContactDatas.add(contactDatas.get(i));
                            break;
                        }
                    }
                }
            }
            // A new adapter is built for each search rather than updating the old one.
            searchListAdapter = new SearchListAdapter(this,searchContactDatas);
            contactlist.setAdapter(searchListAdapter);

        }

    }

    /**
     * Drops the last character, so "123" becomes "12" and the list is filtered again; when Number
     * is already empty nothing happens and the list is not refreshed.
     */
    public void removeEdittext(){
        if (Number.length() != 0) {
            Number = Number.substring(0, Number.length() - 1);
            setEditText();
        }
    }

    /**
     * Creates a new InterstitialAd on every call, then loads it and shows it as soon as loading
     * finishes.
     */
    public void firsttimeloadad() {
        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAds.loadAd(adRequest);
        // The listener is attached after loadAd has already been called.
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown only if it reports itself as loaded when this callback runs.
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }

            }

            @Override
            public void onAdFailedToLoad(int errorcount) {

                // A failed load only passes the error code to the parent listener; no retry is
                // made and nothing is shown.
                super.onAdFailedToLoad(errorcount);
            }

        });

    }

}
