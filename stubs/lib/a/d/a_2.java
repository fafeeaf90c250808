// Stand-in for a shortened androidx collection map: it is androidx.collection.ArrayMap.
package a.d;

import androidx.collection.ArrayMap;

public class a_2<K, V> extends ArrayMap<K, V> {
}
