package com.torteren.caller.id.fragment;

import android.support.v4.app.Fragment;

/**
 * The fragment that DialerActivity places in its dialor_fragment container; it adds no view of its
 * own.
 */
public class DialerFragment extends Fragment {
}
