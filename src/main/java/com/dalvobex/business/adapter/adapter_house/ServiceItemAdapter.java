/*
 * Binds a list of ServiceItemEntity rows to recycled list views. Each row shows the item's price
 * in an editable field, and the user can remove the row after a confirmation dialog. getView
 * reuses views through a ViewHolder stored in the view tag. Deletion edits the data list held by
 * the base adapter and then refreshes the list.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.entity_house.ServiceItemEntity;
import com.dalvobex.business.util.Tool;

import java.util.List;

public class ServiceItemAdapter extends SoFangBaseAdapter {

	/**
	 * Builder for the latest delete confirmation; it is replaced on every delete tap, so nothing
	 * carries over between rows.
	 */
	private AlertDialog.Builder  dialog;
		
	/**
	 * Passes the context and service list to the base adapter, whose ctx, data and inflater fields
	 * getView uses.
	 */
	public ServiceItemAdapter(Context ctx,List<ServiceItemEntity> data) {
		super(ctx, data);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder tag=null;

		
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its child views are cached in a ViewHolder; otherwise the cached holder is reused, which
		// skips repeated findViewById calls.
		if(convertView==null){
				convertView=inflater.inflate(R.layout.house_bes_item, parent, false);
				tag=new ViewHolder(convertView);


				convertView.setTag(tag);
			}else{
				tag=(ViewHolder) convertView.getTag();
			}
		
		// The listener is set again on each bind, so a recycled view deletes the row it now shows,
		// not the row it first showed.
		tag.delView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog=new AlertDialog.Builder(ServiceItemAdapter.this.ctx).setTitle("提示").setMessage("您确定要删除这条服务？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes the item at the position captured at bind time, and
						// notifyDataSetChanged redraws so later rows shift up; for example,
						// deleting position 2 of 5 leaves 4 rows.
						data.remove(position);
						notifyDataSetChanged();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.create().show();
			}
		});
		
		tag.unitTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		tag.nameTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	
		ServiceItemEntity entity=(ServiceItemEntity) data.get(position);
			
		Log.e("afterTextChanged -", entity.getPrice()+"---");
			
			// Shows the stored price when Tool.isEmptyStr says it is non-empty, and otherwise
			// writes a fixed literal, so a recycled field never keeps the previous row's price.
			if(!Tool.isEmptyStr(((ServiceItemEntity) data.get(position)).getPrice())){
				tag.priceEv.setText(((ServiceItemEntity) data.get(position)).getPrice());
			}else{
				tag.priceEv.setText("2222222");
			}
			
			
			
		
		
		
		return convertView;
	}


	
	
	/**
	 * Holds the views looked up once by id from house_bes_item, so later binds skip those lookups.
	 */
	class ViewHolder{
		private LinearLayout delView;
		private TextView nameTv,unitTv;
		private EditText describEv,priceEv;
		
		ViewHolder(View view){
			delView=(LinearLayout) view.findViewById(R.id.house_buz_delId);
			nameTv=(TextView) view.findViewById(R.id.house_buz_nameId);
			unitTv=(TextView) view.findViewById(R.id.house_buz_unitId);
			priceEv=(EditText) view.findViewById(R.id.house_buz_priceId);
			describEv=(EditText) view.findViewById(R.id.house_buz_describId);
		}
		
	}

}
