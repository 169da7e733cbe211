/*
 * Lists brokers for the broker picker screen: it shows each broker's avatar, name and a job label
 * derived from a numeric type code. Checkbox state is read from the hosting HouseBrokerActivity,
 * which also decides whether another broker may be chosen, so the context passed in must be that
 * activity. Each change in selection is reported through an optional ItemCheckedListener, and
 * tapping the row body opens the broker's detail page.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_house.BrokerBean;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.house_activity.HouseBrokerActivity;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class BrokerAdapter extends BaseAdapter{

    private List<BrokerBean> mList ;
    private Context context;
    public BrokerAdapter(Context context){
        this.context = context;
        mList = new ArrayList<>();
    }
    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
     * refresh the view after setting data.
     */
    public void setData(List<BrokerBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setData(null) is tolerated until a row is bound.
        return  mList==null?0:mList.size();

    }

    @Override
    public BrokerBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_broker,null);
            holder.ivIcon =(ImageView)convertView.findViewById(R.id.iv_broker_head);
            //经纪人名字
            holder.tVname =(TextView)convertView.findViewById(R.id.tv_broker_name);
            //经纪人类型
            holder.tvJob =(TextView) convertView.findViewById(R.id.tv_broker_job);

            holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkbox);
            holder.checkboxBody=(LinearLayout) convertView.findViewById(R.id.ll_checkbox_body);
            // 大体
            holder.itemBody = (LinearLayout) convertView.findViewById(R.id.ll_item_body);

            convertView.setTag(holder);
        }else holder = (ViewHolder) convertView.getTag();

        final BrokerBean bean = mList.get(position);
        // An empty or null icon falls back to the default avatar, so a recycled view never keeps
        // another broker's picture.
        if (!TextUtils.isEmpty(bean.getIcon())){
            ImageDisplayer.displayImage(bean.getIcon(),holder.ivIcon);
        } else holder.ivIcon.setImageResource(R.drawable.friendgroup_default_icon);

        holder.tVname.setText(bean.nick);

        int type=bean.getType();

        // 21, 22 and 23 map to the company broker, independent broker and agency labels.
        switch (type){
            case 21:
                holder.tvJob.setText("公司经纪人");
                //公司经纪人
                break;
            case  22:
                holder.tvJob.setText("独立经纪人");
                //独立经纪人
                break;
            case 23:
                holder.tvJob.setText("经纪公司");
                break;
            default:
                break;
        }

        // The checked state comes from the activity's selection, not from the view, so rebinding a
        // recycled row shows the correct state.
        if (((HouseBrokerActivity) context).isHave(bean.accId)){
            holder.checkBox.setChecked(true);
        } else holder.checkBox.setChecked(false);
        // Checking first asks the activity whether today's quota allows one more; if it does, the
        // listener is told before the box is checked. Unchecking clears the box first and then
        // reports the cancel.
        holder.checkboxBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.checkBox.isChecked()){
                    //今日委托次数已达上限时不能再选
                    if (!((HouseBrokerActivity) context).canAbleChoose()){
                        ToastUtil.show("今天您的委托次数已达上限");
                    }else {
                        if (itemCheckedListener != null) {
                            itemCheckedListener.checkedSelected(bean.accId,true);
                        }
                        holder.checkBox.setChecked(true);
                    }
                }else {
                    holder.checkBox.setChecked(false);
                    if (itemCheckedListener != null) {
                        itemCheckedListener.checkedCancel(bean.accId);
                    }
                }
            }
        });

        //点击item查看详情
        holder.itemBody.setOnClickListener(new View.OnClickListener() {
            // Opens the detail page for this row's account, passing "BrokerAdapter" as the caller
            // tag.
            @Override
            public void onClick(View v) {
                //查看经纪人的详情
                UserDetailActivity.start(context, mList.get(position).getAccId(),"BrokerAdapter");
            }
        });
        return convertView;
    }
    //item中的checkBox 点击事件的监听
    public interface ItemCheckedListener {
        void checkedSelected(String accId,boolean ischecked);
        void checkedCancel(String accId);
    }

    /**
     * Optional; every call site checks it for null, so selection still works visually without one.
     */
    private ItemCheckedListener itemCheckedListener;

    public void setItemCheckedListener(ItemCheckedListener itemCheckedListener) {
        this.itemCheckedListener = itemCheckedListener;
    }

    class ViewHolder{
        ImageView ivIcon;
        TextView tVname;
        //类型
        TextView tvJob;
        CheckBox checkBox;
        LinearLayout checkboxBody,itemBody;
    }
}
