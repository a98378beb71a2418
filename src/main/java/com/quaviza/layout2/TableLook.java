package com.quaviza.layout2;

/**
 * The table's style and the tblPr flags (firstRow, lastRow, firstCol, lastCol, bandRow, bandCol)
 * that choose which of its cell styles TableView applies.
 */
public final class TableLook {
   public TableStyle style = null;
   public boolean hasFirstRow = false;
   public boolean hasLastRow = false;
   public boolean hasFirstColumn = false;
   public boolean hasLastColumn = false;
   public boolean bandedRows = false;
   public boolean bandedColumns = false;
}
