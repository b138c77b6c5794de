/*
 * Holds one logged event as a protobuf-lite message and converts it to and from the protobuf wire
 * format. Instances are made through the nested Builder, which copies the shared immutable default
 * before each change. The parser, merge and freeze hooks all arrive through dynamicMethod, which
 * the GeneratedMessageLite base calls with an operation code. Parsing reads tagged fields from a
 * CodedInputStream into the fields, while getSerializedSize and writeTo emit them in field-number
 * order and skip values equal to their defaults. The log source is a oneof, either an int or a
 * name, tracked by sourceCase_, so setting one replaces the other.
 */
package com.google.android.datatransport.cct.a;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class LogEvent extends GeneratedMessageLite<LogEvent, LogEvent.Builder> implements LogEventOrBuilder {
    /**
     * Shared empty instance, frozen in the static block; it backs newBuilder and the parser, and
     * several dynamicMethod operations return it.
     */
    private static final LogEvent DEFAULT_INSTANCE = new LogEvent();
    /**
     * Created lazily in GET_PARSER; volatile so the double-checked lock there hands other threads
     * a fully built parser.
     */
    private static volatile Parser<LogEvent> PARSER;
    private int bitField0_;
    private ClientInfo clientInfo;
    private long eventTimeMs;
    private long eventUptimeMs;
    /**
     * Starts as the shared empty list, which cannot be modified, and is swapped for a mutable copy
     * before the first add.
     */
    private Internal.ProtobufList<LogItem> items = emptyProtobufList();
    /**
     * Stores the enum's wire number rather than the enum, so a number read from the stream is kept
     * even if QosSettings.QosTier has no constant for it.
     */
    private int qosTier;
    // Oneof: source holds an Integer log source (case 2) or a String log source name (case 6)
    private int sourceCase_ = 0;
    private Object source;
    /**
     * Raw byte strings for field 5, kept and written back as they are, never decoded here.
     */
    private Internal.ProtobufList<ByteString> sourceExtensions = emptyProtobufList();

    /**
     * Names each oneof state by the field number that fills source; SOURCE_NOT_SET is 0, the value
     * sourceCase_ starts with.
     */
    public enum SourceCase implements Internal.EnumLite {
        LOG_SOURCE(2),
        LOG_SOURCE_NAME(6),
        SOURCE_NOT_SET(0);
        
        private final int number;

        private SourceCase(int number) {
            this.number = number;
        }

        /**
         * Returns a fresh copy, so callers cannot change the constants array.
         */
        public static SourceCase[] copyValues() {
            return values().clone();
        }

        @Override
        public int getNumber() {
            return this.number;
        }

        /**
         * Maps a wire number to its case; any number other than 0, 2 or 6 gives null, which
         * callers must handle.
         */
        public static SourceCase forNumber(int number) {
            if (number == 0) {
                return SOURCE_NOT_SET;
            }
            if (number == 2) {
                return LOG_SOURCE;
            }
            if (number != 6) {
                return null;
            }
            return LOG_SOURCE_NAME;
        }
    }

    private LogEvent() {
    }

    static {
        // Freezes the shared default, so builders copy it instead of editing it in place.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<LogEvent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Each setter calls copyOnWrite first, so a builder still pointing at DEFAULT_INSTANCE, or at
     * a message already built, gets its own copy before any field changes.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<LogEvent, Builder> implements LogEventOrBuilder {
        private Builder() {
            super(LogEvent.DEFAULT_INSTANCE);
        }

        public Builder setEventTimeMs(long eventTimeMs) {
            copyOnWrite();
            this.instance.eventTimeMs = eventTimeMs;
            return this;
        }

        public Builder setEventUptimeMs(long eventUptimeMs) {
            copyOnWrite();
            this.instance.eventUptimeMs = eventUptimeMs;
            return this;
        }

        public Builder setClientInfo(ClientInfo clientInfo) {
            copyOnWrite();
            if (clientInfo == null) {
                // throw null raises a NullPointerException, so a null ClientInfo is rejected
                // before the field is set.
                throw null;
            }
            this.instance.clientInfo = clientInfo;
            return this;
        }

        /**
         * Switches the oneof to case 2 and boxes the value; for example setLogSource(5) after
         * setLogSourceName("x") leaves sourceCase_ 2 and source 5, and the name is gone.
         */
        public Builder setLogSource(int logSource) {
            copyOnWrite();
            this.instance.sourceCase_ = 2;
            this.instance.source = Integer.valueOf(logSource);
            return this;
        }

        public Builder setLogSourceName(String logSourceName) {
            copyOnWrite();
            if (logSourceName == null) {
                throw null;
            }
            this.instance.sourceCase_ = 6;
            this.instance.source = logSourceName;
            return this;
        }

        public Builder addItem(LogItem.Builder itemBuilder) {
            copyOnWrite();
            this.instance.addItem(itemBuilder);
            return this;
        }

        public Builder setQosTier(QosSettings.QosTier qosTier) {
            copyOnWrite();
            this.instance.setQosTier(qosTier);
            return this;
        }
    }

    private void addItem(LogItem.Builder itemBuilder) {
        ensureItemsIsMutable();
        this.items.add(itemBuilder.build());
    }

    private void ensureItemsIsMutable() {
        if (!this.items.isModifiable()) {
            this.items = GeneratedMessageLite.mutableCopy(this.items);
        }
    }

    /**
     * Stores the tier's wire number; a null tier throws NullPointerException and leaves the field
     * as it was.
     */
    private void setQosTier(QosSettings.QosTier qosTier) {
        if (qosTier != null) {
            this.qosTier = qosTier.getNumber();
            return;
        }
        throw null;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        boolean done = false;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new LogEvent();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes both lists, so ensureItemsIsMutable and the stream parser must copy them
                // before any further add.
                this.items.makeImmutable();
                this.sourceExtensions.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // Applies one visitor to each field pair; with the merge visitor a scalar from
                // logEvent wins only when it is nonzero, so merging an eventTimeMs of 0 leaves
                // this one unchanged.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                LogEvent logEvent = (LogEvent) obj2;
                this.eventTimeMs = visitor.visitLong(this.eventTimeMs != 0, this.eventTimeMs, logEvent.eventTimeMs != 0, logEvent.eventTimeMs);
                this.eventUptimeMs = visitor.visitLong(this.eventUptimeMs != 0, this.eventUptimeMs, logEvent.eventUptimeMs != 0, logEvent.eventUptimeMs);
                this.clientInfo = visitor.visitMessage(this.clientInfo, logEvent.clientInfo);
                this.items = visitor.visitList(this.items, logEvent.items);
                this.sourceExtensions = visitor.visitList(this.sourceExtensions, logEvent.sourceExtensions);
                this.qosTier = visitor.visitInt(this.qosTier != 0, this.qosTier, logEvent.qosTier != 0, logEvent.qosTier);
                // The oneof is visited by the other message's case, so only the source it actually
                // holds is merged into this one.
                switch (SourceCase.forNumber(logEvent.sourceCase_)) {
                    case LOG_SOURCE:
                        this.source = visitor.visitOneofInt(this.sourceCase_ == 2, this.source, logEvent.source);
                        break;
                    case LOG_SOURCE_NAME:
                        this.source = visitor.visitOneofString(this.sourceCase_ == 6, this.source, logEvent.source);
                        break;
                    case SOURCE_NOT_SET:
                        visitor.visitOneofNotSet(this.sourceCase_ != 0);
                        break;
                }
                // The merge visitor's oneof methods only return the value, so the case number is
                // copied here; a logEvent with no source keeps this message's case.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    int otherSourceCase = logEvent.sourceCase_;
                    if (otherSourceCase != 0) {
                        this.sourceCase_ = otherSourceCase;
                    }
                    this.bitField0_ |= logEvent.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream codedInputStream = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) obj2;
                // Reads tag after tag until readTag returns 0 at end of input or skipField reports
                // an end-group tag; a tag is the field number times 8 plus the wire type, so field
                // 1 length-delimited is 1*8+2 = 10 and field 8 as a varint is 8*8+0 = 64.
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 10) {
                                // When field 1 occurs again, the new message is merged onto the
                                // one already read instead of replacing it, as protobuf requires
                                // for a singular message seen twice.
                                ClientInfo.Builder clientInfoBuilder = this.clientInfo != null ? this.clientInfo.toBuilder() : null;
                                this.clientInfo = codedInputStream.readMessage(ClientInfo.parser(), extensionRegistryLite);
                                if (clientInfoBuilder != null) {
                                    clientInfoBuilder.mergeFrom(this.clientInfo);
                                    this.clientInfo = clientInfoBuilder.buildPartial();
                                }
                            } else if (readTag == 16) {
                                // Either oneof tag overwrites whichever source came before, so the
                                // last of tags 16 and 50 in the stream wins.
                                this.sourceCase_ = 2;
                                this.source = Integer.valueOf(codedInputStream.readInt32());
                            } else if (readTag == 26) {
                                if (!this.items.isModifiable()) {
                                    this.items = GeneratedMessageLite.mutableCopy(this.items);
                                }
                                this.items.add(codedInputStream.readMessage(LogItem.parser(), extensionRegistryLite));
                            } else if (readTag == 32) {
                                this.eventTimeMs = codedInputStream.readInt64();
                            } else if (readTag == 42) {
                                if (!this.sourceExtensions.isModifiable()) {
                                    this.sourceExtensions = GeneratedMessageLite.mutableCopy(this.sourceExtensions);
                                }
                                this.sourceExtensions.add(codedInputStream.readBytes());
                            } else if (readTag == 50) {
                                String readStringRequireUtf8 = codedInputStream.readStringRequireUtf8();
                                this.sourceCase_ = 6;
                                this.source = readStringRequireUtf8;
                            } else if (readTag == 64) {
                                this.eventUptimeMs = codedInputStream.readInt64();
                            } else if (readTag == 72) {
                                this.qosTier = codedInputStream.readEnum();
                            } else if (!codedInputStream.skipField(readTag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The checked parse exception is wrapped in an unchecked one, with this
                        // partly filled message attached, so it can leave dynamicMethod, which
                        // declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the unlocked read skips the lock after the first call,
                // and the second check stops two threads from each creating a parser.
                if (PARSER == null) {
                    synchronized (LogEvent.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; the cache is never cleared here, so it is only correct while
        // the fields stay as they were when it was filled.
        int cachedSize = this.memoizedSerializedSize;
        if (cachedSize != -1) {
            return cachedSize;
        }
        int fieldsSize = 0;
        if (this.clientInfo != null) {
            ClientInfo clientInfo = this.clientInfo;
            if (clientInfo == null) {
                clientInfo = ClientInfo.getDefaultInstance();
            }
            // Field 1's cost covers its tag, its length prefix and the nested message's own size.
            fieldsSize = CodedOutputStream.computeMessageSize(1, clientInfo);
        }
        if (this.sourceCase_ == 2) {
            fieldsSize += CodedOutputStream.computeInt32Size(2, ((Integer) this.source).intValue());
        }
        for (int index = 0; index < this.items.size(); index++) {
            fieldsSize += CodedOutputStream.computeMessageSize(3, this.items.get(index));
        }
        long eventTimeMs = this.eventTimeMs;
        if (eventTimeMs != 0) {
            fieldsSize += CodedOutputStream.computeInt64Size(4, eventTimeMs);
        }
        int extensionsSize = 0;
        for (int index = 0; index < this.sourceExtensions.size(); index++) {
            extensionsSize += CodedOutputStream.computeBytesSizeNoTag(this.sourceExtensions.get(index));
        }
        // Each field-5 entry adds its length-prefixed bytes plus a one-byte tag, since 42 fits in
        // one varint byte; for example two 3-byte entries cost 2*(1+3) + 2 = 10 bytes.
        int size = fieldsSize + extensionsSize + (this.sourceExtensions.size() * 1);
        if (this.sourceCase_ == 6) {
            size += CodedOutputStream.computeStringSize(6, this.sourceCase_ == 6 ? (String) this.source : "");
        }
        long eventUptimeMs = this.eventUptimeMs;
        if (eventUptimeMs != 0) {
            size += CodedOutputStream.computeInt64Size(8, eventUptimeMs);
        }
        // The tier is left out when it equals DEFAULT's number, matching writeTo, so the computed
        // size and the written bytes agree.
        if (this.qosTier != QosSettings.QosTier.DEFAULT.getNumber()) {
            size += CodedOutputStream.computeEnumSize(9, this.qosTier);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields go out in ascending number order, and each skip condition here must match
        // getSerializedSize exactly or the cached size will not equal the bytes written.
        if (this.clientInfo != null) {
            ClientInfo clientInfo = this.clientInfo;
            if (clientInfo == null) {
                clientInfo = ClientInfo.getDefaultInstance();
            }
            codedOutputStream.writeMessage(1, clientInfo);
        }
        if (this.sourceCase_ == 2) {
            codedOutputStream.writeInt32(2, ((Integer) this.source).intValue());
        }
        for (int index = 0; index < this.items.size(); index++) {
            codedOutputStream.writeMessage(3, this.items.get(index));
        }
        long eventTimeMs = this.eventTimeMs;
        if (eventTimeMs != 0) {
            codedOutputStream.writeInt64(4, eventTimeMs);
        }
        for (int index = 0; index < this.sourceExtensions.size(); index++) {
            codedOutputStream.writeBytes(5, this.sourceExtensions.get(index));
        }
        if (this.sourceCase_ == 6) {
            codedOutputStream.writeString(6, this.sourceCase_ == 6 ? (String) this.source : "");
        }
        long eventUptimeMs = this.eventUptimeMs;
        if (eventUptimeMs != 0) {
            codedOutputStream.writeInt64(8, eventUptimeMs);
        }
        if (this.qosTier != QosSettings.QosTier.DEFAULT.getNumber()) {
            codedOutputStream.writeEnum(9, this.qosTier);
        }
    }

    /**
     * Starts from the shared default; the builder copies it on its first setter call.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
}
