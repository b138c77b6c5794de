/*
 * Defines an empty lite protobuf message. The GeneratedMessageLite base does its work by calling
 * dynamicMethod with a MethodToInvoke, and that method creates instances, builders and the parser
 * and also merges input. Parsing skips every tag it reads, and writeTo writes nothing, so a
 * message parsed from any well-formed bytes equals the default one. The shared DEFAULT_INSTANCE is
 * built and frozen while the class initializes, before any builder or parser can use it.
 */
package com.google.android.datatransport.cct.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Lite protobuf message for the client information of a {@link LogEvent} (field 1). It declares
 * no fields, so every instance serializes to zero bytes.
 */
public final class ClientInfo extends GeneratedMessageLite<ClientInfo, ClientInfo.Builder> {
    /**
     * This is created before the static block below runs, because static initializers run in text
     * order. The builder and the parser both start from it.
     */
    private static final ClientInfo DEFAULT_INSTANCE = new ClientInfo();
    /**
     * It is volatile so that the double-checked creation in GET_PARSER hands a fully built parser
     * to other threads.
     */
    private static volatile Parser<ClientInfo> PARSER;

    private ClientInfo() {
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ClientInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ClientInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ClientInfo, Builder> {
        private Builder() {
            super(ClientInfo.DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        boolean done = false;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ClientInfo();
            // There are no required fields, so there is nothing to check. A non-null answer marks
            // the message as initialized.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // No repeated fields, so there is nothing to freeze.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            // No fields to visit or merge.
            case VISIT:
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream codedInputStream = (CodedInputStream) obj;
                // The loop also ends when skipField returns false, which it does on an end-group
                // tag. A nested group therefore stops at its own end marker.
                while (!done) {
                    try {
                        // Every field is unknown and skipped. readTag returns 0 at the end of input.
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0 || !codedInputStream.skipField(readTag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // The parser is built lazily, once. The outer check avoids taking the lock after
                // the first call, and the inner check stops two racing threads from each building
                // one.
                if (PARSER == null) {
                    synchronized (ClientInfo.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE both end up here.
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        int cachedSize = this.memoizedSerializedSize;
        // A cached value of -1 means the size has not been computed yet. The first call stores 0,
        // and later calls return it straight away.
        if (cachedSize != -1) {
            return cachedSize;
        }
        this.memoizedSerializedSize = 0;
        return 0;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // No fields, so nothing is written.
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
}
