/*
 * Adapts a flat list of Category items to a ListView in which each list row is a GridLayout of
 * media tiles. The screen width in dp, scaled by the fragment's weight percent, picks one to three
 * columns and the per-row cell capacities; because setup sets useBoringLayout, every row is type 3
 * and holds one tile per column. getView builds or reuses a row, rebuilds it when the container's
 * column width changes, maps each cell to a data index and fills it with the category name and
 * either a thumbnail loaded by Picasso or a placeholder chosen by file extension. Tapping a tile's
 * corner icon runs the follow-up animation.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.util.GridPosition;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.util.enums.MediaType;
import com.valnotix.adr.widgets.MasonryListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The layout fields are computed once, from the constructor, using the display size; the shown
 * code never recomputes them, so rows built later all use the same column count.
 */
public class MasonryListAdapter extends BaseAdapter {
    private static final String TAG = "appdataroom";
    /**
     * Flat source list; tile tags and calculatePosition results are indexes into it, so list rows
     * and items are not one-to-one.
     */
    private final List<Category> data;
    private final Activity activity;
    private final LayoutInflater inflater;
    private final Bitmap placeholder;
    /**
     * Percentage of the screen width given to the list; 0 means the full width is used (see
     * initializeLayoutVariables).
     */
    private final float fragmentWeight;
    private final Integer minimumColumnWidth = 300;
    private final String themeColor;
    private final MasonryListFragment.ViewListener viewListener;
    private List<Category> category;
    private int numberOfColumns;
    private boolean useBoringLayout;
    /**
     * Data items consumed per list row set; getCount divides by it and calculatePosition
     * multiplies by it.
     */
    private int numberOfItemsInRowSet;
    /**
     * Cell counts for row types 1, 2 and 3, read through calculateRowCapacity.
     */
    private int rowType1Capacity;
    private int rowType2Capacity;
    private int rowType3Capacity;
    /**
     * Horizontal pixels reserved per column; it equals the 25-pixel left plus 25-pixel right
     * margin each tile gets in buildView.
     */
    private float columnMargin = 50;
    /**
     * When true, the plus icon shows an X and a corner tap shrinks the tile away; otherwise the
     * other branch of addToFollowUp applies.
     */
    private boolean followUpShowX;
    /**
     * Starts as an empty list; only the seven-argument constructor replaces it.
     */
    private List<MediaMenuItems> excludedMediaMenuItems = new ArrayList<>();
    private PopupMenu popupMenu;
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Same as the other constructor except that excludedMediaMenuItems keeps its empty default.
     * Layout variables are computed here, so the display metrics at construction time decide the
     * column count.
     */
    public MasonryListAdapter(List<Category> data, Activity activity, String themeColor, boolean showXInsteadOfPlus, float fragmentWeight, MasonryListFragment.ViewListener viewListener) {
        super();
        this.data = data;
        this.activity = activity;
        this.themeColor = themeColor;
        this.followUpShowX = showXInsteadOfPlus;
        this.fragmentWeight = fragmentWeight;
        this.viewListener = viewListener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.thumbnail_placeholder);
        initializeLayoutVariables();
    }

    /**
     * The excluded menu item list is stored by reference, not copied.
     */
    public MasonryListAdapter(List<Category> data, Activity activity, String themeColor, boolean followUpShowX, float fragmentWeight, MasonryListFragment.ViewListener viewListener, List<MediaMenuItems> excludedMediaMenuItems) {
        super();
        this.data = data;
        this.activity = activity;
        this.themeColor = themeColor;
        this.followUpShowX = followUpShowX;
        this.fragmentWeight = fragmentWeight;
        this.viewListener = viewListener;
        this.excludedMediaMenuItems = excludedMediaMenuItems;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.thumbnail_placeholder);
        initializeLayoutVariables();
    }

    /**
     * Runs once from each constructor, choosing the column count and row capacities from the
     * display width before any row is built.
     */
    private void initializeLayoutVariables(){

        // Set before the switch so every case takes its uniform-layout override.
        useBoringLayout = true;
        final WindowManager wm = (WindowManager) activity.getWindowManager();
        final Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density  = activity.getResources().getDisplayMetrics().density;
        int height = metrics.heightPixels;
        // Width in density-independent pixels: 1600 px at density 2.0 gives 800.
        float width = metrics.widthPixels/density;
        Point size = new Point();
        display.getSize(size);
        // fragmentWeight is a percentage; with 60, the 800 dp above becomes 480 dp, which falls
        // under 500 and yields one column.
        if(fragmentWeight != 0){
            width *= (fragmentWeight/100);
        }

        // Breakpoints: under 500 dp gives one column, 500 up to 800 gives two, 800 or more gives
        // three.
        if(width < 500) {
            numberOfColumns = 1;
        }
        else if(width < 800) {
            numberOfColumns = 2;
        }
        else {
            numberOfColumns = 3;
        }

        // In the uniform layout each capacity equals numberOfColumns and a row set is one row, so
        // items fill the grid row by row.
        switch(numberOfColumns) {
            case 3:
                numberOfItemsInRowSet = 7;
                rowType1Capacity = 5;
                rowType2Capacity = 2;
                rowType3Capacity = 3;
                if (useBoringLayout) {
                    numberOfItemsInRowSet = 3;
                    rowType1Capacity = 3;
                    rowType2Capacity = 3;
                    rowType3Capacity = 3;
                }
                break;
            case 2:
                numberOfItemsInRowSet = 4;
                rowType1Capacity = 3;
                rowType2Capacity = 1;
                rowType3Capacity = 2;
                if(useBoringLayout){
                    numberOfItemsInRowSet = 2;
                    rowType1Capacity = 2;
                    rowType2Capacity = 2;
                    rowType3Capacity = 2;
                }
                break;
            // Single column: only numberOfItemsInRowSet changes, since all capacities are already
            // 1.
            case 1:
                numberOfItemsInRowSet = 2;
                rowType1Capacity = 1;
                rowType2Capacity = 1;
                rowType3Capacity = 1;
                if(useBoringLayout){
                    numberOfItemsInRowSet = 1;
                }
                break;

        }

        Log.i(TAG, String.format("Masonry Adapter initialize layout vars complete, list width: %f, numberOfColumns: %d", width, numberOfColumns));
    }

    /**
     * ListView expects getItemViewType results from 0 to 2 inclusive, which is exactly the set
     * getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Counts list rows, not items: full row sets plus extra rows for a shorter tail. With 3
     * columns in the uniform layout, 7 categories give 7 / 3 = 2 sets and remainder 1, so 3 rows;
     * an empty list gives 0.
     */
    @Override
    public int getCount() {
        int rowSets = this.data.size() / numberOfItemsInRowSet;
        int remainder = this.data.size() % numberOfItemsInRowSet;
        if(remainder == 0){
            return rowSets;
        }else if(remainder < rowType1Capacity){
            return rowSets + 1;
        }else{
            return rowSets + 2;
        }
    }

    @Override
    public Category getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView hands a recycled row only to a position of the same type, so row 0 never shares
     * views with other rows; later rows alternate between types 0 and 1 by parity.
     */
    @Override
    // Row types mapped to row indexes
    public int getItemViewType(int position) {
        if(position == 0)
            return 2;

        return position % 2;
    }

    /**
     * Binds list row position: reuses convertView unless its stored column width differs from the
     * current one, shows the header only on row 0, then fills each cell from its data index or
     * hides it when that index is past the end of data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        Log.i(TAG, String.format("Masonry adapter fetching view for position %d", position));
        View rowView = convertView;
        int rowType = determineRowType(position);
        if (rowView == null) {
            Log.i(TAG, String.format("Masonry adapter building view for position %d", position));
            // A fresh row is built only when ListView offers no recycled view.
            rowView = buildView(container, rowType);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        // Column width is not the same; rebuild row
        int newColumnWidth = (int)((container.getWidth() - (columnMargin * holder.layout.getColumnCount())) / holder.layout.getColumnCount());
        if(holder.columnWidth != newColumnWidth){
            Log.i(TAG, String.format("Column width mismatch, rebuilding view; Holder %d ; found %d", holder.columnWidth, newColumnWidth));
            rowView = buildView(container, rowType);
            holder = (ViewHolder) rowView.getTag();
        }

        // The header image shows only in the first row; recycled rows have to be reset in both
        // directions.
        if(position != 0) {
            if (holder.ivHeader != null)
                holder.ivHeader.setVisibility(View.GONE);
        }else{
            if (holder.ivHeader != null)
                holder.ivHeader.setVisibility(View.VISIBLE);
        }
        final int rowCapacity = calculateRowCapacity(rowType);
        for(int i = 1; i <= rowCapacity; i++) {
            MasonryListAdapter.CellHolder cellHolder = holder.cells.get(i - 1);
            // With 3 columns in the uniform layout, row 2, cell 3 maps to 2 * 3 + 2 = 8.
            int realPosition = calculatePosition(position, i);

            // In the one-column uniform layout each row has one cell, so the data index is the row
            // index.
            if(this.numberOfColumns == 1 && this.useBoringLayout){
                realPosition = position;
            }

            // Cells past the end of data, as in a partly filled last row, are hidden with GONE;
            // filled cells are made visible again because a recycled row may have hidden them.
            if(realPosition < data.size()) {

                cellHolder.ivMediaTileThumbnail.setVisibility(View.VISIBLE);
                cellHolder.tvMediaName.setVisibility(View.VISIBLE);
                cellHolder.ivMediaTileCorner.setVisibility(View.VISIBLE);
                cellHolder.ivPlus.setVisibility(View.VISIBLE);

                Category category = data.get(realPosition);
                Log.i(TAG, String.format("Masonry adapter getView: position %d, realPosition: %d, media title: %s", position, realPosition, category.getName()));
                hydrateMediaTileView(realPosition, category, cellHolder);

            }
            else{
                cellHolder.ivMediaTileThumbnail.setVisibility(View.GONE);
                cellHolder.tvMediaName.setVisibility(View.GONE);
                cellHolder.ivMediaTileCorner.setVisibility(View.GONE);
                cellHolder.ivPlus.setVisibility(View.GONE);
            }
        }

        return rowView;
    }

    /**
     * Builds one row: a GridLayout set to numberOfColumns, filled with rowCapacity tiles whose
     * spans and sizes come from getGridPosition, then tagged with the ViewHolder that getView
     * reads.
     */
    private View buildView(ViewGroup parent, int rowType){
        // Inflating with a null parent drops the root's layout params from the resource; the
        // ListView supplies its own when it adds the row.
        View rowView = inflater.inflate(R.layout.masonry_row, null);
        final ViewHolder holder = new ViewHolder();

        holder.ivHeader = (ImageView) rowView.findViewById(R.id.ivHeader);
        holder.layout = (GridLayout) rowView.findViewById(R.id.masonryrow_layout);
        // Clears any children defined in the layout resource so that only the tiles added below
        // remain.
        holder.layout.removeAllViews();
        holder.layout.setColumnCount(numberOfColumns);

        int columnCount = holder.layout.getColumnCount();

        Log.i(TAG, String.format("Calculating column width; parent width: %d, columnCount: %d", parent.getWidth(), columnCount));
        int columnWidth = (int) ((parent.getWidth()  - (columnMargin * columnCount)) / columnCount);
        int rowCapacity = calculateRowCapacity(rowType);
        int rowHeight = 200;

        holder.columnWidth = columnWidth;
        float calculatedWidth = (columnCount * columnWidth) + (columnCount * columnMargin);
        // Truncating columnWidth to int can lose a few pixels: width 1081 gives 310 and a
        // calculated 1080; the mismatch is only logged and building continues.
        if(calculatedWidth != parent.getWidth()){
            Log.wtf(TAG, String.format("Mismatched widths in grid layout: Parent width: %d; Calculated width: %f; Column width: %d; Column margin: %f", parent.getWidth(), calculatedWidth, columnWidth, columnMargin));
        }
        holder.cells = new LinkedList<>();
        for(int i = 1; i <= rowCapacity; i++) {
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            GridPosition gridPosition = getGridPosition(rowType, i);
            // With RowSpan 2: 200 * 2 + 50 = 450 pixels, the 50 covering the gap between the two
            // spanned rows.
            lp.height = (rowHeight * gridPosition.RowSpan) + ((gridPosition.RowSpan - 1) * 50);

            // A one-column cell is columnWidth wide; a two-column span adds one margin, e.g. 310 *
            // 2 + 50 = 670.
            lp.width = (int)((columnWidth * gridPosition.ColumnSpan) + ((gridPosition.ColumnSpan - 1) * columnMargin));

            lp.setGravity(Gravity.FILL);
            // 25 on each side totals the 50-pixel columnMargin subtracted per column in the width
            // formula.
            lp.setMargins(25, 25, 25, 25);

            lp.columnSpec = GridLayout.spec(gridPosition.StartColumn, gridPosition.ColumnSpan);
            lp.rowSpec = GridLayout.spec(gridPosition.StartRow, gridPosition.RowSpan);

            MasonryListAdapter.CellHolder cellHolder = new MasonryListAdapter.CellHolder();
            // Cell size is passed so the holder records it; the GridLayout params set next replace
            // the tile's own params.
            View mediaView = populateCellHolder(cellHolder, lp.width, lp.height);
            mediaView.setLayoutParams(lp);
            holder.layout.addView(mediaView);

            // Cells are stored in the same 1-based order used by getGridPosition, so getView's
            // cell i is holder.cells.get(i - 1).
            holder.cells.add(cellHolder);
        }

        // getView reads this tag for every row, recycled or new.
        rowView.setTag(holder);

        return rowView;
    }

    /**
     * Fills one tile from a category: name, data-index tags, then either the stored thumbnail or a
     * placeholder based on the thumb file's extension.
     */
    private void hydrateMediaTileView(int position, Category category, CellHolder cellHolder){

        // Tags carry the data index so click handlers such as addToFollowUp can find the item.
        cellHolder.ivMediaTileCorner.setTag(position);
        cellHolder.ivMediaTileThumbnail.setTag(position);
        cellHolder.tvMediaName.setText(category.getName());

        boolean needsDefaultThumbnail = false;
        String thumbPath = "";
        if(category.getThumbFile() != null) {
            // Thumbnail paths are stored relative to the app storage directory and joined to it
            // with a slash.
            thumbPath = String.format("%s/%s", StorageHelper.getStorageDir(activity), category.getThumbFile().getPath());
            File thumbnailFile = new File(thumbPath);
            // Picasso is used only when the file exists on disk; otherwise a placeholder is chosen
            // below.
            if(thumbnailFile.exists()) {
                loadBitmap(thumbPath, cellHolder.ivMediaTileThumbnail, cellHolder.thumbnailHeight, cellHolder.thumbnailWidth);
            }
            else{
                needsDefaultThumbnail = true;
            }
        }else{
            needsDefaultThumbnail = true;
        }

        if(needsDefaultThumbnail) {
            // A missing thumb file yields an empty extension, which matches none of the checks, so
            // no image is set by this method.
            String ext = category.getThumbFile() != null ? category.getThumbFile().getExt() : "";
            // These are substring checks in order and the first match wins: "xlsx" already
            // contains "xls", "pptx" contains "ppt". When nothing matches, the ImageView keeps
            // whatever image it already has.
            if (ext.contains("xls") || ext.contains("xlsx")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.excel_placeholder);
            } else if (ext.contains("png") || ext.contains("jpg") || ext.contains("jpeg") || ext.contains("gif")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.image_placeholder);
            } else if (ext.contains("pdf")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.pdf_placeholder);
            } else if (ext.contains("ppt") || ext.contains("pptx")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.powerpoint_placeholder);
            } else if(ext.contains("mp4") || ext.contains("mpeg") || ext.contains("avi") || ext.contains("mov")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.video_placeholder);
            } else if(ext.contains("zip")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.webbundle_placeholder);
            }
        }
    }

    /**
     * Same steps as the Category overload, using the media title and the media file's extension;
     * getFile() must be non-null whenever a placeholder is needed.
     */
    private void hydrateMediaTileView(int position, Media mediaItem, CellHolder cellHolder){

        cellHolder.ivMediaTileCorner.setTag(position);
        cellHolder.ivMediaTileThumbnail.setTag(position);
        cellHolder.tvMediaName.setText(mediaItem.getTitle());

        boolean needsDefaultThumbnail = false;
        String thumbPath = "";
        if(mediaItem.getThumbFile() != null) {
            thumbPath = String.format("%s/%s", StorageHelper.getStorageDir(activity), mediaItem.getThumbFile().getPath());
            File thumbnailFile = new File(thumbPath);
            if(thumbnailFile.exists()) {
                loadBitmap(thumbPath, cellHolder.ivMediaTileThumbnail, cellHolder.thumbnailHeight, cellHolder.thumbnailWidth);
            }
            else{
                needsDefaultThumbnail = true;
            }
        }else{
            needsDefaultThumbnail = true;
        }

        if(needsDefaultThumbnail) {
            String ext = mediaItem.getFile().getExt();
            if (ext.contains("xls") || ext.contains("xlsx")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.excel_placeholder);
            } else if (ext.contains("png") || ext.contains("jpg") || ext.contains("jpeg") || ext.contains("gif")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.image_placeholder);
            } else if (ext.contains("pdf")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.pdf_placeholder);
            } else if (ext.contains("ppt") || ext.contains("pptx")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.powerpoint_placeholder);
            } else if(ext.contains("mp4") || ext.contains("mpeg") || ext.contains("avi") || ext.contains("mov")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.video_placeholder);
            } else if(ext.contains("zip")) {
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.webbundle_placeholder);
            }
            else if(Utility.DetermineMediaType(mediaItem) == MediaType.Website){
                cellHolder.ivMediaTileThumbnail.setImageResource(R.drawable.link_placeholder);
            }
        }
    }

    /**
     * Any row type other than 1 or 2 takes the type 3 capacity.
     */
    private int calculateRowCapacity(int rowType){
        return (rowType == 1)? rowType1Capacity : ((rowType == 2)? rowType2Capacity : rowType3Capacity);
    }

    /**
     * innerPosition is 1-based; any position not listed for a row type leaves the GridPosition as
     * newly constructed.
     */
    private GridPosition getGridPosition(int rowType, int innerPosition){
        GridPosition gridPosition = new GridPosition();
        // Uniform layout: all three row types put cell i in column i - 1, row 0, spanning two
        // rows, so cells sit side by side at equal height.
        if(useBoringLayout){
            if(rowType == 1) {
                switch (innerPosition) {
                    case 1:
                        gridPosition.StartColumn = 0;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                    case 2:
                        gridPosition.StartColumn = 1;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                    case 3:
                        gridPosition.StartColumn = 2;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                }
            }else if(rowType == 2) {
                switch (innerPosition) {
                    case 1:
                        gridPosition.StartColumn = 0;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                    case 2:
                        gridPosition.StartColumn = 1;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                    case 3:
                        gridPosition.StartColumn = 2;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                }
            }else {
                switch (innerPosition) {
                    case 1:
                        gridPosition.StartColumn = 0;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                    case 2:
                        gridPosition.StartColumn = 1;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                    case 3:
                        gridPosition.StartColumn = 2;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                }
            }
        }else{
            // Type 1: a tall cell in column 0 beside two columns each holding two stacked
            // half-height cells, five cells in all.
            if(rowType == 1) {
                switch (innerPosition) {
                    case 1:
                        gridPosition.StartColumn = 0;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                    case 2:
                        gridPosition.StartColumn = 1;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 1;
                        break;
                    case 3:
                        gridPosition.StartColumn = 1;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 1;
                        gridPosition.RowSpan = 1;
                        break;
                    case 4:
                        gridPosition.StartColumn = 2;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 1;
                        break;
                    case 5:
                        gridPosition.StartColumn = 2;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 1;
                        gridPosition.RowSpan = 1;
                        break;
                }
            }else if(rowType == 2){
                switch (innerPosition) {
                    case 1:
                        gridPosition.StartColumn = 0;
                        // Capping the span keeps it inside the grid: with 2 columns the cell spans
                        // both, and with 1 column just the one, matching the single-cell capacity
                        // there.
                        gridPosition.ColumnSpan = Math.min(2, this.numberOfColumns);
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                    case 2:
                        gridPosition.StartColumn = 2;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                }
            }else{
                // Type 3: up to three full-height cells side by side, the same placement as the
                // uniform layout.
                switch (innerPosition) {
                    case 1:
                        gridPosition.StartColumn = 0;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                    case 2:
                        gridPosition.StartColumn = 1;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                    case 3:
                        gridPosition.StartColumn = 2;
                        gridPosition.ColumnSpan = 1;
                        gridPosition.StartRow = 0;
                        gridPosition.RowSpan = 2;
                        break;
                }
            }
        }

        return gridPosition;
    }

    /**
     * The uniform layout uses type 3 for every row; otherwise rows alternate between type 1 on
     * even and type 2 on odd indexes.
     */
    private int determineRowType(int position){
        if(useBoringLayout){
            return 3;
        }else {
            if (position % 2 == 0) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Row-major mapping from a list row and a 1-based cell to a data index: row 4 with 2 items per
     * set and cell 2 gives 4 * 2 + 1 = 9.
     */
    private int calculatePosition(int rowIndex, int innerPosition){
        return (rowIndex * numberOfItemsInRowSet) + 0 + (innerPosition - 1);
    }

    /**
     * Inflates one tile, stores its views and size in the given holder, and attaches the corner
     * click handler when follow-up uses the X icon.
     */
    private View populateCellHolder(CellHolder holder, int cellWidth, int cellHeight){
        Log.i(TAG, String.format("Getting media tile view width: %d height %d", cellWidth, cellHeight));
        View inflatedView = inflater.inflate(R.layout.media_tile, null);

        // These params are replaced by GridLayout params in buildView once this returns.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(cellWidth, cellHeight);
        inflatedView.setLayoutParams(linearLayoutParams);
        final View tile = inflatedView;

        TextView tvMediaName = (TextView) inflatedView.findViewById(R.id.tvMediaName);
        ImageView ivMediaTileThumbnail = (ImageView) inflatedView.findViewById(R.id.ivMediaTileThumbnail);
        final ImageView ivMediaTileCorner = (ImageView)inflatedView.findViewById(R.id.ivMediaTileCorner);

        final ImageView ivPlus = (ImageView)inflatedView.findViewById(R.id.ivPlus);

        holder.tvMediaName = tvMediaName;
        holder.ivMediaTileCorner = ivMediaTileCorner;
        holder.ivPlus = ivPlus;
        holder.ivMediaTileThumbnail = ivMediaTileThumbnail;
        // Kept on the holder so hydrateMediaTileView can pass the size to loadBitmap.
        holder.thumbnailHeight = cellHeight;
        holder.thumbnailWidth = cellWidth;

        // The corner icon gets a tint and a click handler only when followUpShowX is true;
        // otherwise no listener is attached here.
        if(ivMediaTileCorner != null) {
            if(followUpShowX){
                ivPlus.setImageResource(R.drawable.media_tile_upper_right_x);
                // themeColor must parse as hex within int range, such as six digits; an
                // eight-digit value above 7FFFFFFF makes parseInt throw NumberFormatException. A
                // fixed offset is then subtracted before the result is used as the tint.
                ivMediaTileCorner.setColorFilter(Integer.parseInt(this.themeColor, 16) - 2412496);
                ivMediaTileCorner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addToFollowUp(view, tile, ivMediaTileCorner, ivPlus);
                    }
                });
            }
        }

        // The tag read here is the data index set by hydrateMediaTileView.
        if(ivMediaTileThumbnail != null) {
            ivMediaTileThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer position = (Integer) view.getTag();
                }
            });
        }

        return inflatedView;
    }

    /**
     * Animates a tile in response to a corner tap: a shrink-and-fade in X mode, otherwise a
     * fly-away and return on API 16 and later, or a toast on older versions.
     */
    private void addToFollowUp(View view, final View tile, final ImageView ivMediaTileCorner, final ImageView ivPlus){
        // view is the tapped corner icon, whose tag holds the data index.
        final Integer position = (Integer) view.getTag();

        // Left and top relative to the parent GridLayout, used to put the tile back after the
        // fly-away animation.
        final int[] currentTileLocation = {tile.getLeft(), tile.getTop()};
        final int[] newTileLocation = new int[2];
        tile.getLocationOnScreen(newTileLocation);
        // Offsets that would move the tile to screen x 0, y 200: a tile at (400, 900) gets (-400,
        // -700).
        final int newX = 0 - newTileLocation[0];
        final int newY = 200 - newTileLocation[1];
        // Raises the tile above its sibling cells so it stays visible while it moves across them.
        tile.bringToFront();
        try {
            // The tile shrinks and fades over 450 ms; ViewPropertyAnimator starts on its own
            // without a start() call.
            if(followUpShowX) {
                try {
                    tile.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(450).setInterpolator(new AnticipateInterpolator());
                } catch (Exception ex) {
                    Log.e(TAG, "Exception removing from follow up", ex);
                }
            }else{
                // withEndAction needs API 16, hence the version check; older devices get only a
                // toast.
                if(Build.VERSION.SDK_INT > 15) {
                    tile.animate().xBy(newX).yBy(newY).setInterpolator(new AnticipateInterpolator()).
                            scaleX(0f).scaleY(0f).setDuration(600).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // After the fly-away, the tile is snapped back to its old place at
                            // full size but invisible within 1 ms, then faded in over 600 ms.
                            tile.animate().x(currentTileLocation[0]).y(currentTileLocation[1]).scaleX(1f).scaleY(1f).alpha(0).setDuration(1).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    tile.animate().alpha(1).setDuration(600);
                                }
                            });
                        }
                    });

                }else{
                    // The item name replaces %s in front of the localized text.
                    Toast.makeText(
                            this.activity,
                            String.format("%s " + Localizer.Localize(Localizer.Keys.MEDIA_FOLLOWUP_ADDED), this.data.get(position).getName()),
                            Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "Exception in animation", ex);
        }
    }

    /**
     * Picasso loads the file off the main thread and shows thumbnail_placeholder until it
     * finishes; calling into() again on the same ImageView replaces any earlier request for it,
     * which matters for recycled cells.
     */
    void loadBitmap(String thumbnailPath, ImageView mediaTileThumbnail, int thumbnailHeight, int thumbnailWidth) {
        File thumbnail = new File(thumbnailPath);
        Picasso.with(activity)
                .load(thumbnail)
                .placeholder(R.drawable.thumbnail_placeholder)
                .into(mediaTileThumbnail);
    }

    /**
     * Views and size of one tile, created in populateCellHolder and filled by
     * hydrateMediaTileView.
     */
    static class CellHolder{
        ImageView ivHeader;
        GridLayout layout;
        public ImageView ivMediaTileThumbnail;
        public TextView tvMediaName;
        public ImageView ivMediaTileCorner;
        public ImageView ivPlus;
        public int thumbnailHeight;
        public int thumbnailWidth;
    }

    /**
     * Tag of each row view; columnWidth records the width the row was built with so getView can
     * detect a change, and cells lists the tiles in grid order.
     */
    static class ViewHolder{
        ImageView ivHeader;
        public int columnWidth;
        GridLayout layout;
        List<CellHolder> cells;
    }
}
