package com.garterex.doommc.net;

import com.garterex.doommc.DoomMC;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Packet payloads used to drive a screen session.
 *
 * <ul>
 *   <li>{@link Control} (client to server): request, release, or stop control of a screen.</li>
 *   <li>{@link Input} (client to server): the controlling player's keys and mouse turn.</li>
 *   <li>{@link Frame} (server to client): a serialized engine snapshot.</li>
 *   <li>{@link Session} (server to client): session lifecycle (granted, ended, busy).</li>
 * </ul>
 */
public final class DoomPayloads {

    public static final int CONTROL_REQUEST = 0;
    public static final int CONTROL_RELEASE = 1;
    /** Destroy the session outright. */
    public static final int CONTROL_STOP = 2;

    public static final int SESSION_GRANTED = 0;
    public static final int SESSION_ENDED = 1;
    public static final int SESSION_BUSY = 2;

    private DoomPayloads() {
    }

    /** Client to server: request, release, or stop control of the screen. */
    public record Control(class_2338 screen, int action) implements class_8710 {

        public static final class_8710.class_9154<Control> ID = new class_8710.class_9154<>(DoomMC.id("control"));
        public static final class_9139<class_2540, Control> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10807(value.screen());
                buf.method_52997(value.action());
            },
            buf -> new Control(buf.method_10811(), buf.readByte()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Client to server: current keys bitmask and the accumulated mouse-turn delta. */
    public record Input(class_2338 screen, int keys, float turn) implements class_8710 {

        public static final class_8710.class_9154<Input> ID = new class_8710.class_9154<>(DoomMC.id("input"));
        public static final class_9139<class_2540, Input> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10807(value.screen());
                buf.method_10804(value.keys());
                buf.method_52941(value.turn());
            },
            buf -> new Input(buf.method_10811(), buf.method_10816(), buf.readFloat()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Server to client: one captured engine snapshot. */
    public record Frame(class_2338 screen, int facing, byte[] data) implements class_8710 {

        public static final class_8710.class_9154<Frame> ID = new class_8710.class_9154<>(DoomMC.id("frame"));
        public static final class_9139<class_2540, Frame> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10807(value.screen());
                buf.method_52997(value.facing());
                buf.method_10813(value.data());
            },
            buf -> new Frame(buf.method_10811(), buf.readByte(), buf.method_10795()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Server to client: session lifecycle notification. */
    public record Session(class_2338 screen, int action) implements class_8710 {

        public static final class_8710.class_9154<Session> ID = new class_8710.class_9154<>(DoomMC.id("session"));
        public static final class_9139<class_2540, Session> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10807(value.screen());
                buf.method_52997(value.action());
            },
            buf -> new Session(buf.method_10811(), buf.readByte()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
