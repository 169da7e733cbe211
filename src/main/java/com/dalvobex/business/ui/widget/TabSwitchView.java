/*
 * Renders two or three text tabs over one background drawable per selected index, held in tabBgs,
 * and reports taps through OnTabSwitchSelectListener. setTitles inflates the layout once, fills
 * the texts, picks the two- or three-tab drawables and selects the starting tab. Taps go through
 * onClick to setCurrent, which notifies the listener and then redraws through setSelectIndex.
 */
package com.dalvobex.business.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;

/**
 * 可切换的2个或3个页卡
 * 
 * 使用方法如下：1 布局文件中包含此视图即可
 * 2 实现OnTabSwitchSelectListener接口监听切换，可调用setSelectIndex方法同步选中状态
 *   setTitles调用后会选中defaultSelected指定的页卡
 *   
 *   此视图中的字体颜色是写死的，需要特殊一点的颜色可以修改此类
 *
 */
public class TabSwitchView extends LinearLayout implements View.OnClickListener{

	private Context context;

	private TextView tvSwitch1;
	private TextView tvSwitch2;
	private TextView tvSwitch3;

	/**
	 * The index chosen by setTitles; clicks do not update it.
	 */
	private int curIndex;
	private OnTabSwitchSelectListener switchSelectListener;
	/**
	 * Background drawables indexed by tab position; the array length matches the title count, so
	 * setSelectIndex needs an index below it.
	 */
	private int[] tabBgs;
	private View tabView;

	public void setOnTabSwitchSelectListener(OnTabSwitchSelectListener l){
		this.switchSelectListener = l;
	}

	public TabSwitchView(Context context) {
		this(context, null);
	}

	public TabSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public TabSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void setTitles(Context context,String[] titles,int defaultSelected){
		this.context = context;

		if(titles != null){	

			// An out-of-range default falls back to the first tab; for example, defaultSelected 3
			// with two titles gives 0.
			if(defaultSelected >= 0 && defaultSelected < titles.length){
				curIndex = defaultSelected;
			}else{
				curIndex = 0;
			}

			// tabView doubles as the inflated flag, so later setTitles calls reuse the existing
			// views instead of inflating again.
			if(tabView == null){
				init();
			}
			tvSwitch1.setText(titles[0]);
			tvSwitch2.setText(titles[1]);
			if (titles.length==2) {
				//两个title时隐藏第三个
				tvSwitch3.setVisibility(View.GONE);
				//设置 两个图片
				tabBgs= new int[]{R.drawable.tab_two_switch1,R.drawable.tab_two_switch2};
			}else if(titles.length==3){
				tvSwitch3.setText(titles[2]);
				tvSwitch3.setVisibility(View.VISIBLE);
				//设置 三个图片
				tabBgs= new int[]{R.drawable.tab_three_switch1,R.drawable.tab_three_switch2,R.drawable.tab_three_switch3};
			}
			
			// Goes through setCurrent, so a listener set beforehand is told about the starting
			// tab.
			setCurrent(curIndex);

		}
	}

	private void init(){
		
		// Attaches the inflated layout to this view as its children.
		inflate(context, R.layout.view_tab_switch, this);

		tabView = findViewById(R.id.tab_ll);
		tvSwitch1 = (TextView) findViewById(R.id.tab_switch1);
		tvSwitch2 = (TextView) findViewById(R.id.tab_switch2);
		tvSwitch3 = (TextView) findViewById(R.id.tab_switch3);

		tvSwitch1.setOnClickListener(this);
		tvSwitch2.setOnClickListener(this);
		tvSwitch3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_switch1:
			setCurrent(0);
			break;
		case R.id.tab_switch2:
			setCurrent(1);
			break;
		case R.id.tab_switch3:
			setCurrent(2);
			break;

		default:
			break;
		}
	}

	/**
	 * The listener is called before the visuals change, on every tap, including a tap on the tab
	 * that is already selected.
	 */
	private void setCurrent(int index){
		if(switchSelectListener!=null){
			switchSelectListener.onSwitch(index);
		}
		setSelectIndex(index);
	}

	/**
	 * The public way to sync the selection without calling the listener; it works only after
	 * setTitles has set tabView and tabBgs. Every tab is reset to the default color first, so only
	 * the selected one ends up white.
	 */
	public void setSelectIndex(int index){
		// 默认颜色
		tvSwitch1.setTextColor(getResources().getColor(R.color.textColorBlue1));
		tvSwitch2.setTextColor(getResources().getColor(R.color.textColorBlue1));
		tvSwitch3.setTextColor(getResources().getColor(R.color.textColorBlue1));
		
		// 设置背景图片
		tabView.setBackgroundResource(tabBgs[index]);
		
		// 选中颜色
		switch (index) {
		case 0:
			tvSwitch1.setTextColor(Color.WHITE);
			break;
		case 1:
			tvSwitch2.setTextColor(Color.WHITE);
			break;
		case 2:
			tvSwitch3.setTextColor(Color.WHITE);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Colors tabView's parent, leaving tabView's own background free for the selection drawable.
	 */
	public void setBgColor(int color){
		((View) tabView.getParent()).setBackgroundColor(color);
	}

	public interface OnTabSwitchSelectListener{
		void onSwitch(int index);
	}
}
