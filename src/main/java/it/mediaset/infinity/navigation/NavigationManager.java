/*
 * Lazily created singleton holding the navigation history as a LinkedList of NavigationStep, the
 * first step ever added as a root, and two flags. Steps are appended with addNavigationStep, read
 * with getHistoryLastStep and popped with removeHistoryLastStep. Popping also raises the back-step
 * flag, which callers clear with setBackStepRequested.
 */
package it.mediaset.infinity.navigation;

import android.util.Log;

import java.util.LinkedList;

public class NavigationManager {

    private static NavigationManager mNavigationManager;
    private boolean isInChildMode, isBackStepRequested;
    private LinkedList<NavigationStep> mNavigationHistory;
    private NavigationStep mNavigationRootStep;

    private NavigationManager() {

    }

    public static NavigationManager getInstance() {
        if (mNavigationManager == null) {
            mNavigationManager = new NavigationManager();
            mNavigationManager.mNavigationHistory = new LinkedList<>();
            mNavigationManager.isInChildMode = false;
            mNavigationManager.isBackStepRequested = false;
        }

        return mNavigationManager;
    }

    public boolean inChildMode() {
        return isInChildMode;
    }

    public void setInChildMode(boolean isInChildMode) {
        this.isInChildMode = isInChildMode;
    }

    /**
     * A tag is invalid only when it equals the tag of the current top step; an empty history
     * accepts any tag.
     */
    public boolean isValidTransaction(String fragmentTag) {
        boolean isValid = true;

        if (mNavigationHistory.size() > 0) {
            isValid = !mNavigationHistory.getLast().getNavigationTag().equals(fragmentTag);
        }

        return isValid;
    }

    public void addNavigationStep(NavigationStep mCsNavigationStep) {
        if (mCsNavigationStep != null) {
            // The first non-null step added becomes the root, and it survives cleanHistory.
            if (mNavigationRootStep == null) mNavigationRootStep = mCsNavigationStep;
            String tag = mCsNavigationStep.getNavigationTag();
            Log.d("###", "===================================");
            Log.d("###", "addNavigationStep         tag -> " + tag + " " + mCsNavigationStep.toString());

            boolean isInHistory = navigationHistoryContains(tag);
            Log.d("###", "addNavigationStep isInHistory -> " + isInHistory);
            // Empty tags, as on activity steps, are never deduplicated, while any other tag is
            // moved to the end; for example, history A,B,C plus B gives A,C,B.
            if (!tag.equals("") && isInHistory) removeFromNavigationHistory(tag);

            Log.d("###", "addNavigationStep");
            Log.d("###", "===================================");

            mNavigationHistory.add(mCsNavigationStep);
        }
    }

    /**
     * The root step is kept, so the next getHistoryLastStep re-seeds the history from it.
     */
    public void cleanHistory() {
        mNavigationHistory.clear();
    }

    private boolean navigationHistoryContains(String tag) {
        boolean contains = false;

        for (NavigationStep step : mNavigationHistory) {
            if (step.getNavigationTag().equals(tag)) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * Remove element with given tag from mNavigationHistory
     **/
    private void removeFromNavigationHistory(String tag) {
        // Removes the first match only, which is enough because addNavigationStep keeps each
        // non-empty tag at most once.
        for (int i = 0; i < mNavigationHistory.size(); i++) {
            if (mNavigationHistory.get(i).getNavigationTag().equals(tag)) {
                mNavigationHistory.remove(i);
                break;
            }
        }
    }

    public int getHistorySize() {
        return mNavigationHistory.size();
    }

    /**
     * Returns null only if nothing was ever added; if the history is empty but a root exists, the
     * root is pushed back and returned.
     */
    public NavigationStep getHistoryLastStep() {
        if (mNavigationHistory.size() < 1) {
            if (mNavigationRootStep == null) {
                return null;
            } else {
                mNavigationHistory.add(mNavigationRootStep);
            }
        }


        return mNavigationHistory.getLast();
    }

    public void removeHistoryLastStep() {
        // The last entry is never popped, yet the flag is raised even when nothing was removed.
        if (mNavigationHistory.size() > 1) mNavigationHistory.removeLast();
        isBackStepRequested = true;
    }

    public boolean isBackStepRequested() {
        return isBackStepRequested;
    }

    public void setBackStepRequested(boolean backStepRequested) {
        isBackStepRequested = backStepRequested;
    }
}
