/*
 * Holds a blocked number and its name, with equality and hashing keyed on the number alone.
 */
package com.torteren.caller.id.objects;

/**
 * One blocked number. Entries are equal when their numbers are, so a probe with only the number
 * finds the stored entry.
 */
public class BlockData {

    private String blockNumber;
    private String name;

    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null number into the text "null". So two entries with no number
        // are equal, and one with no number equals one whose number is the string "null".
        return o instanceof BlockData && String.valueOf(blockNumber).equals(String.valueOf(((BlockData) o).blockNumber));
    }

    @Override
    public int hashCode() {
        // Built from the same String.valueOf text as equals, so equal entries always share a hash
        // code, as hash-based sets require.
        return String.valueOf(blockNumber).hashCode();
    }
}
