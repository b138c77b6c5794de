package com.google.android.datatransport.cct.a;

import com.google.protobuf.Internal;

/**
 * Holds the QoS tier enum whose wire number {@link LogEvent} stores in field 9.
 */
public final class QosSettings {
    private QosSettings() {
    }

    public enum QosTier implements Internal.EnumLite {
        DEFAULT(0);

        private final int number;

        private QosTier(int number) {
            this.number = number;
        }

        @Override
        public int getNumber() {
            return this.number;
        }
    }
}
