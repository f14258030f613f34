/*
 * Binds one item of a home content row to its views, using either a news layout or a video poster
 * layout chosen by the view type given at construction. The constructor looks up the child views
 * once for that type. bindData stores the item and position, fills the views, and tags the root
 * view with the position and with the item, or with the parent for the max-content type. Video
 * items can also get badge overlays from the ServerDataManager data model, and the poster is not
 * reloaded when the URL tagged on the view already matches. setViewPadding adds edge spacing to
 * the first item and, on video rows, to the last.
 */
package it.mediaset.infinity.adapter.viewholders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.adapter.ContentArrayHomeAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.NewsData;
import it.mediaset.infinity.listener.OnContentHomeArrayInteractionListener;
import it.mediaset.infinitytv.R;

/**
 * The view type is fixed at construction and both bindData and setViewPadding switch on it, so a
 * holder can only be reused for items of the same type.
 */
public class ContentHomeItemViewHolder extends RecyclerView.ViewHolder {

    Context mContext;
    View mView;
    GenericData mGenericData;
    TextView mTitle, mDescr;
    ImageView mThumbsPoster;
    int mViewType;
    int mPosition;
    /**
     * Must be non-null for video items, because bindVideoView unboxes it; true selects the
     * horizontal-collection image type and placeholder and the horizontal badge branch.
     */
    Boolean mHorizontalPoster;
    Boolean mHideRating = false;
    /**
     * On tablets this must be non-null for news items, because inflateView calls equalsIgnoreCase
     * on it; only "maxi", in any case, selects the maxi title and description views.
     */
    String mStyle = "";
    ImageView mRentImageView;
    ImageView mPlayImageView;
    OnContentHomeArrayInteractionListener mListener;
    ImageView mMiaListaPiuImageView;

    public ContentHomeItemViewHolder(Context ctx, View view, int viewId, Boolean horizontal, Boolean hideRating, String style, OnContentHomeArrayInteractionListener listener) {
        super(view);
        mView = view;
        mViewType = viewId;
        mContext = ctx;
        mHorizontalPoster = horizontal;
        mHideRating = hideRating;
        mStyle = style;
        mListener = listener;
        inflateView(view, viewId);
    }

    /**
     * Looks up only the views that the given type uses, and the fields for other types stay null;
     * TYPE_VIDEO_MAX_CONTENT and unknown ids look up no views at all.
     */
    private void inflateView(View view, int viewId) {
        switch (viewId) {
            case ContentArrayHomeAdapter.TYPE_NEWS:
                if (InfinityApplication.getInstance().isTablet()) {
                    if(mStyle.equalsIgnoreCase("maxi")){
                        mTitle = (TextView) view.findViewById(R.id.news_maxy_title);
                        mDescr = (TextView) view.findViewById(R.id.news_maxy_description);

                    }else{
                        mTitle = (TextView) view.findViewById(R.id.news_min_title);
                        mDescr = (TextView) view.findViewById(R.id.news_min_description);

                    }
                    // Both tablet news styles share this poster view; phones get no poster view,
                    // and bindNewsView loads no image on phones.
                    mThumbsPoster = (ImageView) view.findViewById(R.id.news_maxy_array_element_imageview);
                } else {
                    mTitle = (TextView) view.findViewById(R.id.news_title);
                    mDescr = (TextView) view.findViewById(R.id.news_description);
                }
                break;
            case ContentArrayHomeAdapter.TYPE_VIDEO:
                mThumbsPoster = (ImageView) view.findViewById(R.id.content_array_element_imageview);
                mRentImageView = (ImageView) view.findViewById(R.id.bollino_type_noleggio);
                mPlayImageView = (ImageView) view.findViewById(R.id.content_array_element_play_icon);
                mMiaListaPiuImageView = (ImageView) view.findViewById(R.id.content_array_element_mia_lista_icon);
                break;
        }
    }

    /**
     * The item is stored before the type switch because bindNewsView reads it from mGenericData
     * rather than from its argument. The position tag is set for every type, but unknown types get
     * no item tag.
     */
    public void bindData(GenericData genericData, int position, GenericData parent) {
        mGenericData = genericData;
        mPosition = position;
        mView.setTag(R.string.viewholder_item_pos_key, mPosition);

        switch (mViewType) {
            case ContentArrayHomeAdapter.TYPE_NEWS:
                bindNewsView(genericData, position);
                mView.setTag(R.string.viewholder_item_key, mGenericData);
                break;
            case ContentArrayHomeAdapter.TYPE_VIDEO:
                bindVideoView(genericData, position);
                mView.setTag(R.string.viewholder_item_key, mGenericData);
                break;
            case ContentArrayHomeAdapter.TYPE_VIDEO_MAX_CONTENT:
                bindVideoViewMaxContent(genericData, position);
                // The max-content cell is tagged with the parent rather than the item, so it
                // stands for the whole row.
                mView.setTag(R.string.viewholder_item_key, parent);
                break;
        }
    }

    /**
     * Example with listSize 5: position 0 gets left padding, position 4 gets right padding, and
     * positions 1 to 3 get none. In a one-item video row, position 0 matches first and gets only
     * left padding. The zero padding in the other cases resets padding left on a recycled view by
     * an earlier bind.
     */
    public void setViewPadding(int position, int listSize) {
        switch (mViewType) {
            case ContentArrayHomeAdapter.TYPE_NEWS:
                if (position == 0) { //first element
                    mView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.array_left_padding), 0, 0, 0);
                } else {
                    mView.setPadding(0, 0, 0, 0);
                }
                break;
            case ContentArrayHomeAdapter.TYPE_VIDEO:
                if (position == 0) { //first element
                    mView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.array_left_padding), 0, 0, 0);
                } else if (position == (listSize - 1)) { //last element
                    mView.setPadding(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.array_right_padding), 0);
                } else {
                    mView.setPadding(0, 0, 0, 0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Casts the stored item to NewsData, so news holders must be bound with NewsData items or a
     * ClassCastException is thrown; on tablets the texts are set as they are, with no blank check.
     */
    private void bindNewsView(GenericData genericData, int position) {
        if (InfinityApplication.getInstance().isTablet()) {

            GlideApp.with(mContext)
                    .load(((NewsData) mGenericData).getImage_url_thumb())
                    .placeholder(R.drawable.infinity_placeholder_poster_horizontal).error(R.drawable.infinity_placeholder_poster_horizontal)
                    .into(mThumbsPoster);
            mTitle.setText(((NewsData) mGenericData).getTitle());
            mDescr.setText(((NewsData) mGenericData).getShort_description());

        } else {
            String title = ((NewsData) mGenericData).getTitle();
            String description = ((NewsData) mGenericData).getShort_description();
            // On phones, a blank or null title clears the text. The description is visible only
            // when it is non-blank.
            if (title != null && !title.trim().isEmpty()) {
                // Converted to upper case using the default locale.
                mTitle.setText(title.toUpperCase());
            } else {
                mTitle.setText("");
            }

            if (description != null && !description.trim().isEmpty()) {
                mDescr.setText(description);
                // Visibility is set again because a recycled view may have been hidden by an
                // earlier item with no description.
                mDescr.setVisibility(View.VISIBLE);
            } else {
                mDescr.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Works in two stages: first the badge overlays, only when enhancements are enabled, then the
     * poster image.
     */
    private void bindVideoView(GenericData genericData, int position) {

        String thumbUrl = "";
        int placeholderResId = R.drawable.infinity_placeholder_poster;

        boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);

        boolean bollinoEnhancement = InfinityApplication.getInstance().areEnhancementsEnabled();
        if (bollinoEnhancement) {
            // For vertical posters, both badges are hidden first. The technical-package image
            // takes priority, and the page overlay is the fallback. An item with no technical
            // package keeps both badges hidden, including the play icon.
            if (!mHorizontalPoster) {
                /*
                * NASCONDO I BOLLINI, NEL CASO VENISSE RECUPERATA L'IMMAGINE, VERRA' MOSTRATA
                */
                if (mRentImageView != null) {
                    mRentImageView.setVisibility(View.GONE);
                }
                if (mPlayImageView != null) {
                    mPlayImageView.setVisibility(View.GONE);
                }
                if (genericData != null && genericData.getTechnicalPackage() != null) { //controllo se ci sono dati sul pacchetto tecnico

                    // The package key is resolved to an image path and then to a thumbnail URL; an
                    // empty URL means there is no package badge.
                    String typeCall = ServerDataManager.getInstance().getDataModel().getTechnicalPackagesByKey(genericData.getTechnicalPackage());
                    String typeUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(typeCall);
                    /*
                     * RECUPERO L'URL DELL'OVERLAY DI CONTAMINAZIONE PER LA PAGINA CHIAMANTE
                     */

                    String contaminazioneCall = ServerDataManager.getInstance().getDataModel().getContaminazioneImagesByKey("" + ServerDataManager.getInstance().getDataModel().getCallerPageId());
                    // The overlay image is looked up by the caller page id as a string, so each
                    // calling page can have its own overlay; an empty URL means there is none.
                    String contaminazioneUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(contaminazioneCall);
                    // The overlay is shown only when there is no package image and the
                    // contaminazione_overlay_enabled property is true; both images load into the
                    // same rent badge view.
                    if (!typeUrl.isEmpty()) {
                        /*
                        * SE L'IMMAGINE DEL PACCHETTO TECNICO ESISTE ALLORA LA MOSTRO
                        */
                        GlideApp.with(mContext)
                                .load(typeUrl)
                                .into(mRentImageView);
                        if (mRentImageView != null) {
                            mRentImageView.setVisibility(View.VISIBLE);
                        }
                    } else if (!contaminazioneUrl.isEmpty() && ServerDataManager.getInstance().getDataModel().getBooleanProperty("contaminazione_overlay_enabled")) {
                        GlideApp.with(mContext)
                                .load(contaminazioneUrl)
                                .into(mRentImageView);
                        if (mRentImageView != null) {
                            mRentImageView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Any other category leaves the play icon hidden from the start of this
                    // branch; the click callback passes the bound item itself.
                    if (genericData != null && -2 == genericData.getCategoryId()) {
                        //si tratta di un elemento della sezione "Continua a vedere" -> mostro l'overlay play
                        mPlayImageView.setVisibility(View.VISIBLE);
                        mPlayImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mListener.onPlayIconClicked(genericData);
                            }
                        });
                    }

                }
            } else {
                // For horizontal posters, only the page overlay can appear in the rent badge; this
                // branch does not touch the play icon.
                if (mRentImageView != null) {
                    mRentImageView.setVisibility(View.GONE);
                }
                /*
                 * RECUPERO L'URL DELL'OVERLAY DI CONTAMINAZIONE PER LA PAGINA CHIAMANTE
                 */
                String contaminazioneCall = ServerDataManager.getInstance().getDataModel().getContaminazioneImagesByKey("" + ServerDataManager.getInstance().getDataModel().getCallerPageId());
                String contaminazioneUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(contaminazioneCall);
                if (!contaminazioneUrl.isEmpty() && ServerDataManager.getInstance().getDataModel().getBooleanProperty("contaminazione_overlay_enabled")) {
                    GlideApp.with(mContext)
                            .load(contaminazioneUrl)
                            .into(mRentImageView);
                    if (mRentImageView != null) {
                        mRentImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        String
                verticalType = Constants.PARAMS_IMAGE_SERVICE.VERTICAL,
                type = verticalType;

        // For example, a horizontal row requests HORIZONTAL_COLLECTION images with the horizontal
        // placeholder; otherwise the VERTICAL type and the default poster placeholder are kept.
        if (mHorizontalPoster) {
            type = Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_COLLECTION;
            placeholderResId = R.drawable.infinity_placeholder_poster_horizontal;
        }
        // genericData must be non-null here, because getUrlPictures is called on it.
        thumbUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(genericData.getUrlPictures(), type);

        String tag = "";
        // The last URL loaded into this view is kept as a tag on the root view. If item A and then
        // item B both resolve to URL u1, the second bind skips Glide and the image already shown
        // stays without a placeholder flash. A later item with URL u2 loads normally.
        if (mView.getTag(R.string.content_home_image_key) != null) {
            tag = mView.getTag(R.string.content_home_image_key).toString();
        }
        if (!thumbUrl.equals(tag)) {
            GlideApp.with(mContext).load(thumbUrl).placeholder(placeholderResId).error(placeholderResId).into(mThumbsPoster);
            Log.v("new" + position, thumbUrl);
        } else {
            Log.v("old" + position, tag);
        }
        Log.v("loaded" + position, tag);
        // The tag is updated only after the comparison, so the next bind compares against this
        // URL.
        mView.setTag(R.string.content_home_image_key, thumbUrl);
    }

    /**
     * Max-content cells bind no data and only get right padding; setViewPadding leaves them
     * unchanged because its default case does nothing.
     */
    private void bindVideoViewMaxContent(GenericData genericData, int position) {
        mView.setPadding(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.array_right_padding), 0);
    }
}
