/*
 * Keeps an ordered list of settings sections that callers append to, read back and empty.
 */
package it.mediaset.infinity.data.model;

import it.mediaset.infinity.user.settings.BaseSettingsElement;

import java.util.ArrayList;

public class SettingsData {
	ArrayList<BaseSettingsElement> allSettings = new ArrayList<BaseSettingsElement>();

	public void addSettingsSection(BaseSettingsElement section){
		allSettings.add(section);
	}
	
	public ArrayList<BaseSettingsElement> getAllSettings(){
		return allSettings;
	}
	
	/**
	 * Empties the list in place, so a list obtained earlier from getAllSettings becomes empty too.
	 */
	public void clean(){
		allSettings.clear();
	}
}
