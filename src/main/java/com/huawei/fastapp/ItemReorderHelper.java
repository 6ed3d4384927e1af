/*
 * Records items taken out of the data source so they can be put back next to their old neighbours.
 * When moveItem gets an item whose i() is false, it finds the item by reference, stores its
 * previous and next items in a MoveRecord and calls g on the source. When i() is true, it finds
 * the matching record, follows chained records to a neighbour, and calls a with the derived
 * position. The moves list is the only state and is shared by every lookup.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.data.f;
import com.huawei.flexiblelayout.data.k;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemReorderHelper
 */
public class ItemReorderHelper {
    private final k dataSource;
    private List<MoveRecord> moves = new ArrayList<>();

    /**
     * ItemReorderHelper
     */
    public ItemReorderHelper(k dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Scans positions 0 to h()-1 comparing by reference, not equals; returns -1 when the item is
     * absent.
     */
    private int indexOf(f action) {
        for (int position = 0; position < this.dataSource.h(); ++position) {
            if (action == this.dataSource.c(position)) {
                return position;
            }
        }
        return -1;
    }

    /**
     * A neighbour may itself have been removed, so this follows next links through records whose
     * current item is that link and returns the first next item that has no record, or null.
     */
    private f resolveTail(MoveRecord move) {
        while (true) {
            f action;
            MoveRecord nextMove;
            action = move.next;
            nextMove = this.findByCurrent(action);
            if (nextMove == null) {
                return action;
            }
            move = nextMove;
        }
    }

    private MoveRecord findByNext(f action) {
        for (MoveRecord move : this.moves) {
            if (move.next == action) {
                return move;
            }
        }

        return null;
    }

    /**
     * Same walk as resolveTail, but along previous links, returning the first previous item
     * without a record.
     */
    private f resolveHead(MoveRecord action) {
        while (true) {
            f preAction;
            MoveRecord preMove;
            preAction = action.previous;
            preMove = this.findByCurrent(preAction);
            if (preMove == null) {
                return preAction;
            }
            action = preMove;
        }
    }

    private MoveRecord findByCurrent(f action) {
        for (MoveRecord move : this.moves) {
            if (move.current == action) {
                return move;
            }
        }
        return null;
    }

    /**
     * 移动item
     */
    public int moveItem(f action) {
        int position = -1;
        // Restoring returns the position passed to a plus one, or 0 when no record matched; for
        // example, a head found at index 4 gives position 5 and a return of 6. Removing returns
        // minus (old position plus one), so an item at position 2 returns -3, and 0 when the item
        // is not found.
        if (action.i()) {
            for (MoveRecord move : this.moves) {
                if (move.current == action) {
                    // A record with no previous item uses the position of its resolved next item,
                    // or 0 when that resolves to null.
                    if (move.previous == null) {
                        f tail = this.resolveTail(move);
                        if (tail == null) {
                            position = 0;
                        } else if ((position = this.indexOf(tail)) == -1) {
                            continue;
                        }
                    } else if ((position = this.indexOf(this.resolveHead(move)) + 1) == -1) {
                        continue;
                    }

                    this.dataSource.a(position, move.current);
                    // The loop breaks right after this removal, so iteration never continues over
                    // the changed list.
                    this.moves.remove(move);
                    break;
                }
            }
            return position + 1;
        } else {
            f preAction = null;
            for (int insertPosition = 0; insertPosition < this.dataSource.h(); insertPosition++) {
                f currentAction = this.dataSource.c(insertPosition);
                if (action != currentAction) {
                    preAction = currentAction;
                } else {
                    MoveRecord move = new MoveRecord();
                    move.previous = preAction;
                    // If another record's next item is this item, that record's item becomes the
                    // previous link, which chains records for neighbours removed one after
                    // another.
                    MoveRecord existingMove = this.findByNext(currentAction);
                    if (existingMove != null) {
                        move.previous = existingMove.current;
                    }

                    move.current = currentAction;
                    move.next = insertPosition + 1 < this.dataSource.h() ?
                            this.dataSource.c(insertPosition + 1) : null;
                    this.moves.add(move);
                    this.dataSource.g(action);
                    return -(insertPosition + 1);
                }
            }
            return 0;
        }
    }

    private static class MoveRecord {
        f previous;
        f current;
        f next;
    }

}
