/*
 * Text view whose text is the server string property named by its tag, read once from the data
 * model at construction; without a tag it keeps its layout text.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import it.mediaset.infinity.data.ServerDataManager;

public class InfinityTextView extends AppCompatTextView {

    private String propertyName;

    /**
     * Rereads the property into the text on message code 209 and ignores every other message.
     */
    private Handler propertiesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 209) {
                setText(ServerDataManager.getInstance().getDataModel().getStringProperty(propertyName));
            }
        }
    };

    public InfinityTextView(Context context) {
        super(context);
        init();
    }

    public InfinityTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfinityTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The tag is cast to String, and the property value is taken from the data model's state
        // at that moment.
        propertyName = (String) getTag();
        if (propertyName != null) {
            setText(ServerDataManager.getInstance().getDataModel().getStringProperty(propertyName));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
