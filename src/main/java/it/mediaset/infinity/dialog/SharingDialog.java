/*
 * Lists the activities that can handle a given share intent in a full-screen dialog fragment, and
 * forwards the share to the row the user taps. onCreateDialog inflates the layout and calls the
 * private onViewCreated, which recovers the intent, queries the package manager and fills
 * activityInfos. The inner adapter binds that list, and each holder starts an explicit send to its
 * own activity.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

public class SharingDialog extends BaseDialogFragment {
    public static final String TAG = "SharingDialog";
    private static final String ARG_SHARING_INTENT = "sharingIntent";

    /**
     * Set by create, or restored from the arguments in onViewCreated when the fragment is
     * re-created with this field empty.
     */
    private Intent sharingIntent;

    private View closeButton;
    private RecyclerView sharingView;

    /**
     * Filled in onViewCreated and read by the adapter for both the item count and the binding.
     */
    private List<ResolveInfo> activityInfos = new ArrayList<>();

    /**
     * The intent is kept in a field and in fragment arguments, so re-created instances have it
     * too.
     */
    public static SharingDialog create(Intent intent) {
        SharingDialog sharingDialog = new SharingDialog();
        sharingDialog.sharingIntent = intent;
        Bundle args = new Bundle();
        args.putParcelable(ARG_SHARING_INTENT, intent);
        sharingDialog.setArguments(args);
        return sharingDialog;
    }

    public SharingDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Inflated with no parent, because the dialog becomes the parent through setContentView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sharing_dialog, null);
        dialog.setContentView(view);
        // This is the private one-argument method, not the fragment lifecycle callback; it runs
        // here so the views are wired before the dialog is returned.
        onViewCreated(view);

        // Set after setContentView so the window fills the screen instead of wrapping the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.setCancelable(true);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

    }

    private void onViewCreated(View view) {
        sharingView = view.findViewById(R.id.sharing_view);
        closeButton = view.findViewById(R.id.sharing_dialog_close_button);

        sharingView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (sharingIntent == null && getArguments() != null) {
            sharingIntent = getArguments().getParcelable(ARG_SHARING_INTENT);
        }

        // Flags 0 return the matching activities without limiting them to defaults; sharingIntent
        // must be non-null by this point.
        List<ResolveInfo> rinfos = getActivity().getPackageManager().queryIntentActivities(sharingIntent, 0);
        activityInfos.addAll(rinfos);

        Log.d("###", "===================");
        Log.d("###", "onViewCreated " + rinfos);
        Log.d("###", "===================");


        ShareIntentAdapter adapter = new ShareIntentAdapter(getContext());
        sharingView.setAdapter(adapter);

        closeButton.setOnClickListener(v -> {
            dismiss();
        });
    }


    public class ShareIntentAdapter extends RecyclerView.Adapter<ShareHolder> {

        private LayoutInflater inflater;

        public ShareIntentAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public ShareHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = inflater.inflate(R.layout.view_sharing, viewGroup, false);
            return new ShareHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ShareHolder shareHolder, int i) {
            ResolveInfo rinfo = activityInfos.get(i);
            // Keeping the ResolveInfo on the holder lets the click listener, set once in the
            // constructor, act on whichever row the holder is bound to now.
            shareHolder.rinfo = rinfo;

            Log.d("###", "onBindViewHolder text -> " + rinfo.loadLabel(getContext().getPackageManager()));
            Log.d("###", "                 icon -> " + rinfo.loadIcon(getContext().getPackageManager()));

            shareHolder.sharingIcon.setImageDrawable(rinfo.loadIcon(getContext().getPackageManager()));
            shareHolder.sharingLabel.setText(rinfo.loadLabel(getContext().getPackageManager()));
        }

        @Override
        public int getItemCount() {
            return activityInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public class ShareHolder extends RecyclerView.ViewHolder {

        private ImageView sharingIcon;
        private TextView sharingLabel;
        private ResolveInfo rinfo;


        ShareHolder(@NonNull View itemView) {
            super(itemView);

            sharingIcon = itemView.findViewById(R.id.sharing_icon);
            sharingLabel = itemView.findViewById(R.id.sharing_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a fresh explicit ACTION_SEND aimed at the chosen activity, carrying
                    // only the subject, text and title strings copied from the original intent;
                    // other extras are not forwarded.
                    Intent intent = new Intent(Intent.ACTION_SEND);

                    intent.setClassName(rinfo.activityInfo.packageName, rinfo.activityInfo.name);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, sharingIntent.getStringExtra(Intent.EXTRA_SUBJECT));
                    intent.putExtra(Intent.EXTRA_TEXT, sharingIntent.getStringExtra(Intent.EXTRA_TEXT));
                    intent.putExtra(Intent.EXTRA_TITLE, sharingIntent.getStringExtra(Intent.EXTRA_TITLE));

                    getContext().startActivity(intent);
                }
            });
        }
    }
}
