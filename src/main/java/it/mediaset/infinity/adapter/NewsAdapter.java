/*
 * Shows news rows, casting each element to NewsData. Each row shows the title upper-cased and
 * shows the short description only when the title takes fewer than two lines. A tap opens the news
 * URL with an ACTION_VIEW intent, and the system picks the app that handles it. getCount and
 * getItem return 0 and null when the list is null, while getView expects a list and a NewsData
 * element at each position.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.NewsData;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {


    protected Context context;
    protected ArrayList<GenericData> data;

    /**
     * textViewResourceId is accepted but not used.
     */
    public NewsAdapter(Context context, int textViewResourceId, ArrayList<GenericData> data) {
        super();
        this.context = context;
        this.data = data;
    }


    @Override
    public int getCount() {
        return (data != null) ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (data != null) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Throws ClassCastException if the element is not a NewsData.
        final NewsData news = (NewsData) data.get(position);

        if(view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view =  inflater.inflate(R.layout.news_detail_row, viewGroup, false);
        }

        // The dividers and the external-link arrow are hidden on every bind, including for
        // recycled views.
        view.findViewById(R.id.dividet_top).setVisibility(View.GONE);
        view.findViewById(R.id.dividet_bottom).setVisibility(View.GONE);
        view.findViewById(R.id.ext_url_arrow).setVisibility(View.GONE);

        // The row layout must use LayoutedTextView for these ids, or the casts fail.
        LayoutedTextView news_title = (LayoutedTextView) view.findViewById(R.id.news_title);
        LayoutedTextView news_descr = (LayoutedTextView) view.findViewById(R.id.news_description);


        String title = news.getTitle();
        String descr = news.getShort_description();

        if (title != null && !title.trim().isEmpty()) {
            // The title is shown upper-cased. An empty or whitespace-only title clears the text.
            news_title.setText(title.toUpperCase());
        } else {
            news_title.setText("");
        }

        // the description is shown only when the title fits in one line
        if (descr != null && !descr.trim().isEmpty() && news_title.getLineCount() < 2) {
            news_descr.setText(descr);
            news_descr.setVisibility(View.VISIBLE);
        } else {
            news_descr.setVisibility(View.GONE);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The URL is read at click time and parsed with Uri.parse. If no installed app can
                // handle the intent, startActivity throws ActivityNotFoundException.
                String url = news.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);

            }
        });



        return view;
    }
}
