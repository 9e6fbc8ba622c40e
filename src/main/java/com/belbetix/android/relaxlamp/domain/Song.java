package com.belbetix.android.relaxlamp.domain;

/**
 * A song of the lamp: its raw resource id and the name shown in the spinners. Two songs are the
 * same song when they have the same resource id.
 */
public class Song {

	private int resId;
	private String name;
	private String author;

	public Song(int resId, String name, String author) {
		this.resId = resId;
		this.name = name;
		this.author = author;
	}

	public int getResId() {
		return resId;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Song && ((Song) o).resId == resId;
	}

	@Override
	public int hashCode() {
		return resId;
	}

	@Override
	public String toString() {
		return name;
	}
}
