/*
 * Small floating button for choosing the server address at runtime. Tapping it opens a
 * single-choice dialog with four entries; the first three pass a fixed host to go_lua, and the
 * fourth asks for a typed host. go_lua relabels the button, shows a toast and sends the status and
 * host to Lua as "ChooseServer" on the Lua thread. Dragging moves the button and a long press
 * closes it.
 */
package com.lanveria.scmj.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.entity.core.HandMachine;
import com.lanveria.made.AppActivity;
import com.lanveria.scmj.tv.youle.R;

import java.util.TreeMap;

public class ShowChoosePopuWindow extends PopupWindowBase implements View.OnClickListener{
	
	private Activity context;
	private Button bt;
	/**
	 * Each index matches the dialog's which and the status sent to Lua, so go_lua's items[status]
	 * needs a status from 0 to 3.
	 */
	private String[] items = new String[]{"正式", "测试","外网测试", "自定义" };
	public ShowChoosePopuWindow(Activity context){
		this.context = context;
		this.initView();
	}
	
	@Override
	protected void initView() {
		View contentView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.choose, null);
		bt = contentView.findViewById(R.id.sevrerbutton);
		bt.setOnClickListener(this);
		bt.setTextColor(Color.BLUE);
		bt.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				// The long press is consumed once the popup is closed, so no context menu follows.
				close();
				return true;
			}
			
		});
		// Moves within 25 px of the press point on both axes are ignored, so taps don't drag.
		// After the first larger move the start point is set to -100, so every later move counts
		// as a drag. For example, a press at (300,50) followed by a move to (360,60) places the
		// window at (260,-40).
		bt.setOnTouchListener(new View.OnTouchListener() {
			int down_x = 0;
			int down_y = 0;
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                	down_x = Math.round(event.getRawX());
                	down_y = Math.round(event.getRawY());
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                	
                	int move_x = Math.round(event.getRawX());
                    int move_y = Math.round(event.getRawY());
                    if(Math.abs(down_x - move_x) <= 25 && Math.abs(down_y - move_y) <= 25)
                    	break;
                    down_x = -100;  down_y = -100;
            			
                    
                	// Puts the fixed 200x120 window 100 px to the left of and above the finger.
                	popupWindow.update(move_x - 100, move_y - 100, 200, 120);
                    
                    break;
                }
                default:
                    break;
                }
                // Returning false leaves the event unconsumed, so click and long-click still fire.
                return false;
            }
        });
		
		// Not focusable, so the game underneath keeps key focus and touches outside the button
		// still reach it.
		popupWindow = new PopupWindow(contentView, 200 , 120,false);
	}
	
	@Override
	public void show() {
		// x is half the screen width minus 100, which centres the 200-pixel-wide window along the
		// top edge.
		popupWindow.showAtLocation(context.getWindow().getDecorView(), 
				Gravity.LEFT|Gravity.TOP, AppActivity.mActivity.mWidth / 2-100, 0);//显示在屏幕顶部中间
	}
	@Override
	public void close() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.sevrerbutton){
			new AlertDialog.Builder(AppActivity.mActivity).setTitle("请选择服务器")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The list opens with entry 0 preselected; the dialog is closed before the
					// choice is acted on.
					dialog.dismiss();
					if(which==0){
						go_lua(which,"prod.example");
					}else if(which == 1){
						go_lua(which,"192.168.100.144");
					}else if(which == 2){
						go_lua(which, "staging.example");
					}else if(which == 3){
						inputServer();
					}
				}
			}).setNegativeButton("取消", null).show();
		}
	}

	public void inputServer() {
		final EditText text = new EditText(AppActivity.mActivity);
		new AlertDialog.Builder(AppActivity.mActivity).setTitle("请输入域名")
		.setIcon(android.R.drawable.ic_dialog_info)
			.setView(text)
			.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String str = text.getText().toString();
					// Empty input sends nothing; any other input is trimmed and sent with status
					// 3.
					if(str != null && !"".equals(str)){
					  go_lua(3,str.trim());
					}
				}
			}).setNegativeButton("取消", null).show();
	}

	public void go_lua(final int status,final String ym){
		bt.setText(items[status]);
		Toast.makeText(AppActivity.mActivity, items[status]+" 域名：" +ym, Toast.LENGTH_LONG).show();
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("status", status);
		map.put("ym", ym);
		JsonUtil serverJson = new JsonUtil(map);
		final String serverStr = serverJson.toString();
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				HandMachine.getHandMachine().luaCallEvent("ChooseServer", serverStr);
			}
		});
	}
}
