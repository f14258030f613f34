/*
 * Builds one poster tile for a content grid. The constructor inflates a layout chosen by device
 * type and orientation. setOggetto then sizes the poster from the screen width, loads its image
 * and badge overlays, and wires click handling according to section_type. The listener must be set
 * with setListener before setOggetto, because each click handler is attached only when a listener
 * is already present. arrayData and position, by contrast, are read only when a click happens, so
 * they may be set later. The Context must be an Activity, since both the sizing code and the
 * remove dialog cast it.
 */
package it.mediaset.infinity.custom_views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.listener.OnGridItemClickedListener;
import it.mediaset.infinity.utils.ImageLoader;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class GridElementView extends FrameLayout {


    Context context;
    private OnGridItemClickedListener listener;
    /**
     * Index handed back to the remove and play callbacks; it is read when the click fires, so
     * setPosition may be called before or after setOggetto.
     */
    private int position = 0;

    private boolean vertical = true;
    /**
     * Number of taps on this tile since a 300 ms timer last reset it to zero; it decides between a
     * single click and a double click.
     */
    private int clickCount = 0;
    /**
     * Content id of the item tapped first in the current click window, used to tell a double tap
     * from taps on different items.
     */
    private int lastGenericData = 0;
    /**
     * Selects the tile's behaviour: 1 and 2 show a remove button, and 3 shows a rated heart, turns
     * a tap into a favourite removal and suppresses the badge overlays.
     */
    private int section_type;

    private ImageView thumbsPoster;
    private ImageView noleggioLabel;
    private ImageView removeBtn;
    private ImageView iconHeart;
    private ArrayList<GenericData> arrayData;
    private ImageView mPlayImageView;

    public GridElementView(Context context, boolean vertical, int section_type) {
        super(context);
        this.context = context;
        this.vertical = vertical;
        this.section_type = section_type;

        initUI();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Vertical tiles use a tablet or smartphone layout, while horizontal tiles use the same layout
     * on both device types; views are looked up in the root that is attached to this FrameLayout.
     */
    private void initUI() {
        View mViewUtils;
        if (InfinityApplication.getInstance().isTablet()) {
            mViewUtils = LayoutInflater.from(context).inflate(vertical ? R.layout.content_array_element_tablet : R.layout.content_array_element_horizontal_grid, this, true);
        } else {
            mViewUtils = LayoutInflater.from(context).inflate(vertical ? R.layout.content_array_element_smartphone : R.layout.content_array_element_horizontal_grid, this, true);
        }
        thumbsPoster = mViewUtils.findViewById(R.id.content_array_element_imageview);
        noleggioLabel = mViewUtils.findViewById(R.id.bollino_type_noleggio);
        removeBtn = mViewUtils.findViewById(R.id.content_array_element_remove_button);
        iconHeart = mViewUtils.findViewById(R.id.icon_selected);
        mPlayImageView = mViewUtils.findViewById(R.id.content_array_element_play_icon);
    }

    public void setArrayData(ArrayList<GenericData> arrayData) {
        this.arrayData = arrayData;
    }

    /**
     * Must be called after setListener, because when no listener is set none of the click handlers
     * below are attached.
     */
    public void setOggetto(final GenericData oggetto) {

        setParams();

        String sTechnicalPackage;
        String sTechnicalPackageUrl;

        int placeholderRes = vertical ? R.drawable.infinity_placeholder_poster : R.drawable.infinity_placeholder_poster_horizontal;

        // The thumbnail is requested in the vertical or horizontal-collection format to match the
        // tile shape, and the placeholder drawable is chosen the same way and shown until Glide
        // finishes loading.
        String imageUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(oggetto.getUrlPictures(), vertical ? Constants.PARAMS_IMAGE_SERVICE.VERTICAL : Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_COLLECTION);

        GlideApp.with(context)
                .load(imageUrl)
                .placeholder(placeholderRes)
                .into(thumbsPoster);

        // Vertical tiles may get a technical package badge and then a contaminazione overlay, and
        // both requests target the same noleggioLabel view; horizontal tiles get only the overlay.
        if (vertical) {
            if (noleggioLabel != null && section_type != 3) {
                if (oggetto != null && oggetto.getTechnicalPackage() != null) {
                    sTechnicalPackage = ServerDataManager.getInstance().getDataModel().getTechnicalPackagesByKey(oggetto.getTechnicalPackage());
                    sTechnicalPackageUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(sTechnicalPackage);
                    // The badge is shown only when the package key maps to a non-empty image URL.
                    if (!sTechnicalPackageUrl.isEmpty()) {
                        ImageLoader.loadImage(context, noleggioLabel, sTechnicalPackageUrl, true, true);
                        noleggioLabel.setVisibility(VISIBLE);

                    }
                }

                // The overlay applies only when the data model reports zero search results, and
                // only if the contaminazione_overlay_enabled property is true; the image is looked
                // up by the caller page id converted to a string.
                if (ServerDataManager.getInstance().getDataModel() != null && ServerDataManager.getInstance().getDataModel().getSearchTotalResult() == 0) {
                    String sContaminazioneImage = ServerDataManager.getInstance().getDataModel().getContaminazioneImagesByKey("" + ServerDataManager.getInstance().getDataModel().getCallerPageId());
                    String sContaminactioneUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(sContaminazioneImage);
                    if (!sContaminactioneUrl.isEmpty() && ServerDataManager.getInstance().getDataModel().getBooleanProperty("contaminazione_overlay_enabled")) {
                        ImageLoader.loadImage(context, noleggioLabel, sContaminactioneUrl, true, true);
                        noleggioLabel.setVisibility(VISIBLE);
                    }
                }
            }
        } else {
            if (noleggioLabel != null && section_type != 3 && ServerDataManager.getInstance().getDataModel() != null) {
                String sContaminazioneImage = ServerDataManager.getInstance().getDataModel().getContaminazioneImagesByKey("" + ServerDataManager.getInstance().getDataModel().getCallerPageId());
                String sContaminactioneUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(sContaminazioneImage);
                if (!sContaminactioneUrl.isEmpty() && ServerDataManager.getInstance().getDataModel().getBooleanProperty("contaminazione_overlay_enabled")) {
                    ImageLoader.loadImage(context, noleggioLabel, sContaminactioneUrl, true, true);
                    noleggioLabel.setVisibility(VISIBLE);
                }
            }
        }

        // The play icon is shown only for items whose category id is -2.
        if (mPlayImageView != null && oggetto != null && -2 == oggetto.getCategoryId()) {
            mPlayImageView.setVisibility(VISIBLE);
        }

        // 1 = continue watching, 2 = my list
        if (section_type == 1 || section_type == 2) {
            // The remove button is made visible in sections 1 and 2 even when no listener is set,
            // but its click handler is attached only when a listener is present.
            removeBtn.setVisibility(VISIBLE);
            if (listener != null) {
                if (removeBtn != null && removeBtn.getVisibility() == VISIBLE) {
                    removeBtn.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String stringToPrint = "Sei sicuro di voler rimuovere il contenuto da ";
                                    if (section_type == 1) {
                                        stringToPrint += "\"Continua a guardare\"?";
                                    } else stringToPrint += "\"La mia lista\"?";

                                    // Confirmation dialog with "si" and "no" buttons. Only the
                                    // positive button calls the listener, which routes to the
                                    // continue-watching or the favourite removal callback
                                    // according to the section; the negative button does nothing.
                                    CustomAlertDialog
                                            .makeDialog((Activity) context, null, stringToPrint, true, true, true, "si", "no", Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener() {
                                                @Override
                                                public void onPositiveButtonPressed() {

                                                    if (section_type == 1)
                                                        listener.onGridItemRemoveWereSeeingClicked(oggetto, position);
                                                    else
                                                        listener.onGridItemRemoveFavouriteClicked(oggetto, position);
                                                }

                                                @Override
                                                public void onNegativeButtonPressed() {

                                                }
                                            }).show();
                                }
                            });
                }
            }

            // The play icon gets a handler only in sections 1 and 2, and only when it was made
            // visible above.
            if (listener != null) {
                if (mPlayImageView != null && mPlayImageView.getVisibility() == VISIBLE) {
                    mPlayImageView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onGridPlayIconClicked(oggetto, position);
                                }
                            }
                    );
                }
            }
        }

        // In section 3, rated items show the heart with the coldstart drawable, and all other
        // items hide it.
        if (section_type == 3) {
            if (oggetto.isRated()) {
                iconHeart.setVisibility(VISIBLE);
                iconHeart.setBackgroundResource(R.drawable.ic_cuore_coldstart);
            } else {
                iconHeart.setVisibility(GONE);
            }
        }


        if (listener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only VOD, EPISODE, SEASON and SERIES items, compared ignoring case, can take
                    // the double-click path; any other content type opens at once through
                    // onGridItemClicked.
                    if (oggetto.getContentType().equalsIgnoreCase("VOD") || oggetto.getContentType().equalsIgnoreCase("EPISODE") || oggetto.getContentType().equalsIgnoreCase("SEASON") || oggetto.getContentType().equalsIgnoreCase("SERIES")) {
                        // Double-click detection is active only when this property equals "Y";
                        // otherwise a tap opens the item immediately.
                        if (ServerDataManager.getInstance().getDataModel().getStringProperty("app.favourite.double.click.categories").equalsIgnoreCase("Y")) {
                            final Handler handler = new Handler();

                            // Each tap posts its own 300 ms check. One tap sets clickCount to 1,
                            // and 300 ms later the check calls onGridItemClicked and resets the
                            // count to 0. Two taps within 300 ms make the count 2: the first timer
                            // calls onGridPlayItemDoubleClicked and resets to 0, so the second
                            // timer finds 0 and does nothing.
                            handler.postDelayed(() -> {
                                if (clickCount != 0) {
                                    if (clickCount == 1) {
                                        listener.onGridItemClicked(arrayData, oggetto);
                                    } else if (clickCount > 1) {
                                        listener.onGridPlayItemDoubleClicked(oggetto, view);
                                    }
                                    clickCount = 0;
                                }
                            }, 300);


                            // The increment happens right after posting, and the delayed check
                            // runs later on the same looper, so the check sees the updated count.
                            clickCount++;


                            // The first tap records its content id. A later tap on a different id
                            // restarts the count at 1, so that tap is treated as a fresh single
                            // tap and not as a double click.
                            if (clickCount <= 1) {
                                if (clickCount == 1)
                                    lastGenericData = oggetto.getContentId();
                                // single click
                            } else {
                                // double click
                                if (oggetto.getContentId() != lastGenericData)
                                    clickCount = 1;
                            }
                        } else {
                            listener.onGridItemClicked(arrayData, oggetto);
                        }
                    } else {
                        listener.onGridItemClicked(arrayData, oggetto);
                    }
                }
            });
        }

        // A View keeps only one click listener, so in section 3 this replaces the handler set
        // above and any tap on the tile removes the favourite.
        if (section_type == 3) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGridItemRemoveFavouriteClicked(oggetto, position);
                }
            });
        }
    }

    public void setListener(OnGridItemClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Sizes the poster from the screen width. The side spacing is subtracted and the remainder is
     * split across the grid's column count; the height then follows from a fixed width-to-height
     * divisor for each orientation.
     */
    private void setParams() {
        Resources resources = context.getResources();
        boolean isTablet = resources.getBoolean(R.bool.isTablet);

        DisplayMetrics display = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        int width;
        int height;
        float sidesSpacing = resources.getDimension(R.dimen.grid_sides_spacing);

        Resources r = context.getResources();
        // COMPLEX_UNIT_PX returns the value unchanged, so this equals sidesSpacing, which
        // getDimension already gives in pixels.
        float metrics = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, sidesSpacing, r.getDisplayMetrics());

        if (!vertical) {
            int columns = resources.getInteger(R.integer.collection_node_fragment_grid_columns);
            // Example: a widthPixels of 1080, spacing of 40 and 2 columns give a width of (1080 -
            // 40) / 2 = 520 and a height of 520 / 1.7233 ≈ 301; the vertical branch gives 520 /
            // 0.6845 ≈ 759.
            width = (int) ((display.widthPixels - metrics) / columns);
            height = (int) (width / 1.7233);
        } else {
            int columns = resources.getInteger(R.integer.leaf_fragment_grid_columns);
            width = (int) ((display.widthPixels - metrics) / columns);
            height = (int) (width / 0.6845);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        thumbsPoster.setLayoutParams(lp);

        float indent = resources.getDimension(R.dimen.grid_items_spacing);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                indent, resources.getDisplayMetrics());
        // On phones the item spacing is halved, so 16 px becomes 8 px of padding on each side; the
        // padding sits inside the fixed poster size and shrinks the area left for the image.
        if (!isTablet)
            margin = margin / 2;
        thumbsPoster.setPadding(margin, margin, margin, margin);
    }

}
