/*
 * Holds one saved schedule as plain public fields that the store and the suggestions read and
 * write directly.
 */
package com.cyroren.murari;

/**
 * One saved train schedule: its row id, the train number and the schedule HTML.
 */
public class PnrListItem {

    public int id;
    public String number;
    public String content;

    public PnrListItem() {
        // -1 marks an item with no stored row. Empty strings keep toString from returning null.
        id = -1;
        number = "";
        content = "";
    }

    public PnrListItem(int id, String number, String content) {
        this.id = id;
        this.number = number;
        this.content = content;
    }

    /** The train number, which the suggestions filter on and put in the input. */
    @Override
    public String toString() {
        return number;
    }
}
