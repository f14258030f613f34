/*
 * Callback receiving the RadioGroup and the id of its checked button.
 */
package it.mediaset.infinity.discretix.controller;

import android.widget.RadioGroup;

public abstract class OnLanguageSelectedListener {

	public abstract void onLanguageSelected(RadioGroup group, int checkedId);
}
