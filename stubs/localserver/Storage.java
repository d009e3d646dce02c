/*
 * Stands in for Qiniu's storage as qiniu-android-sdk 7.0.10 uploads to it: upload tokens of the form
 * "ak:sign:<base64url of {"scope":..,"deadline":..}>" signed with this server's key, the form upload
 * (multipart POST / with token, key, crc32, file) and the resumable block upload (POST /mkblk/<size>,
 * /bput/<ctx>/<offset>, /mkfile/<size>/key/<base64url key>, each with "Authorization: UpToken <token>").
 * The uploaded bytes are kept in files by key.
 */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import localserver.LocalServer.Request;
import localserver.LocalServer.Response;

public class Storage {
    public static final String BUCKET = "albums";
    public static final String ACCESS_KEY = "local-access-key";
    private static final byte[] SECRET_KEY = "local-secret-key".getBytes(StandardCharsets.UTF_8);

    /** Uploaded files by key. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Blocks of resumable uploads in progress, by the ctx handed out for them. */
    private final Map<String, ByteArrayOutputStream> mBlocks = new ConcurrentHashMap<>();
    private int mNextBlock;

    public String token(String scope, long deadline) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", scope);
        policy.addProperty("deadline", deadline);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + base64(sign(encoded)) + ":" + encoded;
    }

    /**
     * Only the access key, the signature and the deadline are checked here. Qiniu also holds an
     * upload to the policy's scope, so a token made for one bucket or key is accepted for any key
     * by this stub.
     */
    private static boolean valid(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(base64(sign(parts[2])))) return false;
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() >= System.currentTimeMillis() / 1000;
    }

    /** Answers Qiniu's upload requests; null for any other request. */
    Response handle(Request r) {
        if (!r.method.equals("POST")) return null;
        String[] path = r.path.split("/");
        String auth = r.headers.get("authorization");
        if (r.path.equals("/")) {
            Map<String, byte[]> parts = multipart(r);
            if (!valid(text(parts.get("token")))) return Response.error(401, "bad token");
            // A form upload without a key is refused with 400 here. Qiniu instead stores such a
            // file under its hash, as the mkfile path below does.
            if (parts.get("key") == null || parts.get("file") == null) return Response.error(400, "key and file wanted");
            if (parts.get("crc32") != null && Long.parseLong(text(parts.get("crc32"))) != crc32(parts.get("file"))) {
                return Response.error(406, "crc32 does not match");
            }
            return stored(text(parts.get("key")), parts.get("file"));
        }
        if (!path[1].matches("mkblk|bput|mkfile")) return null;
        if (auth == null || !auth.startsWith("UpToken ") || !valid(auth.substring(8))) return Response.error(401, "bad token");
        switch (path[1]) {
            case "mkblk": {
                String ctx;
                synchronized (this) {
                    ctx = "block" + (++mNextBlock);
                }
                mBlocks.put(ctx, new ByteArrayOutputStream());
                return chunk(ctx, 0, r.body);
            }
            case "bput":
                return chunk(path[2], Long.parseLong(path[3]), r.body);
            default: { // mkfile/<size>[/mimeType/<type>]/key/<key>[/x:name/<value>]..., values in base64url
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                for (String ctx : new String(r.body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream block = mBlocks.remove(ctx);
                    if (block == null) return Response.error(400, "unknown ctx " + ctx);
                    file.write(block.toByteArray(), 0, block.size());
                }
                if (file.size() != Long.parseLong(path[2])) return Response.error(400, "size does not match");
                Map<String, String> params = new HashMap<>();
                for (int i = 3; i + 1 < path.length; i += 2) {
                    params.put(path[i], new String(Base64.getUrlDecoder().decode(path[i + 1]), StandardCharsets.UTF_8));
                }
                return stored(params.get("key"), file.toByteArray());
            }
        }
    }

    private Response chunk(String ctx, long offset, byte[] data) {
        ByteArrayOutputStream block = mBlocks.get(ctx);
        if (block == null || block.size() != offset) return Response.error(400, "unknown ctx or offset");
        block.write(data, 0, data.length);
        JsonObject result = new JsonObject();
        result.addProperty("ctx", ctx);
        result.addProperty("checksum", md5(data));
        result.addProperty("crc32", crc32(data));
        result.addProperty("offset", block.size());
        return Response.json(200, result);
    }

    /**
     * An existing key is overwritten without error, while Qiniu answers 614 when the key already
     * holds other content and the scope names only the bucket. The hash is an MD5 hex digest here,
     * not the SHA-1-based etag that Qiniu returns, so it will not equal an etag computed on the
     * client.
     */
    private Response stored(String key, byte[] data) {
        String hash = md5(data);
        files.put(key != null ? key : hash, data);
        JsonObject result = new JsonObject();
        result.addProperty("key", key != null ? key : hash);
        result.addProperty("hash", hash);
        return Response.json(200, result);
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(Request r) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.headers.get("content-type")));
        if (!boundary.find()) return parts;
        // ISO-8859-1 maps every byte to one char and back, so the file bytes survive the split.
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find() && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    static byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    public static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
