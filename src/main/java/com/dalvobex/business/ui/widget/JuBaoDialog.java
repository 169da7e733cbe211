/*
 * Presents a report dialog for a house listing with four complaint categories, each showing a
 * count in full-width parentheses. Tapping a row toggles it through juBaoStyle, which raises or
 * lowers the count, plays a short +1 animation and recolours the row and the confirm button. Four
 * boolean flags hold which rows are selected. Confirm turns the selected rows into a
 * comma-separated list of codes 1 to 4 and sends it with the house id through
 * ClientHouse.houseJuBao, then resets the flags; cancel just closes the dialog.
 */
package com.dalvobex.business.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvobex.business.R;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Listens to its own rows and buttons; onClick routes each click by view id.
 */
public class JuBaoDialog
        extends Dialog
        implements
        View.OnClickListener {
    private Context mContext;
    private RelativeLayout mJiaParent;
    private RelativeLayout mYiChuZuParent;
    private RelativeLayout mPhoneParent;
    private RelativeLayout mELieParent;
    private TextView mJiaNum;
    private TextView mYiShouChuNum;
    private TextView mPhoneNum;
    private TextView mELieNum;
    private Button mCancelBtJuBao;
    public Button mOkBtJuBao;
    private String mHouseId;
    private TextView mStrJia;
    private TextView mStrYiShou;
    private TextView mStrPhone;
    private TextView mStreLie;
    /**
     * Each flag is true while its row is unselected, meaning the next tap adds one; false means
     * the row is chosen and the next tap removes it. Confirm collects the rows whose flag is
     * false.
     */
    private boolean isJiaAddNum = true;
    private boolean isYiShouChuAddNum = true;
    private boolean isPhoneAddNum = true;
    private boolean isElieAddNum = true;
    /**
     * Initial counts for the four rows, read by index 0 to 3 in initView, so it needs at least
     * four entries.
     */
    private List<Integer> mList;
    /**
     * Rebuilt from the flags on every confirm; cleared first so earlier submissions don't carry
     * over.
     */
    private List<Integer> mJuBaoList;
    private LayoutInflater mLayoutInflater;
    /**
     * One animation instance per +1 label, all loaded from the same resource, so each row's label
     * runs its own animation object.
     */
    private Animation mAnimationSet1;
    private Animation mAnimationSet2;
    private Animation mAnimationSet3;
    private Animation mAnimationSet4;
    private TextView mAddOne1;
    private TextView mAddOne2;
    private TextView mAddOne3;
    private TextView mAddOne4;

    /**
     * Only calls the Dialog constructor; no views are inflated and the house id and counts stay
     * unset.
     */
    public JuBaoDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Sets up the fields initView reads, mList and the inflater, before calling it.
     */
    public JuBaoDialog(Context context, String houseId, List<Integer> list) {
        super(context);
        this.mContext = context;// 初始化上下文对象
        this.mHouseId = houseId;
        this.mList = list;

        mJuBaoList = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(context);
        mAnimationSet1 = AnimationUtils.loadAnimation(context, R.anim.animation_dialog_second_house_detail);
        mAnimationSet2 = AnimationUtils.loadAnimation(context, R.anim.animation_dialog_second_house_detail);
        mAnimationSet3 = AnimationUtils.loadAnimation(context, R.anim.animation_dialog_second_house_detail);
        mAnimationSet4 = AnimationUtils.loadAnimation(context, R.anim.animation_dialog_second_house_detail);
        initView();
    }

    private void initView() {
        // Requested before setContentView, as Android requires window features to be set before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = mLayoutInflater
                .inflate(R.layout.dialog_second_house_detail, null);
        setContentView(view);

        mJiaParent = (RelativeLayout) view.findViewById(R.id.juBaoJiaParent_dialog_second_house_detail);
        mYiChuZuParent = (RelativeLayout) view.findViewById(R.id.juBaoYiChuZuParent_dialog_second_house_detail);
        mPhoneParent = (RelativeLayout) view.findViewById(R.id.phoneParent_dialog_second_house_detail);
        mELieParent = (RelativeLayout) view.findViewById(R.id.juBaoELie_dialog_second_house_detail);

        mJiaParent.setOnClickListener(this);
        mYiChuZuParent.setOnClickListener(this);
        mPhoneParent.setOnClickListener(this);
        mELieParent.setOnClickListener(this);

        mJiaNum = (TextView) view.findViewById(R.id.xuJiaNum_dialog_second_house_detail);
        mYiShouChuNum = (TextView) view.findViewById(R.id.yiChuZuNum_dialog_second_house_detail);
        mPhoneNum = (TextView) view.findViewById(R.id.phoneNum_dialog_second_house_detail);
        mELieNum = (TextView) view.findViewById(R.id.eLieNum_dialog_second_house_detail);

        // Each count is wrapped in full-width parentheses; juBaoStyle strips the first and last
        // character to parse it back, so this format must stay in step with that parsing.
        mJiaNum.setText("（" + String.valueOf(mList.get(0)) + "）");
        mYiShouChuNum.setText("（" + String.valueOf(mList.get(1)) + "）");
        mPhoneNum.setText("（" + String.valueOf(mList.get(2)) + "）");
        mELieNum.setText("（" + String.valueOf(mList.get(3)) + "）");

        mCancelBtJuBao = (Button) view.findViewById(R.id.cancel_dialog_second_house_detail);
        mOkBtJuBao = (Button) view.findViewById(R.id.ok_dialog_second_house_detail);
        mCancelBtJuBao.setOnClickListener(this);
        mOkBtJuBao.setOnClickListener(this);

        mAddOne1 = (TextView) view.findViewById(R.id.addOne1_dialog_second_house_detail);
        mAddOne2 = (TextView) view.findViewById(R.id.addOne2_dialog_second_house_detail);
        mAddOne3 = (TextView) view.findViewById(R.id.addOne3_dialog_second_house_detail);
        mAddOne4 = (TextView) view.findViewById(R.id.addOne4_dialog_second_house_detail);

        mStrJia = (TextView) view.findViewById(R.id.strXuJia_dialog_second_house_detail);
        mStrYiShou = (TextView) view.findViewById(R.id.strYiChuZu_dialog_second_house_detail);
        mStrPhone = (TextView) view.findViewById(R.id.strPhone_dialog_second_house_detail);
        mStreLie = (TextView) view.findViewById(R.id.strElie_dialog_second_house_detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.juBaoJiaParent_dialog_second_house_detail:
                juBaoStyle(mJiaNum, mAddOne1, mStrJia, 1);
                break;
            case R.id.juBaoYiChuZuParent_dialog_second_house_detail:
                juBaoStyle(mYiShouChuNum, mAddOne2, mStrYiShou, 2);
                break;
            case R.id.phoneParent_dialog_second_house_detail:
                juBaoStyle(mPhoneNum, mAddOne3, mStrPhone, 3);
                break;
            case R.id.juBaoELie_dialog_second_house_detail:
                juBaoStyle(mELieNum, mAddOne4, mStreLie, 4);
                break;
            case R.id.cancel_dialog_second_house_detail:
                this.cancel();
                break;
            case R.id.ok_dialog_second_house_detail:
                // 1,首先判断按钮的颜色，如果都为灰色不能提交，给出提示
                if (isAllUnclicked()) {
                    Toast.makeText(mContext, "请选择......", Toast.LENGTH_SHORT).show();
                } else {
                    // 2，如果有一个是突出颜色的，那么提交，给出提示
                    //　提交之后当前页面消失

                    mJuBaoList.clear();
                    // The dialog is closed before the request is built; its fields remain usable,
                    // so the list is still assembled and sent afterwards.
                    this.cancel();
                    // Codes are added in fixed order 1 to 4 regardless of tap order. Example: rows
                    // two and four selected gives [2, 4].
                    if (!isJiaAddNum) {
                        mJuBaoList.add(1);
                    }
                    if (!isYiShouChuAddNum) {
                        mJuBaoList.add(2);
                    }
                    if (!isPhoneAddNum) {
                        mJuBaoList.add(3);
                    }
                    if (!isElieAddNum) {
                        mJuBaoList.add(4);
                    }
                    // Joins codes with trailing commas, then drops the last character: [2, 4]
                    // becomes "2,4," then "2,4". type stays null only on an empty list, which this
                    // branch never sees, since it runs only when at least one flag is false.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mJuBaoList.size(); i++) {
                        sb.append(String.valueOf(mJuBaoList.get(i)) + ",");
                    }
                    String type = null;
                    if (sb.length() != 0) {
                        type = sb.toString().substring(0, sb.length() - 1);
                    }
                    // The result is reported only by toast; success, a state error and a network
                    // error each show a message and change nothing else.
                    ClientHouse.houseJuBao(mContext, mHouseId, type, new Client.RequestCallback<Object>() {
                        @Override
                        public void onSuccess(Object resultInfo) throws JSONException {
                            ToastUtil.show("投诉成功！");
                        }

                        @Override
                        public void onStateError(int state, String error) {
                            ToastUtil.show("投诉失败！");
                        }

                        @Override
                        public void onNetError(int e) {
                            ToastUtil.show("投诉失败！");

                        }
                    });
                    // Flags go back to unselected right after the request is sent; the count texts
                    // and colours are not touched here.
                    isJiaAddNum = true;
                    isYiShouChuAddNum = true;
                    isPhoneAddNum = true;
                    isElieAddNum = true;
                }

                break;
        }
    }

    /**
     *
     * @param numTV
     *            点击项的数值
     * @param addOne
     *            个数增加+1，然后消失
     * @param strTV
     *            点击项的文本提示
     * @param flag
     *            标记，不同标记的判断条件
     *
     *            flag 为 1,2,3,4 标记第几项
     */
    private void juBaoStyle(final TextView numTV, final TextView addOne, TextView strTV, int flag) {
        String text = numTV.getText().toString();
        // 取括号中的数字
        String str = text.substring(1, text.length() - 1);
        // Example: "（12）" gives "12" and numPrev 12; text in any other shape makes parseInt throw
        // NumberFormatException.
        int numPrev = Integer.parseInt(str);
        switch (flag) {
            case 1:
                // Selecting: the count goes up by one, the flag flips to selected, and the +1
                // label is shown and animated.
                if (isJiaAddNum) {
                    numTV.setText("（" + (numPrev + 1) + "）");
                    isJiaAddNum = false;
                    addOne.setVisibility(View.VISIBLE);
                    addOne.startAnimation(mAnimationSet1);
                    // The +1 label is hidden again after 600 ms through a Handler on the current
                    // thread's looper, here the UI thread that delivers clicks.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addOne.setVisibility(View.GONE);
                        }
                    }, 600);

                    // A selected row is drawn in #adadad and the confirm button in #0099ff to show
                    // something can be submitted.
                    numTV.setTextColor(Color.parseColor("#adadad"));
                    strTV.setTextColor(Color.parseColor("#adadad"));
                    mOkBtJuBao.setTextColor(Color.parseColor("#0099ff"));
                } else {
                    // Deselecting lowers the count only when it is above zero, and the flag and
                    // #ff552e colour are restored only inside that check; after a select the count
                    // is at least 1, so a normal deselect passes.
                    if (numPrev != 0) {
                        numTV.setText("（" + (numPrev - 1) + "）");
                        isJiaAddNum = true;
                        numTV.setTextColor(Color.parseColor("#ff552e"));
                        strTV.setTextColor(Color.parseColor("#ff552e"));
                    }
                    // The confirm button goes back to #adadad only when no row is selected any
                    // more.
                    if (isAllUnclicked()) {
                        mOkBtJuBao.setTextColor(Color.parseColor("#adadad"));
                    }
                }
                break;
            // Cases 2 to 4 repeat case 1 with their own flag, animation and +1 label.
            case 2:
                if (isYiShouChuAddNum) {
                    numTV.setText("（" + (numPrev + 1) + "）");
                    isYiShouChuAddNum = false;
                    addOne.setVisibility(View.VISIBLE);
                    addOne.startAnimation(mAnimationSet2);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addOne.setVisibility(View.GONE);
                        }
                    }, 600);
                    numTV.setTextColor(Color.parseColor("#adadad"));
                    strTV.setTextColor(Color.parseColor("#adadad"));
                    mOkBtJuBao.setTextColor(Color.parseColor("#0099ff"));

                } else {
                    if (numPrev != 0) {
                        numTV.setText("（" + (numPrev - 1) + "）");
                        isYiShouChuAddNum = true;
                        numTV.setTextColor(Color.parseColor("#ff552e"));
                        strTV.setTextColor(Color.parseColor("#ff552e"));
                    }
                    if (isAllUnclicked()) {
                        mOkBtJuBao.setTextColor(Color.parseColor("#adadad"));
                    }
                }
                break;
            case 3:
                if (isPhoneAddNum) {
                    numTV.setText("（" + (numPrev + 1) + "）");
                    isPhoneAddNum = false;
                    addOne.setVisibility(View.VISIBLE);
                    addOne.startAnimation(mAnimationSet3);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addOne.setVisibility(View.GONE);
                        }
                    }, 600);
                    numTV.setTextColor(Color.parseColor("#adadad"));
                    strTV.setTextColor(Color.parseColor("#adadad"));
                    mOkBtJuBao.setTextColor(Color.parseColor("#0099ff"));

                } else {
                    if (numPrev != 0) {
                        numTV.setText("（" + (numPrev - 1) + "）");
                        isPhoneAddNum = true;
                        numTV.setTextColor(Color.parseColor("#ff552e"));
                        strTV.setTextColor(Color.parseColor("#ff552e"));
                    }
                    if (isAllUnclicked()) {
                        mOkBtJuBao.setTextColor(Color.parseColor("#adadad"));
                    }
                }
                break;
            case 4:
                if (isElieAddNum) {
                    numTV.setText("（" + (numPrev + 1) + "）");
                    isElieAddNum = false;
                    addOne.setVisibility(View.VISIBLE);
                    addOne.startAnimation(mAnimationSet4);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addOne.setVisibility(View.GONE);
                        }
                    }, 600);

                    numTV.setTextColor(Color.parseColor("#adadad"));
                    strTV.setTextColor(Color.parseColor("#adadad"));
                    mOkBtJuBao.setTextColor(Color.parseColor("#0099ff"));

                } else {
                    if (numPrev != 0) {
                        numTV.setText("（" + (numPrev - 1) + "）");
                        isElieAddNum = true;
                        numTV.setTextColor(Color.parseColor("#ff552e"));
                        strTV.setTextColor(Color.parseColor("#ff552e"));
                    }
                    if (isAllUnclicked()) {
                        mOkBtJuBao.setTextColor(Color.parseColor("#adadad"));
                    }
                }
                break;
        }
    }

    /**
     * True when no row is selected, that is every flag still says the next tap adds; confirm
     * refuses to submit in that state.
     */
    public boolean isAllUnclicked() {
        return (isJiaAddNum && isYiShouChuAddNum && isPhoneAddNum && isElieAddNum) ? true:false;
    }

}
