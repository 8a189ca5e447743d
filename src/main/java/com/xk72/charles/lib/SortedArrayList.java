package com.xk72.charles.lib;

import java.util.*;

public class SortedArrayList<T> extends ArrayList<T> {
    private final Comparator<? super T> comparator;

    public SortedArrayList(Comparator<? super T> comparator) {
        this.comparator = comparator;
    }

    /** The index it went in at, or -1 when it is there already. */
    public int addSortedIfAbsent(T element) {
        int index = Collections.binarySearch(this, element, comparator);
        if (index >= 0 && get(index).equals(element)) {
            return -1;
        }
        index = index < 0 ? -index - 1 : index;
        add(index, element);
        return index;
    }

    /** The index it was removed from, or -1 when it was not there. */
    public int removeSorted(T element) {
        int index = Collections.binarySearch(this, element, comparator);
        if (index < 0 || !get(index).equals(element)) {
            return -1;
        }
        remove(index);
        return index;
    }
}
