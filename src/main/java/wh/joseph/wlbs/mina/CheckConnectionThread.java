/*
 * Calls connectServer every 30 seconds while MyService.connector is missing or inactive. It stops
 * once the connector is active, or when another thread sets isrunning to false.
 */
package wh.joseph.wlbs.mina;

import wh.joseph.wlbs.service.MyService;

public class CheckConnectionThread extends Thread {
	MyService cyejservice;

	public CheckConnectionThread(MyService cyejservice) {
		this.cyejservice = cyejservice;
	}

	/**
	 * Public so that ReceiveHandler can stop an older loop before it starts a new one.
	 */
	public boolean isrunning = true;
	
	@Override
	public void run() {
		while (isrunning) {
			
			if (MyService.connector == null
					|| (MyService.connector != null && !MyService.connector
							.isActive())) {
				cyejservice.connectServer();
				try {
					// 如果当前连接无就每隔1/2分钟刷新一次
					Thread.sleep(1000L * 30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				isrunning = false;
				break;
			}
		}
	}
}
