/*
 * A LinearLayout that four community adapters can attach to, plus a holder for a position-based
 * click listener. Each setAdapter overload passes this view to that adapter's bindListView and
 * does nothing else. The view adds no children itself.
 */
package com.dalvobex.business.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalvobex.business.adapter.adapter_imoment.CircleRelationAdapter;
import com.dalvobex.business.adapter.adapter_imoment.CommunityAttentionShowAdapter;
import com.dalvobex.business.adapter.adapter_imoment.FavoriteIconAdapter;
import com.dalvobex.business.adapter.adapter_imoment.TopPostAdapter;

public class CommuntityListView extends LinearLayout {
	private OnItemClickListener mOnItemClickListener;
	
	public CommuntityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommuntityListView(Context context) {
		super(context);
		
	}
	
	public CommuntityListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setAdapter(CommunityAttentionShowAdapter adapter){
		adapter.bindListView(this);
		
	}
	
	public void setAdapter(TopPostAdapter adapter){
		adapter.bindListView(this);
	}
	
	public void setAdapter(CircleRelationAdapter adapter){
		adapter.bindListView(this);
	}
	
	public void setAdapter(FavoriteIconAdapter adapter){
		adapter.bindListView(this);		
	}
	
	
	/**
	 * Only stored here; nothing in this class invokes it, so code holding this view must read it
	 * through the getter and call it with a position.
	 */
	public void setOnItemClick(OnItemClickListener l){
		mOnItemClickListener = l;
	}
	
	public OnItemClickListener getOnItemClickListener(){
		return mOnItemClickListener;
	}
	
	public interface OnItemClickListener{
		public void onItemClick(int postion);
	}
	
	
}
