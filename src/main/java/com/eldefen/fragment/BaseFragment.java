package com.eldefen.fragment;

import android.support.v4.app.Fragment;

/** Base of the Java screens' fragments (FavoriteActivity's tabs among them). */
public class BaseFragment extends Fragment {
}
