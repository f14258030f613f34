package it.mediaset.infinity.fragment;

import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Base of every screen fragment that HomeActivity switches and the navigation history keeps.
 * RxFragment gives bindToLifecycle() to the Rx pipelines of its subclasses.
 */
public class InfinityFragment extends RxFragment {

    /**
     * A fragment that scrolls by itself goes into HomeActivity's non-scrolling frame; all others
     * go into the scroll container.
     */
    public boolean isInternallyScrollable() {
        return false;
    }
}
