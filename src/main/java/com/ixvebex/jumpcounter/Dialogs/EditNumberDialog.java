/*
 * Shows a dialog with a single number field pre-filled with a given int, and reports the edited
 * value when OK is pressed. The constructor stores the starting value and the listener, and
 * onCreate builds the view. On OK, blank input simply closes the dialog. Any other input first
 * hides the soft keyboard, then is parsed, and the listener gets the number if parsing succeeds,
 * before the dialog closes.
 */
package com.ixvebex.jumpcounter.Dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixvebex.jumpcounter.R;

public class EditNumberDialog extends AlertDialog {

    private static final String TAG = "EditNumberDialog";
    private Callbacks callbacks;
    private int value;

    public interface Callbacks {
         void onClick(int numberInDialog);
    }
    public EditNumberDialog(@NonNull Context context) {
        super(context);
    }

    public EditNumberDialog(@NonNull Context context, int value, Callbacks callbacks) {
        super(context);
        this.callbacks = callbacks;
        this.value = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_number, null);
        // The view must be set before super.onCreate, because AlertDialog's onCreate installs
        // whatever view has been set.
        setView(v);

        final EditText etNumber = v.findViewById(R.id.et_dialog_edit_number);
        AppCompatButton btOk = v.findViewById(R.id.bt_dialog_edit_ok);

        // Concatenating with "" turns the int into text; setText(int) would treat the number as a
        // string resource id.
        etNumber.setText(""+value);

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener was supplied, the OK button does nothing and the dialog stays
                // open.
                if (callbacks != null) {
                    if (etNumber.getText().toString().trim().isEmpty()){
                        if (etNumber.isFocused()){
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                        }
                        dismiss();
                    } else {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etNumber.getWindowToken(),0);
                        try {
                            // The untrimmed text is parsed here, so input like " 12" or a value
                            // beyond the int range, such as 99999999999, throws, is swallowed, and
                            // the dialog closes without calling back.
                            callbacks.onClick(Integer.valueOf(etNumber.getText().toString()));
                        } catch (NumberFormatException ignored){}
                        dismiss();


                    }
                }

            }

        });
        super.onCreate(savedInstanceState);

    }
}
