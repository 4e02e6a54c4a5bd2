/*
 * Stand-in for the UniversalPickerDialog library (stfalcon.universalpickerdialog), which no
 * registry serves: a dialog with one picker per input that hands the chosen indexes back.
 */
package stfalcon.universalpickerdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class UniversalPickerDialog {

    public interface OnPickListener {
        void onPick(int[] indexes, int key);
    }

    public static class Input {
        private final int defaultIndex;
        private final List<?> list;

        public Input(int defaultIndex, List<?> list) {
            this.defaultIndex = defaultIndex;
            this.list = list;
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private OnPickListener listener;
        private Input[] inputs = new Input[0];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setListener(OnPickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInputs(Input... inputs) {
            this.inputs = inputs;
            return this;
        }

        public void show() {
            LinearLayout layout = new LinearLayout(context);
            final NumberPicker[] pickers = new NumberPicker[inputs.length];
            for (int i = 0; i < inputs.length; i++) {
                String[] values = new String[inputs[i].list.size()];
                for (int j = 0; j < values.length; j++) {
                    values[j] = String.valueOf(inputs[i].list.get(j));
                }
                pickers[i] = new NumberPicker(context);
                pickers[i].setDisplayedValues(values);
                pickers[i].setMinValue(0);
                pickers[i].setMaxValue(values.length - 1);
                pickers[i].setValue(inputs[i].defaultIndex);
                layout.addView(pickers[i]);
            }
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(layout)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int[] indexes = new int[pickers.length];
                            for (int i = 0; i < pickers.length; i++) {
                                indexes[i] = pickers[i].getValue();
                            }
                            // The key is always 0, because this stub's Builder has no way to set
                            // one; the library's Builder lets the caller set a key that it hands
                            // back here to tell dialogs apart.
                            if (listener != null) listener.onPick(indexes, 0);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }
}
