/*
 * Tests LogEvent serialization by reading back the field numbers in wire order. One test checks
 * that a fully built event reports its true size, skips the default QoS tier and survives a parse
 * round trip unchanged. The other test checks that a numeric log source is written as field 2.
 */
package com.google.android.datatransport.cct.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LogEventTest {

    /** Field numbers of the serialized message, in wire order. */
    private static List<Integer> fieldNumbers(byte[] bytes) throws IOException {
        CodedInputStream input = CodedInputStream.newInstance(bytes);
        List<Integer> fields = new ArrayList<Integer>();
        int tag;
        while ((tag = input.readTag()) != 0) {
            // A tag stores the field number above three wire-type bits. For example, tag 10 is
            // field 1, length-delimited.
            fields.add(tag >>> 3);
            input.skipField(tag);
        }
        return fields;
    }

    /** A builder with every field but the source set. */
    private static LogEvent.Builder builderWithoutSource() {
        return LogEvent.newBuilder()
                .setClientInfo(ClientInfo.newBuilder().build())
                .addItem(LogItem.newBuilder())
                .addItem(LogItem.newBuilder())
                .setEventTimeMs(1234L)
                .setEventUptimeMs(5678L)
                .setQosTier(QosSettings.QosTier.DEFAULT);
    }

    @Test
    public void writesFieldsInOrderWithSerializedSizeAndRoundTrips() throws Exception {
        LogEvent event = builderWithoutSource().setLogSourceName("source").build();

        byte[] bytes = event.toByteArray();
        assertEquals(event.getSerializedSize(), bytes.length);
        // DEFAULT QoS tier is omitted, so there is no field 9.
        assertEquals(Arrays.asList(1, 3, 3, 4, 6, 8), fieldNumbers(bytes));
        assertArrayEquals(bytes, LogEvent.parser().parseFrom(bytes).toByteArray());
    }

    @Test
    public void logSourceNumberIsWrittenAsFieldTwo() throws Exception {
        byte[] bytes = builderWithoutSource().setLogSource(7).build().toByteArray();
        // With a number in place of a name, field 2 appears right after the client info, and field
        // 6 does not appear.
        assertEquals(Arrays.asList(1, 2, 3, 3, 4, 8), fieldNumbers(bytes));
    }
}
