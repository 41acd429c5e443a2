/*
 * Checks a JWT against a PEM-formatted RSA public key. isValidToken passes straight to
 * verifyWithRSA, which strips the PEM armor and decodes the key into an X.509 public key. It then
 * verifies the token's signature with jjwt and finally requires an expiration claim later than
 * TimeHelper.getDate(). Because the whole chain runs inside runCatching, every thrown failure
 * along that path, including a null key, becomes false instead of propagating.
 */
package com.helper

import android.util.Base64
import io.jsonwebtoken.Jwts
import org.json.JSONObject
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Date

object TokenHelper {

    /**
     * Returns true only when the signature verifies against key and the token carries an exp after
     * TimeHelper.getDate(); a null or malformed key yields false.
     */
    @JvmStatic
    fun isValidToken(key: String?, token: String): Boolean {
        return verifyWithRSA(key, token)
    }

    private fun verifyWithRSA(key: String?, token: String): Boolean {
        return runCatching {
            // Removes the PEM header, footer and newlines so only the Base64 body remains; a null
            // key throws here, and runCatching turns that into false.
            val publicKeyContent = key
                ?.replace("-----BEGIN PUBLIC KEY-----", "")
                ?.replace("-----END PUBLIC KEY-----", "")
                ?.replace("\n", "")
                ?: throw Exception("Key is null")

            // X509EncodedKeySpec expects the DER SubjectPublicKeyInfo structure that a "BEGIN
            // PUBLIC KEY" block contains; bad Base64 or a different structure throws and ends as
            // false.
            val keySpec = X509EncodedKeySpec(Base64.decode(publicKeyContent, Base64.DEFAULT))
            val keyFactory = KeyFactory.getInstance("RSA")
            val publicKey = keyFactory.generatePublic(keySpec)

            // parseClaimsJws throws on a missing or mismatched signature, so reaching the next
            // line means the token was signed by the holder of the matching private key.
            val claims = Jwts.parserBuilder()
                .setSigningKey(publicKey)
                .build()
                .parseClaimsJws(token)

            // A correctly signed token without exp still counts as invalid; otherwise it must
            // expire strictly after TimeHelper.getDate().
            val expiration = claims.body.expiration
            expiration != null && expiration.after(TimeHelper.getDate())

        }.getOrDefault(false)
    }

    private fun verifyManually(token: String): Boolean {
        return runCatching {
            val chunks = token.split(".")
            if (chunks.size < 2) return false

            val payloadJson = decodePayload(chunks[1])
            val expirationDate = getExpirationDateFromJson(payloadJson)

            // Retorna true se a data existir e não tiver passado.
            expirationDate != null && expirationDate.after(TimeHelper.getDate())
        }.getOrDefault(false)
    }

    private fun decodePayload(encodedPayload: String): JSONObject {
        val decodedBytes = Base64.decode(encodedPayload, Base64.URL_SAFE)
        val decodedString = String(decodedBytes)
        return JSONObject(decodedString)
    }

    private fun getExpirationDateFromJson(json: JSONObject): Date? {
        // Se a chave 'exp' não existe, retorna null.
        if (!json.has("exp")) return null

        val expRaw = json.get("exp")

        // 1. Se o JSON já entregou como número (Int, Long, Double), convertemos direto
        if (expRaw is Number) {
            return Date(expRaw.toLong() * 1000)
        }

        // 2. Se for string ou outro tipo, tentamos processar
        return parseExpString(expRaw.toString())
    }

    private fun parseExpString(expStr: String): Date? {
        // Tenta converter timestamp numérico (string)
        return try {
            Date(expStr.toLong() * 1000)
        } catch (e: NumberFormatException) {
            // 3. Tenta converter data formatada
            try {
                val df = TimeHelper.toDate("yyyy-MM-dd", expStr)
                df
            } catch (e2: Exception) {
                null
            }
        }
    }
}
