/*
 * Base class for support-library fragments with helpers that read layout and host details from the
 * attached activity: the theme's action bar height, the host's toolbar and the content view
 * height. It can also show a blocking dialog that resets two SharedData flags and closes the host.
 * Each helper reads getActivity() when called, so results depend on the fragment being attached at
 * that moment.
 */
package com.belsavik.library.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;

import com.belsavik.library.BaseActivity;
import com.belsavik.library.R;
import com.belsavik.library.model.SharedData;

public abstract class BaseFragment extends Fragment {

    /**
     * Returns the size (in pixels) of the Action Bar.
     */
    protected int getActionBarSize() {
        final TypedValue value = new TypedValue();
        int[] attrArray = {R.attr.actionBarSize};
        int indexOfAttrActionBarSize = 0;
        final TypedArray a = getActivity().obtainStyledAttributes(value.data, attrArray);
        // Index 0 is the only entry in attrArray; -1 is returned when the theme does not define
        // actionBarSize.
        int height =  a.getDimensionPixelSize(indexOfAttrActionBarSize, -1);
        // The TypedArray must be recycled only after the size has been read from it.
        a.recycle();
        return height;
    }
    /**
     * Returns the ActionBarToolbar if one is available.
     */
    protected Toolbar getActionBarToolbar() {
        Activity activity = getActivity();
        // A host that is not a BaseActivity, or no host at all, yields null instead of a failed
        // cast.
        if(activity instanceof BaseActivity) {
            return ((BaseActivity)activity).getActionBarToolbar();
        }
        return null;
    }

    /**
     * Gets the height of the activity's content view, or 0 when there is no activity.
     */
    protected int getScreenHeight() {
        Activity activity = getActivity();
        if (activity == null) {
            return 0;
        }
        final View contentView = activity.findViewById(android.R.id.content);
        // A view's height is 0 until it has been laid out, so this returns 0 if called too early.
        return contentView.getHeight();
    }

    /**
     * Whether view elevation is supported.
     */
    private boolean supportsViewElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    protected void showDataError() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Application Data not found. Please, restart " + getString(R.string.app_name));
        // The dialog cannot be dismissed by back or outside touch, so OK is the only way out.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // getActivity() inside the click is read when OK is pressed, not when the dialog
                // was built.
                SharedData.getInstance().setOldDBDeleted(false);
                SharedData.getInstance().setDataVarified(false);
                getActivity().finish();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.setTitle(R.string.app_name);
        alert.setIcon(R.drawable.ic_launcher);
        alert.show();

    }
}
