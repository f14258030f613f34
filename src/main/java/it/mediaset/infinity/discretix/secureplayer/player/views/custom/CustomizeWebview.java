/*
 * Builds a WebView that loads pages and places two buttons at fixed spots on top of the content.
 * Page-start events, errors and clicks on the buttons are all passed to one listener set through
 * setListener. Until a listener is set, events are dropped, except the browser button, which still
 * opens the current page.
 */
package it.mediaset.infinity.discretix.secureplayer.player.views.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import it.mediaset.infinitytv.R;

/**
 * The web view that opens an ad's click-through page inside the player, with a "done" button that
 * closes it and a "browser" button that hands the page to the device's browser.
 */
@SuppressWarnings("deprecation")
public class CustomizeWebview extends WebView {

	public interface CustomizeWebViewInterface {
		void onError(String errorMessage);

		void onPageLoading();

		void onDoneClick();

		void onBrowserClick();
	}

	private CustomizeWebViewInterface mListener;

	public CustomizeWebview(Context context) {
		this(context, null);
	}

	public CustomizeWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reports each page start and only main-frame errors, so a failed image or script inside a
		// page does not count as a page error.
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (mListener != null) {
					mListener.onPageLoading();
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				if (mListener != null && request.isForMainFrame()) {
					// The error description is a CharSequence, and String.valueOf turns it into
					// the plain message the listener expects.
					mListener.onError(String.valueOf(error.getDescription()));
				}
			}
		});
		Button done = new Button(context);
		done.setText(R.string.customize_webview_done);
		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDoneClick();
				}
			}
		});
		// The button is placed at the top-left corner (0, 0) through AbsoluteLayout params, which
		// WebView accepts as an AbsoluteLayout subclass.
		addView(done, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
		Button browser = new Button(context);
		browser.setText(R.string.customize_webview_browser);
		browser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getUrl is null when no page has loaded; then no intent is started, but the
				// listener is still told of the click.
				String url = getUrl();
				if (url != null) {
					// NEW_TASK is needed because the view's context may not be an Activity, and
					// starting an activity from any other context requires it.
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				if (mListener != null) {
					mListener.onBrowserClick();
				}
			}
		});
		// Measuring with unspecified sizes (0, 0) gives a height before any layout pass. That
		// height is then used as the y offset, which stacks this button under the done button of
		// the same kind.
		browser.measure(0, 0);
		addView(browser, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, browser.getMeasuredHeight()));
	}

	public void setListener(CustomizeWebViewInterface listener) {
		mListener = listener;
	}
}
