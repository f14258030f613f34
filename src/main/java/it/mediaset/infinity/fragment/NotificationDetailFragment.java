/*
 * Shows one inbox message on its own screen. onCreateView inflates the layout, keeps references to
 * its views, wires the back button and, when a message is present, fills the views through
 * setData. The first message button turns the message's custom parameters into a content item
 * through ParserResponse and asks HomeActivity to open its detail screen. onResume and onPause
 * form a pair: the first asks HomeActivity to show its notification close button, and the second
 * hides it again while this screen is covered or leaving.
 */
package it.mediaset.infinity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad4screen.sdk.Message;

import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.net.ParserResponse;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows one inbox message full-screen. The message is set only through newInstance. When the
 * system re-creates the fragment it has no message, and the views keep their layout defaults.
 */
public class NotificationDetailFragment extends InfinityFragment {
    public NotificationDetailFragment() {
        // Required empty public constructor
    }

    public static NotificationDetailFragment newInstance(Message message) {
        NotificationDetailFragment notificationDetailFragment = new NotificationDetailFragment();
        // Passing null here gives the same screen as a system re-creation, because onCreateView
        // skips setData.
        notificationDetailFragment.mMessage = message;
        return notificationDetailFragment;
    }

    public static final String TAG = "NotificationDetailFragment";

    private Message mMessage;

    private View mBackButton;
    private ImageView mNotificationIcon;
    private TextView mNotificationSummaryText;
    private TextView mNotificationDateText;
    private TextView mNotificationContentText;
    private TextView mNotificationTitleText;
    private Button mFirstBottomButton;
    private Button mSecondBottomButton;

    @SuppressWarnings("all")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_notification_detail, container, false);
        mBackButton = view.findViewById(R.id.back_button);

        mNotificationIcon = view.findViewById(R.id.notification_image);
        mNotificationTitleText = view.findViewById(R.id.notification_title_text);
        mNotificationSummaryText = view.findViewById(R.id.notification_body_text);
        mNotificationDateText = view.findViewById(R.id.notification_bottom_text);
        mNotificationContentText = view.findViewById(R.id.notification_content_text);
        mFirstBottomButton = view.findViewById(R.id.first_bottom_button);
        mSecondBottomButton = view.findViewById(R.id.second_bottom_button);

        // Listeners are set before the message check, so the back button works even when there is
        // no message to show.
        setListeners();
        if (mMessage != null) {
            setData();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The instanceof check skips the call when another activity hosts this fragment.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideMenuAndShowNotificationCloseButton();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideNotificationCloseButton();
        }
    }

    private void setData() {
        String urlIcon = mMessage.getUrlIcon();
        // Glide needs a live activity, so a detached fragment fills no view at all: title, text,
        // date and buttons all keep their layout values.
        if (getActivity() != null) {
            // A null or zero-length icon URL falls back to the horizontal poster placeholder
            // instead of handing Glide an empty address.
            if (urlIcon != null && urlIcon.length() > 0) {
                GlideApp.with(getActivity()).load(urlIcon).into(mNotificationIcon);
            } else {
                GlideApp.with(getActivity())
                        .load(R.drawable.infinity_placeholder_poster_horizontal)
                        .into(mNotificationIcon);
            }
            mNotificationTitleText.setText(mMessage.getTitle());
            mNotificationSummaryText.setText(mMessage.getText());
            // The pattern gives a two-digit day, a two-digit month and a four-digit year separated
            // by slashes, with no time part.
            String notificationDate = DateFormat.format("dd/MM/yyyy", mMessage.getSendDate()).toString();
            mNotificationDateText.setText(notificationDate);
            mNotificationContentText.setText(mMessage.getBody());

            // Only indexes 0 and 1 are shown, so a message with three or more buttons still shows
            // two. Only the first gets a click handler here. The second gets just its title and
            // visibility.
            if (mMessage.countButtons() > 0) {
                for (int i = 0; i < mMessage.countButtons(); i++) {
                    if (i == 0) {
                        showFirstBottomButton(mMessage.getButton(i));

                        // The content is rebuilt from the message on each click, so it always
                        // reflects the message's custom parameters as they are at that moment.
                        mFirstBottomButton.setOnClickListener(v -> {
                            GenericData content = createContentFromMessage(mMessage);
                            // A null result from the parser makes the click do nothing.
                            if (content != null) {
                                ArrayList<GenericData> dataList = new ArrayList<>();
                                dataList.add(content);

                                // A null or empty content title is passed on as null rather than
                                // as an empty string.
                                if (content.getContentTitle() != null && !content.getContentTitle().equalsIgnoreCase("")) {
                                    ((HomeActivity) getActivity()).startDetailActivity(true,
                                            dataList, content, content.getContentTitle());



                                } else {
                                    ((HomeActivity) getActivity()).startDetailActivity(true,
                                            dataList, content, null);


                                }
                            }
                        });
                    } else if (i == 1) {
                        showSecondBottomButton(mMessage.getButton(i));
                    }
                }
            }
        }
    }

    private void setListeners() {
        mBackButton.setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null)
                activity.onBackPressed();
        });
    }

    private void showFirstBottomButton(Message.Button button) {
        mFirstBottomButton.setVisibility(View.VISIBLE);
        mFirstBottomButton.setText(button.getTitle());
    }

    private void showSecondBottomButton(Message.Button button) {
        mSecondBottomButton.setVisibility(View.VISIBLE);
        mSecondBottomButton.setText(button.getTitle());
    }

    private GenericData createContentFromMessage(Message message) {
        HashMap<String, String> data;

        // Missing custom parameters become an empty map, so the JSON built below is an empty
        // object rather than a failure.
        if (message.getCustomParameters() == null) {
            data = new HashMap<>();
        } else {
            data = message.getCustomParameters();
        }

        String contentType = data.get("contentType");

        // An absent contentType key becomes an empty string before it reaches the parser.
        if (contentType == null)
            contentType = "";

        ParserResponse parserResponse = new ParserResponse();
        // Each custom parameter becomes a string field of the JSON object that parseVideoDataType
        // reads. Its result, which may be null, is returned unchanged.
        return parserResponse.parseVideoDataType(contentType, new JSONObject(data));
    }
}
