/*
 * Holds image paths as an ArrayList whose overridden add, remove, addAll, removeAll and clear
 * methods delegate to the superclass and then run a size-change listener. GalleryPopFragment
 * registers a listener on its selection to refresh the preview count. The listener runs even when
 * a call changes nothing, such as removing an absent path or clearing an empty list.
 */
package com.dalvobex.business.ui.widget.gallery;

import java.util.ArrayList;
import java.util.Collection;

/**
 * add/clear/remove/addAll/removeAll 都会回调
 * 
 */
public class LArrayList extends ArrayList<String> {

	private static final long serialVersionUID = 1289122212326315552L;
	/**
	 * Starts as a no-op, so the overrides can run it without a null check before a listener is
	 * set.
	 */
	private Runnable onSizeChangedListener = new Runnable() {

		@Override
		public void run() {
		}
	};

	public void setOnSizeChangedListener(Runnable onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}

	@Override
	public void add(int location, String object) {
		super.add(location, object);
		onSizeChangedListener.run();
	}

	@Override
	public String remove(int location) {
		String anser = super.remove(location);
		onSizeChangedListener.run();
		return anser;
	}

	@Override
	public boolean addAll(Collection<? extends String> collection) {
		boolean anser = super.addAll(collection);
		onSizeChangedListener.run();
		return anser;
	}

	@Override
	public boolean addAll(int location, Collection<? extends String> collection) {
		boolean anser = super.addAll(location, collection);
		onSizeChangedListener.run();
		return anser;
	}

	@Override
	public void clear() {
		super.clear();
		onSizeChangedListener.run();
	}

	@Override
	public boolean remove(Object object) {
		// The listener runs even when the object was absent and the result is false.
		boolean anser = super.remove(object);
		onSizeChangedListener.run();
		return anser;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean anser = super.removeAll(collection);
		onSizeChangedListener.run();
		return anser;
	}

	@Override
	public boolean add(String object) {
		boolean anser = super.add(object);
		onSizeChangedListener.run();
		return anser;
	}

}
