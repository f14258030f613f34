/*
 * Serializable holder for a user's explicit rating and the raters' average rating, exposed through
 * plain accessors and summarised by toString.
 */
package it.mediaset.infinity.data.model;

import java.io.Serializable;

public class RatingData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * This is an Integer, so null means no explicit rating. toString then prints "null", as in
	 * "RatingData [userExplRating=null, ratersAverageRating=3.5]".
	 */
	private Integer userExplRating;
	private double ratersAverageRating;
	
	@Override
	public String toString() {
		return "RatingData [userExplRating=" + userExplRating
				+ ", ratersAverageRating=" + ratersAverageRating + "]";
	}

	public Integer getUserExplRating() {
		return userExplRating;
	}

	public void setUserExplRating(Integer userExplRating) {
		this.userExplRating = userExplRating;
	}

	public double getRatersAverageRating() {
		return ratersAverageRating;
	}

	public void setRatersAverageRating(double ratersAverageRating) {
		this.ratersAverageRating = ratersAverageRating;
	}
}
