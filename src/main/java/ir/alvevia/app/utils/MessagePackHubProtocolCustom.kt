/*
 * Converts SignalR hub messages to and from length-prefixed MessagePack for a HubConnection. On
 * receipt, parseMessages cuts the buffer into frames, parseMessage reads each frame's array header
 * and type code and pulls the fields in wire order, readValue turns every MessagePack value into
 * plain Java objects, and convert fits arguments and results to the types the InvocationBinder
 * reports. On send, writeMessage packs each message type as a fixed-order array through
 * writeHeaders, writeValue and writeJson, then puts the VarInt length in front. The only shared
 * state is one Gson instance; neither path keeps anything between calls.
 */
package ir.alvevia.app.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.microsoft.signalr.CancelInvocationMessage
import com.microsoft.signalr.CloseMessage
import com.microsoft.signalr.CompletionMessage
import com.microsoft.signalr.HubMessage
import com.microsoft.signalr.HubMessageType
import com.microsoft.signalr.HubProtocol
import com.microsoft.signalr.InvocationBinder
import com.microsoft.signalr.InvocationBindingFailureMessage
import com.microsoft.signalr.InvocationMessage
import com.microsoft.signalr.PingMessage
import com.microsoft.signalr.StreamInvocationMessage
import com.microsoft.signalr.StreamItem
import org.msgpack.core.MessagePack
import org.msgpack.core.MessagePacker
import org.msgpack.core.MessageUnpacker
import org.msgpack.value.ValueType
import java.io.ByteArrayOutputStream
import java.lang.reflect.Type
import java.math.BigInteger
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * SignalR's MessagePack hub protocol ("messagepack", version 1): each message is a MessagePack
 * array preceded by its length as a VarInt (7 bits a byte, low bits first). The handshake stays
 * JSON and is handled by HubConnection.
 *
 * Received values are read the way an untyped JSON/Jackson reader gives them: maps become
 * LinkedHashMap with String keys, arrays ArrayList, integers Integer (Long when too large),
 * floats Double, timestamps an ISO-8601 UTC string. A handler asking for such a class gets these
 * as they are; any other type (a model class) is filled from them with Gson.
 */
class MessagePackHubProtocolCustom : HubProtocol {

    /**
     * One Gson serves convert, toJson, writeValue and writeJson; it holds no per-message state.
     */
    private val gson = Gson()

    override fun getName(): String = "messagepack"

    override fun getVersion(): Int = 1

    /**
     * Copies the remaining bytes, so the payload's position ends at its limit. One buffer may
     * carry several frames; if any of them is incomplete the method throws and returns none of the
     * frames.
     */
    override fun parseMessages(payload: ByteBuffer, binder: InvocationBinder): List<HubMessage> {
        val bytes = ByteArray(payload.remaining())
        payload.get(bytes)
        val messages = ArrayList<HubMessage>()
        var offset = 0
        while (offset < bytes.size) {
            // VarInt length prefix, at most 5 bytes.
            var length = 0L
            // Every byte adds 7 bits, low bits first, with the high bit meaning more bytes follow.
            var shift = 0
            var b: Int
            do {
                // A shift of 28 allows a fifth byte; a sixth would need shift 35 and is rejected,
                // as is a prefix cut off at the end of the buffer.
                if (offset >= bytes.size || shift > 28) throw RuntimeException("Message is incomplete.")
                b = bytes[offset++].toInt() and 0xFF
                length = length or ((b and 0x7F).toLong() shl shift)
                shift += 7
            } while (b and 0x80 != 0)
            // The declared body must fit in what is left of the buffer.
            if (length > bytes.size - offset) throw RuntimeException("Message is incomplete.")
            // The unpacker sees only this frame's slice, so a frame cannot read into the next one.
            val unpacker = MessagePack.newDefaultUnpacker(bytes, offset, length.toInt())
            val message = parseMessage(unpacker, binder)
            if (message != null) messages.add(message)
            // The offset moves by the declared length, not by what parseMessage read, so fields it
            // does not read are skipped.
            offset += length.toInt()
        }
        return messages
    }

    private fun parseMessage(unpacker: MessageUnpacker, binder: InvocationBinder): HubMessage? {
        // The item count is kept to detect optional trailing fields: stream ids in a 6-item
        // invocation and allowReconnect in a 3-item close.
        val itemCount = unpacker.unpackArrayHeader()
        val type = unpacker.unpackInt()
        when (type) {
            HubMessageType.INVOCATION.value, HubMessageType.STREAM_INVOCATION.value -> {
                val headers = readHeaders(unpacker)
                // Read through readValue so a nil id comes back as null rather than failing
                // unpackString.
                val invocationId = readValue(unpacker) as String?
                val target = unpacker.unpackString()
                val rawArguments = readValue(unpacker) as List<*>
                @Suppress("UNCHECKED_CAST")
                val streamIds = if (itemCount > 5) readValue(unpacker) as Collection<String>? else null
                val arguments: Array<Any?>
                try {
                    // Any failure in lookup, count check or conversion becomes an
                    // InvocationBindingFailureMessage instead of an exception, so the other frames
                    // in the buffer are still parsed.
                    val parameterTypes = binder.getParameterTypes(target)
                    // A target bound with 2 parameters that receives 3 arguments fails here with
                    // the message below.
                    if (rawArguments.size != parameterTypes.size) {
                        throw RuntimeException(
                            String.format(
                                "Invocation provides %d argument(s) but target expects %d.",
                                rawArguments.size, parameterTypes.size
                            )
                        )
                    }
                    // Each argument is fitted to the parameter type at the same index.
                    arguments = Array(rawArguments.size) { convert(rawArguments[it], parameterTypes[it]) }
                } catch (e: Exception) {
                    return InvocationBindingFailureMessage(invocationId, target, e)
                }
                return if (type == HubMessageType.INVOCATION.value)
                    InvocationMessage(headers, invocationId, target, arguments, streamIds)
                else
                    StreamInvocationMessage(headers, invocationId, target, arguments, streamIds)
            }
            HubMessageType.STREAM_ITEM.value -> {
                val headers = readHeaders(unpacker)
                val invocationId = unpacker.unpackString()
                // The item is fitted to the return type the binder holds for this invocation id.
                val item = convert(readValue(unpacker), binder.getReturnType(invocationId))
                return StreamItem(headers, invocationId, item)
            }
            HubMessageType.COMPLETION.value -> {
                val headers = readHeaders(unpacker)
                val invocationId = unpacker.unpackString()
                var result: Any? = null
                var error: String? = null
                // Kind 1 reads an error string and kind 3 a value; kind 2 reads nothing, so result
                // and error stay null.
                when (unpacker.unpackInt()) {
                    ERROR_RESULT -> error = unpacker.unpackString()
                    NON_VOID_RESULT -> result = convert(readValue(unpacker), binder.getReturnType(invocationId))
                }
                return CompletionMessage(headers, invocationId, result, error)
            }
            HubMessageType.CANCEL_INVOCATION.value -> {
                val headers = readHeaders(unpacker)
                return CancelInvocationMessage(headers, unpacker.unpackString())
            }
            // A ping has no fields after its type code.
            HubMessageType.PING.value -> return PingMessage.getInstance()
            HubMessageType.CLOSE.value -> {
                val error = readValue(unpacker) as String?
                val allowReconnect = if (itemCount > 2) unpacker.unpackBoolean() else false
                return CloseMessage(error, allowReconnect)
            }
        }
        // Message types this client does not know are skipped, as the protocol asks.
        return null
    }

    @Suppress("UNCHECKED_CAST")
    private fun readHeaders(unpacker: MessageUnpacker): Map<String, String>? {
        // Headers are always a map on the wire; an empty one becomes null here, the reverse of
        // writeHeaders.
        val headers = readValue(unpacker) as Map<String, String>
        return if (headers.isEmpty()) null else headers
    }

    /** Reads one MessagePack value into plain Java objects (see the class comment). */
    private fun readValue(unpacker: MessageUnpacker): Any? {
        // nextFormat only peeks, so each branch below still consumes the value itself.
        val format = unpacker.nextFormat
        return when (format.valueType) {
            ValueType.NIL -> {
                unpacker.unpackNil()
                null
            }
            ValueType.BOOLEAN -> unpacker.unpackBoolean()
            ValueType.INTEGER -> {
                // unpackBigInteger accepts every integer width, including unsigned 64-bit.
                // bitLength leaves out the sign, so -2^31 (31 bits) stays an Int while 2^31 (32
                // bits) becomes a Long, and 2^63 stays a BigInteger.
                val value = unpacker.unpackBigInteger()
                when {
                    value.bitLength() < 32 -> value.toInt()
                    value.bitLength() < 64 -> value.toLong()
                    else -> value
                }
            }
            ValueType.FLOAT -> unpacker.unpackDouble()
            ValueType.STRING -> unpacker.unpackString()
            // Binary data stays a ByteArray.
            ValueType.BINARY -> unpacker.readPayload(unpacker.unpackBinaryHeader())
            ValueType.ARRAY -> {
                val size = unpacker.unpackArrayHeader()
                val list = ArrayList<Any?>(size)
                repeat(size) { list.add(readValue(unpacker)) }
                list
            }
            ValueType.MAP -> {
                val size = unpacker.unpackMapHeader()
                val map = LinkedHashMap<String, Any?>()
                repeat(size) {
                    // Every key is stored as its toString: integer key 1 becomes "1" and a nil key
                    // "null"; for a repeated key the later value wins.
                    val key = readValue(unpacker)
                    map[key.toString()] = readValue(unpacker)
                }
                map
            }
            ValueType.EXTENSION -> {
                val header = unpacker.unpackExtensionTypeHeader()
                val data = unpacker.readPayload(header.length)
                // Extensions other than timestamps come back as their raw bytes, and the extension
                // type code is dropped.
                if (header.isTimestampType) timestampToString(data) else data
            }
            else -> throw RuntimeException("Unknown MessagePack value type: $format")
        }
    }

    /** Decodes the MessagePack timestamp extension (32, 64 or 96 bit) to ISO-8601 in UTC. */
    private fun timestampToString(data: ByteArray): String {
        // ByteBuffer reads big-endian by default, the byte order MessagePack uses.
        val buffer = ByteBuffer.wrap(data)
        val seconds: Long
        val nanos: Long
        when (data.size) {
            4 -> {
                // 32-bit form: unsigned seconds only.
                seconds = buffer.int.toLong() and 0xFFFFFFFFL
                nanos = 0
            }
            8 -> {
                val value = buffer.long
                // 64-bit form: the top 30 bits hold nanoseconds and the low 34 bits seconds.
                nanos = value ushr 34
                seconds = value and 0x3FFFFFFFFL
            }
            12 -> {
                // 96-bit form: unsigned 32-bit nanoseconds, then signed 64-bit seconds.
                nanos = buffer.int.toLong() and 0xFFFFFFFFL
                seconds = buffer.long
            }
            else -> throw RuntimeException("Invalid timestamp length: ${data.size}")
        }
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        // Nanoseconds are cut to whole milliseconds: seconds 1 with nanos 1,500,000 give 1001 ms,
        // which formats as a time of 00:00:01.001Z.
        return format.format(Date(seconds * 1000 + nanos / 1_000_000))
    }

    /**
     * Gives value the type a handler or invocation asked for. Values that already are an instance
     * of the requested class pass unchanged, so handlers asking for LinkedHashMap or ArrayList get
     * Integer and Double entries; other types are built with Gson.
     */
    private fun convert(value: Any?, type: Type?): Any? {
        // A requested type of Any, or none at all, returns the value exactly as read.
        if (value == null || type == null || type == Any::class.java) return value
        // Only a plain Class can match here; a parameterized type such as List<Foo> always goes
        // through Gson.
        if (type is Class<*> && type.isInstance(value)) return value
        // The value is first rebuilt as a JsonElement tree, then Gson fills the requested type
        // from it.
        return gson.fromJson(toJson(value), type)
    }

    /**
     * Maps and lists are walked by hand, with map keys turned into strings; each leaf goes to
     * toJsonTree, so Integer 5 becomes the JSON number 5.
     */
    private fun toJson(value: Any?): JsonElement = when (value) {
        is Map<*, *> -> JsonObject().also { obj -> value.forEach { (k, v) -> obj.add(k.toString(), toJson(v)) } }
        is List<*> -> JsonArray().also { array -> value.forEach { array.add(toJson(it)) } }
        else -> gson.toJsonTree(value)
    }

    override fun writeMessage(message: HubMessage): ByteBuffer {
        val packer = MessagePack.newDefaultBufferPacker()
        when (message.messageType) {
            HubMessageType.INVOCATION, HubMessageType.STREAM_INVOCATION -> {
                val invocation = message as InvocationMessage
                val streamIds = invocation.streamIds
                // An empty stream id list is treated like a missing one and gives a 5-item array.
                val hasStreamIds = streamIds != null && streamIds.isNotEmpty()
                packer.packArrayHeader(if (hasStreamIds) 6 else 5)
                packer.packInt(message.messageType.value)
                writeHeaders(packer, invocation.headers)
                writeValue(packer, invocation.invocationId)
                packer.packString(invocation.target)
                // Null arguments go out as an empty array, which keeps the field present.
                writeValue(packer, invocation.arguments ?: arrayOf<Any?>())
                if (hasStreamIds) writeValue(packer, streamIds)
            }
            HubMessageType.STREAM_ITEM -> {
                val item = message as StreamItem
                packer.packArrayHeader(4)
                packer.packInt(HubMessageType.STREAM_ITEM.value)
                writeHeaders(packer, item.headers)
                packer.packString(item.invocationId)
                writeValue(packer, item.item)
            }
            HubMessageType.COMPLETION -> {
                val completion = message as CompletionMessage
                // An error takes precedence over a result, and a null result is sent as a void
                // completion.
                val kind = when {
                    completion.error != null -> ERROR_RESULT
                    completion.result != null -> NON_VOID_RESULT
                    else -> VOID_RESULT
                }
                // A void completion has no result field, so it has 4 items instead of 5.
                packer.packArrayHeader(if (kind == VOID_RESULT) 4 else 5)
                packer.packInt(HubMessageType.COMPLETION.value)
                writeHeaders(packer, completion.headers)
                packer.packString(completion.invocationId)
                packer.packInt(kind)
                if (kind == ERROR_RESULT) packer.packString(completion.error)
                else if (kind == NON_VOID_RESULT) writeValue(packer, completion.result)
            }
            HubMessageType.CANCEL_INVOCATION -> {
                val cancel = message as CancelInvocationMessage
                packer.packArrayHeader(3)
                packer.packInt(HubMessageType.CANCEL_INVOCATION.value)
                writeHeaders(packer, cancel.headers)
                packer.packString(cancel.invocationId)
            }
            HubMessageType.PING -> {
                packer.packArrayHeader(1)
                packer.packInt(HubMessageType.PING.value)
            }
            HubMessageType.CLOSE -> {
                val close = message as CloseMessage
                // Unlike parsing, writing always sends allowReconnect, so a close is always 3
                // items.
                packer.packArrayHeader(3)
                packer.packInt(HubMessageType.CLOSE.value)
                writeValue(packer, close.error)
                packer.packBoolean(close.allowReconnect)
            }
            else -> throw UnsupportedOperationException(
                String.format("The message type %s is not supported yet.", message.messageType)
            )
        }
        // Closing flushes the packer before its bytes are taken.
        packer.close()
        val body = packer.toByteArray()

        // The extra 5 bytes cover the longest prefix an Int length can need.
        val out = ByteArrayOutputStream(body.size + 5)
        var length = body.size
        do {
            // Length 300 gives 300 & 0x7F = 44 with the continuation bit set (0xAC), then 300 >>>
            // 7 = 2 as the last byte (0x02), the same form the parse loop reads.
            var b = length and 0x7F
            length = length ushr 7
            if (length > 0) b = b or 0x80
            out.write(b)
        } while (length > 0)
        out.write(body)
        return ByteBuffer.wrap(out.toByteArray())
    }

    /**
     * Null headers are written as an empty map, because the field must be present in every message
     * type that has it.
     */
    private fun writeHeaders(packer: MessagePacker, headers: Map<String, String>?) {
        if (headers == null) {
            packer.packMapHeader(0)
        } else {
            packer.packMapHeader(headers.size)
            for ((key, value) in headers) {
                packer.packString(key)
                packer.packString(value)
            }
        }
    }

    /** Writes a Java value; objects that are no plain value, map or list go through Gson. */
    private fun writeValue(packer: MessagePacker, value: Any?) {
        when (value) {
            null -> packer.packNil()
            is String -> packer.packString(value)
            is Boolean -> packer.packBoolean(value)
            is Byte, is Short, is Int, is Long -> packer.packLong((value as Number).toLong())
            is BigInteger -> packer.packBigInteger(value)
            is Float -> packer.packFloat(value)
            is Number -> packer.packDouble(value.toDouble())
            is Char -> packer.packString(value.toString())
            is ByteArray -> {
                packer.packBinaryHeader(value.size)
                packer.writePayload(value)
            }
            is Map<*, *> -> {
                packer.packMapHeader(value.size)
                for ((key, item) in value) {
                    // Map keys go through writeValue, so non-string keys stay non-string on the
                    // wire; readValue turns them back into strings.
                    writeValue(packer, key)
                    writeValue(packer, item)
                }
            }
            is Collection<*> -> {
                packer.packArrayHeader(value.size)
                for (item in value) writeValue(packer, item)
            }
            is Array<*> -> {
                packer.packArrayHeader(value.size)
                for (item in value) writeValue(packer, item)
            }
            is JsonElement -> writeJson(packer, value)
            else -> writeJson(packer, gson.toJsonTree(value))
        }
    }

    private fun writeJson(packer: MessagePacker, element: JsonElement) {
        when {
            element.isJsonNull -> packer.packNil()
            element.isJsonObject -> {
                val entries = element.asJsonObject.entrySet()
                packer.packMapHeader(entries.size)
                for ((key, item) in entries) {
                    packer.packString(key)
                    writeJson(packer, item)
                }
            }
            element.isJsonArray -> {
                val array = element.asJsonArray
                packer.packArrayHeader(array.size())
                for (item in array) writeJson(packer, item)
            }
            else -> {
                // A number goes back through writeValue, so its runtime class picks the packing:
                // an Integer packs as an integer and a Double as float64.
                val primitive = element as JsonPrimitive
                when {
                    primitive.isBoolean -> packer.packBoolean(primitive.asBoolean)
                    primitive.isString -> packer.packString(primitive.asString)
                    else -> writeValue(packer, primitive.asNumber)
                }
            }
        }
    }

    /**
     * Completion result kinds as they appear on the wire; parseMessage and writeMessage both use
     * them.
     */
    private companion object {
        // Completion result kinds.
        const val ERROR_RESULT = 1
        const val VOID_RESULT = 2
        const val NON_VOID_RESULT = 3
    }
}
