/*
 * Tests Pool and Queue from sun.servlet.util. A Pool makes a new object when none are free, takes
 * objects back with free, and alloc returns the most recently freed first. A Queue holds a fixed
 * number of items in first-in first-out order, throwing when added to full or removed from empty.
 */
package sun.servlet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class UtilTest {

    @Test
    public void poolHandsOutMakesAndGrows() {
	// Two slots, yet the third alloc still succeeds by making another StringBuffer.
	Pool pool = new Pool("java.lang.StringBuffer", 2);
	Object a = pool.alloc(), b = pool.alloc(), c = pool.alloc();
	assertTrue(a instanceof StringBuffer && c instanceof StringBuffer);
	assertNotSame(a, b);
	assertNotSame(b, c);
	pool.free(a);
	pool.free(b);
	pool.free(c);
	// Freed objects return last-in first-out: c, then b, then a.
	assertSame(c, pool.alloc());
	assertSame(b, pool.alloc());
	assertSame(a, pool.alloc());
	// A pool made with no slots still takes objects back.
	pool = new Pool(StringBuffer.class, 0);
	pool.free(a);
	assertSame(a, pool.alloc());
	try {
	    new Pool("no.such.Class");
	    fail();
	} catch (IllegalArgumentException e) {
	}
	try {
	    // The name constructor rejects zero slots, unlike the Class constructor above.
	    new Pool("java.lang.StringBuffer", 0);
	    fail();
	} catch (IllegalArgumentException e) {
	}
    }

    @Test
    public void queueWrapsAroundAndReportsFullAndEmpty() throws Exception {
	Queue q = new Queue(2);
	assertTrue(q.empty());
	q.add("a");
	q.add("b");
	assertTrue(q.full());
	try {
	    q.add("c");
	    fail();
	} catch (QueueFullException e) {
	}
	assertEquals("a", q.remove());
	// After one remove, the add fits again, and order a, b, c holds across the wrap.
	q.add("c");
	assertEquals("b", q.remove());
	assertEquals("c", q.remove());
	try {
	    q.remove();
	    fail();
	} catch (QueueEmptyException e) {
	}
    }
}
