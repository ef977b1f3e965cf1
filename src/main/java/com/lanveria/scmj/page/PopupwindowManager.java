package com.lanveria.scmj.page;

import java.util.HashMap;

/**
 * Keeps the popups that are shown under their ids, so that one can be closed by its id.
 */
public class PopupwindowManager {
	private static PopupwindowManager popupwindowManager = new PopupwindowManager();
	private HashMap<Integer, PopupWindowBase> popupWindows = new HashMap<Integer, PopupWindowBase>();

	public static PopupwindowManager getPopupwindowManager() {
		return popupwindowManager;
	}

	public void showPopupWindow(int id, PopupWindowBase popupWindow) {
		popupWindows.put(id, popupWindow);
		popupWindow.show();
	}

	/**
	 * Closes the popup shown under the id; with none there, nothing happens.
	 */
	public void closePopupWindow(int id) {
		PopupWindowBase popupWindow = popupWindows.remove(id);
		if (popupWindow != null) {
			popupWindow.close();
		}
	}
}
