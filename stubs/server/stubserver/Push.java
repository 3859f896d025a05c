// Local replacement of the backend's push socket, not a product part: MINA with ObjectSerializationCodecFactory,
// each message a Java-serialised String holding JSON; one connection bound per account.
package stubserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONObject;

/**
 * Keeps one connection per account in conns. bind and kick write a types 1000 message to an older
 * connection that has another imei, and send writes to the current one. Each received message is
 * saved as "last" and passed to Api.socket, and a non-null reply is written back.
 */
class Push extends IoHandlerAdapter {
	final Api api;
	final Map<Long, IoSession> conns = new ConcurrentHashMap<>();
	NioSocketAcceptor acceptor;

	Push(Api api) {
		this.api = api;
	}

	int start(int port) throws IOException {
		acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
		acceptor.setHandler(this);
		acceptor.bind(new InetSocketAddress("127.0.0.1", port));
		return acceptor.getLocalAddress().getPort();
	}

	void stop() {
		acceptor.unbind();
		acceptor.dispose(true);
	}

	@Override
	public void messageReceived(IoSession s, Object m) throws Exception {
		s.setAttribute("last", m.toString());
		String r = api.socket(s, m.toString());
		if (r != null)
			s.write(r);
	}

	@Override
	public void sessionClosed(IoSession s) {
		Object uid = s.getAttribute("uid");
		if (uid != null)
			conns.remove(uid, s);
	}

	@Override
	public void exceptionCaught(IoSession s, Throwable t) {
		s.closeNow();
	}

	/** Binds the account to this connection; an older connection of another device gets types 1000. */
	void bind(long uid, IoSession s, String imei) throws Exception {
		s.setAttribute("uid", uid);
		s.setAttribute("imei", imei);
		IoSession old = conns.put(uid, s);
		if (old != null && old != s && !imei.equals(old.getAttribute("imei")))
			old.write(kickMessage());
	}

	/** A login over HTTP from another device than the bound connection's: that connection gets types 1000. */
	void kick(long uid, String imei) throws Exception {
		IoSession old = conns.get(uid);
		if (old != null && !imei.equals(old.getAttribute("imei")) && conns.remove(uid, old))
			old.write(kickMessage());
	}

	static String kickMessage() throws Exception {
		return Api.o("types", 1000, "times", Api.now(), "msg", "您的账号在另一台手机登录").toString();
	}

	boolean send(long uid, JSONObject j) {
		IoSession s = conns.get(uid);
		if (s == null || !s.isConnected())
			return false;
		s.write(j.toString());
		return true;
	}

	boolean bound(long uid) {
		IoSession s = conns.get(uid);
		return s != null && s.isConnected();
	}
}
