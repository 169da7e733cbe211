/*
 * Wraps the single WheelView with id face inside the given view. setPicker must run first: it
 * looks up the wheel, gives it an ArrayWheelAdapter over the list, selects item 0 and sets the
 * text size to 20. Every other wheel method uses that lookup. getCurrentItems and getTime both
 * report the wheel's index, as a one-element array or as a decimal string.
 */
package com.dalvobex.business.util.pickerview.view;

import android.view.View;

import com.dalvobex.business.R;
import com.dalvobex.business.util.pickerview.adapter.ArrayWheelAdapter;
import com.dalvobex.business.util.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelFace<T> {
	private View view;
	private WheelView wv_face;
	private List<T> mFaceItems = new ArrayList<T>();

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelFace(View view) {
		super();
		this.view = view;
		setView(view);
	}

	public void setPicker(List<T> faceItems) {

		this.mFaceItems = faceItems;

		// 初始化时显示的数据
		view.getContext();

		final int len = 4;

		wv_face = (WheelView) view.findViewById(R.id.face);
		wv_face.setAdapter(new ArrayWheelAdapter<T>(mFaceItems, len));
		wv_face.setCurrentItem(0);
		wv_face.setTextSize(20);
	}

	public int[] getCurrentItems() {
		int[] currentItems = new int[] { wv_face.getCurrentItem()};
		return currentItems;
	}

	public void setCyclic(boolean cyclic) {
		wv_face.setCyclic(cyclic);
	}

	/**
	 * Returns the index, not the item. For example, index 3 gives "3".
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		sb.append((wv_face.getCurrentItem()));
		return sb.toString();
	}

	public void setCurrentItems(int option1) {
		wv_face.setCurrentItem(option1);
	}
}
