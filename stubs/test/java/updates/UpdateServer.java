package updates;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the app's update server, which can't be had here: the JDK's HTTP server on a free
 * port of 127.0.0.1, serving the files of a folder path for path (apk/check_apk.php holds the
 * version JSON, the APKs lie beside it), each sent with its Content-Length; a missing file is a 404.
 * Like a slow line, it can hold a file back after its first bytes until it is let go on.
 */
public class UpdateServer {
	private final HttpServer server;
	private final CountDownLatch goOn = new CountDownLatch(1);
	private volatile int holdAfter = Integer.MAX_VALUE;

	public UpdateServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				int first = Math.min(holdAfter, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body, 0, first);
					out.flush();
					if (first < body.length) {
						goOn.await();
					}
					out.write(body, first, body.length - first);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	/** The address of a path on this server. */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Holds every file back after its first bytes until goOn(). */
	public void holdAfter(int bytes) {
		holdAfter = bytes;
	}

	public void goOn() {
		goOn.countDown();
	}

	public void stop() {
		goOn();
		server.stop(0);
	}
}
