/*
 * Shows broker houses in a RecyclerView with an image and a title, and lets the user mark items by
 * tapping the image. Marked positions are kept as strings in listPosition, and onBindViewHolder
 * reads that list to restore the flag icon on recycled holders. Each tap flips the flag, updates
 * listPosition and reports the change to the registered ItmeClickListener. disFlag clears all
 * marks.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_house.BrokerHouse;
import com.dalvobex.business.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HouseBrokerRecycleAdapter extends RecyclerView.Adapter {
    private List<BrokerHouse> mData;
    private Context context;
    private final LayoutInflater inflater;

    public HouseBrokerRecycleAdapter(Context context) {
        this.context = context;
        mData = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller triggers the refresh;
     * a null list gives a count of zero.
     */
    public void setData(List<BrokerHouse> data) {
        mData = data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.broker_grid_item, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        BrokerHouse brokerHouse=mData.get(position);
        ImageDisplayer.displayImage(brokerHouse.img,viewHolder.imageView);
        viewHolder.textView.setText(brokerHouse.title);
        // Holders are reused, so visibility is set in both branches from listPosition rather than
        // left over from the last bind.
        if (listPosition.contains(""+position)){
            viewHolder.imageViewFlatg.setVisibility(View.VISIBLE);
        }else {
            viewHolder.imageViewFlatg.setVisibility(View.GONE);
        }
        // Toggles the selection flag and reports selection or deselection
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag's current visibility decides the direction of the toggle; position is
                // the value captured when this holder was bound.
                if (viewHolder.imageViewFlatg.getVisibility()==View.GONE){
                    viewHolder.imageViewFlatg.setVisibility(View.VISIBLE);
                    listPosition.add(""+position);
                    if (listener!=null){
                        listener.onClickListener(position);
                    }
                }else {
                    viewHolder.imageViewFlatg.setVisibility(View.GONE);
                    // Because the element is a String, this calls remove(Object) and drops the
                    // matching entry rather than removing by index.
                    listPosition.remove(""+position);
                    if (listener!=null){
                        listener.onCalClickListener(position);
                    }
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView,imageViewFlatg;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_broker_item);
            imageViewFlatg = (ImageView) itemView.findViewById(R.id.iv_ok_broker);
            textView = (TextView) itemView.findViewById(R.id.tv_city_name);
        }
    }

    private ItmeClickListener listener;

    /**
     * Marked positions stored as decimal strings, for example position 3 as "3", and matched with
     * contains and remove.
     */
    private List<String> listPosition = new ArrayList<>();
    public void setOnItmeClickListener(ItmeClickListener listener) {
        this.listener = listener;
    }

    /**
     * onClickListener reports a newly marked position and onCalClickListener one that was
     * unmarked; neither is called while no listener is set.
     */
    public interface ItmeClickListener {
       void onClickListener(int position);

        void onCalClickListener(int position);
    }

    /**
     * Clears every mark and rebinds all rows, which hides every flag icon without notifying the
     * listener.
     */
    public void disFlag() {
        listPosition.clear();
        notifyDataSetChanged();
    }
}
