/*
 * Renders one row of the downloads list: poster, title, size, status text, expiry, a play or
 * download button and a delete button for a VideoContainer. Callers create the view, set the
 * listener and then call setOggetto. setOggetto loads the poster and title and hands off to
 * update, where the download state decides what the play button does. Taps go to the
 * OnDownloadItemClickListener with content ids as strings, and delete asks for confirmation first.
 * Expiry text comes from the license end time, and a license found to be past is marked expired
 * and stored through Utils.
 */
package it.mediaset.infinity.custom_views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.download.DownloadState;
import it.mediaset.infinity.listener.OnDownloadItemClickListener;
import it.mediaset.infinity.utils.CalendarHelper;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownloadItemView extends ConstraintLayout {

    private VideoContainer data;
    private OnDownloadItemClickListener listener;
    /**
     * Used for inflation, resources, Glide and the delete dialog; that dialog casts it to
     * Activity, so it must be one.
     */
    Context context;
    private ImageView movie_detail_poster;
    private TextView download_title;
    private TextView movie_size;
    private TextView download_info;
    private TextView download_expire_info;
    private View download_play_button;
    private View download_delete_button;
    private ViewGroup download_item_row;

    public DownloadItemView(Context context) {
        super(context);
        this.context = context;
        initUI();
    }

    private void initUI() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout as children of this view, and the
        // lookups below find the row's widgets inside it.
        View view = inflater.inflate(R.layout.download_list_item, this, true);
        movie_detail_poster = view.findViewById(R.id.movie_detail_poster);
        movie_size = view.findViewById(R.id.movie_size);
        download_info = view.findViewById(R.id.download_info);
        download_expire_info = view.findViewById(R.id.download_expire_info);
        download_title = view.findViewById(R.id.download_title);
        download_play_button = view.findViewById(R.id.download_play_button);
        download_delete_button = view.findViewById(R.id.download_delete_button);
        download_item_row = view.findViewById(R.id.download_item_row);

    }

    /**
     * Must be set before any tap: the poster, play, retry and delete handlers call it without a
     * null check, and only the row handler checks.
     */
    public void setListener(OnDownloadItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Binds a container to the row. The video data must carry aggregated details with at least one
     * content info, because the title is read from the first one.
     */
    public void setOggetto(VideoContainer oggetto) {
        this.data = oggetto;

        final VideoData videoData = data.getVideoData();

        // When the poster already holds a TransitionDrawable, no new image is requested, so the
        // row keeps the picture it is showing.
        if (movie_detail_poster.getDrawable() == null ||
                !(movie_detail_poster.getDrawable() instanceof TransitionDrawable)) {
            String url = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(videoData.getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.VERTICAL_VH);
            GlideApp.with(context).load(url).placeholder(R.drawable.infinity_placeholder_poster).into(movie_detail_poster);



        }

        // Poster taps open the item in every state, including expired, unlike the row click, which
        // is bound only for non-expired items.
        movie_detail_poster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemRowClicked(videoData);
            }
        });

        String contentUniqueTitle = videoData.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getContentUniqueTitle();

        download_title.setText(contentUniqueTitle);
        update(data);


    }


    private void update(VideoContainer videoContainer) {


        VideoData videoData = videoContainer.getVideoData();
        final Integer contentId;

        // Expired items hide play, show the expired status and bind delete. Size, the other
        // listeners and the state buttons are left untouched.
        if (data.isExpired()) {
            download_play_button.setVisibility(INVISIBLE);
            download_play_button.setEnabled(false);
            download_info.setText(R.string.download_status_expired);

            contentId = data.getVideoData().getContentId();
            bindDeleteButton(contentId);

        } else {
            // Size is shown with two decimals in the default locale, e.g. 12.345 becomes "(12.35
            // MB)"; a null size leaves the previous text.
            Number sizeOfDownloadedContent = data.getSizeOfDownloadedContent();

            if (sizeOfDownloadedContent != null) {
                String sizeToDisplay = String.format("(%.2f MB)", sizeOfDownloadedContent.floatValue());
                movie_size.setText(sizeToDisplay);
            }

            contentId = data.getVideoData().getContentId();

            // A missing id stops here, so delete, the row click, the status text and the buttons
            // keep whatever an earlier binding set.
            if (contentId == null) {
                Log.e("DOWNLOAD", "DownloadListAdapter.updateStatus(): contentId is null");
                return;
            }

            bindDeleteButton(contentId);

            download_item_row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener)
                        listener.onItemRowClicked(data.getVideoData());
                }
            });

            // Status text comes from the state and percentage; a null state gives an empty string.
            download_info.setText(getStatusMessage(data.getState(), data.getDownloadPercentage()));

            // With a null state the play button is left as it was.
            if (data.getState() != null) {

                // Download actions need both a live connection and the user's download permission;
                // this is computed once per bind, not at tap time.
                boolean isDownloadEnabled = DownloadManager.getInstance().isConnected() && ServerDataManager.getInstance().isDownloadAllowedForUser();

                switch (data.getState()) {


                    // Queued items get a download-now button while downloads are enabled;
                    // otherwise the button is hidden and disabled.
                    case IN_QUEUE:
                        if (isDownloadEnabled) {
                            Drawable playIconDrawable = context.getResources().getDrawable(R.drawable.ic_download_now);
                            ((Button) download_play_button).setCompoundDrawablesWithIntrinsicBounds(playIconDrawable, null, null, null);
                            download_play_button.setPadding(0, 0, 0, 0);
                            download_play_button.setVisibility(VISIBLE);
                            download_play_button.setEnabled(true);
                            download_play_button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int downloadId = videoData.getContentId();

                                    // The shared loading flag is set before notifying the
                                    // listener, so later download-now taps in any row are ignored
                                    // until the flag is cleared.
                                    if (!DownloadManager.getInstance().isLoading()) {
                                        DownloadManager.getInstance().setLoading(true);
                                        listener.onDownloadNowPressed(String.valueOf(downloadId));
                                    }

                                }
                            });
                        } else {

                            download_play_button.setVisibility(INVISIBLE);
                            download_play_button.setEnabled(false);
                        }


                        break;

                    // While downloading there is no action button.
                    case DOWNLOADING:
                        download_play_button.setVisibility(INVISIBLE);
                        download_play_button.setEnabled(false);
                        break;
                    // Completed items always show the expiry line; it is cleared first so a reused
                    // row doesn't keep an older date when no expiry is computed.
                    case COMPLETED:
                        download_expire_info.setVisibility(VISIBLE);
                        download_expire_info.setText("");
                        // Expiry is worked out only when an end time exists and the license was
                        // downloaded.
                        if (data.getLicenseEndTime() != null && data.isLicenseDownloaded()) {
                            setExpirationTime(data);

                        }
                        // With a license the button plays the content; without one the same icon
                        // triggers a retry.
                        if (data.isLicenseDownloaded()) {
                            Drawable playIconDrawable = context.getResources().getDrawable(R.drawable.ic_play_download_2);
                            ((Button) download_play_button).setCompoundDrawablesWithIntrinsicBounds(playIconDrawable, null, null, null);
                            download_play_button.setVisibility(VISIBLE);
                            download_play_button.setEnabled(true);
                            download_play_button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onPlayPressed(String.valueOf(videoData.getContentId()));
                                }
                            });
                        } else {
                            Drawable playIconDrawable = context.getResources().getDrawable(R.drawable.ic_play_download_2);
                            ((Button) download_play_button).setCompoundDrawablesWithIntrinsicBounds(playIconDrawable, null, null, null);
                            download_play_button.setVisibility(VISIBLE);
                            download_play_button.setEnabled(true);
                            download_play_button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onRetryPressed(String.valueOf(videoData.getContentId()));
                                }
                            });
                        }
                        break;

                    // These states behave like IN_QUEUE: download-now while enabled, hidden
                    // otherwise.
                    case NEW:
                    case PAUSED:
                    case PREPARED:
                        if (isDownloadEnabled) {


                            Drawable playIconDrawable = context.getResources().getDrawable(R.drawable.ic_download_now);

                            ((Button) download_play_button).setCompoundDrawablesWithIntrinsicBounds(playIconDrawable, null, null, null);
                            download_play_button.setPadding(0, 0, 0, 0);
                            download_play_button.setVisibility(VISIBLE);
                            download_play_button.setEnabled(true);
                            download_play_button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int downloadId = videoData.getContentId();

                                    if (!DownloadManager.getInstance().isLoading()) {
                                        DownloadManager.getInstance().setLoading(true);
                                        listener.onDownloadNowPressed(String.valueOf(downloadId));
                                    }

                                }
                            });
                        } else {

                            download_play_button.setVisibility(INVISIBLE);
                            download_play_button.setEnabled(false);
                        }

                        break;

                    // Both branches hide and disable the button, so an errored item offers no
                    // action from this button whatever the connection.
                    case ERROR:
                        if (isDownloadEnabled) {

                            download_play_button.setVisibility(INVISIBLE);
                            download_play_button.setEnabled(false);

                        } else {

                            download_play_button.setVisibility(INVISIBLE);
                            download_play_button.setEnabled(false);
                        }

                        break;


                }


            }
        }
    }

    /**
     * Binds delete to a confirmation dialog whose message comes from the data model's properties;
     * only the positive button notifies the listener with the id as a string.
     */
    private void bindDeleteButton(final Integer contentId) {
        download_delete_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAlertDialog.makeDialog((Activity) context, null, ServerDataManager.getInstance().getDataModel().getPropertiesList().get("smart.message.info.download.popup.deleteContent"), true, true, true, "Conferma", "Annulla", Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener() {
                    @Override
                    public void onPositiveButtonPressed() {
                        listener.onDeletePressed(String.valueOf(contentId));

                    }
                }).show();
            }


        });
    }

    /**
     * Only a positive end time is handled; for zero or less the expiry text stays as update left
     * it.
     */
    private void setExpirationTime(VideoContainer videoData) {
        if (videoData.getLicenseEndTime() > 0) {
            long currentTime = CalendarHelper.getInstance().getTimeInMillis();

            // A license end already past marks the container expired and saves it through Utils,
            // which also blanks the text below.
            if (Utils.getDateInMillis(videoData.getLicenseEndTime()) < currentTime) {
                videoData.setExpired(true);
                Utils.updateVideoData(videoData);
            }

            SimpleDateFormat format1 = new SimpleDateFormat(
                    context.getString(R.string.download_item_expiration_time_format_1),
                    Locale.getDefault()
            );
            SimpleDateFormat format2 = new SimpleDateFormat(
                    context.getString(R.string.download_item_expiration_time_format_2),
                    Locale.getDefault()
            );
            // Three days is 1000*60*60*24*3 = 259,200,000 ms, which fits in an int; e.g. an end
            // two days ahead uses format2, one ten days ahead uses format1.
            SimpleDateFormat format = Utils.getDateInMillis(videoData.getLicenseEndTime()) - currentTime <= 1000 * 60 * 60 * 24 * 3 ? format2 : format1;
            String expirationTimeText = format.format(new Date(Utils.getDateInMillis(videoData.getLicenseEndTime())));
            // Expired containers show an empty expiry line instead of the formatted date.
            expirationTimeText = videoData.isExpired() ? "" : expirationTimeText;
            download_expire_info.setText(expirationTimeText);
        }
    }

    /**
     * Maps a download state to status text, choosing tablet or smartphone strings from the
     * isTablet resource.
     */
    public String getStatusMessage(DownloadState status, int pDownloadPercentage) {

        if (status == null) {
            return "";
        }

        switch (status) {

            case DOWNLOADING:


                String percentage = context.getResources().getBoolean(R.bool.isTablet) ?
                        context.getString(R.string.download_status_started) :
                        context.getString(R.string.download_status_started_smartphone);
                // The downloading message is built from the started text and the percentage, e.g.
                // 42 is passed as the second format argument.
                percentage = context.getString(R.string.download_item_info_smartphone, percentage, pDownloadPercentage);

                return percentage;

            // All of these states share the queued message, including ERROR and RENEWINGKEYS.
            case NEW:
            case PAUSED:
            case PREPARED:
            case IN_QUEUE:
            case ERROR:
            case INITIALIZED:
            case RENEWINGKEYS:

                String status_queued = context.getResources().getBoolean(R.bool.isTablet) ?
                        context.getString(R.string.download_status_enqueued) :
                        context.getString(R.string.download_status_enqueued_smartphone);
                return status_queued;

            case COMPLETED:
                String msg_completed = context.getResources().getBoolean(R.bool.isTablet) ?
                        context.getString(R.string.download_status_completed) :
                        context.getString(R.string.download_status_completed_smartphone);
                return msg_completed;
        }

        // Reached by any state not listed in the switch above, which gets an empty message.
        return "";

    }
}
