/*
 * Handles the connection's session events and forwards each received message, in string form, to
 * the service's handler. When a session opens, the idle times are set: 120 seconds without reads
 * closes it, and 10 seconds without writes sends a heartbeat. A heartbeat is sent only when a
 * stored session id exists and the online count is positive. When the current connector's session
 * closes, a new CheckConnectionThread replaces any running one to reconnect.
 */
package wh.joseph.wlbs.mina;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

import wh.joseph.wlbs.service.MyService;

public class ReceiveHandler extends IoHandlerAdapter {
	private String userid;
	int i;
	String state = "";
	String checkstatus="";
	MyService cyejservice;
	private SharedPreferences spf;

	public ReceiveHandler() {
		super();
	}
	public ReceiveHandler(MyService cyejservice) {
		this.cyejservice = cyejservice;
		spf = cyejservice.getSharedPreferences("info",
				Activity.MODE_PRIVATE);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		session.close(true);
		session.getService().dispose();
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		Message mess = new Message();
		mess.obj = message.toString();
		System.out.println("=========收到"+mess.obj.toString());
		cyejservice.handler.sendMessage(mess);
		
	}

	@Override
	public void messageSent(IoSession session, Object message)
			throws Exception {
		super.messageSent(session, message);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		session.close(true);
		session.getService().dispose();
		// 连接已换成新的(或已断开)时，不再重连，以免断掉新的连接
		if (session.getService() != MyService.connector) {
			return;
		}
		// Stops the previous reconnect loop, so two loops never call connectServer side by side.
		if (cyejservice.connectionThread != null) {
			cyejservice.connectionThread.isrunning = false;
		}
		cyejservice.connectionThread = new CheckConnectionThread(cyejservice);
		cyejservice.connectionThread.start();
	 
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		session.getConfig().setIdleTime(IdleStatus.READER_IDLE, 120);
		session.getConfig().setIdleTime(IdleStatus.WRITER_IDLE, 10);
	}
	
	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		if (IdleStatus.READER_IDLE == status) {
			session.close(true);
			session.getService().dispose();
		} else if (IdleStatus.WRITER_IDLE == status ) {
			userid=spf.getString("session", "");
			// The heartbeat text is fetched once for each check and once more for the write. Empty
			// text, null, or the literal string "null" is never sent.
			if(!"".equals(userid)&&spf.getInt("online", 0)>0&&MyService.heartMessage1()!=null&&!"".equals(MyService.heartMessage1())&&!"null".equals(MyService.heartMessage1())&& session != null)
			session.write(MyService.heartMessage1());
		}
	}
}
