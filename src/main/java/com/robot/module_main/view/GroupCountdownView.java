/*
 * Shows a countdown between two fixed labels for a group detail, and when the countdown ends
 * replaces it with the group's end time. bindDetail hides the view when the detail or its
 * remaining time is missing.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.robot.common.entity.GroupDetail;
import com.robot.common.entity.GroupTimeLeft;
import com.robot.common.view.CountDownLayout;

public class GroupCountdownView extends CountDownLayout {
  private GroupDetail detail;
  /**
   * Initialised after the superclass constructor returns and before the body below runs, so it
   * already exists when it is added at index 0.
   */
  private TextView tvPrefix = createTextView();

  public GroupCountdownView(Context context) {
    this(context, null);
  }

  public GroupCountdownView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GroupCountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TextView tvLabel = createTextView();
    tvPrefix.setText("剩余");
    tvLabel.setText("结束");
    addView(tvPrefix, 0);
    addView(tvLabel);
    // When the countdown ends, show only the end time
    setOnCountdownOverListener(() -> {
      removeAllViews();
      if (detail != null) {
        tvPrefix.setText(detail.endAt);
        addView(tvPrefix);
      }
    });
  }

  public void bindDetail(GroupDetail detail) {
    this.detail = detail;
    if (detail == null) {
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      GroupTimeLeft left = detail.timeIntervalDTO;
      if (left != null) {
        // The parts are converted to seconds, e.g. 1 day 2 h 3 min 4 s gives 86400 + 7200 + 180 +
        // 4 = 93784.
        startCountdown(left.days * 24L * 3600L + left.hours * 3600L + left.minutes * 60L + left.seconds);
        setVisibility(VISIBLE);
      } else {
        setVisibility(GONE);
      }
    }
  }
}
