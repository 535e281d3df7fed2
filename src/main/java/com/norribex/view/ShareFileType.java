/*
 * Kinds of file to share; None hides the save-to-phone entry in ShareDialog.
 */
package com.norribex.view;

public enum ShareFileType {
    None,
    CSV,
    PDF
}
