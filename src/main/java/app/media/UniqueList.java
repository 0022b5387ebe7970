/*
 * An ArrayList that avoids repeats. add skips an element already present. Both addAll methods
 * first remove existing copies of the incoming elements and then add them, which moves those
 * elements to the new position.
 */
package app.media;

import java.util.ArrayList;
import java.util.Collection;

public class UniqueList<V> extends ArrayList<V> {
    @Override
    public boolean addAll(Collection<? extends V> c) {
        // The c != this check stops a self-add from emptying the list before appending.
        if (c != this) removeAll(c);
        return super.addAll(c);
    }

    @Override
    public boolean add(V e) {
        if (!contains(e)) {
            return super.add(e);
        }
        return false;
    }

    @Override
    public boolean addAll(int index, Collection<? extends V> c) {
        if (c != this) {
            // Elements removed before index move the insertion point back by as many.
            int size = size();
            // Example: with [a,b,c,d], addAll(3,[b]) removes b before index 3, so the index drops
            // to 2 and the result is [a,c,b,d].
            subList(0, index).removeAll(c);
            index -= size - size();
            removeAll(c);
        }
        return super.addAll(index, c);
    }

}
