/*
 * Spaces and paints dividers between RecyclerView items: getItemOffsets reserves room around each
 * child, and onDraw paints edges into that room through a ViewBorderDrawer built from the same
 * pixel spacing. For LinearLayoutManager and its GridLayoutManager subclass, the isFirst/isLast
 * row and column helpers classify each item's layout position, and a per-orientation branch chain
 * picks which sides get spacing and which edges are painted. StaggeredGridLayoutManager gets
 * spacing on all four sides and all four edges drawn, whatever the position. Other layout managers
 * get no offsets and no drawing.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Draw divider for the list
 */
public class RecyclerItemDivider extends ItemDecorationBase {
    /**
     * These pixel values are fixed at construction, and the same two numbers feed the offsets, the
     * getters and the drawer.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final ViewBorderDrawer drawer;

    private static final String TAG = "Api20ItemDivider";

    /**
     * Constructor with the default spacing
     *
     * @param color ItemDecoration color
     */
    public RecyclerItemDivider(@ColorInt int color) {
        // Defaults to 4 on each axis, which then goes through the same conversion as explicit
        // values.
        this(color, 4, 4);
    }

    /**
     * Constructor with arguments
     *
     * @param color ItemDecoration color
     * @param horizontalSpacing ItemDecoration horizontal spacing to list item
     * @param verticalSpacing ItemDecoration vertical spacing to list item
     */
    public RecyclerItemDivider(@ColorInt int color, int horizontalSpacing, int verticalSpacing) {
        // Each spacing goes through DensityUtils.dipToPx with a fixed second argument of 2.0 and
        // is rounded to a whole pixel, so all later offset math works in ints.
        this.horizontalSpacing = Math.round(DensityUtils.dipToPx(horizontalSpacing, 2.0F));
        this.verticalSpacing = Math.round(DensityUtils.dipToPx(verticalSpacing, 2.0F));
        // The drawer gets the converted pixel spacing rather than the raw arguments, so painted
        // edges and reserved offsets come from one set of values.
        drawer = new DividerDrawerImpl(color, this.horizontalSpacing, this.verticalSpacing);
    }

    @Override
    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    @Override
    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    /**
     * Draws only for attached children. Edge checks use the adapter item count, as getItemOffsets
     * does.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int orientation = getLayoutOrientation(manager);
        int spanCount = getSpanCount(manager);
        // With no layout manager both counts are 0 and the instanceof checks below fail, so the
        // method logs and returns without touching the canvas.
        int childCount = manager != null ? manager.getChildCount() : 0;
        int itemCount = manager != null ? manager.getItemCount() : 0;
        // GridLayoutManager extends LinearLayoutManager, so grids also take this branch, with a
        // spanCount above 1 from getSpanCount; plain lists arrive with spanCount 1.
        if (manager instanceof LinearLayoutManager) {
            // This save is paired with the restore after the branches; the final else returns
            // before saving, so it must never reach that restore.
            canvas.save();
            for (int i = 0; i < childCount; ++i) {
                View view = manager.getChildAt(i);
                // A null child is given position 0 and is still passed on to the draw helper.
                int pos = view != null ? parent.getChildLayoutPosition(view) : 0;
                if (orientation == LinearLayoutManager.VERTICAL) {
                    drawVerticalItem(canvas, view, pos, spanCount, itemCount);
                } else {
                    drawHorizontalItem(canvas, view, pos, spanCount, itemCount);
                }
            }
        } else if (manager instanceof StaggeredGridLayoutManager) {
            canvas.save();
            for (int i = 0; i < childCount; ++i) {
                View view = manager.getChildAt(i);
                if (view != null) {
                    // Staggered cells are painted on all four sides regardless of position,
                    // matching the equal offsets that getItemOffsets gives them.
                    drawer.drawLeft(view, canvas);
                    drawer.drawTop(view, canvas);
                    drawer.drawRight(view, canvas);
                    drawer.drawBottom(view, canvas);
                }
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return;
        }
        canvas.restore();
    }

    /**
     * The flags take the VERTICAL meanings of the helpers: isColumnFirst means pos < spanCount
     * (the top line), isRowFirst means pos % spanCount == 0 (the leading cell of a line),
     * isColumnLast means (pos + 1) % spanCount == 0, and isRowLast means pos sits in the final
     * line.
     */
    private void drawVerticalItem(Canvas canvas, View view, int pos, int spanCount, int itemCount) {
        boolean isColumnFirst = isFirstColumn(LinearLayoutManager.VERTICAL, pos, spanCount, itemCount);
        boolean isRowLast = isLastRow(LinearLayoutManager.VERTICAL, pos, spanCount, itemCount);
        boolean isRowFirst = isFirstRow(LinearLayoutManager.VERTICAL, pos, spanCount, itemCount);
        boolean isColumnLast = isLastColumn(LinearLayoutManager.VERTICAL, pos, spanCount, itemCount);
        // In a single-span list only the position matters: the first item paints its bottom,
        // middle items paint top and bottom, the last item paints only its top, and a sole item
        // paints nothing, mirroring setVerticalOffsets.
        if (spanCount == 1) {
            if (isColumnFirst && isRowLast) {
                FastLogUtils.d(TAG, "filter first raw and last raw");
                return;
            } else if (!isColumnFirst) {
                drawer.drawTop(view, canvas);
                if (isRowLast) {
                    return;
                }
            }
        } else {
            if (isColumnFirst && isRowFirst) {
                drawer.drawRight(view, canvas);
            } else if ((isColumnFirst && isColumnLast)) {
                drawer.drawLeft(view, canvas);
            } else if (isRowLast && isRowFirst) {
                drawer.drawTop(view, canvas);
                drawer.drawRight(view, canvas);
                return;
            } else if (isRowLast && isColumnLast) {
                drawer.drawLeft(view, canvas);
                drawer.drawTop(view, canvas);
                return;
            } else if (isColumnFirst) {
                drawer.drawLeft(view, canvas);
                drawer.drawRight(view, canvas);
            } else if (isRowLast) {
                drawer.drawLeft(view, canvas);
                drawer.drawTop(view, canvas);
                drawer.drawRight(view, canvas);
                return;
            } else if (isRowFirst) {
                drawer.drawTop(view, canvas);
                drawer.drawRight(view, canvas);
            } else {
                if (isColumnLast) {
                    drawer.drawLeft(view, canvas);
                    drawer.drawTop(view, canvas);
                } else {
                    drawer.drawLeft(view, canvas);
                    drawer.drawTop(view, canvas);
                    drawer.drawRight(view, canvas);
                }
            }
        }
        // Only the branches that return early skip this bottom edge, and each of them requires
        // isRowLast.
        drawer.drawBottom(view, canvas);
    }

    /**
     * In HORIZONTAL the helper meanings flip: isRowFirst means pos < spanCount (the first column
     * of cells), isColumnFirst means pos % spanCount == 0 (the top of a column), isRowLast means
     * (pos + 1) % spanCount == 0 (the bottom of a column), and isColumnLast means pos falls in the
     * last column.
     */
    private void drawHorizontalItem(Canvas canvas, View view, int pos, int spanCount, int itemCount) {
        boolean isColumnFirst = isFirstColumn(LinearLayoutManager.HORIZONTAL, pos, spanCount, itemCount);
        boolean isRowLast = isLastRow(LinearLayoutManager.HORIZONTAL, pos, spanCount, itemCount);
        boolean isRowFirst = isFirstRow(LinearLayoutManager.HORIZONTAL, pos, spanCount, itemCount);
        boolean isColumnLast = isLastColumn(LinearLayoutManager.HORIZONTAL, pos, spanCount, itemCount);
        // With one span isColumnFirst is always true, so the last item returns here with no edges.
        // Position 0 otherwise paints only its right edge, and middle items paint left and right.
        if (spanCount == 1) {
            if (isColumnFirst && isColumnLast) {
                FastLogUtils.d(TAG, "filter first raw and last column");
                return;
            } else if (!isRowFirst) {
                if (isColumnLast) {
                    drawer.drawLeft(view, canvas);
                    return;
                } else {
                    drawer.drawLeft(view, canvas);
                }
            }
        } else {
            // With spanCount 3 and itemCount 7 the columns hold 0–2, 3–5 and 6. Pos 0 paints right
            // and bottom here, pos 2 paints top and then the trailing right, pos 6 paints left and
            // bottom, and pos 3 paints left, right and bottom.
            if (isRowFirst && isColumnFirst) {
                drawer.drawRight(view, canvas);
                drawer.drawBottom(view, canvas);
                return;
            } else if ((isRowFirst && isRowLast)) {
                drawer.drawTop(view, canvas);
            } else {
                if (isColumnLast && isColumnFirst) {
                    drawer.drawLeft(view, canvas);
                } else if (isColumnLast && isRowLast) {
                    drawer.drawLeft(view, canvas);
                    drawer.drawTop(view, canvas);
                    return;
                } else if (isRowFirst) {
                    drawer.drawTop(view, canvas);
                    drawer.drawRight(view, canvas);
                } else if (isColumnLast) {
                    drawer.drawLeft(view, canvas);
                    drawer.drawTop(view, canvas);
                } else {
                    drawer.drawLeft(view, canvas);
                    if (isColumnFirst) {
                        drawer.drawRight(view, canvas);
                    } else {
                        drawer.drawTop(view, canvas);
                        drawer.drawRight(view, canvas);
                        if (isRowLast) {
                            return;
                        }
                    }
                }
                // Every path in this else block either returns earlier or ends here, so among
                // multi-span cells only the isRowFirst && isRowLast case reaches the trailing
                // drawRight.
                drawer.drawBottom(view, canvas);
                return;
            }
        }
        drawer.drawRight(view, canvas);
    }

    /**
     * Only GridLayoutManager and StaggeredGridLayoutManager report spans; a plain
     * LinearLayoutManager or a null manager gets 1, which the offset and draw code treats as a
     * single-line list.
     */
    private int getSpanCount(RecyclerView.LayoutManager manager) {
        int spanCount = 1;
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        return spanCount;
    }

    /**
     * GridLayoutManager inherits getOrientation from LinearLayoutManager, so the first branch
     * covers it, and any other or null manager defaults to VERTICAL. LinearLayoutManager and
     * StaggeredGridLayoutManager both define VERTICAL as RecyclerView.VERTICAL, so the helpers
     * below can compare against either.
     */
    private int getLayoutOrientation(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).getOrientation();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) manager).getOrientation();
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return StaggeredGridLayoutManager.VERTICAL;
        }
    }

    /**
     * VERTICAL: true when pos % rowCount == 0, e.g. 0, 3 and 6 for three spans, and for every
     * position with one span. HORIZONTAL: true for the first rowCount positions.
     */
    private boolean isFirstRow(int orientation, int pos, int rowCount, int itemCount) {
        if (orientation == StaggeredGridLayoutManager.VERTICAL) {
            if (rowCount == 1) {
                return true;
            } else {
                return (pos % rowCount == 0);
            }
        } else {
            return pos < rowCount;
        }
    }

    /**
     * VERTICAL: true when pos lies in the final span-sized line, or is the last item when there is
     * one span. HORIZONTAL: true wherever (pos + 1) % rowCount == 0, and always with one span.
     */
    private boolean isLastRow(int orientation, int pos, int rowCount, int itemCount) {
        if (orientation == StaggeredGridLayoutManager.VERTICAL) {
            if (rowCount == 1) {
                return pos + 1 == itemCount;
            } else {
                int lastRowCount = itemCount % rowCount;
                int rowNum = (itemCount - lastRowCount) / rowCount + (lastRowCount > 0 ? 1 : 0);
                pos++;
                int currentRow = pos % rowCount;
                if (currentRow == 0) {
                    return rowNum == pos / rowCount;
                } else {
                    return rowNum == (pos - currentRow) / rowCount + 1;
                }
            }
        } else {
            if (rowCount == 1) {
                return true;
            } else {
                return ((pos + 1) % rowCount == 0);
            }
        }
    }

    /**
     * VERTICAL: true for positions in the first span-sized line (pos < columnCount). HORIZONTAL:
     * true when pos % columnCount == 0, and for every position with one span.
     */
    private boolean isFirstColumn(int orientation, int pos, int columnCount, int itemCount) {
        if (orientation == StaggeredGridLayoutManager.VERTICAL) {
            return pos < columnCount;
        } else {
            if (columnCount == 1) {
                return true;
            } else {
                return (pos % columnCount == 0);
            }
        }
    }

    /**
     * Mirrors isLastRow with the orientations swapped. VERTICAL tests (pos + 1) % columnCount == 0
     * and is always true with one span. HORIZONTAL uses the same 1-based line count as isLastRow,
     * e.g. only pos 6 is in the last of three lines when itemCount is 7 and columnCount is 3.
     */
    private boolean isLastColumn(int orientation, int pos, int columnCount, int itemCount) {
        if (orientation == StaggeredGridLayoutManager.VERTICAL) {
            if (columnCount == 1) {
                return true;
            } else {
                return ((pos + 1) % columnCount == 0);
            }
        } else {
            if (columnCount == 1) {
                return pos + 1 == itemCount;
            } else {
                int lastColumnCount = itemCount % columnCount;
                int columnNum = (itemCount - lastColumnCount) / columnCount + (lastColumnCount > 0 ? 1 : 0);
                pos++;
                int currentColumn = pos % columnCount;
                if (currentColumn == 0) {
                    return columnNum == pos / columnCount;
                } else {
                    return columnNum == (pos - currentColumn) / columnCount + 1;
                }
            }
        }
    }

    /**
     * Called per child, and the offsets chosen here are the gaps that onDraw paints into. Linear
     * and grid items get zero on outer sides, such as a vertical list's first top and last bottom,
     * while staggered items get spacing on every side.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int orientation = getLayoutOrientation(manager);
            int pos = parent.getChildLayoutPosition(view);
            int spanCount = getSpanCount(manager);
            int itemCount = manager.getItemCount();
            if (orientation == LinearLayoutManager.VERTICAL) {
                setVerticalOffsets(outRect, pos, spanCount, itemCount);
            } else {
                setHorizontalOffsets(outRect, pos, spanCount, itemCount);
            }
        } else if (manager instanceof StaggeredGridLayoutManager) {
            outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
        } else {
            // No offsets are written for other managers.
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    /**
     * With one span, the first item gets only a right offset, the last only a left offset, middle
     * items both and a sole item none; vertical spacing is not used in that case.
     */
    private void setHorizontalOffsets(Rect outRect, int pos, int spanCount, int itemCount) {
        boolean isColumnFirst = isFirstColumn(LinearLayoutManager.HORIZONTAL, pos, spanCount, itemCount);
        boolean isRowLast = isLastRow(LinearLayoutManager.HORIZONTAL, pos, spanCount, itemCount);
        boolean isRowFirst = isFirstRow(LinearLayoutManager.HORIZONTAL, pos, spanCount, itemCount);
        boolean isColumnLast = isLastColumn(LinearLayoutManager.HORIZONTAL, pos, spanCount, itemCount);
        if (spanCount == 1) {
            if (isRowFirst && isColumnLast) {
                outRect.set(0, 0, 0, 0);
            } else {
                if (isRowFirst) {
                    outRect.set(0, 0, horizontalSpacing, 0);
                } else if (isColumnLast) {
                    outRect.set(horizontalSpacing, 0, 0, 0);
                } else {
                    outRect.set(horizontalSpacing, 0, horizontalSpacing, 0);
                }
            }
        } else {
            // Multi-span example with spanCount 3 and itemCount 7 (columns 0–2, 3–5, 6), where h
            // and v are the two spacings: pos 0 gets (0, 0, h, v), pos 2 (0, v, h, 0), pos 6 (h,
            // 0, 0, v) and pos 4 (h, v, h, v).
            if (isRowFirst && isColumnFirst) {
                outRect.set(0, 0, horizontalSpacing, verticalSpacing);
            } else if ((isRowFirst && isRowLast)) {
                outRect.set(0, verticalSpacing, horizontalSpacing, 0);
            } else if (isColumnLast && isColumnFirst) {
                outRect.set(horizontalSpacing, 0, 0, verticalSpacing);
            } else if (isColumnLast && isRowLast) {
                outRect.set(horizontalSpacing, verticalSpacing, 0, 0);
            } else if (isRowFirst) {
                outRect.set(0, verticalSpacing, horizontalSpacing, verticalSpacing);
            } else if (isColumnLast) {
                outRect.set(horizontalSpacing, verticalSpacing, 0, verticalSpacing);
            } else {
                if (isColumnFirst) {
                    outRect.set(horizontalSpacing, 0, horizontalSpacing, verticalSpacing);
                } else if (isRowLast) {
                    outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, 0);
                } else {
                    outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
                }
            }
        }
    }

    /**
     * Receives spanCount from getItemOffsets and uses the same VERTICAL flag meanings and branch
     * order as drawVerticalItem, so each nonzero side here matches an edge that method paints.
     */
    private void setVerticalOffsets(Rect outRect, int pos, int rowCount, int itemCount) {
        boolean isColumnFirst = isFirstColumn(LinearLayoutManager.VERTICAL, pos, rowCount, itemCount);
        boolean isRowLast = isLastRow(LinearLayoutManager.VERTICAL, pos, rowCount, itemCount);
        boolean isRowFirst = isFirstRow(LinearLayoutManager.VERTICAL, pos, rowCount, itemCount);
        boolean isColumnLast = isLastColumn(LinearLayoutManager.VERTICAL, pos, rowCount, itemCount);
        // With one span: the first item gets only a bottom offset, the last only a top, middle
        // items both and a sole item none; horizontal spacing is not used.
        if (rowCount == 1) {
            if (isColumnFirst && isRowLast) {
                outRect.set(0, 0, 0, 0);
            } else {
                if (isColumnFirst) {
                    outRect.set(0, 0, 0, verticalSpacing);
                } else if (isRowLast) {
                    outRect.set(0, verticalSpacing, 0, 0);
                } else {
                    outRect.set(0, verticalSpacing, 0, verticalSpacing);
                }
            }
        } else {
            if (isColumnFirst && isRowFirst) {
                outRect.set(0, 0, horizontalSpacing, verticalSpacing);
            } else if ((isColumnFirst && isColumnLast)) {
                outRect.set(horizontalSpacing, 0, 0, verticalSpacing);
            } else if (isRowLast && isRowFirst) {
                outRect.set(0, verticalSpacing, horizontalSpacing, 0);
            } else if (isRowLast && isColumnLast) {
                outRect.set(horizontalSpacing, verticalSpacing, 0, 0);
            } else if (isColumnFirst) {
                outRect.set(horizontalSpacing, 0, horizontalSpacing, verticalSpacing);
            } else if (isRowLast) {
                outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, 0);
            } else if (isRowFirst) {
                outRect.set(0, verticalSpacing, horizontalSpacing, verticalSpacing);
            } else if (isColumnLast) {
                outRect.set(horizontalSpacing, verticalSpacing, 0, verticalSpacing);
            } else {
                outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
            }
        }
    }
}
