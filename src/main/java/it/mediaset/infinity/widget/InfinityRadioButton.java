/*
 * Radio button whose label is the server string property named by the view's tag, kept current as
 * properties load. The constructor reads the tag and, if present, registers propertiesHandler with
 * ServerDataManager and sets the current text. onAttachedToWindow re-registers and refreshes, and
 * onDetachedFromWindow unregisters.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RadioButton;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.data.ServerDataManager;

public class InfinityRadioButton extends RadioButton {

    private String propertyName;

    /**
     * Created on the constructing thread's looper. Only the properties-loaded message changes the
     * text, and every other message is ignored.
     */
    private Handler propertiesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.Message.GET_PROPERTIES_LOADED) {
                setText(ServerDataManager.getInstance().getDataModel().getStringProperty(propertyName));
            }
        }
    };

    public InfinityRadioButton(Context context) {
        super(context);
        init();
    }

    public InfinityRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfinityRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The tag is cast to String. A button without a tag keeps its layout text and never
        // listens for updates.
        propertyName = (String) getTag();
        if (propertyName != null) {
            ServerDataManager.getInstance().addPropertiesBaseMessageListener(propertiesHandler);
            setText(ServerDataManager.getInstance().getDataModel().getStringProperty(propertyName));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (propertyName != null) {
            // Remove then add, so init and any number of attaches leave exactly one registration.
            // The text is reread to catch properties that loaded while the button was detached.
            ServerDataManager.getInstance().removePropertiesBaseMessageListener(propertiesHandler);
            ServerDataManager.getInstance().addPropertiesBaseMessageListener(propertiesHandler);
            setText(ServerDataManager.getInstance().getDataModel().getStringProperty(propertyName));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ServerDataManager.getInstance().removePropertiesBaseMessageListener(propertiesHandler);
        super.onDetachedFromWindow();
    }

}
