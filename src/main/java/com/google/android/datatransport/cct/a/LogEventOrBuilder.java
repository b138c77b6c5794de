/*
 * Read-side view of LogEvent, adding nothing to MessageLiteOrBuilder.
 */
package com.google.android.datatransport.cct.a;

import com.google.protobuf.MessageLiteOrBuilder;

public interface LogEventOrBuilder extends MessageLiteOrBuilder {
}
