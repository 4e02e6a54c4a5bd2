/*
 * A fragment-hosted dialog offering a subscription. Its layout holds a subscribe button and a
 * cancel label. Cancel only closes the dialog. Subscribe calls the listener registered through
 * setCallback and then closes. The listener is dropped in onDestroy, and onResume stretches the
 * dialog window to full screen width.
 */
package com.ixvebex.jumpcounter.Dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixvebex.jumpcounter.R;

public class SubscriptionDialog extends DialogFragment {

    private Button btSubscribe;
    private TextView tvCancel;
    private SubscriptionDialogCallback callback;
    private TextView tvDesc;


    public interface SubscriptionDialogCallback {
        void onBuyClick();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, and the
     * listener then has to be set again with setCallback.
     */
    public SubscriptionDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_subscriptions, container, false);

        btSubscribe = v.findViewById(R.id.bt_subscribe);
        tvCancel = v.findViewById(R.id.tv_cancel);
        tvDesc = v.findViewById(R.id.tv_subscription_price);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is invoked before dismiss, so it runs while the dialog is still
                // attached. It relies on setCallback having been called beforehand.
                callback.onBuyClick();
                dismiss();
            }
        });
        return v;
    }

    public void setCallback(SubscriptionDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared so the destroyed fragment no longer holds a reference to it.
        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog's window exists by this point. Setting its width to MATCH_PARENT overrides
        // the narrower default dialog width, while the height follows the content.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
