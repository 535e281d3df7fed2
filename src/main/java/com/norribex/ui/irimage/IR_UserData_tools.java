/*
 * Encodes the user's drawn points, lines, rectangles and ellipses, plus optional display settings,
 * into one byte block, and decodes such a block back into objects. The block starts with a 4-byte
 * little-endian length of the header struct, followed by the IR_UserBasic_Struct header. Next
 * comes a table with one IR_User_Struct per non-empty kind, giving its type code, item count,
 * record size and absolute byte offset, and then the record bodies in the same kind order. Each
 * record is one object's getBytes output, and all records of one kind share one size.
 * BytesToUserObj follows the same offsets back, so both sides must agree on the type codes: 0
 * point, 1 line, 2 rect, 3 ellipse.
 */
package com.norribex.ui.irimage;

import android.util.Log;

import com.norribex.ir.file.image.struct.IR_UserBasic_Struct;
import com.norribex.ir.file.image.struct.IR_User_Struct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IR_UserData_tools {
    /**
     * Version number written into the header's VersionCode, and only when settings data is passed
     * in.
     */
    private static int uservaluecode = 1;
    /**
     * 用户画图转成byte
     */
    public static byte[] UserObjToBytes(List<IRPointObj> listpointobj,
                                        List<IRLineObj> listlineobj,
                                        List<IRRectObj> listrectobj,
                                        List<IREllipseObj> listellipseobj,
                                        IR_User_SaveData userSaveData) {
        // Running absolute offset into the output; it ends as the total size of the block.
        int pointerindex = 0;
        byte[] bytedata = null;
        IR_User_Struct user_struct;
        // Empty lines are removed from the caller's own list; stepping i back by one rechecks the
        // element that shifted into the removed slot.
        for (int i = 0; i < listlineobj.size(); i++){
            if(listlineobj.get(i).isEmpty()){
                listlineobj.remove(i);
                i = i - 1;
            }
        }
        // Rectangles are instead filtered into a new list, leaving the caller's list untouched,
        // with Global and empty ones dropped.
        List<IRRectObj> irRectObjs = new ArrayList<>();
        if(null!=listrectobj&&listrectobj.size()>0) {
            for (IRRectObj irRectObj : listrectobj) {
                if(irRectObj.getType()!=IRObjType.Global) {
                    if (!irRectObj.isEmpty()) {
                        irRectObjs.add(irRectObj);
                    }
                }
            }
        }
        // Global ellipses are not saved, as the Global rect is not.
        List<IREllipseObj> irEllipseObjs = new ArrayList<>();
        if (null != listellipseobj) {
            for (IREllipseObj irEllipseObj : listellipseobj) {
                if (irEllipseObj.getType() != IRObjType.Global) {
                    irEllipseObjs.add(irEllipseObj);
                }
            }
        }
        // With no objects and no settings, the method returns null rather than an empty block.
        if((null != listpointobj && listpointobj.size() > 0) || (null != listlineobj && listlineobj.size() > 0)
                                                              || irRectObjs.size() > 0 || irEllipseObjs.size() > 0
                                                              || null != userSaveData) {
            //头部结构
            IR_UserBasic_Struct user_basic_struct = new IR_UserBasic_Struct();
            int headerbasicselength = user_basic_struct.size();

            //每个块大小
            user_struct = new IR_User_Struct();
            int everyStructsize = user_struct.size();

            // Number of non-empty kinds, which equals the number of table entries written after
            // the header.
            int count = 0;
            if (null != listpointobj && listpointobj.size() > 0) {
                count++;
            }
            if (null != listlineobj && listlineobj.size() > 0) {
                count++;
            }
            if (irRectObjs.size() > 0) {
                count++;
            }
            if (irEllipseObjs.size() > 0) {
                count++;
            }
            user_basic_struct.Count.set(count);
            // The header size is stored here as the first offset and is also written as the length
            // prefix below.
            user_basic_struct.pointer.set(headerbasicselength);
           // Without settings data, the header's display fields are left unset; only Count and
           // pointer get values.
           if(null != userSaveData){
               user_basic_struct.UserColor.set(userSaveData.getUserColor());
               user_basic_struct.UserImageType.set(userSaveData.getUserImageType());
               user_basic_struct.UserLevel.set(userSaveData.getUserLevel());
               user_basic_struct.UserSpan.set(userSaveData.getUserSpan());

               user_basic_struct.MaxTemp.set(userSaveData.getMaxTemp());
               user_basic_struct.MinTemp.set(userSaveData.getMinTemp());
               user_basic_struct.VersionCode.set(uservaluecode);
               user_basic_struct.ShowMax.set(userSaveData.getShowMax());
               user_basic_struct.ShowMin.set(userSaveData.getShowMin());
               user_basic_struct.IrUserOfficeX.set(userSaveData.getIrUserOfficeX());
               user_basic_struct.IrUserOfficeY.set(userSaveData.getIrUserOfficeY());
               user_basic_struct.ShowDataType.set(userSaveData.getShowDataType());
               user_basic_struct.Reserved.set(userSaveData.getRotate());
            }

            // Little-endian length prefix, always 4 bytes long.
            byte[] headerlengthbyte = intToByteArray(headerbasicselength);//长度已经为4字节
            ByteBuffer bff = user_basic_struct.ANStruct();
            byte[] headerbytebasic = bufftoByte(bff);
            // Bodies start after the prefix, the header and the whole table; e.g. with an H-byte
            // header, E-byte table entries and 2 kinds, the first body begins at 4 + H + 2E.
            pointerindex = headerlengthbyte.length + headerbytebasic.length + (everyStructsize * count) ;
            byte[] pointbyte = null;
            byte[] pointbody = null;
            if (null != listpointobj && listpointobj.size() > 0) {
                user_struct = new IR_User_Struct();
                user_struct.Type.set((short) 0);
                user_struct.Count.set((short) listpointobj.size());
                // Record size comes from the first item, so every item of a kind must encode to
                // the same length; the reader steps through records by this size.
                user_struct.Size.set(listpointobj.get(0).getByteSize());
                // Each table entry gets the current offset, then pointerindex moves past its body,
                // so the next kind's body starts right after.
                user_struct.pointer.set(pointerindex);
                ByteBuffer bf = user_struct.ANStruct();
                pointbyte = bufftoByte(bf);
                pointbody = getPointBytes(listpointobj);
                pointerindex += pointbody.length;
            }

            byte[] linebyte = null;
            byte[] linebody =  null;
            if (null != listlineobj && listlineobj.size() > 0) {
                user_struct = new IR_User_Struct();
                user_struct.Type.set((short) 1);
                user_struct.Count.set((short) listlineobj.size());
                user_struct.Size.set(listlineobj.get(0).getByteSize());
                user_struct.pointer.set(pointerindex);
                ByteBuffer bf = user_struct.ANStruct();
                linebyte = bufftoByte(bf);
                linebody = getLineBytes(listlineobj);
                pointerindex += linebody.length;
            }

            byte[] rectbyte =null;
            byte[] rectbody =null;
            if (irRectObjs.size() > 0) {
                user_struct = new IR_User_Struct();
                user_struct.Type.set((short) 2);
                user_struct.Count.set((short) irRectObjs.size());
                user_struct.Size.set(irRectObjs.get(0).getByteSize());
                user_struct.pointer.set(pointerindex);
                ByteBuffer bf = user_struct.ANStruct();
                rectbyte = bufftoByte(bf);
                rectbody = getRectBytes(irRectObjs);
                pointerindex += rectbody.length;
            }
            byte[] ellipesbyte =null;
            byte[] ellipesbody =null;
            if (irEllipseObjs.size() > 0) {
                user_struct = new IR_User_Struct();
                user_struct.Type.set((short) 3);
                user_struct.Count.set((short) irEllipseObjs.size());
                user_struct.Size.set(irEllipseObjs.get(0).getByteSize());
                user_struct.pointer.set(pointerindex);
                ByteBuffer bf = user_struct.ANStruct();
                ellipesbyte = bufftoByte(bf);
                ellipesbody =getEllipesBytes(irEllipseObjs);
                pointerindex += ellipesbody.length;
            }

            // The total equals the last offset because the prefix, header, table and bodies
            // exactly fill the range counted above.
            int mapsize = pointerindex;

            bytedata = new byte[mapsize];
            int bwrite = 0;
            if (null != headerlengthbyte) {
                System.arraycopy(headerlengthbyte, 0, bytedata, bwrite, headerlengthbyte.length);
                bwrite +=headerlengthbyte.length;
            }
            if (null != headerbytebasic) {
                System.arraycopy(headerbytebasic, 0, bytedata, bwrite, headerbytebasic.length);
                bwrite +=headerbytebasic.length;
            }

            // All table entries are written before any body, in the same point, line, rect,
            // ellipse order used when offsets were assigned; changing one order without the other
            // would point entries at the wrong body.
            if (null !=pointbyte) {
                System.arraycopy(pointbyte, 0, bytedata, bwrite, pointbyte.length);
                bwrite +=pointbyte.length;
            }
            if (null !=linebyte) {
                System.arraycopy(linebyte, 0, bytedata, bwrite, linebyte.length);

                bwrite +=linebyte.length;
            }
            if (null != rectbyte) {
                System.arraycopy(rectbyte, 0, bytedata, bwrite, rectbyte.length);

                bwrite +=rectbyte.length;
            }
            if (null != ellipesbyte) {
                System.arraycopy(ellipesbyte, 0, bytedata, bwrite, ellipesbyte.length);

                bwrite +=ellipesbyte.length;
            }

            if (null != pointbody) {
                System.arraycopy(pointbody, 0, bytedata, bwrite, pointbody.length);
                bwrite +=pointbody.length;
            }
            if (null != linebody) {
                System.arraycopy(linebody, 0, bytedata, bwrite, linebody.length);
                bwrite +=linebody.length;
            }
            if (null != rectbody) {
                System.arraycopy(rectbody, 0, bytedata, bwrite, rectbody.length);
                bwrite +=rectbody.length;
            }
            if (null != ellipesbody) {
                System.arraycopy(ellipesbody, 0, bytedata, bwrite, ellipesbody.length);
                bwrite += ellipesbody.length;
            }
        }

        return bytedata;
    }

    /**
     * ByteBuffer转成byte
     */
    public static byte[] bufftoByte(ByteBuffer byteBuffer) {
        // Copies limit() bytes using relative get, which starts at the current position and
        // advances it. The caller must leave the buffer at position 0, otherwise get throws
        // BufferUnderflowException before the array is full.
        byte[] b = new byte[byteBuffer.limit()];
        for (int i = 0; i < b.length; i++) {
            b[i] = byteBuffer.get();
        }
        return b;
    }

    /**
     * Any exception while parsing is logged and swallowed. The result is null if the failure
     * happens before the settings object exists; otherwise it is that object with the objects
     * decoded before the failure.
     */
    public static IR_User_SaveData BytesToUserObj(byte[] datas) {
        IR_User_SaveData user_saveData = null;
        try {
            List<IRDrawBaseObj> irDrawBaseObjs = new ArrayList<>();
            // The first 4 bytes give the header length. If the data is shorter, bytestouserbyte
            // returns null and byteArrayToInt throws, which the catch below turns into a null
            // result.
            int leng = 4;
            byte[] headbyte = bytestouserbyte(datas, 0, leng);
            int headerlength = byteArrayToInt(headbyte);
            IR_UserBasic_Struct basicStruct = new IR_UserBasic_Struct();

            // After this read, leng marks the start of the table, directly after the header.
            byte[] headerbyte = bytestouserbyte(datas, leng, headerlength);
            leng += headerlength;
            basicStruct.UnStruct(headerbyte);
            user_saveData = new IR_User_SaveData();

            user_saveData.setUserColor(basicStruct.UserColor.get());
            user_saveData.setUserImageType(basicStruct.UserImageType.get());
            user_saveData.setUserLevel(basicStruct.UserLevel.get());
            user_saveData.setUserSpan(basicStruct.UserSpan.get());

            user_saveData.setMaxTemp(basicStruct.MaxTemp.get());
            user_saveData.setMinTemp(basicStruct.MinTemp.get());
            user_saveData.setVersionCode(basicStruct.VersionCode.get());
            user_saveData.setShowMax((byte) basicStruct.ShowMax.get());
            user_saveData.setShowMin((byte) basicStruct.ShowMin.get());
            user_saveData.setIrUserOfficeX(basicStruct.IrUserOfficeX.get());
            user_saveData.setIrUserOfficeY(basicStruct.IrUserOfficeY.get());
            user_saveData.setShowDataType(basicStruct.ShowDataType.get());
            // Rotation travels in the header's Reserved field, matching the writer.
            user_saveData.setRotate((short) basicStruct.Reserved.get());
            // The list is attached before it is filled, so objects added in the loop below can be
            // seen through the returned settings.
            user_saveData.setUerObj(irDrawBaseObjs);
            for (int j = 0; j < basicStruct.Count.get(); j++) {
                IR_User_Struct ir_user_struct = new IR_User_Struct();
                int structlength = ir_user_struct.size();
                // Table entries are fixed-size and consecutive, so entry j starts at the table
                // start plus j times the entry size.
                int offset = j * structlength + leng;
                byte[] headbyte_body = bytestouserbyte(datas, offset, structlength);
                // A table entry that would run past the end of the data is skipped.
                if (null != headbyte_body) {
                    ir_user_struct.UnStruct(headbyte_body);
                    switch (ir_user_struct.Type.get()) {
                        case 0: {
                            // pointer is an absolute offset into datas, so record h starts at
                            // pointer + h * Size.
                            for (int h = 0; h < ir_user_struct.Count.get(); h++) {
                                byte[] pointbyte = bytestouserbyte(datas,
                                        ir_user_struct.pointer.get() + h * ir_user_struct.Size.get(),
                                        ir_user_struct.Size.get());
                                IRPointObj irp = new IRPointObj();
                                irp.setBytes(pointbyte);
                                irDrawBaseObjs.add(irp);
                            }
                            break;
                        }
                        case 1: {
                            for (int h = 0; h < ir_user_struct.Count.get(); h++) {
                                byte[] linebyte = bytestouserbyte(datas,
                                        ir_user_struct.pointer.get() + h * ir_user_struct.Size.get(),
                                        ir_user_struct.Size.get());
                                IRLineObj irl = new IRLineObj();
                                irl.setBytes(linebyte);
                                // Empty lines and rectangles are dropped on load as on save;
                                // points and ellipses are kept as read.
                                if(!irl.isEmpty()) {
                                    irDrawBaseObjs.add(irl);
                                }
                            }
                            break;
                        }
                        case 2: {
                            for (int h = 0; h < ir_user_struct.Count.get(); h++) {
                                byte[] rectbyte = bytestouserbyte(datas,
                                        ir_user_struct.pointer.get() + h * ir_user_struct.Size.get(),
                                        ir_user_struct.Size.get());
                                IRRectObj irr = new IRRectObj();
                                irr.setBytes(rectbyte);
                                if (!irr.isEmpty()) {
                                    irDrawBaseObjs.add(irr);
                                }
                            }
                            break;
                        }
                        case 3: {
                            for (int h = 0; h < ir_user_struct.Count.get(); h++) {
                                byte[] ellipbyte = bytestouserbyte(datas,
                                        ir_user_struct.pointer.get() + h * ir_user_struct.Size.get(),
                                        ir_user_struct.Size.get());
                                IREllipseObj ire = new IREllipseObj();
                                ire.setBytes(ellipbyte);
                                irDrawBaseObjs.add(ire);
                            }
                            break;
                        }
                        // Unknown type codes are ignored, and their records are never read.
                        default: {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("====>", "读取用户数据错误" + e);
        }
        return user_saveData;
    }

    /**
     * Returns count bytes starting at offset, or null in three cases. The first is a count of 500
     * KiB or more (500 * 1024 = 512000 bytes). The second is fewer than count bytes remaining
     * after offset; e.g. 100 bytes of data, offset 90 and count 20 give null because only 10
     * remain. The third is a failed copy, such as a negative count or offset.
     */
    private static byte[] bytestouserbyte(byte[] datas, int offset, int count) {

        if (count < (500 * 1024))//大于500K为错误
        {
            try {
                byte[] values = new byte[count];
                if (datas.length - offset >= count) {
                    System.arraycopy(datas, offset, values, 0, values.length);
                } else {
                    values = null;
                }
                return values;
            } catch (Exception ex) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * IRPointObj集合转byte
     */
    private static byte[] getPointBytes(List<IRPointObj> irDrawBaseObjList) {
        // The buffer is sized as the first item's encoded length times the list size, and item i
        // is copied to i times that length, so all items must encode to the same length. A null or
        // empty list gives null.
        byte[] data = null;
        if (null != irDrawBaseObjList && irDrawBaseObjList.size() > 0) {
            for (int i = 0; i < irDrawBaseObjList.size(); i++) {
                IRDrawBaseObj irDrawBaseObj = irDrawBaseObjList.get(i);
                byte[] values = irDrawBaseObj.getBytes();
                if (null == data) {
                    data = new byte[values.length * irDrawBaseObjList.size()];
                }
                System.arraycopy(values, 0, data, values.length * i, values.length);
            }
        }
        return data;
    }

    /**
     * IRLineObj集合转byte
     */
    private static byte[] getLineBytes(List<IRLineObj> irDrawBaseObjList) {
        // Same fixed-size packing as getPointBytes, for lines.
        byte[] data = null;
        if (null != irDrawBaseObjList && irDrawBaseObjList.size() > 0) {
            for (int i = 0; i < irDrawBaseObjList.size(); i++) {
                IRDrawBaseObj irDrawBaseObj = irDrawBaseObjList.get(i);
                byte[] values = irDrawBaseObj.getBytes();
                if (null == data) {
                    data = new byte[values.length * irDrawBaseObjList.size()];
                }
                System.arraycopy(values, 0, data, values.length * i, values.length);
            }
        }
        return data;
    }

    /**
     * IRRectObj集合转byte
     */
    private static byte[] getRectBytes(List<IRRectObj> irDrawBaseObjList) {
        // Same fixed-size packing, for rectangles.
        byte[] data = null;
        if (null != irDrawBaseObjList&& irDrawBaseObjList.size() > 0) {
            for (int i = 0; i < irDrawBaseObjList.size(); i++) {
                IRDrawBaseObj irDrawBaseObj = irDrawBaseObjList.get(i);
                byte[] values = irDrawBaseObj.getBytes();
                if (null == data) {
                    data = new byte[values.length * irDrawBaseObjList.size()];
                }
                System.arraycopy(values, 0, data, values.length * i, values.length);
            }
        }
        return data;
    }

    /**
     * IREllipseObj集合转byte
     */
    private static byte[] getEllipesBytes(List<IREllipseObj> irDrawBaseObjList) {
        // Skips Global ellipses and packs the rest contiguously by j rather than i. UserObjToBytes
        // passes a list that already has no Global ones, so the buffer size matches the bytes
        // written.
        byte[] data = null;
        if (null != irDrawBaseObjList && irDrawBaseObjList.size() > 0) {
            int j=0;
            for (int i = 0; i < irDrawBaseObjList.size(); i++) {
                if (irDrawBaseObjList.get(i).getType()!= IRObjType.Global) {
                    IRDrawBaseObj irDrawBaseObj = irDrawBaseObjList.get(i);
                    byte[] values = irDrawBaseObj.getBytes();
                    if (null == data) {
                        data = new byte[values.length * irDrawBaseObjList.size()];
                    }
                    System.arraycopy(values, 0, data, values.length * j, values.length);
                    j++;
                }
            }
        }
        return data;
    }

    //把int转byte
    private static byte[] intToByteArray(int i) {
        // Little-endian, lowest byte first; e.g. 0x12345678 becomes the bytes 78 56 34 12.
        byte[] result = new byte[4];
        result[3] = (byte)((i >> 24) & 0xFF);
        result[2] = (byte)((i >> 16) & 0xFF);
        result[1] = (byte)((i >> 8) & 0xFF);
        result[0] = (byte)(i & 0xFF);
        return result;
    }

    /**
     * 把byte转int
     */
    private static int byteArrayToInt(byte[] b) {
        // Reverses intToByteArray. Masking with 0xFF stops sign extension, so the byte 0x80 adds
        // 128 instead of setting all the upper bits.
        int offset=0;
        return   b[offset++] & 0xFF |
                (b[offset++] & 0xFF) << 8 |
                (b[offset++] & 0xFF) << 16 |
                (b[offset] & 0xFF) << 24;
    }



}
