package com.norribex.ir.file.image.struct;

/**
 * One user data entry: the object type (0 point, 1 line, 2 rectangle, 3 ellipse), how many
 * records of Size bytes there are, and their absolute offset. 12 bytes.
 */
public class IR_User_Struct extends Base_Struct {
    public final Signed16 Type = new Signed16();
    public final Signed16 Count = new Signed16();
    public final Signed32 Size = new Signed32();
    public final Signed32 pointer = new Signed32();
}
