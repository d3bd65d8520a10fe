/*
 * Maps the device API's Command and method types onto the TapRequest model and turns a TapRequest
 * into an ApduRequest. fromCommand parses the command string into a Path through fromString and
 * maps the method through from. asApduModel then serializes the request with TapStreamWriter and
 * wraps the bytes in an APDU header whose instruction value depends on the method.
 */
package com.gartaria.android.communication.client.impl.model

import com.gartaria.android.communication.client.impl.converter.writeTapRequest
import com.gartaria.android.core.algo.apdu.APDUStatusCode
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.request.Command
import com.gartaria.android.device.api.client.request.MethodType

fun TapRequest.asApduModel(): ApduRequest {
    // The serialized request becomes the APDU data, so lc below is its byte count.
    val data = TapStreamWriter(512).writeTapRequest(this).toBytes()
    val header = ApduRequest.Header()
    header.cla = TapApduRequest.Default.CLA.rawValue
    when(this.header.methodType) {
        TapRequest.MethodType.GET -> header.ins = TapApduRequest.MethodType.GET.rawValue
        // PUT and POST share one instruction value, so the APDU alone does not tell them apart.
        TapRequest.MethodType.PUT,
        TapRequest.MethodType.POST -> header.ins = TapApduRequest.MethodType.PUT_OR_POST.rawValue
        else -> throw InternalError("Cannot convert this requet to a valid apdu. ${this.header.methodType} not implemeted")
    }
    header.lc = data.size.toUInt()
    return ApduRequest(header, data);
}

fun TapRequest.Companion.from(method: MethodType) : TapRequest.MethodType
{
    return when (method) {
        MethodType.GET -> TapRequest.MethodType.GET
        MethodType.POST -> TapRequest.MethodType.POST
        MethodType.PUT -> TapRequest.MethodType.PUT
    }
}

fun TapRequest.Companion.toMethod(method: TapRequest.MethodType) : MethodType
{
    return when (method) {
        TapRequest.MethodType.GET -> MethodType.GET
        TapRequest.MethodType.POST -> MethodType.POST
        TapRequest.MethodType.PUT -> MethodType.PUT
    }
}

fun TapRequest.Companion.fromCommand(command: Command) : TapRequest {
    val path = TapRequest.Path.fromString(command.command)
    val type = TapRequest.from(command.method)
    val header = TapRequest.Header(
            type,
            path
    )
    return TapRequest(header, command.data ?: ByteArray(0))
}

fun TapRequest.Path.Companion.fromString(path: String) : TapRequest.Path {
    // A leading slash yields an empty first token, so the ids start at index 1: "/3/0/1" gives
    // object 3, instance 0 and resource 1. Empty or missing segments keep the Path defaults, and a
    // non-numeric segment makes toUInt throw.
    val tokens : Array<String> = path.split(Regex("/")).dropLastWhile { it.isEmpty() }.toTypedArray();
    val result = TapRequest.Path();
    if (tokens.size > 1 && tokens[1].isNotEmpty()) {
        result.objectId = tokens[1].toUInt();
    }
    if (tokens.size > 2 && tokens[2].isNotEmpty()) {
        result.objectInstanceId = tokens[2].toUInt();
    }
    if (tokens.size > 3 && tokens[3].isNotEmpty()) {
        result.resourceId = tokens[3].toUInt();
    }
    return result;
}

fun TapRequest.Path.toResourceUrlString() : String {
    // An instance id of 0xFFFF is written as an empty segment, so object 3 and resource 1 render
    // as "/3//1".
    val instance = if(this.objectInstanceId == 0xFFFF.toUInt()) "" else this.objectInstanceId;
    return "/${this.objectId}/$instance/${this.resourceId}"
}

fun ApduResponse.isSuccessful(): Boolean {
    return this.status == APDUStatusCode.SUCCESSFUL.toUInt()
}
