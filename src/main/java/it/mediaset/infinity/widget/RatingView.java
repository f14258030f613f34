/*
 * Rating bar that accepts double values, rounds them to one decimal and shows them through the
 * inherited float setRating. The double setRating overload and both phone setters share that path
 * through castToFloat. setRatingBarStarColors recolors the star layers from app color resources,
 * and setPaddingTablet just forwards to setPadding.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import it.mediaset.infinitytv.R;

import java.text.DecimalFormat;

public class RatingView extends AppCompatRatingBar {


    public RatingView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }


    public RatingView(Context context, AttributeSet attrs){
        super(context, attrs);
    }


    public RatingView(Context context){
        super(context);
    }

    public  void setRating(double value){

        super.setRating(castToFloat(value));
    }



    public void setUserRatingDonePhone(double userRating) {

        super.setRating(castToFloat(userRating));
    }

    public void setRatingDonePhone(double rating) {

        super.setRating(castToFloat(rating));
    }

    public void setPaddingTablet(int start, int top, int end, int bottom) {

        super.setPadding(start, top, end, bottom);
    }

    /**
     * Rounds to at most one decimal with the pattern "#.#" and parses the text back, e.g. 3.76
     * becomes "3.8" and 4.0 becomes "4".
     */
    private  static float castToFloat(Double value){

        DecimalFormat df = new DecimalFormat("#.#");

        // locales with a decimal comma would make parseFloat fail
        String sss = df.format(value).replace(",", ".");

        return Float.parseFloat(sss);
    }


    public void setRatingBarStarColors() {

        // The progress drawable is cast to LayerDrawable and read at indices 0 to 2, so it must
        // have at least three layers.
        LayerDrawable stars = (LayerDrawable) this.getProgressDrawable();
        // filled stars
        setColor(stars.getDrawable(2), ContextCompat.getColor(this.getContext(), R.color.colorRatingProgress));
        // half filled stars (selection)
        setColor(stars.getDrawable(1), ContextCompat.getColor(this.getContext(), R.color.colorRatingProgress));
        // empty stars
        setColor(stars.getDrawable(0), ContextCompat.getColor(this.getContext(), R.color.colorRating));
    }

    private static void setColor(Drawable starLayer, int color) {

        // API 21 and up tint through DrawableCompat; older versions fall back to a SRC_IN color
        // filter, which paints the color only over the layer's opaque pixels.
        if (Build.VERSION.SDK_INT >= 21) {

            DrawableCompat.setTint(starLayer, color);
        } else{

            starLayer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

}
