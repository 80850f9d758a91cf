package com.valnotix.adr.util;

/**
 * Where a cell sits in a masonry row's GridLayout: first column and row, and how many of each it spans.
 */
public class GridPosition {
    public int StartColumn;
    public int ColumnSpan;
    public int StartRow;
    public int RowSpan;
}
