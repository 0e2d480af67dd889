// Stand-in for PickerView's OptionsPickerView: up to three linked wheels under a title bar, shown as an overlay.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final PickerOptions o;
    private final FrameLayout root;
    private final WheelView[] wheels = new WheelView[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private OnDismissListener dismissListener;

    public OptionsPickerView(PickerOptions options) {
        o = options;
        root = new FrameLayout(o.context);
        root.setBackgroundColor(0x60000000);
        root.setOnClickListener(v -> {
            if (o.cancelable) dismiss();
        });
        LinearLayout panel = new LinearLayout(o.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        root.addView(panel, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(o.context);
        bar.setBackgroundColor(o.bgColorTitle);
        TextView cancel = text(o.textContentCancel, o.textSizeSubmitCancel, o.textColorCancel);
        TextView title = text(o.textContentTitle, o.textSizeTitle, o.textColorTitle);
        TextView submit = text(o.textContentConfirm, o.textSizeSubmitCancel, o.textColorConfirm);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            if (o.optionsSelectListener != null) {
                o.optionsSelectListener.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem(), v);
            }
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit);
        panel.addView(bar);

        LinearLayout row = new LinearLayout(o.context);
        row.setBackgroundColor(o.bgColorWheel);
        boolean[] cyclic = {o.cyclic1, o.cyclic2, o.cyclic3};
        for (int i = 0; i < 3; i++) {
            WheelView w = wheels[i] = new WheelView(o.context);
            w.setTextSize(o.textSizeContent);
            w.textColorOut = o.textColorOut;
            w.textColorCenter = o.textColorCenter;
            w.dividerColor = o.dividerColor;
            w.dividerType = o.dividerType;
            w.lineSpacingMultiplier = o.lineSpacingMultiplier;
            w.cyclic = cyclic[i];
            w.setVisibility(View.GONE);
            int col = i;
            w.setOnItemSelectedListener(index -> link(col + 1, o.isRestoreItem));
            row.addView(w, new LinearLayout.LayoutParams(0, -2, 1));
        }
        panel.addView(row);
    }

    private TextView text(String s, int sp, int color) {
        TextView t = new TextView(o.context);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        int pad = (int) (12 * o.context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setSelectOptions(int option1) {
        o.option1 = option1;
        if (items1 != null) setPicker(items1, items2, items3);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        wheels[0].setItems(texts(items1));
        wheels[0].setVisibility(View.VISIBLE);
        wheels[1].setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        wheels[0].setCurrentItem(o.option1);
        link(1, false);
        wheels[1].setCurrentItem(o.option2);
        link(2, false);
        wheels[2].setCurrentItem(o.option3);
    }

    /** Refills the wheels from column col on to match the choices left of them. */
    private void link(int col, boolean restore) {
        for (int c = col; c < 3; c++) {
            List<T> list = c == 1 ? at(items2, wheels[0].getCurrentItem())
                    : at(at(items3, wheels[0].getCurrentItem()), wheels[1].getCurrentItem());
            if (restore) wheels[c].setCurrentItem(0);
            wheels[c].setItems(texts(list));
        }
    }

    private static <X> X at(List<X> list, int i) {
        return list != null && i < list.size() ? list.get(i) : null;
    }

    private static List<String> texts(List<?> list) {
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                String s = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
                out.add(s == null ? "" : s);
            }
        }
        return out;
    }

    public void show() {
        if (isShowing()) return;
        // o.isDialog is never read: the picker always goes into the decor view or the activity's
        // content view, while PickerView shows it inside a Dialog when isDialog is set.
        ViewGroup parent = o.decorView != null ? o.decorView : ((Activity) o.context).findViewById(android.R.id.content);
        // Added at once with no slide-in animation, unlike PickerView.
        parent.addView(root, new ViewGroup.LayoutParams(-1, -1));
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }

    public void dismiss() {
        if (!isShowing()) return;
        ((ViewGroup) root.getParent()).removeView(root);
        if (dismissListener != null) dismissListener.onDismiss(this);
    }
}
