/*
 * Groups stateless static helpers and several interface callbacks that share no fields, so each
 * method stands alone. The helpers close composer groups, run a content block and record its end,
 * and name numeric states. The callbacks fail a Sentry submission result, turn a database-open
 * timeout into an exception, resolve a range through a mapper, read a JSON value, parse a
 * serialized AES-GCM key and supply time based on uptime.
 */
package app.support;

import android.os.SystemClock;
import android.util.JsonReader;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.crypto.tink.Key;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.aead.AesGcmKey;
import com.google.crypto.tink.aead.AesGcmParameters;
import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.Serialization;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.util.SecretBytes;

import content.ContentBlock;
import eventstore.LocalEventStore;
import io.sentry.hints.SubmissionResult;
import io.sentry.transport.ICurrentDateProvider;
import io.sentry.util.HintUtils;
import json.JsonValues;
import runtime.ComposerState;
import runtime.GroupComposer;
import runtime.StateWrapper;

public final class CompositeCallbacks implements Resolver, KeyParser.KeyParsingFunction, ICurrentDateProvider, HintUtils.SentryConsumer,
        LocalEventStore.Step, JsonValues.Reader {

    /**
     * Closes in a fixed order: one group, then the current node, then two enclosing groups.
     */
    public static void endGroups(GroupComposer composer) {
        composer.endGroup();
        composer.endNode();
        composer.endGroup();
        composer.endGroup();
    }

    public static void invokeContent(ComposerState state, ContentBlock content, ComposerState other, Integer key, int changed) {
        // recordEnd runs only after invoke returns normally, so an exception thrown by the content
        // skips it.
        content.invoke(StateWrapper.wrap(state), other, key);
        state.recordEnd(changed);
    }

    public static String stateName(int state) {
        // Example: 3 gives "QUEUED". Any value outside 1 to 4, such as 0, gives the four-letter
        // string "null", not a null reference.
        if (state == 1) {
            return "IDLE";
        }
        if (state == 2) {
            return "QUEUING";
        }
        if (state == 3) {
            return "QUEUED";
        }
        if (state == 4) {
            return "RUNNING";
        }
        return "null";
    }

    @Override
    public void accept(Object obj) {
        ((SubmissionResult) obj).setResult(false);
    }

    @Override
    public Object apply(Object obj) {
        Throwable th = (Throwable) obj;
        // Never returns normally: every call throws, and the given throwable is kept as the cause.
        throw new SynchronizationException("Timed out while trying to open db.", th);
    }

    @Override
    public Resolution resolve(ResolveInput input) {
        ValueMapper mapper = input.mapper;
        // Both ends pass through the same mapper, and the flag is true only when the mode is 1.
        return new Resolution(mapper.map(mapper.start), mapper.map(mapper.end), input.getMode() == 1);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return JsonValues.readValue(jsonReader);
    }

    @Override
    public Key parseKey(Serialization serialization, SecretKeyAccess access) throws GeneralSecurityException {
        ProtoKeySerialization protoSerialization = (ProtoKeySerialization) serialization;
        // The checks run in this order: type URL, proto parse, version 0, key length, output
        // prefix. The first check that fails throws.
        if (protoSerialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
            try {
                com.google.crypto.tink.proto.AesGcmKey keyMessage = com.google.crypto.tink.proto.AesGcmKey.parseFrom(protoSerialization.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                if (keyMessage.getVersion() == 0) {
                    AesGcmParameters.Variant variant = AesGcmParameters.Variant.NO_PREFIX;
                    int size = keyMessage.getKeyValue().size();
                    // Example: a 20-byte key value fails here with an
                    // InvalidAlgorithmParameterException that names 20.
                    if (size == 16 || size == 24 || size == 32) {
                        OutputPrefixType prefixType = protoSerialization.getOutputPrefixType();
                        // Maps by enum ordinal, not proto number: 1 (TINK) gives TINK, 2 or 4 (LEGACY,
                        // CRUNCHY) give CRUNCHY, 3 (RAW) keeps NO_PREFIX, and anything else is rejected.
                        // Reordering the enum changes this mapping.
                        int ordinal = prefixType.ordinal();
                        if (ordinal != 1) {
                            if (ordinal == 2 || ordinal == 4) {
                                variant = AesGcmParameters.Variant.CRUNCHY;
                            } else if (ordinal != 3) {
                                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                            }
                        } else {
                            variant = AesGcmParameters.Variant.TINK;
                        }
                        Integer keySize = Integer.valueOf(size);
                        // The AES-GCM parameters use a fixed 12-byte IV and a 16-byte tag,
                        // whatever the key size.
                        Integer ivSize = 12;
                        if (keySize != null) {
                            if (ivSize != null) {
                                Integer tagSize = 16;
                                if (tagSize != null) {
                                    AesGcmParameters params = AesGcmParameters.builder().setKeySizeBytes(keySize).setIvSizeBytes(ivSize).setTagSizeBytes(tagSize).setVariant(variant).build();
                                    AesGcmKey.Builder builder = AesGcmKey.builder().setParameters(params);
                                    // requireAccess throws when access is null, so the secret key
                                    // bytes are copied only for callers that hold a
                                    // SecretKeyAccess.
                                    builder.setKeyBytes(SecretBytes.copyFrom(keyMessage.getKeyValue().toByteArray(), SecretKeyAccess.requireAccess(access)));
                                    // build() checks this id requirement against the variant, so
                                    // it rejects a TINK or CRUNCHY key without an id and a
                                    // NO_PREFIX key with one.
                                    builder.setIdRequirement(protoSerialization.getIdRequirementOrNull());
                                    return builder.build();
                                }
                                throw new GeneralSecurityException("Tag size is not set");
                            }
                            throw new GeneralSecurityException("IV size is not set");
                        }
                        throw new GeneralSecurityException("Key size is not set");
                    }
                    throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)));
                } else {
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                }
            } catch (InvalidProtocolBufferException unused) {
                // Only protobuf parse errors reach here; the GeneralSecurityExceptions thrown
                // inside the try pass through uncaught.
                throw new GeneralSecurityException("Parsing AesGcmKey failed");
            }
        } else {
            // A wrong type URL throws the unchecked IllegalArgumentException rather than a
            // GeneralSecurityException.
            throw new IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters");
        }
    }

    @Override
    public long getCurrentTimeMillis() {
        // Uses uptime since boot, which stops during deep sleep, rather than wall-clock time. The
        // values therefore suit measuring intervals but not timestamps.
        return SystemClock.uptimeMillis();
    }
}
