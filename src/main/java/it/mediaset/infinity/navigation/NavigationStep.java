/*
 * One entry of NavigationManager's history: either a fragment with its tag, or an Activity Intent
 * with an empty tag. Only the detail-content list can change after construction.
 */
package it.mediaset.infinity.navigation;

import android.content.Intent;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.fragment.InfinityFragment;

import java.util.ArrayList;

public class NavigationStep {

    private InfinityFragment mFragment;
    private Intent mIntent;
    private String mFragmentTag, mFragmentTitle;
    private boolean isActivity;
    private ArrayList<GenericData> mDetailContents;

    /**
     * The title starts equal to the tag and no setter changes it, while mIntent stays null.
     */
    public NavigationStep(InfinityFragment mFragment, String mFragmentTag) {
        this.mFragment = mFragment;
        this.mFragmentTag = mFragmentTag;
        this.mFragmentTitle = mFragmentTag;
        this.isActivity = false;
    }

    /**
     * Tag and title are empty strings, which addNavigationStep exempts from deduplication.
     */
    public NavigationStep(Intent mIntent) {
        this.mFragment = null;
        this.mFragmentTag = "";
        this.mFragmentTitle = "";
        this.isActivity = true;
        this.mIntent = mIntent;
    }

    public String getNavigationTag() {
        return mFragmentTag;
    }

    public String getFragmentTitle() {
        return mFragmentTitle;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public InfinityFragment getFragment() {
        return mFragment;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public ArrayList<GenericData> getDetailContents() {
        return mDetailContents;
    }

    public void setDetailContents(ArrayList<GenericData> mDetailContents) {
        this.mDetailContents = mDetailContents;
    }

    /**
     * Produces the tag, the title and a trailing comma for log lines; for example, tag Home gives
     * Home,Home,.
     */
    public String toString() {
        StringBuilder mString = new StringBuilder(mFragmentTag);
        mString.append(",").append(mFragmentTitle).append(",");
        return mString.toString();
    }
}
