/*
 * An immutable record describing one list section: the index it starts at, how many elements it
 * holds and a description text.
 */
package com.brilalio.view;

public class ListSectionDescriptor {
	public final int initialIndex;
	public final int countElements;
	public final String description;
	
	public ListSectionDescriptor(int initialIndex, int countElements, String description) {
		this.initialIndex = initialIndex;
		this.countElements = countElements;
		this.description = description;
	}
}
