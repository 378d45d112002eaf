/*
 * Defines a message with one string balance field, five unsigned 64-bit counters and a string
 * Yoodo field, together with its builder, binary reader and writer, and the schema objects used
 * for reflection. Data comes in through Builder setters or through PARSER. PARSER feeds a
 * CodedInputStream into Builder.mergeFrom and then snapshots the builder with buildPartial.
 * writeTo and getSerializedSize send the message back out and skip any field still at its default.
 * Field values don't change after build, but the two string fields swap lazily between String and
 * UTF-8 ByteString forms when they are first read. The outer class's static block must build
 * fileDescriptor before descriptor and fieldAccessorTable can be used, and the reflective
 * accessors of both the message and the builder go through that table.
 */
package com.valvavia.cloud.suileyoo.echo.protos;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Groups the message, its builder and the static schema objects that both of them share; every
 * member declared at this level is static.
 */
public final class Account {

    /**
     * Read-only view implemented by both the finished message and its Builder, so code can read
     * the seven fields without caring whether it holds a built message or one still under
     * construction.
     */
    public interface BalanceNotificationOrBuilder extends
            // @@protoc_insertion_point(interface_extends:protos.BalanceNotification)
            MessageOrBuilder {

        /**
         * <code>string balance = 1;</code>
         */
        String getBalance();

        /**
         * <code>string balance = 1;</code>
         */
        ByteString
        getBalanceBytes();

        /**
         * <code>uint64 point = 2;</code>
         */
        long getPoint();

        /**
         * <code>uint64 level = 3;</code>
         */
        long getLevel();

        /**
         * <code>uint64 PlayTimePaid = 4;</code>
         */
        long getPlayTimePaid();

        /**
         * <code>uint64 PlayTimeFree = 5;</code>
         */
        long getPlayTimeFree();

        /**
         * <code>uint64 FastEnterExpiresIn = 6;</code>
         */
        long getFastEnterExpiresIn();

        /**
         * <code>string Yoodo = 7;</code>
         */
        String getYoodo();

        /**
         * <code>string Yoodo = 7;</code>
         */
        ByteString
        getYoodoBytes();
    }

    /**
     * Protobuf type {@code protos.BalanceNotification}
     */
    public static final class BalanceNotification extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:protos.BalanceNotification)
            BalanceNotificationOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use BalanceNotification.newBuilder() to construct.
        private BalanceNotification(GeneratedMessageV3.Builder<?> builder) {
            // The base constructor takes over the builder's unknown fields; Builder.buildPartial
            // copies the known field values in after this call returns.
            super(builder);
        }

        /**
         * Empty-message constructor used for DEFAULT_INSTANCE and newInstance. The strings start
         * as "" and the longs stay at Java's 0, which are exactly the values writeTo treats as
         * absent, so this instance encodes to nothing.
         */
        private BalanceNotification() {
            balance_ = "";
            yoodo_ = "";
        }

        /**
         * Reflection hook the library calls to get a fresh empty message; the parameter only marks
         * the call as internal.
         */
        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new BalanceNotification();
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            // Holds fields read from the wire whose numbers this schema doesn't know. writeTo,
            // getSerializedSize, equals and hashCode all include them, so they survive a parse and
            // re-serialise round trip.
            return this.unknownFields;
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            // Resolved from the outer class, so the first call triggers Account's static block,
            // which parses the schema.
            return Account.descriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            // The shared table binds the seven field names to getter and setter methods on these
            // two classes the first time it is asked. Reflective get and set by FieldDescriptor
            // only work once this binding has happened.
            return Account.fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            BalanceNotification.class, Builder.class);
        }

        public static final int BALANCE_FIELD_NUMBER = 1;
        /**
         * Holds either a String or a UTF-8 ByteString: parsing stores the raw string that was
         * read, and each getter converts on demand and caches the converted form back here.
         * volatile makes the cached replacement visible to other threads; a race only repeats the
         * conversion, because both forms hold equal content.
         */
        private volatile Object balance_;

        /**
         * <code>string balance = 1;</code>
         */
        public String getBalance() {
            // Reads the field once into a local, so a concurrent swap between forms can't change
            // it between the type check and the cast.
            Object ref = balance_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                // Caches the decoded String so later calls skip decoding; the ByteString form is
                // dropped, and getBalanceBytes re-encodes it if asked.
                balance_ = s;
                return s;
            }
        }

        /**
         * <code>string balance = 1;</code>
         */
        public ByteString
        getBalanceBytes() {
            Object ref = balance_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                // Caches the encoded bytes so repeated calls return the same ByteString without
                // encoding again.
                balance_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int POINT_FIELD_NUMBER = 2;
        /**
         * The field is uint64 on the wire but a signed long here, so values above Long.MAX_VALUE
         * read back negative: 2^64-1 comes out as -1. Use Long.compareUnsigned or
         * Long.toUnsignedString when treating it as a count; the same holds for the other four
         * long fields.
         */
        private long point_;

        /**
         * <code>uint64 point = 2;</code>
         */
        public long getPoint() {
            return point_;
        }

        public static final int LEVEL_FIELD_NUMBER = 3;
        private long level_;

        /**
         * <code>uint64 level = 3;</code>
         */
        public long getLevel() {
            return level_;
        }

        public static final int PLAYTIMEPAID_FIELD_NUMBER = 4;
        private long playTimePaid_;

        /**
         * <code>uint64 PlayTimePaid = 4;</code>
         */
        public long getPlayTimePaid() {
            return playTimePaid_;
        }

        public static final int PLAYTIMEFREE_FIELD_NUMBER = 5;
        private long playTimeFree_;

        /**
         * <code>uint64 PlayTimeFree = 5;</code>
         */
        public long getPlayTimeFree() {
            return playTimeFree_;
        }

        public static final int FASTENTEREXPIRESIN_FIELD_NUMBER = 6;
        private long fastEnterExpiresIn_;

        /**
         * <code>uint64 FastEnterExpiresIn = 6;</code>
         */
        public long getFastEnterExpiresIn() {
            return fastEnterExpiresIn_;
        }

        public static final int YOODO_FIELD_NUMBER = 7;
        private volatile Object yoodo_;

        /**
         * <code>string Yoodo = 7;</code>
         */
        public String getYoodo() {
            // Same lazy decode-and-cache scheme as getBalance, applied to yoodo_.
            Object ref = yoodo_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                yoodo_ = s;
                return s;
            }
        }

        /**
         * <code>string Yoodo = 7;</code>
         */
        public ByteString
        getYoodoBytes() {
            Object ref = yoodo_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                yoodo_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * A value of -1 means not yet checked, 1 means valid and 0 means invalid; the byte caches
         * the result so the check runs at most once per message.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // No field of this message is required, so the first check simply records success.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Writes fields in ascending number order, and only those that differ from their
            // default (empty string or 0). A freshly built empty message therefore encodes to zero
            // bytes plus any unknown fields.
            if (!GeneratedMessageV3.isStringEmpty(balance_)) {
                GeneratedMessageV3.writeString(output, 1, balance_);
            }
            // The test is != 0 rather than > 0 because a uint64 above Long.MAX_VALUE is negative
            // here and must still be written.
            if (point_ != 0L) {
                output.writeUInt64(2, point_);
            }
            if (level_ != 0L) {
                output.writeUInt64(3, level_);
            }
            if (playTimePaid_ != 0L) {
                output.writeUInt64(4, playTimePaid_);
            }
            if (playTimeFree_ != 0L) {
                output.writeUInt64(5, playTimeFree_);
            }
            if (fastEnterExpiresIn_ != 0L) {
                output.writeUInt64(6, fastEnterExpiresIn_);
            }
            if (!GeneratedMessageV3.isStringEmpty(yoodo_)) {
                GeneratedMessageV3.writeString(output, 7, yoodo_);
            }
            // Unknown fields are appended after all known ones.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize stays at -1 until the first computation; caching works because the
            // field values don't change after build.
            int size = memoizedSize;
            if (size != -1) return size;

            // The conditions below must mirror writeTo exactly, or length prefixes written from
            // this size would disagree with the bytes that follow. Example: point_ = 300 with
            // everything else at default gives 1 tag byte (2*8 = 16) plus 2 varint bytes for 300,
            // so the size is 3.
            size = 0;
            if (!GeneratedMessageV3.isStringEmpty(balance_)) {
                size += GeneratedMessageV3.computeStringSize(1, balance_);
            }
            if (point_ != 0L) {
                size += CodedOutputStream
                        .computeUInt64Size(2, point_);
            }
            if (level_ != 0L) {
                size += CodedOutputStream
                        .computeUInt64Size(3, level_);
            }
            if (playTimePaid_ != 0L) {
                size += CodedOutputStream
                        .computeUInt64Size(4, playTimePaid_);
            }
            if (playTimeFree_ != 0L) {
                size += CodedOutputStream
                        .computeUInt64Size(5, playTimeFree_);
            }
            if (fastEnterExpiresIn_ != 0L) {
                size += CodedOutputStream
                        .computeUInt64Size(6, fastEnterExpiresIn_);
            }
            if (!GeneratedMessageV3.isStringEmpty(yoodo_)) {
                size += GeneratedMessageV3.computeStringSize(7, yoodo_);
            }
            size += unknownFields.getSerializedSize();
            // Storing the size lets writeDelimitedTo and nested-message writers ask for it
            // repeatedly without recomputing.
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof BalanceNotification)) {
                // Anything that isn't this class falls back to the base class's comparison by
                // descriptor and field values.
                return super.equals(obj);
            }
            BalanceNotification other = (BalanceNotification) obj;

            // Compares through the getters, so a String on one side and a ByteString on the other
            // still compare by decoded text. As a side effect, this may cache the decoded form in
            // both messages.
            if (!getBalance()
                    .equals(other.getBalance())) return false;
            if (getPoint()
                    != other.getPoint()) return false;
            if (getLevel()
                    != other.getLevel()) return false;
            if (getPlayTimePaid()
                    != other.getPlayTimePaid()) return false;
            if (getPlayTimeFree()
                    != other.getPlayTimeFree()) return false;
            if (getFastEnterExpiresIn()
                    != other.getFastEnterExpiresIn()) return false;
            if (!getYoodo()
                    .equals(other.getYoodo())) return false;
            // Unknown fields take part in equality, so two messages with equal known fields but
            // different extra wire data are not equal.
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // 0 doubles as "not yet computed", so a message whose hash happens to be 0 recomputes
            // it on every call; any other result is cached.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Mixes in the descriptor, then each field number followed by its value, using
            // different multipliers so that equal values in different fields shift the hash
            // differently. The starting value 41 becomes 19*41 = 779 plus the descriptor's hash
            // before the first field is mixed in; int overflow simply wraps.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + BALANCE_FIELD_NUMBER;
            hash = (53 * hash) + getBalance().hashCode();
            hash = (37 * hash) + POINT_FIELD_NUMBER;
            // Internal.hashLong folds both 32-bit halves of the long into an int, so values
            // differing only in the high half still hash differently.
            hash = (53 * hash) + Internal.hashLong(
                    getPoint());
            hash = (37 * hash) + LEVEL_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    getLevel());
            hash = (37 * hash) + PLAYTIMEPAID_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    getPlayTimePaid());
            hash = (37 * hash) + PLAYTIMEFREE_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    getPlayTimeFree());
            hash = (37 * hash) + FASTENTEREXPIRESIN_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    getFastEnterExpiresIn());
            hash = (37 * hash) + YOODO_FIELD_NUMBER;
            hash = (53 * hash) + getYoodo().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static BalanceNotification parseFrom(
                java.nio.ByteBuffer data)
                throws InvalidProtocolBufferException {
            // Every parseFrom variant delegates to PARSER, which fails with
            // InvalidProtocolBufferException on malformed input and attaches whatever it parsed so
            // far as the unfinished message.
            return PARSER.parseFrom(data);
        }

        public static BalanceNotification parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BalanceNotification parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BalanceNotification parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BalanceNotification parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BalanceNotification parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BalanceNotification parseFrom(java.io.InputStream input)
                throws IOException {
            // Stream variants go through parseWithIOException, so a real I/O failure surfaces as
            // IOException rather than as a protocol error.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static BalanceNotification parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static BalanceNotification parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            // Reads a varint length prefix and then exactly that many bytes, so several messages
            // can be read back to back from one stream; at end of stream before a prefix, the
            // result is null.
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static BalanceNotification parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static BalanceNotification parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static BalanceNotification parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            // DEFAULT_INSTANCE.toBuilder() takes the this == DEFAULT_INSTANCE branch, so this
            // returns an empty Builder without merging anything.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(BalanceNotification prototype) {
            // Copies the prototype's non-default fields into a fresh builder; fields the prototype
            // leaves at 0 or "" stay at the builder's identical defaults.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            // The default instance has nothing to copy, so merging it is skipped.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            // A builder created with a parent reports its edits to that parent through onChanged,
            // so an enclosing builder learns it has been modified.
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code protos.BalanceNotification}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                // @@protoc_insertion_point(builder_implements:protos.BalanceNotification)
                BalanceNotificationOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return Account.descriptor;
            }

            @Override
            public FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Account.fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                BalanceNotification.class, Builder.class);
            }

            // Construct using BalanceNotification.newBuilder()
            private Builder() {
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
            }

            @Override
            public Builder clear() {
                // Resets the unknown fields through super and every known field to its default, so
                // an immediate build() gives a message equal to the default instance.
                super.clear();
                balance_ = "";

                point_ = 0L;

                level_ = 0L;

                playTimePaid_ = 0L;

                playTimeFree_ = 0L;

                fastEnterExpiresIn_ = 0L;

                yoodo_ = "";

                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return Account.descriptor;
            }

            @Override
            public BalanceNotification getDefaultInstanceForType() {
                return BalanceNotification.getDefaultInstance();
            }

            @Override
            public BalanceNotification build() {
                // The isInitialized check passes for every message of this type because none of
                // its fields is required; apart from that check, build behaves like buildPartial.
                BalanceNotification result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public BalanceNotification buildPartial() {
                // Copies the builder's current values. Strings are handed over in whichever form
                // (String or ByteString) they currently have, and both forms are immutable, so
                // later setter calls on the builder don't affect the built message.
                BalanceNotification result = new BalanceNotification(this);
                result.balance_ = balance_;
                result.point_ = point_;
                result.level_ = level_;
                result.playTimePaid_ = playTimePaid_;
                result.playTimeFree_ = playTimeFree_;
                result.fastEnterExpiresIn_ = fastEnterExpiresIn_;
                result.yoodo_ = yoodo_;
                // onBuilt marks the builder clean, so that the next edit notifies its parent
                // again.
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            /**
             * The reflective setters just defer to the base class, which resolves them through
             * fieldAccessorTable to the typed setters below.
             */
            @Override
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                // Messages of this same class take the typed path that copies fields directly; any
                // other Message goes through the base class's reflective merge by descriptor.
                if (other instanceof BalanceNotification) {
                    return mergeFrom((BalanceNotification) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(BalanceNotification other) {
                // The default instance has only default values and no unknown fields, so there is
                // nothing to merge.
                if (other == BalanceNotification.getDefaultInstance()) {
                    return this;
                }
                // Only non-default values overwrite existing ones, so merging can't clear a field:
                // with this builder at point 5 and other at point 0, point stays 5. The raw field
                // object is copied instead of the decoded string.
                if (!other.getBalance().isEmpty()) {
                    balance_ = other.balance_;
                    onChanged();
                }
                if (other.getPoint() != 0L) {
                    setPoint(other.getPoint());
                }
                if (other.getLevel() != 0L) {
                    setLevel(other.getLevel());
                }
                if (other.getPlayTimePaid() != 0L) {
                    setPlayTimePaid(other.getPlayTimePaid());
                }
                if (other.getPlayTimeFree() != 0L) {
                    setPlayTimeFree(other.getPlayTimeFree());
                }
                if (other.getFastEnterExpiresIn() != 0L) {
                    setFastEnterExpiresIn(other.getFastEnterExpiresIn());
                }
                if (!other.getYoodo().isEmpty()) {
                    yoodo_ = other.yoodo_;
                    onChanged();
                }
                // other's unknown fields are combined with this builder's own rather than
                // replacing them.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // A null registry is rejected up front rather than failing later inside
                // unknown-field handling.
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at end of input. Every other tag packs the field
                        // number and wire type as number*8 + type, so 10 is field 1
                        // length-delimited (1*8+2), 16 is field 2 varint (2*8+0), and so on up to
                        // 58 for field 7 (7*8+2).
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                // A field that appears again overwrites the earlier value, so the
                                // last occurrence in the input wins; readStringRequireUtf8 throws
                                // if the bytes aren't valid UTF-8.
                                balance_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 16: {
                                point_ = input.readUInt64();
                                break;
                            }
                            case 24: {
                                level_ = input.readUInt64();
                                break;
                            }
                            case 32: {
                                playTimePaid_ = input.readUInt64();
                                break;
                            }
                            case 40: {
                                playTimeFree_ = input.readUInt64();
                                break;
                            }
                            case 48: {
                                fastEnterExpiresIn_ = input.readUInt64();
                                break;
                            }
                            case 58: {
                                yoodo_ = input.readStringRequireUtf8();
                                break;
                            }
                            // Unrecognised tags, including a known field number arriving with an
                            // unexpected wire type, are kept as unknown fields. parseUnknownField
                            // returns false on an end-group tag, which ends the loop.
                            default: {
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Turns a protocol exception that only wraps an I/O failure back into that
                    // IOException, so callers see the original error.
                    throw e.unwrapIOException();
                } finally {
                    // Runs even when parsing fails, so a parent builder is told about fields
                    // already read before the failure.
                    onChanged();
                }
                return this;
            }

            /**
             * Builder-side copy of the field, using the same String-or-ByteString scheme as the
             * message but without volatile, since builders are not thread-safe.
             */
            private Object balance_ = "";

            /**
             * <code>string balance = 1;</code>
             */
            public String getBalance() {
                Object ref = balance_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    balance_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>string balance = 1;</code>
             */
            public ByteString
            getBalanceBytes() {
                Object ref = balance_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    balance_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>string balance = 1;</code>
             */
            public Builder setBalance(
                    String value) {
                // Null is rejected; to reset the field, use clearBalance, which sets the empty
                // string that writeTo omits.
                if (value == null) {
                    throw new NullPointerException();
                }

                balance_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string balance = 1;</code>
             */
            public Builder clearBalance() {

                // Takes the default instance's value, which is "".
                balance_ = getDefaultInstance().getBalance();
                onChanged();
                return this;
            }

            /**
             * <code>string balance = 1;</code>
             */
            public Builder setBalanceBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Rejects bytes that aren't valid UTF-8, matching the rule that parsing enforces
                // with readStringRequireUtf8.
                checkByteStringIsUtf8(value);

                balance_ = value;
                onChanged();
                return this;
            }

            private long point_;

            /**
             * <code>uint64 point = 2;</code>
             */
            public long getPoint() {
                return point_;
            }

            /**
             * <code>uint64 point = 2;</code>
             */
            public Builder setPoint(long value) {

                // Any long is accepted, including negatives, which are written as the matching
                // uint64 above 2^63 and take a ten-byte varint.
                point_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint64 point = 2;</code>
             */
            public Builder clearPoint() {

                // 0 is the default, so after this call writeTo omits the field.
                point_ = 0L;
                onChanged();
                return this;
            }

            private long level_;

            /**
             * <code>uint64 level = 3;</code>
             */
            public long getLevel() {
                return level_;
            }

            /**
             * <code>uint64 level = 3;</code>
             */
            public Builder setLevel(long value) {

                level_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint64 level = 3;</code>
             */
            public Builder clearLevel() {

                level_ = 0L;
                onChanged();
                return this;
            }

            private long playTimePaid_;

            /**
             * <code>uint64 PlayTimePaid = 4;</code>
             */
            public long getPlayTimePaid() {
                return playTimePaid_;
            }

            /**
             * <code>uint64 PlayTimePaid = 4;</code>
             */
            public Builder setPlayTimePaid(long value) {

                playTimePaid_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint64 PlayTimePaid = 4;</code>
             */
            public Builder clearPlayTimePaid() {

                playTimePaid_ = 0L;
                onChanged();
                return this;
            }

            private long playTimeFree_;

            /**
             * <code>uint64 PlayTimeFree = 5;</code>
             */
            public long getPlayTimeFree() {
                return playTimeFree_;
            }

            /**
             * <code>uint64 PlayTimeFree = 5;</code>
             */
            public Builder setPlayTimeFree(long value) {

                playTimeFree_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint64 PlayTimeFree = 5;</code>
             */
            public Builder clearPlayTimeFree() {

                playTimeFree_ = 0L;
                onChanged();
                return this;
            }

            private long fastEnterExpiresIn_;

            /**
             * <code>uint64 FastEnterExpiresIn = 6;</code>
             */
            public long getFastEnterExpiresIn() {
                return fastEnterExpiresIn_;
            }

            /**
             * <code>uint64 FastEnterExpiresIn = 6;</code>
             */
            public Builder setFastEnterExpiresIn(long value) {

                fastEnterExpiresIn_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint64 FastEnterExpiresIn = 6;</code>
             */
            public Builder clearFastEnterExpiresIn() {

                fastEnterExpiresIn_ = 0L;
                onChanged();
                return this;
            }

            private Object yoodo_ = "";

            /**
             * <code>string Yoodo = 7;</code>
             */
            public String getYoodo() {
                Object ref = yoodo_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    yoodo_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>string Yoodo = 7;</code>
             */
            public ByteString
            getYoodoBytes() {
                Object ref = yoodo_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    yoodo_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>string Yoodo = 7;</code>
             */
            public Builder setYoodo(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                yoodo_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string Yoodo = 7;</code>
             */
            public Builder clearYoodo() {

                yoodo_ = getDefaultInstance().getYoodo();
                onChanged();
                return this;
            }

            /**
             * <code>string Yoodo = 7;</code>
             */
            public Builder setYoodoBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Same UTF-8 validation as setBalanceBytes, so both string fields follow one rule.
                checkByteStringIsUtf8(value);

                yoodo_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Final overrides that keep the base behaviour: setUnknownFields replaces the
                // whole set, while mergeUnknownFields combines with it.
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }


            // @@protoc_insertion_point(builder_scope:protos.BalanceNotification)
        }

        // @@protoc_insertion_point(class_scope:protos.BalanceNotification)
        private static final BalanceNotification DEFAULT_INSTANCE;

        static {
            // Created in a static block so the shared empty instance exists before any newBuilder,
            // parse or getDefaultInstance call, all of which start from it.
            DEFAULT_INSTANCE = new BalanceNotification();
        }

        public static BalanceNotification getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * The single parser for this type: it reads into a fresh builder and returns buildPartial,
         * so no initialization check runs.
         */
        private static final Parser<BalanceNotification>
                PARSER = new AbstractParser<BalanceNotification>() {
            @Override
            public BalanceNotification parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Each failure path attaches the fields read so far via buildPartial, so
                    // callers can inspect a partial message from the exception.
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    // Any other I/O failure is wrapped as InvalidProtocolBufferException, the only
                    // checked exception parsePartialFrom declares.
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };

        public static Parser<BalanceNotification> parser() {
            return PARSER;
        }

        @Override
        public Parser<BalanceNotification> getParserForType() {
            return PARSER;
        }

        @Override
        public BalanceNotification getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Assigned once in the static block below, and read by both BalanceNotification and its
     * Builder for reflection and type lookup.
     */
    public static final Descriptors.Descriptor
            descriptor;
    /**
     * Maps field names to accessor methods by reflection; the method bindings are filled in lazily
     * by ensureFieldAccessorsInitialized.
     */
    public static final
    GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;

    // Descriptor of the BalanceNotification message.
    public static Descriptors.Descriptor getBalanceNotificationDescriptor() {
        return descriptor;
    }

    // Field accessor table of the BalanceNotification message.
    public static GeneratedMessageV3.FieldAccessorTable getBalanceNotificationFieldAccessorTable() {
        return fieldAccessorTable;
    }

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return fileDescriptor;
    }

    /**
     * Not final, but assigned only in the static block below.
     */
    public static Descriptors.FileDescriptor
            fileDescriptor;

    static {
        // Serialized schema for the whole file. It is parsed as binary data, not text, so any edit
        // must keep it a valid encoding that matches the field numbers and types this class
        // hard-codes.
        String[] descriptorData = {
                "\n\raccount.proto\022\006protos\"\233\001\n\023BalanceNoti" +
                        "fication\022\017\n\007balance\030\001 \001(\t\022\r\n\005point\030\002 \001(" +
                        "\004\022\r\n\005level\030\003 \001(\004\022\024\n\014PlayTimePaid\030\004 \001(\004\022\024" +
                        "\n\014PlayTimeFree\030\005 \001(\004\022\032\n\022FastEnterExpires" +
                        "In\030\006 \001(\004\022\r\n\005Yoodo\030\007 \001(\tB3\n'com.valvavia.clo" +
                        "ud.suileyoo.echo.protosZ\010./protosb\006proto" +
                        "3"
        };
        // Built with an empty array, so no other file descriptors are supplied as dependencies. It
        // must run first, because getDescriptor(), used on the next step, returns fileDescriptor.
        fileDescriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                        });
        // Index 0 is the file's first message type, the one that BalanceNotification describes.
        descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names must match the getter and setter suffixes, because the table finds methods
        // such as getPlayTimePaid and setPlayTimePaid from these strings; their order follows the
        // field order in descriptor.
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                descriptor,
                new String[]{"Balance", "Point", "Level", "PlayTimePaid", "PlayTimeFree", "FastEnterExpiresIn", "Yoodo",});
    }


    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        // Casts to the lite type to reach the overload below, which adds nothing, so both
        // overloads leave the registry unchanged.
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }


}
