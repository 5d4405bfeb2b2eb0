/*
 * Shortens stack traces by dropping back-to-back repeats of the same run of frames. filter calls
 * collapseRepeats, which walks the array once and keeps the last index of each frame in a map. It
 * then uses isRepeatingSequence to confirm that the frames since that index repeat at once. The
 * constructor's limit sets how many copies of a run survive.
 */
package k8;

import java.util.HashMap;

public class DedupStackTrace implements StackTraceFilter {
    /**
     * Values below 1 behave like 1, since repeatCount starts at 1 and extra copies are kept only
     * while it is below this limit.
     */
    public final int maxRepeatCount;

    public DedupStackTrace() {
        this(1);
    }

    public DedupStackTrace(int maxRepeatCount) {
        this.maxRepeatCount = maxRepeatCount;
    }

    // Checks whether the frames between start and end are repeated right after end.
    public static boolean isRepeatingSequence(StackTraceElement[] elements, int start, int end) {
        // Example: start 2 and end 5 give length 3, so frames 2 to 4 are compared with 5 to 7,
        // which needs at least 8 elements.
        int length = end - start;
        int limit = end + length;
        if (limit > elements.length) {
            return false;
        }
        for (int offset = 0; offset < length; offset++) {
            if (!elements[start + offset].equals(elements[end + offset])) {
                return false;
            }
        }
        return true;
    }

    // Keeps at most maxRepeats copies of each directly repeated run of frames.
    public static StackTraceElement[] collapseRepeats(StackTraceElement[] elements, int maxRepeats) {
        // Example with maxRepeats 1 and frames A B A B A B C: A and B are kept. At index 2, A was
        // last seen at 0 and frames 2 to 3 repeat 0 to 1, so that run of 2 is skipped; index 4
        // repeats against index 2 the same way. C is kept, giving A B C, while maxRepeats 2 gives
        // A B A B C.
        HashMap hashMap = new HashMap();
        StackTraceElement[] buffer = new StackTraceElement[elements.length];
        int repeatCount = 1;
        int index = 0;
        int count = 0;
        while (index < elements.length) {
            StackTraceElement element = elements[index];
            Integer previous = (Integer) hashMap.get(element);
            hashMap.put(element, Integer.valueOf(index));
            if (previous == null || !isRepeatingSequence(elements, previous.intValue(), index)) {
                buffer[count] = elements[index];
                count++;
                repeatCount = 1;
            } else {
                int runLength = index - previous.intValue();
                if (repeatCount < maxRepeats) {
                    System.arraycopy(elements, index, buffer, count, runLength);
                    count += runLength;
                    repeatCount++;
                }
                // Jumps past the whole run whether or not it was copied; frames inside the run are
                // never entered in the map.
                index += runLength - 1;
            }
            index++;
        }
        StackTraceElement[] result = new StackTraceElement[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }

    @Override // k8.StackTraceFilter
    public StackTraceElement[] filter(StackTraceElement[] elements) {
        StackTraceElement[] collapsed = collapseRepeats(elements, this.maxRepeatCount);
        // The original array is returned when nothing was removed.
        return collapsed.length < elements.length ? collapsed : elements;
    }
}
