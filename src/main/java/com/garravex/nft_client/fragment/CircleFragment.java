/*
 * A paged feed of posts with four tabs and per-post follow, like, report, comment, reply and
 * delete actions. Each request is a Retrofit call made on demand through ServiceGenerator and
 * answered on a callback. getData fetches a page of rows for the current type and page into
 * rowsList, which CircleAdapter renders. Each action callback edits rowsList or a row's comment
 * list in place and then notifies the adapter, or reloads page 1. The fields shared across these
 * paths are page, type, isRefresh, reload, parentId, parentName, token and clientId. lazyLoad must
 * run before anything else touches the list, because it builds the adapter through initView.
 */
package com.garravex.nft_client.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.FarmerListResult;
import com.garravex.nft_client.activity.ImagesActivity;
import com.garravex.nft_client.activity.MyCircleActivity;
import com.garravex.nft_client.activity.MyCirclePublishActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.JuBaoBean;
import com.garravex.nft_client.bean.JuBaoListBean;
import com.garravex.nft_client.emotionkeyboard.viewpager.EmotionAdapter;
import com.garravex.nft_client.emotionkeyboard.viewpager.GlobalOnItemClickManager;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.DensityUtil;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.CustomImageView;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.NineGridlayout;
import com.garravex.nft_client.view.ShowMoreTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xk2318.emotionkeyboard.EmotionKeyboard;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener and tab listener. lazyLoad and the view-creation path
 * expect the BindView fields to be filled before they run, since both use recyclerView, refresh,
 * back and dynamic straight away.
 */
public class CircleFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    Unbinder unbinder;

    private TabLayout layoutTab;

    /**
     * tabTitles and tabIcons are read in parallel by tab position 0 to 3 in initView, so their
     * order must match the cases in onTabSelected and onTabUnselected. Only index 0 holds the
     * selected ("_1") icon, because tab 0 starts out selected.
     */
    private String[] tabTitles = new String[]{"最新", "本地", "关注", "我的"};
    private int[] tabIcons = {R.drawable.long_you_quan_zui_xin_1,
            R.drawable.long_you_quan_ben_di_0,
            R.drawable.long_you_quan_guan_zhu_0,
            R.drawable.long_you_quan_wo_de_0};

    /**
     * Feed kind sent to farmerList. Tab positions 0, 1 and 2 set it to 1, 2 and 3. Tab 3 sets 4
     * but opens another screen instead of loading. It starts at 1 to match tab 0 being selected
     * first.
     */
    private int type = 1;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    /**
     * Each convert call overwrites this with the report view of the row it binds, so it holds the
     * view of whichever row was bound last.
     */
    private TextView jubao;
    private String jubaotext;

    /**
     * 1-based page number sent to farmerList. Refresh, a tab change, a follow and an activity
     * result reset it to 1. Load-more increments it, and loadFailed gives the number back when
     * that page fails.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (another tab, or a refresh), so it is dropped.
     */
    private int reload;

    /**
     * Rows asked for per page. getData compares the server's total row count with rowsList.size()
     * to decide whether another page exists.
     */
    private int pagerow = 10;
    /**
     * Rows the adapter shows, indexed by the data position the adapter's click listeners pass in.
     * A page-1 answer replaces this reference with the response's own list, and later pages are
     * appended to it.
     */
    private List<FarmerListResult.Data.Rows> rowsList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private CircleAdapter circleAdapter;

    /**
     * Both fields are reassigned in every convert call, once per row, so they only ever point at
     * the last row bound. Each row's nested list keeps its own manager and adapter.
     */
    private LinearLayoutManager linearLayoutManager2;
    private CircleAdapter.QuestionAndAnswerInfoReplyAdapter questionAndAnswerInfoReplyAdapter;
    /**
     * Comment target. A parentId of 0 with an empty parentName means a top-level comment on the
     * post. A tap on someone else's comment sets both before reviewDalog opens, and comment()
     * reads them when sending and when building the local copy.
     */
    private int parentId = 0;
    private String parentName = "";
    private int viewposition = 0;
    /**
     * In getData, a later page with this true appends its rows to rowsList. With it false, the
     * answer's rows instead replace rows already shown that have the same id. It also decides
     * whether getData calls notifyDataSetChanged.
     */
    private boolean isRefresh = true;
    /**
     * URL of the single image last sized in convert's bitmap callback.
     */
    private String oneUrl;
    /**
     * Report reason ids, as strings, taken from the reason list the server returns. showDialog's
     * five radio buttons read indexes 0 to 4, so checking one needs at least that many entries.
     */
    private List<String> jubaolist = new ArrayList<>();


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_circle2;
    }

    /**
     * initView must come first: it creates circleAdapter, which setOnLoadMoreListener below needs,
     * and it adds the tab header. The first load is then posted 500 ms later with the spinner
     * already showing.
     */
    @Override
    protected void lazyLoad() {
        initView();
        // token and clientId are read here and again in onResume (a login on another screen
        // changes them); every request and the self-report check use them.
        token = (String) SpUtils.get("token", "");
        clientId = (int) SpUtils.get("clientId", 0);
        dynamic.setOnClickListener(this);
        back.setOnClickListener(this);

        // Posted through recyclerView so it runs on the main thread after the view is laid out. It
        // asks for page 1 of the current type, 1 on first entry.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                page = 1;
                isRefresh = true;
                getData();
            }
        }, 500);

        // A pull restarts at page 1 of whatever type the selected tab set. SwipeRefreshLayout
        // shows its own spinner for a pull, so none is started here.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                isRefresh = true;
                getData();
            }
        });
        // The page is bumped before asking. If that request fails while this is still the current
        // page, loadFailed steps it back so the footer can retry the same number.
        circleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                isRefresh = true;
                getData();
            }
        }, recyclerView);
    }

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.dynamic)
    TextView dynamic;

    /**
     * The arguments bundle is empty; no extras are put in it or read from it here.
     */
    public static Fragment newIntent() {
        Bundle bundle = new Bundle();
        CircleFragment fragment = new CircleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the publish button is handled. A logged-in user opens the publish screen with request
     * 160, and its result reloads the feed through onActivityResult. Anyone else goes to login,
     * started without a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic:
                boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                if (isLogin) {
                    Intent intent = new Intent(getContext(), MyCirclePublishActivity.class);
                    startActivityForResult(intent, 160);
                } else {
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @BindView(R.id.emotion_layout)
    FrameLayout emotionLayout;
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.img_reply_layout_emotion)
    ImageView imgReplyLayoutEmotion;
    @BindView(R.id.img_reply_layout_add)
    ImageView imgReplyLayoutAdd;
    @BindView(R.id.extend_layout)
    FrameLayout extendLayout;
    public EmotionKeyboard emotionKeyboard;
    @BindView(R.id.btn_send)
    Button btnSend;
    private InputFilter inputFilter;

    /**
     * Hands the reply bar's views to the EmotionKeyboard builder, then fills the emotion pager and
     * the extend panel. It relies on the bound views (editText, extendLayout, emotionLayout,
     * imgReplyLayoutEmotion) already being set.
     */
    private void bindToEmotionKeyboard() {
        emotionKeyboard = EmotionKeyboard.with(getActivity())
                .setExtendView(extendLayout)
                .setEmotionView(emotionLayout)
                .bindToEditText(editText)
                .bindToEmotionButton(imgReplyLayoutEmotion)
                .bindToExtendbutton(emotionLayout)
                .build();
        setUpEmotionViewPager();
        setUpExtendView();
    }

    /**
     * Emotions shown per pager page. setUpEmotionViewPager divides the asset count by this to get
     * the page count.
     */
    private static final int emsNumOfEveryFragment = 20;

    @BindView(R.id.pager)
    ViewPager pager;

    private void setUpEmotionViewPager() {
        int fragmentNum;
        // The page count is the ceiling of emsTotalNum / 20. For example, 45 entries in "ems" give
        // emsTotalNum 44, and 44 % 20 = 4, so 44 / 20 + 1 = 3 pages. If the listing fails, the
        // size is 0, so -1 / 20 = 0 and -1 % 20 = -1, which gives 1 page.
        int emsTotalNum = getSizeOfAssetsCertainFolder("ems") - 1;
        if (emsTotalNum % emsNumOfEveryFragment == 0)
            fragmentNum = emsTotalNum / emsNumOfEveryFragment;
        else
            fragmentNum = (emsTotalNum / emsNumOfEveryFragment) + 1;

        // The adapter is built on the activity's fragment manager with the computed page count.
        // The same count then drives the number of tip dots.
        EmotionAdapter mViewPagerAdapter = new EmotionAdapter(getActivity().getSupportFragmentManager(), fragmentNum);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(0);
        GlobalOnItemClickManager globalOnItemClickListener = GlobalOnItemClickManager.getInstance();
        globalOnItemClickListener.attachToEditText((EditText) findViewById(R.id.edit_text));
        setUpTipPoints(fragmentNum, mViewPager);
    }

    @BindView(R.id.btn_replay_layout_pic)
    Button btnReplayLayoutPic;

    private void setUpExtendView() {
        findViewById(R.id.btn_replay_layout_pic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Returns the number of entries Android lists under that assets folder, or 0 when listing
     * throws IOException.
     */
    private int getSizeOfAssetsCertainFolder(String folderName) {
        int size = 0;
        AssetManager am = getActivity().getAssets();
        try {
            String[] array = am.list(folderName);
            size = array.length;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    private RadioButton rbPoint;
    private RadioGroup rgTipPoints;
    @BindView(R.id.rg_reply_layout)
    RadioGroup rgReplyLayout;

    /**
     * Adds one 10 by 10 px unclickable radio dot per emotion page, with the first one checked.
     * Only swiping the pager moves the selection.
     */
    private void setUpTipPoints(final int num, ViewPager mViewPager) {
        rgTipPoints = (RadioGroup) findViewById(R.id.rg_reply_layout);
        for (int i = 0; i < num; i++) {
            rbPoint = new RadioButton(getActivity());
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(10, 10);
            lp.setMargins(10, 0, 10, 0);
            rbPoint.setLayoutParams(lp);
            // Each dot's id is its page index, so rgTipPoints.check(position) in onPageSelected
            // checks the dot for the selected page. For example, page 2 checks the view with id 2.
            rbPoint.setId(i);
            rbPoint.setButtonDrawable(getResources().getDrawable(R.color.transparent));
            rbPoint.setBackgroundResource(R.drawable.emotion_tip_points_selector);
            rbPoint.setClickable(false);
            if (i == 0)
                rbPoint.setChecked(true);
            else
                rbPoint.setChecked(false);
            rgTipPoints.addView(rbPoint);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                rgTipPoints.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds the feed list: a layout manager, an adapter over rowsList, an empty view and a header
     * holding the tab strip. setHeaderAndEmpty keeps the tabs visible when there are no rows. It
     * then wires the row and child click listeners and the reply-bar watcher.
     */
    private void initView() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        circleAdapter = new CircleAdapter(R.layout.item_home_citcle, rowsList);
        circleAdapter.bindToRecyclerView(recyclerView);
        circleAdapter.setEmptyView(R.layout.recycler_view_empty);

        // The tab strip lives in the adapter's header, so every adapter position is one more than
        // its rowsList index. reviewDalog, comment and delcomment convert between the two using
        // getHeaderLayoutCount().
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.ciragment_head, null);
        circleAdapter.addHeaderView(headView);
        circleAdapter.setHeaderAndEmpty(true);
        layoutTab = (TabLayout) headView.findViewById(R.id.layout_tab);
        //拿到每个标签的view进行设置
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab tab = layoutTab.newTab();//通过newTab创建
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.icon_view, null);
            ImageView iv = (ImageView) v.findViewById(R.id.tabicon);
            TextView tv = (TextView) v.findViewById(R.id.tabtext);
            iv.setBackgroundResource(tabIcons[i]);
            tv.setText(tabTitles[i]);
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.long_you_quan_zui_xin_1);
                tv.setTextColor(Color.parseColor("#15A709"));
            }
            tab.setCustomView(v);
            layoutTab.addTab(tab);
        }
        // The listener is added after the tabs, so the automatic selection of the first tab added
        // does not reach onTabSelected or start a load. That is also why tab 0's icon and colour
        // are set by hand in the loop.
        layoutTab.addOnTabSelectedListener(this);

        // The position given is the rowsList index. The poster's clientId and name go to
        // MyCircleActivity with request 204, and any result from it reloads page 1 through
        // onActivityResult.
        circleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(getContext(), MyCircleActivity.class);
                intent.putExtra("clientId", rowsList.get(position).getClientId());
                intent.putExtra("username", rowsList.get(position).getFullName());
                startActivityForResult(intent, 204);
            }
        });
        // Clicks reach here only from the child views registered in convert, and only a logged-in
        // user gets past the check. The position is the rowsList index.
        circleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                if (isLogin) {
                    switch (view.getId()) {
                        case R.id.line_follow:
                            isFollow(rowsList.get(position).getClientId(), position);
                            break;
                        case R.id.tv_zan_num:
                            farmerZan(rowsList.get(position).getId(), position);
                            break;
                        case R.id.tv_jubao_num:
                            // Compares the poster's id with the clientId read in lazyLoad,
                            // onResume or onActivityResult. A post of one's own only shows a
                            // toast.
                            if (rowsList.get(position).getClientId() == clientId) {
                                ToastUtils.showToast(getContext(), "不能举报自己哦！");
                            } else if (rowsList.get(position).getClientId() != clientId) {
                                JuBao(rowsList.get(position).getId(), position);
                            }
                            break;
                        case R.id.tv_comment_num:
                            // The dialog opens 200 ms later on the shared main-thread handler. The
                            // header count is added to turn the data index into an adapter
                            // position, and comment() subtracts it again. For example, with one
                            // header, index 3 becomes 4, and comment reads rowsList.get(4 - 1).
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    parentId = 0;
                                    parentName = "";
                                    int adapterPosition = position + circleAdapter.getHeaderLayoutCount();
                                    //弹出评论窗口
                                    View viewByPosition = linearLayoutManager.findViewByPosition(position + circleAdapter.getHeaderLayoutCount());
                                    reviewDalog(rowsList.get(position).getId(), adapterPosition, viewByPosition, "评论");
                                }
                            };
                            handler.postDelayed(runnable, 200);
                            break;
                        // Only the first image's URL is passed to the viewer, with the extra type
                        // set to 0 and request 11. As with any request, the result lands in
                        // onActivityResult and reloads the feed.
                        case R.id.img_one:
                            List<FarmerListResult.Data.Rows.Imgs> imgs = rowsList.get(position).getImgs();
                            List<String> list = new ArrayList<>();
                            list.add("http://images.example/" + imgs.get(0).getUrl());
                            Intent intent = new Intent(getContext(), ImagesActivity.class);
                            intent.putExtra("type", 0);
                            intent.putStringArrayListExtra("imageList", (ArrayList<String>) list);
                            startActivityForResult(intent, 11);
                            break;
                        default:
                            break;
                    }
                } else {
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent);
                }
            }
        });


        // Changes only how the bar's send button looks while the field is empty or not; it does
        // not enable or disable the button.
        editText.addTextChangedListener(new ButtonBtnWatcher());

    }

    /**
     * Fetches the report reasons first and only then opens the choice dialog for post id. A
     * loading dialog covers the wait. A non-200 code, an HTTP error or a network failure just
     * closes the loader with no dialog.
     */
    private void JuBao(int id, int position) {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JuBaoListBean> getjubaolist = service.getjubaolist(token);
        getjubaolist.enqueue(new Callback<JuBaoListBean>() {
            @Override
            public void onResponse(Call<JuBaoListBean> call, Response<JuBaoListBean> response) {
                if (getActivity() == null) return; // the page went away while it was asked
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    JuBaoListBean body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        for (int i = 0; i < body.getData().getRows().size(); i++) {
                            // The ids are kept as strings because getjubao sends the chosen one as
                            // its text argument.
                            jubaolist.add(body.getData().getRows().get(i).getId() + "");
                        }
                        showDialog(id);
                    }
                }
            }

            @Override
            public void onFailure(Call<JuBaoListBean> call, Throwable t) {
                LoadingDialog.cancel();

            }
        });


    }

    /**
     * A bottom-anchored dialog whose five radio buttons map to jubaolist indexes 0 to 4 through
     * jubaotext. Submitting sends the post id with the last chosen reason and dismisses the
     * dialog. The cross icon only dismisses it.
     */
    private void showDialog(int id) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.bottomdialog, null, false);
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setView(inflate);
        RadioButton yi = (RadioButton) inflate.findViewById(R.id.yi);
        RadioButton er = (RadioButton) inflate.findViewById(R.id.er);
        RadioButton san = (RadioButton) inflate.findViewById(R.id.san);
        RadioButton si = (RadioButton) inflate.findViewById(R.id.si);
        RadioButton wu = (RadioButton) inflate.findViewById(R.id.wu);
        ImageView cha = (ImageView) inflate.findViewById(R.id.img_cha);
        Button tijiao = (Button) inflate.findViewById(R.id.button_tijiao);

        // Each listener writes only when its button becomes checked. When a group switches
        // selection, the newly checked button's value is the one left in jubaotext.
        yi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jubaotext = jubaolist.get(0);
                }
            }
        });
        er.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jubaotext = jubaolist.get(1);
                }
            }
        });
        san.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jubaotext = jubaolist.get(2);
                }
            }
        });
        si.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jubaotext = jubaolist.get(3);
                }
            }
        });
        wu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jubaotext = jubaolist.get(4);
                }
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Sends whatever jubaotext holds at the moment of the tap, then closes the dialog without
        // waiting for the answer.
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JuBaoTiJiao(id, jubaotext);
                alertDialog.dismiss();
            }
        });

        // The width is set to the display width after show(), and the window is moved to the
        // bottom edge.
        alertDialog.show();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager manager = getActivity().getWindowManager();
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.width = d.getWidth();
        alertDialog.getWindow().setAttributes(attributes);
    }

    /**
     * Sends the post id, the reason id and the token. Whether the code is 200 or not, the server's
     * message is shown. An HTTP error or a network failure only closes the loader.
     */
    private void JuBaoTiJiao(int id, String jubaotext) {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JuBaoBean> getjubao = service.getjubao(id, jubaotext, token);
        getjubao.enqueue(new Callback<JuBaoBean>() {
            @Override
            public void onResponse(Call<JuBaoBean> call, Response<JuBaoBean> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    JuBaoBean body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JuBaoBean> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Login is read anew on each tap. Tabs 1 and 2 set type, page 1 and the spinner before the
     * login check, so a logged-out tap opens login with request 160. Its result then selects tab 0
     * and reloads type 1. Tab 3 never loads the list here: it opens MyCircleActivity with request
     * 162, or login, and either result likewise returns to tab 0.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        boolean login = (boolean) SpUtils.get("isLogin", false);
        switch (tab.getPosition()) {
            case 0:
                tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.long_you_quan_zui_xin_1);
                type = 1;
                page = 1;
                refresh.setRefreshing(true);
                isRefresh = true;
                getData();
                break;
            case 1:
                tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.long_you_quan_ben_di_1);
                type = 2;
                page = 1;
                refresh.setRefreshing(true);
                isRefresh = true;
                // The spinner was already started above, so a logged-out user sees it until
                // onActivityResult's page-1 load answers.
                if (login == true) {
                    getData();
                } else {
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    startActivityForResult(intent, 160);
                }
                break;
            case 2:
                tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.long_you_quan_guan_zhu_1);
                type = 3;
                page = 1;
                refresh.setRefreshing(true);
                isRefresh = true;
                if (login == true) {
                    getData();
                } else {
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    startActivityForResult(intent, 160);
                }
                break;
            // For a logged-out user the icon stays unselected, but the tab text below still turns
            // green.
            case 3:
                if (login == true) {
                    tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.long_you_quan_wo_de_1);
                    type = 4;
                    Intent intent = new Intent(getContext(), MyCircleActivity.class);
                    startActivityForResult(intent, 162);
                } else {
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    startActivityForResult(intent, 160);
                }
                break;
        }
        // Runs for all four positions, so the selected tab's text turns green even when its icon
        // was left unchanged.
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
        textView.setTextColor(Color.parseColor("#15A709"));
    }

    /**
     * Restores the unselected icon for that position and the grey text colour, undoing what
     * onTabSelected set.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 0:
                tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.long_you_quan_zui_xin_0);
                break;
            case 1:
                tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.long_you_quan_ben_di_0);
                break;
            case 2:
                tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.long_you_quan_guan_zhu_0);
                break;
            case 3:
                tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.long_you_quan_wo_de_0);
                break;
        }
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
        textView.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * An inner class, so convert and its listeners reach the fragment's rowsList, handler,
     * parentId, parentName, oneUrl and layout managers directly.
     */
    public class CircleAdapter extends BaseQuickAdapter<FarmerListResult.Data.Rows, BaseViewHolder> {


        public CircleAdapter(int layoutResId, @Nullable List<FarmerListResult.Data.Rows> data) {
            super(layoutResId, data);
        }

        /**
         * Fills one post row and registers its clickable children. It also creates a fresh nested
         * comment list with its own adapter and listeners on every bind.
         */
        @Override
        protected void convert(BaseViewHolder helper, FarmerListResult.Data.Rows item) {
            String url = "http://images.example/" + item.getHeadPortrait();
            Glide.with(mContext).load(url).error(R.drawable.err).into((CircleImageView) helper.getView(R.id.img_portrait));
            helper.setText(R.id.tv_name, item.getClientName())
                    .setText(R.id.tv_time, DateTimeUtil.convertTimeToFormat(item.getAddTime()))
                    .setText(R.id.tv_address, item.getFullName());
            ShowMoreTextView showMoreTextView = (ShowMoreTextView) helper.getView(R.id.showmore);
            showMoreTextView.setContent(item.getContent());
            // Full image URLs for this row, built by putting the image host in front of each
            // relative URL from getImgs().
            List<String> urlList = new ArrayList<>();
            urlList.clear();
            for (int i = 0; i < item.getImgs().size(); i++) {
                String img = "http://images.example/" + item.getImgs().get(i).getUrl();
                urlList.add(img);
            }

            NineGridlayout ivNgrid = (NineGridlayout) helper.getView(R.id.iv_ngrid_layout);
            CustomImageView imgOne = (CustomImageView) helper.getView(R.id.img_one);
            CircleImageView imgPortrait = (CircleImageView) helper.getView(R.id.img_portrait);
            // Zero images hide both the grid and the single image. Two or more go to the
            // nine-grid. Exactly one is shown alone, sized only after its bitmap loads.
            if (item.getImgs().size() != 0) {
                if (urlList.size() != 1) {
                    imgOne.setVisibility(View.GONE);
                    ivNgrid.setVisibility(View.VISIBLE);
                    ivNgrid.setImagesData(urlList);
                } else if (urlList.size() == 1) {
                    ivNgrid.setVisibility(View.GONE);
                    imgOne.setVisibility(View.VISIBLE);
                    // The image is loaded as a Bitmap into a SimpleTarget so its pixel size is
                    // known before imgOne's layout size is chosen.
                    Glide.with(getActivity()).load(urlList.get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            float w = resource.getWidth(); // 得到图片的宽，高
                            float h = resource.getHeight();
                            WindowManager manager = getActivity().getWindowManager();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            manager.getDefaultDisplay().getMetrics(outMetrics);
                            int widthPixels = outMetrics.widthPixels;
                            int heightPixels = outMetrics.heightPixels;
                            float newW;
                            float newH;
                            // Sizing keeps the aspect ratio. Examples for a 1080 px wide screen:
                            // 300x900 (h/2 = 450 > 300) gives width 216 and height 900 / (300 /
                            // 216) = 648. 600x900 gives width 360 and height 540. A square gives
                            // 270x270.
                            if (h > w) {
                                if (h / 2 > w) {
                                    newW = widthPixels / 5.0F;
                                    newH = h / (w / newW);
                                } else {
                                    newW = widthPixels / 3.0F;
                                    newH = h / (w / newW);
                                }
                            } else if (w > h) {
                                // For 1000x300, w/2 = 500 > 300, so the width is 1080 minus 80 dp
                                // (840 at density 3) and the height is 300 * 840 / 1000 = 252. For
                                // 800x600 the width is 1080 / 2 = 540 by integer division, and the
                                // height is 405.
                                if (w / 2 > h) {
                                    newW = widthPixels - DensityUtil.dip2px(mContext, 80);
                                    newH =  h * (newW / w);
                                } else {

                                    newW = widthPixels / 2;
                                    newH =  h * (newW / w);
                                }
                            } else {
                                newW = widthPixels / 4.0F;
                                newH = widthPixels / 4.0F;
                            }
                            // The computed floats are truncated to whole pixels when written into
                            // the layout params.
                            ViewGroup.LayoutParams layoutparams = imgOne.getLayoutParams();
                            layoutparams.height = (int) newH;
                            layoutparams.width = (int) newW;
                            imgOne.setLayoutParams(layoutparams);
                            imgOne.setClickable(true);
                            imgOne.setScaleType(ImageView.ScaleType.FIT_XY);
                            // oneUrl is set from this row's captured urlList, so it always ends up
                            // holding the last single image whose bitmap arrived.
                            oneUrl = urlList.get(0);
                            imgOne.setImageUrl(oneUrl);
                        }
                    });
                }
            } else {
                imgOne.setVisibility(View.GONE);
                ivNgrid.setVisibility(View.GONE);
            }
            jubao = (TextView) helper.getView(R.id.tv_jubao_num);
            // A follow value of 1 gives the grey "followed" label on the followed background. Any
            // other value gives the green "+ follow" label. isFollow flips this value after a
            // successful request.
            if (item.getFollow() == 1) {
                helper.setBackgroundRes(R.id.line_follow, R.drawable.shopping_guan_li_buttom_background_follow);
                helper.setTextColor(R.id.tv_follow, Color.parseColor("#666666"));
                helper.setText(R.id.tv_follow, "√已关注");
            } else {
                helper.setBackgroundRes(R.id.line_follow, R.drawable.shopping_guan_li_buttom_background);
                helper.setText(R.id.tv_follow, "+ 关注");
                helper.setTextColor(R.id.tv_follow, Color.parseColor("#15a709"));
            }
            TextView ZanView = (TextView) helper.getView(R.id.tv_zan_num);
            // setCompoundDrawables draws the drawable within its own bounds, which start out
            // empty, so setBounds to the intrinsic minimum size is needed for the like icon to
            // appear.
            if (item.getIsZan() == 1) {
                Drawable img = mContext.getResources().getDrawable(R.drawable.dian_zan_1);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                ZanView.setCompoundDrawables(img, null, null, null);
            } else {
                Drawable img = mContext.getResources().getDrawable(R.drawable.dian_zan_0);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                ZanView.setCompoundDrawables(img, null, null, null);
            }
            // A count of 0 shows only the label. Otherwise the count is appended to it, for
            // example "点赞5".
            if (item.getZanNum() == 0) {
                helper.setText(R.id.tv_zan_num, "点赞");
            } else {
                helper.setText(R.id.tv_zan_num, "点赞" + item.getZanNum());
            }
            if (item.getCommentNum() == 0) {
                helper.setText(R.id.tv_comment_num, "评论");
            } else {
                helper.setText(R.id.tv_comment_num, "评论" + item.getCommentNum());
            }
            // The nested adapter is given the row's own comment list, so comment() adding to it
            // and delcomment() removing from it show up after
            // circleAdapter.notifyDataSetChanged().
            linearLayoutManager2 = new LinearLayoutManager(mContext);
            RecyclerView recyclerView = helper.getView(R.id.recycler_view_reply);
            recyclerView.setLayoutManager(linearLayoutManager2);
            questionAndAnswerInfoReplyAdapter = new QuestionAndAnswerInfoReplyAdapter(R.layout.item_question_and_answer_info_reply_comments, item.getComments());
            questionAndAnswerInfoReplyAdapter.bindToRecyclerView(recyclerView);
            // A tap on a comment by another user opens a reply. parentId and parentName are set to
            // that comment, and the id sent is its farmerId. The tapped comment view is passed on,
            // so the list scrolls to that comment's bottom edge.
            questionAndAnswerInfoReplyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    final int personId = item.getComments().get(position).getPersonId();
                    int clientId = (int) SpUtils.get("clientId", 0);
                    boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                    if (isLogin) {
                        // A tap on one's own comment does nothing.
                        if (personId == clientId) {
                        } else if (personId != clientId) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    int adapterPosition = helper.getAdapterPosition();
                                    parentId = item.getComments().get(position).getId();
                                    parentName = item.getComments().get(position).getPerson();
                                    //弹出回复窗口
                                    View viewByPosition = linearLayoutManager.findViewByPosition(adapterPosition);
                                    reviewDalog(item.getComments().get(position).getFarmerId(), adapterPosition, view, "回复:" + item.getComments().get(position).getPerson());
                                }
                            };
                            handler.postDelayed(runnable, 200);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            // Only the delete link is handled. The outer holder's adapter position minus the
            // header count gives the row, and position is the index within that row's comments.
            // For example, adapter position 2 with one header means row 1.
            questionAndAnswerInfoReplyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_delete:
                            int adapterPosition = helper.getAdapterPosition();
                            // The row is found through helper.getAdapterPosition(), which is read
                            // when the click happens, not when the row was bound.
                            List<FarmerListResult.Data.Rows.Comments> comments = rowsList.get(adapterPosition - circleAdapter.getHeaderLayoutCount()).getComments();
                            int id = comments.get(position).getId();
                            delcomment(id, adapterPosition, position);
                            break;
                    }
                }
            });
            // These are the ids whose clicks reach the child click listener set in initView.
            helper.addOnClickListener(R.id.line_follow).addOnClickListener(R.id.tv_zan_num).addOnClickListener(R.id.tv_comment_num).addOnClickListener(R.id.img_one).addOnClickListener(R.id.tv_jubao_num).addOnClickListener(R.id.img_portrait);
        }


        private class QuestionAndAnswerInfoReplyAdapter extends BaseQuickAdapter<FarmerListResult.Data.Rows.Comments, BaseViewHolder> {

            public QuestionAndAnswerInfoReplyAdapter(int layoutResId, @Nullable List<FarmerListResult.Data.Rows.Comments> data) {
                super(layoutResId, data);
            }

            /**
             * Formats each comment with the author, and for a reply also the parent's name, in
             * green. The delete link shows only for the current user's comments.
             */
            @Override
            protected void convert(BaseViewHolder helper, FarmerListResult.Data.Rows.Comments item) {
                // A reply reads "abc回复de : text". The first span covers 0 to 3 ("abc"). The second
                // starts after the two-character 回复 at 5 and ends at 5 + 2 + 1 = 8, colouring "de"
                // plus the following space.
                if (item.getParentId() != 0) {
                    SpannableString spannableString = new SpannableString(item.getPerson() + "回复" + item.getParentName() + " : " + item.getContent());
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15a709")), 0, item.getPerson().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15a709")), item.getPerson().length() + 2, item.getPerson().length() + 2 + item.getParentName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_content, spannableString);
                } else {
                    SpannableString spannableString = new SpannableString(item.getPerson() + " : " + item.getContent());
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15a709")), 0, item.getPerson().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_content, spannableString);
                }
                // clientId is read again from SpUtils for each bind, so a login change shows up on
                // the next bind.
                int clientId = (int) SpUtils.get("clientId", 0);
                if (item.getPersonId() == clientId) {
                    helper.setVisible(R.id.tv_delete, true);
                } else {
                    helper.setVisible(R.id.tv_delete, false);
                }
                helper.addOnClickListener(R.id.tv_delete);
            }
        }
    }

    /**
     * Switches the send button between its clickable and unclickable look depending on whether the
     * reply field is empty.
     */
    class ButtonBtnWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Tests editText's current text rather than s; both hold the same content here.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                btnSend.setBackgroundResource(R.drawable.shape_button_reply_button_clickable);
                btnSend.setTextColor(getResources().getColor(R.color.light_white));
            } else {
                btnSend.setBackgroundResource(R.drawable.shape_button_reply_button_unclickable);
                btnSend.setTextColor(getResources().getColor(R.color.reply_button_text_disable));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Opens a bottom comment dialog and posts the trimmed text through comment() with this id and
     * adapter position. After the dialog is up, it scrolls the feed so the item's bottom lines up
     * with the input's top.
     */
    private void reviewDalog(final int id, final int position, final View itemView, String clientName) {
        // The item's bottom edge is measured before the dialog and keyboard change the layout, and
        // later compared with the input's position.
        final int itemBottomY = getCoordinateY(itemView) + itemView.getHeight();
        // Kept in a field so the send handler can dismiss the current dialog. Each call replaces
        // it.
        builder = new AlertDialog.Builder(getContext(), R.style.myreiewDialog).create();
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.question_review_dialog, null);

        final EditText confirm = (EditText) view.findViewById(R.id.edit_text);
        final Button button = (Button) view.findViewById(R.id.btn_send);
        confirm.setHint(clientName);
        confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = confirm.getText().toString().trim();
                if (!trim.isEmpty()) {
                    button.setTextColor(Color.parseColor("#ffffff"));
                    button.setBackgroundResource(R.drawable.shape_button_reply_button_lickable);
                } else {
                    button.setTextColor(Color.parseColor("#b8b8b8"));
                    button.setBackgroundResource(R.drawable.shape_button_reply_button_unclickable);
                }
            }
        });

        // Replaces any filters on the field with a 60-character cap.
        confirm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text keeps the dialog open with a toast. Otherwise the
                // trimmed text is sent and the dialog is closed without waiting for the answer.
                if (confirm.getText().toString().trim().isEmpty()) {
                    ToastUtils.showToast(getActivity(), "请输入评论内容");
                } else {
                    //回复
                    comment(id, confirm.getText().toString().trim(), position);
                    builder.dismiss();
                    return;
                }
            }
        });

        builder.setView(view);
        builder.show();
        builder.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getActivity().getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = builder.getWindow().getAttributes();
        // The keyboard opens together with the dialog, which is why the scroll below waits before
        // measuring.
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        builder.getWindow().setAttributes(p);
        // The 500 ms delay lets the dialog and keyboard settle before the input field's screen Y
        // is read.
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText llCommentInput = (EditText) view.findViewById(R.id.edit_text);
                int y = getCoordinateY(llCommentInput);
                Log.e("display----->", "itemBottomY = " + itemBottomY + "  input text y = " + y);
                // A positive difference scrolls the list up. For example, an item bottom at 1500
                // and an input top at 1100 give a scroll of 400 px, which brings the item's bottom
                // up to the input.
                int scrollY = itemBottomY - y;
                // 滚动整个列表
                recyclerView.smoothScrollBy(0, scrollY);
            }
        }, 500);
    }

    //评论
    private void comment(int id, final String trim, final int position) {
        // Posts the comment with the current parentId and, on code 200, appends a locally built
        // copy to the row's comment list instead of reloading. The copy takes its id from the
        // server's answer and its author from the stored userName and clientId. Code -98 shows a
        // login-expired toast.
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.farmerComment(trim, id, parentId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        List<FarmerListResult.Data.Rows.Comments> comments = rowsList.get(position - circleAdapter.getHeaderLayoutCount()).getComments();
                        FarmerListResult farmerListResult = new FarmerListResult();
                        // Data, Rows and Comments are inner classes of FarmerListResult, so each
                        // needs an enclosing instance before the next one can be created.
                        FarmerListResult.Data data = farmerListResult.new Data();
                        FarmerListResult.Data.Rows rows = data.new Rows();
                        FarmerListResult.Data.Rows.Comments comments1 = rows.new Comments();
                        String userName = (String) SpUtils.get("userName", "");
                        int clientId = (int) SpUtils.get("clientId", 0);
                        comments1.setContent(trim);
                        comments1.setPerson(userName);
                        comments1.setPersonId(clientId);
                        comments1.setParentId(parentId);
                        comments1.setId(body.getData().getId());
                        comments1.setFarmerId(rowsList.get(position - circleAdapter.getHeaderLayoutCount()).getId());
                        comments1.setParentName(parentName);
                        comments.add(comments1);
                        circleAdapter.notifyDataSetChanged();
                        isRefresh = true;
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(getContext(), "登录过期");
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    //获取坐标
    private int getCoordinateY(View view) {
        // Screen coordinates are used so a view in the feed and one in the dialog's separate
        // window can be compared.
        int[] coordinate = new int[2];
        view.getLocationOnScreen(coordinate);
        return coordinate[1];
    }

    /**
     * Likes or unlikes the post by id. After a 200 answer, the flag and count of the row at
     * position are flipped locally, with no reload.
     */
    private void farmerZan(int id, final int position) {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.farmerZan(id, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // The local toggle mirrors the server. For example, isZan 0 with 4 likes
                        // becomes 1 with 5, and isZan 1 with 5 becomes 0 with 4.
                        if (rowsList.get(position).getIsZan() == 1) {
                            rowsList.get(position).setIsZan(0);
                            rowsList.get(position).setZanNum(rowsList.get(position).getZanNum() - 1);
                        } else if (rowsList.get(position).getIsZan() == 0) {
                            rowsList.get(position).setIsZan(1);
                            rowsList.get(position).setZanNum(rowsList.get(position).getZanNum() + 1);
                        }
                        circleAdapter.notifyDataSetChanged();
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(getContext(), "登录过期");
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * The clientId parameter, the poster being followed, shadows the field of the same name. After
     * a 200 answer, the row's follow flag is flipped and page 1 of the current type is reloaded.
     */
    private void isFollow(int clientId, final int position) {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.farmerFoolow(clientId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        // This local flip is what the row shows until the page-1 reload replaces
                        // rowsList.
                        if (rowsList.get(position).getFollow() == 1) {
                            rowsList.get(position).setFollow(0);
                        } else {
                            rowsList.get(position).setFollow(1);
                        }
                        page = 1;
                        refresh.setRefreshing(true);
                        isRefresh = true;
                        getData();
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Read from SpUtils in lazyLoad, onResume and onActivityResult, and sent with every request.
     */
    private String token;
    private int clientId;

    /**
     * Requests a page of the current type. Only answers from the latest page-1 generation are
     * applied. A page-1 answer replaces rowsList, and a later page appends or updates rows
     * depending on isRefresh. Load-more state is set only for pages after the first.
     */
    private void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // A page-1 request starts a new generation, while later pages join the current one. For
        // example, load-more takes reload 3; then a refresh makes it 4, and the page-2 answer that
        // arrives afterwards is dropped.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<FarmerListResult> farmerListResultCall = service.farmerList(page, pagerow, token, type);
        farmerListResultCall.enqueue(new Callback<FarmerListResult>() {
            @Override
            public void onResponse(Call<FarmerListResult> call, Response<FarmerListResult> response) {
                if (reload != CircleFragment.this.reload) return;
                if (response.isSuccessful()) {
                    FarmerListResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // Page 1 also stops the pull spinner; later pages leave it alone.
                        if (page == 1) {
                            refresh.setRefreshing(false);
                            // The field now points at the response's list, so click handlers that
                            // read rowsList see the new rows.
                            rowsList = body.getData().getRows();
                        } else if (isRefresh == true) {
                            rowsList.addAll(body.getData().getRows());
                        } else {
                            // Every row whose id matches one in the answer is replaced at the same
                            // index, keeping the list order.
                            for (int i = 0; i < rowsList.size(); i++) {
                                for (int y = 0; y < body.getData().getRows().size(); y++) {
                                    if (rowsList.get(i).getId() == body.getData().getRows().get(y).getId()) {
                                        rowsList.remove(i);
                                        rowsList.add(i, body.getData().getRows().get(y));
                                    }
                                }
                            }
                        }

                        // On page 1 this hands the new list object to the adapter. On later pages
                        // it is the same object with rows added.
                        circleAdapter.setNewData(rowsList);
                        if (page != 1) {
                            // More pages exist while the server's total exceeds what is held. With
                            // 25 total and 10 per page, page 2 holds 20 and completes; page 3
                            // holds 25 and ends.
                            if (body.getData().getTotalrows() > rowsList.size()) {
                                circleAdapter.loadMoreComplete();
                            } else {
                                circleAdapter.loadMoreEnd();
                            }
                        }
                        if (isRefresh == true) {
                            circleAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // For a non-200 code, load-more is ended and the server's message shown,
                        // whichever page was asked.
                        refresh.setRefreshing(false);
                        circleAdapter.loadMoreEnd();
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<FarmerListResult> call, Throwable t) {
                if (reload != CircleFragment.this.reload) return;
                loadFailed(page);
            }
        });
    }

    /**
     * Ends a failed load of the given page: the spinner stops, and a next page that is still the
     * current one is given back, so the footer offers to ask for it again.
     */
    private void loadFailed(int page) {
        refresh.setRefreshing(false);
        // For example, if page 3 fails while page is still 3, page goes back to 2 and the footer
        // offers a retry. A failed page 1 only stops the spinner.
        if (page != 1 && this.page == page) {
            this.page--;
            circleAdapter.loadMoreFail();
        }
    }

    /**
     * One main-thread handler shared by all instances. It delays opening the comment and reply
     * dialogs by 200 ms.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The comment dialog opened last by reviewDalog.
     */
    private AlertDialog builder;

    /**
     * Deletes a comment by id without a loading dialog. After a 200 answer, it removes the comment
     * at position from the row found by adapterPosition minus the header count.
     */
    private void delcomment(int id, int adapterPosition, final int position) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.farmerDelcomment(id, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        // The row is looked up only when the answer arrives, using the adapter
                        // position captured at click time.
                        List<FarmerListResult.Data.Rows.Comments> comments = rowsList.get(adapterPosition - circleAdapter.getHeaderLayoutCount()).getComments();
                        comments.remove(position);
                        circleAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its request code, returns to tab 0 and reloads page 1 of type 1.
        // This runs before onResume, and a login on the screen just closed changes the token.
        token = (String) SpUtils.get("token", "");
        clientId = (int) SpUtils.get("clientId", 0);
        // select() runs onTabSelected for tab 0 when another tab was selected, and that call
        // already loads page 1. The getData below then starts a newer generation, so the first
        // answer is dropped by the reload check.
        layoutTab.getTabAt(0).select();
        refresh.setRefreshing(true);
        type = 1;
        page = 1;
        isRefresh = true;
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCreated is set in onCreate, so a visibility hint that arrives earlier triggers no
        // reload; nor does one that comes before the view, whose lazyLoad then loads.
        if (isCreated && isVisibleToUser && getView() != null) {
            layoutTab.getTabAt(0).select();
            refresh.setRefreshing(true);
            type = 1;
            page = 1;
            isRefresh = true;
            getData();
        }
    }

    /**
     * Set only in onCreate, and read by setUserVisibleHint to ignore hints from before creation.
     */
    protected boolean isCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    /**
     * Re-reads token and clientId when the fragment comes back, so requests use the latest login.
     */
    @Override
    public void onResume() {
        super.onResume();
        token = (String) SpUtils.get("token", "");
        clientId = (int) SpUtils.get("clientId", 0);
    }
}
