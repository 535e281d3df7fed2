/*
 * Lays out the user-data head as Base_Struct bytes, each field at its natural alignment, so
 * ShowMax and ShowMin at bytes 32 and 33 are followed directly by ShowDataType at 34.
 */
package com.norribex.ir.file.image.struct;

/**
 * Head of the user data: how many IR_User_Struct entries follow, and the user's display settings.
 * 48 bytes.
 */
public class IR_UserBasic_Struct extends Base_Struct {
    public final Signed32 Count = new Signed32();
    public final Signed32 pointer = new Signed32();
    public final Signed16 UserColor = new Signed16();
    public final Signed16 UserImageType = new Signed16();
    public final Signed32 UserLevel = new Signed32();
    public final Signed32 UserSpan = new Signed32();
    public final Float32 MaxTemp = new Float32();
    public final Float32 MinTemp = new Float32();
    public final Signed32 VersionCode = new Signed32();
    public final Unsigned8 ShowMax = new Unsigned8();
    public final Unsigned8 ShowMin = new Unsigned8();
    public final Signed16 ShowDataType = new Signed16();
    public final Float32 IrUserOfficeX = new Float32();
    public final Float32 IrUserOfficeY = new Float32();
    /** Holds the rotation. */
    public final Signed16 Reserved = new Signed16();
}
