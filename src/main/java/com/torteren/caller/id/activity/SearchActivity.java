/*
 * Lets the user look up a phone number by country code and digits, shows the results in a
 * RecyclerView, and keeps a history of past results as a JSON list in preferences. The search key
 * sends a batch lookup POST. Its handler parses the first match, adds it to the stored history if
 * it is not already there, and shows it. SearchContactData instead checks the history first and
 * otherwise runs the searchContact task, which reads an HTML results page and, when that gives
 * nothing usable, falls back to a form POST handled by SearchContactResponseHandler. All paths
 * share searchDatas (the stored history) and resultDatas (the current results), and resultDatas
 * must be recreated before each search because the handlers only append to it.
 */
package com.torteren.caller.id.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torteren.caller.id.R;
import com.torteren.caller.id.adapter.DisplaySearchContactListAdapter;
import com.torteren.caller.id.adapter.SearchContactListAdapter;
import com.torteren.caller.id.apiclass.MobileNumberSearchData;
import com.torteren.caller.id.hbb20.CountryCodePicker;
import com.torteren.caller.id.objects.SearchContactInfo;
import com.torteren.caller.id.objects.SearchData;
import com.torteren.caller.id.utils.ConnectionDetector;
import com.torteren.caller.id.utils.PrefUtils;
import com.torteren.caller.id.utils.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SearchActivity extends AppCompatActivity {

    EditText etSearchNumber;
    ImageView ivClose;
    AVLoadingIndicatorView img_save_loader;
    SearchContactInfo searchContactInfo;
    ImageView ivBack;
    CountryCodePicker spCountryPicker;
    RecyclerView searchList;
    /**
     * Results of the search in progress; every search entry point replaces it with a new list
     * before starting, and the response handlers append the matched entry and bind it through
     * SearchContactListAdapter.
     */
    ArrayList<SearchData> resultDatas;
    SearchContactListAdapter searchContactListAdapter;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Generic list type for Gson, needed because a plain List.class would lose the SearchData
     * element type when the stored history JSON is read back.
     */
    final Type type = new TypeToken<List<SearchData>>() {
    }.getType();
    DisplaySearchContactListAdapter displaySearchContactListAdapter;
    /**
     * Shared Gson used only by the batch lookup handler; the other paths build a new Gson for each
     * parse.
     */
    private Gson gson = new Gson();

    /**
     * Filled by the searchContact background task from the scraped page and read back in its
     * onPostExecute; Address and carrier are reset in onPreExecute, name and profile are not.
     */
    String carrier, profile, Address, name, phonetype, phoneNumber;
    /**
     * In-memory copy of the stored history; it is reloaded from preferences before each use and
     * written back as JSON after an entry is added, so the preference string stays the source of
     * truth.
     */
    ArrayList<SearchData> searchDatas = new ArrayList<>();
   private InterstitialAd interstitialAds;
    LinearLayoutManager mLayoutManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread policy that permits everything lets disk and network calls on the main thread
        // run without a StrictMode penalty.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.activity_search);
        init();

        Random random = new Random();
        int Low = 0;
        int High = 2;
        // nextInt(High - Low) is nextInt(2), which returns 0 or 1, and adding Low (0) keeps it
        // there, so an ad is requested on about half of the screen opens.
        int p1 = random.nextInt(High - Low) + Low;
        Log.e("newactvitiy", "newactivity" + p1);
        if (p1 == 1) {
            firsttimeloadad();
        }


    }

    public void init() {
        cd = new ConnectionDetector(getApplicationContext());

        spCountryPicker = findViewById(R.id.spCountryPicker);
        etSearchNumber = findViewById(R.id.etSearchNumber);
        ivBack = findViewById(R.id.ivBack);
        ivClose = findViewById(R.id.ivClose);
        img_save_loader = findViewById(R.id.img_save_loader);
        searchList = findViewById(R.id.searchList);

        // Vertical and not reversed, so the history and result rows are listed top to bottom.
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        searchList.setLayoutManager(mLayoutManager);

        InputMethodManager lManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as soon as the screen appears, so the number can be typed
        // at once.
        lManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Shows any stored history before the user searches; with an empty history the list is
        // hidden.
        setAdapter();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK is returned to the caller even when no search was made.
                setResult(RESULT_OK);
                finish();
            }
        });

        // Starts the picker on the last saved code; Integer.parseInt throws NumberFormatException
        // if the stored value is not a plain number.
        spCountryPicker.setCountryForPhoneCode(Integer.parseInt(Utils.getCountryCode(getApplicationContext(), "pref_valid_cc")));
        spCountryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Saves each new choice under the same key that is read above, so the next visit
                // opens on this country.
                Utils.saveCountryCode(SearchActivity.this.getApplicationContext(), "pref_valid_cc", spCountryPicker.getSelectedCountryCode());
            }
        });

        etSearchNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; other actions return false and are
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // An empty field starts no request, but the search action is still reported as
                    // handled.
                    if (etSearchNumber.getText().length() > 0) {

                        Random random = new Random();
                        int Low = 0;
                        int High = 2;
                        // Same 0-or-1 draw as in onCreate, so about half of the searches also load
                        // an interstitial ad.
                        int p1 = random.nextInt(High - Low) + Low;
                        Log.e("newactvitiy", "newactivity" + p1);
                        if (p1 == 1) {
                            firsttimeloadad();
                        }
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        searchList.setVisibility(View.VISIBLE);
                        // The search key always uses the batch lookup; the cache check and page
                        // lookup in SearchContactData are not on this path.
                        getNumberData();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        etSearchNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, including the first typed digit, shows the close icon; it is hidden
                // again only by tapping it.
                ivClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivClose.setVisibility(View.GONE);
                etSearchNumber.setText("");
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                // Rebuilding the adapter swaps the single result back to the full stored history.
                setAdapter();

            }
        });
    }

    /**
     * Looks up the picker's code and the typed digits: a history hit is shown at once with no
     * network call, and a miss starts the searchContact task if a connection is present, or shows
     * the no-connection toast.
     */
    public void SearchContactData() {

        ivClose.setVisibility(View.VISIBLE);

        resultDatas = new ArrayList<>();
        // An empty preference string means there is no history yet, so the else branch goes
        // straight to the network.
        if (!PrefUtils.getSearchContactInfo(getApplicationContext()).equals("")) {
            searchDatas = new Gson().fromJson(PrefUtils.getSearchContactInfo(getApplicationContext()), type);
            SearchData searchData = new SearchData();
            searchData.setCc(spCountryPicker.getSelectedCountryCode());
            searchData.setPhonenumber(etSearchNumber.getText().toString());

            // Matching depends on SearchData's own equality, with a probe that carries only the
            // code and the number.
            if (searchDatas.contains(searchData)) {
                if (searchDatas.indexOf(searchData) != -1) {
                    int pos = searchDatas.indexOf(searchData);
                    resultDatas.add(searchDatas.get(pos));
                    searchContactListAdapter = new SearchContactListAdapter(SearchActivity.this, resultDatas);
                    searchList.setAdapter(searchContactListAdapter);

                }

            } else {
                img_save_loader.setVisibility(View.VISIBLE);
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // The task receives the code and the digits joined with no separator, for
                    // example "44" and "7700900123" become "447700900123", and onPostExecute later
                    // cuts the code back off by its length.
                    new searchContact(spCountryPicker.getSelectedCountryCode() + etSearchNumber.getText().toString()).execute();
                } else {
                    img_save_loader.setVisibility(View.GONE);
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_connection), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            img_save_loader.setVisibility(View.VISIBLE);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                new searchContact(spCountryPicker.getSelectedCountryCode() + etSearchNumber.getText().toString()).execute();
            } else {
                img_save_loader.setVisibility(View.GONE);
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_connection), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Batch lookup for the picker's code and the typed digits. The number goes in the query string
     * as an encoded plus sign followed by the digits, for example code 44 with 7700900123 gives
     * +447700900123, so the request parameters stay empty.
     */
    public void getNumberData() {

        // Must be a new list before the request, because BatchSearchResponseHandler only appends
        // to it.
        resultDatas = new ArrayList<>();
        RequestParams lParam = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // 60 * 1000 ms gives a 60-second timeout.
        client.setTimeout(60 * 1000);
        client.post("http://redirector.whosthat.mobi/whosthat/batchsearch?e164=%2B" + spCountryPicker.getSelectedCountryCode() + etSearchNumber.getText().toString(), lParam, new BatchSearchResponseHandler());

    }

    /**
     * Same flow as the no-argument SearchContactData but with the number and code given by the
     * caller, and with no connection check before the task starts.
     */
    public void SearchContactData(String number, String cc) {
        ivClose.setVisibility(View.VISIBLE);

        resultDatas = new ArrayList<>();
        if (!PrefUtils.getSearchContactInfo(getApplicationContext()).equals("")) {
            searchDatas = new Gson().fromJson(PrefUtils.getSearchContactInfo(getApplicationContext()), type);
            SearchData searchData = new SearchData();
            searchData.setCc(cc);
            searchData.setPhonenumber(number);

            if (searchDatas.contains(searchData)) {
                if (searchDatas.indexOf(searchData) != -1) {
                    int pos = searchDatas.indexOf(searchData);
                    resultDatas.add(searchDatas.get(pos));
                    searchContactListAdapter = new SearchContactListAdapter(SearchActivity.this, resultDatas);
                    searchList.setAdapter(searchContactListAdapter);

                }

            } else {
                img_save_loader.setVisibility(View.VISIBLE);
                new searchContact(cc + number).execute();
            }

        } else {
            img_save_loader.setVisibility(View.VISIBLE);
            new searchContact(cc + number).execute();
        }

    }

    /**
     * Shows the whole stored history with the display adapter, or hides the list when the history
     * is empty or missing.
     */
    public void setAdapter() {
        if (!PrefUtils.getSearchContactInfo(getApplicationContext()).equals("")) {
            searchDatas = new Gson().fromJson(PrefUtils.getSearchContactInfo(getApplicationContext()), type);

        } else {
            searchDatas = new ArrayList<>();
        }

        if (searchDatas.size() > 0) {
            searchList.setVisibility(View.VISIBLE);

            displaySearchContactListAdapter = new DisplaySearchContactListAdapter(SearchActivity.this, searchDatas);
            searchList.setAdapter(displaySearchContactListAdapter);

        } else {
            searchList.setVisibility(View.GONE);

        }
    }

    /**
     * Clears the history by storing an empty string, which every reader treats as no history, and
     * hides the list; the parsed list is replaced with an empty one at once.
     */
    public void setCleanAdapter() {
        if (!PrefUtils.getSearchContactInfo(getApplicationContext()).equals("")) {
            searchDatas = new Gson().fromJson(PrefUtils.getSearchContactInfo(getApplicationContext()), type);
            searchDatas = new ArrayList<>();

        } else {
            searchDatas = new ArrayList<>();
        }
        PrefUtils.setSearchContactInfo(getApplicationContext(), "");
        searchList.setVisibility(View.GONE);
    }

    /**
     * Returns a string of the same length with every character code lowered by one, for example
     * "b2" becomes "a1" ('b' 98 to 97, '2' 50 to 49); a char with code 0 would wrap to 0xFFFF
     * through the cast.
     */
    public String getBearer(String value) {
        String results = "";
        for (int i = 0; i < value.length(); i++) {
            // make char int
            int mynum = (int) value.charAt(i);
            // decrement by 1
            mynum = mynum - 1;
            // make int char
            String myletter = Character.toString((char) mynum);
            results += myletter;
        }
        return results;
    }

    /**
     * Fallback form lookup. It expects the national number without the country code, because the
     * code is sent separately from the picker.
     */
    public void searchContactFromApi(String contactnumber) {

        img_save_loader.show();

        RequestParams lParam = new RequestParams();
        lParam.put("CountryCode", spCountryPicker.getSelectedCountryCode());
        lParam.put("Number", contactnumber);
        // The Bearer field carries getBearer's output for this fixed literal.
        lParam.put("Bearer", getBearer("klsefwfmpqfst"));


        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.post("http://caller-api.example/caller/Api_searchnumber/searchnumber", lParam, new SearchContactResponseHandler());

    }

    /**
     * Handles the fallback form POST: the result is shown, and saved to the history only when it
     * has a name.
     */
    public class SearchContactResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            img_save_loader.show();
        }

        @Override
        public void onFinish() {
            // The loader is hidden here and in onFailure, so it is hidden on every outcome.
            img_save_loader.hide();
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String lData = new String(responseBody);
            Log.e("search", "" + lData);
            // A plain substring test on the raw body; a body without "info" is treated as unusable
            // and only a generic retry toast is shown.
            if (lData.contains("info")) {
                searchContactInfo = new Gson().fromJson(lData, SearchContactInfo.class);
                if (!PrefUtils.getSearchContactInfo(getApplicationContext()).equals("")) {
                    searchDatas = new Gson().fromJson(PrefUtils.getSearchContactInfo(getApplicationContext()), type);

                } else {
                    searchDatas = new ArrayList<>();
                }
                // Status 1 means a match; any other status shows the server's msg text instead.
                if (searchContactInfo.status_code == 1) {
                    SearchData searchData = new SearchData();
                    searchData.setName(searchContactInfo.infoList.name);
                    searchData.setAddress(searchContactInfo.infoList.address);
                    searchData.setImage(searchContactInfo.infoList.image);
                    searchData.setCarrier(searchContactInfo.infoList.carrier);
                    searchData.setCc(spCountryPicker.getSelectedCountryCode());
                    // The stored number is read from the field at response time, so it matches the
                    // typed digits only if the field was not edited during the request.
                    searchData.setPhonenumber(etSearchNumber.getText().toString());
                    // Nameless results are shown but not added to the history, so the same number
                    // is searched again next time.
                    if (!searchData.name.equals("")) {
                        if (!searchDatas.contains(searchData)) {
                            searchDatas.add(searchData);
                        }
                    }

                    resultDatas.add(searchData);
                    // The history is written back even when nothing was added, which rewrites the
                    // same JSON.
                    PrefUtils.setSearchContactInfo(getApplicationContext(), new Gson().toJson(searchDatas));

                    searchContactListAdapter = new SearchContactListAdapter(SearchActivity.this, resultDatas);
                    searchList.setAdapter(searchContactListAdapter);
                } else {
                    Toast.makeText(getApplicationContext(), searchContactInfo.msg, Toast.LENGTH_SHORT).show();

                }

            } else {
                Toast.makeText(getApplicationContext(), "Please try again..", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            img_save_loader.hide();
        }
    }


    /**
     * Background page lookup for one number (country code plus digits). It sets count to 1 when
     * the page cannot be read or reports no usable name, and onPostExecute then falls back to the
     * form POST.
     */
    class searchContact extends AsyncTask<Void, Void, Void> {
        String number;
        /**
         * 0 means the scraped fields are usable; 1 means use the fallback.
         */
        int count = 0;

        public searchContact(String number) {
            this.number = number;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            img_save_loader.show();
            // Clears the fields from the previous search so a page without an address block does
            // not keep the old address or carrier.
            Address = null;
            carrier = null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The number is appended after a plus sign, as in +447700900123.
            String requestURL = "https://www.show-caller.com/search?phonenumber=+" + number;
            Document doc;
            try {
                doc = Jsoup.connect(requestURL).get();
                Log.e("document", "" + doc);
                name = doc.select("span[class=yz-msg clearfix]").text();

                Log.e("----name-----", "" + name);
                // These two exact message texts mark no result; any other text in that span,
                // including an empty one, is taken as the name.
                if (name.equals("Search limit exceeded!") || name.equals("No name associated with this number")) {

                    count = 1;
                } else {
                    Elements els = doc.getElementsByClass("valign ph-pr-address");
                    Log.d("TAG", "--doInBackground: " + els);
                    // The first element holds the address and the third, if present, the carrier;
                    // each has its label word removed, and with two or fewer elements the carrier
                    // is empty.
                    if (els.size() > 0) {
                        Address = els.get(0).text();
                        Address = Address.replace("ADDRESS", "").trim();
                        carrier = els.size() > 2 ? els.get(2).text() : "";
                        carrier = carrier.replace("CARRIER", "").trim();
                    }
                    // "abs:src" resolves the image path against the page URL, so a relative src
                    // becomes a full address.
                    profile = doc.select("div.left").select("img").attr("abs:src");


                }

            } catch (IOException e) {
                e.printStackTrace();
                // Network or parse failures also select the fallback instead of showing an error.
                count = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            img_save_loader.hide();
            if (count == 1) {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Cuts off as many leading characters as the current code has, for example
                    // "447700900123" with code "44" gives "7700900123"; this assumes the picker
                    // has not changed since the task started.
                    searchContactFromApi(number.substring(spCountryPicker.getSelectedCountryCode().length()));
                } else {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_connection), Toast.LENGTH_SHORT).show();
                }
            } else {


                if (!PrefUtils.getSearchContactInfo(getApplicationContext()).equals("")) {
                    searchDatas = new Gson().fromJson(PrefUtils.getSearchContactInfo(getApplicationContext()), type);

                } else {
                    searchDatas = new ArrayList<>();
                }
                SearchData searchData = new SearchData();
                searchData.setName(name);
                searchData.setAddress(Address);
                searchData.setCc(spCountryPicker.getSelectedCountryCode());
                searchData.setPhonenumber(etSearchNumber.getText().toString());
                searchData.setImage(profile);
                searchData.setCarrier(carrier);
                // Added and saved only when the history has no equal entry, so repeated searches
                // do not duplicate it.
                if (!searchDatas.contains(searchData)) {
                    searchDatas.add(searchData);
                    PrefUtils.setSearchContactInfo(getApplicationContext(), new Gson().toJson(searchDatas));
                }

                // resultDatas must have been created by the caller before execute, as both
                // SearchContactData methods do.
                resultDatas.add(searchData);


                searchContactListAdapter = new SearchContactListAdapter(SearchActivity.this, resultDatas);
                searchList.setAdapter(searchContactListAdapter);
            }

        }
    }

    /**
     * Handles the batch lookup response. Only the first data entry is used; its title fills both
     * name and address, and the number stored is the E.164 value from the response rather than the
     * typed digits.
     */
    class BatchSearchResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            img_save_loader.show();
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String lData = new String(bytes);
            Log.e("TAG", "getPrize :" + lData);
            try {

                // Any failure in this block, such as an unparsable body, a null data list or an
                // empty list at get(0), is caught below and only hides the loader.
                MobileNumberSearchData postResponse = gson.fromJson(lData, MobileNumberSearchData.class);

                if (!PrefUtils.getSearchContactInfo(getApplicationContext()).equals("")) {
                    searchDatas = new Gson().fromJson(PrefUtils.getSearchContactInfo(getApplicationContext()), type);

                } else {
                    searchDatas = new ArrayList<>();
                }

                SearchData searchData = new SearchData();
                searchData.setName(postResponse.getData().get(0).getTitle());
                searchData.setAddress(postResponse.getData().get(0).getTitle());
                searchData.setCc(spCountryPicker.getSelectedCountryCode());
                searchData.setPhonenumber(postResponse.getData().get(0).getE164());
                searchData.setCarrier(postResponse.getData().get(0).getCarrier());

                if (!searchDatas.contains(searchData)) {
                    searchDatas.add(searchData);
                    PrefUtils.setSearchContactInfo(getApplicationContext(), new Gson().toJson(searchDatas));
                }


                // Refreshes the history list with the new entry, and the lines after it at once
                // replace that adapter with the single current result.
                setAdapter();
                resultDatas.add(searchData);

                searchContactListAdapter = new SearchContactListAdapter(SearchActivity.this, resultDatas);
                searchList.setAdapter(searchContactListAdapter);
                img_save_loader.hide();

            } catch (Exception e) {
                // Failed parses end silently with no toast, leaving whatever list was shown
                // before.
                img_save_loader.hide();


            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.d("TAG", "onFailure: " + throwable);
            img_save_loader.hide();


        }

    }
    /**
     * Builds a new interstitial each time, starts loading it, and shows it only when the load
     * succeeds; a failed load shows nothing.
     */
    public void firsttimeloadad() {
        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAds.loadAd(adRequest);
        // The listener is attached after loadAd is called; it still receives the result because
        // loading finishes asynchronously.
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Checks the loaded state again before showing, so show is called only on a ready
                // ad.
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }
        });
    }

}
