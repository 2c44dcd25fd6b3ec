/*
 * Picks a uniformly random element, giving null for null or empty input. ThreadLocalRandom avoids
 * sharing one generator across threads.
 */
package dataq.util;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class RandomUtil {
    public static <T> T nextObject(T[] array) {
        return array == null || array.length == 0 ? null : array[ThreadLocalRandom.current().nextInt(array.length)];
    }

    public static <T> T nextObject(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(ThreadLocalRandom.current().nextInt(list.size()));
    }
}
