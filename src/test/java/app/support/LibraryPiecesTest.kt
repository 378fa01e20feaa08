/*
 * Exercises app classes that plug into libraries, each on input built inside the test: Tink key
 * parsing and AEAD construction, Sentry hint consumers and scope callbacks, a clock, datatransport
 * store steps, JSON reading, Crashlytics report enqueueing, map click forwarding, power curves and
 * a queue-backed logger. Several app classes fill more than one role, so a test may cast the same
 * class to different library interfaces. CompositeCallbacks, for instance, acts as key parser,
 * hint consumer, clock, db-open failure handler and JSON reader.
 */
package app.support

import android.database.MatrixCursor
import android.os.SystemClock
import android.util.JsonReader
import androidx.compose.runtime.mutableStateOf
import app.logging.LogRecord
import app.logging.QueueLogger
import app.maps.InfoWindowClickHandler
import app.maps.InfoWindowLongClickHandler
import app.maps.InversePowerScale
import app.maps.PowerScale
import app.util.ChaCha20Poly1305KeyParser
import app.util.LocationButtonListener
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationException
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.Tasks
import com.google.crypto.tink.Aead
import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.aead.AesGcmKey
import com.google.crypto.tink.aead.AesGcmParameters
import com.google.crypto.tink.aead.ChaCha20Poly1305Key
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.proto.KeyData
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import io.sentry.NoOpHub
import io.sentry.Scope
import io.sentry.SentryOptions
import io.sentry.SentryTracer
import io.sentry.TransactionContext
import io.sentry.hints.Retryable
import io.sentry.hints.SubmissionResult
import io.sentry.util.HintUtils
import logconfig.LoggerConfig
import mapscreen.LocationMapScreen
import mapsnodes.MapController
import mapsnodes.MapListenersNode
import mapsnodes.MarkerNode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import org.slf4j.helpers.BasicMarkerFactory
import java.io.File
import java.io.StringReader
import java.lang.reflect.Proxy
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.time.Duration
import java.util.ArrayDeque

/** The library pieces (Tink, Sentry, datatransport, Crashlytics, maps, the queue logger), each on input made here. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    /**
     * These are the type URLs each parser checks; handing one parser the other's URL is the
     * refusal case for a wrong key type.
     */
    private val aesUrl = "type.googleapis.com/google.crypto.tink.AesGcmKey"
    private val chaChaUrl = "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key"

    /**
     * Wraps proto bytes as a symmetric key serialization; every call here passes an id with a
     * prefixed output type and null with RAW.
     */
    private fun serialized(url: String, value: ByteString, prefix: OutputPrefixType, id: Int?) =
        ProtoKeySerialization.create(url, value, KeyData.KeyMaterialType.SYMMETRIC, prefix, id)

    /**
     * Key bytes count up from 0 (0, 1, 2, …), so the parsed bytes can be compared with the same
     * expression. A size of 20 or a version of 1 reaches the refusal paths.
     */
    private fun aesKey(size: Int, version: Int = 0) = com.google.crypto.tink.proto.AesGcmKey.newBuilder()
        .setVersion(version).setKeyValue(ByteString.copyFrom(ByteArray(size) { it.toByte() })).build().toByteString()

    private fun chaChaKey(version: Int = 0) = com.google.crypto.tink.proto.ChaCha20Poly1305Key.newBuilder()
        .setVersion(version).setKeyValue(ByteString.copyFrom(ByteArray(32) { 7 })).build().toByteString()

    /**
     * Both parsers turn serialized keys into typed keys. They refuse a wrong type URL, a nonzero
     * version and an unparsable proto, and the AES parser also refuses a bad size and an unknown
     * prefix. The ChaCha key then yields a working Aead.
     */
    @Test
    fun tinkKeysParseAndRefuse() {
        val access = InsecureSecretKeyAccess.get()
        val aes = CompositeCallbacks()
        // All three AES sizes parse with a 12-byte IV and a 16-byte tag, and the TINK prefix keeps
        // 42 as the key's id requirement.
        for (size in listOf(16, 24, 32)) {
            val key = aes.parseKey(serialized(aesUrl, aesKey(size), OutputPrefixType.TINK, 42), access) as AesGcmKey
            assertEquals(size, key.parameters.keySizeBytes)
            assertEquals(12, key.parameters.ivSizeBytes)
            assertEquals(16, key.parameters.tagSizeBytes)
            assertEquals(42, key.idRequirementOrNull)
            assertArrayEquals(ByteArray(size) { it.toByte() }, key.keyBytes.toByteArray(access))
        }
        // LEGACY and CRUNCHY both give the CRUNCHY variant; RAW gives NO_PREFIX and carries no id.
        val aesVariants = mapOf(OutputPrefixType.LEGACY to AesGcmParameters.Variant.CRUNCHY,
            OutputPrefixType.CRUNCHY to AesGcmParameters.Variant.CRUNCHY, OutputPrefixType.RAW to AesGcmParameters.Variant.NO_PREFIX)
        for ((prefix, variant) in aesVariants) {
            val id = if (prefix == OutputPrefixType.RAW) null else 5
            assertEquals(variant, (aes.parseKey(serialized(aesUrl, aesKey(16), prefix, id), access) as AesGcmKey).parameters.variant)
        }
        // A wrong type URL fails with IllegalArgumentException, not with the
        // GeneralSecurityException the other refusals raise.
        assertThrows(IllegalArgumentException::class.java) { aes.parseKey(serialized(chaChaUrl, aesKey(16), OutputPrefixType.RAW, null), access) }
        assertEquals("Only version 0 keys are accepted", assertThrows(GeneralSecurityException::class.java) {
            aes.parseKey(serialized(aesUrl, aesKey(16, version = 1), OutputPrefixType.RAW, null), access) }.message)
        // 20 bytes is not an AES key size, so the key is refused with
        // InvalidAlgorithmParameterException.
        assertThrows(InvalidAlgorithmParameterException::class.java) { aes.parseKey(serialized(aesUrl, aesKey(20), OutputPrefixType.RAW, null), access) }
        // Three 0xFF bytes are not a valid key proto, so parsing fails with the parser's own
        // message.
        val bad = ByteString.copyFrom(byteArrayOf(-1, -1, -1))
        assertEquals("Parsing AesGcmKey failed", assertThrows(GeneralSecurityException::class.java) {
            aes.parseKey(serialized(aesUrl, bad, OutputPrefixType.RAW, null), access) }.message)
        // UNKNOWN_PREFIX maps to no variant, and its refusal message names the prefix's number.
        assertEquals("Unable to parse OutputPrefixType: 0", assertThrows(GeneralSecurityException::class.java) {
            aes.parseKey(serialized(aesUrl, aesKey(16), OutputPrefixType.UNKNOWN_PREFIX, 1), access) }.message)

        // Unlike the AES loop, TINK is among the prefixes here, and the id is checked for each
        // one: 9 for prefixed keys, null for RAW.
        val chaCha = ChaCha20Poly1305KeyParser()
        val chaChaVariants = mapOf(OutputPrefixType.TINK to ChaCha20Poly1305Parameters.Variant.TINK,
            OutputPrefixType.LEGACY to ChaCha20Poly1305Parameters.Variant.CRUNCHY,
            OutputPrefixType.CRUNCHY to ChaCha20Poly1305Parameters.Variant.CRUNCHY, OutputPrefixType.RAW to ChaCha20Poly1305Parameters.Variant.NO_PREFIX)
        for ((prefix, variant) in chaChaVariants) {
            val id = if (prefix == OutputPrefixType.RAW) null else 9
            val key = chaCha.parseKey(serialized(chaChaUrl, chaChaKey(), prefix, id), access) as ChaCha20Poly1305Key
            assertEquals(variant, key.parameters.variant)
            assertEquals(id, key.idRequirementOrNull)
            assertArrayEquals(ByteArray(32) { 7 }, key.keyBytes.toByteArray(access))
        }
        assertThrows(IllegalArgumentException::class.java) { chaCha.parseKey(serialized(aesUrl, chaChaKey(), OutputPrefixType.RAW, null), access) }
        assertEquals("Only version 0 keys are accepted", assertThrows(GeneralSecurityException::class.java) {
            chaCha.parseKey(serialized(chaChaUrl, chaChaKey(version = 1), OutputPrefixType.RAW, null), access) }.message)
        assertEquals("Parsing ChaCha20Poly1305Key failed", assertThrows(GeneralSecurityException::class.java) {
            chaCha.parseKey(serialized(chaChaUrl, bad, OutputPrefixType.RAW, null), access) }.message)

        // constructPrimitive builds an Aead from the parsed key. Matching associated data decrypts
        // back to the plaintext, while different associated data makes decryption throw.
        val key = chaCha.parseKey(serialized(chaChaUrl, chaChaKey(), OutputPrefixType.RAW, null), access)
        val aead = chaCha.constructPrimitive(key) as Aead
        val sealed = aead.encrypt("order 1001".toByteArray(), "ad".toByteArray())
        assertEquals("order 1001", String(aead.decrypt(sealed, "ad".toByteArray())))
        assertThrows(GeneralSecurityException::class.java) { aead.decrypt(sealed, "other".toByteArray()) }
    }

    /**
     * The consumers go through raw casts to HintUtils.SentryConsumer, hence the unchecked-cast
     * suppression.
     */
    @Suppress("UNCHECKED_CAST")
    @Test
    fun sentryHintsScopeAndClock() {
        val result = object : SubmissionResult {
            var value: Boolean? = null
            override fun setResult(success: Boolean) { value = success }
            override fun isSuccess() = value == true
        }
        // The hint carries result. As its consumer, CompositeCallbacks marks it unsuccessful,
        // moving value from null to false, which assertEquals(false) tells apart from an untouched
        // result.
        HintUtils.runIfHasType(HintUtils.createWithTypeCheckHint(result), SubmissionResult::class.java,
            CompositeCallbacks() as HintUtils.SentryConsumer<SubmissionResult>)
        assertEquals(false, result.value)
        val retry = object : Retryable {
            var value = false
            override fun setRetry(retry: Boolean) { value = retry }
            override fun isRetry() = value
        }
        // As a Retryable consumer, ChaCha20Poly1305KeyParser sets retry to true.
        HintUtils.runIfHasType(HintUtils.createWithTypeCheckHint(retry), Retryable::class.java,
            ChaCha20Poly1305KeyParser() as HintUtils.SentryConsumer<Retryable>)
        assertTrue(retry.isRetry)

        val scope = Scope(SentryOptions())
        val current = SentryTracer(TransactionContext("checkout", "ui.load"), NoOpHub.getInstance())
        val other = SentryTracer(TransactionContext("home", "ui.load"), NoOpHub.getInstance())
        // LocationButtonListener(tracer) clears the scope's transaction only when that transaction
        // is the same tracer: another tracer leaves it in place, the same one removes it.
        scope.setTransaction(current)
        LocationButtonListener(other).run(scope)
        assertSame(current, scope.transaction)
        LocationButtonListener(current).run(scope)
        assertNull(scope.transaction)

        // As a clock, CompositeCallbacks follows uptime: it equals SystemClock.uptimeMillis and
        // moves by 5000 when the shadow clock advances 5 s.
        val clock = CompositeCallbacks()
        val before = clock.currentTimeMillis
        assertEquals(SystemClock.uptimeMillis(), before)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        assertEquals(before + 5000, clock.currentTimeMillis)
    }

    /**
     * Covers pieces of datatransport's event store and of Crashlytics report sending, each fed a
     * stub store, cursor, JSON string, temp file or task.
     */
    @Test
    fun eventStoreAndReportSteps() {
        val cause = IllegalStateException("database is locked")
        // As the db-open failure handler, CompositeCallbacks throws a SynchronizationException
        // with a fixed message and keeps the original exception as its cause.
        val timeout = assertThrows(SynchronizationException::class.java) { CompositeCallbacks().apply(cause) }
        assertEquals("Timed out while trying to open db.", timeout.message)
        assertSame(cause, timeout.cause)

        val dropped = mutableListOf<String>()
        var resets = 0
        val metrics = ClientMetrics.getDefaultInstance()
        val store = object : ClientHealthMetricsStore {
            override fun recordLogEventDropped(count: Long, reason: LogEventDropped.Reason, source: String) {
                dropped += "$count $reason $source"
            }
            override fun loadClientMetrics() = metrics
            override fun resetClientMetrics() { resets++ }
        }
        // Each row is a (count, log_source) pair. ForwardingListener records each row as dropped
        // events with reason MAX_RETRIES_REACHED, in row order.
        val cursor = MatrixCursor(arrayOf("count", "log_source")).apply {
            addRow(arrayOf<Any>(3, "CRASHLYTICS"))
            addRow(arrayOf<Any>(1, "FIREPERF"))
        }
        app.maps.ForwardingListener(store).apply(cursor)
        assertEquals(listOf("3 MAX_RETRIES_REACHED CRASHLYTICS", "1 MAX_RETRIES_REACHED FIREPERF"), dropped)
        // ForwardingListener's execute hands back the store's metrics object itself, and
        // InfoWindowLongClickHandler's execute resets the metrics exactly once.
        assertSame(metrics, app.maps.ForwardingListener(store).execute())
        InfoWindowLongClickHandler(store).execute()
        assertEquals(1, resets)

        // Numbers come back as Double (1 becomes 1.0), booleans and null keep their places, and
        // both readers produce the same map.
        val json = """{"session": "s1", "frames": [1, true, null, "main"]}"""
        val expected = mapOf("session" to "s1", "frames" to listOf(1.0, true, null, "main"))
        assertEquals(expected, CompositeCallbacks().read(JsonReader(StringReader(json))))
        assertEquals(expected, ChaCha20Poly1305KeyParser().read(JsonReader(StringReader(json))))

        // Enqueueing with a successful task returns true and deletes the report file; a failed
        // task returns false.
        val file = File.createTempFile("report", ".json")
        val report = object : CrashlyticsReportWithSessionId() {
            override fun getReport(): CrashlyticsReport = throw UnsupportedOperationException()
            override fun getSessionId() = "s1"
            override fun getReportFile() = file
        }
        val enqueue = InfoWindowLongClickHandler(Any())
        assertEquals(true, enqueue.then(Tasks.forResult(report)))
        assertFalse(file.exists())
        assertEquals(false, enqueue.then(Tasks.forException<Any>(RuntimeException("no transport"))))
    }

    /**
     * Builds a Marker without a map by reflecting its single constructor and passing a proxy for
     * the delegate interface that constructor takes.
     */
    private fun marker(): Marker {
        // the marker's delegate, answering equality by identity as the map service does for one marker
        val constructor = Marker::class.java.constructors.single()
        val delegate = constructor.parameterTypes[0]
        return constructor.newInstance(Proxy.newProxyInstance(delegate.classLoader, arrayOf(delegate)) { proxy, method, args ->
            when (method.returnType) {
                // Every boolean method answers with this identity test, not only equals. Int
                // methods return the identity hash, so markers that are equal also hash alike.
                java.lang.Boolean.TYPE -> args?.getOrNull(0) === proxy
                Integer.TYPE -> System.identityHashCode(proxy)
                else -> null
            }
        }) as Marker
    }

    /**
     * An info-window click goes to the marker node that owns the marker, or else to the map-wide
     * listeners. The location button returns the listener's current answer.
     */
    @Test
    fun mapListenersForwardClicks() {
        val seen = mutableListOf<String>()
        val own = marker()
        val other = marker()
        var consume = true
        // The first state is left empty. The next two record only the marker that has no node of
        // its own, and the last reads consume each time it is called.
        val listeners = MapListenersNode(mutableStateOf(null),
            mutableStateOf({ m: Marker -> seen += if (m === other) "map click" else "?" }),
            mutableStateOf({ m: Marker -> seen += if (m === other) "map long click" else "?" }),
            mutableStateOf({ consume }))
        val controller = MapController()
        controller.nodes += listeners
        controller.nodes += MarkerNode(own, { seen += "marker click" }, { seen += "marker long click" })
        InfoWindowClickHandler(controller).onInfoWindowClick(own)
        InfoWindowClickHandler(controller).onInfoWindowClick(other)
        InfoWindowLongClickHandler(controller).onInfoWindowLongClick(own)
        InfoWindowLongClickHandler(controller).onInfoWindowLongClick(other)
        assertEquals(listOf("marker click", "map click", "marker long click", "map long click"), seen)

        // The lambda reads consume at click time, so changing consume flips the result without
        // rebuilding anything.
        val button = LocationButtonListener(LocationMapScreen(listeners))
        assertTrue(button.onMyLocationButtonClick())
        consume = false
        assertFalse(button.onMyLocationButtonClick())
    }

    /**
     * PowerScale raises its input to the exponent (2³ = 8), and InversePowerScale takes the
     * matching root (√9 = 3). Both return 0 for negative input, where a fractional power would be
     * NaN.
     */
    @Test
    fun powerCurvesClampNegativeInput() {
        assertEquals(8.0, PowerScale(3.0).evaluate(2.0), 1e-12)
        assertEquals(0.0, PowerScale(2.4).evaluate(-0.5), 0.0)
        assertEquals(3.0, InversePowerScale(2.0).evaluate(9.0), 1e-12)
        assertEquals(0.0, InversePowerScale(2.4).evaluate(-0.5), 0.0)
    }

    /**
     * Each logging call adds exactly one record tagged with the logger's config. args holds the
     * format arguments of the two formatted calls (7, then 2 and "pages") and is null for all the
     * other calls.
     */
    @Test
    fun queueLoggerQueuesOneRecordPerCall() {
        val source = LoggerConfig("checkout")
        val queue = ArrayDeque<LogRecord>()
        val logger = QueueLogger(source, queue)
        logger.logMessage("started")
        logger.logError("failed", RuntimeException())
        logger.logFormatted(7, "items {}")
        logger.logFormattedPair("{} of {}", 2, "pages")
        logger.logWithMarker("marked", BasicMarkerFactory().getMarker("PAY"))
        logger.logNotice("done")
        assertEquals(6, queue.size)
        assertTrue(queue.all { it.source === source })
        assertEquals(listOf(null, null, listOf(7), listOf(2, "pages"), null, null), queue.map { it.args?.toList() })
    }
}
