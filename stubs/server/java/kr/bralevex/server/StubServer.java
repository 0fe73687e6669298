package kr.bralevex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's own server, which cannot be had: answers the POSTs to .../app/FR-xxxxx.asp (one form field
 * "data" holding a JSON object, one JSON object back), takes uploads by FTP into img/, video/ and attach/, and serves
 * that FTP folder over HTTP under /upload/, placeholder category images under /images/common/ and plain versions of
 * the app's web pages under /admin/webview/. All on loopback, on ports chosen at start; the app reaches it unchanged
 * through the JVM's http.proxyHost/http.proxyPort. Storage is an H2 database (schema.sql + seed.sql) that is also
 * served over H2's TCP port.
 *
 * The requests are answered by handler classes, one per section of server.md, each registering its codes in the
 * constructor below.
 */
public class StubServer {
	/** The work of one request code. */
	public interface Handler {
		JSONObject handle(Call c) throws Exception;
	}

	public static final String FTP_USER = "ucanet", FTP_PASSWORD = "ucanet";
	private static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "ftp.host", "ftp.port", "ftp.user", "ftp.password"};

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private HttpServer http;
	private ExecutorService executor;
	private FtpServer ftp;
	private int ftpPort;
	private org.h2.tools.Server dbServer;
	private Connection conn;
	private String dbName;
	private Path root;
	private boolean tempRoot;

	public StubServer() {
		MemberRequests.register(this);
		ChatRequests.register(this);
		AccountRequests.register(this);
		ProfileRequests.register(this);
		PictureRequests.register(this);
		GroupListRequests.register(this);
		GroupCreateRequests.register(this);
		GroupRequests.register(this);
		GroupManageRequests.register(this);
		NoticeRequests.register(this);
		MeetRequests.register(this);
		GroupAlbumRequests.register(this);
	}

	/** Registers the handler of a request code, e.g. on("81102", ...) for FR-81102.asp. */
	public void on(String code, Handler handler) {
		handlers.put(code, handler);
	}

	/**
	 * Starts the database, FTP and HTTP sides and points this JVM at them: http.proxyHost/http.proxyPort and
	 * ftp.host/ftp.port/ftp.user/ftp.password. With -Dserver.dir=DIR the database and the FTP folder live in DIR and
	 * outlast a restart; else they are fresh and are dropped by stop().
	 */
	public StubServer start() throws Exception {
		String dir = System.getProperty("server.dir", "");
		String url;
		if (dir.isEmpty()) {
			root = Files.createTempDirectory("ucanet-ftp");
			tempRoot = true;
			// Named after the temporary folder: unique even across Robolectric sandboxes sharing one JVM.
			dbName = "mem:" + root.getFileName();
			url = "jdbc:h2:" + dbName;
		} else {
			root = Paths.get(dir, "ftp").toAbsolutePath();
			dbName = Paths.get(dir, "db").toAbsolutePath().toString();
			url = "jdbc:h2:file:" + dbName;
		}
		for (String folder : new String[] {"img", "video", "attach"}) {
			Files.createDirectories(root.resolve(folder));
		}

		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL(url);
		ds.setUser("sa");
		conn = ds.getConnection();
		try (ResultSet rs = conn.getMetaData().getTables(null, null, "MEMBER", null)) {
			if (!rs.next()) {
				runScript("schema.sql");
				runScript("seed.sql");
			}
		}
		dbServer = org.h2.tools.Server.createTcpServer("-tcpPort", "0").start();

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(FTP_USER);
		user.setPassword(FTP_PASSWORD);
		user.setHomeDirectory(root.toString());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		ftp = factory.createServer();
		ftp.start();
		ftpPort = ((DefaultFtpServer) ftp).getListener("default").getPort();

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/app/", this::app);
		http.createContext("/upload/", this::upload);
		http.createContext("/images/common/", this::placeholder);
		http.createContext("/admin/webview/", this::webPage);
		// One thread: requests reach the database one at a time.
		executor = Executors.newSingleThreadExecutor();
		http.setExecutor(executor);
		http.start();

		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(httpPort()));
		System.setProperty("ftp.host", "127.0.0.1");
		System.setProperty("ftp.port", String.valueOf(ftpPort));
		System.setProperty("ftp.user", FTP_USER);
		System.setProperty("ftp.password", FTP_PASSWORD);
		return this;
	}

	public void stop() throws Exception {
		for (String prop : PROPS) {
			System.clearProperty(prop);
		}
		http.stop(0);
		executor.shutdown();
		ftp.stop();
		dbServer.stop();
		conn.close();
		if (tempRoot) {
			try (Stream<Path> files = Files.walk(root)) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int ftpPort() {
		return ftpPort;
	}

	/** The folder the FTP user writes to and /upload/ serves. */
	public Path ftpRoot() {
		return root;
	}

	/** Where another client can open the database while the server runs (user sa, no password). */
	public String dbUrl() {
		return "jdbc:h2:tcp://127.0.0.1:" + dbServer.getPort() + "/" + dbName;
	}

	public static void main(String[] args) throws Exception {
		final StubServer server = new StubServer().start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				server.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
		System.out.println("HTTP  127.0.0.1:" + server.httpPort()
				+ "  (app: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.httpPort() + ")");
		System.out.println("FTP   127.0.0.1:" + server.ftpPort() + "  user " + FTP_USER + " password " + FTP_PASSWORD
				+ "  folder " + server.ftpRoot());
		System.out.println("DB    " + server.dbUrl() + "  user sa");
	}

	private void runScript(String name) throws Exception {
		try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8)) {
			RunScript.execute(conn, in);
		}
	}

	/** POST /app/FR-xxxxx.asp with data=<JSON>. */
	private void app(HttpExchange ex) {
		String name = ex.getRequestURI().getPath().substring("/app/".length());
		String code = name.replace("FR-", "").replace(".asp", "");
		JSONObject data = new JSONObject();
		JSONObject reply;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				if (pair.startsWith("data=")) {
					data = new JSONObject(URLDecoder.decode(pair.substring(5), "UTF-8"));
				}
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			Handler handler = handlers.get(code);
			if (handler == null) {
				reply = Call.fail("Unknown request " + name);
			} else {
				reply = handler.handle(new Call(this, data, host));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Call.fail("Server error: " + e);
		}
		if (Boolean.getBoolean("server.log")) {
			System.out.println(name + " " + data + " -> " + reply);
		}
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** GET /upload/<folder>/<file> from the FTP folder; ?w=N scales an image down to N px (thumb/middle). */
	private void upload(HttpExchange ex) {
		try {
			Path file = root.resolve(ex.getRequestURI().getPath().substring("/upload/".length())).normalize();
			if (!file.startsWith(root) || !Files.isRegularFile(file)) {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
			byte[] bytes = Files.readAllBytes(file);
			String query = ex.getRequestURI().getQuery();
			if (query != null && query.startsWith("w=") && type != null && type.startsWith("image/")) {
				BufferedImage img = ImageIO.read(file.toFile());
				int w = Integer.parseInt(query.substring(2));
				if (img != null && Math.max(img.getWidth(), img.getHeight()) > w) {
					double f = (double) w / Math.max(img.getWidth(), img.getHeight());
					BufferedImage small = new BufferedImage(Math.max(1, (int) (img.getWidth() * f)),
							Math.max(1, (int) (img.getHeight() * f)), BufferedImage.TYPE_INT_RGB);
					Graphics2D g = small.createGraphics();
					g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					g.drawImage(img, 0, 0, small.getWidth(), small.getHeight(), null);
					g.dispose();
					bytes = encode(small, type.equals("image/png") ? "png" : "jpg");
				}
			}
			send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** GET /images/common/<name>: a plain placeholder, one solid square whose colour follows the name. */
	private void placeholder(HttpExchange ex) {
		try {
			String name = ex.getRequestURI().getPath().substring("/images/common/".length());
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(Math.floorMod(name.hashCode(), 360) / 360f, 0.5f, 0.85f);
			for (int y = 0; y < 96; y++) {
				for (int x = 0; x < 96; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			send(ex, 200, "image/png", encode(img, "png"));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** GET /admin/webview/...: the app's web pages (notices, Q&A), a plain page each; the operator's notices from the
	 *  database. */
	private void webPage(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		try {
			if (path.endsWith("/notice01.asp")) {
				html.append("<h3>Notices</h3>");
				try (Statement st = conn.createStatement();
						ResultSet rs = st.executeQuery("SELECT title, description FROM app_notice ORDER BY idx DESC")) {
					while (rs.next()) {
						html.append("<h4>").append(rs.getString(1)).append("</h4><p>").append(rs.getString(2)).append("</p>");
					}
				}
			} else if (path.endsWith("/qna01_write.asp")) {
				html.append("<h3>Ask a question</h3><p>Write to support@service-host.example; we answer within two days.</p>");
			} else if (path.endsWith("/qna01.asp")) {
				html.append("<h3>My questions</h3><p>You have not asked anything yet.</p>");
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] encode(BufferedImage img, String format) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) {
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** One request as a handler sees it: the data the client sent, database helpers and the reply helpers. */
	public static class Call {
		private static final DateTimeFormatter DATE_A = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

		/** The JSON object of the form field "data". */
		public final JSONObject data;
		private final StubServer server;
		private final String host;

		Call(StubServer server, JSONObject data, String host) {
			this.server = server;
			this.data = data;
			this.host = host;
		}

		/** {"flag":"0000"}; put more keys on it. */
		public static JSONObject ok() throws Exception {
			return new JSONObject().put("flag", "0000");
		}

		/** A failure the client shows: flag "9999" and the message. */
		public static JSONObject fail(String message) {
			return fail("9999", message);
		}

		public static JSONObject fail(String flag, String message) {
			try {
				return new JSONObject().put("flag", flag).put("message", message);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/** The text sent under key, "" when absent. */
		public String str(String key) {
			return data.optString(key, "");
		}

		/** The number (or numeric text) sent under key, 0 when absent. */
		public int num(String key) {
			return data.optInt(key, 0);
		}

		/** Rows as JSON objects: lower-case column labels, SQL NULL as "", BOOLEAN as true/false, TIMESTAMP as
		 *  "yyyy-MM-dd HH:mm:ss.SSS". */
		public JSONArray rows(String sql, Object... args) throws Exception {
			JSONArray list = new JSONArray();
			try (PreparedStatement ps = prepare(sql, args, false); ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					JSONObject row = new JSONObject();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						Object v = rs.getObject(i);
						if (v == null) {
							v = "";
						} else if (v instanceof Timestamp) {
							v = DATE_A.format(((Timestamp) v).toLocalDateTime());
						} else if (v instanceof java.sql.Date) {
							v = v.toString();
						}
						row.put(md.getColumnLabel(i).toLowerCase(), v);
					}
					list.put(row);
				}
			}
			return list;
		}

		/** The first row, or null when there is none. */
		public JSONObject row(String sql, Object... args) throws Exception {
			JSONArray list = rows(sql, args);
			return list.length() == 0 ? null : list.getJSONObject(0);
		}

		/** INSERT/UPDATE/DELETE/MERGE; the number of rows changed. */
		public int update(String sql, Object... args) throws Exception {
			try (PreparedStatement ps = prepare(sql, args, false)) {
				return ps.executeUpdate();
			}
		}

		/** INSERT into a table with an identity column; the new key. */
		public int insert(String sql, Object... args) throws Exception {
			try (PreparedStatement ps = prepare(sql, args, true)) {
				ps.executeUpdate();
				try (ResultSet rs = ps.getGeneratedKeys()) {
					rs.next();
					return rs.getInt(1);
				}
			}
		}

		/** The absolute URL of an uploaded file (folder img, video or attach) on the host the app posted to;
		 *  "" for no file. */
		public String url(String folder, String file) {
			return file.isEmpty() ? "" : "http://" + host + "/upload/" + folder + "/" + file;
		}

		/** Turns each key's image file name (in img/) into its URL and adds key_thumb (320 px) and key_middle
		 *  (720 px). */
		public void images(JSONObject row, String... keys) throws Exception {
			for (String key : keys) {
				String url = url("img", row.optString(key, ""));
				row.put(key, url);
				row.put(key + "_thumb", url.isEmpty() ? "" : url + "?w=320");
				row.put(key + "_middle", url.isEmpty() ? "" : url + "?w=720");
			}
		}

		private PreparedStatement prepare(String sql, Object[] args, boolean keys) throws Exception {
			PreparedStatement ps = keys ? server.conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
					: server.conn.prepareStatement(sql);
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			return ps;
		}
	}
}
