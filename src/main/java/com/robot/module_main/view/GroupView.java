/*
 * Renders one group call: avatar, departure address, member line, time line and a join button that
 * opens the group detail. setData first stops any running timer. For a joinable group it then
 * starts a once-per-second countdown on a shared scheduled executor, with each tick posted to the
 * UI thread. When the count reaches zero, the tick sets the item's status to 3, drops its
 * remaining time and calls setData again, so the view switches to the ended layout.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.entity.GroupCall;
import com.robot.common.entity.GroupTimeLeft;
import com.robot.common.glide.GlideUtil;
import com.robot.common.manager.ExecutorManager;
import com.robot.module_main.GroupDetailActivity;
import com.robot.module_main.R;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 用于展示参团信息
 */
public class GroupView extends FrameLayout {
  private RoundedImageView avatarView;
  private TextView memberView, leftTimeView, addressView, joinButton;
  /**
   * The item currently bound; ticks compare against it to detect that the view was rebound.
   */
  private GroupCall groupCall;

  /**
   * remainSeconds is only read and written on the UI thread, in setData and the posted tick.
   */
  private ScheduledFuture<?> timerFuture;
  private long remainSeconds;

  public GroupView(Context context) {
    this(context, null);
  }

  public GroupView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }


  private void startCountdown() {
    // Captured so that each tick can tell whether the view still shows the same item.
    GroupCall item = groupCall;
    // Runs every 1000 ms starting at once, so the first tick already subtracts one second.
    timerFuture = ExecutorManager.getInstance().getScheduledExecutor().scheduleWithFixedDelay(() -> {
      post(() -> {
        // A tick posted before the view was rebound or its timer stopped is dropped.
        if (item != groupCall || timerFuture.isCancelled()) return;
        remainSeconds -= 1;
        String format = getTimeFormat();
        // Highlight the time part between the leading and trailing labels
        String keyword = null;
        if (!TextUtils.isEmpty(format) && format.length() > 4) {
          // Drops the two-character labels at each end. For 90061 seconds the text "剩余1天
          // 01:01:01结束" highlights "1天 01:01:01".
          keyword = format.substring(2, format.length() - 2);
        }
        leftTimeView.setText(format);
        setLinkText(leftTimeView, R.color.price_color, keyword);
        // At zero the item is changed in place and bound again; setData cancels this timer and the
        // default branch shows the end time.
        if (remainSeconds <= 0) {
          groupCall.status = 3;
          groupCall.timeIntervalDTO = null;
          setData(groupCall);
        }
      });
    }, 0, 1000, TimeUnit.MILLISECONDS);
  }

  /**
   * Splits remainSeconds into days, hours, minutes and seconds, padding the last three to two
   * digits; 90061 gives 1 day, 1 h, 1 min and 1 s.
   */
  private String getTimeFormat() {
    long d = remainSeconds / (24 * 60 * 60);
    long h = remainSeconds % (24 * 60 * 60) / 3600;
    long m = remainSeconds % 3600 / 60;
    long s = remainSeconds % 60;
    String format = "剩余" + d + "天 ";
    if (h < 10) format += "0";
    format += h + ":";
    if (m < 10) format += "0";
    format += m + ":";
    if (s < 10) format += "0";
    format += s + "结束";
    return format;
  }

  public void stopCountdown() {
    // Resets the count and cancels the task with interruption; a tick that was already posted is
    // dropped by its isCancelled check.
    remainSeconds = 0;
    if (timerFuture != null && !timerFuture.isCancelled()) {
      timerFuture.cancel(true);
    }
  }

  public void setData(GroupCall item) {
    groupCall = item;
    // Stopping first keeps at most one timer per view, since startCountdown is only reached after
    // this call.
    stopCountdown();
    if (item == null) {
      setVisibility(GONE);
    } else {
      GlideUtil.loadSimple(item.avatar, avatarView);
      addressView.setText("出发地：" + item.province + "-" + item.city + "-" + item.district);
      joinButton.setOnClickListener(v -> GroupDetailActivity.start(getContext(), item.id));
      GroupTimeLeft left = item.timeIntervalDTO;
      // Only a group that can still be joined counts down; the others show their end time.
      if (left != null && (item.status == 1 || item.status == 2 && item.canJoin == 1)) {
        remainSeconds = left.days * 24L * 3600L + left.hours * 3600L + left.minutes * 60L + left.seconds;
        startCountdown();
      }
      // Status 1 and joinable status 2 enable joining. Non-joinable status 2 and any other status
      // disable the button and show the formatted mobile and the end time.
      switch (item.status) {
        case 1:
          joinButton.setEnabled(true);
          joinButton.setText("立即参团");
          String text = "还差" + item.person + "人，就等你了";
          memberView.setText(text);
          // For person 3 the text "还差3人，就等你了" has 9 characters, so substring(2, 3) picks "3". The
          // range from 2 to length minus 6 spans the count for any number of digits.
          setLinkText(memberView, R.color.price_color, text.substring(2, text.length() - 6));
          break;
        case 2:
          if (item.canJoin == 1) {
            joinButton.setEnabled(true);
            memberView.setText("已成团,可继续参团!");
            joinButton.setText("立即参团");
          } else {
            joinButton.setEnabled(false);
            joinButton.setText("此团已完成");
            memberView.setText(item.getMobileByFormat());
            leftTimeView.setText(item.endAt);
          }
          break;
        default:
          joinButton.setEnabled(false);
          joinButton.setText("此团已结束");
          memberView.setText(item.getMobileByFormat());
          leftTimeView.setText(item.endAt);
          break;
      }
      setVisibility(VISIBLE);
    }
  }


  private void setLinkText(TextView textView, @ColorRes int color, String keyword) {
    textView.setEnabled(false);
    if (!TextUtils.isEmpty(keyword)) {
      LinkBuilder.on(textView).addLink(new Link(keyword).setTextColor(getResources().getColor(color))
        .setUnderlined(false)).build();
    }
  }

  public GroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.m_include_group_item, this, true);
    avatarView = findViewById(R.id.m_iv_item_group_icon);
    memberView = findViewById(R.id.m_iv_item_group_member);
    leftTimeView = findViewById(R.id.m_iv_item_group_left_time);
    addressView = findViewById(R.id.m_iv_item_group_address);
    joinButton = findViewById(R.id.m_iv_item_group_join);
  }
}
