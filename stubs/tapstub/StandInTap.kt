/*
 * Stand-in of the Tap device, for tests and the example: not the Tap's firmware. It answers the
 * frames the SDK sends (TAP requests inside APDUs, plain or AES-encrypted) from a state held in
 * memory, loaded from stubs/tap.properties, and serves them over TCP on 127.0.0.1. It reuses the
 * SDK's own frame codecs, converters and crypto helpers.
 */
package tapstub

import com.gartaria.android.communication.client.impl.converter.AesCBC128Converter
import com.gartaria.android.communication.client.impl.converter.body.StringConverter
import com.gartaria.android.communication.client.impl.converter.body.TlvConverter
import com.gartaria.android.communication.client.impl.converter.readApduRequest
import com.gartaria.android.communication.client.impl.converter.readTapEncryptedFrame
import com.gartaria.android.communication.client.impl.converter.readTapRequest
import com.gartaria.android.communication.client.impl.converter.writeApduResponse
import com.gartaria.android.communication.client.impl.converter.writeTapEncryptedFrame
import com.gartaria.android.communication.client.impl.converter.writeTapResponse
import com.gartaria.android.communication.client.impl.model.ApduResponse
import com.gartaria.android.communication.client.impl.model.TapEncryptedFrame
import com.gartaria.android.communication.client.impl.model.TapRequest
import com.gartaria.android.communication.client.impl.model.TapResponse
import com.gartaria.android.communication.client.impl.model.toResourceUrlString
import com.gartaria.android.communication.protocol.nfc.NFCProtocol
import com.gartaria.android.communication.protocol.socket.SocketProtocol
import com.gartaria.android.core.algo.crc.CRC
import com.gartaria.android.core.hexbytes
import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.core.util.Helper
import com.gartaria.android.core.util.KeoComCrypto
import com.gartaria.android.device.device.impl.converter.InterfaceLockConverter
import com.gartaria.android.device.device.impl.converter.LoginCredentialConverter
import com.gartaria.android.device.device.impl.converter.LoginCredentialHashedConverter
import com.gartaria.android.device.device.impl.converter.MemoryInfoConverter
import com.gartaria.android.device.device.impl.converter.MemoryWriteInfoConverter
import com.gartaria.android.device.device.impl.converter.MultiRequestConverter
import com.gartaria.android.device.device.impl.converter.MultiResponseConverter
import com.gartaria.android.device.device.impl.converter.ScramLoginParamsConverter
import com.gartaria.android.device.device.impl.converter.ScramLoginResponseBodyConverter
import com.gartaria.android.device.device.impl.converter.SinglePacketPartConverter
import com.gartaria.android.device.device.impl.converter.TapVersionConverter
import com.gartaria.android.device.device.impl.model.InterfaceLock
import com.gartaria.android.device.device.impl.model.MemoryInfo
import com.gartaria.android.device.device.impl.model.MultiResponse
import com.gartaria.android.device.device.impl.model.ScramLoginResponseBody
import com.gartaria.android.device.device.impl.model.TapVersion
import com.gartaria.android.device.device.impl.model.VariableFormat
import com.gartaria.android.device.device.impl.scram.ScramAuth
import org.eclipse.leshan.tlv.Tlv
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.SecureRandom
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList

class StandInTap(settings: Properties) {

    private class User(var password: String?, var hash: ByteArray, val groupId: Int)

    private class ScramSession(val user: User, val clientNonce: UInt, val body: ScramLoginResponseBody)

    private val random = SecureRandom()
    private val serialNumber = settings.getProperty("serialNumber")
    private val firmwareVersion = settings.getProperty("firmwareVersion")
    private val appName = settings.getProperty("appName")
    private val appPath = settings.getProperty("appPath")
    private val configVersion = settings.getProperty("configVersion").split(".").map { it.toUInt() }
    private val lock = InterfaceLock(
        scramActivated = settings.getProperty("lock.scram").toBoolean(),
        hashPassword = settings.getProperty("lock.hashPassword").toBoolean()
    )
    private val scramIterations = settings.getProperty("scram.iterations", "16").toUInt()
    private val multiRequest = settings.getProperty("multiRequest").toBoolean()
    private val users = HashMap<String, User>()
    private val variables = HashMap<Int, ByteArray>()
    private val bundles = HashMap<Int, List<Int>>()
    private val memoryAddress = java.lang.Long.decode(settings.getProperty("memory.address"))
    private val memory: ByteArray
    private var singlePacketParts = ByteArray(0)
    private var loggedIn: User? = null
    private var scramSession: ScramSession? = null

    /** The session key of the encrypted frames: from SCRAM initialize or a SCRAM login. */
    var sessionKey: ByteArray? = null
        private set

    /** Id of the last encrypted frame received. */
    var lastFrameId: UInt? = null
        private set

    /** The last single packet received whole, or assembled from parts that passed the CRC check. */
    var singlePacket: ByteArray? = null
        private set

    init {
        for (name in settings.stringPropertyNames()) {
            val value = settings.getProperty(name)
            when {
                name.startsWith("user.") -> {
                    val (password, group) = value.split(":")
                    users[name.removePrefix("user.")] = User(password, KeoComCrypto.GartaRia_Session_Password_Hash(password), group.toInt())
                }
                name.startsWith("variable.") -> variables[name.removePrefix("variable.").toInt()] = value.hexbytes
                name.startsWith("bundle.") -> bundles[name.removePrefix("bundle.").toInt()] = value.split(",").map { it.trim().toInt() }
            }
        }
        val fill = settings.getProperty("memory.fill", "00").hexbytes[0]
        memory = ByteArray(settings.getProperty("memory.size").toInt()) { fill }
    }

    /**
     * One frame in, one frame out: the NFC SELECT of the Tap's application, or an APDU holding a
     * TAP request, answered by an APDU response holding the TAP response.
     */
    @Synchronized
    fun handle(request: ByteArray): ByteArray {
        if (request.contentEquals(NFCProtocol.LWM2M_CARD_AID_BYTES)) {
            return SUCCESS
        }
        val apdu = TapStreamReader(request).readApduRequest()
        val response = handleTapRequest(TapStreamReader(apdu.data).readTapRequest())
        return apduResponse(response)
    }

    private fun apduResponse(response: TapResponse): ByteArray {
        val tapResponse = TapStreamWriter().writeTapResponse(response).toBytes()
        return TapStreamWriter(tapResponse.size + 2).writeApduResponse(ApduResponse(tapResponse, 0x9000u)).toBytes()
    }

    private fun handleTapRequest(request: TapRequest): TapResponse {
        val path = request.header.path
        val body = request.payload
        val key = "${request.header.methodType} ${path.toResourceUrlString().replace(Regex("^/(1029|1030|1025)/\\d+/"), "/$1/{id}/")}"
        val id = path.objectInstanceId.toInt()
        return try {
            when (key) {
                "GET /3//2" -> content(StringConverter().encode(serialNumber))
                "GET /3//3" -> content(StringConverter().encode(firmwareVersion))
                "GET /1024//0" -> content(StringConverter().encode(appName))
                "GET /1024//1" -> content(StringConverter().encode(appPath))
                "GET /1024//2" -> content(TapVersionConverter().encode(TapVersion(configVersion[0], configVersion[1], configVersion[2])))
                "GET /1024//3" -> content(Helper.IntToOpaque(loggedIn?.groupId ?: 0, 4))
                "GET /1024//4" -> content(InterfaceLockConverter().encode(lock))
                "POST /1024//5" -> {
                    val credential = LoginCredentialConverter().decode(body)
                    login(credential.username, !lock.hashPassword && !lock.scramActivated) { it.password == credential.password.trimEnd('\u0000') }
                }
                "POST /1024//6" -> {
                    val credential = LoginCredentialHashedConverter().decode(body)
                    login(credential.username, lock.hashPassword && !lock.scramActivated) { it.hash.contentEquals(credential.password) }
                }
                "POST /1024//7" -> {
                    loggedIn = null
                    code(CHANGED)
                }
                "POST /1024//8" -> multiRequest(body)
                "POST /1024//40" -> {
                    sessionKey = ByteArray(16).also { random.nextBytes(it) }
                    content(sessionKey!!)
                }
                "POST /1024//41" -> scramLogin(body)
                "POST /1024//42" -> scramProof(body)
                "GET /1024//48" -> encryptedFrame(body)
                "GET /1029/{id}/4" -> variables[id]?.let { content(it) } ?: code(NOT_FOUND)
                "PUT /1029/{id}/5" -> if (variables.containsKey(id)) {
                    variables[id] = body
                    code(CHANGED)
                } else code(NOT_FOUND)
                "GET /1030/{id}/0" -> bundles[id]?.let { content(bundle(id, it)) } ?: code(NOT_FOUND)
                "GET /1031//0" -> {
                    val info = MemoryInfoConverter().decode(body)
                    memoryRange(info)?.let { content(memory.copyOfRange(it.first, it.last + 1)) } ?: code(BAD_REQUEST)
                }
                "PUT /1031//1" -> {
                    val write = MemoryWriteInfoConverter().decode(body)
                    val range = memoryRange(write.info)
                    if (range == null || range.count() != write.data.size) code(BAD_REQUEST) else {
                        write.data.copyInto(memory, range.first)
                        code(CHANGED)
                    }
                }
                "PUT /1032//0" -> {
                    singlePacket = body
                    code(CHANGED)
                }
                "PUT /1032//1" -> {
                    val part = SinglePacketPartConverter().decode(body)
                    val end = part.offset.toInt() + part.data.size
                    if (singlePacketParts.size < end) singlePacketParts = singlePacketParts.copyOf(end)
                    part.data.copyInto(singlePacketParts, part.offset.toInt())
                    code(CHANGED)
                }
                "PUT /1032//2" -> checkSinglePacket(Helper.OpaqueToInt(body))
                "PUT /1025/{id}/1" -> changePassword(id, body.toString(Charsets.UTF_8), null)
                "PUT /1025/{id}/2" -> changePassword(id, null, body)
                else -> code(NOT_FOUND)
            }
        } catch (e: Exception) {
            code(BAD_REQUEST)
        }
    }

    private fun login(username: String, allowed: Boolean, check: (User) -> Boolean): TapResponse {
        val user = users[username.trimEnd('\u0000')]
        if (!allowed || user == null || !check(user)) {
            return code(UNAUTHORIZED)
        }
        loggedIn = user
        return code(CHANGED)
    }

    private fun multiRequest(body: ByteArray): TapResponse {
        if (!multiRequest) {
            return code(NOT_IMPLEMENTED)
        }
        val response = MultiResponse()
        for (item in MultiRequestConverter().decode(body).requests) {
            val itemResponse = handleTapRequest(item.request)
            response.responses.add(MultiResponse.ResponseItem((1 + itemResponse.data.size).toUInt(), itemResponse))
        }
        return content(MultiResponseConverter().encode(response))
    }

    private fun scramLogin(body: ByteArray): TapResponse {
        val params = ScramLoginParamsConverter().decode(body)
        val user = users[params.username.trimEnd('\u0000')]
        if (!lock.scramActivated || user == null) {
            return code(UNAUTHORIZED)
        }
        val response = ScramLoginResponseBody().apply {
            serverNonce = (random.nextInt(Int.MAX_VALUE) + 1).toUInt()
            salt = ByteArray(4).also { random.nextBytes(it) }
            iterationNumber = scramIterations
        }
        scramSession = ScramSession(user, params.clientNonce, response)
        return content(ScramLoginResponseBodyConverter().encode(response))
    }

    private fun scramProof(clientProof: ByteArray): TapResponse {
        val session = scramSession ?: return code(BAD_REQUEST)
        scramSession = null
        val saltedPassword = ScramAuth.saltedPassword(session.user.hash, session.body.salt, session.body.iterationNumber.toInt())
        val storedKey = ScramAuth.storedKey(saltedPassword)
        val serverKey = ScramAuth.serverKey(saltedPassword)
        if (!ScramAuth.clientProof(storedKey, session.clientNonce, session.body.serverNonce).contentEquals(clientProof)) {
            return code(UNAUTHORIZED)
        }
        loggedIn = session.user
        sessionKey = ScramAuth.computeSessionKey(session.clientNonce, session.body.serverNonce, session.body.salt, serverKey, storedKey)
        return content(ScramAuth.serverProof(serverKey, session.clientNonce, session.body.serverNonce))
    }

    /**
     * Decrypts the frame with the session key, checks its CRC, handles the TAP request it carries
     * and answers with a frame of the same id, encrypted, whose payload is the APDU response.
     */
    private fun encryptedFrame(body: ByteArray): TapResponse {
        val aes = AesCBC128Converter()
        aes.setKey(sessionKey ?: return code(UNAUTHORIZED))
        val frameData = aes.decode(body)
        val frame = TapStreamReader(frameData).readTapEncryptedFrame()
        if (CRC.fromBytes(frameData.copyOf(frameData.size - 4)).toInt().toUInt() != frame.crc) {
            return code(BAD_REQUEST)
        }
        lastFrameId = frame.id
        val payload = apduResponse(handleTapRequest(TapStreamReader(frame.payload).readTapRequest()))
        val reply = TapStreamWriter().writeTapEncryptedFrame(TapEncryptedFrame(frame.id, payload.size.toUInt(), payload)).toBytes()
        return content(aes.encode(reply))
    }

    /** One TLV for the bundle, whose children are its variables' values. */
    private fun bundle(id: Int, variableIds: List<Int>): ByteArray {
        val children = variableIds.map { Tlv(Tlv.TlvType.RESOURCE_VALUE, null, variables[it] ?: ByteArray(0), it) }
        return TlvConverter.instance().encode(arrayOf(Tlv(Tlv.TlvType.OBJECT_INSTANCE, children.toTypedArray(), null, id)))
    }

    /** Indexes of memory the info covers: length values of the format's width, or null outside the block. */
    private fun memoryRange(info: MemoryInfo): IntRange? {
        val width = if (info.format == VariableFormat._32_BITS) 4 else if (info.format == VariableFormat._16_BITS) 2 else 1
        val start = info.address.toLong() - memoryAddress
        val end = start + info.length.toLong() * width
        return if (start < 0 || end > memory.size) null else start.toInt() until end.toInt()
    }

    /** bspe: the parts assembled so far, cut to the packet length the packet holds, against the CRC. */
    private fun checkSinglePacket(crc: Int): TapResponse {
        val parts = singlePacketParts
        singlePacketParts = ByteArray(0)
        if (parts.size < 6) return code(NOT_ACCEPTABLE)
        val packet = parts.copyOf(TapStreamReader(parts.copyOfRange(4, 6)).readU2().toInt())
        if (CRC.fromBytes(packet).toInt() != crc) return code(NOT_ACCEPTABLE)
        singlePacket = packet
        return code(CHANGED)
    }

    private fun changePassword(groupId: Int, password: String?, hash: ByteArray?): TapResponse {
        val members = users.values.filter { it.groupId == groupId }
        if (members.isEmpty()) return code(NOT_FOUND)
        for (user in members) {
            user.password = password
            user.hash = hash ?: KeoComCrypto.GartaRia_Session_Password_Hash(password)
        }
        return code(CHANGED)
    }

    private fun code(code: UInt, data: ByteArray = ByteArray(0)) = TapResponse().apply {
        codeRet = code
        this.data = data
    }

    private fun content(data: ByteArray) = code(CONTENT, data)

    /**
     * Serves handle over TCP on 127.0.0.1: each frame behind its 2-byte length, as SocketProtocol
     * sends it. Port 0 takes any free port.
     */
    class Server(private val tap: StandInTap, port: Int) : AutoCloseable {
        private val serverSocket = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
        private val clients = CopyOnWriteArrayList<Socket>()

        val port: Int get() = serverSocket.localPort

        init {
            Thread({
                while (!serverSocket.isClosed) {
                    val client = try { serverSocket.accept() } catch (e: Exception) { break }
                    clients.add(client)
                    Thread({ serve(client) }, "stand-in-tap-client").apply { isDaemon = true }.start()
                }
            }, "stand-in-tap-server").apply { isDaemon = true }.start()
        }

        private fun serve(client: Socket) {
            client.use {
                try {
                    while (true) {
                        SocketProtocol.writeFrame(it.getOutputStream(), tap.handle(SocketProtocol.readFrame(it.getInputStream())))
                    }
                } catch (e: Exception) {
                    // the client closed the link, or dropConnections did
                }
            }
            clients.remove(client)
        }

        /** Closes every link it has accepted (a link that carried a frame has been), as a Tap that goes out of reach. */
        fun dropConnections() {
            clients.forEach { it.close() }
        }

        override fun close() {
            serverSocket.close()
            dropConnections()
        }
    }

    companion object {
        const val CONTENT = 0x45u
        const val CHANGED = 0x44u
        const val BAD_REQUEST = 0x80u
        const val UNAUTHORIZED = 0x81u
        const val NOT_FOUND = 0x84u
        const val NOT_ACCEPTABLE = 0x86u
        const val NOT_IMPLEMENTED = 0xA1u
        private val SUCCESS = byteArrayOf(0x90.toByte(), 0x00)

        fun loadSettings(path: String = "stubs/tap.properties"): Properties {
            return Properties().apply { FileInputStream(File(path)).use { load(it) } }
        }

        /** Starts a stand-in Tap on 127.0.0.1 from a settings file: stubs/tap.properties by default. */
        @JvmStatic
        fun main(args: Array<String>) {
            val settings = loadSettings(args.firstOrNull() ?: "stubs/tap.properties")
            val port = System.getProperty("tap.port") ?: settings.getProperty("port", "0")
            val server = Server(StandInTap(settings), port.toInt())
            println("Stand-in Tap listening on tcp://127.0.0.1:${server.port}")
            Thread.currentThread().join()
        }
    }
}
