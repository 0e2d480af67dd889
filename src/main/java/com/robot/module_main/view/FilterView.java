/*
 * Builds a horizontal filter bar of equal-width radio buttons. The first button opens a province
 * picker and the second marks a popularity filter. An optional third marks a nearby filter and
 * appears only when a located address exists. The buttons are not in a RadioGroup, so selectButton
 * checks one button, unchecks the rest, and updates selectedIndex and the hot and nearby flags.
 * Button clicks and picker choices go through selectButton and then notifyFilterResult, which
 * passes the current province and both flags to the registered listener.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.robot.common.entity.Location;
import com.robot.common.frame.BaseApp;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.picker.AreaCache;
import com.robot.common.view.picker.AreaPicker;
import com.robot.module_main.R;

public class FilterView extends LinearLayout {
  /**
   * Buttons keyed by their id, which is also their label index 0..n-1; keys are inserted in order,
   * so a button's position in the array equals its key.
   */
  private SparseArray<RadioButton> buttons;
  private RadioButton provinceButton;
  private AreaPicker provincePicker;
  /**
   * The number of labels decides how many buttons are built and how wide each one is.
   */
  private String[] filterLabels;
  private boolean hotSelected, nearbySelected;
  private String province;
  /**
   * Index of the filter last applied through selectButton; the dismiss handler reads it to restore
   * the checked state.
   */
  private int selectedIndex;
  private OnFilterResultListener filterListener;

  private ImageView arrowIcon;

  public FilterView(Context context) {
    this(context, null);
  }

  public FilterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    Location location = BaseApp.getInstance().getLocation();
    // The "nearby" filter is only offered when a location with an address is known
    if (location != null && !TextUtils.isEmpty(location.getAddress())) {
      filterLabels = new String[]{"全国", "人气高", "周边游"};
    } else {
      filterLabels = new String[]{"全国", "人气高"};
    }
    buttons = new SparseArray<>(filterLabels.length);
    // Each button gets an equal share of the screen width, e.g. 1080 px over three labels gives
    // 360 px.
    int size = ScreenUtil.getScreenWidth() / filterLabels.length;
    provincePicker = new AreaPicker(getContext(), AreaPicker.AreaLevel.PROVINCE);
    // A picked province is stored, shown as the first button's label and applied as the active
    // filter before the listener is told.
    provincePicker.setOnPickerSelectedListener((selected, id, address) -> {
      province = selected;
      // rotation() animates to an absolute angle, so 360 turns the arrow back from the 180 set on
      // opening to its resting direction.
      arrowIcon.animate().rotation(360).setDuration(500).start();
      provinceButton.setText(selected);
      selectButton(provinceButton);
      notifyFilterResult();
    });
    // Clicking button 0 checks it visually without changing selectedIndex. If the picker closes
    // and another filter was active, that filter is checked again; with none active and no
    // province picked, button 0 and its arrow are unchecked again.
    provincePicker.setOnDismissListener(v -> {
      arrowIcon.animate().rotation(360).setDuration(500).start();
      if (selectedIndex != 0) {
        selectButton(buttons.get(selectedIndex));
      } else if (TextUtils.isEmpty(province)) {
        provinceButton.setChecked(false);
        arrowIcon.setImageResource(R.drawable.ic_arrow_filter);
      }
    });

    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    int p = DensityUtil.dp2px(10);
    for (int i = 0; i < filterLabels.length; i++) {
      RadioButton btn = new RadioButton(getContext());
      btn.setId(i);
      btn.setText(filterLabels[i]);
      btn.setTextColor(getResources().getColorStateList(R.color.tv_scenic_filter_selector));
      btn.setTextSize(14);
      btn.setGravity(Gravity.CENTER);
      btn.setSingleLine();
      btn.setEllipsize(TextUtils.TruncateAt.END);
      btn.setButtonDrawable(R.color.transparent);
      btn.setBackgroundResource(R.color.transparent);
      btn.setPadding(0, p, 0, p);
      LayoutParams lp = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.CENTER;
      if (i == 0) {
        // The first button opens the province picker and carries an arrow icon
        btn.setPadding(0, p, p / 3, p);
        provinceButton = btn;

        arrowIcon = new ImageView(getContext());
        arrowIcon.setImageResource(R.drawable.ic_arrow_filter);
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        // The layout params go on the wrapper, so the button and arrow together take the same
        // width as each of the other buttons.
        ll.setLayoutParams(lp);
        ll.addView(btn);
        ll.addView(arrowIcon);
        addView(ll);
      } else {
        btn.setLayoutParams(lp);
        addView(btn);
      }
      // The first button only opens the picker, and its filter is applied later in the picker's
      // selection callback; the other buttons apply and report at once.
      btn.setOnClickListener(v -> {
        RadioButton radioButton = (RadioButton) v;
        if (radioButton.equals(provinceButton)) {
          arrowIcon.setImageResource(R.mipmap.ico_vip_arrowdown_selected);
          arrowIcon.animate().rotation(180).setDuration(500).start();
          if (filterListener != null) {
            filterListener.onPickerOpened();
          }
          provincePicker.show();
        } else {
          selectButton(radioButton);
          notifyFilterResult();
        }
      });
      // A thin divider goes between neighbouring buttons, never after the last one.
      if (i < filterLabels.length - 1) {
        View v = new View(getContext());
        v.setBackgroundResource(R.color.gray_line);
        v.setLayoutParams(new LayoutParams((int) getResources().getDimension(R.dimen.gray_line_h), DensityUtil.dp2px(20)));
        addView(v);
      }
      buttons.put(i, btn);
    }
  }

  /**
   * The province is sent along with the flags and is not cleared when another button is chosen, so
   * a picked province still comes with a hot or nearby result.
   */
  private void notifyFilterResult() {
    if (filterListener != null) {
      filterListener.onFilterChanged(province, hotSelected, nearbySelected);
    }
  }

  /**
   * Only true has an effect: it selects the second button, and selectButton then sets the flags
   * itself. False leaves the current selection as it is, and no listener is notified either way.
   */
  public void setHot(boolean hot) {
    if (hot) {
      hotSelected = hot;
      selectButton(buttons.get(1));
    }
  }

  /**
   * Like setHot, only true is acted on; it selects the third button without notifying the
   * listener.
   */
  public void setNearby(boolean nearby) {
    if (nearby) {
      nearbySelected = nearby;
      selectButton(buttons.get(2));
    }
  }

  public void setOnFilterResult(OnFilterResultListener listener) {
    this.filterListener = listener;
  }

  /**
   * Null or empty names are ignored; otherwise the picker, the button label and the selection are
   * updated without notifying the listener.
   */
  public void setProvince(String province) {
    if (!TextUtils.isEmpty(province)) {
      this.province = province;
      provincePicker.setProvinceName(province);
      provinceButton.setText(province);
      selectButton(buttons.get(0));
    }
  }

  private void selectButton(@NonNull RadioButton button) {
    button.setChecked(true);
    // indexOfValue finds the button by reference, and its position matches its id because of the
    // insertion order.
    selectedIndex = buttons.indexOfValue(button);
    // Index 0 clears both flags, so only the province filter applies; 1 and 2 each set exactly one
    // flag.
    switch (selectedIndex) {
      case 0:
        arrowIcon.setImageResource(R.mipmap.ico_vip_arrowdown_selected);
        hotSelected = false;
        nearbySelected = false;
        break;
      case 1:
        arrowIcon.setImageResource(R.drawable.ic_arrow_filter);
        hotSelected = true;
        nearbySelected = false;
        break;
      case 2:
        arrowIcon.setImageResource(R.drawable.ic_arrow_filter);
        hotSelected = false;
        nearbySelected = true;
        break;
    }
    // Unchecking every other button by hand does a RadioGroup's job and keeps a single button
    // checked.
    for (int i = 0; i < buttons.size(); i++) {
      RadioButton rb = buttons.get(i, null);
      if (rb != null && !rb.equals(button)) {
        rb.setChecked(false);
      }
    }
  }

  /**
   * The area cache is loaded only when the picker has no provinces yet, so repeated calls do not
   * reload it.
   */
  public void loadProvinces() {
    if (provincePicker.getProvinces() == null || provincePicker.getProvinces().isEmpty())
      AreaCache.getInstance().loadAreas();
  }

  /**
   * onPickerOpened fires just before the picker is shown; onFilterChanged fires after each applied
   * selection.
   */
  public interface OnFilterResultListener {
    void onPickerOpened();

    void onFilterChanged(String province, boolean hotSelected, boolean nearbySelected);
  }
}
