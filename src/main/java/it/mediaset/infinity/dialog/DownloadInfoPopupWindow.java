/*
 * Shows a small drop-down popup with the free and used space of the storage that holds the app's
 * private files directory. Each call to showBelow recomputes the figures from StatFs right before
 * the popup appears. An isVisible flag records the shown state for callers.
 */
package it.mediaset.infinity.dialog;

import android.content.Context;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.widget.InfinityTextView;
import it.mediaset.infinitytv.R;

public class DownloadInfoPopupWindow extends PopupWindow{
	
	private InfinityTextView diskFree;
	private InfinityTextView diskUsed;
	
	/**
	 * Set true by showBelow. The popup's own dismissal does not clear it, so callers reset it
	 * through setVisible(false).
	 */
	private boolean isVisible;

	@SuppressWarnings("deprecation")
	public DownloadInfoPopupWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the popup's size comes from the wrap-content layout mode set
		// below.
		View popupView = inflater.inflate(R.layout.download_info_popup, null);

		// SET VIEW TO BE DISPLAYED IN POPUP
		setContentView(popupView);
		// SET WIDTH AND HEIGHT OF POPUP
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,     ViewGroup.LayoutParams.WRAP_CONTENT);
		// SET BACKGROUND DRAWABLE       
		setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));	       
		// SET OUTSIDE TOUCHABLE
		setOutsideTouchable(true);
		
		diskFree = (InfinityTextView) getContentView().findViewById(R.id.diskFree); 
		diskUsed = (InfinityTextView) getContentView().findViewById(R.id.diskUsed);  
		
	}
	
    private void checkFreeSpace(){
   	
	   	StatFs stat = new StatFs(InfinityApplication.getContext().getFilesDir().getAbsolutePath());
		
		long lblock = stat.getAvailableBlocks();
		long lcount = stat.getBlockCount();
		long blockSize = stat.getBlockSize();
		
		String avblock = String.valueOf(lblock);
		long availableBlocks = Long.parseLong(avblock);
		
		String coblock = String.valueOf(lcount);
		long countBlocks = Long.parseLong(coblock);
		
		String siblock = String.valueOf(blockSize);
		long sizeblock = Long.parseLong(siblock);
		
		// Each step divides by 1024 with integer division, so values truncate. For example, 262144
		// free blocks of 4096 bytes give 1073741824 bytes, which is 1 Gb and 1024 Mb.
		long total = availableBlocks * sizeblock;
		long totalfreeGb = ((total / 1024) / 1024) / 1024;
		long totalfreeMb = (total / 1024) / 1024;

		long totalbytes = countBlocks * sizeblock;
		// Used space is total capacity minus free space in the same unit, each truncated first.
		// For example, 1048576 blocks of 4096 bytes give 4 Gb total, so 4 - 1 = 3 Gb used.
		long totalUsedGb = (((totalbytes / 1024) / 1024) / 1024) - totalfreeGb;
		long totalUsedMb = ((totalbytes / 1024) / 1024) - totalfreeMb;

		InfinityApplication.log.d("StatFs blocks[" + availableBlocks + "] blocksize[" + sizeblock + "] total bytes[" + total +
		"]totalfreeGb[" + totalfreeGb + "]totalUsedGb[" + totalUsedGb + "]");
		
		String dfree;
		String dused;
		
		// Below 1 GB the Gb figure truncates to 0, so the Mb figure is shown instead; the same
		// rule applies to used space.
		if(totalfreeGb == 0)
			dfree = String.valueOf(totalfreeMb) + " Mb";
		else
			dfree = String.valueOf(totalfreeGb) + " Gb";
		
		if(totalUsedGb == 0)
			dused = String.valueOf(totalUsedMb) + " Mb";
		else
			dused = String.valueOf(totalUsedGb) + " Gb";
		
		diskFree.setText(dfree);
		diskUsed.setText(dused);
    }
	
	
	public void showBelow(View anchor)
	{
		// Refreshing before showAsDropDown makes the labels reflect current storage each time the
		// popup opens.
		checkFreeSpace();
		showAsDropDown(anchor, 0, 0);  
		isVisible = true;
	};

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
