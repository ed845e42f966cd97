package com.brivovel.education.bottom;

import android.support.v4.app.Fragment;

/**
 * Base of the pages shown in the main screen's bottom tabs.
 */
public abstract class BaseFragment extends Fragment {
}
