package com.lanveria.scmj.page;

import android.widget.PopupWindow;

/**
 * A popup the Lua side opens: initView builds popupWindow, show puts it up and close takes it
 * down.
 */
public abstract class PopupWindowBase {
	protected PopupWindow popupWindow;

	protected abstract void initView();

	public abstract void show();

	public abstract void close();
}
