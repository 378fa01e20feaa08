package app.support;

import android.os.SystemClock;
import android.util.JsonReader;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

import aead.AesGcmKeyData;
import aead.AesGcmParams;
import aead.AesGcmSerializer;
import bytesutil.ByteArrays;
import checkout.ProductFragment;
import content.ContentBlock;
import eventstore.LocalEventStore;
import guard.GuardException;
import jsonparse.JsonParsers;
import keyproto.AesGcmKeyMessage;
import keyproto.PrefixType;
import keys.ParsedKey;
import runtime.ComposerState;
import runtime.GroupComposer;
import runtime.StateWrapper;
import secretkey.SecretBytes;
import serialization.KeyParser;
import serialization.ProtoKeySerialization;
import serialization.Serialization;
import serialization.TypeKey;
import storeconfig.StoreConfig;

/**
 * Implements several unrelated single-method callbacks. Each override serves a different caller
 * and shares no state with the others.
 */
public final class CompositeCallbacks implements Resolver, KeyParser.ParseFunction, io.sentry.transport.d_2, io.sentry.util.b_2.a_2,
        com.google.android.material.tabs.d_2.b_2, LocalEventStore.Step, JsonParsers.ValueReader, io.sentry.y0_2.b_2 {

    /**
     * Ends are issued innermost first: a group, then the node, then two enclosing groups.
     * Reordering them changes which level each call closes.
     */
    public static void endGroups(GroupComposer composer) {
        composer.endGroup();
        composer.endNode();
        composer.endGroup();
        composer.endGroup();
    }

    /**
     * The end is recorded with the changed flags only after the content has run.
     */
    public static void invokeContent(ComposerState state, ContentBlock content, ComposerState other, Integer key, int changed) {
        content.invoke(StateWrapper.wrap(state), other, key);
        state.recordEnd(changed);
    }

    /**
     * Maps state codes 1 to 4 to names. Any other code yields the literal text "null", not a null
     * reference.
     */
    public static String stateName(int state) {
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
    public Object a() {
        return null;
    }

    @Override
    public void accept(Object obj) {
        ((io.sentry.hints.m_2) obj).b(false);
    }

    /**
     * Never returns normally. Every input is rethrown as a GuardException that carries the given
     * throwable as its cause.
     */
    @Override
    public Object apply(Object obj) {
        Throwable th = (Throwable) obj;
        StoreConfig config = LocalEventStore.CONFIG;
        throw new GuardException("Timed out while trying to open db.", th);
    }

    @Override
    public Resolution resolve(ResolveInput input) {
        ValueMapper mapper = input.mapper;
        // The start and end go through the same mapper. The flag is true only when the mode is 1.
        return new Resolution(mapper.map(mapper.start), mapper.map(mapper.end), input.getMode() == 1);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return JsonParsers.parse(jsonReader);
    }

    /**
     * Accepts only the AesGcmKey type URL. A wrong URL raises IllegalArgumentException rather than
     * GeneralSecurityException.
     */
    @Override
    public ParsedKey parse(Serialization serialization) throws GeneralSecurityException {
        ProtoKeySerialization protoSerialization = (ProtoKeySerialization) serialization;
        TypeKey typeKey = AesGcmSerializer.TYPE_KEY;
        if (protoSerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
            try {
                AesGcmKeyMessage keyMessage = AesGcmKeyMessage.parseFrom(protoSerialization.value, com.google.crypto.tink.shaded.protobuf.o_2.a());
                if (keyMessage.getVersion() == 0) {
                    AesGcmParams.PrefixVariant variant = AesGcmParams.PrefixVariant.NO_PREFIX;
                    int size = keyMessage.getKeyValue().size();
                    // Only 16, 24 or 32-byte keys, which are AES-128, 192 and 256, are accepted.
                    if (size == 16 || size == 24 || size == 32) {
                        PrefixType prefixType = protoSerialization.outputPrefixType;
                        // Maps by enum ordinal, not proto number: 1 gives PREFIXED, 2 or 4 give
                        // LEGACY_PREFIXED, 3 keeps NO_PREFIX, and anything else is rejected.
                        // Reordering the enum changes this mapping.
                        int ordinal = prefixType.ordinal();
                        if (ordinal != 1) {
                            if (ordinal == 2 || ordinal == 4) {
                                variant = AesGcmParams.PrefixVariant.LEGACY_PREFIXED;
                            } else if (ordinal != 3) {
                                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                            }
                        } else {
                            variant = AesGcmParams.PrefixVariant.PREFIXED;
                        }
                        Integer keySize = Integer.valueOf(size);
                        // The IV is fixed at 12 bytes and the tag at 16 bytes; neither is read
                        // from the message.
                        Integer ivSize = 12;
                        if (keySize != null) {
                            if (ivSize != null) {
                                Integer tagSize = 16;
                                if (tagSize != null) {
                                    AesGcmParams params = new AesGcmParams(keySize, ivSize, tagSize, variant);
                                    AesGcmKeyData.Builder builder = new AesGcmKeyData.Builder();
                                    builder.parameters = params;
                                    builder.keyBytes = new SecretBytes(ByteArrays.wrap(keyMessage.getKeyValue().n()));
                                    // The ID requirement comes from the serialization, not from
                                    // the key message.
                                    builder.idRequirement = protoSerialization.idRequirement;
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
            } catch (com.google.crypto.tink.shaded.protobuf.z_2 unused) {
                throw new GeneralSecurityException("Parsing AesGcmKey failed");
            }
        } else {
            throw new IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters");
        }
    }

    @Override
    public void f(TabLayout.f_2 tab) {
        // reads the field only for its class-loading side effect
        int i = ProductFragment.TAB_INDEX;
    }

    @Override
    public long getCurrentTimeMillis() {
        int i = io.sentry.android.core.a_2.A;
        // Returns uptime since boot, not wall-clock time. It does not advance while the device is
        // in deep sleep.
        return SystemClock.uptimeMillis();
    }
}
