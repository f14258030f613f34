/*
 * Pops up the title, director, cast and synopsis of a series, read from the first ContentInfo of
 * the passed data. onCreate drops a re-created instance that has no data, and onCreateDialog
 * builds a title-less dialog with a transparent background and its own animation, fills the four
 * labels and, on phones, stretches the window to the full screen.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinitytv.R;

public class PlotSerieDialog extends BaseDialogFragment{

    public static final String TAG = PlotSerieDialog.class.getSimpleName();

    private GenericData sourceContent;
    /**
     * Read from resources each time the dialog is built; it decides whether the window is
     * stretched.
     */
    private boolean isTablet;

    private TextView title;
    private TextView director;
    private TextView cast;
    private TextView synopsis;

    /**
     * Used by the system when it re-creates the fragment. Without its content there is nothing to
     * show, so onCreate takes the re-created popup away.
     */
    public PlotSerieDialog() {
    }

    public PlotSerieDialog(GenericData data){
        sourceContent = data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sourceContent == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Clears the window background so only the popup layout draws.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PlotDialogAnimation;

        dialog.setContentView(R.layout.plot_serie_popup);

        title = dialog.findViewById(R.id.title_popup);
        director = dialog.findViewById(R.id.serie_detail_director);
        cast = dialog.findViewById(R.id.serie_detail_cast);
        synopsis = dialog.findViewById(R.id.serie_detail_synopsis);

        // Without aggregated details, the popup opens with the layout's default text.
        if (sourceContent!=null){

            if (sourceContent.getAggregatedContentDetails()!=null){

                ContentInfo aContentInfo = null;

                // Only the first entry of the content info list is used, so the list must hold at
                // least one.
                aContentInfo = (ContentInfo) sourceContent.getAggregatedContentDetails().getContentInfoList().get(0);
                title.setText(sourceContent.getContentTitle());
                synopsis.setText(aContentInfo.getDescription());
                director.setText(aContentInfo.getDirectors());

                // Anchors, when set, follow the actors after a comma with no space: actors "A, B"
                // and anchors "C" give "A, B,C"; with no actors the anchors stand alone. Without
                // anchors the actors are shown unchanged.
                if (aContentInfo.getAnchors()!=null && !aContentInfo.getAnchors().equalsIgnoreCase(""))
                    cast.setText(aContentInfo.getActors()!=null && !aContentInfo.getActors().isEmpty() ? aContentInfo.getActors()+","+aContentInfo.getAnchors() : aContentInfo.getAnchors());
                else
                    cast.setText(aContentInfo.getActors());


                // Phones fill the screen while tablets keep the dialog's default size; this runs
                // only when details were present.
                if (!isTablet)
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            }
        }

        return dialog;
    }
}
