/*
 * Shows the detail screen for one moment and lets the viewer like, comment, reply, copy, report,
 * share or delete. onCreate reads the launch extras, builds the views and calls imomentDatail,
 * whose success handler fills the author header, text, images, likes and the first comments. It
 * then attaches a layout listener that tracks keyboard height and scrolls the input into view. The
 * comment bar has a collapsed state (editTextFalse) and an expanded state (editTextTure);
 * switchEditText, the touch and key handlers and dispatchTouchEvent keep the two in step. The
 * shared canClick flag keeps like, comment-like and load-more requests from overlapping, and like
 * and delete results are sent as local broadcasts limited to this package.
 */
package com.dalvobex.business.ui.imoment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_imoment.FavoriteIconAdapter;
import com.dalvobex.business.adapter.adapter_imoment.RecycleCommentAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_imoment.CommonMoments;
import com.dalvobex.business.entity.entity_imoment.CommonMomentsInfo;
import com.dalvobex.business.entity.entity_imoment.Favoirte;
import com.dalvobex.business.entity.entity_imoment.MyComment;
import com.dalvobex.business.entity.entity_imoment.MyCommentUpBean;
import com.dalvobex.business.entity.entity_imoment.PicBean;
import com.dalvobex.business.entity.entity_imoment.ReplyBean;
import com.dalvobex.business.listener.CommentAdapterClickListener;
import com.dalvobex.business.listener.spannable.CircleMovementMethod;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientImoment;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.ImagePagerActivity;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.PageChangeHolder;
import com.dalvobex.business.ui.widget.AppTitleBar;
import com.dalvobex.business.ui.widget.BottomMenuDialog;
import com.dalvobex.business.ui.widget.BottomShareDialog;
import com.dalvobex.business.ui.widget.CommentDialog;
import com.dalvobex.business.ui.widget.CommuntityListView;
import com.dalvobex.business.ui.widget.MultiImageView;
import com.dalvobex.business.ui.widget.MyScrollview;
import com.dalvobex.business.ui.widget.ReportDialog;
import com.dalvobex.business.ui.widget.ScrollViewLinearLayoutManager;
import com.dalvobex.business.ui.widget.TopMenuDialog;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.SpanUtils;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the send button, the collapsed input, the
 * comment-count button and the bottom like icon share one onClick switch. contentLl and
 * editTextTure are also registered here but have no case in that switch.
 */
public class IMomentDetailActivity extends BaseActivity implements View.OnClickListener {

    private IMomentDetailActivity context;
    private String mid;
    /**
     * Used as the viewer's own account id: comments, likes and the moment author are compared
     * against it to pick menus and like state, and new comments and likes are created under it.
     */
    private String accId;
    private String cid = "";
    /**
     * Like count parsed from the load response, then changed by one locally after each successful
     * like or unlike so the label updates without reloading.
     */
    private int upsCount = 0;
    private AppTitleBar titleBar;
    /**
     * True when the viewer's accId appears among the loaded likes; decides whether a like tap
     * removes or adds the viewer's like.
     */
    private boolean haveFavorite = false;
    /**
     * Pending input mode: -1 for none, 1 for a new comment, 2 for a reply. It is set by
     * sendComment(int, ...) and consumed and reset to -1 by the layout listener once the keyboard
     * height changes.
     */
    private int commentType = -1;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Backing list handed to the comment adapter at construction; initComment and getMoreComment
     * append to it and then notify the load-more wrapper.
     */
    private List<MyComment> commentsData = new ArrayList<>();
    private FavoriteIconAdapter favoriteAdapter2;
    private MultiImageView multiImagView;
    /**
     * Launch extra defaulting to 0; when it is 1 the comment input opens as soon as the moment has
     * loaded.
     */
    private int type = -1;
    private AlertDialog ad, ad2;
    private TextView titleTv;
    private TextView timeTv;
    private TextView textComment;
    private TextView textTag;
    private TextView contentTv;
    private View editTextFalse;
    private View editTextTure;
    private LinearLayout commentEt;
    private ImageView commentZanIv;
    private FrameLayout commentPingButtonFl;
    private FrameLayout commentCountBodyFl;
    private TextView commentCountTv;
    private TextView comment_tv;
    private EditText commentEditText;
    private View sendButton;
    private TextView sendText;
    private LinearLayout contentLl;
    private LocalBroadcastManager instance;
    private Intent broadcastIntent;
    private TextView support_tv;
    private LinearLayout favoriteBody;
    private String topTitle;
    private ImageView supportIv;
    private CommuntityListView supportGv;
    private LinearLayout supportLl;
    private MyComment myComment;
    private String replyAccId;
    private ImageView iv_right;
    /**
     * Set from the moment's isManager flag (1 means true); cheackStatus reads it, so it must be
     * assigned before that call.
     */
    private boolean isManager;
    private BottomMenuDialog commentBottomMenuDialog;
    private RecycleCommentAdapter commentAdapter;
    private String shareUrl, parentId, parentType, parentName, thumbnail;
    private ImageView interestHeadIv;
    private ImageView gotoFavorite;
    private RecyclerView commentListView;
    /**
     * Total comment count from the server, raised by one after a sent comment and lowered by one
     * after a deleted one; drives the comment label and the count badge.
     */
    private int commentsNum;
    private View loadMoreView;
    private CommonMomentsInfo commonMomentsInfo;
    private MyScrollview scrollView;
    private TextView content_title;
    private View content_ll;
    private String authorAccId;
    private BottomMenuDialog muteMemberDialog;
    private int isEssence;
    private int isMute;
    private int isTop;
    private int isCollectedAuthor;
    private String cityId;
    private LinearLayout headBody;
    private View line;
    private View line2;
    /**
     * Re-entry guard shared by favoriteUp, favoriteComment and getMoreComment. It is cleared when
     * a request starts and set back on every success and error callback, so only one of these
     * requests runs at a time.
     */
    private boolean canClick = true;
    /**
     * Set when the load returns no comment list, which is treated as a deleted moment. Back
     * navigation then broadcasts DELETE_MOMENT and the title menu only shows a toast.
     */
    private boolean hasDele = false;
    /**
     * Mirrors whether the trimmed input is non-empty; the text watcher keeps it current and
     * sendComment() does nothing while it is false.
     */
    private boolean canSendComment = false;
    /**
     * Cleared when the first page is short or empty, or when a later page is short or fails; the
     * load-more listener stops fetching once it is false.
     */
    private boolean canLoadMore = true;
    /**
     * Combined height, including margins, of the header blocks above the comment list. It is
     * measured once by the layout listener while still 0 and used as the scroll offset where
     * comments begin.
     */
    private int headItemBody = 0;
    /**
     * Toggled by the comment-count button; while true the scroll listener stops recording
     * scrollViewY so the earlier position can be restored.
     */
    private boolean itemHadTop = false;
    private int scrollViewY = 0;
    private TopMenuDialog topMenuDialog;
    private RelativeLayout bodyLayout;
    /**
     * Last keyboard height seen by the layout listener; a change in it is what triggers
     * re-measuring and scrolling.
     */
    private int mCurrentKeyboardH;
    private int mEditTextBodyHeight;
    private int mScreenHeight;
    /**
     * Screen Y of contentLl, refreshed by the layout listener whenever the keyboard height
     * changes.
     */
    private int y;
    private ScrollViewLinearLayoutManager linearLayoutManager;
    /**
     * Index of the first Tool.parentTypeS entry whose text contains parentType, or 0 when none
     * does; selects the share title, the title-bar menu items and the report arguments.
     */
    private int passType;
    private LinearLayout sendByttonLL;
    /**
     * Result of cheackStatus for the moment's author: 1, 2 or 3.
     */
    private int stateType;
    /**
     * Adapter callbacks: a part click toggles the like on that comment, and an item click
     * remembers the comment and its position and opens the bottom menu.
     */
    CommentAdapterClickListener commentAdapterClickListener = new CommentAdapterClickListener() {
        @Override
        public void partClickListence(int position) {
            favoriteComment(position);
        }

        @Override
        public void itemClickListence(int position) {
            // Kept for mearOffest and for the removal notifications in deleItemNet.
            replyPosition = position;
            myComment = (MyComment) commentAdapter.getDatas().get(position);
            String[] s = null;
            if (TextUtils.equals(myComment.accId, accId)) {
                // Menu order must match the position switch in createDialog: for the viewer's own
                // comment index 0 is delete and 1 is copy; for others index 0 is reply, 1 is copy
                // and 2 is report.
                s = new String[]{"删除", "复制"};
            } else {
                s = new String[]{"回复", "复制", "举报"};
            }
            commentBottomMenuDialog.setMenus(s);
            commentBottomMenuDialog.show();
        }
    };
    /**
     * Cached window rectangles: the unsuffixed set is for editTextTure, the 2 set for sendButton
     * and the 3 set for commentEditText. Each starts at all zeros, so top == bottom and left ==
     * right means not yet measured.
     */
    private int left = 0;
    private int left2 = 0;
    private int left3 = 0;
    private int top = 0;
    private int top2 = 0;
    private int top3 = 0;
    private int bottom = 0;
    private int bottom2 = 0;
    private int bottom3 = 0;
    private int right = 0;
    private int right2 = 0;
    private int right3 = 0;
    /**
     * Both use -1 as unset; itenY holds the screen Y of the comment being replied to, filled by
     * mearOffest and read by the layout listener.
     */
    private int replyPosition = -1, itenY = -1;
    /**
     * Starts at 1, is sent with each getCommonMoment request and is raised by one only after a
     * successful response.
     */
    private int pg = 1;
    /**
     * Read from local storage under "userInfo"; favoriteUp checks it for null before using its
     * icon.
     */
    private User user;

    /**
     * Packs the extras that onCreate reads. FLAG_ACTIVITY_NEW_TASK is added only for a
     * non-Activity context, since Android requires it when starting an activity from outside an
     * activity.
     */
    public static void start(Context context, String accId, String mid, String parentType, int type, String topTitle, String parentName, String cityId) {
        Intent intent = new Intent(context, IMomentDetailActivity.class);
        intent.putExtra("mid", mid);
        intent.putExtra("accId", accId);
        intent.putExtra("parentType", parentType);
        intent.putExtra("parentName", parentName);
        intent.putExtra("type", type);
        intent.putExtra("topTitle", topTitle);
        intent.putExtra("cityId", cityId);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imoment_detail);
        context = this;
        user=(User)LocalValue.getSingleObject("userInfo",User.class);
        mid = getIntent().getStringExtra("mid");
        accId = getIntent().getStringExtra("accId");
        parentType = getIntent().getStringExtra("parentType");
        topTitle = getIntent().getStringExtra("topTitle");
        parentName = getIntent().getStringExtra("parentName");
        cityId = getIntent().getStringExtra("cityId");
        // Missing type extra falls back to 0, which never opens the input automatically.
        type = getIntent().getIntExtra("type", 0);
        // Substring match with a break, so the first entry containing parentType wins. For
        // example, if entry 1 contains it, passType becomes 1 and later entries are not checked.
        for (int i=0;i< Tool.parentTypeS.length;i++){
            if(Tool.parentTypeS[i].indexOf(parentType)>-1){
                passType=i;
                break;
            }
        }
        // initView must run first because imomentDatail calls getChangeHolder() and its callbacks
        // write into the views found there.
        initView();
        imomentDatail();
        initListence();
    }

    private void initView() {
        initChangeHolder2();
        titleBar = (AppTitleBar) findViewById(R.id.titleBar);
        iv_right = (ImageView) titleBar.findViewById(R.id.right_iv);
        iv_right.setImageResource(R.mipmap.dian_dan);
        iv_right.setPadding(10, 5, 5, 5);
        // The title-bar menu stays disabled until a successful load enables it; setRightClick
        // reads commonMomentsInfo, which is null before then.
        findViewById(R.id.right_ll).setEnabled(false);
        findViewById(R.id.right_ll).setClickable(false);
        content_ll = findViewById(R.id.content_ll);
        gotoFavorite = (ImageView) findViewById(R.id.gotoFavorite);
        content_title = (TextView) findViewById(R.id.content_title);
        // The title row is shown only when topTitle is non-empty and parentType is either "topic"
        // or "community".
        if ((!TextUtils.isEmpty(topTitle) && TextUtils.equals(parentType, "topic")) || !TextUtils.isEmpty(topTitle) && TextUtils.equals(parentType, "community")) {
            content_title.setVisibility(View.VISIBLE);
            content_title.setText(topTitle);
        } else {
            content_title.setVisibility(View.GONE);
        }
        interestHeadIv = (ImageView) findViewById(R.id.interest_head_iv);
        bodyLayout = (RelativeLayout) findViewById(R.id.body);
        titleTv = (TextView) findViewById(R.id.tv_title);
        timeTv = (TextView) findViewById(R.id.time_tv);
        textTag = (TextView) findViewById(R.id.textTag);
        textComment = (TextView) findViewById(R.id.textComment);
        contentTv = (TextView) findViewById(R.id.content_tv);
        multiImagView = (MultiImageView) findViewById(R.id.multiImagView);
        supportLl = (LinearLayout) findViewById(R.id.support_ll);
        supportIv = (ImageView) findViewById(R.id.support_iv);
        contentLl = (LinearLayout) findViewById(R.id.content_ll);
        contentLl.setOnClickListener(this);
        commentListView = (RecyclerView) findViewById(R.id.noScrollListview);
        commentListView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new ScrollViewLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        commentListView.setLayoutManager(linearLayoutManager);

        // The wrapper shows loadMoreView as a footer and asks for more through the listener; the
        // listener fetches only while canLoadMore is still set.
        commentAdapter = new RecycleCommentAdapter(context, commentsData, R.layout.activity_imoment_detail_item, commentAdapterClickListener);
        loadMoreWrapper = new LoadMoreWrapper(commentAdapter);
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.comment_load_more, null);
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore) {
                    getMoreComment();
                }
            }
        });
        commentListView.setAdapter(loadMoreWrapper);
        editTextTure = findViewById(R.id.editTextTure);
        editTextTure.setOnClickListener(this);
        editTextFalse = findViewById(R.id.editTextFalse);
        commentEt = (LinearLayout) findViewById(R.id.commentEt);
        commentZanIv = (ImageView) findViewById(R.id.commentZanIv);
        commentPingButtonFl = (FrameLayout) findViewById(R.id.commentPingButtonFl);
        commentCountBodyFl = (FrameLayout) findViewById(R.id.commentCountBodyFl);
        commentCountTv = (TextView) findViewById(R.id.commentCountTv);
        commentZanIv.setOnClickListener(this);
        commentEt.setOnClickListener(this);
        commentPingButtonFl.setOnClickListener(this);
        sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(this);
        commentEditText = (EditText) findViewById(R.id.commentEditText);
        sendByttonLL = (LinearLayout) findViewById(R.id.sendByttonLL);
        sendText = (TextView) findViewById(R.id.sendText);
        favoriteBody = (LinearLayout) findViewById(R.id.favoriteBody);
        support_tv = (TextView) findViewById(R.id.support_tv);
        comment_tv = (TextView) findViewById(R.id.comment_tv);
        supportGv = (CommuntityListView) findViewById(R.id.support_gv);
        scrollView = (MyScrollview) findViewById(R.id.sv);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        headBody = (LinearLayout) findViewById(R.id.headBody);
        line = (View) findViewById(R.id.line);
        line2 = (View) findViewById(R.id.line2);
        // Both dialogs are built once here and reused; their items are set just before each show.
        createDialog();
    }

    /**
     * A success with a null comment list shows the deleted-moment empty view and sets hasDele.
     * Otherwise it fills info, likes and comments, installs the layout listener and swaps in the
     * body. Either error path shows a retry view that calls this method again.
     */
    private void imomentDatail() {
        getChangeHolder().showLoadingView();
        ClientImoment.getCommonMoments(accId, mid, parentType, new Client.RequestCallback<CommonMoments>() {
            @Override
            public void onSuccess(CommonMoments data) throws JSONException {
                if (data.comments == null) {
                    showNoData();
                    hasDele = true;
                } else {

                    commonMomentsInfo = data.moments;
                    shareUrl = data.shareUrl;
                    initMomentsInfo(commonMomentsInfo);
                    // Parsed into upsCount so later likes and unlikes can adjust the number
                    // locally.
                    upsCount = Integer.valueOf(data.upCount);
                    initFavorite(data.ups, data.upCount);
                    initComment(data.comments, data.commentCount);
                    // Installed after the views are filled so the listener's one-time measurement
                    // of headItemBody covers the loaded content.
                    setViewTreeObserver();
                    getChangeHolder().showDataView(bodyLayout);
                    // Enabling the title-bar menu only here means it can never open before
                    // commonMomentsInfo is set.
                    findViewById(R.id.right_ll).setEnabled(true);
                    findViewById(R.id.right_ll).setClickable(true);
                    // Launch type 1 opens the plain-comment input right after loading.
                    if (type == 1) {
                        sendComment(1, "", "");
                    }
                }
            }

            @Override
            public void onStateError(int code, String msg) {
                showNoNet();
            }

            @Override
            public void onNetError(int httpCode) {
                showNoNet();
            }
        });
    }

    /**
     * Replaces the page with the empty view and writes the deleted-moment message into its comment
     * text view.
     */
    private void showNoData() {
        getChangeHolder().showEmptyView();
        TextView tv = (TextView) getChangeHolder().getEmptyViewOrNull().findViewById(R.id.comment);
        tv.setText("客官，此帖子已被删除！");
    }

    /**
     * isManager is assigned before cheackStatus because that method reads it. Empty text fields
     * fall back to "" or a single space, and the avatar is only loaded when an icon URL exists.
     */
    private void initMomentsInfo(CommonMomentsInfo momentsInfo) {
        isManager = momentsInfo.isManager == 1 ? true : false;
        thumbnail = momentsInfo.thumbnail;
        isMute = momentsInfo.isMute;
        isTop = momentsInfo.isTop;
        stateType = cheackStatus(commonMomentsInfo.accId);
        titleTv.setText(!TextUtils.isEmpty(momentsInfo.nick) ? momentsInfo.nick : "");
        parentId=momentsInfo.parentId;
        authorAccId=momentsInfo.accId;
        if (!TextUtils.isEmpty(momentsInfo.icon)) {
            ImageDisplayer.displayImage(momentsInfo.icon, interestHeadIv, R.mipmap.default_icon);
        }
        timeTv.setText(!TextUtils.isEmpty(momentsInfo.timeUpdate) ? momentsInfo.timeUpdate : " ");
        textTag.setText(!TextUtils.isEmpty(momentsInfo.tags) ? momentsInfo.tags : " ");
        initContent(momentsInfo.content, momentsInfo.replyAccId);
        if (!Tool.isEmptyList(momentsInfo.pics)) {
            initPices(momentsInfo.pics);
        }
    }

    /**
     * Bottom-menu positions mean different actions depending on whether the tapped comment is the
     * viewer's own. The same accId test as in itemClickListence decides the meaning, so position 0
     * deletes only when the menu showed delete there.
     */
    private void createDialog() {
        commentBottomMenuDialog = new BottomMenuDialog(context, new BottomMenuDialog.OnBottomMenuSelectListener() {
            @Override
            public void onSelected(int position) {
                switch (position) { //回复、复制、删除、举报
                    case 0:
                        if (TextUtils.equals(myComment.accId, accId)) {
                            deleItemNet(myComment);
                        } else {
                            sendComment(2, myComment.nick, myComment.accId);
                        }
                        break;
                    case 1:
                        // Copies the tapped comment's text through the clipboard service's
                        // setText.
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        String str = myComment.content;
                        clipboard.setText(str);
                        break;
                    case 2:
                        // Position 2 only exists in the menu for other users' comments; it opens a
                        // report dialog aimed at that comment's author.
                        ReportDialog reportDialog = new ReportDialog(context, myComment.accId, "8", "", "", "", "", null);
                        reportDialog.show();
                        break;
                }
            }
        });
        // Acts only when passType is 1, matching setRightClick, which fills items only for that
        // type. Position 0 shares; position 1 deletes when the viewer wrote the moment and reports
        // otherwise.
        topMenuDialog = new TopMenuDialog(context, new TopMenuDialog.OnTopMenuSelectListener() {
            @Override
            public void onSelected(int position) {
                if(passType==1){
                    switch (position) { //分享、删除或举报
                        case 0:
                            doShare();
                            break;
                        case 1:
                            if(TextUtils.equals(accId, commonMomentsInfo.accId)){
                                doDeleteMoment();
                            }else {
                                doComplain();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Manager takes precedence over ownership: a manager viewing their own post gets 1, the author
     * gets 2 and anyone else gets 3.
     */
    private int cheackStatus(String peopleAccId) {
        int status;
        if (isManager) {//群主
            status = 1;
        } else {
            if (TextUtils.equals(accId, peopleAccId)) {//自己
                status = 2;
            } else {//普通人
                status = 3;
            }
        }
        return status;
    }

    private void initListence() {
        scrollView.setScrollViewListener(new MyScrollview.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Stops recording while the comment-count button has jumped to the comments, so
                // scrollViewY still holds the position to return to.
                if (itemHadTop != true) {
                    scrollViewY = y;
                }
            }
        });
        interestHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(IMomentDetailActivity.this, authorAccId);
            }
        });
        // Any touch on the scroll area collapses an expanded input and hides the keyboard; it
        // returns false so the scroll view still handles the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editTextTure.getVisibility() == View.VISIBLE && editTextFalse.getVisibility() == View.GONE) {
                    editTextTure.setVisibility(View.GONE);
                    Tool.hideSoftInput(commentEditText);
                    editTextFalse.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // After a deleted load this only shows a toast. For a passType other than 1 both arrays
        // stay empty and the menu opens with no items.
        titleBar.setTitleRightClick(new AppTitleBar.setOnTitleBarRightClickListener() {
            @Override
            public void setRightClick() {
                if (hasDele) {
                    toast("此帖子已被移除");
                } else {
                    int[] iconS = new int[0];
                    String[] strS = new String[0];
                    if (passType == 1) {
                        if (TextUtils.equals(accId, commonMomentsInfo.accId)) {
                            iconS = new int[]{R.mipmap.fengxiang, R.mipmap.quxiaoguanzhu};
                            strS = new String[]{"分享", "删除"};
                        } else {
                            iconS = new int[]{R.mipmap.fengxiang, R.mipmap.jubao};
                            strS = new String[]{"分享", "举报"};
                        }
                    }
                    topMenuDialog.setMenus(iconS, strS);
                    topMenuDialog.show(titleBar.findViewById(R.id.right_ll));
                }
            }
        });
        instance = LocalBroadcastManager.getInstance(context);
        // One intent object is reused for every broadcast and limited to this app's package;
        // extras added earlier, such as NEW_FAVORITE_TYPE, stay on it for later sends.
        broadcastIntent = new Intent().setPackage(getApplicationContext().getPackageName()).setAction("com.sofang.imoment.buz.activity.activity_imom.IMomentDetailActivity");
        gotoFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Opens MemberShowActivity with mode 3 and the moment's ids.
        favoriteBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberShowActivity.start(context, 3, accId, mid, parentType);
            }
        });
        // Before closing, a moment found deleted is announced through DELETE_MOMENT so listeners
        // can drop it.
        titleBar.seTitletLeftClick(new AppTitleBar.setOnTitleBarLeftClickListener() {
            @Override
            public void setLeftClick() {
                if (hasDele) {
                    broadcastIntent.putExtra("DELETE_MOMENT", mid);
                    instance.sendBroadcast(broadcastIntent);
                }
                finish();
            }
        });
        // After each edit, canSendComment and the send button's text colour and shape fill switch
        // between the active and idle look; the background is cast to GradientDrawable to recolour
        // it.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
                    canSendComment = true;
                    sendText.setTextColor(getResources().getColor(R.color.white));
                    GradientDrawable myGrad = (GradientDrawable) sendByttonLL.getBackground();
                    myGrad.setColor(getResources().getColor(R.color.colorBackground));
                } else {
                    canSendComment = false;
                    sendText.setTextColor(getResources().getColor(R.color.textColor97));
                    GradientDrawable myGrad = (GradientDrawable) sendByttonLL.getBackground();
                    myGrad.setColor(getResources().getColor(R.color.edit_bg));
                }
            }
        });
    }

    /**
     * Appends the first page and parses the total, with a null count shown and stored as 0. A
     * first page under 10 items disables load-more: 7 comments hide the footer, while 10 leave it
     * for getMoreComment.
     */
    private void initComment(List<MyComment> comments, String commentsCount) {
        commentsData.addAll(comments);
        commentsNum = Integer.valueOf(commentsCount != null ? commentsCount : "0");
        comment_tv.setText(commentsCount != null ? "评论 " + commentsCount : "评论 0");
        textComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(1, "", "");
            }
        });
        // Replaces the onClick(this) listener that initView set on the same view, so a tap now
        // opens the plain-comment input.
        content_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(1, "", "");
            }
        });

        if (!Tool.isEmptyList(commentsData)) {
            loadMoreWrapper.notifyDataSetChanged();
            if (comments.size() < 10) {
                canLoadMore = false;
                loadMoreView.setVisibility(View.GONE);
            }
        } else {
            canLoadMore = false;
            loadMoreView.setVisibility(View.GONE);
        }
        // The badge on the bottom bar is hidden when there are no comments.
        if (commentsNum != 0) {
            commentCountBodyFl.setVisibility(View.VISIBLE);
            commentCountTv.setText(commentsNum + "");
        } else {
            commentCountBodyFl.setVisibility(View.GONE);
        }
    }

    /**
     * Like list from the last load; like and unlike edit it in place and push it to the icon
     * adapter.
     */
    private List<Favoirte> favoirtes;
    private void initFavorite(List<Favoirte> favoirtes, String upCount) {
        this.favoirtes = favoirtes;//从新获取Favoirtes
        support_tv.setText("点赞 " + upCount);
        // Only ever sets haveFavorite to true; the field starts false, so a list without the
        // viewer leaves it false.
        for (Favoirte info : favoirtes) {
            if (TextUtils.equals(info.accId, accId)) {
                haveFavorite = true;
                break;
            }
        }
        if (haveFavorite) {
            supportIv.setImageResource(R.mipmap.dazan_lan);
            commentZanIv.setImageResource(R.mipmap.dazan_lan);
            support_tv.setTextColor(getResources().getColor(R.color.colorBackground));

        } else {
            supportIv.setImageResource(R.mipmap.dianzan_hui);
            commentZanIv.setImageResource(R.mipmap.dazan_hui);
            support_tv.setTextColor(getResources().getColor(R.color.textColor61));

        }
        favoriteAdapter2 = new FavoriteIconAdapter(context);
        supportGv.setAdapter(favoriteAdapter2);
        favoriteAdapter2.setDatas(this.favoirtes);
        favoriteAdapter2.notifyDataSetChanged();
        // Passes the current state, so favoriteUp removes the like when haveFavorite is true and
        // adds one when it is false.
        supportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteUp(haveFavorite);
            }
        });
    }

    /**
     * A tap collects every picture URL in list order and opens the pager at the tapped index,
     * passing the tapped view's measured size.
     */
    private void initPices(final List<PicBean> pics) {
        if (!Tool.isEmptyList(pics)) {
            multiImagView.setVisibility(View.VISIBLE);
            multiImagView.setList(pics);
            multiImagView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    List<String> photoPicsUrl = new ArrayList<>();
                    for (PicBean bean : pics) {
                        photoPicsUrl.add(bean.url);
                    }
                    ImagePagerActivity.startImagePagerActivity(context, photoPicsUrl, position, imageSize);
                }
            });
        } else {
            multiImagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendButton:
                sendComment();
                break;
            case R.id.commentEt:
                switchEditText();
                break;
            case R.id.commentPingButtonFl:
                // Toggles between the comment list and the earlier position. With scrollViewY 300
                // and headItemBody 800, the first press scrolls to 800 and the second back to 300.
                // If scrollViewY was 1200, the second press goes to the top instead.
                if (itemHadTop) {
                    itemHadTop = itemHadTop ? false : true;

                    if (scrollViewY > headItemBody) {
                        scrollView.scrollTo(0, 0);
                    } else {
                        scrollView.scrollTo(0, scrollViewY);
                    }
                } else {
                    // Jumps only once the layout listener has measured headItemBody; while it is 0
                    // the press is ignored.
                    if (headItemBody != 0) {
                        itemHadTop = itemHadTop ? false : true;
                        scrollView.scrollTo(0, headItemBody);
                    }
                }
                break;
            case R.id.commentZanIv:
                favoriteUp(haveFavorite);
                break;
            default:
                break;
        }
    }

    private void initContent(final String content, List<ReplyBean>replyAccId) {
        contentTv.setVisibility(TextUtils.isEmpty(content)&&Tool.isEmptyList(replyAccId)? View.GONE : View.VISIBLE);
        if(!Tool.isEmptyList(replyAccId)){
            StringBuilder sb=new StringBuilder();
            for (ReplyBean bean:replyAccId) {
                sb.append("@"+bean.nick);
            }
            SpannableStringBuilder atSpan = null;
            try {
                atSpan = SpanUtils.getAtUserSpan(sb.toString(), new SpanUtils.SpanClickListener<ReplyBean>() {
                            @Override
                            public void onSpanClick(ReplyBean user) {
                            }
                        }, replyAccId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            atSpan.append(SpanUtils.getPhoneSpan(content));
            contentTv.setText(atSpan);
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            contentTv.setText(SpanUtils.getPhoneSpan(content));
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        CircleMovementMethod circleMovementMethod = new CircleMovementMethod(R.color.background, R.color.name_selector_color);
        // Overrides the LinkMovementMethod set in either branch above, so CircleMovementMethod is
        // the one in effect.
        contentTv.setMovementMethod(circleMovementMethod);

        // A long press opens CommentDialog with the raw content and returns true so the click does
        // not also fire.
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CommentDialog dialog = new CommentDialog(context, content,2, null);
                dialog.show();
                return true;
            }
        });
    }

    /**
     * On ACTION_DOWN with an EditText focused, touch X and Y are compared against rectangles
     * measured with getLocationInWindow. A tap on the send button sends non-empty text and
     * swallows the event. A tap on the edit text dispatches normally, and any other tap inside the
     * bar is swallowed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            messureEditTrueLocation();
            View view = getCurrentFocus();
            if (view != null && view instanceof EditText) {
                int[] location = {0, 0};
                view.getLocationInWindow(location);
                float x = event.getX(), y = event.getY();
                if (x > left && x < right && y > top && y < bottom) {
                    // 点在输入栏内：发送按钮直接发送，输入框正常分发，其余忽略
                    messureSendTrueLocation();
                    if (x > left2 && x < right2 && y > top2 && y < bottom2) {
                        if (!TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
                            sendComment();
                        }
                        return ret;
                    }
                    messureeEditTextLocation();
                    if (x > left3 && x < right3 && y > top3 && y < bottom3) {
                        ret = super.dispatchTouchEvent(event);
                    }
                    return ret;
                }
                // A touch outside the bar while it is expanded only collapses it and hides the
                // keyboard; the event is not dispatched further.
                if (cheakEditTextVisibility()) {
                    editTextFalse.setVisibility(View.VISIBLE);
                    editTextTure.setVisibility(View.GONE);
                    Tool.hideSoftInput(commentEditText);
                    return ret;
                }
            }
            // Same collapse when the focused view is not an EditText.
            if (cheakEditTextVisibility()) {
                editTextFalse.setVisibility(View.VISIBLE);
                editTextTure.setVisibility(View.GONE);
                Tool.hideSoftInput(commentEditText);
                return ret;
            }
        }
        ret = super.dispatchTouchEvent(event);
        return ret;
    }
    /**
     * Measures editTextTure only when the cached rectangle is still zero-sized or its bottom
     * equals ScreenUtil.screenHeight; otherwise the cached values are reused.
     */
    private void messureEditTrueLocation() {
        if ((top == bottom && left == right) || bottom == ScreenUtil.screenHeight) {
            int[] editTextTureL = {0, 0};
            editTextTure.getLocationInWindow(editTextTureL);
            top = editTextTureL[1];
            bottom = top + editTextTure.getHeight();
            left = editTextTureL[0];
            right = left + editTextTure.getWidth();
        }
    }

    /**
     * The first back press with the input expanded only collapses it and is consumed. Otherwise a
     * deleted moment is announced, the activity finishes and the key still goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (editTextTure.getVisibility() == View.VISIBLE && editTextFalse.getVisibility() == View.GONE) {
                switchEditText();
                return true;
            }
            if (hasDele) {
                broadcastIntent.putExtra("DELETE_MOMENT", mid);
                instance.sendBroadcast(broadcastIntent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Keyboard height is the root height minus the visible frame after its top is forced to status
     * bar plus title bar. With 1920 root, 60 status and 120 title, a bottom of 1100 gives 1000;
     * with no keyboard (bottom 1920) it gives 180, not 0.
     */
    private void setViewTreeObserver() {
        final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                int itemH = titleBar.getHeight();//标题栏高度
                if (r.top != statusBarH + itemH) {
                    r.top = statusBarH + itemH;
                }
                int keyboardH = screenH - (r.bottom - r.top);

                if (keyboardH != mCurrentKeyboardH) {  //当键盘高度发生变化时
                    mCurrentKeyboardH = keyboardH;
                    mScreenHeight = screenH;//应用屏幕的高度
                    mEditTextBodyHeight = editTextTure.getHeight();
                    // Measured only the first time; later keyboard changes reuse the stored value.
                    if (headItemBody == 0) {
                        ViewGroup.MarginLayoutParams headBodyLayoutParams2 = (ViewGroup.MarginLayoutParams) headBody.getLayoutParams();
                        ViewGroup.MarginLayoutParams textTitleLayoutParams2 = (ViewGroup.MarginLayoutParams) content_title.getLayoutParams();
                        ViewGroup.MarginLayoutParams contentTvLayoutParams2 = (ViewGroup.MarginLayoutParams) contentTv.getLayoutParams();
                        ViewGroup.MarginLayoutParams multiImagViewLayoutParams2 = (ViewGroup.MarginLayoutParams) multiImagView.getLayoutParams();
                        ViewGroup.MarginLayoutParams lineLayoutParams2 = (ViewGroup.MarginLayoutParams) line.getLayoutParams();
                        ViewGroup.MarginLayoutParams favoriteBodyLayoutParams2 = (ViewGroup.MarginLayoutParams) favoriteBody.getLayoutParams();
                        ViewGroup.MarginLayoutParams line2BodyLayoutParams2 = (ViewGroup.MarginLayoutParams) line2.getLayoutParams();
                        int headBodyHight = headBody.getHeight() + headBodyLayoutParams2.topMargin + headBodyLayoutParams2.bottomMargin;
                        int textTitleHight = content_title.getHeight() + textTitleLayoutParams2.topMargin + textTitleLayoutParams2.bottomMargin;
                        int contentTvHight = contentTv.getHeight() + contentTvLayoutParams2.topMargin + contentTvLayoutParams2.bottomMargin;
                        int multiImagViewHight = multiImagView.getHeight() + multiImagViewLayoutParams2.topMargin + multiImagViewLayoutParams2.bottomMargin;
                        int lineHight = line.getHeight() + lineLayoutParams2.topMargin + lineLayoutParams2.bottomMargin;
                        int line2Hight = line2.getHeight() + line2BodyLayoutParams2.topMargin + line2BodyLayoutParams2.bottomMargin;
                        int favoriteBodyHight = favoriteBody.getHeight() + favoriteBodyLayoutParams2.topMargin + favoriteBodyLayoutParams2.bottomMargin;
                        headItemBody = headBodyHight + textTitleHight + contentTvHight + multiImagViewHight + lineHight + favoriteBodyHight + line2Hight;
                    }
                    int[] location = new int[2];
                    contentLl.getLocationOnScreen(location);
                    y = location[1];
                    // Limit is screen height minus keyboard minus input height. With 1920, 1000
                    // and 100 it is 820: contentLl at 1000 scrolls to 1000 - (1920 - 1000 - 50) =
                    // 130. A reply at itenY 1200 scrolls by 380.
                    if (commentType != -1) {
                        if (commentType == 1 && y > mScreenHeight - mCurrentKeyboardH - mEditTextBodyHeight) {
                            scrollView.scrollTo(0, y - (mScreenHeight - mCurrentKeyboardH - mEditTextBodyHeight / 2));
                            commentType = -1;
                        } else {
                            if (itenY > mScreenHeight - mCurrentKeyboardH - mEditTextBodyHeight) {
                                scrollView.scrollBy(0, itenY - (mScreenHeight - mCurrentKeyboardH - mEditTextBodyHeight));
                            }
                            itenY = -1;
                            commentType = -1;
                            replyPosition = -1;
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the lookup
     * finds nothing.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Stores the screen Y of the RecyclerView child at replyPosition in itenY for the layout
     * listener's reply scroll.
     */
    private void mearOffest() {
        View item = commentListView.getChildAt(replyPosition);
        int[] location = new int[2];
        item.getLocationOnScreen(location);
        itenY = location[1];
    }
    /**
     * Title depends on passType: 1 uses the moment text, while 0, 2, 3 and 5 use the prefix plus
     * parentName or a default. The image is the thumbnail when non-empty, else the first picture,
     * else the author icon, else the app logo.
     */
    @SuppressWarnings("deprecation")
    public void doShare() {
        String title,content;
        switch (passType){
            case 0:
                title = "来自空否\b" + (parentName != null ? parentName : "空否");
                break;
            case 1:
                title =commonMomentsInfo.content+" 来自空否";
                break;
            case 2:
                title = "来自空否\b" + (parentName != null ? parentName : "空否");
                break;
            case 5:
            case 3:
                title = "来自空否\b" + (parentName != null ? parentName : "空否");
                break;
            default:
                title = "来自空否";
                break;
        }
        content=commonMomentsInfo.content + "\n\n来自\b\b" + commonMomentsInfo.nick;

        if (Tool.isEmptyList(commonMomentsInfo.pics)) {
            if (TextUtils.isEmpty(commonMomentsInfo.icon)) {
                new BottomShareDialog(context).open(title, content, shareUrl, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo));
            } else {
                new BottomShareDialog(context).open(title, content, shareUrl, commonMomentsInfo.icon);
            }
        } else {
            new BottomShareDialog(context).open(title, content, shareUrl, thumbnail == null ? commonMomentsInfo.pics.get(0).url : TextUtils.isEmpty(thumbnail) ? commonMomentsInfo.pics.get(0).url : thumbnail);
        }
    }

    /**
     * On success the deletion is broadcast with DELETE_MOMENT and the screen closes. A state error
     * logs the message and toasts the code, and a network error toasts the shared error text.
     */
    public void doDeleteMoment() {
        ClientImoment.deleteCommonMoments(mid, parentId,parentType, new Client.RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // DELETE_MOMENT carries mid, as it does on back after a deleted load, so the lists
                // drop the moment.
                broadcastIntent.putExtra("DELETE_MOMENT", mid);
                instance.sendBroadcast(broadcastIntent);
                finish();
            }

            @Override
            public void onStateError(int code, String msg) {
                DLog.log("删除帖子失败：" + msg);
                ToastUtil.show("code:" + code);
            }

            @Override
            public void onNetError(int httpCode) {
                ToastUtil.show(Tool.ERROR_STE);
            }
        });
    }

    /**
     * Reports the moment's author; passType 1 sends one report code with city and parent ids, and
     * every other type sends another code that also carries parentType and parentName.
     */
    public void doComplain() {
        if(passType==1){
            ReportDialog reportDialog = new ReportDialog(context, authorAccId, "3", cityId, parentId, "", "", null);
            reportDialog .show();
        }else{
            ReportDialog reportDialog = new ReportDialog(context, authorAccId, "7", cityId, parentId, parentType,parentName, null);
            reportDialog .show();
        }
    }

    /**
     * Ignored while canClick is false. An unlike removes the viewer's first entry, decrements the
     * count, greys the icons and broadcasts NEW_FAVORITE_TYPE false. A like applies the mirror
     * changes only when the response code is 200.
     */
    private void favoriteUp(final boolean hadFavorite) {
        if (canClick) {
            canClick = false;
            if (hadFavorite == true) {
                ClientImoment.deleteCommomUp(accId, mid, null, null,parentType, new Client.RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) throws JSONException {
                        for (Iterator<Favoirte> it = favoirtes.iterator(); it.hasNext(); ) {
                            if (TextUtils.equals(it.next().accId, accId)) {
                                it.remove();
                                break;
                            }
                        }
                        canClick = true;
                        favoriteAdapter2.setDatas(favoirtes);
                        favoriteAdapter2.notifyDataSetChanged();
                        upsCount--;
                        support_tv.setText("点赞 " + upsCount);
                        supportIv.setImageResource(R.mipmap.dianzan_hui);
                        commentZanIv.setImageResource(R.mipmap.dazan_hui);
                        support_tv.setTextColor(getResources().getColor(R.color.textColor61));
                        haveFavorite = false;
                        broadcastIntent.putExtra("NEW_FAVORITE_TYPE", haveFavorite);
                        instance.sendBroadcast(broadcastIntent);
                    }

                    @Override
                    public void onStateError(int code, String msg) {
                        canClick = true;
                        ToastUtil.show(Tool.ERROR_STE);
                    }

                    @Override
                    public void onNetError(int httpCode) {
                        canClick = true;
                        ToastUtil.show(Tool.ERROR_STE);
                    }
                });
            } else {
                ClientImoment.postCommonUp(accId, mid, null, null, authorAccId,parentType, new Client.RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) throws JSONException {
                        DLog.log( "===code==" + data.getInt("code"));
                        if (data.getInt("code") == 200) {
                            Favoirte favoirte = new Favoirte();
                            favoirte.accId = accId;
                            if(user!=null){
                                favoirte.icon=user.getIcon();
                            }else{
                                favoirte.icon="";
                            }
                            // The viewer's like goes first in the list, creating the list when it
                            // is null.
                            if (favoirtes==null)
                                favoirtes= new ArrayList<>();
                            favoirtes.add(0, favoirte);
                            favoriteAdapter2.setDatas(favoirtes);
                            favoriteAdapter2.notifyDataSetChanged();
                            upsCount++;
                            support_tv.setText("点赞 " + upsCount);
                            supportIv.setImageResource(R.mipmap.dazan_lan);
                            commentZanIv.setImageResource(R.mipmap.dazan_lan);
                            support_tv.setTextColor(getResources().getColor(R.color.colorBackground));
                            haveFavorite = true;
                            broadcastIntent.putExtra("NEW_FAVORITE_TYPE", haveFavorite);
                            instance.sendBroadcast(broadcastIntent);
                        }
                        canClick = true;
                    }
                    @Override
                    public void onStateError(int code, String msg) {
                        canClick = true;
                        ToastUtil.show(Tool.ERROR_STE);
                    }

                    @Override
                    public void onNetError(int httpCode) {
                        canClick = true;
                        ToastUtil.show(Tool.ERROR_STE);
                    }
                });
            }
        }
    }

    /**
     * Toggles by the comment's isUped flag, showing a wait dialog that every callback dismisses. A
     * successful like sets isUped to 1 and adds the viewer to that comment's ups; a successful
     * unlike sets it to 0.
     */
    private void favoriteComment(final int position) {
        if(canClick){
            canClick = false;
            showWaitDialog();
            if (commentsData.get(position).isUped != 1) {
                ClientImoment.postCommonUp(accId, null, context.commentsData.get(position).cid, null, authorAccId,parentType, new Client.RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) throws JSONException {
                        if (data.getInt("code") == 200) {

                            ((MyComment) context.commentAdapter.getDatas().get(position)).isUped = 1;
                            MyCommentUpBean bean = new MyCommentUpBean(accId, user.getNick(), user.getIcon());
                            ((MyComment) context.commentAdapter.getDatas().get(position)).ups.add(bean);
                        }
                        dismissWaitDialog();
                        canClick = true;
                    }

                    @Override
                    public void onStateError(int code, String msg) {
                        dismissWaitDialog();
                        ToastUtil.show(Tool.ERROR_STE);
                        canClick = true;
                    }

                    @Override
                    public void onNetError(int httpCode) {
                        dismissWaitDialog();
                        ToastUtil.show(Tool.ERROR_STE);
                        canClick = true;
                    }
                });
            } else {
                ClientImoment.deleteCommomUp(accId, null, context.commentsData.get(position).cid, null,parentType, new Client.RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) throws JSONException {
                        if (data.getInt("code") == 200) {
                            ((MyComment) commentsData.get(position)).isUped = 0;
                        }
                        dismissWaitDialog();
                        canClick = true;
                    }

                    @Override
                    public void onStateError(int code, String msg) {
                        dismissWaitDialog();
                        ToastUtil.show(Tool.ERROR_STE);
                        canClick = true;
                    }

                    @Override
                    public void onNetError(int httpCode) {
                        dismissWaitDialog();
                        ToastUtil.show(Tool.ERROR_STE);
                        canClick = true;
                    }
                });
            }
        }
    }
    /**
     * Stores the mode and reply target that sendComment() and the layout listener read later; an
     * empty replyAccId means a plain comment. For a reply with a known position, the row's screen
     * Y is captured before the keyboard opens.
     */
    private void sendComment(int commentType, String replyNick, String replyAccId) {
        this.commentType = commentType;
        this.replyAccId = replyAccId;
        switch (commentType) {
            case 1:
                commentEditText.setHint("评论");
                break;
            case 2:
                commentEditText.setHint("回复" + replyNick + ":");
                if (replyPosition != -1) {
                    mearOffest();
                }
                break;
        }
        // Expands the bar when it is collapsed; the explicit focus and keyboard calls follow in
        // every case.
        switchEditText();
        commentEditText.requestFocus();
        Tool.showSoftInput(commentEditText);
    }

    /**
     * On code 200, and only if the comment is still in the list, it is removed, rows are notified
     * from replyPosition onward and the count and badge drop by one.
     */
    private void deleItemNet(final MyComment myComment) {
        ClientImoment.deleteCommonComment(accId, myComment.cid, mid,  parentId,parentType, new Client.RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                if (data.getInt("code") == 200) {
                    if (commentAdapter.getDatas().contains(myComment)) {
                        commentAdapter.getDatas().remove(myComment);
                        loadMoreWrapper.notifyItemRemoved(replyPosition);
                        loadMoreWrapper.notifyItemRangeChanged(replyPosition, commentAdapter.getDatas().size() - replyPosition);
                        commentsNum--;
                        comment_tv.setText("评论 " + commentsNum);
                        if (commentsNum != 0) {
                            commentCountBodyFl.setVisibility(View.VISIBLE);
                            commentCountTv.setText(commentsNum + "");
                        } else {
                            commentCountBodyFl.setVisibility(View.GONE);
                        }
                    }

                }
            }

            @Override
            public void onStateError(int code, String msg) {
                ToastUtil.show(Tool.ERROR_STE);
            }

            @Override
            public void onNetError(int httpCode) {
                ToastUtil.show(Tool.ERROR_STE);
            }
        });
    }

    /**
     * Shows the error view and wires its retry button to reload the moment with imomentDatail.
     */
    private void showNoNet() {
        getChangeHolder().showErrorView();
        getChangeHolder().setOnViewChangeListener(new PageChangeHolder.SimpleOnViewChangeListener() {
            @Override
            public void onErrorShow(View errorView) {
                super.onErrorShow(errorView);
                errorView.findViewById(R.id.fabu_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imomentDatail();
                    }
                });
            }
        });
    }

    /**
     * Guarded by canClick. Each success appends the page, refreshes the wrapper and raises pg, and
     * a page under 20 items turns load-more off. Any error also turns it off for good.
     */
    private void getMoreComment() {
        if (canClick) {
            canClick = false;
            ClientImoment.getCommonMoment(accId, pg, mid,parentType, new Client.RequestCallback<List<MyComment>>() {
                @Override
                public void onSuccess(List<MyComment> data) throws JSONException {
                    commentsData.addAll(data);
                    canClick = true;
                    loadMoreWrapper.notifyDataSetChanged();
                    if (data.size() < 20) {
                        noCanLoadMore();
                    }
                    pg++;
                }

                @Override
                public void onStateError(int code, String msg) {
                    noCanLoadMore();
                    canClick = true;
                }

                @Override
                public void onNetError(int httpCode) {
                    noCanLoadMore();
                    canClick = true;
                }
            });
        }
    }
    /**
     * Only the two consistent visibility combinations are handled; any other combination is left
     * unchanged. Expanding scrolls to headItemBody so the comment list top is in view.
     */
    private void switchEditText() {
        if (editTextTure.getVisibility() == View.GONE && editTextFalse.getVisibility() == View.VISIBLE) {
            editTextFalse.setVisibility(View.GONE);
            editTextTure.setVisibility(View.VISIBLE);
            commentEditText.requestFocus();
            Tool.showSoftInput(commentEditText);


            scrollView.scrollTo(0, headItemBody);
        } else if (editTextTure.getVisibility() == View.VISIBLE && editTextFalse.getVisibility() == View.GONE) {
            editTextTure.setVisibility(View.GONE);
            Tool.hideSoftInput(commentEditText);
            editTextFalse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops further load-more requests and hides the footer.
     */
    private void noCanLoadMore() {
        canLoadMore = false;
        loadMoreView.setVisibility(View.GONE);
    }

    /**
     * True exactly when the input bar is in its expanded state.
     */
    private boolean cheakEditTextVisibility() {
        return editTextTure.getVisibility() == View.VISIBLE && editTextFalse.getVisibility() == View.GONE;

    }
    /**
     * Runs only while canSendComment is true. On success it collapses the bar, clears the text,
     * bumps the count and inserts a local comment at the top, using the response string as its
     * cid. The list then scrolls to the comments.
     */
    private void sendComment() {
        if (canSendComment) {
            final String content = commentEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("评论不能为空");
            } else {
                showWaitDialog();
                ClientImoment.postCommonComment(accId, mid, content, replyAccId, authorAccId, new Client.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) throws JSONException {
                        DLog.log( "111111111");
                        dismissWaitDialog();
                        switchEditText();
                        commentEditText.setText("");
                        commentsNum++;
                        comment_tv.setText("评论 " + commentsNum);
                        DLog.log( "2222222222");
                        if (commentsNum != 0) {
                            commentCountBodyFl.setVisibility(View.VISIBLE);
                            commentCountTv.setText(commentsNum + "");
                        } else {
                            commentCountBodyFl.setVisibility(View.GONE);
                        }
                        DLog.log( "333333333333");
                        Tool.hideSoftInput(commentEditText);
                        MyComment myComment = new MyComment();
                        myComment.accId = accId;
                        myComment.upCount = "0";
                        myComment.isUped = 0;
                        myComment.ups = new ArrayList<>();
                        myComment.nick = user.getNick();
                        myComment.cid = data;
                        myComment.icon = user.getIcon();
                        myComment.content = content;
                        myComment.timeUpdate = "刚刚";
                        DLog.log( "44444444444");
                        // Falls back to a fixed nick when the stored user has none.
                        if (myComment.nick == null)
                            myComment.nick = "我";
                        // Tests the field set by sendComment(int, ...), which is non-empty only
                        // for replies. The reply target is copied from context.myComment, the
                        // comment last tapped in the list.
                        if (!TextUtils.isEmpty(replyAccId)) {
                            ReplyBean replyBean = new ReplyBean();
                            replyBean.accId = context.myComment.accId;
                            replyBean.nick = context.myComment.nick;
                            replyBean.icon = context.myComment.icon;
                            List<ReplyBean>replyAccId=new ArrayList<>();
                            replyAccId.add(replyBean);
                            myComment.replyAccId = replyAccId;
                        }
                        DLog.log( "5555555555");
                        commentAdapter.getDatas().add(0, myComment);
                        loadMoreWrapper.notifyItemInserted(0);
                        loadMoreWrapper.notifyDataSetChanged();
                        scrollView.scrollTo(0, headItemBody);
                        DLog.log( "63666666");
                    }

                    @Override
                    public void onStateError(int code, String msg) {
                        dismissWaitDialog();
                        ToastUtil.show(Tool.ERROR_STE);
                    }

                    @Override
                    public void onNetError(int httpCode) {
                        dismissWaitDialog();
                        ToastUtil.show(Tool.ERROR_STE);
                    }
                });
            }
        }
    }
    /**
     * Measures sendButton when its cached rectangle is still zero-sized or its bottom equals
     * ScreenUtil.screenHeight.
     */
    private void messureSendTrueLocation() {
        if ((top2 == bottom2 && left2 == right2) || bottom2 == ScreenUtil.screenHeight) {
            int[] sendButtonL = {0, 0};
            sendButton.getLocationInWindow(sendButtonL);
            top2 = sendButtonL[1];
            bottom2 = top2 + sendButton.getHeight();
            left2 = sendButtonL[0];
            right2 = left2 + sendButton.getWidth();
        }
    }
    /**
     * Measures commentEditText only once, while its cached rectangle is still zero-sized.
     */
    private void messureeEditTextLocation() {
        if ((top3 == bottom3 && left3 == right3)) {
            int[] sendButtonL = {0, 0};
            commentEditText.getLocationInWindow(sendButtonL);
            top3 = sendButtonL[1];
            bottom3 = top3 + commentEditText.getHeight();
            left3 = sendButtonL[0];
            right3 = left3 + commentEditText.getWidth();
        }
    }
    /**
     * Repeats the comment-list setup from initView, reusing commentsData, but only when the layout
     * manager, adapter and wrapper are all null.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (linearLayoutManager == null && commentAdapter == null && loadMoreWrapper == null) {
            linearLayoutManager = new ScrollViewLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            commentListView.setLayoutManager(linearLayoutManager);
            commentAdapter = new RecycleCommentAdapter(context, commentsData, R.layout.activity_imoment_detail_item, commentAdapterClickListener);
            loadMoreWrapper = new LoadMoreWrapper(commentAdapter);
            loadMoreView = LayoutInflater.from(context).inflate(R.layout.comment_load_more, null);
            loadMoreWrapper.setLoadMoreView(loadMoreView);
            loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (canLoadMore) {
                        getMoreComment();
                    }
                }
            });
            commentListView.setAdapter(loadMoreWrapper);
            DLog.log("---onResume-----------");
        }
    }
}
