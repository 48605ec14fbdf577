// Stand-in for the promo backend at https://promo-backend.example/, which can't be had here. An HTTPS
// server on 127.0.0.1:443: /lk/ answers, with any query, the lines of response.txt in the folder it
// serves, read afresh each time; any other path answers that file of the folder, or 404.
// Run: java stubs/promo-backend/PromoBackend.java FOLDER KEYSTORE (a PKCS12 store, password changeit).
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PromoBackend {

    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args[0]).toAbsolutePath();
        char[] password = "changeit".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(args[1]), password), password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = folder.resolve(path.equals("/lk/") ? "response.txt" : path.substring(1));
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " -> " + (body == null ? 404 : 200));
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Promo backend stand-in: serving " + folder + " at https://promo-backend.example/");
    }
}
