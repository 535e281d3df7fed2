/*
 * Describes the fixed 160-byte layout of the file's parameter block, field by field, so that
 * UnStruct can fill it from the file's bytes and ANStruct can give them back. Fields lie in
 * declaration order with no padding: each string takes its stated byte count and each 16-bit field
 * takes two bytes.
 */
package com.norribex.ir.file.image.struct;

/**
 * The file's parameter block. Its offset is stored little-endian in the file's last 4 bytes, and
 * TypeNum Type_Data_t entries follow it. 160 bytes.
 */
public class File_Para_t extends Base_Struct {
    public final UTF8String Flag = new UTF8String(4);
    public final Unsigned32 Length = new Unsigned32();
    public final UTF8String Producer = new UTF8String(32);
    public final UTF8String Product_Date = new UTF8String(16);
    public final UTF8String Serial_Num = new UTF8String(16);
    public final UTF8String Version = new UTF8String(8);
    public final UTF8String Save_Time = new UTF8String(24);
    public final Unsigned16 Image_Width = new Unsigned16();
    public final Unsigned16 Image_Height = new Unsigned16();
    public final Unsigned16 IR_Width = new Unsigned16();
    public final Unsigned16 IR_Height = new Unsigned16();
    public final Unsigned16 File_Type = new Unsigned16();
    /**
     * TypeNum sits at byte 114 and gives how many 12-byte Type_Data_t entries come after the
     * block, so the table ends at the block's offset + 160 + 12 * TypeNum.
     */
    public final Unsigned16 TypeNum = new Unsigned16();
    public final Unsigned16 SaveAs_JPEG_Width = new Unsigned16();
    public final Unsigned16 SaveAs_JPEG_Height = new Unsigned16();
    /** In hundredths; 0 or 65535 means no merge. */
    public final Unsigned16 Mix_IR_Zoom = new Unsigned16();
    public final Unsigned16 Mix_Visible_Zoom = new Unsigned16();
    public final Signed16 Mix_IR_Hor_Offset = new Signed16();
    public final Signed16 Mix_IR_Ver_Offset = new Signed16();
    public final Signed16 Mix_Visible_Hor_Offset = new Signed16();
    public final Signed16 Mix_Visible_Ver_Offset = new Signed16();
    public final UTF8String reserved = new UTF8String(28);
}
