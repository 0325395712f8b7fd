package com.fenvenix.howmuch.Pro.Common.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenvenix.howmuch.R;

/**
 * 确认对话框: 取消 only closes it; 确定 closes it and tells the listener.
 */
public class ConfirmDialog extends Dialog {
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onClick(Dialog dialog, boolean isCancel);
    }

    public ConfirmDialog(Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(ConfirmDialog.this, false);
            }
        });
    }
}
