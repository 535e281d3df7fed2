package com.norribex.ir.file.image.struct;

/**
 * One entry of the file's block table, which follows File_Para_t: the block's type, its absolute
 * offset in the file and its length. 12 bytes.
 * Types: 0 IR_Header_t (raw values at pointer + 1792), 1 audio, 3 text, 4 visible image,
 * 6 user data, 7 other, 8 photo.
 */
public class Type_Data_t extends Base_Struct {
    public final Signed32 type = new Signed32();
    public final Signed32 pointer = new Signed32();
    public final Signed32 length = new Signed32();
}
