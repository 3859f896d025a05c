/*
 * Answers any broadcast it receives by sending a broadcast with the Utils.socketReconnect action,
 * so a wake-up can start a reconnect wherever that action is handled.
 */
package wh.joseph.wlbs.mina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import wh.joseph.wlbs.utils.Utils;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		System.out.println("-----------===========唤醒休眠----======");
		Intent it=new Intent();
		it.setAction(Utils.socketReconnect);
		context.sendBroadcast(it);
	}
}
