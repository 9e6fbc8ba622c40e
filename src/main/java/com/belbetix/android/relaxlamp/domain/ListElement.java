package com.belbetix.android.relaxlamp.domain;

/**
 * A spinner entry: the name it shows and the value it stands for.
 */
public class ListElement<T> {

	private String name;
	private T value;

	public ListElement(String name, T value) {
		this.name = name;
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}
}
