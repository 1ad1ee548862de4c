/*
 * Describes a network connection for listeners: Type is the kind of link with a display string,
 * State pairs a Type with a name and a connected flag and carries an atomic failure counter, and
 * Listener takes the current State.
 */
package com.selrovel.protocol.network;

import java.util.concurrent.atomic.AtomicInteger;

public class Network {

    public enum Type {
        WIFI("wifi"), _2G("2G"), _3G("3G"), _4G("4G"), OTHER("Other"), NONE("None");

        /**
         * Matches against each constant's display string, not its enum name, and ignores case, so
         * "WIFI" and "wifi" both give WIFI but "_4G" gives OTHER; null or unknown input also gives
         * OTHER.
         */
        public static Type parse(String val) {
            for (Type t : Type.values()) {
                if (t.name.equalsIgnoreCase(val)) {
                    return t;
                }
            }
            return OTHER;
        }

        public String name;

        private Type(String name) {
            this.name = name;
        }
    }

    public static class State {
        public Type type = Type.NONE;
        public String name;
        public boolean connected;

        public State(Type type, String name, boolean connected) {
            this.type = type;
            this.name = name;
            this.connected = connected;
        }

        /**
         * Leaves connected at its default of false.
         */
        public State(Type type, String name) {
            this.type = type;
            this.name = name;
        }

        /**
         * Atomic so that incrementFailed and resetFailed can run on different threads; the counter
         * plays no part in equals or hashCode.
         */
        private AtomicInteger failedCount = new AtomicInteger();

        public int incrementFailed() {
            return failedCount.incrementAndGet();
        }

        public void resetFailed() {
            failedCount.set(0);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof State)) {
                return false;
            }
            State to = (State) o;
            // Only type and name decide equality; a State with a null name equals nothing, itself
            // included.
            return type == to.type && name != null && name.equals(to.name);
        }

        @Override
        public int hashCode() {
            return 31 * (type == null ? 0 : type.hashCode()) + (name == null ? 0 : name.hashCode());
        }

        @Override
        public String toString() {
            return "State{" +
                    "type=" + type.name +
                    ", name=" + name +
                    '}';
        }
    }

    public interface Listener {
        void onChange(State current);
    }
}
