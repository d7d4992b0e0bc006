// Stand-in for the wallpaper host: serves GET /images/mahakal/NAME.jpg from stubs/wallpapers on 127.0.0.1:80,
// 404 for anything else. stubs/hosts points www.wallpaper-host.example at it.
package wallpaper.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class WallpaperHost
{
    public static HttpServer start() throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = Paths.get("stubs/wallpapers", path.substring(path.lastIndexOf('/') + 1));
            if (!"GET".equals(exchange.getRequestMethod()) || !path.matches("/images/mahakal/[^/]+\\.jpg") || !Files.isRegularFile(file))
            {
                exchange.sendResponseHeaders(404, -1);
            } else
            {
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream body = exchange.getResponseBody())
                {
                    Files.copy(file, body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
