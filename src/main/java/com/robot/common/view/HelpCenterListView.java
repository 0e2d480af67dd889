/*
 * Shows a list of help questions whose answers fold open and shut under a rotating arrow.
 * Questions come from the API in loadQuestions, are cut to maxItems and handed to a quick adapter,
 * and the outcome goes to an optional StatusCallback. The adapter and each tap share
 * expandedStates, keyed by row position, which decides on every bind whether an answer shows.
 * After a tap, a delayed call feeds the answer's height to the single scroll listener as if the
 * list had scrolled by it. A collapse also sends tracking events built from eventPage and
 * eventType.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.R;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.Question;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HelpCenterListView extends RecyclerView {
    private LinearDividerDecoration headerFooterHelper;
    private BaseQuickAdapter<Question, BaseViewHolder> questionAdapter;
    /**
     * Row positions whose answers are open; a missing key reads as closed. Position 0 starts open,
     * and on a VIP page position 1 does too. Keys are adapter positions, so a header added through
     * setHeader takes position 0.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    private boolean vipPage = false;
    private StatusCallback statusCallback;
    private ScrollSpeedLinearLayoutManager layoutManager;
    /**
     * Cap on how many questions are shown; 0 or less means no cap.
     */
    private int maxItems;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Answer height last reported to the scroll listener, shared by all rows; a collapse reads it
     * before the answer shrinks.
     */
    private int answerHeight;

    public String eventType;
    public String eventPage;

    public boolean isVipPage() {
        return vipPage;
    }

    public void loadQuestions() {
        RetrofitClient.getInstance().getApiService().getQuestions().enqueue(new HttpCallback<BaseResponse<List<Question>>>() {

            @Override
            public void onDataReceived(@NonNull BaseResponse<List<Question>> baseRespEntity) {
                List<Question> data = baseRespEntity.data;
                // With maxItems 5 and 8 questions, only the first 5 reach the adapter; subList is
                // a view of the received list, not a copy.
                if (maxItems>0&&data.size()>maxItems) {
                    data = data.subList(0, maxItems);
                }
                questionAdapter.setNewData(data);
                if (statusCallback!=null){
                    // true tells the callback that the list, after any cut, is empty.
                    statusCallback.onDataLoaded(data.isEmpty());
                }
            }

            @Override
            public void onFinished(boolean isEmpty) {
                // onLoadError is sent from onFinished whatever isEmpty holds; HttpCallback decides
                // when onFinished runs.
                super.onFinished(isEmpty);
                if (statusCallback!=null){
                    statusCallback.onLoadError();
                }
            }
        });
    }

    // Keeps a single listener, notified from the two overrides below instead of the list of listeners
    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // The listener is never registered with super.addOnScrollListener, so it hears of scrolls
        // only through this method and onScrollStateChanged. It also receives the delayed
        // answer-height steps from a tap.
        super.onScrolled(dx, dy);
        if (scrollListener !=null){
            scrollListener.onScrolled(this,dx,dy);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener !=null){
            scrollListener.onScrollStateChanged(this,state);
        }
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
        // Setting the cap starts a fresh load, so the cap takes effect at once.
        loadQuestions();
    }

    public void setFooter(View footer){
        if (questionAdapter!=null){
            questionAdapter.setFooterView(footer);
        }
        headerFooterHelper.setFooterCount(1);
    }

    public void setHeader(View header){
        if (questionAdapter!=null){
            questionAdapter.setHeaderView(header);
        }
        headerFooterHelper.setHeaderCount(1);
    }

    public void setOnStatusCallBack(StatusCallback callBack){
        statusCallback = callBack;
    }

    public void setVipPage(boolean isVipPage) {
        vipPage = isVipPage;
        if (vipPage){
            // Opens the second row as well as the first. Rows that are already bound only change
            // on their next bind.
            expandedStates.put(1,true);
        }
    }

    public interface StatusCallback{
        void onDataLoaded(boolean isEmpty);
        void onLoadError();
    }

    public HelpCenterListView(@NonNull Context context) {
        this(context, null);
    }

    public HelpCenterListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    @Nullable
    public LinearLayoutManager getLayoutManager() {
        // Returns the speed-tuned manager made in the constructor, typed as LinearLayoutManager so
        // callers can use its position methods.
        return layoutManager;
    }

    public HelpCenterListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutManager = new ScrollSpeedLinearLayoutManager(context);
        setLayoutManager(layoutManager);
        setOverScrollMode(OVER_SCROLL_NEVER);
        headerFooterHelper = new LinearDividerDecoration(context);
        addItemDecoration(headerFooterHelper);
        expandedStates.put(0, true);
        questionAdapter = new BaseQuickAdapter<Question, BaseViewHolder>(R.layout.item_help_center) {

            @Override
            protected void convert(@NonNull final BaseViewHolder helper, final Question item) {
                View questionIcon = helper.getView(R.id.m_iv_item_help_q);
                String question = item.title;
                String answer = item.content;
                // On a VIP page the question icon marks the row; otherwise the icon hides and the
                // texts get "Q：" and "A：" prefixes.
                if (vipPage){
                    questionIcon.setVisibility(VISIBLE);
                }else{
                    questionIcon.setVisibility(GONE);
                    question = "Q：" + question;
                    answer = "A：" + answer;
                }
                helper.setText(R.id.m_tv_item_help_q, question);
                helper.setText(R.id.m_tv_item_help_a, answer);
                // Binding reads the open state by layout position, while a tap reads it by adapter
                // position; both use the same expandedStates keys.
                final int position = helper.getLayoutPosition();
                final boolean initExpanded = expandedStates.get(position, false);
                final TextView answerTv = helper.getView(R.id.m_tv_item_help_a);
                final View arrow = helper.getView(R.id.m_iv_item_help);
                if (initExpanded) {
                    answerTv.setVisibility(VISIBLE);
                    // 180 degrees means open. Binding turns the arrow over 100 ms, a tap over 500
                    // ms.
                    arrow.animate().rotation(180).setDuration(100).start();
                } else {
                    answerTv.setVisibility(GONE);
                    arrow.animate().rotation(0).setDuration(100).start();
                }
                arrow.setOnClickListener(v -> {
                    int pos = helper.getAdapterPosition();
                    final boolean expanded = expandedStates.get(pos, false);
                    if (expanded) {
                        // Read before the collapse starts, while the answer still has its full
                        // height.
                        answerHeight = answerTv.getMeasuredHeight();
                        ViewAnimUtils.collapse(answerTv);
                        expandedStates.put(pos, false);
                        arrow.animate().rotation(0).setDuration(500).start();
                        // Tracking and the Umeng event fire only when an open answer is closed,
                        // not when one opens.
                        BehaviorTracker.getInstance().track(eventPage, eventType,item.title);
                        String eventKey;
                        if (BehaviorParam.ChildType.QA_list_click.equals(eventType)){
                            // For row 2 with eventType QA_list_click the key is "QA_list(2_click";
                            // any other type gives "Help_list(2_click".
                            eventKey = "QA_list(" + pos + "_click";
                        }else{
                            eventKey = "Help_list(" + pos + "_click";
                        }
                        MobclickAgent.onEvent(HelpCenterListView.this.getContext(), eventKey);
                    } else {
                        ViewAnimUtils.expand(answerTv);
                        expandedStates.put(pos, true);
                        arrow.animate().rotation(180).setDuration(500).start();
                    }
                    // Once the animation is over, report the answer's height as a scroll step
                    postDelayed(()->{
                        if (!expanded){
                            // An expand measures the answer now; a collapse uses this row's
                            // height, read before it started.
                            answerHeight = answerTv.getMeasuredHeight();
                        }
                        com.orhanobut.logger.Logger.w(">>>>>>>>answerH:"+answerHeight);
                        // A collapse reports a negative dy and an expand a positive one. The 600
                        // ms delay is longer than the 500 ms arrow turn.
                        HelpCenterListView.this.onScrolled(0,expanded?-answerHeight:answerHeight);
                    },600);

                });
            }
        };
        // Sets this adapter on the view, so rows appear as soon as setNewData hands it data.
        questionAdapter.bindToRecyclerView(this);
    }

    public void setEventParams(String page, String type){
        eventPage = page;
        // Used by the tracking calls on each collapse. If these are never set, the events carry
        // nulls.
        eventType = type;
    }


}
