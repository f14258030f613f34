/*
 * Shows a horizontally paged, auto-advancing strip of header images that loops endlessly and
 * reports a tap on a header to a listener. With two or more headers, the adapter adds a copy of
 * the last header before the first one and a copy of the first header after the last one. When the
 * pager settles on either copy, the page-change listener jumps without animation to the real page
 * that copy mirrors. A Handler posts one runnable that advances headerCurrentPos every 2500 ms.
 * Dragging pauses it, and lifting the finger or any page selection restarts it.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.listener.OnImageHeaderListener;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class ImageHeader extends FrameLayout {

    private static final int HEADER_UPDATE_TIME_MILLIS = 2500;
    private static final boolean D = false;
    private ViewPager viewPager;
    private ImageHeaderPagerAdapter headerPagerAdapter;
    /**
     * Pager position that the next timer step advances from. It is kept in pager coordinates,
     * where 1 is the first real header whenever there are two or more.
     */
    private int headerCurrentPos;
    /**
     * Created lazily by startScrollingHeaders, so it binds to the looper of the thread that first
     * starts the timer.
     */
    private Handler headerHandler;
    private Runnable headerScroller;
    private OnImageHeaderListener listener;
    private boolean isTablet = false;

    public ImageHeader(Context context) {
        super(context);
        init(context);
    }

    public ImageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        inflate(context, R.layout.image_header, this);

        isTablet = getResources().getBoolean(R.bool.isTablet);

        // Each run moves one page forward with animation. It does not repost itself, so the next
        // step comes from onPageSelected restarting the timer.
        headerScroller = () -> {
            headerCurrentPos++;
            viewPager.setCurrentItem(headerCurrentPos, true);
        };

        viewPager = (ViewPager) findViewById(R.id.image_header_viewpager);
        // Keeps up to ten pages on each side alive, so swiping or looping through a short list
        // does not destroy and re-inflate pages and reload their images.
        viewPager.setOffscreenPageLimit(10);
        headerPagerAdapter = new ImageHeaderPagerAdapter();
        viewPager.setAdapter(headerPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Pager position to land on once the current scroll goes idle; -1 means no jump is
            // pending.
            int jumpPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Once the drag has moved more than 15 pixels, the parent is told not to intercept
                // further touches, so an enclosing scrolling container does not take over a
                // horizontal swipe.
                if (positionOffsetPixels > 15) {
                    try {
                        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a wrap copy schedules a jump to the real page it mirrors. With 3
                // headers (5 pages), page 0 jumps to 3 and page 4 jumps to 1. headerCurrentPos is
                // set to the target right away, so the next timer step counts from the real page.
                if (position == 0) {
                    jumpPosition = headerPagerAdapter.getRealCount();
                    headerCurrentPos = jumpPosition;
                } else if (position == headerPagerAdapter.getCount() - 1) {
                    jumpPosition = 1;
                    headerCurrentPos = jumpPosition;
                } else {
                    headerCurrentPos = position;
                }
                // Every selection, whether from a swipe or from a timer step, restarts the full
                // 2500 ms wait.
                startScrollingHeaders();
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // The jump waits for idle so the slide onto the copy can finish first. Made
                // without animation, the swap does not show, because both pages display the same
                // header.
                if (state == ViewPager.SCROLL_STATE_IDLE && jumpPosition >= 0) {
                    viewPager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }
            }
        });
        // Dragging pauses auto-scroll, and lifting or cancelling resumes it. Returning false
        // leaves the event to the ViewPager, so swiping still works.
        viewPager.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                stopScrollingHeaders();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                startScrollingHeaders();
            }
            return false;
        });
    }

    public void setData(ArrayList<GenericData> headersList) {
        if (headersList != null) {
            headerPagerAdapter.setHeaders(headersList);
            // Starts on page 1, the first real header, when the wrap copies exist; a single header
            // has only page 0.
            headerCurrentPos = headersList.size() > 1 ? 1 : 0;
            viewPager.setCurrentItem(headerCurrentPos, false);
        }
    }

    public void setOnImageHeaderSelectionListener(OnImageHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Empties in place the list handed to setData, because setHeaders keeps that same reference,
     * so the caller's list is emptied too and the pager is left with no pages. The timer is not
     * stopped here.
     */
    public void reset() {
        if (headerPagerAdapter != null && headerPagerAdapter.getCount() > 0) {
            headerPagerAdapter.getHeaders().clear();
            headerPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removing any pending run before posting keeps at most one step scheduled, so repeated calls
     * postpone the next advance instead of stacking several.
     */
    private void startScrollingHeaders() {
        if (headerHandler == null) {
            headerHandler = new Handler();
        } else {
            headerHandler.removeCallbacks(headerScroller);
        }
        headerHandler.postDelayed(headerScroller, HEADER_UPDATE_TIME_MILLIS);
    }

    /**
     * Only cancels the pending step; headerCurrentPos keeps its value.
     */
    private void stopScrollingHeaders() {
        if (headerHandler != null) {
            headerHandler.removeCallbacks(headerScroller);
        }
    }

    /**
     * Moves to position without animation, then waits a full interval before the next step.
     * Position 0, the wrap copy of the last header, opens the first header when there are two or
     * more.
     */
    public void startTimer(int position) {
        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "ImageHeader - startTimer()");
        stopTimer();
        if (position == 0 && headerPagerAdapter.getRealCount() > 1) {
            position = 1;
        }
        headerCurrentPos = position;
        viewPager.setCurrentItem(position, false);
        startScrollingHeaders();
    }

    /**
     * Returns the pager position at the moment of stopping, in the same coordinates startTimer
     * accepts, so a caller can later resume from it.
     */
    public int stopTimer() {
        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "ImageHeader - stopTimer()");
        stopScrollingHeaders();
        return headerCurrentPos;
    }

    /**
     * Serves the header list as pager pages, adding the two wrap copies when there are at least
     * two headers. Each page is a freshly inflated view, matched to its object by identity.
     */
    private class ImageHeaderPagerAdapter extends PagerAdapter {

        private ArrayList<GenericData> headers;

        public ImageHeaderPagerAdapter() {
            headers = new ArrayList<>();
        }

        private ArrayList<GenericData> getHeaders() {
            return headers;
        }

        /**
         * Keeps the given list itself rather than a copy, so later changes to it, including those
         * made by reset, show up after notifyDataSetChanged.
         */
        private void setHeaders(ArrayList<GenericData> headersList) {
            headers = headersList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (headers == null || headers.size() == 0) {
                return 0;
            } else if (headers.size() == 1) {
                return 1;
            } else {
                return headers.size() + 2; // +2 for the wrap-around pages at both ends
            }
        }

        /**
         * @return the number of headers, without the wrap-around pages.
         */
        public int getRealCount() {
            return headers.size();
        }

        /**
         * Turns a pager position into a list index. With 3 headers, pages 0 to 4 map to indices 2,
         * 0, 1, 2, 0. With one header, page 0 maps to index 0.
         */
        private int mapPagerPositionToModelPosition(int position) {
            if (position == 0) {
                return getRealCount() - 1;
            }
            if (position == getRealCount() + 1) {
                return 0;
            }
            return position - 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            // Each call inflates one page, loads the header image by content id, widens it on
            // tablets and wires the tap to the listener.
            if (headers != null && headers.size() > 0) {
                ViewGroup view = (ViewGroup) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_header_page, container, false);
                GenericData data = headers.get(mapPagerPositionToModelPosition(pos));
                ImageView imageView = (ImageView) view.findViewById(R.id.image_header_imageview);

                // The request is keyed on the header's content id and the HEADER_NEW image
                // parameters; putting the image into imageView is left to ServerDataManager.
                ServerDataManager.getInstance().getImage(imageView, String.valueOf(data.getContentId()), Constants.PARAMS_IMAGE_SERVICE.HEADER_NEW);
                int width = 0;

                Display display = getDisplay();
                int screenWidth;
                int screenHeight;
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;

                // On tablets the horizontal overhang is a share of screen width, chosen by aspect
                // ratio. A ratio of exactly 1.6, such as 1280x800, gives 3.5%, which is 44 px per
                // side. Any other ratio, such as 2048x1536, gives 10%, which is 204 px.
                double rapporto;
                if (isTablet) {
                    rapporto = (double)screenWidth/(double)screenHeight;
                    if(rapporto == 1.6){
                        rapporto = 0.035;
                    } else {
                        rapporto = 0.1;
                    }
                    width = (int)(screenWidth * rapporto);
                }
                LayoutParams params = (LayoutParams) imageView.getLayoutParams();

                if (isTablet){
                    // Negative left and right margins let the image extend past both edges of its
                    // page by width pixels; phones keep the layout's own margins.
                    params.setMargins(-width,0,-width,0);
                    imageView.setLayoutParams(params);
                }

                // The lambda captures this page's header, so a tap on a wrap copy reports the same
                // header as its real page.
                view.setOnClickListener(view1 -> {
                    if (listener != null) listener.onImageHeaderSelected(data);
                });
                container.addView(view);
                return view;
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
