/*
 * Wraps one GartaRiaClient connection and the typed services built on it as a single device
 * object. Connection, encryption, login state and NFC pairing are passed on to the client, while
 * device properties such as app name or serial number are read through service calls. Each read is
 * cached in a map keyed by the call's method name. Batches of calls are sent as one multi-request,
 * and the code falls back to sending them one by one if the device answers 501. Large single
 * packets are split into chunks and sent as a cold Observable that reports progress per chunk.
 */
package com.gartaria.android.device.device.impl

import android.util.Log

import com.gartaria.android.communication.client.impl.GartaRiaClient
import com.gartaria.android.communication.client.impl.converter.AesCBC128Converter
import com.gartaria.android.communication.client.impl.model.TapRequest
import com.gartaria.android.communication.client.impl.model.from
import com.gartaria.android.communication.client.impl.model.fromString
import com.gartaria.android.communication.client.impl.converter.readTapResponse
import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.communication.protocol.nfc.NFCProtocol
import com.gartaria.android.core.algo.apdu.APDUStatusCode
import com.gartaria.android.core.algo.crc.CRC
import com.gartaria.android.core.buffer.ByteArrayHelper
import com.gartaria.android.core.util.KeoComCrypto
import com.gartaria.android.core.util.ListenerList
import com.gartaria.android.core.util.ListenerList.CallAdapter
import com.gartaria.android.core.versionning.GartaRiaVersion
import com.gartaria.android.device.api.client.exceptions.CommandExecutionException
import com.gartaria.android.device.api.client.exceptions.DeviceClientException
import com.gartaria.android.device.api.client.response.Response
import com.gartaria.android.device.api.client.response.ResponseError
import com.gartaria.android.device.api.device.IGartaRiaDevice
import com.gartaria.android.device.api.device.auth.DeviceAuth.AuthState
import com.gartaria.android.device.api.device.auth.DeviceAuth.AuthStateListener
import com.gartaria.android.device.api.protocol.AbstractComProtocol
import com.gartaria.android.device.api.protocol.ComProtocol
import com.gartaria.android.device.api.protocol.ConnectionState
import com.gartaria.android.device.api.protocol.HostProtocol
import com.gartaria.android.device.api.protocol.exception.TimeOutException
import com.gartaria.android.device.device.api.TapConfigurator
import com.gartaria.android.device.device.api.service.builder.Call
import com.gartaria.android.device.device.api.service.builder.ServiceFactory
import com.gartaria.android.device.device.api.service.builder.annotation.RequiredTapVersion
import com.gartaria.android.device.device.impl.config.ConverterMapping
import com.gartaria.android.device.device.impl.config.ResultCode
import com.gartaria.android.device.device.impl.converter.SinglePacketConverter
import com.gartaria.android.device.device.impl.model.InterfaceLock
import com.gartaria.android.device.device.impl.model.MultiRequest
import com.gartaria.android.device.device.impl.model.MultiResponse
import com.gartaria.android.device.device.impl.model.SinglePacket
import com.gartaria.android.device.device.impl.model.SinglePacketPart
import com.gartaria.android.device.device.impl.model.TapVersion
import com.gartaria.android.device.device.impl.singlepacket.SinglePacketProgress
import com.gartaria.android.device.device.impl.singlepacket.SinglePacketSplitter
import com.gartaria.android.device.device.impl.targetvariable.BundleManager
import com.gartaria.android.device.device.impl.targetvariable.VariableManager
import com.gartaria.android.device.device.impl.task.LoginAuthTask
import com.gartaria.android.device.device.impl.task.LogoutAuthTask

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.lang.reflect.Method
import java.util.Arrays
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The constructor is protected, so instances come from fromProtocol or fromClient, which build the
 * service factory and the services object from the same client.
 */
open class GartaRiaDevice protected constructor(
  private var mServiceFactory: ServiceFactory,
  @JvmField
  var service: GartaRiaDeviceServices
) :
  IGartaRiaDevice {
  /**
   * Stays null until getAuthState or setAuthState is first called; getAuthState then fills it with
   * an anonymous logged-out state.
   */
  private var authState: AuthState? = null

  /**
   * Holds the cache behind getMeta and setMeta; keys are call method names, plus the literal key
   * "tag".
   */
  inner class Meta : HashMap<String, Any?>()

  protected var authStateListeners: ListenerList<AuthStateListener> = ListenerList<AuthStateListener>()

  var sessionKey: ByteArray? = null

  private var targetVariables: VariableManager? = null
  private var targetBundles: BundleManager? = null

  /**
   * When false, commands skips the multi-request attempt and always sends calls one at a time.
   */
  var useMultiRequest = true

  private val meta = Meta()
  /**
   * Stored in the same map as cached call results, but under a fixed key rather than a method
   * name.
   */
  var tag: String?
    get() = getMeta("tag")
    set(value) {
      meta["tag"] = value
    }

  /**
   * Like the other getMeta-backed properties, this runs the device call only on the first read;
   * later reads return the cached value until the key is overwritten.
   */
  val appName: String
    get() = getMeta(service.gartaria.appName)

  val serialNumber: String
    get() = getMeta(service.device.serialNumber)

  @get:Throws(Throwable::class)
  val appPath: String
    get() = getMeta(service.gartaria.appPath)

  /**
   * The setter writes the cache entry under the call's method name, so later reads return this
   * value without asking the device.
   */
  var firmwareVersion: String
    get() = getMeta<String>(this.service.device.firmwareVersion)
    set(firmwareVersion) = setMeta<String>(this.service.device.firmwareVersion.methodName, firmwareVersion)

  @get:Throws(Throwable::class)
  val configVersion: TapVersion
    get() = getMeta(service.gartaria.configVersion)

  val connectionStatus: ConnectionState
    get() {
      val protocol: ComProtocol? = getCurrentProtocol()
      if (protocol != null) {
        return protocol.connectionStatus
      } else {
        return ConnectionState.DISCONNECTED
      }
    }

  val isEncryptionEnabled: Boolean
    get() = client.isEncryptionEnabled

  val isUnwantedDisconnection: Boolean
    get() {
      val protocol = getCurrentProtocol()
      return if (protocol is AbstractComProtocol) {
        protocol.isUnwantedDisconnection
      } else false
    }

  /**
   * Treated as unconfigured only when major and minor are both zero; for example, 0.0 gives false,
   * while 0.1 or 1.0 give true. Reading configVersion may trigger a device call.
   */
  @get:Throws(Throwable::class)
  val isConfigured: Boolean
    get() {
      val config = configVersion
      return !(config.major == 0u && config.minor == 0u)
    }

  override val client: GartaRiaClient
    get() {
      return mServiceFactory.lwM2MClient
    }

  fun <T> setMeta(metaId: String, body: T) {
    meta[metaId] = body as Any
  }

  private fun <T> getMeta(metaId: String): T {
    return meta[metaId] as T
  }

  /**
   * Uses containsKey instead of a null check, so a cached null is returned as is and the call is
   * not run again.
   */
  @Throws(Throwable::class)
  fun <T> getMeta(call: Call<T>): T {
    if (meta.containsKey(call.methodName)) {
      return getMeta(call.methodName)
    }
    return setMeta<T>(call)
  }

  fun setService(service: GartaRiaDeviceServices): GartaRiaDevice {
    this.service = service
    return this
  }

  fun setServiceFactory(serviceFactory: ServiceFactory): GartaRiaDevice {
    mServiceFactory = serviceFactory
    return this
  }

  @Throws(IllegalArgumentException::class)
  override fun <ServiceType : Any> service(clazz: Class<ServiceType>): ServiceType {
    return service.get(clazz)
  }

  @Throws(Exception::class)
  override fun disconnect() {
    // Logout is attempted only when already logged in, and disconnect waits at most 5 seconds for
    // it before giving up.
    if (authState != null && authState!!.isLoggedIn) {
      try {
        logout().execute()[5, TimeUnit.SECONDS]
      } catch (ignore: Throwable) {
        Log.w(
          TAG,
          "Cannot logout properly before disconnect"
        )
        // On a failed or timed-out logout, only the local auth state is reset, and the client
        // disconnect still goes ahead.
        authState?.logout()
      }
    }
    Log.d(TAG, "disconnect() device " + (if (tag == null) "NO TAG" else tag))
    client.disconnect()
  }

  @Throws(Exception::class)
  override fun connect() {
    Log.d(TAG, "connect() device " + (if (tag == null) "NO TAG" else tag))
    client.connect()
  }

  /**
   * Pairing succeeds only if the reply to the card AID is exactly the successful APDU status
   * bytes. Any other reply raises unsuccessfulTapResponse, and any other exception is wrapped as
   * unknownError.
   */
  override fun nfcPairing(): ByteArray {
    try {
      val res = client.send(NFCProtocol.LWM2M_CARD_AID_BYTES)
      if (!Arrays.equals(res, APDUStatusCode.SUCCESSFUL_BYTES)) {
        throw NfcPairingException.unsuccessfulTapResponse(res)
      }
      return res
    } catch (e: NfcPairingException) {
      // Rethrown as is so the catch below does not wrap it a second time.
      throw e
    } catch (e: Exception) {
      throw NfcPairingException.unknownError(e)
    }
  }

  fun addAuthStateListener(listener: AuthStateListener) {
    authStateListeners.add(listener)
  }

  /**
   * Always runs the call and overwrites the cache, unlike getMeta(call), which reuses a cached
   * entry.
   */
  @Throws(Exception::class)
  fun <T> setMeta(call: Call<T>): T {
    val value = call.get()
    setMeta(call.methodName, value)
    return value
  }

  override fun getCurrentProtocol(): ComProtocol? {
    return client.comProtocol
  }

  override fun getComProtocols(): Collection<ComProtocol> {
    return client.getComProtocols()
  }

  override fun useComProtocol(protocol: HostProtocol) {
    client.useComProtocol(protocol)
  }

  override fun login(username: String, password: String): LoginAuthTask {
    return LoginAuthTask(this, username, password)
  }

  override fun logout(): LogoutAuthTask {
    return LogoutAuthTask(this)
  }

  /**
   * Built on the first call and reused afterwards; getTargetBundles follows the same pattern.
   */
  fun getTargetVariables(): VariableManager {
    if (targetVariables == null) {
      targetVariables = VariableManager(service.variable)
    }
    return targetVariables!!
  }

  fun getTargetBundles(): BundleManager {
    if (targetBundles == null) {
      targetBundles = BundleManager(service.bundle)
    }
    return targetBundles!!
  }

  fun configure(configurator: TapConfigurator<GartaRiaDevice>) {
    configurator.configure(this)
  }

  override fun toString(): String {
    return ("Device{"
            + "tag= " + (if (tag == null) "NO TAG" else tag)
            + ", appName='" + appName + "'"
            + ", serialNumber='" + serialNumber + "'"
            + ", connection='" + getCurrentProtocol() + "'"
            + "}")
  }

  override val isConnected: Boolean
    get() = client.isConnected

  @Throws(Exception::class)
  fun enableEncryption(enabled: Boolean) {
    // With no session key, encryption is switched off first so the scram initialization exchange
    // runs in clear, and its result becomes the session key.
    if (enabled && sessionKey == null) {
      Log.w(
        TAG,
        "No session key defined. Using random com start"
      )
      client.enableEncryption(false)
      sessionKey = service.scram.initialize().get()
    }
    // Each enable builds a new AES converter from the current session key. Disabling only turns
    // encryption off and keeps the key and the converter already set.
    if (enabled) {
      Log.d(TAG, "Session key defined, enabling encryption")
      val converter = AesCBC128Converter()
      converter.setKey(sessionKey)
      client.setEncryptionAlgo(converter)
    }
    client.enableEncryption(enabled)
  }

  @Throws(Exception::class)
  fun encryption(enabled: Boolean) {
    return enableEncryption(enabled)
  }

  fun getAuthState(): AuthState {
    if (authState == null) {
      authState = AuthState("anonymous", AuthState.State.LOGGED_OUT)
    }
    return authState!!
  }

  fun setAuthState(authState: AuthState) {
    // Listeners are only notified when the state changes; before any, it is anonymous
    val same = getAuthState().equals(authState)
    this.authState = authState
    if (!same) {
      authStateListeners.notifyListeners(object : CallAdapter<AuthStateListener> {
        override fun adapt(listener: AuthStateListener) {
          // Reads the field after it was assigned above, so listeners receive the new state.
          listener.onAuthStateChanged(this@GartaRiaDevice.authState)
        }
      })
    }
  }

  fun addConnectionStateChangeListener(
    onConnectionStatusChangeListener: ComProtocol.OnConnectionStatusChangeListener,
    noDuplicate: Boolean
  ): GartaRiaDevice {
    client.addOnConnectionStatusChangeListener(onConnectionStatusChangeListener, noDuplicate)
    return this
  }

  /**
   * Returns the key of the client's current encryption algorithm, or null when none has been set.
   */
  val initializationVector: ByteArray?
    get() {
      val algo = client.encryptionAlgo
      return if (algo != null) algo.key else null
    }

  fun sendSinglePacket(packet: SinglePacket): Observable<SinglePacketProgress> {
    val encoder = SinglePacketConverter()
    // A zero sendTime is filled with the current time in milliseconds converted to UInt, which
    // keeps only the low 32 bits of the Long.
    if (packet.sendTime == 0u) {
      packet.sendTime = Date().time.toUInt()
    }
    packet.payload.dataSize = packet.payload.data.size.toUInt()
    // The length is derived from the payload size. For 20 data bytes it is 20 plus
    // computePadSize(30, 4) plus 26.
    packet.outerHeader.packetLength = packet.payload.dataSize +
      ByteArrayHelper.computePadSize(packet.payload.dataSize + 10u, 4u) + 26u
    return sendSinglePacket(encoder.encode(packet))
  }

  fun sendSinglePacket(packet: ByteArray): Observable<SinglePacketProgress> {
    // Nothing is sent until subscription, and the work runs inside subscribe. Each subscription
    // resends the whole packet.
    return Observable.create(object : ObservableOnSubscribe<SinglePacketProgress> {
      override fun subscribe(emitter: ObservableEmitter<SinglePacketProgress>) {
        try {
          // A packet of exactly 192 bytes still takes the small-packet path, because the test is
          // strictly greater than.
          if (packet.size > 192) {
            val splitter = SinglePacketSplitter(192)
            val chunks = splitter.chunk(packet)
            var chunkCount = 0
            for (chunk: SinglePacketPart in chunks) {
              // Disposal is checked before each chunk, so an unsubscribed transfer stops between
              // chunks and emits nothing further.
              if (emitter.isDisposed) {
                return
              }
              chunkCount++
              Log.d(
                TAG,
                "sendSinglePacket " + chunkCount + "/" + chunks.size + " " + chunk
              )
              // A failing chunk throws out of the loop and reaches onError, and the chunks after
              // it are not sent.
              service.singlePacket.writePartialSinglePacket(chunk).execute().successful()
              // Intermediate progress events carry false; only the final event after the bspe step
              // carries true.
              emitter.onNext(SinglePacketProgress(chunkCount, chunks.size, false))
              Log.d(
                TAG,
                "Packet " + chunkCount + "/" + chunks.size + " SENT!"
              )
            }
            if (emitter.isDisposed) {
              return
            }
            // The CRC covers the whole encoded packet, not a single chunk, and is sent after the
            // last chunk.
            val crc = CRC.fromBytes(packet)
            try {
              if (emitter.isDisposed) {
                return
              }
              service.singlePacket.bspe(crc.toInt()).execute()
            } catch (e: CommandExecutionException) {
              // Only a timeout is tolerated for bspe; any other command failure is rethrown and
              // reported through onError.
              if (e.cause !is TimeOutException) {
                throw e
              } else {
                // Ignore timeout exception
                Log.i(
                  TAG,
                  "Ignore timeout exception exception",
                  e
                )
              }
            }
            emitter.onNext(SinglePacketProgress(chunks.size, chunks.size, true))
          } else {
            // A packet at or below the limit goes out in one command and produces a single 1/1
            // completed progress event.
            service.singlePacket.writeSmallSinglePacket(packet).execute().successful()
            emitter.onNext(SinglePacketProgress(1, 1, true))
          }
          emitter.onComplete()
        } catch (t: Throwable) {
          emitter.onError(t)
        }
      }
    })
  }

  /**
   * Execute a list of requests using MULTI_REQUEST command. If the device answers that this
   * command is not implemented, commands are executed one by one.
   *
   * @param calls Array of call
   * @return List of responses for each call
   * @throws ResponseError if response cannot be fetch
   */
  @Throws(Exception::class, ResponseError::class)
  fun commands(vararg calls: Call<*>): Response<MutableList<Response<*>>> {
    try {
      // Only a ResponseError with code 501 triggers the fallback. Other errors from multiRequests
      // propagate unchanged.
      if (useMultiRequest) {
        return multiRequests(*calls)
      }
    } catch (e: ResponseError) {
      if (e.response.codeRet() == ResultCode.GARTARIA_501_NOT_IMPLEMENTED) {
        // Fallback on normal one by one execution
        return commandsOneByOne(*calls)
      }
      throw e
    }
    return commandsOneByOne(*calls
    )
  }

  @Throws(DeviceClientException::class, ResponseError::class)
  private fun commandsOneByOne(vararg calls: Call<*>): Response<MutableList<Response<*>>> {
    // Each reply is serialized and parsed back as a tap response so both paths produce a
    // MultiResponse for the same decoding step.
    val multiResponse = MultiResponse()
    for (call: Call<*> in calls) {
      val rep: Response<*> = client.send<Any>(call.request())
      multiResponse.responses.add(MultiResponse.ResponseItem(0u, TapStreamReader(rep.toBytes()).readTapResponse()))
    }
    return Response.SUCCESS<MutableList<Response<*>>>(_fillResponsesWithDecoder(multiResponse, *calls))
  }

  @Throws(Exception::class)
  private fun multiRequests(vararg calls: Call<*>): Response<MutableList<Response<*>>> {
    val multiRequest = MultiRequest()
    for (call: Call<*> in calls) {
      val command = call.request()
      // Each call's method and command string are turned into a tap request header, and a missing
      // body is sent as an empty array.
      val header =
        TapRequest.Header(
          TapRequest.from(command.method),
          TapRequest.Path.fromString(command.command)
        )
      val request = TapRequest(header, command.data ?: ByteArray(0))
      multiRequest.requests.add(
        MultiRequest.RequestItem(
          0u,
          request,
          MultiRequest.ExpectedResultCode.SUCCESS.rawValue
        )
      )
    }
    val response = service.gartaria.multiRequest(multiRequest).execute()
    val responses = _fillResponsesWithDecoder(response.body(), *calls)
    // The overall result code comes from the multi-request reply, while the list holds only the
    // successful per-call responses.
    return Response.create(response.codeRet(), responses)
  }

  @Throws(ResponseError::class)
  private fun _fillResponsesWithDecoder(
    multiResponse: MultiResponse,
    vararg calls: Call<*>
  ): MutableList<Response<*>> {
    val responses: MutableList<Response<*>> =
      ArrayList()
    var callIndex = 0
    // The reply items are matched to calls by position, so the n-th item is decoded with the n-th
    // call's decoder.
    for (item: MultiResponse.ResponseItem in multiResponse.responses) {
      val response =
        Response<Any>(
          item.response.codeRet.toByte(),
          item.response.data
        )
      // Failed items are left out of the result, but the index still advances. For example, with
      // three calls where the second fails, the list holds two responses and the third is decoded
      // with the third call's decoder.
      if (response.isSuccessful) {
        val call: Call<Any> = calls[callIndex] as Call<Any>
        response.setDecoder(call.decoder())
        // Successful bodies are cached under the call's method name, so a later getMeta on that
        // call returns them without a device round trip.
        setMeta<Any>(call.methodName, response.body())
        responses.add(response)
      }
      callIndex++
    }
    return responses
  }

  /**
   * Changes the password with the current GID depending on the hash used (read with 'getLock()')
   *
   * @param newPassword The new password
   * @return Response
   */
  @Throws(Throwable::class)
  fun changePassword(newPassword: String): Response<Void> {
    // Reads the current group ID from the device, then passes it to the two-argument overload.
    val gid: Int = service.gartaria.currentGroupId.execute().body()
    return changePassword(newPassword, gid)
  }

  /**
   * Changes the password depending on the hash used (read with 'getLock()')
   *
   * @param newPassword The new password
   * @param groupId     The group ID
   * @return Response
   */
  @Throws(Throwable::class)
  fun changePassword(newPassword: String, groupId: Int): Response<Void> {
    // The device's lock setting decides the path: a 16-byte hash of the password sent as a key, or
    // the plain password.
    val lock: InterfaceLock = service.gartaria.lock.execute().body()
    return if (lock.hashPassword) {
      val hash = KeoComCrypto.GartaRia_Session_Password_Hash(newPassword)
      // A hash of any other length is rejected before anything is sent to the device.
      if (hash.size != 16) {
        throw InternalError("Password hash should be 16 bytes length. Found " + hash.size)
      }
      service.group.changePasswordKey(groupId, hash).execute()
    } else {
      service.group.changePassword(groupId, newPassword).execute()
    }
  }

  fun isResourceAvailable(call: Method): Boolean {
    val resourceAnnotation: RequiredTapVersion? =
      call.getAnnotation(RequiredTapVersion::class.java)
    // Methods without the annotation are always reported as available. Otherwise the firmware
    // version, which may be fetched and cached on first use, must be at least the annotated
    // minimum.
    if (resourceAnnotation != null) {
      val version: GartaRiaVersion =
        GartaRiaVersion.fromStringSafe(resourceAnnotation.min)
      return GartaRiaVersion.fromStringSafe(firmwareVersion).isGreaterOrEqual(version)
    }
    return true
  }

  companion object {
    private val TAG: String = "Device"

    @JvmStatic
    fun fromProtocol(protocol: ComProtocol): GartaRiaDevice {
      // Wraps the protocol in a new client and builds the device from it through fromClient.
      val client = GartaRiaClient(protocol)
      return fromClient(client)
    }

    @JvmStatic
    fun fromClient(client: GartaRiaClient): GartaRiaDevice {
      // One factory is shared by the services object and the device, so both send through the same
      // client.
      val serviceFactory: ServiceFactory =
        createServiceFactory(client)
      val services: GartaRiaDeviceServices =
        GartaRiaDeviceServices.create(serviceFactory)

      return GartaRiaDevice(serviceFactory, services)
    }

    private fun createServiceFactory(client: GartaRiaClient): ServiceFactory {
      return ServiceFactory.create(client, ConverterMapping.entries)
    }
  }
}
