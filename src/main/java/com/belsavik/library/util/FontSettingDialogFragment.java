package com.belsavik.library.util;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavik.library.R;
import com.belsavik.library.model.SharedData;

/**
 * The reading screen's text size dialog. Its smaller and larger buttons step SharedData's font size
 * within Utils.MINIMUM_FONT_SIZE..MAXIMUM_FONT_SIZE and tell the host activity after each change.
 */
public class FontSettingDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Implemented by the activity that opens the dialog; called after every size change.
     */
    public interface FontSizeCallbacks {
        void onFontSizeChanged();
    }

    private static final int STEP = 2;
    private TextView sizeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.font_size_title);
        View view = inflater.inflate(R.layout.font_setting_layout, container, false);
        sizeText = (TextView) view.findViewById(R.id.fontSizeText);
        view.findViewById(R.id.fontSmallerButton).setOnClickListener(this);
        view.findViewById(R.id.fontLargerButton).setOnClickListener(this);
        showSize();
        return view;
    }

    @Override
    public void onClick(View view) {
        int size = SharedData.getInstance().getFontSize()
                + (view.getId() == R.id.fontLargerButton ? STEP : -STEP);
        size = Math.max(Utils.MINIMUM_FONT_SIZE, Math.min(Utils.MAXIMUM_FONT_SIZE, size));
        SharedData.getInstance().setFontSize(size);
        showSize();
        ((FontSizeCallbacks) getActivity()).onFontSizeChanged();
    }

    private void showSize() {
        sizeText.setText(getString(R.string.font_size_value, SharedData.getInstance().getFontSize()));
    }
}
