// Stand-in for Minecraft's PacketByteBuf (host class, not part of the mod), over netty's ByteBuf.
package net.minecraft;

public class class_2540 {
    private final io.netty.buffer.ByteBuf buf;

    public class_2540(io.netty.buffer.ByteBuf buf) {
        this.buf = buf;
    }

    /** Packed in one long: x in 26 bits, z in 26, y in 12. */
    public class_2540 method_10807(class_2338 pos) {
        buf.writeLong(((long) (pos.method_10263() & 0x3FFFFFF) << 38) | ((long) (pos.method_10260() & 0x3FFFFFF) << 12)
                | (pos.method_10264() & 0xFFF));
        return this;
    }

    public class_2338 method_10811() {
        long l = buf.readLong();
        return new class_2338((int) (l >> 38), (int) (l << 52 >> 52), (int) (l << 26 >> 38));
    }

    public class_2540 method_52997(int value) {
        buf.writeByte(value);
        return this;
    }

    public byte readByte() { return buf.readByte(); }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public class_2540 method_52941(float value) {
        buf.writeFloat(value);
        return this;
    }

    public float readFloat() { return buf.readFloat(); }

    public class_2540 method_10813(byte[] bytes) {
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public byte[] method_10795() {
        // Allocates whatever length the VarInt gives, where Minecraft first rejects a length above
        // the readable bytes with a DecoderException.
        byte[] bytes = new byte[method_10816()];
        buf.readBytes(bytes);
        return bytes;
    }
}
