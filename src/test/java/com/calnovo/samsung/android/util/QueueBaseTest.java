package com.calnovo.samsung.android.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.calnovo.samsung.android.view.BoundedQueue;

public class QueueBaseTest {

    @Test
    public void boundedQueueDropsItsOldestItems() {
        BoundedQueue queue = new BoundedQueue();
        for (int i = 0; i < 15; i++) {
            queue.offer(i);
        }

        assertEquals(13, queue.size());
        List<Object> items = new ArrayList<Object>();
        for (Object item : queue) {
            items.add(item);
        }
        assertEquals(2, items.get(0));
        assertEquals(14, items.get(12));
        assertEquals(2, queue.poll());
        assertEquals(12, queue.size());
    }
}
