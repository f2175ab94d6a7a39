/*
 * Base dialog fragment driven entirely by the Bundle that buildArguments makes from a
 * DialogRequest. onCreate picks a frameless style, and onCreateView inflates the requested layout
 * and calls setupViews. setupViews fills the title, icon, body and buttons, and subclasses extend
 * it. onResume sizes the window from the size code. Button clicks go through SimpleOkListener and
 * SimpleCancelListener to the DialogCallback set with setCallback.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldelin.fuugo.core.DimenRes;
import com.eldelin.fuugo.core.ViewIds;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.utils.Size;

public class SimpleDialog extends DialogFragment {

    /**
     * Protected so that subclasses and listeners in this package can reach it. It is null until
     * setCallback is called.
     */
    protected DialogCallback callback;

    /**
     * The key names must match those read in onResume and setupViews. InputDialog adds its own key
     * to the returned Bundle.
     */
    protected static final Bundle buildArguments(DialogRequest request) {
        Bundle arguments = new Bundle();
        arguments.putString("body", request.body);
        arguments.putString("header", request.header);
        arguments.putBoolean("enableRejectButton", request.enableRejectButton);
        arguments.putString("acceptButtonText", request.acceptButtonText);
        arguments.putString("rejectButtonText", request.rejectButtonText);
        arguments.putInt("size", request.size);
        arguments.putInt("resid", request.layoutRes);
        arguments.putInt("icon-resid", request.iconRes);
        arguments.putBoolean("showIcon", request.showIcon);
        return arguments;
    }

    public SimpleDialog() {
        super();
        this.callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        int size = getArguments().getInt("size");
        // The size code is 0 for the standard dimensions, 1 for the large ones, and any other
        // value, such as 2, for the full screen size.
        if (size == 0) {
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(DimenRes.dialog_width),
                    getResources().getDimensionPixelSize(DimenRes.dialog_height));
        } else if (size == 1) {
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(DimenRes.dialog_large_width),
                    getResources().getDimensionPixelSize(DimenRes.dialog_large_height));
        } else {
            Size screenSize = MetricManager.getScreenSize(getActivity());
            getDialog().getWindow().setLayout(screenSize.width, screenSize.height);
        }
        // Touching outside never closes the dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(getArguments().getInt("resid"), container);

        // This is the override point: InputDialog inflates its own layout but still calls this
        // chain.
        this.setupViews(frame);

        return frame;
    }

    protected void setupViews(View frame) {
        Button cancelButton = (Button) frame.findViewById(ViewIds.cancelButton);
        // The cancel button is optional in the layout and is shown only when enableRejectButton is
        // true.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new SimpleCancelListener(this));
            if (getArguments().getBoolean("enableRejectButton", false)) {
                cancelButton.setVisibility(View.VISIBLE);
            }
            String rejectButtonText = getArguments().getString("rejectButtonText");
            if (rejectButtonText != null) {
                cancelButton.setText(rejectButtonText);
            }
        }
        Button okButton = (Button) frame.findViewById(ViewIds.okButton);
        okButton.setOnClickListener(new SimpleOkListener(this));
        String acceptButtonText = getArguments().getString("acceptButtonText");
        if (acceptButtonText != null) {
            okButton.setText(acceptButtonText);
        }
        // Focus starts on OK, so the default key accepts.
        okButton.requestFocus();

        TextView title = (TextView) frame.findViewById(ViewIds.dialog_simple_title);
        String header = getArguments().getString("header");
        // A null header keeps the layout's title. An empty header is set and then hidden entirely.
        if (header != null) {
            title.setText(header);
            if (header.isEmpty()) {
                title.setVisibility(View.GONE);
            }
        }

        // The icon is applied even when an empty header has hidden the title.
        if (getArguments().getBoolean("showIcon")) {
            title.setCompoundDrawablesWithIntrinsicBounds(getArguments().getInt("icon-resid"), 0, 0, 0);
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        TextView body = (TextView) frame.findViewById(ViewIds.dialog_simple_body);

        int size = getArguments().getInt("size");
        // Only size 2 pads the body, by 300 pixels on the left and right.
        if (size == 2) {
            body.setPadding(300, 0, 300, 0);
        }

        body.setText(getArguments().getString("body"));
    }

    /**
     * Call this before the user can press a button, because the listeners read the field at click
     * time.
     */
    public final void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

}
