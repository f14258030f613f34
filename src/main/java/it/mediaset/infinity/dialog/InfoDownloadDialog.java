/*
 * Shows a popup with the free and used space of the storage holding the app's files directory. The
 * values are read with StatFs once, when the dialog is built, and written into two labels. The
 * close button dismisses the popup.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.StatFs;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinitytv.R;

public class InfoDownloadDialog extends BaseDialogFragment {
    public static final String TAG = InfoDownloadDialog.class.getSimpleName();
    private TextView diskFree;
    private TextView diskUsed;

    public InfoDownloadDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.info_download_popup);
        this.diskFree = (TextView) dialog.findViewById(R.id.diskFree);
        this.diskUsed = (TextView) dialog.findViewById(R.id.diskUsed);
        // Must come after the two findViewById calls, because it writes into those labels.
        this.checkFreeSpaceForInfo();
        dialog.findViewById(R.id.download_dialog_close_button).setOnClickListener(view -> {
            this.dismiss();
        });
        // Applied after setContentView so the window spans the screen over its transparent
        // background.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }


    private void checkFreeSpaceForInfo() {
        String freeMemoryDisk;
        String usedMemoryDisk;
        File path = InfinityApplication.getContext().getFilesDir();
        StatFs stat = new StatFs(path.getAbsolutePath());
        // The StatFs counts are widened to long, so block count times block size is computed in
        // long arithmetic.
        long blocks = Long.parseLong(String.valueOf(stat.getAvailableBlocks()));
        long totalblocks = Long.parseLong(String.valueOf(stat.getBlockCount()));
        long blockSize = Long.parseLong(String.valueOf(stat.getBlockSize()));
        long tot = (blocks) * (blockSize);
        // Example: 2,000,000 available blocks of 4096 bytes give 8,192,000,000 bytes, then 7812 MB
        // and 7 GB. Integer division truncates at each step.
        long freeMb = (((tot / 1024)) / 1024);
        long freeGB = freeMb / 1024;
        long totalMb = (((totalblocks * blockSize) / 1024) / 1024);
        long UsedDisk = 0;

        // Free space under 1 GB is shown in MB rather than as 0 Gb.
        if (freeGB == 0) {
            freeMemoryDisk = " " + String.valueOf(freeMb) + " Mb";
        } else {
            freeMemoryDisk = " " + String.valueOf(freeGB) + " Gb";
        }

        long totalGB = totalMb / 1024;
        // This is the difference of two truncated GB values. A 7.9 GB total with 7.1 GB free gives
        // 0, so the MB difference below is shown instead.
        UsedDisk = totalGB - freeGB;
        InfinityApplication.log.d("StatFs blocks[" + blocks + "] blocksize[" + blockSize + "] total bytes[" + tot + "]totalfreeGb[" + freeGB + "]totalUsedGb[" + UsedDisk + "]");

        if (UsedDisk == 0) {
            usedMemoryDisk = " " + String.valueOf(totalMb - freeMb) + " Mb";
        } else
            usedMemoryDisk = " " + String.valueOf(UsedDisk) + " Gb";

        this.diskFree.setText(freeMemoryDisk);
        this.diskUsed.setText(usedMemoryDisk);
    }

}
