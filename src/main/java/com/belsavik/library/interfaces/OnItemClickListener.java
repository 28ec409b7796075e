/*
 * Callback that reports a click on a view together with its item position.
 */
package com.belsavik.library.interfaces;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View v,int position);
}
