package it.mediaset.infinity.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.RecyclerViewGridAdapter;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

/** What a user of the home activity taps and sees, for the browse and list tests. */
class Screen {
    final HomeActivity home;

    Screen(HomeActivity home) {
        this.home = home;
    }

    void tap(View view) {
        view.performClick();
        Start.run(4000);
    }

    /** Opens the categories panel from the bottom bar and taps one of its items. */
    void menu(String item) {
        tap(home.findViewById(R.id.category_image_view));
        tap(Start.text(home.findViewById(R.id.menu_categories_fragment_linear_layout), item));
    }

    Fragment current() {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** The titles of the tiles of the shown grid (its tiles carry images only). */
    List<String> grid() {
        List<String> titles = new ArrayList<>();
        for (View view : Start.views(current().getView(), RecyclerView.class)) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            if (view.isShown() && adapter instanceof RecyclerViewGridAdapter && ((RecyclerViewGridAdapter) adapter).getData() != null) {
                for (GenericData data : ((RecyclerViewGridAdapter) adapter).getData()) titles.add(data.getContentTitle());
            }
        }
        return titles;
    }

    /** The shown tile of a home or category row that holds the given title. */
    View tile(String title) {
        for (View view : Start.views(home.getWindow().getDecorView(), View.class)) {
            Object data = view.getTag(R.string.viewholder_item_key);
            if (view.isShown() && data instanceof GenericData && title.equals(((GenericData) data).getContentTitle())) return view;
        }
        throw new AssertionError("no tile " + title);
    }

    /** The shown texts under root, in screen order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : Start.views(root, android.widget.TextView.class)) {
            if (view.isShown()) texts.add(((android.widget.TextView) view).getText().toString());
        }
        return texts;
    }
}
