/*
 * Lays out one point record as Base_Struct bytes.
 */
package com.norribex.ir.file.image.struct;

/**
 * A measuring point. 32 bytes.
 */
public class IR_Point_Struct extends Base_Struct {
    public final Signed32 ID = new Signed32();
    /**
     * Lock and ShowPoint take bytes 4 and 5. PointX is aligned to byte 8, which leaves two unused
     * bytes and makes the record 32 bytes long.
     */
    public final Unsigned8 Lock = new Unsigned8();
    public final Unsigned8 ShowPoint = new Unsigned8();
    public final Float32 PointX = new Float32();
    public final Float32 PointY = new Float32();
    public final Float32 Temp = new Float32();
    public final Float32 Eess = new Float32();
    public final Float32 Dist = new Float32();
    public final Float32 Offset = new Float32();
}
