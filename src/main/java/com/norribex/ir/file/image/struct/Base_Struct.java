package com.norribex.ir.file.image.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javolution.io.Struct;

/**
 * Common base of the file format's structs: little-endian, members aligned to their own size,
 * copied to and from byte arrays.
 */
public abstract class Base_Struct extends Struct {

    @Override
    public ByteOrder byteOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * The struct's bytes, position 0 and limit size(). The buffer is the struct's own, so read it
     * before the next set().
     */
    public ByteBuffer ANStruct() {
        ByteBuffer bb = getByteBuffer();
        bb.clear();
        bb.limit(size());
        return bb;
    }

    public void UnStruct(byte[] data) {
        UnStruct(data, 0);
    }

    /**
     * Copies size() bytes from data at offset into the struct; throws when fewer remain.
     */
    public void UnStruct(byte[] data, int offset) {
        ByteBuffer bb = getByteBuffer();
        bb.clear();
        bb.put(data, offset, size());
    }
}
