/*
 * Stand-in for the ClickNumberPicker library (pl.polak.clicknumberpicker), which no registry
 * serves: a view that shows a number between a "-" and a "+" button, each tap moving it by one.
 */
package pl.polak.clicknumberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClickNumberPickerView extends LinearLayout {
    private final TextView valueView;
    private float value;

    public ClickNumberPickerView(Context context, AttributeSet attrs) {
        // The attribute set goes only to LinearLayout, so picker attributes set in the layout XML,
        // such as limits or colours, are ignored here, while the library's view reads them.
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        valueView = new TextView(context);
        valueView.setPadding(24, 0, 24, 0);
        addView(button("-", -1));
        addView(valueView);
        addView(button("+", 1));
        setPickerValue(0);
    }

    private Button button(String text, final int step) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPickerValue(Math.max(0, value + step));
            }
        });
        return button;
    }

    public float getValue() {
        return value;
    }

    public void setPickerValue(float value) {
        this.value = value;
        valueView.setText(value == (long) value ? String.valueOf((long) value) : String.valueOf(value));
    }
}
