/*
 * Builds a PDF report from an image file in the background and hands the resulting path to an
 * ExportCallbck. The Export overloads store the source path, optional target path, bitmaps and
 * header and footer text in fields, then start a pfdExport AsyncTask that reads those fields. That
 * task gives FilePDF the GPS image, creates the PDF, sets header and footer, adds the image and
 * saves. onPostExecute then recycles the bitmaps, clears the running flag and calls the callback
 * with the PDF path, or with null if creating or saving failed. SetGPSImage is read by the task,
 * so call it before Export.
 */
package com.norribex.ir.file.image.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportPDF {
    private String filePath;
    private String exportPath;
    private Bitmap irBitmap;
    private Bitmap icoBitmap;
    private Bitmap gpsBitmap;
    private FilePDF filepdf;
    private Context context;
    private String headStr;
    private String footerStr;
    private ExportCallbck callback;
    /**
     * Shared with pfdExport; set true when a task starts and false in onPostExecute.
     */
    private boolean isruning = true;

    /**
     * One FilePDF serves every export from this instance, and setTempUnit configures that same
     * object.
     */
    public ExportPDF(Context context) {
        this.context = context;
        filepdf = new FilePDF(context);
    }

    public void setTempUnit(int unit) {
        filepdf.setTempUnit(unit);
    }

    public void Export(String FILE_PATH) {
        Export(FILE_PATH, null);
    }

    public void Export(String FILE_PATH, Bitmap irbitmap) {
        filePath = FILE_PATH;
        irBitmap = irbitmap;
        Export(null, null, FILE_PATH, null, irbitmap, null);
    }

    public void Export(String FILE_PATH, String exportpath, Bitmap irbitmap) {
        Export(null, null, FILE_PATH, exportpath, irbitmap, null);
    }

    public void Export(String head, String footer, String FILE_PATH,
                       String exportpath, Bitmap irbitmap, Bitmap icobitmap) {
        filePath = FILE_PATH;
        exportPath = exportpath;
        irBitmap = irbitmap;
        icoBitmap = icobitmap;
        headStr = head;
        footerStr = footer;
        // Returns at once; the result arrives later through the callback.
        new pfdExport().execute();
    }

    public void SetGPSImage(Bitmap gpsbitmap) {
        gpsBitmap = gpsbitmap;
    }

    public void setExportCallback(ExportCallbck callback) {
        this.callback = callback;
    }

    class pfdExport extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            isruning = true;
            // With no bitmap passed in, the image is decoded from the source path instead.
            if (irBitmap == null)
                irBitmap = BitmapFactory.decodeFile(filePath);
            // For example, with no PDF export path "/sd/ir_01.jpg" becomes "/sd/ir_01.pdf", while
            // an export path "out.PDF" is kept because the check ignores case.
            String pdfPath = null;
            // Use the given export path only if it names a PDF; otherwise swap the image extension for "pdf"
            if (exportPath != null && exportPath.toLowerCase().endsWith(".pdf"))
                pdfPath = exportPath;
            else
                pdfPath = filePath.substring(0, filePath.lastIndexOf(".") + 1)
                        + "pdf";
            // The GPS image is set before CreatePDF; if SetGPSImage was never called, null is
            // passed.
            filepdf.setGpsImage(gpsBitmap);
            // If the PDF cannot be created, no header, footer or image is added and the callback
            // receives null.
            if (filepdf.CreatePDF(pdfPath)) {

                // Falls back to the app's ic_launcher drawable and stays null if that resource
                // does not exist.
                if (icoBitmap == null)
                    icoBitmap = ResToBitmap("ic_launcher");

                // Header date in year-month-day form, taken when the task runs.
                String timeStr = new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date());
                String Title = headStr;
                if (Title == null) {
                    // The default title is the file name without its extension plus the localized
                    // report suffix. For example, "/sd/ir_01.jpg" gives "ir_01 report", and
                    // "/sd/ir_01" the same.
                    String irName = filePath.substring(filePath
                            .lastIndexOf("/") + 1);
                    int dot = irName.lastIndexOf(".");
                    Title = (dot < 0 ? irName : irName.substring(0, dot))
                            + ResToString("report_report", " report");
                }

                filepdf.setHeader(timeStr, Title, icoBitmap);
                String footertext = footerStr;

                // The default footer joins the app name and the explanation string, each using its
                // built-in text when the resource is missing.
                if (footertext == null)
                    footertext = ResToString("app_name", "")
                            + ResToString("report_Explain",
                            "   --your new choice for mobile office");

                filepdf.setFooter(footertext);
                filepdf.AddImagePath(filePath, irBitmap);
                if (filepdf.Save())
                    return pdfPath;
                else
                    return null;
            } else
                return null;

        }

        private Bitmap ResToBitmap(String name) {
            // getIdentifier returns 0 for an unknown name, hence the id > 0 test.
            int id = context.getResources().getIdentifier(name, "drawable",
                    context.getPackageName());
            if (id > 0)
                return BitmapFactory.decodeResource(context.getResources(), id);
            else
                return null;
        }

        private String ResToString(String name, String def) {
            int id = context.getResources().getIdentifier(name, "string",
                    context.getPackageName());
            // A missing string resource yields the supplied default rather than failing.
            if (id > 0)
                return context.getString(id);
            else
                return def;
        }

        @Override
        protected void onPostExecute(String reportpath) {
            // Runs on the main thread after doInBackground and recycles every bitmap, including
            // ones the caller passed in, so callers must not draw them once the export ends;
            // gpsBitmap is cleared too, so a later export needs SetGPSImage again.
            if (irBitmap != null && !irBitmap.isRecycled()) {
                irBitmap.recycle();
                irBitmap = null;
            }
            if (icoBitmap != null && !icoBitmap.isRecycled()) {
                icoBitmap.recycle();
                icoBitmap = null;
            }
            if (gpsBitmap != null && !gpsBitmap.isRecycled()) {
                gpsBitmap.recycle();
                gpsBitmap = null;
            }
            // Cleared before the callback so IsRuning reads false inside Complete.
            isruning = false;
            if (callback != null)
                callback.Complete(reportpath);
        }

        /**
         * Reads the outer instance's flag, which every task of this ExportPDF shares.
         */
        public boolean IsRuning() {
            return isruning;
        }
    }

}
