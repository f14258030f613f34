/*
 * Lets the user give a star rating to one content item and sends it when the dialog closes.
 * onCreateDialog builds the window, asks the server for the user's existing rating using the same
 * item identifiers that sendRating later sends, and resets the view to zero stars. The rating bar
 * listener keeps the latest value in currentVote; onDismiss sends it only when it is above zero
 * and then resets both view and vote.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.Toast;

import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SuggestedData;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.widget.RatingView;
import it.mediaset.infinitytv.R;

public class RatingDialog extends BaseDialogFragment {
	public static final String TAG = "RatingDialog";
	private View closeButton;
	protected boolean isTablet  = false;
	private RatingView ratingView;
	private int currentVote;
	/**
	 * Item being rated; every request reads its type, ids and series and season data.
	 */
	private GenericData generiData;

	/**
	 * Used by the system when it re-creates the fragment. Without its item there is nothing to rate, so
	 * onCreate takes the re-created dialog away.
	 */
	public RatingDialog() {
	}

	public RatingDialog(GenericData generiData) {
		this.generiData = generiData;
	}
	public RatingDialog(GenericData generiData, ServerDataManager serverDataManager){
		this(generiData);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setShowsDialog(false) comes first so no dialog window is built for an instance without
		// an item.
		if (generiData == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState ) {
		isTablet = getResources().getBoolean( R.bool.isTablet );
		
		
		final Dialog dialog = new Dialog( getActivity() );
		dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		dialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );
		dialog.setContentView( R.layout.rating_dialog);
		dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		ratingView = (RatingView)dialog.findViewById(R.id.rating_dialog_ratingview);
		closeButton = dialog.findViewById(R.id.rating_dialog_close_button);
		ratingView.setRatingBarStarColors();
		
		// Missing rating data is logged as "null" instead of being read.
		Log.d(TAG, "generiData.getRatingData()[" + generiData.getRatingData() + "][" + (generiData.getRatingData()!=null?generiData.getRatingData().getUserExplRating():"null") + "]" +
				"generiData.getUserRating()[" + generiData.getUserRating() + "]");
		
		RatingParams params = new RatingParams();
		// A category id is sent only for types other than EPISODE and VOD, and only when the item
		// is ContentData or SuggestedData.
		if(!this.generiData.getContentType().equalsIgnoreCase("EPISODE") && !this.generiData.getContentType().equalsIgnoreCase("VOD")){
			if(this.generiData instanceof ContentData){
				params.setCategoryId(((ContentData)generiData).getCategoryId());
			}else if(this.generiData instanceof SuggestedData){
				params.setCategoryId(((SuggestedData)generiData).getCategoryId());
			}

		}
		params.setItemId(this.generiData.getContentId());
		// Series and season ids are added only when non-null and non-zero; sendRating repeats
		// these rules so both requests describe the item alike.
		if(this.generiData.getSeriesId()!=null && this.generiData.getSeriesId()!=0){
			params.setSeriesId(this.generiData.getSeriesId());
			params.setSeriesContentId(this.generiData.getSeriesContentId());
		}
		if(this.generiData.getSeasonId()!=null && this.generiData.getSeasonId()!=0){
			params.setSeasonId(this.generiData.getSeasonId());
			params.setSeasonContentId(this.generiData.getSeasonContentId());
		}
		params.setItemType(this.generiData.getContentType());
		getServerDataManager().requestGetUserRating(params);


		ratingView.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The float rating is truncated, so 3.5 stars becomes a vote of 3.
				currentVote = (int)rating;

			}
		});


		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RatingDialog.this.dismiss();

			}
		});



		// Every showing starts with zero stars and no pending vote.
		resetRating();
		
		return dialog;
	}
	
	public void resetRating(){

		// ratingView is null until onCreateDialog has run.
		if(ratingView!=null)
		{
			ratingView.setRating(0);
		}
		this.currentVote = 0;

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// A vote of zero sends nothing; resetting afterwards keeps a later dismiss from sending
		// the same vote again.
		if(this.currentVote>0){
			sendRating();
		}
		resetRating();

	}

	public void sendRating(){
		
		RatingParams params = new RatingParams();
		if(!this.generiData.getContentType().equalsIgnoreCase("EPISODE") && !this.generiData.getContentType().equalsIgnoreCase("VOD")){
			if(this.generiData instanceof ContentData){
				params.setCategoryId(((ContentData)generiData).getCategoryId());
			}else if(this.generiData instanceof SuggestedData){
				params.setCategoryId(((SuggestedData)generiData).getCategoryId());
			}

		}
		params.setItemId(this.generiData.getContentId());
		if(this.generiData.getSeriesId()!=null && this.generiData.getSeriesId()!=0){
			params.setSeriesId(this.generiData.getSeriesId());
			params.setSeriesContentId(this.generiData.getSeriesContentId());
		}
		if(this.generiData.getSeasonId()!=null && this.generiData.getSeasonId()!=0){
			params.setSeasonId(this.generiData.getSeasonId());
			params.setSeasonContentId(this.generiData.getSeasonContentId());
		}
		params.setItemType(this.generiData.getContentType());
		params.setRating(currentVote);
		getServerDataManager().requestSetRating(params);
		// The toast is shown as soon as the request has been issued.
		Utils.showCustomToast(getString(R.string.vote_done_message), getActivity(), Toast.LENGTH_LONG);


	}

}
