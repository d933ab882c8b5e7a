// Stand-in for Android-PickerView's OptionsPickerView: one to three linked wheels (a NumberPicker each) under a bar with
// 取消, the title and 确定; 确定 reports the picked positions to OnOptionsSelectListener and closes the dialog.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<?> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener, String title,
                             Integer textColor, int textSizeSp) {
        this(context, new LinearLayout(context), listener, title, textColor, textSizeSp);
    }

    private OptionsPickerView(Context context, LinearLayout root, final OnOptionsSelectListener listener,
                              String title, Integer textColor, int textSizeSp) {
        super(context, root);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消"), titleView = button(title), submit = button("确定");
        titleView.setTextColor(Color.BLACK);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics());
        for (int i = 0; i < 3; i++) {
            final int level = i;
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setTextSize(px);
            // Here this colour goes to every row of the wheel, while Android-PickerView colours
            // only the centred item and draws the other rows in a separate outer colour.
            if (textColor != null) wheels[i].setTextColor(textColor);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    link(level + 1);
                }
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, -2, 1));
        }
        root.addView(row);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items1.isEmpty() && listener != null) {
                    listener.onOptionsSelect(wheels[0].getValue(), items2 == null ? 0 : wheels[1].getValue(),
                            items3 == null ? 0 : wheels[2].getValue(), v);
                }
                dismiss();
            }
        });
        setPicker(null, null, null);
    }

    private TextView button(String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.parseColor("#057dff"));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    public void setPicker(List<? extends T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2,
                          List<? extends List<? extends List<? extends T>>> options3) {
        items1 = options1 == null ? Collections.emptyList() : options1;
        items2 = options2;
        items3 = options3;
        wheels[1].setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fill(wheels[0], items1);
        link(1);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheels[0].setValue(option1);
        link(1);
        wheels[1].setValue(option2);
        link(2);
        wheels[2].setValue(option3);
    }

    /** Refills the wheels from level on to match the positions above them. */
    private void link(int level) {
        int o1 = wheels[0].getValue();
        if (level <= 1) fill(wheels[1], items2 != null && o1 < items2.size() ? items2.get(o1) : null);
        int o2 = wheels[1].getValue();
        if (level <= 2) fill(wheels[2], items3 != null && o1 < items3.size() && o2 < items3.get(o1).size()
                ? items3.get(o1).get(o2) : null);
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            Object o = items.get(i);
            texts[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(false);
    }
}
