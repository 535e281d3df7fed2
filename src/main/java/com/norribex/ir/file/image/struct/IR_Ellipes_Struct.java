/*
 * Lays out one ellipse record in declaration order: two 32-bit ints, four floats, four one-byte
 * flags, then six floats.
 */
package com.norribex.ir.file.image.struct;

/**
 * A measuring ellipse: centre and half-axes. 52 bytes.
 */
public class IR_Ellipes_Struct extends Base_Struct {
    public final Signed32 ID = new Signed32();
    public final Signed32 Lock = new Signed32();
    public final Float32 PointX = new Float32();
    public final Float32 PointY = new Float32();
    public final Float32 CircleRX = new Float32();
    public final Float32 CircleRY = new Float32();
    /**
     * The four flag bytes sit at 24..27, which keeps MaxTemp at byte 28 aligned and the record at
     * 52 bytes.
     */
    public final Unsigned8 ShowMax = new Unsigned8();
    public final Unsigned8 ShowMin = new Unsigned8();
    public final Unsigned8 ShowAvg = new Unsigned8();
    public final Unsigned8 ShowMark = new Unsigned8();
    public final Float32 MaxTemp = new Float32();
    public final Float32 MinTemp = new Float32();
    public final Float32 AvgTemp = new Float32();
    public final Float32 Eess = new Float32();
    public final Float32 Dist = new Float32();
    public final Float32 Offset = new Float32();
}
