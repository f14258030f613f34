/*
 * Builds the views for a grid or list of GenericData items, choosing grid cells or list rows from
 * the type field. getView first decides whether the last position should load the next page. That
 * happens when paging is on, no request is outstanding and the server data model reports more
 * results than are loaded. In that case it sets stopPaging, starts addMoreData on a background
 * task and returns a loading view instead of the item. Otherwise getGridView sizes each cell from
 * the screen width and loads its thumbnail with Glide, while getListView fills title rows and
 * wires clicks to the OnGridItemClickedListener.
 */
package it.mediaset.infinity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.data.params.SearchContentsParams;
import it.mediaset.infinity.listener.OnGridItemClickedListener;
import it.mediaset.infinity.utils.ImageLoader;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class ContentArrayAdapter extends BaseAdapter {
	/**
	 * Values for type; with any other value getView returns null.
	 */
	public static final int TYPE_GRID = 0;
	public static final int TYPE_LIST = 1;
	protected OnGridItemClickedListener listener;
    protected ArrayList<GenericData> data;
    /**
     * Set when a page request starts so that redraws of the last position do not request the same
     * page again; nothing in this adapter sets it back to false, so no further page is requested
     * until it is reset.
     */
    public boolean stopPaging=false;
    protected Context context;
    /**
     * Set only by the paging constructor. pagingFor picks which server total and which filter
     * params are used, matched case-insensitively against "SearchResultFragment" or
     * "CategoryLeafFragment".
     */
    private boolean paging=false;
    private String pagingFor;
    private View pendingView;
    private int type;

    private boolean hideRating;
    public boolean isForPlaying=false;

	/**
	 * The list is kept by reference, so changes made to it show up after notifyDataSetChanged;
	 * paging stays off with this constructor.
	 */
	public ContentArrayAdapter(Context context,
			int type,
			ArrayList<GenericData> data, OnGridItemClickedListener listener) {
	    this.context = context;
		this.type = type;
	    this.data = data;
		this.listener = listener;
	  }
	public ContentArrayAdapter(Context context,
			int type,
			ArrayList<GenericData> data, OnGridItemClickedListener listener, boolean isForPlaying) {
	    this.context = context;
		this.type = type;
	    this.data = data;
		this.listener = listener;
		this.isForPlaying = isForPlaying;
	  }

  /**
   * Only constructor that turns paging on; from must be non-null when paging is true, because
   * getView calls equalsIgnoreCase on it.
   */
  public ContentArrayAdapter(Context context,
                             int type,
                             ArrayList<GenericData> data, OnGridItemClickedListener listener, boolean paging, String from) {
    this.context = context;
    this.type = type;
    this.data = data;
    this.listener = listener;
    this.paging=paging;
    pagingFor = from;

  }

	public boolean isHideRating() {
		return hideRating;
	}
	/**
	 * Rebuilds the visible items so the new flag is applied on the next getView pass.
	 */
	public void setHideRating(boolean hideRating) {
		this.hideRating = hideRating;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
	  return 0;
	}

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View retView=null;
    if (type == TYPE_GRID) {
      // On the last item, request the next page and show a loading view
      if(paging) {
        // Paging fires only on the last position, only while stopPaging is false and only while
        // fewer items are loaded than the server total. For example, with 20 loaded and a search
        // total of 45, drawing position 19 starts a request, while with 45 loaded nothing happens.
        if (pagingFor.equalsIgnoreCase("SearchResultFragment") &&
            position == getCount() - 1 && !stopPaging &&
            getCount() < ServerDataManager.getInstance().getDataModel().getSearchTotalResult()) {
          // The flag is set before the request starts, and the loading view takes the place of the
          // real item at that position until the data changes.
          stopPaging = true;
          addMoreData();
          pendingView = getPendingView(parent);
          return pendingView;
        } else if (pagingFor.equalsIgnoreCase("CategoryLeafFragment") &&
            position == getCount() - 1 && !stopPaging &&
            getCount() < ServerDataManager.getInstance().getDataModel().getContentList_totalResult()) {
          stopPaging = true;
          addMoreData();
          pendingView = getPendingView(parent);
          return pendingView;
        }
      }
      // Passing null makes getGridView inflate a fresh cell, so a recycled loading view is never
      // reused as a grid cell.
      retView = getGridView(position, null, parent);
    } else if (type == TYPE_LIST) {
      // On the last item, request the next page and show a loading view
      if(paging) {
        if (pagingFor.equalsIgnoreCase("SearchResultFragment") &&
            position == getCount() - 1 && !stopPaging &&
            getCount() < ServerDataManager.getInstance().getDataModel().getSearchTotalResult()) {
          stopPaging = true;
          addMoreData();
          pendingView = getPendingView(parent);
          return pendingView;
        } else if (pagingFor.equalsIgnoreCase("CategoryLeafFragment") &&
            position == getCount() - 1 && !stopPaging &&
            getCount() < ServerDataManager.getInstance().getDataModel().getContentList_totalResult()) {
          stopPaging = true;
          addMoreData();
          pendingView = getPendingView(parent);
          return pendingView;
        }
      }
      // Reuse the recycled view only if it is a list item
      if (convertView == null || convertView.findViewById(R.id.content_list_item_title) == null) {
        retView = getListView(position, null, parent);
      } else {
        retView = getListView(position, convertView, parent);
      }
    }
    return retView;
  }

  /**
   * Inflates the loading cell shown while the next page is fetched; inflation needs a context, so
   * a null one throws.
   */
  protected View getPendingView(ViewGroup parent) {
    View newView=null;
    if(context!=null) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      newView = inflater.inflate(R.layout.loading_gridview, parent, false);
    } else {
      throw new RuntimeException("You must either override getPendingView() or supply a pending View resource via the constructor");
    }
    return newView;
  }

  /**
   * Runs the page request on an AsyncTask, off the UI thread. It reads the current filter params
   * from the data model, adds one to their offset (for example 2 becomes 3) and passes them to the
   * matching paging request. onPostExecute is empty, so nothing here appends results or clears
   * stopPaging.
   */
  private void addMoreData() {
    new AsyncTask<String,Void,Void>() {

      @Override
      protected Void doInBackground(String... params) {
        if (pagingFor.equalsIgnoreCase("SearchResultFragment")) {
          SearchContentsParams params2 = ServerDataManager.getInstance().getDataModel().getSearchFilterParams();
          params2.setOffset((params2.getOffset() + 1));
          ServerDataManager.getInstance().requestSearchContentsPaging(params2);
        }
        if (pagingFor.equalsIgnoreCase("CategoryLeafFragment")) {
          GetContentListParams params2 =
              ServerDataManager.getInstance().getDataModel().getLeafFilterParams();
          params2.setOffset((params2.getOffset() + 1));
          ServerDataManager.getInstance().requestGetContentListPaging(params2);
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
      }
    }.execute("");
  }

  /**
   * Picks a layout from the tablet flag, the adapter type and the item's orientation, sizes the
   * cell from the screen width, then loads the thumbnail and attaches the tag and the click
   * handler.
   */
  public View getGridView(int position, View convertView, ViewGroup parent) {
    boolean isHorizontal = false;
    boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
    View newView = null;
    // Collection nodes and leaves take the horizontal layout, placeholder, image service and
    // sizing; every other content type is treated as vertical.
    if (data.get(position).getContentType().equals("COLLECTION_NODE") ||
        data.get(position).getContentType().equals("COLLECTION_LEAF")) {
      isHorizontal = true;
    }

    // The application-level tablet check chooses the tablet layout. On phones the grid type uses
    // the smartphone layout and any other type uses the plain one. Padding further down follows
    // the isTablet resource instead.
    boolean enhancementsEnabled = InfinityApplication.getInstance().isTablet();
    if (enhancementsEnabled) {
      if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int id = isHorizontal ? R.layout.content_array_element_horizontal : R.layout.content_array_element_tablet;
        newView = inflater.inflate(id, parent, false);
      } else {
        newView = convertView;
      }
    } else {
      if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (type == TYPE_GRID) {
          int id = isHorizontal ? R.layout.content_array_element_horizontal : R.layout.content_array_element_smartphone;
          newView = inflater.inflate(id, parent, false);
        } else {
          int id = isHorizontal ? R.layout.content_array_element_horizontal : R.layout.content_array_element;
          newView = inflater.inflate(id, parent, false);
        }
      } else {
        newView = convertView;

      }
    }

    // The badge is hidden first so that a reused view does not keep an old one. The package key
    // maps to a badge name through the data model, and the badge is shown only when
    // createThumbsURL returns a non-empty URL.
    if (InfinityApplication.getInstance().areEnhancementsEnabled()) {
      if (!isHorizontal && data.get(position) != null &&
          data.get(position).getTechnicalPackage() != null) {
        ImageView block_icon = (ImageView) newView.findViewById(R.id.bollino_type_noleggio);
        block_icon.setVisibility(View.GONE);
        String bollino = ServerDataManager.getInstance().getDataModel().
            getTechnicalPackagesByKey(data.get(position).getTechnicalPackage());
        String imgUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(bollino);
        if (!imgUrl.isEmpty()) {
          ImageLoader.loadImage(context, block_icon, imgUrl, true, true);
          block_icon.setVisibility(View.VISIBLE);
        }
      }
    }
    String serviceId;
    int placeHolderImage = it.mediaset.infinitytv.R.drawable.infinity_placeholder_poster;
    if (isHorizontal) {
      placeHolderImage = it.mediaset.infinitytv.R.
          drawable.infinity_placeholder_poster_horizontal;

      if(newView.findViewById(R.id.content_array_element_rating)!=null) {
        newView.findViewById(R.id.content_array_element_rating).setVisibility(View.GONE);
      }

      serviceId = Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_COLLECTION;

      DisplayMetrics metrics=new DisplayMetrics();
      ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
      Resources resources = context.getResources();
      int numColumns = resources.getInteger(R.integer.collection_node_fragment_grid_columns);
      float fPadding = resources.getDimension(R.dimen.grid_sides_spacing);
      // Width is the screen width minus the side spacing, split across the column count, and
      // height follows from a fixed ratio. For example, 1080 px, 40 px spacing and 3 columns give
      // width 346 and height 200.
      int width =(int)((metrics.widthPixels - fPadding)/numColumns);
      int height = (int) (width / 1.7233);
      newView.setLayoutParams(new AbsListView.LayoutParams(width, height));
      int padding = (int) resources.getDimension(R.dimen.grid_items_spacing);
      int paddingTab = padding;
      if(!isTablet) { // On phones, halve the padding
        paddingTab /=2;
      }
      // Tablets triple the horizontal padding: a spacing of 16 gives 48 left and right and 16 top
      // and bottom. On phones it is 8 on all sides.
      if(isTablet) {
        newView.setPadding(paddingTab*3, paddingTab, paddingTab*3, paddingTab);
      } else {
        newView.setPadding(paddingTab, paddingTab, paddingTab, paddingTab);
      }
    } else {
      if(newView.findViewById(R.id.content_array_element_rating)!=null) {
        newView.findViewById(R.id.content_array_element_rating).setVisibility(View.GONE);
      }

      serviceId = Constants.PARAMS_IMAGE_SERVICE.VERTICAL;
      DisplayMetrics metrics=new DisplayMetrics();
      ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
      Resources resources = context.getResources();
      int numColumns = resources.getInteger(R.integer.leaf_fragment_grid_columns);
      float fPadding = resources.getDimension(R.dimen.grid_sides_spacing);
      // Same width rule with the leaf column count, but a taller cell: 1080 px, 40 px spacing and
      // 4 columns give width 260 and height 379. The spacing is then doubled on tablets or halved
      // on phones, so 16 becomes 32 or 8.
      int width =(int)((metrics.widthPixels - fPadding)/numColumns);
      int height = (int) (width / 0.6845);
      newView.setLayoutParams(new AbsListView.LayoutParams(width, height));
      int padding = (int) resources.getDimension(R.dimen.grid_items_spacing);
      if(isTablet)
        padding *= 2;
      else
        padding /= 2;
      newView.setPadding(padding,padding,padding,padding);

    }
    ImageView ratingView = newView.findViewById(R.id.content_array_element_imageview);
    /*
     * Get and populate the item thumb
     */
    String imgUrlFull = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(data.get(position).getUrlPictures(), serviceId);

    // The thumbnail URL comes from the item's pictures and the orientation's image service, and
    // the orientation's placeholder shows until Glide delivers the image.
    if (!isTablet) {
      GlideApp.with(context)
          .load(imgUrlFull)
          .placeholder(placeHolderImage)
          .into(ratingView);

    } else {
      GlideApp.with(context)
          .load(imgUrlFull)
          .placeholder(placeHolderImage)
          .into(ratingView);
    }

		// Storing the item as the view tag lets code holding only the view recover the item.
		newView.setTag(data.get(position));

    // Without a listener the cell gets no click handler; with one, a click passes the whole list
    // along with the clicked item.
    if (listener != null) {
			newView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onGridItemClicked(data, data.get(position));
				}
			});

		}

    return newView;
  }

  /**
   * On tablets it reuses convertView and fills a full row with title, type, play and download
   * buttons. On phones it always inflates search_list_element, whose root must be a TextView
   * because it is cast directly. The click handlers call the listener without checking it, so list
   * mode needs a non-null listener.
   */
  public View getListView(int position, View convertView, ViewGroup parent) {
    View newView=null;

    boolean enhancementsEnabled = InfinityApplication.getInstance().isTablet();
    if(enhancementsEnabled) {
      if(convertView==null) {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        newView = inflater.inflate(R.layout.leaf_content_list_item, parent, false);
      } else {
        newView = convertView;
      }

      // The top divider shows only above the first row, and backgrounds alternate by parity:
      // positions 0 and 2 use the odd drawable, 1 and 3 the even one.
      newView.findViewById(R.id.content_list_item_top_line).setVisibility(
          position == 0?View.VISIBLE:View.GONE
      );
      newView.findViewById(R.id.content_list_item_row).setBackgroundResource(
          position%2==0?R.drawable.infinity_list_clean_odd_bkg:R.drawable.infinity_list_clean_even_bkg
      );
      /*
       * Get and populate the item title
       */
      TextView articleTitle = (TextView) newView
          .findViewById(R.id.content_list_item_title);
      articleTitle.setText(data.get(position).getContentTitle());

      // Only the title is clickable as the item, not the whole row.
      newView.findViewById(R.id.content_list_item_title).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.onGridItemClicked(data, data.get(position));
        }
      });

      TextView articleInfo = (TextView) newView
          .findViewById(R.id.content_list_item_info);
      articleInfo.setText(data.get(position).getContentType());

      // The play and download callbacks carry no item, so the listener cannot tell which row was
      // pressed.
      newView.findViewById(R.id.content_list_item_play_button).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.onGridItemPlayClicked();
        }
      });
      newView.findViewById(R.id.content_list_item_download_button).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.onGridItemDownloadClicked();
        }
      });

    } else {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      newView = inflater.inflate(R.layout.search_list_element, parent, false);
      ((TextView)newView).setText(data.get(position).getContentTitle());
      newView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.onGridItemClicked(data, data.get(position));
        }
      });
    }
    return (newView);
  }

  /**
   * Returns the adapter's own list, not a copy.
   */
  public ArrayList<GenericData> getData() {
		return data;
	}

	/**
	 * Switches between grid and list rendering and rebuilds every visible item.
	 */
	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

  /**
   * Gives the same count that the paging check in getView compares against the server total.
   */
  public int pagingGetCount() {
    return getCount();
  }
}
