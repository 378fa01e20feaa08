/*
 * Bundles four independent callbacks in one stateless class: a Sentry hint consumer that flags a
 * Retryable hint for retry, a JSON reader that delegates to JsonValues.readValue, a Tink key
 * parser and a Tink primitive constructor. parseKey turns a proto key serialization into a
 * ChaCha20Poly1305Key by checking the type URL and version and mapping the output prefix type to a
 * variant. constructPrimitive takes such a key and builds the ChaCha20Poly1305 AEAD from it. No
 * state is shared, so the methods can be called in any order.
 */
package app.util;

import android.util.JsonReader;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.aead.ChaCha20Poly1305Key;
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters;
import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.PrimitiveConstructor;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.Serialization;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.subtle.ChaCha20Poly1305;
import com.google.crypto.tink.util.SecretBytes;

import io.sentry.hints.Retryable;
import io.sentry.util.HintUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;

import json.JsonValues;

/**
 * With no fields, one instance can be registered for all four roles at once.
 */
public final class ChaCha20Poly1305KeyParser implements PrimitiveConstructor.PrimitiveConstructionFunction, KeyParser.KeyParsingFunction, JsonValues.Reader, HintUtils.SentryConsumer {
    /**
     * The hint object must be a Retryable; any other type fails the cast with ClassCastException.
     */
    @Override // io.sentry.util.HintUtils.SentryConsumer
    public void accept(Object obj) {
        ((Retryable) obj).setRetry(true);
    }

    @Override // json.JsonValues.Reader
    public final Object read(JsonReader jsonReader) throws IOException {
        // Nothing is checked here; the token type at the reader's position decides what readValue
        // returns.
        return JsonValues.readValue(jsonReader);
    }

    @Override // com.google.crypto.tink.internal.PrimitiveConstructor.PrimitiveConstructionFunction
    public final Object constructPrimitive(Key key) throws GeneralSecurityException {
        // Only ChaCha20Poly1305Key instances work here; any other Key fails the cast instead of
        // raising GeneralSecurityException.
        ChaCha20Poly1305Key keySpec = (ChaCha20Poly1305Key) key;
        return ChaCha20Poly1305.create(keySpec);
    }

    @Override // com.google.crypto.tink.internal.KeyParser.KeyParsingFunction
    public final Key parseKey(Serialization serializedKey, SecretKeyAccess access) throws GeneralSecurityException {
        // Non-proto serializations fail this cast before any checks run.
        ProtoKeySerialization protoKey = (ProtoKeySerialization) serializedKey;
        // A wrong URL throws IllegalArgumentException rather than GeneralSecurityException, so
        // callers that catch only the latter will not catch it.
        if (!protoKey.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key")) {
            throw new IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters");
        }
        try {
            // Malformed bytes throw InvalidProtocolBufferException, which the catch block below
            // turns into a GeneralSecurityException.
            com.google.crypto.tink.proto.ChaCha20Poly1305Key keyProto = com.google.crypto.tink.proto.ChaCha20Poly1305Key.parseFrom(protoKey.getValue(), ExtensionRegistryLite.getEmptyRegistry());
            // Any nonzero version is rejected before the key bytes are read.
            if (keyProto.getVersion() != 0) {
                throw new GeneralSecurityException("Only version 0 keys are accepted");
            }
            OutputPrefixType prefixType = protoKey.getOutputPrefixType();
            int ordinal = prefixType.ordinal();
            // Map the serialized output prefix type onto a parameters variant
            ChaCha20Poly1305Parameters.Variant variant;
            // Ordinal 1 gives TINK, 2 (LEGACY) and 4 (CRUNCHY) both give CRUNCHY, and 3 (RAW) gives NO_PREFIX.
            // Ordinal 0 and any other value are rejected with the wire number in the message.
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        variant = ChaCha20Poly1305Parameters.Variant.NO_PREFIX;
                    } else {
                        if (ordinal != 4) {
                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                        }
                        variant = ChaCha20Poly1305Parameters.Variant.CRUNCHY;
                    }
                } else {
                    variant = ChaCha20Poly1305Parameters.Variant.CRUNCHY;
                }
            } else {
                variant = ChaCha20Poly1305Parameters.Variant.TINK;
            }
            byte[] keyBytes = keyProto.getKeyValue().toByteArray();
            // requireAccess throws when access is null, so secret bytes are copied only for
            // callers holding SecretKeyAccess.
            return ChaCha20Poly1305Key.create(variant, SecretBytes.copyFrom(keyBytes, SecretKeyAccess.requireAccess(access)), protoKey.getIdRequirementOrNull());
        } catch (InvalidProtocolBufferException parseError) {
            // The proto parser's exception is not attached as the cause.
            throw new GeneralSecurityException("Parsing ChaCha20Poly1305Key failed");
        }
    }
}
