package app.util;

import aead.AeadPrimitive;

import android.util.JsonReader;

import bytes.ByteSequence;

import chacha.ChaChaKey;
import chacha.ChaChaParameters;
import chacha.ChaChaSerialization;

import com.google.android.material.textfield.TextInputLayout;
import com.google.crypto.tink.shaded.protobuf.o_2;
import com.google.crypto.tink.shaded.protobuf.z_2;

import io.sentry.hints.j_2;

import java.io.IOException;
import java.security.GeneralSecurityException;

import json.JsonValues;

import keys.CryptoKey;

import keyspec.AeadKeySpec;

import proto.ChaChaKeyProto;
import proto.PrefixType;

import secret.SecretKeyBytes;

import serialization.KeyParsing;
import serialization.PrimitiveCreation;
import serialization.ProtoSerializedKey;
import serialization.SerializationHandle;
import serialization.SerializedKey;

public final class ChaCha20Poly1305KeyParser implements TextInputLayout.f_2, PrimitiveCreation.CreateFunction, KeyParsing.ParseFunction, JsonValues.Reader, io.sentry.util.b_2.a_2 {
    @Override // io.sentry.util.b_2.a_2
    public void accept(Object obj) {
        ((j_2) obj).c(true);
    }

    @Override // json.JsonValues.Reader
    public final Object read(JsonReader jsonReader) throws IOException {
        return JsonValues.readValue(jsonReader);
    }

    @Override // serialization.PrimitiveCreation.CreateFunction
    public final Object createPrimitive(CryptoKey key) throws GeneralSecurityException {
        AeadKeySpec keySpec = (AeadKeySpec) key;
        return new AeadPrimitive();
    }

    @Override // serialization.KeyParsing.ParseFunction
    public final CryptoKey parseKey(SerializedKey serializedKey) throws GeneralSecurityException {
        ProtoSerializedKey protoKey = (ProtoSerializedKey) serializedKey;
        SerializationHandle handle = ChaChaSerialization.TYPE_HANDLE;
        // The type URL is checked before any bytes are parsed; a mismatch throws
        // IllegalArgumentException, which the catch below does not convert.
        if (!protoKey.typeUrl.equals("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key")) {
            throw new IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters");
        }
        try {
            ChaChaKeyProto keyProto = ChaChaKeyProto.parseFrom(protoKey.keyValue, o_2.a());
            // Keys with any version other than 0 are rejected before the key bytes are read.
            if (keyProto.getVersion() != 0) {
                throw new GeneralSecurityException("Only version 0 keys are accepted");
            }
            PrefixType prefixType = protoKey.prefixType;
            int ordinal = prefixType.ordinal();
            // Map the serialized output prefix type onto a parameters variant
            ChaChaParameters.Variant variant;
            // Ordinal 1 gives WITH_PREFIX, 2 and 4 both give LEGACY_PREFIX, and 3 gives NO_PREFIX.
            // Ordinal 0 and any other value are rejected with the wire number in the message.
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        variant = ChaChaParameters.Variant.NO_PREFIX;
                    } else {
                        if (ordinal != 4) {
                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                        }
                        variant = ChaChaParameters.Variant.LEGACY_PREFIX;
                    }
                } else {
                    variant = ChaChaParameters.Variant.LEGACY_PREFIX;
                }
            } else {
                variant = ChaChaParameters.Variant.WITH_PREFIX;
            }
            byte[] keyBytes = keyProto.getKeyValue().n();
            // The id requirement from the serialized key is passed through unchanged.
            return ChaChaKey.create(variant, new SecretKeyBytes(ByteSequence.copyOf(keyBytes)), protoKey.idRequirement);
        } catch (z_2 parseError) {
            throw new GeneralSecurityException("Parsing ChaCha20Poly1305Key failed");
        }
    }
}
