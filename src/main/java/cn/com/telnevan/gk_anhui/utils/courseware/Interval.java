/*
 * Mutable closed range of whole seconds; only the right end can change after construction.
 */
package cn.com.telnevan.gk_anhui.utils.courseware;

/**
 * 播放区间 [left, right]（秒），两端都算在内
 */
public class Interval {
    private int left;
    private int right;

    public Interval(int left, int right) {
        this.left = left;
        this.right = right;
    }

    public Interval(Interval interval) {
        // Copies both ends, so a later setRight on one interval does not affect the other.
        this(interval.left, interval.right);
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public boolean isContain(int point) {
        // Both ends are inclusive: [3,5] contains 3, 4 and 5; when left > right, it contains
        // nothing.
        return left <= point && point <= right;
    }
}
