/*
 * A Spinner whose entries are libphonenumber's supported calling codes, sorted ascending and shown
 * with a leading plus. A position in codes and the same position in the adapter's labels always
 * match, which is how setCountryForPhoneCode and getSelectedCountryCode turn a code into a spinner
 * position and back. Selection changes reach one OnCountryChangeListener, which gets no code and
 * reads the new one through getSelectedCountryCode.
 */
package com.torteren.caller.id.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Picks a country calling code from those that libphonenumber knows, shown as "+91" and so on.
 */
public class CountryCodePicker extends Spinner {

    /**
     * The TreeSet sorts the codes and drops duplicates, and the list then allows indexOf and get
     * by position. For example, if the sorted codes began 1, 7, 20, code 7 would sit at position 1
     * and show as "+7".
     */
    private final List<Integer> codes = new ArrayList<>(new TreeSet<>(PhoneNumberUtil.getInstance().getSupportedCallingCodes()));

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> labels = new ArrayList<>();
        for (Integer code : codes) {
            labels.add("+" + code);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /**
     * Selects the given calling code; a code that no country has leaves the selection as it was.
     */
    public void setCountryForPhoneCode(int phoneCode) {
        // indexOf boxes phoneCode and compares it with equals, so a code outside the set yields
        // -1.
        int position = codes.indexOf(phoneCode);
        if (position != -1) {
            setSelection(position);
        }
    }

    public String getSelectedCountryCode() {
        // Reads the code at the selected position. Once a non-empty adapter is set, the Spinner
        // starts at position 0, which holds the lowest code.
        return String.valueOf(codes.get(getSelectedItemPosition()));
    }

    /**
     * Replaces any earlier OnItemSelectedListener, so only the last listener set is called. It
     * fires for setSelection calls as well as for user picks, and onNothingSelected is ignored.
     */
    public void setOnCountryChangeListener(final OnCountryChangeListener listener) {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onCountrySelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }
}
