/*
 * Compound player overlay with four tab labels (show favorites, set favorite, similar content,
 * description), a close icon, a horizontal content strip and a scrollable description. Clicking a
 * tab paints it purple and the other three white, reveals the horizontal view, and forwards the
 * choice to the registered AdditionalPlayerViewInterface; the host then calls setContentShowView
 * to fill the panel for that tab. Selecting an item in the strip either records an episode and
 * finishes the player, or opens the detail screen and finishes the current activity.
 */
package it.mediaset.infinity.discretix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import it.mediaset.infinity.activity.DetailActivity;
import it.mediaset.infinity.adapter.PlayerContentArrayAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.listener.OnContentArrayInteractionListener;
import it.mediaset.infinity.viaccessorca.OrcaPlayerActivity;
import it.mediaset.infinity.widget.ContentArray;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class AdditionalPlayerView extends FrameLayout {

	TextView mShowFavoritesTextView;
	TextView mSetFavouriteTextView;
	TextView mSimilarContentextView;
	TextView mDescriptionTextView;
	ImageView mClose;
	View mHorizontalView;
	ScrollView mDescriptionScrollView;
	ContentArray mContentArray;
	private Context mContext;
	AdditionalPlayerViewInterface mListener;
	
	/**
	 * Serves both as the tab names for setVisibilityComponent and setItemVisibility and as the
	 * panel modes for setContentShowView; SHOW_OTHER_EPISODES has no tab of its own.
	 */
	public enum ADDITIONAL_VIEW_SHOW{		
		SET_FAVORITES,SHOW_FAVORITES,SHOW_SIMILAR_CONTENT,SHOW_OTHER_EPISODES,SHOW_DESCRIPTION
	}
	
	/**
	 * All three constructors store the context before init, because init inflates the layout and
	 * resolves colors through mContext; the attribute forms are the ones the framework uses when
	 * inflating this view from XML.
	 */
	public AdditionalPlayerView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public AdditionalPlayerView(Context context, AttributeSet attrs) {

		super(context, attrs);
		mContext = context;
		init();
	}
	
	public AdditionalPlayerView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	private void init() {
		// Inflates with this view as root and attaches the result, so the findViewById calls below
		// search the inflated children.
		View.inflate(mContext, R.layout.additional_player_view, this);
		
		mShowFavoritesTextView = (TextView)findViewById(R.id.favorites_text_view);
		mSetFavouriteTextView = (TextView)findViewById(R.id.set_favorite_text_view);
		mSimilarContentextView = (TextView)findViewById(R.id.similar_contents_text_view);
		mDescriptionTextView = (TextView)findViewById(R.id.description_text_view);
		mClose = (ImageView)findViewById(R.id.close_view);
		mHorizontalView =  (View)findViewById(R.id.horizontal_view);
		
		// Each tab handler follows one pattern: highlight itself, reset the other three, show the
		// horizontal view, then call the listener. The listener is called without a null check, so
		// setOnAdditionPlayerViewListener must run before any tab or close click.
		mShowFavoritesTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mShowFavoritesTextView.setTextColor(mContext.getResources().getColor(R.color.purple));
				mSetFavouriteTextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mSimilarContentextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mDescriptionTextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mHorizontalView.setVisibility(View.VISIBLE);
				mListener.onShowFavouriteClick();
			}
		});
		
		mSetFavouriteTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mShowFavoritesTextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mSetFavouriteTextView.setTextColor(mContext.getResources().getColor(R.color.purple));
				mSimilarContentextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mDescriptionTextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mHorizontalView.setVisibility(View.VISIBLE);
				mListener.onSetFavouriteClick();
			}
		});
		
		mSimilarContentextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mShowFavoritesTextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mSetFavouriteTextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mSimilarContentextView.setTextColor(mContext.getResources().getColor(R.color.purple));
				mDescriptionTextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mHorizontalView.setVisibility(View.VISIBLE);
				mListener.onShowSimilarContentClick();
			}
		});
		
		mDescriptionTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mShowFavoritesTextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mSetFavouriteTextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mSimilarContentextView.setTextColor(mContext.getResources().getColor(R.color.white));
				mDescriptionTextView.setTextColor(mContext.getResources().getColor(R.color.purple));
				mHorizontalView.setVisibility(View.VISIBLE);
				mListener.onShowDescriptionClick();
			}
		});
		
		// Close only notifies the listener; hiding or removing the view is left to the host.
		mClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mListener.onCloseViewClick();
			}
		});
		
		mDescriptionScrollView =  (ScrollView)findViewById(R.id.description_scrollview);
		mContentArray = (ContentArray)findViewById(R.id.content_array);
		
	}
	
	/**
	 * Implemented by the host to react to each tab and to the close icon; by the time a callback
	 * runs, the view has already updated the colors and the horizontal view.
	 */
	public interface AdditionalPlayerViewInterface{
		public void onShowFavouriteClick();
		public void onSetFavouriteClick();
		public void onShowSimilarContentClick();
		public void onShowDescriptionClick();
		public void onCloseViewClick();
	}
	
	public void setOnAdditionPlayerViewListener(AdditionalPlayerViewInterface listener){
		mListener = listener;
	}
	
	public void setTextSimilarContents(String text){
		mSimilarContentextView.setText(text);
	}
	
	public void setTextFavourite(String text){
		mSetFavouriteTextView.setText(text);
	}
	
	/**
	 * The meaning of object depends on showContent: a PlayerContentArrayAdapter for
	 * SHOW_OTHER_EPISODES, SHOW_FAVORITES and SHOW_SIMILAR_CONTENT, a String for SHOW_DESCRIPTION,
	 * and ignored for SET_FAVORITES; a mismatched type throws ClassCastException. Each list mode
	 * also replaces the strip's adapter and interaction listener.
	 */
	public void setContentShowView(ADDITIONAL_VIEW_SHOW showContent,  Object object){
		switch (showContent) {
		case SET_FAVORITES:
			// Set favorite shows no panel content, so both the strip and the description are
			// hidden.
			mContentArray.setVisibility(View.GONE);
			mDescriptionScrollView.setVisibility(View.GONE);
			break;
		case SHOW_OTHER_EPISODES:{
			mContentArray.setVisibility(View.VISIBLE);
            PlayerContentArrayAdapter mAdapter =  (PlayerContentArrayAdapter) object;
            // The strip is set up for player use, with its more element hidden, before the adapter
            // is attached.
            mContentArray.setHideMoreElement(true);
            mContentArray.setIsForPlayer(true);
			mContentArray.setAdapter(mAdapter);
			mContentArray.setOnContentArrayInteractionListener(new OnContentArrayInteractionListener() {
				@Override
				public void onPlayIconClicked(ArrayList<GenericData> contentList, GenericData content) {
				}
				@Override
				public void onMoreClicked() {
				}
				@Override
				public void onLaMiaListaClicked(GenericData content, View view) {
				}
				@Override
				public void onContentSelected( ArrayList<GenericData> orginalList, GenericData selectedContent) {
					// Picking an episode stores its content id in the shared data model and then
					// finishes the host, which must be an OrcaPlayerActivity or the cast fails.
					ServerDataManager.getInstance().getDataModel().setSelectedEpisodeId(selectedContent.getContentId());
					((OrcaPlayerActivity) mContext).finish();
				}
				@Override
				public void onTitleClicked() {
				}
			}); 
			mDescriptionScrollView.setVisibility(View.GONE);
			}
			break;
		case SHOW_FAVORITES:
		// SHOW_FAVORITES falls through to SHOW_SIMILAR_CONTENT, so both open the detail screen in
		// the same way.
		case SHOW_SIMILAR_CONTENT:{
			mContentArray.setVisibility(View.VISIBLE);
            PlayerContentArrayAdapter mAdapter =  (PlayerContentArrayAdapter) object;
            mContentArray.setHideMoreElement(true);
            mContentArray.setIsForPlayer(true);
			mContentArray.setAdapter(mAdapter);
			mContentArray.setOnContentArrayInteractionListener(new OnContentArrayInteractionListener() {
				@Override
				public void onPlayIconClicked(ArrayList<GenericData> contentList, GenericData content) {
				}
				@Override
				public void onMoreClicked() {
				}
				@Override
				public void onLaMiaListaClicked(GenericData content, View view) {
				}
				@Override
				public void onContentSelected( ArrayList<GenericData> orginalList, GenericData selectedContent) {
					// The whole original list is stored in the data model before the detail screen
					// opens, and the selected item goes along as source_content.
					ServerDataManager.getInstance().getDataModel().setSimilarDetailData(orginalList);
					Intent intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("showSimilarContents", false);
					// The header joins the similar-content label and the item title with " - ", so
					// label X and title Y give "X - Y".
					intent.putExtra("forcedHeaderTitle", ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.detail.similar") + " - " + selectedContent.getContentTitle());
					intent.putExtra("isSimilar", true);
					intent.putExtra("categorytitle", "");
					intent.putExtra("contentId", selectedContent.getContentId());
					intent.putExtra("offline_mode", false);
					intent.putExtra("title", "");
					intent.putExtra("source_content", selectedContent);
					((Activity)mContext).startActivityForResult(intent, 100);
					((Activity)mContext).finish();
				}
				@Override
				public void onTitleClicked() {
				}
			}); 
			mDescriptionScrollView.setVisibility(View.GONE);
			}
			break;
		case SHOW_DESCRIPTION:{
			// Description mode hides the strip and looks up the description TextView on every call
			// instead of caching it.
			mContentArray.setVisibility(View.GONE);
			String description = (String)object;
			mDescriptionScrollView.setVisibility(View.VISIBLE);
			TextView mDexcription =(TextView) findViewById(R.id.description);
			mDexcription.setText(description);
			break;
		}
		default:
			break;
		}
		
	}
	
	/**
	 * Toggles one tab label; SHOW_OTHER_EPISODES has no label and falls to default, so it changes
	 * nothing. visibility takes a View constant such as VISIBLE or GONE.
	 */
	public void setVisibilityComponent(ADDITIONAL_VIEW_SHOW viewType, int visibility){
	    switch (viewType) {
		case SHOW_FAVORITES:
			mShowFavoritesTextView.setVisibility(visibility);
			break;
		case SHOW_SIMILAR_CONTENT:
			mSimilarContentextView.setVisibility(visibility);
			break;
		case SHOW_DESCRIPTION:
			mDescriptionTextView.setVisibility(visibility);
			break;
		case SET_FAVORITES:
			mSetFavouriteTextView.setVisibility(visibility);
			break;
		default:
			break;
		}
	}
	/**
	 * Same mapping and effect as setVisibilityComponent, tab for tab.
	 */
	public void setItemVisibility(ADDITIONAL_VIEW_SHOW viewType, int visibility){
	    switch (viewType) {
		case SHOW_FAVORITES:
			mShowFavoritesTextView.setVisibility(visibility);
			break;
		case SHOW_SIMILAR_CONTENT:
			mSimilarContentextView.setVisibility(visibility);
			break;
		case SHOW_DESCRIPTION:
			mDescriptionTextView.setVisibility(visibility);
			break;
		case SET_FAVORITES:
			mSetFavouriteTextView.setVisibility(visibility);
			break;
		default:
			break;
		}
	}

}
