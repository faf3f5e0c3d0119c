/*
 * Stand-in for the favicon service that BookmarksAdapter asks (its "favicon_service" setting): an
 * HTTP server on this machine that answers GET /icon?...&url=X with a PNG of one colour worked out
 * from X, and keeps each X that it was asked for.
 */
package favicon;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class FaviconServer {

    public final List<String> askedUrls = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public FaviconServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icon", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String url = query.substring(query.indexOf("url=") + 4);
            askedUrls.add(url);
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(url.hashCode() & 0xFFFFFF));
            graphics.fillRect(0, 0, 32, 32);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
    }

    /** The value for the "favicon_service" setting. */
    public String address() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
