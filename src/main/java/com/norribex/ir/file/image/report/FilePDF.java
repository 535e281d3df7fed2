/*
 * Builds a PDF report of infrared image files with iText. CreatePDF opens an A4 document on the
 * target file and registers this object as the page-event listener, so onEndPage stamps the header
 * table from setHeader and the footer text on each page as it finishes. Each AddImagePath call
 * loads one image file through a shared Irimage_data and appends an image table, a
 * general-information table and, when the file carries user data, a table of measurement regions.
 * Save closes the document and deletes the output file if closing fails. The header must be set
 * before any page ends, and the fonts exist only after CreatePDF.
 */
package com.norribex.ir.file.image.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norribex.ir.file.image.irdata.Base_Irimage_data;
import com.norribex.ir.file.image.irdata.GPSTools;
import com.norribex.ir.file.image.irdata.IR_Tools;
import com.norribex.ir.file.image.irdata.Irimage_data;
import com.norribex.ui.irimage.IRDrawBaseObj;
import com.norribex.ui.irimage.IRObjType;
import com.norribex.ui.irimage.IRPointObj;
import com.norribex.ui.irimage.IRRectObj;
import com.norribex.ui.irimage.IR_UserData_tools;
import com.norribex.ui.irimage.IR_User_SaveData;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FilePDF extends PdfPageEventHelper {
    private PdfWriter _pdfWriter;
    private Document _document;
    /**
     * Chosen by locale in CreatePDF and used by every Phrase, so CreatePDF must run before any
     * header, footer or content call.
     */
    private Font font = null,Boldfont=null;
    private Context contex;
    private PdfPTable headertable;
    private String filepath;
    /**
     * Drawn by AddFooter at the end of each page; an empty footer is drawn if setFooter is never
     * called.
     */
    private String mfooterstr = "";
    /**
     * Shown instead of the ambient or reflected temperature when the stored raw value is 0.
     */
    private String defaulstr="---";
    private Bitmap gpsimage;
    /**
     * Lets AddImagePath skip newPage for the first image so the report does not start with a blank
     * page; CreatePDF resets it for each new report.
     */
    private boolean firstAddBmp=true;
    /**
     * Created on the first AddImagePath and reused; addFileInfo and addUserData read its
     * temperature range, so they reflect the file loaded most recently.
     */
    private Irimage_data irdata;
    /**
     * Unit code handed to IR_Tools.tempToString for every temperature in the report; 0 unless
     * setTempUnit changes it.
     */
    private int tempUnit = 0;
    private boolean loadMapState;
    public void setGpsImage(Bitmap mapimage) {
        gpsimage=mapimage;
    }
    public FilePDF(Context context) {
        contex = context;
    }

    public boolean CreatePDF(String path) {
        // Kept so Save can delete this file if closing the document fails.
        filepath=path;
        boolean state=true;
        try {
            firstAddBmp=true;
            // A4 is 595 by 842 points; the 50-point margins bound the flowing content, while the
            // header and footer are placed at absolute positions.
            _document = new Document(PageSize.A4, 50, 50, 50, 50);
            _pdfWriter = PdfWriter.getInstance(_document, new FileOutputStream(path));
            // Without this registration onEndPage would never run and pages would have no header
            // or footer.
            _pdfWriter.setPageEvent(this);
            _document.open();
            // A language code ending in "en" uses a default Font with only its family name set;
            // any other language uses the non-embedded STSong-Light CJK font from setChineseFont.
            // Both branches fill Boldfont before the next step makes it bold.
            if (contex.getResources().getConfiguration().locale.getLanguage().endsWith("en")){
                font = new Font();
                font.setFamily("STSongStd-Light");
                Boldfont=new Font();
            }else {
                font=setChineseFont();
                Boldfont=setChineseFont();
            }
            Boldfont.setStyle(Font.BOLD);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            state=false;
        } catch (DocumentException  e) {
            e.printStackTrace();
            state=false;
        }
        // False when the file cannot be opened for writing or iText reports a document error;
        // other exceptions are not caught here.
        return  state;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        addHeader();
        AddFooter();
        super.onEndPage(writer, document);
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        super.onCloseDocument(writer, document);
    }

    @Override
    public void onStartPage(PdfWriter writer, Document document) {
        super.onStartPage(writer, document);
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    /**
     * The second string becomes the centre cell in bold, and the right cell is left empty because
     * no image is passed.
     */
    public void setHeader(String left, String right) {
        setHeader(left, right, null);
    }

    /**
     * Rebuilds the header table; pages that finish after this call use the new header.
     */
    public void setHeader(String left, String center, Bitmap right) {
        setHeaderinfo(left, center, right);
    }

    public void setFooter(String footer) {
        mfooterstr = footer;
    }

    private void addHeader() {
        // Rows 0 to -1 means every row. Drawn at x 34 with the 527-point table width, the table
        // spans 34 to 561 on the 595-point page, leaving 34 points on each side; y 830 is 12
        // points below the top edge.
        headertable.writeSelectedRows(0,-1,34,830,_pdfWriter.getDirectContent());
    }

    private void setHeaderinfo(String left, String center, Bitmap right) {

        try {
            Image rightImage = null;
            int addRightWidth = 0;
            if (right != null) {
                // scale the header image to a height of 30
                double scal = 30 * 1.0 / right.getHeight();
                // For example, a 120 by 60 bitmap gives scal 0.5 and a width of 60, so the image
                // is drawn at 60 by 30 points.
                addRightWidth = (int) (right.getWidth() * scal);

                rightImage = BitmapToImage(right);
                rightImage.scaleAbsolute(addRightWidth, 30);
            }

            // Three columns: left text in the normal font, centre text in bold, and the right
            // image or an empty cell. Each addCell copies the default cell, so an alignment change
            // applies only to cells added after it.
            PdfPTable table = new PdfPTable(3);
            table.setTotalWidth(527);
            table.setLockedWidth(true);
            table.getDefaultCell().setFixedHeight(20);
            table.getDefaultCell().setBorder(Rectangle.BOTTOM);
            table.addCell(new Phrase(left, font));
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(new Phrase(center, Boldfont));
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            if (rightImage != null) {

                table.addCell(rightImage);
            } else {
                table.addCell("");
            }
            // Assigned only after the whole table is built; if any step throws, the previous
            // header stays in place.
            headertable = table;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void AddFooter() {
        // Written on the layer under page content, left-aligned at x 50 and 10 points above the
        // bottom edge, with no rotation.
        ColumnText.showTextAligned(_pdfWriter.getDirectContentUnder(),
                Element.ALIGN_LEFT, new Phrase(mfooterstr, font),
                50, 10, 0);
    }

    /**
     * Prints and swallows DocumentException so one failed element does not stop the rest of the
     * report.
     */
    private void AddDocument(Element e) {
        try {
            _document.add(e);
        } catch (DocumentException e1) {
            e1.printStackTrace();
        }
    }

    private void AddText(String text) {
        try {
            _document.add(new Paragraph(text, Boldfont));
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call after the first starts a new page. If the file cannot be loaded, only visbmp is
     * added, without the visible photo or user photo. If the user data's image type is above 1,
     * the file's recoloured IR image comes first with the visible and user photos, and visbmp
     * follows as a "Fusion Image" table. Otherwise visbmp is paired with the visible photo. The
     * information table follows whenever the file loads, and the user-data table follows only when
     * the file holds user bytes.
     */
    public void AddImagePath(String path,Bitmap visbmp) {
        if(!firstAddBmp){
            _document.newPage();
        }
        firstAddBmp=false;
        if(irdata==null)
            irdata=new Irimage_data();
        Base_Irimage_data.Ir_data_obj objs=irdata.loadImage(path);
        if(objs!=null) {
            Bitmap visibleBmp= objs.getVisibleImage();
            Bitmap photobmp=objs.getPhotoBmp();
            byte []userbyres=objs.getUserByres();
            if(userbyres!=null&&userbyres.length>0) {
                IR_User_SaveData userData= IR_UserData_tools.BytesToUserObj(userbyres);
                if (userData.getUserImageType() > 1) {
                    irdata.AdToBmp(userData.getUserColor());
                    addBitmap(objs.getiRimage(),visibleBmp,photobmp,true);
                    addBitmap(visbmp, null, photobmp, false,ResToString("report_fusionimage", "Fusion Image"),"","");
                } else {
                    addBitmap(visbmp, visibleBmp, photobmp, true);
                }
                addFileInfo(objs,path);
                addUserData(userData);
            }else{
                addBitmap(visbmp, visibleBmp, photobmp, true);
                addFileInfo(objs,path);
            }
        }else{
            addBitmap(visbmp, null, null, false);
        }
    }

    /**
     * Looks up a string resource by name at run time; an identifier of 0 means there is no such
     * resource, so the given default text is used instead.
     */
    private String ResToString(String name,String defaul){
        int id=contex.getResources().getIdentifier(name, "string", contex.getPackageName());
        if(id>0)
            return contex.getString(id);
        else
            return defaul;
    }

    /**
     * Returns null when the package has no drawable with that name, and callers must check for
     * this.
     */
    private Bitmap ResToBmp(String name){
        int id=contex.getResources().getIdentifier(name, "drawable", contex.getPackageName());
        if(id>0)
            return BitmapFactory.decodeResource(contex.getResources(), id);
        else
            return null;
    }

    /**
     * Four columns hold two label/value pairs per row, so the 16 cells below fill four rows.
     */
    private void addFileInfo(Base_Irimage_data.Ir_data_obj objs,String path){
        String title=ResToString("report_irinfo", "GENERAL INFORMATIONS");
        AddText(title);
        PdfPTable table = new PdfPTable(4);
        table.setTotalWidth(527);
        table.setLockedWidth(true);
        table.setSpacingBefore(10);
        table.getDefaultCell().setPadding(5);
        table.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);

        table.addCell(new PdfPCell(new Phrase(ResToString("report_Filename", "File name:"), Boldfont)));
        table.addCell(new PdfPCell(new Phrase(objs.getFileName(), font)));
        table.addCell(new PdfPCell(new Phrase(ResToString("report_emiss","Emissivity value:"), Boldfont)));

        // Emissivity is stored in hundredths: a raw value of 95 prints as 0.95.
        table.addCell(new PdfPCell(new Phrase((objs.getIrHeader().Emiss.get()/100.0)+"", font)));
        table.addCell(new PdfPCell(new Phrase(ResToString("report_iamgesavetime", "Date of saved image:"), Boldfont)));
        table.addCell(new PdfPCell(new Phrase(objs.getSave_Time(), font)));
        table.addCell(new PdfPCell(new Phrase(ResToString("report_Ambient", "Ambient temperature:"), Boldfont)));
        String env;
        // Header temperatures are stored in tenths of a degree offset by 100: a raw value of 1250
        // gives 125.0 - 100 = 25.0. The ambient value takes its range from irdata's header, while
        // the other values use objs' header.
        if(objs.getIrHeader().Env.get()==0)
            env=defaulstr;
        else
            env = IR_Tools.tempToString(objs.getIrHeader().Env.get() / 10.0f - 100.0f, tempUnit,irdata.getIRBaseData().getIrHeader().Temp_Range.get());
        table.addCell(new PdfPCell(new Phrase(env, font)));
        table.addCell(new PdfPCell(new Phrase(ResToString("report_gps", "GPS info:"), Boldfont)));
        // The GPS text is read from the image file itself, not from objs.
        String gpsinfo= GPSTools.ReadGpsInfo(path);
        table.addCell(new PdfPCell(new Phrase(gpsinfo, font)));
        table.addCell(new PdfPCell(new Phrase(ResToString("report_Refl", "Reflected Temperature:"), Boldfont)));
        String tempref;
        if(objs.getIrHeader().Ref_Temp.get()==0)
            tempref=defaulstr;
        else
            tempref = IR_Tools.tempToString(objs.getIrHeader().Ref_Temp.get() / 10.0f - 100.0f, tempUnit, objs.getIrHeader().Temp_Range.get());
        table.addCell(new PdfPCell(new Phrase(tempref, font)));
        table.addCell(new PdfPCell(new Phrase(ResToString("report_maxvalue", "Max temp value:"), Boldfont)));
        // Max and min have no zero check, so a raw value of 0 would print as -100.
        table.addCell(new PdfPCell(new Phrase(IR_Tools.tempToString(objs.getIrHeader().Max_Temp.get() / 10.0f - 100.0f, tempUnit,objs.getIrHeader().Temp_Range.get()), font)));
        table.addCell(new PdfPCell(new Phrase(ResToString("report_minvale", "Min temp value:"), Boldfont)));
        table.addCell(new PdfPCell(new Phrase(IR_Tools.tempToString(objs.getIrHeader().Min_Temp.get() / 10.0f - 100.0f, tempUnit,objs.getIrHeader().Temp_Range.get()), font)));
        AddDocument(table);
    }

    /**
     * Three columns, with the first row set as a header row that iText repeats on each page the
     * table spans. Area objects take three rows, with the name cell spanning them and one
     * label/value pair per row. A point takes a single row with an empty type cell, and other
     * types add nothing.
     */
    private void addUserData(IR_User_SaveData userobj){
        String usertitle=ResToString("report_userdata", "User Data");
        PdfPTable table = new PdfPTable(3);
        table.setTotalWidth(527);
        table.setLockedWidth(true);
        table.setSpacingBefore(10);
        table.getDefaultCell().setPadding(5);
        table.setHeaderRows(1);
        table.addCell(new PdfPCell(new Phrase(ResToString("report_Typename", "Name"), Boldfont)));
        table.addCell(new Phrase(ResToString("report_Type", "Type"), Boldfont));
        table.addCell(new Phrase(ResToString("report_Temp", "Temp"), Boldfont));
        Phrase phramax=new Phrase(ResToString("report_Max", "Max"), font);
        Phrase phramin=new Phrase(ResToString("report_Min", "Min"), font);
        Phrase phraave=new Phrase(ResToString("report_Ave", "Average"), font);
        // The title is added only when there are objects, but the table (at least its header row)
        // is added in either case.
        if(userobj.getUerObj()!=null&&userobj.getUerObj().size()>0){
            AddText(usertitle);
            for(IRDrawBaseObj obj: userobj.getUerObj()){
                PdfPCell cell;
                // Global objects are labelled with the literal "Global" rather than their own
                // name.
                if(obj.getType()!= IRObjType.Global)
                    cell=new PdfPCell(new Phrase(obj.getName(),Boldfont));
                else
                    cell=new PdfPCell(new Phrase("Global",Boldfont));
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                switch (obj.getType()){
                    case Global:
                        Phrase phraHot=new Phrase(ResToString("report_Hot", "Hot"), font);
                        Phrase phraCold=new Phrase(ResToString("report_cold", "Cold"), font);
                        Phrase phraSpot=new Phrase(ResToString("report_sport", "Spot"), font);
                        cell.setRowspan(3);
                        table.addCell(cell);
                        // Assumes every Global object is an IRRectObj; any other class would throw
                        // ClassCastException here.
                        IRRectObj robj=(IRRectObj)obj;
                        table.addCell(phraHot);
                        // Region temperatures go to tempToString as stored, without the
                        // tenths-and-offset conversion used for header values.
                        table.addCell(IR_Tools.tempToString(robj.getTempobj().getMaxTemp(), tempUnit,irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
                        table.addCell(phraCold);
                        table.addCell(IR_Tools.tempToString(robj.getTempobj().getMinTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
                        table.addCell(phraSpot);
                        table.addCell(IR_Tools.tempToString(robj.getTempobj().getAvgTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
                        break;
                    case Line:
                    case Rect:
                    case Ellipse:
                        cell.setRowspan(3);
                        table.addCell(cell);
                        table.addCell(phramax);
                        table.addCell(IR_Tools.tempToString(obj.getTempobj().getMaxTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
                        table.addCell(phramin);
                        table.addCell(IR_Tools.tempToString(obj.getTempobj().getMinTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
                        table.addCell(phraave);
                        table.addCell(IR_Tools.tempToString(obj.getTempobj().getAvgTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
                        break;
                    case Point:
                        IRPointObj point=(IRPointObj)obj;
                        table.addCell(cell);
                        table.addCell("");
                        table.addCell(IR_Tools.tempToString(point.getTempobj().getAvgTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
                        break;
                    default:
                        break;
                }

            }
        }
        AddDocument(table);
    }

    /**
     * Uses an iText CJK font that is not embedded in the PDF; returns null if the font cannot be
     * created.
     */
    private Font setChineseFont() {
        Font fontChinese = null;
        try {
            BaseFont bfChinese = BaseFont.createFont("STSong-Light",
                    "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
            fontChinese = new Font(bfChinese, 12, Font.NORMAL);
        } catch (DocumentException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fontChinese;
    }

    /**
     * Fills in the default localised titles for the IR, visible and user images.
     */
    private void addBitmap(Bitmap bmp, Bitmap visbmp, Bitmap photobmp,boolean isBase) {
        addBitmap(bmp,visbmp,photobmp,isBase,ResToString("report_irimage", "IR Image"),ResToString("report_visibleimage", "Visible Image"),ResToString("report_userimage", "User Make Image"));
    }
    /**
     * Two-column table. With a visible bitmap: the IR and visible images, then their titles, and
     * optionally a row with the user photo and a row with its title. With only a user photo: the
     * IR image and photo, their titles, and optionally a GPS map row. Otherwise the second column
     * holds the GPS map, the "nophoto" drawable or an empty cell. If bmp cannot be converted,
     * nothing is added.
     */
    private void addBitmap(Bitmap bmp, Bitmap visbmp, Bitmap photobmp,boolean isBase,String imagetitle,String visibletitle,String userimagetitle) {
        PdfPTable ptable = new PdfPTable(2);
        ptable.setTotalWidth(527);
        ptable.setLockedWidth(true);
        ptable.setSpacingBefore(10);
        ptable.getDefaultCell().setPaddingBottom(5);
        ptable.getDefaultCell().setBorder(Rectangle.BOTTOM);

        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Image irImage = BitmapToImage(bmp);
        PdfPCell cell =null;
        if (irImage != null ) {
            try {
                cell = new PdfPCell();
                cell.setUseAscender(true);
                cell.setPadding(5);
                cell.setBorder(0);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.addElement(irImage);
                ptable.addCell(cell);

                PdfPCell emptyCell=new PdfPCell(new Phrase(""));
                emptyCell.setBorder(0);
                if (isBase&&visbmp!=null) {
                    Image visibleImage = BitmapToImage(visbmp);
                    cell=new PdfPCell();
                    cell.setPadding(5);
                    cell.setBorder(0);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.addElement(visibleImage);
                    ptable.addCell(cell);

                    ptable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                    ptable.addCell(new Phrase(imagetitle, font));
                    ptable.addCell(new Phrase(visibletitle, font));

                    if (isBase&&photobmp!=null) {
                        Image userImage = BitmapToImage(photobmp);
                        PdfPCell celluser = new PdfPCell();
                        celluser.setUseAscender(true);
                        celluser.setPaddingTop(5);
                        celluser.setBorder(0);
                        celluser.addElement(userImage);
                        celluser.setHorizontalAlignment(Element.ALIGN_CENTER);
                        ptable.addCell(celluser);
                        ptable.addCell(emptyCell);
                        ptable.addCell(new Phrase(userimagetitle, font));
                        ptable.addCell("");
                    }
                } else if(isBase&&photobmp!=null){
                    Image userImage = BitmapToImage(photobmp);
                    PdfPCell celluser = new PdfPCell();
                    celluser.setUseAscender(true);
                    celluser.setPaddingTop(5);
                    celluser.setBorder(0);
                    celluser.addElement(userImage);
                    celluser.setHorizontalAlignment(Element.ALIGN_CENTER);
                    ptable.addCell(celluser);
                    ptable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                    ptable.addCell(new Phrase(imagetitle, font));
                    ptable.addCell(new Phrase(userimagetitle, font));
                    if(gpsimage!=null) {
                        Image imagemap = BitmapToImage(gpsimage);
                        celluser = new PdfPCell();
                        celluser.setUseAscender(true);
                        celluser.setPaddingTop(5);
                        celluser.setBorder(0);
                        celluser.addElement(imagemap);
                        celluser.setHorizontalAlignment(Element.ALIGN_CENTER);
                        ptable.addCell(celluser);
                        ptable.addCell("");
                        ptable.addCell(new Phrase(ResToString("report_gpsinfo", "GPS Image"), font));
                        ptable.addCell("");
                    }

                } else{
                    if(gpsimage!=null) {
                        // addCell already copied the IR cell into the table, so replacing the
                        // image on this same object builds the second column while the first
                        // column keeps the IR image.
                        cell.setImage(BitmapToImage(gpsimage));
                        ptable.addCell(cell);
                        ptable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                        ptable.addCell(new Phrase(imagetitle, font));
                        ptable.addCell(new Phrase(ResToString("report_gpsinfo", "GPS Image"), font));
                    } else{
                        Bitmap bmpres=ResToBmp("nophoto");
                        if(bmpres!=null){
                            cell.setImage(BitmapToImage(bmpres));
                            ptable.addCell(cell);
                            // BitmapToImage has already encoded the pixels to PNG bytes, so
                            // recycling the bitmap here does not affect the PDF.
                            if (bmpres != null && !bmpres.isRecycled()) {
                                bmpres.recycle();
                            }
                        }else
                            ptable.addCell("");
                        ptable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                        ptable.addCell(new Phrase(imagetitle, font));
                        ptable.addCell("");
                    }
                }

                AddDocument(ptable);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value of 100 has no effect.
     * Returns null if anything throws, including for a null bitmap.
     */
    private Image BitmapToImage(Bitmap bmp){
        Image image = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            image= Image.getInstance(baos.toByteArray());
            baos.flush();
            baos.close();
        } catch (Exception e) {

        }
        return image;
    }
    /**
     * Closing the document finishes the last page, which triggers onEndPage one more time. If
     * closing throws, the file is deleted and false is returned. If CreatePDF never ran, there is
     * nothing to close and the result is true.
     */
    public boolean Save(){
        boolean state=true;
        try {
            if (_document != null) {
                _document.close();
            }
        }catch (Exception e){
            e.printStackTrace();
            state=false;
        }
        if(!state){
            File file=new File(filepath);
            if(file.exists())
                file.delete();
        }
        return state;

    }
}
