/*
 * Content row that fills the inherited horizontal container from a PlayerContentArrayAdapter,
 * capped by a server-configured item count. It forwards item, play-icon, list-icon, "more" and
 * title clicks to one OnContentArrayInteractionListener. setContentData or setTagData set the
 * title and the row height, and setAdapter rebuilds the row from scratch on each call. The
 * listener and adapter are read when a click happens, so either may be set before the other.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import it.mediaset.infinity.adapter.PlayerContentArrayAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.listener.OnContentArrayInteractionListener;
import it.mediaset.infinitytv.R;

public class ContentArray extends Array{

	/**
	 * Read and parsed once, when the class is first loaded. A non-integer property makes
	 * Integer.parseInt throw, and the class then fails to initialize.
	 */
	private static final int MAX_CONTENT=Integer.parseInt(ServerDataManager.getInstance().getDataModel().getStringProperty("app.homepages.array.hits"));

	private ContentData contentData;
	private PlayerContentArrayAdapter adapter;
	private OnContentArrayInteractionListener listener;
	private TagData tagData;
	private boolean hideTitle;
	private boolean hideMoreElement=false;
	private boolean isForPlayer=false;
	
	public ContentArray(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContentArray(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentArray(Context context) {
		super(context);
	}

	public ContentData getContentData() {
		return contentData;
	}

	public void setContentData(ContentData contentData) {
		if (contentData != null) {
			this.contentData=contentData;
			// A null or empty title falls back to the category name. Content of type
			// COLLECTION_NODE gets the horizontal element height; any other type, or null content,
			// gets the default height.
			if (contentData.getContentTitle() != null && contentData.getContentTitle().length() != 0) {
				setTitle(contentData.getContentTitle());
			} else {
				setTitle(contentData.getCategoryName());
			}
			forceHeight(!contentData.getContentType().equals("COLLECTION_NODE"));
		} else {
			forceHeight(true);
		}
	}

	public void forceHeight(boolean forceDefaultHeight){
		elementsContainer.getLayoutParams().height=(int)getResources().getDimension(forceDefaultHeight?R.dimen.content_array_element_height: R.dimen.content_array_element_horizontal_height);
	}
	
	public TagData getTagData() {
		return tagData;
	}

	public void setTagData(TagData tagData) {
		this.tagData = tagData;
		setTitle(tagData.getTagName());
		elementsContainer.getLayoutParams().height=(int)getResources().getDimension(R.dimen.content_array_element_height);
	}
	
	/**
	 * Unlike setTagData, this keeps the stored tag and the container height as they are.
	 */
	public void setTagContentData(TagData tagData) {
		setTitle(tagData.getTagName());
	}
	
	public boolean isHideTitle() {
		return hideTitle;
	}

	public void setHideTitle(boolean hideTitle) {
		// The title and the count label are hidden or shown together.
		this.hideTitle = hideTitle;
		titleTextView.setVisibility(hideTitle?GONE:VISIBLE);
		numberTextView.setVisibility(!hideTitle?VISIBLE:GONE);
	}
	
	public PlayerContentArrayAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(final PlayerContentArrayAdapter adapter) {
		this.adapter=adapter;
		
		// Clears the count and the old views first, so a null adapter leaves an empty row with no
		// count.
		numberTextView.setText("");
		
		elementsContainer.removeAllViews();
			
		if (adapter != null) {
			numberTextView.setText(" ("+adapter.getCount()+")");
			
			// With MAX_CONTENT 10 and 15 items, indices 0 to 8 become item views and index 9
			// becomes the "more" tile. If that tile is hidden or the row is in player mode, the
			// slot stays empty. With exactly 10 items all ten are shown, and with 5 items all five
			// are shown.
			for(int i=0; i<Math.min(adapter.getCount(),MAX_CONTENT); i++) {
				if((i<MAX_CONTENT-1 || adapter.getCount()==MAX_CONTENT)) {
					// No view is recycled: convertView is passed as null for every position.
					View view=adapter.getView(i, null, scrollView);
					
					final GenericData content=(GenericData)adapter.getItem(i);			
					
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onContentSelected(ContentArray.this.adapter.getData(), content);
							}
						}
					});

					// Both icons are optional and are only wired when the item layout contains
					// them.
					ImageView playIcon = (ImageView) view.findViewById(R.id.content_array_endplayer_play_icon);
					ImageView laMiaListaIcon = (ImageView) view.findViewById(R.id.content_array_endplayer_lamialista_icon);

					if(playIcon != null){
						playIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(listener != null){
									listener.onPlayIconClicked(ContentArray.this.adapter.getData(), content);
								}
							}
						});
					}

					if(laMiaListaIcon != null){
						laMiaListaIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(listener != null){
									listener.onLaMiaListaClicked(content, v);
								}
							}
						});
					}

					elementsContainer.addView(view);
				}
				else if(adapter.getCount() > MAX_CONTENT && hideMoreElement==false && !isForPlayer){
					View moreView=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.content_array_more_element, elementsContainer, false);
					moreView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null)
								listener.onMoreClicked();
						}
					});
					elementsContainer.addView(moreView);
				}
			}
		}
	}

	/**
	 * Same rebuild as the one-argument setAdapter, except that with showAll set the limit is the
	 * adapter count. The test below then always passes, so every item is shown and no "more" tile
	 * is added. Without showAll it behaves like the one-argument version.
	 */
	public void setAdapter(final PlayerContentArrayAdapter adapter, boolean showAll) {
		this.adapter=adapter;

		numberTextView.setText("");

		elementsContainer.removeAllViews();

		if (adapter != null) {
			numberTextView.setText(" ("+adapter.getCount()+")");

			int maxContent = showAll ? adapter.getCount()	: Math.min(adapter.getCount(),MAX_CONTENT);

			for(int i=0; i<maxContent; i++) {
				if((i<maxContent-1 || adapter.getCount()==maxContent)) {
					View view=adapter.getView(i, null, scrollView);

					final GenericData content=(GenericData)adapter.getItem(i);

					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onContentSelected(ContentArray.this.adapter.getData(), content);
							}
						}
					});

					ImageView playIcon = (ImageView) view.findViewById(R.id.content_array_endplayer_play_icon);
					ImageView laMiaListaIcon = (ImageView) view.findViewById(R.id.content_array_endplayer_lamialista_icon);

					if(playIcon != null){
						playIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(listener != null){
									listener.onPlayIconClicked(ContentArray.this.adapter.getData(), content);
								}
							}
						});
					}

					if(laMiaListaIcon != null){
						laMiaListaIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(listener != null){
									listener.onLaMiaListaClicked(content, v);
								}
							}
						});
					}

					elementsContainer.addView(view);
				}
				else if(adapter.getCount() > maxContent && hideMoreElement==false && !isForPlayer){
					View moreView=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.content_array_more_element, elementsContainer, false);
					moreView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null)
								listener.onMoreClicked();
						}
					});
					elementsContainer.addView(moreView);
				}
			}
		}
	}


	public void setOnContentArrayInteractionListener(OnContentArrayInteractionListener listener) {
		this.listener=listener;
		
		// The title and the count label both report onTitleClicked.
		titleTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContentArray.this.listener != null)
					ContentArray.this.listener.onTitleClicked();
			}
		});
		
		numberTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContentArray.this.listener != null)
					ContentArray.this.listener.onTitleClicked();
			}
		});
	}

	public boolean isHideMoreElement() {
		return hideMoreElement;
	}

	public void setHideMoreElement(boolean hideMoreElement) {
		this.hideMoreElement = hideMoreElement;
	}

	/**
	 * Player mode suppresses the "more" tile, which leaves its slot empty.
	 */
	public void setIsForPlayer(boolean isForPlayer) {
		this.isForPlayer = isForPlayer;
	}
}
