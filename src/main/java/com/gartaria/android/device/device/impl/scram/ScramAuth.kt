/*
 * Performs a SCRAM-style login against a device service: it derives password keys, exchanges
 * nonces and proofs, checks the server's proof, then derives and keeps a session key. login draws
 * a client nonce and sends it with the username, which returns a salt, an iteration count and a
 * server nonce. It passes them to computeKeys, which chains hashPassword, saltedPassword,
 * storedKey, serverKey and the two proofs. Only when the server's proof matches the local one does
 * login build the session key and set sessionData, which sessionKey reads back.
 */
package com.gartaria.android.device.device.impl.scram

import android.util.Log

import com.gartaria.android.core.buffer.ByteArrayHelper
import com.gartaria.android.core.kaitai.ByteBufferStreamWriter
import com.gartaria.android.core.util.KeoComCrypto
import com.gartaria.android.device.device.impl.GartaRiaDevice
import com.gartaria.android.device.device.impl.model.ScramLoginParams
import com.gartaria.android.device.device.impl.model.ScramLoginResponseBody

import java.security.SecureRandom
import java.util.Arrays

/*
 * Implements SCRAM authentication.
 */
class ScramAuth(private val device: GartaRiaDevice) {

    /**
     * Both fields are mutable; the password is hashed by hashPassword before any salting or key
     * derivation.
     */
    class Credentials(var username: String, var password: String)
    /**
     * Bundles every intermediate value from computeKeys; login only reads clientProof,
     * serverProof, serverKey and storedKey.
     */
    class Keys(
        var storedKey: ByteArray,
        var serverKey: ByteArray,
        var saltedPassword: ByteArray,
        var hashedPassword: ByteArray,
        var clientProof: ByteArray,
        var serverProof: ByteArray)
    /**
     * As an inner class each instance is bound to the ScramAuth that created it.
     */
    inner class SessionData(
        var username: String,
        var key: ByteArray?
    )
    /**
     * Stays null until a login passes the proof check, and is replaced on each later successful
     * login.
     */
    var sessionData: SessionData? = null
    /**
     * Mutable so another NonceGenerator can be swapped in, for example one returning fixed values.
     */
    var nonceGenerator: NonceGenerator = RandomNonceGenerator()

    /**
     * Throws an Error instead of returning null when no session is set, so callers never see null
     * from this getter.
     */
    val sessionKey: ByteArray?
        get() {
            return sessionData?.key
                    ?: throw Error("Session not started")
        }

    @Throws(Exception::class)
    fun login(credentials: Credentials) {
        // Drawn fresh on each call; it feeds both proofs and the session key.
        val clientNonce = generateNonce()
        Log.d(
            TAG,
            "clientNonce: $clientNonce"
        )

        val loginParams = ScramLoginParams(
            credentials.username,
            clientNonce
        )
        // The reply carries the salt, the iteration count and the server nonce that key derivation
        // needs.
        val loginResponse: ScramLoginResponseBody = device.service.scram.login(loginParams)
            .execute()
            .body()

        val keys: Keys = computeKeys(
            credentials,
            loginResponse,
            clientNonce)
        val serverNonce = loginResponse.serverNonce
        // Sends the 16-byte truncated client proof; the reply body is cast straight to a
        // ByteArray.
        val serverProof = device.service.scram.loginProof(keys.clientProof)
            .execute()
            .body()
                as ByteArray
        val expectedServerProof = keys.serverProof
        // Arrays.equals compares contents; on a mismatch login throws before touching sessionData,
        // so any earlier session is kept.
        if (!Arrays.equals(expectedServerProof, serverProof))
            throw InvalidServerKeyError(
                expectedServerProof,
                serverProof
            )

        // Mixes both nonces, the salt and both derived keys, so a new login with a new nonce
        // yields a different key.
        val sessionKey = computeSessionKey(
            clientNonce,
            serverNonce,
            loginResponse.salt,
            keys.serverKey,
            keys.storedKey)
        this.sessionData = SessionData(
            credentials.username,
            sessionKey)
    }

    @Throws(Exception::class)
    fun logout() {
        // Only sends the logout request; sessionData is left as it is.
        val logoutResponse = device.service.gartaria.logout().execute()
        logoutResponse.isSuccessful
    }

    fun generateNonce(): UInt {
        // toUInt keeps the bit pattern; with the default range 1..Int.MAX_VALUE every result is
        // positive, so 5 becomes 5u.
        return nonceGenerator.generate().toUInt()
    }

    interface NonceGenerator {
        fun generate(): Int
    }

    class RandomNonceGenerator: NonceGenerator {
        internal var min: Int = 1
        internal var max: Int = Int.MAX_VALUE
        private val random = SecureRandom()
        override fun generate(): Int {
            // Scales a double in [0, 1) onto max - min + 1 slots: with min 1 and max Int.MAX_VALUE
            // the width is 2147483647, giving values from 1 to 2147483647 with no Int overflow.
            return min + (random.nextDouble() * (max - min + 1)).toInt()
        }
    }

    companion object {
        protected val TAG = "ScramAuth"
        protected val COMMUNICATION_KEY_LABEL = "CommunicationKey"
        protected val CLIENT_KEY_LABEL = "ClientKey"
        protected val SERVER_KEY_LABEL = "ServerKey"
        /**
         * Used both as the truncation length in bytes and, times 8, as the PBKDF2 length of 128.
         */
        protected val KEY_SIZE = 16
        protected val CLIENT_KEY_ITERATION_NUMBER = 2
        protected val SERVER_KEY_ITERATION_NUMBER = 2

        @JvmStatic
        fun computeKeys(credentials: Credentials,
                        loginBody: ScramLoginResponseBody,
                        clientNonce: UInt): Keys {
            // The order is fixed: the hashed password is salted with the server's salt and
            // iteration count, and both derived keys come from that salted value.
            val hashedPassword = hashPassword(credentials.password)

            val saltedPassword = saltedPassword(
                hashedPassword,
                loginBody.salt,
                loginBody.iterationNumber.toInt()
            )

            val storedKey = storedKey(saltedPassword)
            val serverKey = serverKey(saltedPassword)
            // The two proofs use different keys and swap the nonce order, so the client's proof
            // never equals the server's.
            val clientProof = clientProof(storedKey, clientNonce, loginBody.serverNonce)
            val serverProof = serverProof(serverKey, clientNonce, loginBody.serverNonce)
            return Keys(
                storedKey,
                serverKey,
                saltedPassword,
                hashedPassword,
                clientProof,
                serverProof)
        }

        @JvmStatic
        fun clientProof(storedKey: ByteArray, clientNonce: UInt, serverNonce: UInt): ByteArray {
            // SHA-256 16 bytes Truncated
            return ByteArrayHelper.truncate(computeProof(
                storedKey,
                clientNonce,
                serverNonce
            ), KEY_SIZE)
        }

        @JvmStatic
        fun serverProof(serverKey: ByteArray, clientNonce: UInt, serverNonce: UInt): ByteArray {
            return ByteArrayHelper.truncate(computeProof(
                serverKey,
                serverNonce,
                clientNonce
            ), KEY_SIZE)
        }

        @JvmStatic
        fun computeProof(key: ByteArray, nonce1: UInt, nonce2: UInt): ByteArray {
            val streamWriter = ByteBufferStreamWriter()
            // Message layout is nonce1, then the key bytes, then nonce2; the same key also keys
            // the HMAC.
            streamWriter.writeU4(nonce1)
            streamWriter.writeBytes(key)
            streamWriter.writeU4(nonce2)
            return HMAC(
                streamWriter.toBytes(),
                key
            )
        }

        /**
         * Compute the session key
         * sessionKey = HMAC-SHA256 truncated to KEY_SIZE bytes
         */
        @JvmStatic
        @Throws(Exception::class)
        fun computeSessionKey(clientNonce: UInt,
                              serverNonce: UInt,
                              userSalt: ByteArray,
                              serverKey: ByteArray,
                              storedKey: ByteArray): ByteArray {
            // Message layout is clientNonce, serverKey, salt, storedKey, serverNonce; the HMAC is
            // keyed with serverKey.
            val streamWriter = ByteBufferStreamWriter()
            streamWriter.writeU4(clientNonce)
            streamWriter.writeBytes(serverKey)
            streamWriter.writeBytes(userSalt)
            streamWriter.writeBytes(storedKey)
            streamWriter.writeU4(serverNonce)
            // For sessionKey, the HMAC is truncated to KEY_SIZE bytes
            return ByteArrayHelper.truncate(HMAC(
                streamWriter.toBytes(),
                serverKey
            ), KEY_SIZE)
        }

        @Throws(Exception::class)
        internal fun HMAC(input: ByteArray, key: ByteArray): ByteArray {
            // Any failure is rethrown as an Error with the cause attached, which a catch of
            // Exception will not catch.
            try {
                return KeoComCrypto.HmacSHA256(input, key)
            } catch (e: Exception) {
                throw Error(
                    "Cannot perform HMAC due to error: ${e.message}",
                    e
                )
            }

        }

        @Throws(Exception::class)
        internal fun hashPassword(password: String): ByteArray {
            try {
                // The password hash comes entirely from KeoComCrypto; it is the input to
                // saltedPassword.
                return KeoComCrypto.GartaRia_Session_Password_Hash(password)
            } catch (e: Exception) {
                throw Error(
                    "Cannot hash password due to error: ${e.message}",
                    e
                )
            }

        }

        /**
         *
         * saltedPassword = HASH(hashedPassword, userSalt, iterations)
         */
        internal fun saltedPassword(
            hashedPassword: ByteArray,
            userSalt: ByteArray,
            iterations: Int
        ): ByteArray {
            // Uses the salt and iteration count sent by the server, so the same password gives
            // different keys for different salts.
            return HASH(
                hashedPassword,
                userSalt,
                iterations
            )
        }

        /**
         * storedKey = HASH(saltedPassword, "ClientKey")
         *
         * iteration for client key derivation is 2.
         */
        internal fun storedKey(saltedPassword: ByteArray): ByteArray {
            // The label's bytes act as the PBKDF2 salt, and only two iterations are run over the
            // already salted password.
            return HASH(
                saltedPassword,
                encodeLabel(CLIENT_KEY_LABEL),
                CLIENT_KEY_ITERATION_NUMBER
            )
        }

        /**
         * serverKey = HASH(saltedPassword, "ServerKey")
         *
         * iteration for server key derivation is 2.
         */
        internal fun serverKey(saltedPassword: ByteArray): ByteArray {
            return HASH(
                saltedPassword,
                encodeLabel(SERVER_KEY_LABEL),
                SERVER_KEY_ITERATION_NUMBER
            )
        }

        /**
         * Encode label to provide HASH labels:
         */
        protected fun encodeLabel(input: String): ByteArray {
            // Kotlin's toByteArray encodes with UTF-8, so the ASCII labels map one byte per
            // character.
            return input.toByteArray()
        }

        /**
         * @param input : password
         * @param salt : derivation function salt
         * @param iteration : derivation function iteration number
         * @return DerivedKey
         */
        @JvmStatic
        fun HASH(input: ByteArray, salt: ByteArray, iteration: Int): ByteArray {
            // Passes KEY_SIZE * 8 = 128 as the output length argument.
            return KeoComCrypto.PBKDF2WithHmacSHA256(input, salt, iteration, KEY_SIZE * 8)
        }
    }


}
