/*
 * Callback that receives the path of a finished PDF report.
 */
package com.norribex.ir.file.image.report;

public interface ExportCallbck {
    public void Complete(String Reportpath);
}
