package com.norribex.ir.file.image.struct;

/**
 * The IR image header block. It is 1792 bytes, and the raw values (2 bytes each, row by row)
 * follow it. Temperatures are stored as (t + 100) * 10, 0 meaning unset; Emiss in hundredths.
 */
public class IR_Header_t extends Base_Struct {
    public final Unsigned16 FPGA_Level = new Unsigned16();
    public final Unsigned16 FPGA_Span = new Unsigned16();
    public final Unsigned16 Max_Temp = new Unsigned16();
    public final Unsigned16 Min_Temp = new Unsigned16();
    public final Unsigned16 Env = new Unsigned16();
    public final Unsigned16 Ref_Temp = new Unsigned16();
    public final Unsigned16 Emiss = new Unsigned16();
    /** Palette number. */
    public final Unsigned8 Color = new Unsigned8();
    /** 0: -20..150 °C, 1: 0..400 °C. */
    public final Unsigned8 Temp_Range = new Unsigned8();
    public final Float32 Dist = new Float32();
    /** Fills the block up to 1792 bytes. */
    public final Unsigned8[] reserved = array(new Unsigned8[1772]);
}
