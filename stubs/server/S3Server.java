// Stand-in for Amazon S3 (bucket welltracker, ap-south-1), which can't be had here. The app's
// unchanged AWS SDK reaches it through JVM settings (a hosts file and a trust store; see README).
// It keeps each object put to it under <work dir>/s3/<bucket>/<key> once the request's AWS
// signature checks out against the keys in data.txt, and serves the objects back by GET, over
// HTTPS on 443 and plain HTTP on 80.
// Run: java stubs/server/S3Server.java <data file> <PKCS12 key store> <store password> <work dir>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class S3Server {
    private static String accessKey, secretKey;
    private static Path root;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] f = line.split("\\|");
            if (f[0].equals("keys")) {
                accessKey = f[1];
                secretKey = f[2];
            }
        }
        root = Paths.get(args[3], "s3");
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", S3Server::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("S3 stand-in on https://127.0.0.1:443 and http://127.0.0.1:80");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            // Virtual-hosted (bucket.s3.region...) or path-style (/bucket/key) addressing.
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath().substring(1);
            int dot = host.indexOf(".s3.");
            String bucket = dot > 0 ? host.substring(0, dot) : path.substring(0, Math.max(path.indexOf('/'), 0));
            String key = dot > 0 ? path : path.substring(bucket.length() + 1);
            Path object = root.resolve(bucket).resolve(key);
            if (exchange.getRequestMethod().equals("GET")) {
                if (Files.isRegularFile(object)) respond(exchange, 200, Files.readAllBytes(object));
                else respond(exchange, 404, error("NoSuchKey"));
            } else if (exchange.getRequestMethod().equals("PUT")) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (!signatureMatches(exchange)) {
                    respond(exchange, 403, error("SignatureDoesNotMatch"));
                    return;
                }
                String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
                byte[] content = sha != null && sha.startsWith("STREAMING-") ? unchunk(body) : body;
                byte[] md5 = MessageDigest.getInstance("MD5").digest(content);
                String contentMd5 = exchange.getRequestHeaders().getFirst("Content-MD5");
                if (contentMd5 != null && !contentMd5.equals(Base64.getEncoder().encodeToString(md5))) {
                    respond(exchange, 400, error("BadDigest"));
                    return;
                }
                Files.createDirectories(object.getParent());
                Files.write(object, content);
                exchange.getResponseHeaders().set("ETag", "\"" + hex(md5) + "\"");
                respond(exchange, 200, new byte[0]);
            } else {
                respond(exchange, 405, error("MethodNotAllowed"));
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            e.printStackTrace();
            respond(exchange, 400, error("InvalidRequest"));
        }
    }

    // AWS Signature Version 4 of the request line and headers (the seed signature), with the data.txt keys.
    private static boolean signatureMatches(HttpExchange exchange) throws GeneralSecurityException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("AWS4-HMAC-SHA256 ")) return false;
        String credential = part(authorization, "Credential="), signedHeaders = part(authorization, "SignedHeaders=");
        if (!credential.startsWith(accessKey + "/")) return false;
        String scope = credential.substring(accessKey.length() + 1);
        StringBuilder canonical = new StringBuilder(exchange.getRequestMethod()).append('\n')
                .append(exchange.getRequestURI().getRawPath()).append('\n')
                .append(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery()).append('\n');
        for (String name : signedHeaders.split(";")) {
            canonical.append(name).append(':').append(exchange.getRequestHeaders().getFirst(name).trim().replaceAll(" +", " ")).append('\n');
        }
        canonical.append('\n').append(signedHeaders).append('\n').append(exchange.getRequestHeaders().getFirst("x-amz-content-sha256"));
        String toSign = "AWS4-HMAC-SHA256\n" + exchange.getRequestHeaders().getFirst("x-amz-date") + "\n" + scope + "\n"
                + hex(MessageDigest.getInstance("SHA-256").digest(canonical.toString().getBytes(StandardCharsets.UTF_8)));
        byte[] signingKey = ("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8);
        for (String step : scope.split("/")) signingKey = hmac(signingKey, step);
        return hex(hmac(signingKey, toSign)).equals(part(authorization, "Signature="));
    }

    // The SDK's aws-chunked body: "<hex size>;chunk-signature=<sig>\r\n<data>\r\n" ... up to size 0.
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        int at = 0;
        while (true) {
            int lineEnd = indexOfCrlf(body, at);
            String header = new String(body, at, lineEnd - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) return content.toByteArray();
            content.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
    }

    private static int indexOfCrlf(byte[] body, int from) {
        for (int i = from; i + 1 < body.length; i++) {
            if (body[i] == '\r' && body[i + 1] == '\n') return i;
        }
        throw new IllegalArgumentException("chunk header without CRLF");
    }

    private static String part(String authorization, String name) {
        int start = authorization.indexOf(name);
        if (start < 0) return "";
        start += name.length();
        int end = authorization.indexOf(',', start);
        return authorization.substring(start, end < 0 ? authorization.length() : end).trim();
    }

    private static byte[] hmac(byte[] key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static byte[] error(String code) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
