/*
 * Callback for building a context menu, which also passes the item's position.
 */
package com.belsavik.library.interfaces;

import android.view.ContextMenu;
import android.view.View;

public interface OnCreateContextMenuListener {
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo,int position); 
	
}
