/*
 * Draws the bottom navigation bar: home, categories, search, download, account and "my list"
 * icons. Clicking an icon first swaps the drawables so that only that icon shows its "on" image,
 * then tells the registered listener. The goTo methods simulate clicks, so navigation started from
 * code takes the same path. The bar can also switch between the full icon set and a children's
 * avatar area, or hide everything when there is no connection. favouriteDoubleClick briefly swaps
 * in a different category icon and restores it after two seconds.
 */
package it.mediaset.infinity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

public class MenuBottomFragment extends Fragment {

    /**
     * Set through setOnMenuChoiceListener. The click handlers call it without a null check, so it
     * must be set before the first click or goTo call, or a NullPointerException is thrown.
     */
    private OnBottomMenuChoiceListener listener;


    public ImageView menuHome;
    public ImageView menuCategory;

    private ImageView menuSearch;
    private ImageView menuDownload;

    private ImageView menuAccount;

    /**
     * Holds five icons; the my-list icon is not included, so setOnIcon(String) cannot select it.
     */
    private List<ImageView> menuIcons = new ArrayList<>();

    private ViewGroup mBambinoView;
    private ImageView mBambinoAvatar;

    public ImageView mMyListImageView;

    private View mNewNotificationIndicatorIV;
    /**
     * Read from a boolean resource. The my-list icon is hidden or shown together with the others
     * only on tablets.
     */
    boolean isTablet;
    /**
     * True only while the category icon is highlighted. favouriteDoubleClick reads it to choose
     * between the on and off variants.
     */
    boolean isMenuCategotyHighlighted = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.menu_bottom_layout, container, false);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        menuHome = v.findViewById(R.id.home_image_view);
        menuCategory = v.findViewById(R.id.category_image_view);
        menuSearch = v.findViewById(R.id.search_image_view);
        menuDownload = v.findViewById(R.id.download_image_view);
        menuAccount = v.findViewById(R.id.account_image_view);

        // Each tag holds the simple class name of a fragment. setOnIcon(String) matches against
        // these names.
        menuHome.setTag(R.id.menu_tag_navigation, "HomeFragment");
        menuCategory.setTag(R.id.menu_tag_navigation, "CategoryNodeFragment");
        menuSearch.setTag(R.id.menu_tag_navigation, "SearchResultFragment");
        menuDownload.setTag(R.id.menu_tag_navigation, "DownloadFragment");
        menuAccount.setTag(R.id.menu_tag_navigation, "AccountFragment");

        menuIcons.add(menuHome);
        menuIcons.add(menuCategory);
        menuIcons.add(menuSearch);
        menuIcons.add(menuDownload);
        menuIcons.add(menuAccount);

        mNewNotificationIndicatorIV = v.findViewById(R.id.iv_new_notification_indicator);

        mMyListImageView = v.findViewById(R.id.la_mia_lista_image_view);
        mBambinoView = (ViewGroup) v.findViewById(R.id.bambino_container);
        mBambinoAvatar = (ImageView) v.findViewById(R.id.bambino_image_view);

        // Every handler updates the highlight first and then notifies the listener.
        menuHome.setOnClickListener((view) -> {
            setOnIcon((ImageView) view);
            listener.onHomeSelected();
        });

        menuCategory.setOnClickListener((view) -> {
            setOnIcon((ImageView) view);
            listener.onCategoriesSelected();
        });
        menuSearch.setOnClickListener((view) -> {
            setOnIcon((ImageView) view);
            listener.onSearchSelected();
        });
        menuDownload.setOnClickListener((view) -> {
            setOnIcon((ImageView) view);
            listener.onDownloadSelected();
        });
        menuAccount.setOnClickListener((v1) -> {
            setOnIcon((ImageView) v1);
            listener.onAccountSelected();
        });
        mMyListImageView.setOnClickListener((v1) -> {
            setOnIcon((ImageView) v1);
            listener.onMyListSelected();
        });
        return v;
    }

    public void goToHome() {
        // performClick runs the same listener as a user tap, so both the highlight and the
        // listener callback happen.
        menuHome.performClick();
    }

    public void goToCategories() {
        menuCategory.performClick();
    }

    public void goToSearch() {
        menuSearch.performClick();
    }

    public void goToDownload() {
        menuDownload.performClick();
    }

    public void goToAccount() {
        menuAccount.performClick();
    }

    public void goToMyList() {
        mMyListImageView.performClick();
    }

    public void setOnMenuChoiceListener(OnBottomMenuChoiceListener l) {
        listener = l;
    }

    /**
     * Scans only icons whose tag is a String and stops at the first match. For example,
     * "SearchResultFragment" highlights the search icon, while a name that matches no tag leaves
     * every icon unchanged.
     */
    public void setOnIcon(String fragTag) {
        for (ImageView img : menuIcons) {
            if(img.getTag(R.id.menu_tag_navigation) instanceof String)
                if (((String)img.getTag(R.id.menu_tag_navigation)).equals(fragTag)) {
                    setOnIcon(img);
                    break;
                }
        }
    }


    /**
     * Matches by view id against the six icons. The matched icon gets its "on" drawable, and the
     * other five get their "off" drawables. An id that matches none leaves every drawable
     * unchanged.
     */
    public void setOnIcon(ImageView img) {

        if (img.getId() == menuHome.getId()) {

            menuHome.setImageResource(R.drawable.ic_menu_home_on);
            menuCategory.setImageResource(R.drawable.ic_menu_categorie_off_new);
            menuSearch.setImageResource(R.drawable.ic_menu_cerca_off);
            menuDownload.setImageResource(R.drawable.ic_menu_download_off);
            menuAccount.setImageResource(R.drawable.ic_menu_account_off);
            mMyListImageView.setImageResource(R.drawable.ic_menu_la_mia_lista_off);
            // Cleared in every branch except the category one, so it always reflects the last
            // highlight made here.
            isMenuCategotyHighlighted = false;
        } else if (img.getId() == menuCategory.getId()) {
            menuHome.setImageResource(R.drawable.ic_menu_home_off);
            menuCategory.setImageResource(R.drawable.ic_menu_categorie_on_new);
            menuSearch.setImageResource(R.drawable.ic_menu_cerca_off);
            menuDownload.setImageResource(R.drawable.ic_menu_download_off);
            menuAccount.setImageResource(R.drawable.ic_menu_account_off);
            mMyListImageView.setImageResource(R.drawable.ic_menu_la_mia_lista_off);
            isMenuCategotyHighlighted = true;
        } else if (img.getId() == menuSearch.getId()) {
            menuHome.setImageResource(R.drawable.ic_menu_home_off);
            menuCategory.setImageResource(R.drawable.ic_menu_categorie_off_new);
            menuSearch.setImageResource(R.drawable.ic_menu_cerca_on);
            menuDownload.setImageResource(R.drawable.ic_menu_download_off);
            menuAccount.setImageResource(R.drawable.ic_menu_account_off);
            mMyListImageView.setImageResource(R.drawable.ic_menu_la_mia_lista_off);
            isMenuCategotyHighlighted = false;
        } else if (img.getId() == menuDownload.getId()) {
            menuHome.setImageResource(R.drawable.ic_menu_home_off);
            menuCategory.setImageResource(R.drawable.ic_menu_categorie_off_new);
            menuSearch.setImageResource(R.drawable.ic_menu_cerca_off);
            menuDownload.setImageResource(R.drawable.ic_menu_download_on);
            menuAccount.setImageResource(R.drawable.ic_menu_account_off);
            mMyListImageView.setImageResource(R.drawable.ic_menu_la_mia_lista_off);
            isMenuCategotyHighlighted = false;
        } else if (img.getId() == menuAccount.getId()) {
            menuHome.setImageResource(R.drawable.ic_menu_home_off);
            menuCategory.setImageResource(R.drawable.ic_menu_categorie_off_new);
            menuSearch.setImageResource(R.drawable.ic_menu_cerca_off);
            menuDownload.setImageResource(R.drawable.ic_menu_download_off);
            menuAccount.setImageResource(R.drawable.ic_menu_account_on);
            mMyListImageView.setImageResource(R.drawable.ic_menu_la_mia_lista_off);
            isMenuCategotyHighlighted = false;
        } else if (img.getId() == mMyListImageView.getId()) {
            menuHome.setImageResource(R.drawable.ic_menu_home_off);
            menuCategory.setImageResource(R.drawable.ic_menu_categorie_off_new);
            menuSearch.setImageResource(R.drawable.ic_menu_cerca_off);
            menuDownload.setImageResource(R.drawable.ic_menu_download_off);
            menuAccount.setImageResource(R.drawable.ic_menu_account_off);
            mMyListImageView.setImageResource(R.drawable.ic_menu_la_mia_lista_on);
            isMenuCategotyHighlighted = false;
        }
    }

    /**
     * Children's mode hides the five main icons, and the my-list icon only on tablets, then
     * reveals the avatar container.
     */
    public void hideAllIconsForChildren()
    {
        menuHome.setVisibility(View.GONE);
        menuCategory.setVisibility(View.GONE);
        menuSearch.setVisibility(View.GONE);
        menuDownload.setVisibility(View.GONE);
        menuAccount.setVisibility(View.GONE);
        if(isTablet) {
            mMyListImageView.setVisibility(View.GONE);
        }
        mBambinoView.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes hideAllIconsForChildren and also hides the avatar container. Calling it after
     * hideAllForDownloadNoConnection also brings the icons back.
     */
    public void showAllIconsForChildren()
    {
        menuHome.setVisibility(View.VISIBLE);
        menuCategory.setVisibility(View.VISIBLE);
        menuSearch.setVisibility(View.VISIBLE);
        menuDownload.setVisibility(View.VISIBLE);
        menuAccount.setVisibility(View.VISIBLE);
        if(isTablet) {
            mMyListImageView.setVisibility(View.VISIBLE);
        }
        mBambinoView.setVisibility(View.GONE);
    }

    public ViewGroup getBambinoView() {
        return mBambinoView;
    }

    public ImageView getBambinoAvatar() {
        return mBambinoAvatar;
    }

    public void updateNewNotificationsStatus(int numberOfNewNotifications) {
        // Zero or a negative count hides the dot. INVISIBLE keeps its space in the layout.
        mNewNotificationIndicatorIV.setVisibility(numberOfNewNotifications > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Like hideAllIconsForChildren, but it also hides the avatar container, leaving the bar empty.
     */
    public void hideAllForDownloadNoConnection()
    {
        menuHome.setVisibility(View.GONE);
        menuCategory.setVisibility(View.GONE);
        menuSearch.setVisibility(View.GONE);
        menuDownload.setVisibility(View.GONE);
        menuAccount.setVisibility(View.GONE);
        if(isTablet) {
            mMyListImageView.setVisibility(View.GONE);
        }
        mBambinoView.setVisibility(View.GONE);
    }

    /**
     * One callback per selectable icon, invoked after that icon has been highlighted.
     */
    public interface OnBottomMenuChoiceListener {
        void onHomeSelected();
        void onCategoriesSelected();
        void onSearchSelected();
        void onDownloadSelected();
        void onMyListSelected();
        void onAccountSelected();
    }

    /**
     * Shows a marked variant of the category icon that matches the current highlight state.
     */
    public void favouriteDoubleClick()
    {
        if (isMenuCategotyHighlighted)
        {
            menuCategory.setImageResource(R.drawable.ic_categorie_on_pallino);
        }
        else
        {
            menuCategory.setImageResource(R.drawable.ic_categorie_off_pallino);
        }

        // The Handler binds to the calling thread's Looper. The flag is read again after 2000 ms,
        // so if another icon was chosen in the meantime, the restored image matches the new state.
        new Handler().postDelayed(() ->
        {
            if (isMenuCategotyHighlighted)
            {
                menuCategory.setImageResource(R.drawable.ic_menu_categorie_on_new);
            }
            else
            {
                menuCategory.setImageResource(R.drawable.ic_menu_categorie_off_new);
            }
        }, 2000);
    }
}
