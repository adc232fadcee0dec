/*
 * Merges watched time ranges, written as "start-end" pairs joined by "/", into sorted
 * non-overlapping spans, and separately totals such ranges. Both getTimeSpan overloads parse their
 * inputs into Interval objects, pass them to calc and print each merged span as "left-right/".
 * calc builds its result in the static list value, filtering input through check and placing each
 * interval with getPosition, while refresh folds in the entries a newly inserted interval covers.
 * value must be empty when calc starts, so each getTimeSpan clears it only after reading the
 * result.
 */
package cn.com.telnevan.gk_anhui.utils.courseware;

import cn.com.telnevan.gk_anhui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LearnTimeCulation {

    /**
     * Shared working list, sorted by left end with no overlaps; calc returns this list itself
     * rather than a new one.
     */
    private static List<Interval> value = new ArrayList<Interval>();

    /**
     * Sums every "a-b" segment without merging, so overlaps count twice: "0-10/5-15" gives 20, and
     * "30-10" adds 20 through Math.abs. Pieces without "-" add nothing.
     */
    public static int getVideoPlayTime(String times){
        String[] segments = times.split("/");
        int dur = 0;
        for(int i=0;i<segments.length;i++){
            String segment = segments[i];
            if (StringUtils.isEmpty(segment))
                continue;
            String[] s = segment.split("-");
            if(s!=null && s.length>1){
                dur+=Math.abs(Integer.valueOf(s[1])-Integer.valueOf(s[0]));
            }
        }
        return dur;
    }

    /**
     * Merges the spans stored in fromTimes with spans built from the two point lists; unlike the
     * other overload it returns "" rather than null when there is nothing to merge.
     */
    public static String getTimeSpan(String fromTimes,
                                     ArrayList<Integer> startPoints,
                                     ArrayList<Integer> stopPoints) {
        // Pairs from fromTimes are swapped so left <= right, e.g. "30-10" becomes 10-30.
        ArrayList<Interval> list = new ArrayList<>();
        if (!StringUtils.isEmpty(fromTimes) && !"null".equals(fromTimes)) {
            String[] timesArray = fromTimes.split("/");
            for (int i = 0; i < timesArray.length; i++) {
                String[] strings = timesArray[i].split("-");
                if (Integer.valueOf(strings[0]) > Integer.valueOf(strings[1])) {
                    Interval it = new Interval(Integer.valueOf(strings[1]),
                            Integer.valueOf(strings[0]));
                    list.add(it);
                } else {
                    Interval it = new Interval(Integer.valueOf(strings[0]),
                            Integer.valueOf(strings[1]));
                    list.add(it);
                }
            }
        }
        if (startPoints != null && startPoints.size() > 0)
        {
            // startPoints.get(i) pairs with stopPoints.get(i) after surplus early starts are
            // dropped: starts [5,20,40] with stops [30,60] give 20-30 and 40-60. These pairs are
            // not swapped, so a start after its stop is discarded by check.
            ArrayList<Integer> pairedStarts = checkArray(startPoints,stopPoints.size());
            for (int i = 0; i < pairedStarts.size(); i++) {
                Interval it = new Interval(pairedStarts.get(i), stopPoints.get(i));
                list.add(it);
            }
        }
        List<Interval> calcList = calc(list);
        String result = "";
        if (calcList != null) {
            for (int i = 0; i < calcList.size(); i++) {
                Interval it = calcList.get(i);
                result = result + it.getLeft() + "-" + it.getRight() + "/";
            }
        }
        // calcList is this same list, so clearing has to come after the string is built.
        value.clear();
        return result;
    }

    /**
     * Keeps the last size starts, e.g. [5,20,40] with size 2 gives [20,40]; a list of size or
     * fewer is returned as is.
     */
    private static ArrayList<Integer> checkArray(ArrayList<Integer> startPoints,int size){
        int startSize = startPoints.size();
        if (startSize > size)
        {
            int offset = startSize - size;
            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                list.add(startPoints.get(i + offset));
            }
            return list;
        }
        return startPoints;
    }

    /**
     * Segments that are not "a-b" (empty or a single number) are skipped. Returns null when no
     * "a-b" segment is given, e.g. both inputs are empty or "null";
     * otherwise it returns a string, "" if every pair was reversed.
     */
    public static String getTimeSpan(String fromTimes, String toTimes) {
        // Both strings feed one list, so spans merge across them: "0-10" and "5-20/30-40" give
        // "0-20/30-40/".
        ArrayList<Interval> list = new ArrayList<>();
        if (!StringUtils.isEmpty(fromTimes)&& !"null".equals(fromTimes)) {
            String[] fromSplit = fromTimes.split("/");
            for (int i = 0; i < fromSplit.length; i++) {
                String[] s = fromSplit[i].split("-");
                if(s!=null && s.length>1){
                    Interval it = new Interval(Integer.valueOf(s[0]),
                            Integer.valueOf(s[1]));
                    list.add(it);
                }
            }
        }
        if (!StringUtils.isEmpty(toTimes) && !"null".equals(toTimes)) {
            String[] toSplit = toTimes.split("/");
            for (int i = 0; i < toSplit.length; i++) {
                String[] s = toSplit[i].split("-");
                if(s!=null && s.length>1){
                    Interval it = new Interval(Integer.valueOf(s[0]),
                            Integer.valueOf(s[1]));
                    list.add(it);
                }
            }
        }
        String result = null;
        if (list.size() == 0) {
            return result;
        }
        List<Interval> calcList = calc(list);
        result = "";
        if (calcList != null) {
            for (int i = 0; i < calcList.size(); i++) {
                Interval it = calcList.get(i);
                result = result + it.getLeft() + "-" + it.getRight() + "/";
            }
        }
        value.clear();
        return result;
    }

    /**
     * Seeds value with interval[0], then places each later interval by finding its left end and
     * then its right end with getPosition, so input order does not matter. With value [0-10,
     * 20-30, 40-50], adding 5-45 turns entry 0 into 0-50 and removes the other two. If value is
     * not empty at the start, interval[0] is skipped.
     */
    public static List<Interval> calc(ArrayList<Interval> param) {
        Interval[] interval = check(param);
        if (interval == null || interval.length == 0)
            return null;
        if (value.size() == 0 && interval.length >= 1) {
            value.add(interval[0]);
        }
        for (int i = 1; i < interval.length; i++) {
            int[] left_position = getPosition(value, 0, interval[i].getLeft());
            if (left_position[0] == 1) {
                /**
                 * left_position[1] >= 0
                 */
                int[] right_position = getPosition(value, left_position[1],
                        interval[i].getRight());
                if (right_position[0] == 1) {
                    /**
                     * left_position[1] <= right_position[1]
                     */
                    if (left_position[1] != right_position[1]) {
                        value.get(left_position[1]).setRight(
                                value.get(right_position[1]).getRight());
                        for (int j = left_position[1] + 1; j <= right_position[1]; j++) {
                            if (value.size() > left_position[1] + 1) {
                                value.remove(left_position[1] + 1);
                            }
                        }
                    }
                } else {
                    /**
                     * left_position[1] < right_position[1]
                     */
                    value.get(left_position[1]).setRight(
                            interval[i].getRight());
                    // The right end lies in the gap before entry right_position[1], so the entries
                    // in between are covered: [0-10, 20-30, 40-50] plus 5-35 gives [0-35, 40-50].
                    for (int j = left_position[1] + 1; j < right_position[1]; j++) {
                        if (value.size() > left_position[1] + 1) {
                            value.remove(left_position[1] + 1);
                        }
                    }
                }
            } else {
                /**
                 * left_position[1] <= size
                 */
                value.add(left_position[1], interval[i]);
                // The left end lies in a gap, so the interval was inserted there and refresh
                // merges whatever its right end reaches.
                refresh(left_position[1]);
            }
        }
        return value;
    }

    /**
     * After an insertion at index, removes the following entries that its right end covers. With
     * [0-10, 15-35, 20-30, 40-50] and index 1, 35 falls in the gap before 40-50, so 20-30 goes;
     * had it fallen inside 40-50, entry 1 would take right end 50 and 40-50 would go too.
     */
    public static void refresh(int index) {
        Interval temp = value.get(index);
        int[] index_right_position = getPosition(value, index + 1,
                temp.getRight());
        if (index_right_position[0] == 1) {
            Interval include_right = value.get(index_right_position[1]);
            temp.setRight(include_right.getRight());
            for (int i = index + 1; i <= index_right_position[1]; i++) {
                if (value.size() > index + 1) {
                    value.remove(index + 1);
                }
            }
        } else if (index_right_position[0] == 0) {
            for (int i = index + 1; i < index_right_position[1]; i++) {
                if (value.size() > index + 1) {
                    value.remove(index + 1);
                }
            }
        }

    }

    /**
     * Returns {1, i} when entry i contains point and {0, i} when point lies in the gap before
     * entry i, with i equal to size past the end; the scan starts at from. In [0-10, 20-30], 15
     * gives {0, 1} and 25 gives {1, 1}.
     */
    public static int[] getPosition(List<Interval> value, int from, int point) {
        if (from >= value.size()) {
            return new int[] { 0, value.size() };
        } else {
            if (point >= value.get(from).getLeft()) {
                for (int i = from; i < value.size() - 1; i++) {
                    Interval tmp = value.get(i);
                    if (tmp.isContain(point)) {
                        return new int[] { 1, i };
                    } else {
                        Interval tmpLater = value.get(i + 1);
                        if (point > tmp.getRight()
                                && point < tmpLater.getLeft()) {
                            return new int[] { 0, i + 1 };
                        }
                    }
                }
                Interval last = value.get(value.size() - 1);
                if (last.isContain(point)) {
                    return new int[] { 1, value.size() - 1 };
                } else {
                    return new int[] { 0, value.size() };
                }
            } else {
                return new int[] { 0, from };
            }
        }
    }

    /**
     * Keeps an Interval built from each input whose right end is not below its left, so reversed
     * pairs drop out and zero-length ones stay; with none left, calc returns null.
     */
    public static Interval[] check(ArrayList<Interval> temp) {
        Interval[] interval = new Interval[temp.size()];
        for (int i = 0; i < interval.length; i++) {
            interval[i] = new Interval(temp.get(i));
        }
        int length = interval.length;
        for (int i = 0; i < interval.length; i++) {
            if (interval[i].getRight() >= interval[i].getLeft()) {
                continue;
            }

            interval[i] = null;
            length--;
        }
        Interval[] result = new Interval[length];
        int index = 0;
        for (int i = 0; i < interval.length; i++) {
            if (interval[i] != null) {
                result[index] = interval[i];
                index++;
            }
        }
        return result;
    }

    /**
     * Exposes the shared static list, which is empty after either getTimeSpan returns.
     */
    public List<Interval> getValue() {
        return value;
    }
}
