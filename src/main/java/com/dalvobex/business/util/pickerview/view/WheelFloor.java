/*
 * Wraps two WheelViews, alayers and tlayers, inside the given view. setPicker must run before the
 * other wheel methods, because it looks up both wheels, gives each an adapter over its list,
 * selects item 0 and sets the text size to 20. getTime turns the two indices into a "first&second"
 * string. setCurrentItems moves the wheels by raw index.
 */
package com.dalvobex.business.util.pickerview.view;

import android.view.View;

import com.dalvobex.business.R;
import com.dalvobex.business.util.pickerview.adapter.ArrayWheelAdapter;
import com.dalvobex.business.util.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelFloor<T> {
	private View view;
	private WheelView wv_alayers;
	private WheelView wv_tlayers;
	private List<T> malayersItems = new ArrayList<T>();
	private List<T> mtlayersItems = new ArrayList<T>();

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelFloor(View view) {
		super();
		this.view = view;
		setView(view);
	}

	public void setPicker(List<T> malayers, List<T> mtlayers) {

		this.malayersItems = malayers;
		this.mtlayersItems = mtlayers;
		// 初始化时显示的数据
		view.getContext();

		final int len = 4;

		wv_alayers = (WheelView) view.findViewById(R.id.alayers);
		wv_alayers.setAdapter(new ArrayWheelAdapter<T>(malayersItems, len));
		wv_alayers.setCurrentItem(0);
		wv_alayers.setTextSize(20);

		wv_tlayers = (WheelView) view.findViewById(R.id.tlayers);
		// Unlike the first wheel, this adapter is built without the length argument.
		wv_tlayers.setAdapter(new ArrayWheelAdapter<T>(mtlayersItems));
		wv_tlayers.setCurrentItem(0);
		wv_tlayers.setTextSize(20);
	}

	public void setCyclic(boolean cyclic) {

		wv_alayers.setCyclic(cyclic);
		wv_tlayers.setCyclic(cyclic);

	}

	public String getTime() {
		StringBuffer sb = new StringBuffer();
		int alayers ;

		// Indices 0 and 1 map to -2 and -1, and index 2 onward maps to index minus 1 (2 gives 1, 3
		// gives 2), so 0 is never produced.
		if (wv_alayers.getCurrentItem() < 2){
			alayers = wv_alayers.getCurrentItem() - 2;
		}else {
			alayers = wv_alayers.getCurrentItem() - 1;
		}
		// The second wheel is reported 1-based. For example, indices 4 and 2 give "3&3".
		sb.append((alayers+ "&" +(wv_tlayers.getCurrentItem() + 1)));
		return sb.toString();
	}

	public void setCurrentItems(int option1, int option2) {
		wv_alayers.setCurrentItem(option1);
		wv_tlayers.setCurrentItem(option2);
	}
}
