/*
 * Connects to the server on a new thread and can send a text payload over the connection. run
 * rebuilds MyService.connector only when all of these hold: a session id is stored, the online
 * count is positive, Utils.netTag is set, and the connector is missing or inactive. In every other
 * case it only writes the payload on the existing session. A rebuild closes the old session and
 * waits for it, disposes of the old connector, adds the filters and a ReceiveHandler, and then
 * blocks until the connect attempt ends.
 */
package wh.joseph.wlbs.mina;

import android.app.Activity;
import android.content.SharedPreferences;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import wh.joseph.wlbs.service.MyService;
import wh.joseph.wlbs.utils.Utils;

public class SocketServiceConnect implements Runnable{
	Thread main;
	MyService cyejservice;
    String param;
	private SharedPreferences spf;
	private String userid;
    
	public SocketServiceConnect(){
		
	}
	public SocketServiceConnect(MyService cyejservice){
		this.cyejservice = cyejservice;
		spf = cyejservice.getSharedPreferences("info",
				Activity.MODE_PRIVATE);
	}
    /**
     * Stores the payload in a field that run reads, then starts a new thread that runs this
     * object.
     */
    public void commonConnect(String param) {
          this.param = param;
          main = new Thread(this);
          main.start();
    }
    
	@Override
	public void run() {
		try{
			userid=spf.getString("session", "");
			if((!"".equals(userid)&&spf.getInt("online", 0)>0&&MyService.connector==null&&Utils.netTag)||(!"".equals(userid)&&spf.getInt("online", 0)>0&&MyService.connector!=null&&!MyService.connector.isActive()&&Utils.netTag)){
				if (MyService.connector != null) {
					if (MyService.session != null) {
						MyService.session.close(true);
						// Blocks until the old session has fully closed before its connector is
						// disposed.
						MyService.session.getCloseFuture().awaitUninterruptibly();
					}
					MyService.connector.dispose();
					MyService.connector=null;
				}
				MyService.connector = new NioSocketConnector();
				MyService.connector.setDefaultRemoteAddress(new InetSocketAddress(Utils.socketIP, Utils.PORT));
				// 添加过滤器
				MyService.connector.getFilterChain().addLast("log",
						new LoggingFilter());
				MyService.connector
						.getFilterChain()
						.addLast(
								"threadPool",
								new ExecutorFilter(MyService.filterExecutor));

				// addFirst puts the codec ahead of log and threadPool, so the later filters and
				// the handler see deserialized objects rather than raw bytes.
				MyService.connector
						.getFilterChain()
						.addFirst("codec",
								new ProtocolCodecFilter(
										new ObjectSerializationCodecFactory()));
				// 消息核心处理器
				MyService.connector.setHandler(new ReceiveHandler(cyejservice));
				MyService.connector.setConnectTimeoutMillis(30000);
				// 连接
				ConnectFuture future = MyService.connector
						.connect(new InetSocketAddress(Utils.socketIP, Utils.PORT));
				// 等待连接创建完成
				future.awaitUninterruptibly();
				// 获得session
				MyService.session = future.getSession();

				// A payload that is null, empty, the text "null", or a bare {} is skipped, and
				// nothing is written when no session exists.
				if(param!=null&&!"".equals(param)&&!"null".equals(param)&&!"{}".equals(param.trim())&& MyService.session != null)
				MyService.session.write(param);
			}else{
				if(param!=null&&!"".equals(param)&&!"null".equals(param)&&!"{}".equals(param.trim())&& MyService.session != null)
					MyService.session.write(param);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
