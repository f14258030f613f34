package com.lantanor.downloadmanager.utils.parser.m3u8;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS;

import java.util.ArrayList;

/**
 * What a master playlist offers: the bandwidths of its variants and the languages of its audio
 * renditions, or the error that kept it from being read.
 */
public class AudioVideoManifestInfo {

	private DOWNLOAD_MANAGER_ERRORS error;
	private ArrayList<Number> bitrates;
	private ArrayList<String> languages;

	public DOWNLOAD_MANAGER_ERRORS getError() {
		return error;
	}

	public void setError(DOWNLOAD_MANAGER_ERRORS error) {
		this.error = error;
	}

	public ArrayList<Number> getBitrates() {
		return bitrates;
	}

	public void setBitrates(ArrayList<Number> bitrates) {
		this.bitrates = bitrates;
	}

	public ArrayList<String> getLanguages() {
		return languages;
	}

	public void setLanguages(ArrayList<String> languages) {
		this.languages = languages;
	}
}
