/*
 * Maps an integer fragment id to a new BaseFragment with the given Bundle attached as its
 * arguments; only the series-detail id is handled.
 */
package it.mediaset.infinity.fragment.extras;

import android.os.Bundle;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.fragment.BaseFragment;
import it.mediaset.infinity.fragment.SeriesDetailFragment;

public class FragmentBuilder {

    public static final int FRAGMENT_SERIES_DETAIL = 1;

    /**
     * Returns null for any id other than FRAGMENT_SERIES_DETAIL, so callers must check the result
     * before using it.
     */
    public static BaseFragment loadFragment(int mFragmentID, Bundle mData, GenericData genericData) {
        BaseFragment csFragment = null;

        switch (mFragmentID) {
            case FRAGMENT_SERIES_DETAIL: {
                csFragment = SeriesDetailFragment.newInstance(genericData);
                csFragment.setArguments(mData);
                break;
            }
            default:
                break;
        }

        return csFragment;
    }
}
