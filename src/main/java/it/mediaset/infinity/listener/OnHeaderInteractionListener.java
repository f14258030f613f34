/*
 * Abstract callbacks for header buttons; only the logout callback takes an argument, a
 * PopupWindow.
 */
package it.mediaset.infinity.listener;

import android.widget.PopupWindow;

public abstract class OnHeaderInteractionListener {

    public abstract void onLogoPressed();

    public abstract void onMenuButtonPressed();

    public abstract void onLoginButtonPressed();

    public abstract void onUserInfoButtonPressed();

    public abstract void onLogoutButtonPressed(PopupWindow mPopup);
}
