/*
 * Broadcast receiver that, for each broadcast it gets, refreshes the stored network mode, updates
 * the network proxy, and then logs availability and may notify NetworkStateManager of a
 * connection. The receiver keeps no state of its own; everything lives in NetModeStore and the
 * other helpers.
 */
package com.baidu.mapcomplatform.comapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.baidu.mapcom.NetworkUtil;
import com.baidu.mapcom.common.Logger;
import com.baidu.mapcomplatform.comapi.util.NetModeStore;
import com.baidu.mapcomplatform.comapi.util.PermissionCheck;

public class NetworkListener extends BroadcastReceiver {

	public static final String TAG = NetworkListener.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		updateNetype(context);
		NetworkUtil.updateNetworkProxy(context);
		notifyNetworkState(context);
	}
	/**
	 * 网络类型变化时更新保存的网络类型
	 */
	public  void updateNetype(Context context){

		String typeName = NetworkUtil.getCurrentNetMode(context);
		String _currnetNetType =NetModeStore.getNetMode();

		// The stored mode is replaced only when one already exists and differs from the current
		// mode; if none was stored yet, nothing is written here.
		if(_currnetNetType!=null && !_currnetNetType.equals(typeName)){
			NetModeStore.setNetMode(typeName);

		}

	
	}
	
	/**
	 * 检查网络状态，网络可用且权限校验未通过时发出通知
	 * 
	 * @param context
	 */
	private void notifyNetworkState(Context context) {
		
		NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
		if (info == null) {
			Logger.logD(TAG, "无网络可用");
		} else {
			if (info.getState().ordinal() == NetworkInfo.State.CONNECTED.ordinal()) {
				// NetworkStateManager hears of the connection only when permissionCheck returns a
				// nonzero value; with zero, only the log line below runs.
				if(PermissionCheck.permissionCheck()!=0){
					NetworkStateManager.getInstance().onNetworkConnected();
				}

				Logger.logD(TAG, info.getTypeName() + "网络可用");
			}

		}
	}

}
