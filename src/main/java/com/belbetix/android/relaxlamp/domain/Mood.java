package com.belbetix.android.relaxlamp.domain;

/**
 * Default moods for Binaural Beats categorization
 *
 */
public enum Mood {
	
	/**
	 * Binaural beats for concentration
	 */
	CONCENTRATION, 
	/**
	 * Binaural beats for meditation
	 */
	MEDITATING, 
	/**
	 * Binaural beats for problem solving
	 */
	PROBLEM_SOLVING, 
	/**
	 * Binaural beats for relaxation
	 */
	RELAXATION, 
	/**
	 * Binaural beats for sleeping
	 */
	SLEEPING, 
	/**
	 * Binaural beats for rest
	 */
	REST

}
