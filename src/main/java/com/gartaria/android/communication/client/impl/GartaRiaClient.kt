/*
 * Routes commands to a connected device over whichever communication protocol is currently
 * selected, keeping a registry of available protocols keyed by their host protocol type. A command
 * either goes out plainly, encoded by the request converter and decoded by the response converter,
 * or, when encryption is enabled, is serialized into a counted frame, encrypted, and tunnelled
 * inside an ordinary command whose response is decrypted and unwrapped in several layers. Status
 * and error events from the active protocol are forwarded to the client's own listener lists.
 * Switching protocols moves those forwarding listeners from the old protocol to the new one and
 * disconnects the old one.
 */
package com.gartaria.android.communication.client.impl

import android.content.Context
import android.util.Log

import com.gartaria.android.communication.client.impl.converter.AesCBC128Converter
import com.gartaria.android.communication.client.impl.converter.readApduResponse
import com.gartaria.android.communication.client.impl.converter.readTapEncryptedFrame
import com.gartaria.android.communication.client.impl.converter.readTapResponse
import com.gartaria.android.communication.client.impl.converter.writeTapEncryptedFrame
import com.gartaria.android.communication.client.impl.converter.writeTapRequest
import com.gartaria.android.communication.client.impl.converter.RequestConverter
import com.gartaria.android.communication.client.impl.converter.ResponseConverter
import com.gartaria.android.communication.client.impl.model.fromCommand
import com.gartaria.android.communication.client.impl.model.isSuccessful
import com.gartaria.android.communication.client.impl.model.TapEncryptedFrame
import com.gartaria.android.communication.client.impl.model.TapRequest
import com.gartaria.android.core.algo.apdu.exception.InvalidAPDUException
import com.gartaria.android.core.buffer.ByteArrayHelper
import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.core.util.Helper
import com.gartaria.android.core.util.ListenerList
import com.gartaria.android.core.util.ListenerList.CallAdapter
import com.gartaria.android.device.api.client.EncryptionAlgo
import com.gartaria.android.device.api.client.GartaRiaClientInterface
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.api.client.exceptions.CommandExecutionException
import com.gartaria.android.device.api.client.exceptions.DeviceClientException
import com.gartaria.android.device.api.client.exceptions.DeviceNotConnectedException
import com.gartaria.android.device.api.client.exceptions.InvalidGartaRiaFrame
import com.gartaria.android.device.api.client.request.Command
import com.gartaria.android.device.api.client.response.DeviceResponseError
import com.gartaria.android.device.api.client.response.Response
import com.gartaria.android.device.api.protocol.ComProtocol
import com.gartaria.android.device.api.protocol.ComProtocol.OnConnectionStatusChangeListener
import com.gartaria.android.device.api.protocol.ComProtocol.OnErrorListener
import com.gartaria.android.device.api.protocol.ConnectionState
import com.gartaria.android.device.api.protocol.HostProtocol
import com.gartaria.android.device.api.protocol.ProtocolFactory

import java.util.Date
import java.util.HashMap

/**
 * Main class of the GartaRia SDK that must be used to send a command to your device.
 *
 * ## Usage
 *
 * First, you need to create an GartaRiaClient class with a specific protocol:
 * <pre>
 * {@code
 *     val client = GartaRiaClient(protocol)
 *
 *     // Add as many protocols as you want
 *     client.addComProtocol(otherProtocol)
 * }
 * </pre>
 *
 * After having created your GartaRia client, you can connect and interact with the target:
 * <pre>
 * {@code
 *     client.useComProtocol(hostProtocol) // Pick the protocol you want
 *     client.connect()
 *     // Your code here
 *     client.disconnect()
 * }
 * </pre>
 *
 * Keep in mind that only one connection protocol can be set at a particular moment in time.
 *
 */

class GartaRiaClient(protocol: ComProtocol) : GartaRiaClientInterface {


    /**
     * Set to the wall-clock time in milliseconds each time raw bytes reach the size check in
     * send(ByteArray), even when that check then rejects them.
     */
    var lastSendTime: Long? = null

    private var protocol: ComProtocol? = null

    private val maximumFrameLength = 250

    /**
     * One protocol per HostProtocol type: registering a second protocol of the same type replaces
     * the first in this map.
     */
    private val mAvailableProtocols: HashMap<HostProtocol, ComProtocol> = HashMap()

    /**
     * Id stamped on each encrypted frame; it is post-incremented per frame, wraps around as an
     * unsigned 32-bit value, and is reset to 0 whenever encryption is enabled.
     */
    private var cmdCounter: UInt = 0u

    val isEncryptionEnabled: Boolean
        get() = _options.encryption

    private val _options = Options()

    private val onConnectionStatusChangeListeners = ListenerList<OnConnectionStatusChangeListener>()

    fun getComProtocols(): Collection<ComProtocol> {
        return mAvailableProtocols.values
    }

    /**
     * Attached only to the active protocol by setComProtocol; it relays that protocol's status
     * changes to every registered client listener with the same new and old states.
     */
    private val onConnectionStatusChangeListener = object :OnConnectionStatusChangeListener {
        override fun onConnectionStatusChange(newState: ConnectionState, oldState: ConnectionState?) {
            Log.d(TAG, "onConnectionStatusChange() Status changed from " + oldState + " to " + newState)
            onConnectionStatusChangeListeners.notifyListeners(object : CallAdapter<OnConnectionStatusChangeListener> {
                override fun adapt(listener: OnConnectionStatusChangeListener) {
                    listener.onConnectionStatusChange(newState, oldState)
                }
            })
        }
    }

    private val onProtocolErrorListeners = ListenerList<OnProtocolErrorListener>()
    private val onProtocolChangeListeners = ListenerList<OnProtocolChangeListener>()

    /**
     * Relays errors from the active protocol to the client's protocol error listeners; like the
     * status relay, it is moved between protocols by setComProtocol.
     */
    private val onProtocolErrorListener = object : OnErrorListener {
        override fun onError(throwable: Throwable?) {
            onProtocolErrorListeners.notifyListeners(object : CallAdapter<OnProtocolErrorListener> {
                override fun adapt(listener: OnProtocolErrorListener) {
                    listener.onProtocolError(throwable)
                }
            })
        }
    }

    private val requestConverter = RequestConverter()
    private val responseConverter = ResponseConverter()

    private var _encryptionAlgo: EncryptionAlgo? = null

    /**
     * Builds an GartaRia client object
     */
    init {
        // This block must stay below the property declarations, because setComProtocol already
        // uses the protocol map and listener lists, which Kotlin initializes in textual order.
        try {
            setComProtocol(protocol)
        } catch (e: Exception) {
            Log.wtf(TAG, "Should not happen has there should not have previous protocol when LWM2M client is created", e)
            throw InternalError("WTF error: " + e.message)
        }
        // The default algorithm is installed only after the protocol, so a failure in
        // setComProtocol leaves no algorithm set because construction aborts.
        _encryptionAlgo = AesCBC128Converter()
    }


    /**
     * Frames are capped strictly below maximumFrameLength: with 250, a 249-byte frame is passed to
     * the protocol while a 250-byte one throws InvalidGartaRiaFrame.
     */
    @Throws(Exception::class)
    override fun send(data: ByteArray): ByteArray {
        if (this.protocol == null) {
            throw IllegalStateException("No protocol")
        }
        lastSendTime = Date().time

        if (data.size >= maximumFrameLength) {
            throw InvalidGartaRiaFrame("Maximum request size is $maximumFrameLength bytes. Found ${data.size} bytes")
        }
        return this.protocol!!.send(data)
    }

    @Throws(DeviceClientException::class)
    override fun <T : Any> send(command: Command): Response<T> {
        return send(command, null)
    }

    /**
     * Wraps a command in three layers: the command becomes a serialized TapRequest, that becomes
     * the payload of a TapEncryptedFrame with the next counter id, and the encrypted frame bytes
     * become the body of a plain GET command sent through _command. The response is peeled in
     * reverse: decrypt the raw body, read a TapEncryptedFrame, read an APDU response from its
     * payload, then read a TapResponse from the APDU data.
     */
    @Throws(Exception::class)
    fun <T : Any?> _encryptedCommand(command: Command, bodyDecoder: BodyConverter<T>?): Response<T> {
        if(_encryptionAlgo == null){
            throw IllegalStateException("Encryption algo has not been specified yet")
        }
        val request = TapRequest.fromCommand(command)

        val writer = TapStreamWriter().writeTapRequest(request)
        val requestPayload:ByteArray = writer.toBytes()


        val frame = TapEncryptedFrame()
        // Post-increment: the first frame after enabling encryption carries id 0 and leaves the
        // counter at 1.
        frame.id = cmdCounter++
        frame.payload = requestPayload
        frame.len = frame.payload.size.toUInt()

        val encryptedFrameData = TapStreamWriter().writeTapEncryptedFrame(frame).toBytes()

        // The tunnelling command always targets this fixed path, whatever the wrapped command's
        // own path is.
        val encryptedCommand = Command.GET("/1024//48", _encryptionAlgo!!.encode(encryptedFrameData))

        // The outer exchange uses the plain path, so encoding, size-limit and transport failures
        // surface here as DeviceClientException or CommandExecutionException.
        val encryptedResponse = _command<ByteArray>(encryptedCommand, null)

        Log.v(TAG, "encrypted frame: $encryptedResponse")

        // The outer response must succeed before its body is treated as ciphertext; otherwise the
        // whole outer response is reported as a DeviceResponseError.
        if(!encryptedResponse.isSuccessful){
            throw DeviceResponseError(encryptedResponse)
        }

        // Response frame
        val responseFrameData = _encryptionAlgo!!.decode(encryptedResponse.rawBody())
        Log.v(TAG, "Decrypted frame value: " + Helper.ByteArrayToHexString(responseFrameData))

        val encryptedResponseFrame = TapStreamReader(responseFrameData).readTapEncryptedFrame()

        val apduResponse = TapStreamReader(encryptedResponseFrame.payload).readApduResponse()
        // A status other than success rejects the frame, as on the plain path.
        if (!apduResponse.isSuccessful()) {
            Log.w(TAG, "Apdu error status: ${apduResponse.status}")
            throw InvalidAPDUException(encryptedResponseFrame.payload)
        }
        val apduResponseFrameData = apduResponse.data

        val tapResponse = TapStreamReader(apduResponseFrameData).readTapResponse()

        // The inner TapResponse return code becomes the response code, and the decoder is applied
        // to its data, not to the outer body.
        val response = Response.create(tapResponse.codeRet.toByte(), tapResponse.data, bodyDecoder)

        Log.d(TAG, "_encryptedCommand $command => $response")

        return response
    }

    @Throws(Exception::class)
    fun write(data: ByteArray) {
        if (this.protocol == null) {
            throw IllegalStateException("No protocol")
        }
        this.protocol!!.write(data)
    }

    /** Send command with specific body decoder
     * @param command command to send
     * @param bodyDecoder body decoder
     * @param <T> Response type
     * @return Parsed response
     */
    @Throws(DeviceClientException::class)
    fun <T : Any> send(command: Command, bodyDecoder: BodyConverter<T>?): Response<T> {

        // Connection is checked once here for both paths, so neither _command nor
        // _encryptedCommand repeats the check.
        if (!isConnected()) {
            throw DeviceNotConnectedException("Trying to execute command but device is not connected")
        }
        if (_options.encryption) {
            Log.i(TAG, "Executing command (will be encrypted): $command")
            try {
                return _encryptedCommand(command, bodyDecoder)
            } catch (e: Exception) {
                // DeviceClientException subclasses pass through unchanged; any other failure on
                // the encrypted path, such as a parse error or an IllegalStateException, is
                // wrapped in a DeviceClientException.
                if (e is DeviceClientException) {
                    throw e
                }
                throw DeviceClientException(e)
            }

        } else {
            return _command(command, bodyDecoder)
        }
    }

    /**
     * Utility method
     */
    @Throws(DeviceClientException::class)
    private fun <T : Any?> _command(command: Command, bodyDecoder: BodyConverter<T>?): Response<T> {
        // Plain path: encode the command, send the bytes through send(ByteArray), then decode them
        // into a Response whose body decoder is attached afterwards.
        Log.d(TAG, "Executing command: $command")

        var commandToSend: ByteArray

        try {
            commandToSend = requestConverter.encode(command)
        } catch (e: Exception) {
            Log.e(TAG, "Error while encoding request: " + e.message, e)
            throw DeviceClientException("Error encoding $command: ${e.message}")
        }

        val rawResponse: ByteArray
        try {
            // Any throwable from the raw send, including a missing protocol or an oversize frame,
            // is turned into a CommandExecutionException for this command.
            rawResponse = this.send(commandToSend)
        } catch (e: Throwable) {
            throw CommandExecutionException.fromCause(command, e)
        }

        if (rawResponse == null) {
            throw CommandExecutionException(command, "Response is null")
        }

        try {
            // The converter returns an untyped response; the cast is unchecked, so a wrong T shows
            // up only when the body is decoded through the attached decoder.
            @Suppress("UNCHECKED_CAST")
            val response = responseConverter.decode(rawResponse) as Response<T>
            response.setDecoder(bodyDecoder)
            Log.d(TAG, "_command $command => $response")
            return response
        } catch (e: Exception) {
            throw CommandExecutionException(command, e)
        }

    }

    /**
     * With noDuplicate true an already registered listener is not added again; with the default
     * false the same listener can be added twice and is then notified twice.
     */
    @JvmOverloads
    fun addOnConnectionStatusChangeListener(listener: OnConnectionStatusChangeListener, noDuplicate:Boolean = false): GartaRiaClient {
        if(noDuplicate && onConnectionStatusChangeListeners.contains(listener)){
            return this
        }
        onConnectionStatusChangeListeners.add(listener)
        return this
    }

    fun removeOnConnectionStatusChangeListener(listener: OnConnectionStatusChangeListener): Boolean {
        return onConnectionStatusChangeListeners.remove(listener)
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnProtocolChangeListener
    ///////////////////////////////////////////////////////////////////////////

    fun addOnProtocolChangeListener(listener: OnProtocolChangeListener):GartaRiaClient {
        onProtocolChangeListeners.add(listener)
        return this
    }

    fun removeOnProtocolChangeListener(listener: OnProtocolChangeListener): Boolean {
        return onProtocolChangeListeners.remove(listener)
    }

    /**
     * Change current connection protocol in object initialization
     */
    fun setComProtocol(newProtocol: ComProtocol): GartaRiaClient {
        // Order matters here: the relay listeners are removed from the old protocol before it is
        // disconnected, so any status change it reports while disconnecting is not forwarded, and
        // a failed disconnect is only logged.
        val oldProtocol = protocol
        if (oldProtocol != null) {
            // Equality check, so passing the active protocol again changes nothing and notifies no
            // protocol change listener.
            if (oldProtocol == newProtocol) {
                Log.d(TAG, "setComProtocol called with same protocol. Skip.")
                return this
            }
            oldProtocol.removeOnConnectionStatusChangeListener(onConnectionStatusChangeListener)
            oldProtocol.removeOnErrorListener(onProtocolErrorListener)

            try {
                oldProtocol.disconnect()
            } catch (e: Exception) {
                Log.e(TAG, "Cannot disconnect previous protocol: ", e)
            }

        }

        protocol = newProtocol
        // The new protocol is also registered under its type, replacing any earlier protocol of
        // that type in the map.
        addComProtocol(newProtocol) // Important: add protocol in available protocols
        val _newProtocol = protocol
        if (_newProtocol != null) {
            _newProtocol.addOnConnectionStatusChangeListener(onConnectionStatusChangeListener)
            _newProtocol.addOnErrorListener(onProtocolErrorListener)

            // Because the old protocol's own events were cut off above, a status event is sent
            // here instead, but only when the two protocols report different states (compared by
            // reference), e.g. a connected old protocol swapped for a disconnected new one reports
            // DISCONNECTED with CONNECTED as the old state.
            if (oldProtocol != null && oldProtocol.getConnectionStatus() !== _newProtocol.getConnectionStatus()) {
                onConnectionStatusChangeListeners.notifyListeners(object : CallAdapter<OnConnectionStatusChangeListener> {
                    override fun adapt(listener: OnConnectionStatusChangeListener) {
                        listener.onConnectionStatusChange(_newProtocol.getConnectionStatus(), oldProtocol.getConnectionStatus())
                    }
                })
            }
        }
        // Protocol change listeners are told of every real switch, including the first assignment
        // from the constructor with a null old protocol.
        this.onProtocolChangeListeners.notifyListeners(object :CallAdapter<OnProtocolChangeListener> {
            override fun adapt(listener: OnProtocolChangeListener){
                listener.onProtocolChange(protocol, oldProtocol)
            }
        })
        return this
    }

    /**
     * Add specific connection parameters for an GartaRia device
     */
    @Synchronized fun addComProtocol(comProtocol: ComProtocol): GartaRiaClient {
        // Throws NullPointerException when the protocol has no type; this overload is synchronized
        // but the factory overload below is not.
        mAvailableProtocols[comProtocol.type!!] = comProtocol
        return this
    }

    /**
     * Add specific connection parameters for an GartaRia device
     */
    @Throws(Exception::class)
    fun addComProtocol(context: Context, factory: ProtocolFactory<*>): GartaRiaClient {
        // The factory builds a new protocol and stores it under its type; if that type is the
        // active protocol's, the map entry is replaced while the active protocol stays the old
        // instance.
        Log.d(TAG, "AddConnectionInfo() " + factory.getType())
        val type = factory.getType()
        mAvailableProtocols[type] = factory.create(context)
        return this
    }

    /**
     * Throws NullPointerException for a type that was never registered; hasAvailableProtocol can
     * check first.
     */
    fun getComProtocol(protocol: HostProtocol): ComProtocol {
        return mAvailableProtocols[protocol]!!
    }

    /**
     * Specify which connection information to use for the connection
     */
    fun useComProtocol(type: HostProtocol): GartaRiaClient {
        // Selecting the protocol that is already active returns at once; an unregistered type
        // throws IllegalArgumentException before anything changes.
        var newProtocol = mAvailableProtocols[type]
        if (newProtocol != null && protocol != null && protocol == newProtocol) {
            return this
        }
        Log.d(TAG, "Changing connection protocol: $type ...")

        if (newProtocol == null) {
            throw IllegalArgumentException("Unknown connection info for: $type")
        }
        setComProtocol(newProtocol)

        Log.d(TAG, "Now connected with protocol: $newProtocol")

        return this
    }

    /**
     * Disconnect from the device
     */
    @Throws(Exception::class)
    override fun disconnect() {
        // Without a protocol this does nothing; client listeners hear of the disconnection only
        // through the protocol's own status event.
        Log.d(TAG, "Disconnect")
        if (protocol != null) {
            protocol!!.disconnect()
        }
    }

    /**
     * Connect to the device
     */
    @Throws(Exception::class)
    override fun connect() {
        // Calling connect while already connected only logs and returns, so it never reconnects.
        Log.d(TAG, "connect")
        if (protocol == null) {
            throw IllegalStateException("Cannot connect without any specified protocol")
        }
        if (isConnected()) {
            Log.e(TAG, "connect(): $this is already connected. Disconnect first")
            return
        }
        if (protocol != null) {
            protocol!!.connect()
        }
    }

    override fun setEncryptionAlgo(algo: EncryptionAlgo){
        _encryptionAlgo = algo
    }

    override fun getEncryptionAlgo(): EncryptionAlgo? {
        return _encryptionAlgo
    }

    /**
     * Enable/disable encryption for the requests.
     *
     * Note: By default, the encryption is disabled
     */
    @Throws(DeviceClientException::class)
    override fun enableEncryption(enabled: Boolean) {
        // Enabling resets the frame counter and then requires an algorithm; disabling only clears
        // the flag and keeps the algorithm and key.
        if(enabled){
            _startEncryption()
        } else {
            _stopEncryption()
        }
    }

    private fun _stopEncryption(){
        _options.encryption = false
    }

    private fun _startEncryption(){
        Log.d(TAG, "_startEncryption")
        cmdCounter = 0u
        if(_encryptionAlgo == null){
            throw IllegalStateException("Crypto algo has not been specified yet")
        }
        _options.encryption = true
    }

    /**
     * Get current connection state
     */
    override fun getConnectionState(): ConnectionState? {
        // A missing protocol or a null status both map to DISCONNECTED, so this never returns null
        // despite its nullable type.
        val state = if (protocol != null) protocol!!.connectionStatus else null
        return state ?: ConnectionState.DISCONNECTED
    }

    override fun isConnected(): Boolean{
        return getConnectionState() == ConnectionState.CONNECTED
    }

    override fun getComProtocol(): ComProtocol? {
        return protocol
    }

    fun hasAvailableProtocol(protocol: HostProtocol): Boolean {
        return mAvailableProtocols.containsKey(protocol)
    }

    interface OnProtocolErrorListener {
        fun onProtocolError(err: Throwable?)
    }

    interface OnProtocolChangeListener {
        fun onProtocolChange(newProtocol: ComProtocol?, oldProtocol: ComProtocol?)
    }

    fun addOnProtocolErrorListener(listener: OnProtocolErrorListener): GartaRiaClient {
        onProtocolErrorListeners.add(listener)
        return this
    }

    fun removeOnProtocolErrorListener(listener: OnProtocolErrorListener): Boolean{
        return onProtocolErrorListeners.remove(listener)
    }

    /**
     * The key is padded with ByteArrayHelper.pad to 16 before being handed to the current
     * algorithm, and replacing the algorithm later through setEncryptionAlgo does not carry this
     * key over.
     */
    fun setCryptoKey(cryptoKey: ByteArray){
        val key = ByteArrayHelper.pad(cryptoKey,16)
        _encryptionAlgo!!.setKey(key)
    }

    /**
     * Holds the encryption flag read by send and isEncryptionEnabled; it changes only through
     * enableEncryption.
     */
    inner class Options {
        internal var encryption = false // disabled by default

    }

    companion object {
        private var TAG = GartaRiaClient::class.java.simpleName
    }
}
