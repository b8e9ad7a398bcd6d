// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with a read and a write index.
package net.minecraft.network;

import java.util.Arrays;

import net.minecraft.core.BlockPos;

/**
 * Writes into a growing byte array, not a wrapped Netty ByteBuf as Minecraft does, and carries
 * only longs and block positions.
 */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public FriendlyByteBuf writeLong(long value) {
        if (writerIndex + 8 > bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2 + 8);
        }
        for (int shift = 56; shift >= 0; shift -= 8) {
            bytes[writerIndex++] = (byte) (value >>> shift);
        }
        return this;
    }

    public long readLong() {
        if (readableBytes() < 8) {
            throw new IndexOutOfBoundsException("Reading 8 bytes with " + readableBytes() + " left");
        }
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[readerIndex++] & 0xFF);
        }
        return value;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }
}
