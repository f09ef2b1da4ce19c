/*
 * A fixed-capacity circular buffer: add writes at i, remove reads at j, and both wrap modulo the
 * capacity. The len field tells full from empty, since i equals j in both.
 */
package sun.servlet.util;

/*
 * An unsynchronized queue of objects
 */

public class Queue {
    protected Object data[];
    protected int i, j, len;

    public Queue(int len) {
	this.data = new Object[len];
    }

    public void add(Object o) throws QueueFullException {
	if (this.len >= this.data.length)
	    throw new QueueFullException();

	this.data[this.i] = o;
	// With capacity 3, i at 2 wraps to 0.
	this.i = (this.i + 1) % this.data.length;
	len++;
    }

    public Object remove() throws QueueEmptyException {
	Object o;

	if (this.len <= 0)
	    throw new QueueEmptyException();

	o = this.data[this.j];
	this.j = (this.j + 1) % this.data.length;
	this.len--;
	return o;
    }

    public boolean empty() {
	if (this.len > 0)
	    return false;
	else
	    return true;
    }

    public boolean full() {
	if (this.len < this.data.length)
	    return false;
	else
	    return true;
    }
}
