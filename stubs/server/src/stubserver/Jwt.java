/*
 * Stand-in for the app's backend REST server (no real backend is available): signs and checks the
 * server's RS256 JSON web tokens with an RSA key pair made when the server starts.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

final class Jwt {
    private static final String HEADER = "{\"alg\":\"RS256\",\"typ\":\"JWT\"}";

    private final KeyPair keys;

    Jwt() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key as Base64 of its X.509 SubjectPublicKeyInfo, without PEM lines. */
    String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** header.payload.signature, each part base64url without padding. */
    String sign(JsonObject claims) {
        String signed = encode(HEADER.getBytes(StandardCharsets.UTF_8)) + "."
                + encode(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(signed.getBytes(StandardCharsets.US_ASCII));
            return signed + "." + encode(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The claims of a token this server signed that has not expired, else null. */
    JsonObject verify(String token) {
        try {
            String[] parts = token.split("\\.");
            if (parts.length != 3)
                return null;
            JsonObject header = JsonParser.parseString(decode(parts[0])).getAsJsonObject();
            if (!"RS256".equals(header.get("alg").getAsString()))
                return null;
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(keys.getPublic());
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!signature.verify(Base64.getUrlDecoder().decode(parts[2])))
                return null;
            JsonObject claims = JsonParser.parseString(decode(parts[1])).getAsJsonObject();
            long now = System.currentTimeMillis() / 1000;
            return claims.has("exp") && claims.get("exp").getAsLong() > now ? claims : null;
        } catch (RuntimeException | GeneralSecurityException e) {
            return null;
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String decode(String part) {
        return new String(Base64.getUrlDecoder().decode(part), StandardCharsets.UTF_8);
    }
}
