package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's service, which can't be reached from here: a small HTTP server on
 * 127.0.0.1 that keeps members, issued OTPs and payslips in memory and serves the catalog in
 * catalog.json beside it, with its placeholder images. Each path answers in the form the app
 * parses. An issued OTP goes to the outbox, which is printed and which runs and tests read: it
 * stands for the SMS.
 */
public class ServiceStandIn {

	/** Where the app's hosts point under this stand-in (MyConfiguration's HOST, HOST_OTP, HOST_PAYSLIP). */
	public static final String SERVICE = "golfch/";
	public static final String OTP = "otp/";
	public static final String PAYSLIP = "appservice/";

	public static class Member {
		public String email;
		public String phone;
		public String password;
		public String fbId = "";
		public String expire;
		public String device = "";
		public String permissionCode;
		public byte[] payslip;
	}

	private final HttpServer server;
	private final Map<String, Member> members = new LinkedHashMap<String, Member>();
	private final Map<String, String> otps = new HashMap<String, String>();
	private final List<String> outbox = new ArrayList<String>();
	private final List<String> requests = new ArrayList<String>();
	private final SecureRandom random = new SecureRandom();
	private final JSONObject catalog;

	private ServiceStandIn(HttpServer server) throws IOException, JSONException {
		this.server = server;
		catalog = new JSONObject(new String(resource("catalog.json"), StandardCharsets.UTF_8));
	}

	/** Starts the stand-in on a free port of 127.0.0.1. */
	public static ServiceStandIn start() throws IOException, JSONException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final ServiceStandIn standIn = new ServiceStandIn(server);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				standIn.handle(exchange);
			}
		});
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	/** "http://127.0.0.1:PORT/" */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The paths asked for so far, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** The code last sent to this phone, as the SMS would show it, or null. */
	public synchronized String lastOtp(String phone) {
		for (int i = outbox.size() - 1; i >= 0; i--) {
			String[] message = outbox.get(i).split(" ");
			if (message[0].equals(phone)) {
				return message[message.length - 1];
			}
		}
		return null;
	}

	public synchronized Member member(String email) {
		return members.get(email);
	}

	/** Adds a member as the registration path does; for runs and tests that start signed up. */
	public synchronized Member addMember(String email, String phone, String password) {
		Member member = new Member();
		member.email = email;
		member.phone = phone;
		member.password = password;
		member.expire = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		member.permissionCode = String.format("M%04d", members.size() + 1);
		members.put(email, member);
		return member;
	}

	/** Replaces the catalog's programme guide, which changes lastEpgUpdate. */
	public synchronized void setEpg(JSONArray epg) throws JSONException {
		catalog.put("epg", epg);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		synchronized (this) {
			requests.add(path);
		}
		byte[] body = read(exchange.getRequestBody());
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String reply;
		String type = "application/json";
		try {
			if (path.startsWith("images/")) {
				byte[] image = resource(path.substring("images/".length()));
				send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
				return;
			}
			if (path.equals(PAYSLIP + "payslip_submit_v2.php")) {
				reply = payslip(multipart(body, contentType));
				type = "text/html";
			} else {
				Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
				if (path.equals(SERVICE + "memberLogin.php")) {
					reply = signIn(form);
				} else if (path.equals(SERVICE + "User/User_register.php")) {
					reply = register(form);
				} else if (path.equals(SERVICE + "User24/User_registerFb.php")) {
					reply = registerFacebook(form);
				} else if (path.equals(SERVICE + "checkEmail.php")) {
					reply = checkEmail(form);
				} else if (path.equals(SERVICE + "checkDate_v2.php")) {
					reply = sync(form);
				} else if (path.equals(SERVICE + "Vod_data.php")) {
					reply = videos(form);
				} else if (path.equals(OTP + "otp_request.php")) {
					reply = requestOtp(form);
					type = "text/xml";
				} else if (path.equals(OTP + "otp_validate.php")) {
					reply = validateOtp(form);
					type = "text/xml";
				} else {
					send(exchange, 404, "text/plain", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, type + "; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized String signIn(Map<String, String> form) throws JSONException {
		JSONObject reply = new JSONObject().put("title", "Sign in");
		Member member = members.get(value(form, "email"));
		if (member == null || !member.phone.equals(value(form, "phone_no"))) {
			return reply.put("status", "error").put("detail", "No member has this email and phone number")
					.put("expire", "").put("device_status", "").toString();
		}
		// The first device that signs in is the member's; another one is reported as such.
		String device = value(form, "mac_address");
		if (member.device.isEmpty()) {
			member.device = device;
		}
		return reply.put("status", "ok").put("detail", "Welcome " + member.email).put("expire", member.expire)
				.put("device_status", member.device.equals(device) ? "allowed" : "other_device").toString();
	}

	private synchronized String register(Map<String, String> form) throws JSONException {
		String email = value(form, "email");
		String phone = value(form, "phone_no");
		String password = value(form, "password");
		JSONObject reply = new JSONObject().put("title", "Register");
		if (email.isEmpty() || phone.isEmpty() || password.isEmpty()) {
			return reply.put("status", "error").put("detail", "Email, phone number and password are all needed").toString();
		}
		if (members.containsKey(email)) {
			return reply.put("status", "error").put("detail", "The email " + email + " is already registered").toString();
		}
		addMember(email, phone, password);
		return reply.put("status", "ok").put("detail", "Registered " + email).toString();
	}

	private synchronized String registerFacebook(Map<String, String> form) throws JSONException {
		String fbId = value(form, "fb_id");
		String email = value(form, "email");
		Member member = members.get(email);
		JSONObject reply = new JSONObject().put("mobile", "").put("status", "0");
		if (fbId.isEmpty()) {
			return reply.put("detail", "No Facebook id").toString();
		}
		if (member != null && !member.fbId.equals(fbId)) {
			return reply.put("detail", "The email " + email + " belongs to another member").toString();
		}
		if (member == null) {
			member = addMember(email, value(form, "phone_no"), value(form, "password"));
			member.fbId = fbId;
		}
		return reply.put("status", "1").put("detail", member.permissionCode).put("mobile", member.phone).toString();
	}

	private synchronized String checkEmail(Map<String, String> form) throws JSONException {
		String email = value(form, "email");
		JSONObject reply = new JSONObject().put("title", "Email check");
		if (members.containsKey(email)) {
			return reply.put("status", "ok").put("detail", email + " is a member").toString();
		}
		return reply.put("status", "error").put("detail", "No member has the email " + email).toString();
	}

	private synchronized String requestOtp(Map<String, String> form) {
		String phone = value(form, "M");
		if (phone.isEmpty()) {
			return "<status>error</status><detail>No phone number to send the OTP to</detail>";
		}
		String code = String.format("%04d", random.nextInt(10000));
		otps.put(phone, code);
		String message = phone + " Your OTP is " + code;
		outbox.add(message);
		System.out.println("OTP outbox: " + message);
		return "<status>ok</status><detail>The OTP was sent to " + phone + "</detail>";
	}

	private synchronized String validateOtp(Map<String, String> form) {
		String phone = value(form, "M");
		String code = otps.get(phone);
		if (code == null || !code.equals(value(form, "C"))) {
			return "<status>error</status><detail>The OTP is not the one sent to " + phone + "</detail>";
		}
		otps.remove(phone);
		return "<status>ok</status><detail>The OTP is valid</detail>";
	}

	/** The member's data and, for the app to compare with its own, the catalog's channels and guide. */
	private synchronized String sync(Map<String, String> form) throws JSONException {
		Member member = members.get(value(form, "email"));
		if (member == null) {
			return new JSONObject().put("status", "error").put("detail", "No member has this email").toString();
		}
		String image = baseUrl() + "images/";
		JSONArray channels = new JSONArray();
		JSONObject content = new JSONObject();
		JSONArray catalogChannels = catalog.getJSONArray("channels");
		for (int i = 0; i < catalogChannels.length(); i++) {
			JSONObject channel = catalogChannels.getJSONObject(i);
			channels.put(new JSONObject().put("ch_id", channel.getString("ch_id"))
					.put("ch_img", image + channel.getString("image"))
					.put("ch_img_dark", image + channel.getString("image_dark"))
					.put("ch_code", channel.getString("ch_code"))
					.put("ch_title_th", channel.getString("ch_title_th"))
					.put("ch_title_eng", channel.getString("ch_title_eng")));
			content.put(channel.getString("ch_code"), channel.getJSONArray("content"));
		}
		JSONObject reply = new JSONObject().put("status", "ok").put("email", member.email)
				.put("expire", member.expire).put("device_status", member.device.isEmpty() ? "new" : "allowed");
		reply.put("lastChUpdate", version(catalogChannels));
		JSONArray epg = catalog.getJSONArray("epg");
		reply.put("lastEpgUpdate", version(epg));
		reply.put("ch_update", new JSONObject().put("Channel", channels).put("Content", content));
		reply.put("epg_update", new JSONObject().put("ChannelEPG", new JSONObject().put("golfch", epg)));
		return reply.toString();
	}

	private synchronized String videos(Map<String, String> form) throws JSONException {
		String vodType = value(form, "vod_type");
		JSONArray items = new JSONArray();
		JSONArray videos = catalog.getJSONArray("vod");
		for (int i = 0; i < videos.length(); i++) {
			JSONObject video = videos.getJSONObject(i);
			if (video.getString("ch_code").equals(vodType)) {
				items.put(new JSONObject().put("vod_id", video.getString("vod_id"))
						.put("vod_img", baseUrl() + "images/" + video.getString("image"))
						.put("vod_title", video.getString("vod_title"))
						.put("vod_detail", video.getString("vod_detail")));
			}
		}
		return new JSONObject().put("vod_type", vodType).put("items", items).toString();
	}

	private synchronized String payslip(Map<String, byte[]> parts) {
		String email = parts.containsKey("email") ? new String(parts.get("email"), StandardCharsets.UTF_8) : "";
		byte[] file = parts.get("userfile");
		Member member = members.get(email);
		if (member == null) {
			return "<html><body><p>Payslip refused: no member has the email <b>" + email + "</b></p></body></html>";
		}
		if (file == null || file.length == 0) {
			return "<html><body><p>Payslip refused: the file is empty</p></body></html>";
		}
		member.payslip = file;
		return "<html><body><p>Payslip received: " + file.length + " bytes for <b>" + email + "</b></p></body></html>";
	}

	/** Changes exactly when the content does. */
	private static String version(JSONArray content) {
		return Integer.toHexString(content.toString().hashCode());
	}

	private static String value(Map<String, String> form, String name) {
		String value = form.get(name);
		return value == null ? "" : value;
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] nameValue = pair.split("=", 2);
				form.put(URLDecoder.decode(nameValue[0], "UTF-8"),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}
		return form;
	}

	/** The parts of a multipart/form-data body by name, each as its raw bytes. */
	private static Map<String, byte[]> multipart(byte[] body, String contentType) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int at = contentType.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim())
				.getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headerStart);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
			int nameAt = headers.indexOf("name=\"");
			if (nameAt >= 0) {
				String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
				int dataStart = headerEnd + 4;
				byte[] data = new byte[Math.max(0, next - 2 - dataStart)];
				System.arraycopy(body, dataStart, data, 0, data.length);
				parts.put(name, data);
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = ServiceStandIn.class.getResourceAsStream(name);
		return in == null ? null : read(in);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
