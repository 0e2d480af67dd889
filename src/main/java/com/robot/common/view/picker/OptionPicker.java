/*
 * Single-wheel picker for choosing one item from a caller-supplied list of any type. The wheel is
 * built once in the constructor. Each show call installs the list and the start position and then
 * opens the picker. A confirmed choice goes to the listener as its first argument, with the other
 * two arguments null.
 */
package com.robot.common.view.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.robot.common.R;

import java.util.List;

public class OptionPicker<T> {
    private OptionsPickerView<T> picker;
    private OnDismissListener dismissListener;
    /**
     * Reuses the three-argument area listener, but only option1 is filled.
     */
    private OnAreaSelectedListener<T> selectedListener;

    private List<T> items;
    private int selectedIndex;

    public OptionPicker(@NonNull Context context, String title) {
        this(context, title, null);
    }

    public OptionPicker(@NonNull Context context, String title, ViewGroup rootView) {
        // items is set by show, which must run before a choice can be confirmed.
        picker = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
            if (selectedListener != null) {
                selectedListener.onSelected(items.get(options1), null, null);
            }
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText(title)
                .setSubCalSize(17)
                .setTitleSize(17)
                .setSubmitColor(context.getResources().getColor(R.color.main_color))
                .setCancelColor(Color.parseColor("#FFABACAC"))
                .setLineSpacingMultiplier(2f)
                .setTextColorOut(Color.parseColor("#FF9EA0A0"))
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setDividerType(WheelView.DividerType.FILL)
                .setDividerColor(0)
                .setTextColorCenter(Color.parseColor("#FF242629"))
                .setContentTextSize(17)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(selectedIndex)
                .setOutSideCancelable(true)
                .isDialog(false)
                .isRestoreItem(true)
                .setDecorView(rootView)
                .build();

        // 关闭时转交给当前设置的监听器
        picker.setOnDismissListener(o -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(o);
            }
        });
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 选中事件监听
     *
     * @param selectedListener
     */
    public void setOnPickerSelectedListener(OnAreaSelectedListener<T> selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * The new position is applied at the next show call.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void show(List<T> items) {
        // A null or empty list returns without opening anything.
        if (items == null || items.isEmpty())
            return;
        this.items = items;
        picker.setSelectOptions(selectedIndex);
        picker.setPicker(items);
        picker.show();//弹出选择器
    }

}
