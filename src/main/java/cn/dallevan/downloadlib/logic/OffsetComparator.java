/*
 * Orders SegmentPool.Block objects by ascending offset, returning -1, 0 or 1. The Downloader
 * argument is ignored, and non-Block arguments fail the cast.
 */
package cn.dallevan.downloadlib.logic;

import java.util.Comparator;

final class OffsetComparator implements Comparator {

    OffsetComparator(Downloader downloader) {
    }

    @Override
    public final int compare(Object o, Object o2) {
        SegmentPool.Block first = (SegmentPool.Block) o;
        SegmentPool.Block second = (SegmentPool.Block) o2;
        return first.offset < second.offset ? -1 : (first.offset == second.offset ? 0 : 1);
    }
}
