/*
 * Fragment that only inflates the chose_brand_fragment layout and returns it, with no data or
 * listeners.
 */
package com.fenvenix.howmuch.AddNew.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvenix.howmuch.R;

public class ChoseBrandFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores the layout root's own layout_ parameters.
        View view  = inflater.inflate(R.layout.chose_brand_fragment,null);
        return view;
    }
}
