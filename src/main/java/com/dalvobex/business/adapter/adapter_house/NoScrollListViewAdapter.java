/*
 * Binds a list of HouseBean records to list rows using four layouts, choosing a layout for each
 * item from its houseType2 value. The list starts empty and is replaced through setData, which
 * triggers a redraw. getItemViewType classifies each position, and getView inflates or recycles
 * the matching holder and then fills it. Business and center items share one layout and differ
 * only in how their service entries are drawn into the container view. In every branch that builds
 * a row, a tap is forwarded to the AdapterItemListener given at construction, along with the row
 * position. The verify string is handed to CommonLogic only when binding house rows.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_house.HouseBean;
import com.dalvobex.business.listener.AdapterItemListener;
import com.dalvobex.business.ui.widget.AutoContainerView;
import com.dalvobex.business.util.CommonLogic;
import com.dalvobex.business.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class NoScrollListViewAdapter extends BaseAdapter {
    private Context context;
    private List<HouseBean> houseList;
    private int count = 1;
    /**
     * Row layout kinds; getView switches on these values to pick the layout and the holder class.
     */
    private final int CENTER_TYPE = 0;
    private final int BUSINESS_TYPE = 1;
    private final int HOUSE_TYPE = 2;
    private final int CAR_TYPE = 3;
    /**
     * Verify value from the constructor, read only when binding house rows.
     */
    private String vi;

    public NoScrollListViewAdapter(Context context, String verify, AdapterItemListener listener) {
        this.context = context;
        // Starts with an empty list so getCount and getView work before setData is ever called.
        this.houseList = new ArrayList<>();
        this.vi = verify;
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return (0 to 3). ListView
        // keeps one recycle bin per type and only hands back views created for the same type.
        return 4;
    }

    private AdapterItemListener listener;

    @Override
    public int getItemViewType(int position) {
        // Any value not matched below falls back to the house layout. For example, 41 gives
        // CAR_TYPE, 13 gives BUSINESS_TYPE, 14 gives CENTER_TYPE, and 7 stays HOUSE_TYPE.
        int itemType = HOUSE_TYPE;
        switch (Integer.valueOf(houseList.get(position).houseType2)) {
            case 41:
                itemType = CAR_TYPE;
                break;
            case 13:
                itemType = BUSINESS_TYPE;
                break;
            case 14:
                itemType = CENTER_TYPE;
                break;
        }
        return itemType;
    }

    @Override
    public int getCount() {
        // Guards against setData having been called with null.
        return houseList == null ? 0 : houseList.size();
    }

    /**
     * Keeps the caller's list by reference rather than copying it. When a different list object
     * was held before, that old list is cleared first, so any other holder of it sees it emptied.
     * Passing the same list again skips the clear and only refreshes.
     */
    public void setData(List<HouseBean> houseList) {
        if (this.houseList == null) {
            this.houseList = houseList;
        } else {
            if (this.houseList != houseList) {
                this.houseList.clear();
            }
            this.houseList = houseList;
        }
        notifyDataSetChanged();
    }

    @Override
    public HouseBean getItem(int position) {
        return houseList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are plain positions, so they change whenever setData reorders or replaces items.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The type is recomputed here so the branch matches the layout of the recycled view that
        // ListView passes in.
        int type = getItemViewType(position);
        switch (type) {
            case CAR_TYPE:
                CarViewHolder viewHolder;
                // A fresh view stores its holder in the tag; recycled views read it back and skip
                // the findViewById lookups.
                if (view == null) {
                    view = View.inflate(context, R.layout.house_parkspace_item, null);
                    viewHolder = new CarViewHolder(view);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (CarViewHolder) view.getTag();
                }
                HouseBean houseBean = houseList.get(position);
                viewHolder.textHeadLine.setText(houseBean.headline);
                viewHolder.textPosition.setText("位置：" + houseBean.position);
                viewHolder.textPics.setText(houseBean.price + houseBean.priceUnit);
                viewHolder.textAdress.setText(houseBean.address);
                viewHolder.textIntro.setText("楼盘：" + houseBean.summary);
                // The listener is replaced on every bind so a recycled row reports its current
                // position, not the one it was created for.
                viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.itemListener(position);
                    }
                });
                break;
            // Business and center rows share one layout and holder; only the service tags drawn
            // below differ.
            case BUSINESS_TYPE:
            case CENTER_TYPE:
                CreateViewHolder chelper;
                if (view == null) {
                    chelper = new CreateViewHolder();
                    view = View.inflate(context, R.layout.item_history_adapter_create, null);
                    chelper.imageView = (ImageView) view.findViewById(R.id.iv);
                    chelper.textName = (TextView) view.findViewById(R.id.name_tv);
                    chelper.textDis = (TextView) view.findViewById(R.id.content_tv);
                    chelper.cv = (AutoContainerView) view.findViewById(R.id.cv);
                    chelper.item = (LinearLayout) view.findViewById(R.id.item);
                    view.setTag(chelper);
                } else {
                    chelper = (CreateViewHolder) view.getTag();
                }
                HouseBean bean2 = houseList.get(position);

                if (!TextUtils.isEmpty(bean2.img)) {
                    ImageDisplayer.displayImage(bean2.img, chelper.imageView);
                } else {
                    // Clearing the image matters for recycled rows, which would otherwise keep the
                    // previous item's picture.
                    chelper.imageView.setImageDrawable(null);
                }
                chelper.textName.setText(bean2.title);
                chelper.textDis.setText(bean2.address);
                chelper.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.itemListener(position);
                    }
                });

                // The container is emptied first because a recycled row still holds the previous
                // item's service views.
                chelper.cv.removeAllViews();
                if (type == CENTER_TYPE) {
                    List<HouseBean.ServiceBean> service = bean2.service;
                    // Center rows add one child per service, showing its name (an empty string
                    // when missing) and its price followed directly by its unit.
                    for (HouseBean.ServiceBean s : service) {
                        View inflate = LayoutInflater.from(chelper.cv.getContext()).inflate(R.layout.activity_create_space_item_cv, null);
                        ((TextView) inflate.findViewById(R.id.name_tv)).setText(TextUtils.isEmpty(s.name) ? "" : s.name);
                        ((TextView) inflate.findViewById(R.id.money_tv)).setText(s.price + s.priceUnit);
                        chelper.cv.addView(inflate);
                    }
                } else {
                    int size = bean2.service.size();
                    for (int i = 0; i < size; i++) {
                        View inflate = LayoutInflater.from(chelper.cv.getContext()).inflate(R.layout.activity_business_center_item_cv, null);
                        // Business rows alternate two styles by index. Even entries (0, 2, …) get
                        // the first background with button_blue text, odd ones the second
                        // background with name_orange text. So three services render first,
                        // second, first.
                        if (i % 2 == 0) {
                            inflate.findViewById(R.id.textView).setBackgroundResource(R.drawable.shape_stro_blue_sol_white_zj);
                            ((TextView) inflate.findViewById(R.id.textView)).setTextColor(chelper.cv.getContext().getResources().getColor(R.color.button_blue));
                        } else {
                            inflate.findViewById(R.id.textView).setBackgroundResource(R.drawable.shape_blue_rc);
                            ((TextView) inflate.findViewById(R.id.textView)).setTextColor(chelper.cv.getContext().getResources().getColor(R.color.name_orange));
                        }

                        ((TextView) inflate.findViewById(R.id.textView)).setText(bean2.service.get(i).name);
                        chelper.cv.addView(inflate);
                    }
                }
                break;
            case HOUSE_TYPE:
                ViewHolder helper;
                if (view == null) {
                    helper = new ViewHolder();
                    view = View.inflate(context, R.layout.property_adapter_item, null);
                    helper.imageView = (ImageView) view.findViewById(R.id.house_picId);
                    helper.itemRoot = (LinearLayout) view.findViewById(R.id.item);
                    helper.textName = (TextView) view.findViewById(R.id.house_nameId);
                    helper.textDis = (TextView) view.findViewById(R.id.house_addId);
                    helper.textArea = (TextView) view.findViewById(R.id.house_sizeId);
                    helper.textMoney = (TextView) view.findViewById(R.id.house_priceId);
                    helper.renzhengLl = (LinearLayout) view.findViewById(R.id.renzheng_ll);
                    helper.idcardIv = (ImageView) view.findViewById(R.id.idcard_iv);
                    helper.zhizhaoIv = (ImageView) view.findViewById(R.id.zhizhao_iv);
                    helper.houseIv = (ImageView) view.findViewById(R.id.house_iv);
                    view.setTag(helper);
                } else {
                    helper = (ViewHolder) view.getTag();
                }
                HouseBean bean = houseList.get(position);

                if (!TextUtils.isEmpty(bean.img)) {
                    ImageDisplayer.displayImage(bean.img, helper.imageView);
                } else {
                    helper.imageView.setImageDrawable(null);
                }
                helper.textName.setText(bean.title);
                helper.textDis.setText(bean.address);
                // A new CommonLogic is created per bind. Its renzheng call receives the verify
                // value, this row's badge container and its three image views.
                CommonLogic commonLogic = new CommonLogic();
                commonLogic.renzheng(vi, helper.renzhengLl, helper.idcardIv, helper.zhizhaoIv, helper.houseIv);
                helper.textArea.setText(bean.acreage);
                // Price and unit are joined with a space here, while car rows join them directly.
                helper.textMoney.setText(bean.price + " " + bean.priceUnit);
                helper.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.itemListener(position);
                    }
                });
                break;
            default:
                view = null;
                break;
        }
        return view;
    }

    private void initialize() {
    }

    /**
     * Holder for house rows, filled from property_adapter_item on first inflation.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textName;
        TextView textDis;
        TextView textArea;
        TextView textMoney;
        LinearLayout itemRoot;
        LinearLayout renzhengLl;
        ImageView idcardIv, zhizhaoIv, houseIv;
    }

    /**
     * Holder for business and center rows; cv receives one inflated child per service entry.
     */
    class CreateViewHolder {
        ImageView imageView;
        TextView textName;
        TextView textDis;
        AutoContainerView cv;
        LinearLayout item;
    }

    //车位
    class CarViewHolder {
        TextView textHeadLine, textPics, textAdress, textIntro, textPosition;
        LinearLayout itemRoot;

        /**
         * Looks up the parking-space layout's views once per inflated row; used only for CAR_TYPE
         * rows.
         */
        public CarViewHolder(View view) {
            textHeadLine = (TextView) view.findViewById(R.id.park_title_tv);
            textAdress = (TextView) view.findViewById(R.id.park_add_tv);
            textIntro = (TextView) view.findViewById(R.id.park_jianjie_tv);
            textPosition = (TextView) view.findViewById(R.id.park_pos_tv);
            textPics = (TextView) view.findViewById(R.id.park_price_tv);
            itemRoot = (LinearLayout) view.findViewById(R.id.park_ll);

        }
    }
}
