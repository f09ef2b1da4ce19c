/*
 * Keeps a stack of ready-made instances of one class, all created by reflection. alloc pops from
 * the top of the stack, or makes a new instance when the stack is empty, and free pushes objects
 * back. The count field is the stack height, and alloc and free change it while synchronized on
 * the pool.
 */
package sun.servlet.util;

public class Pool {
    protected Class		cl;
    protected Object		free[];
    /**
     * Starts as the number of instances to create up front; after init it is how many pooled
     * objects sit in free[0..count).
     */
    protected int		count;

    public Pool(String className, int count)
	throws IllegalArgumentException
    {
	if (count <= 0)
	    throw new IllegalArgumentException("invalid count");

	this.count = count;

	try {
	    // All count instances are built now, so a class without an accessible no-arg constructor
	    // fails at construction rather than at the first alloc.
	    this.init(Class.forName(className));
	} catch (ClassNotFoundException e) {
	    throw new IllegalArgumentException("class not found");
	}
    }

    public Pool(String className)
	throws IllegalArgumentException
    {
	this(className, 1);
    }

    public Pool(Class c, int count)
	throws IllegalArgumentException
    {
	this.count = count;
	this.init(c);
    }

    public Pool(Class c)
	throws IllegalArgumentException
    {
	this(c, 1);
    }

    protected void init(Class cl)
	throws IllegalArgumentException
    {
	int i;

	this.free = new Object[this.count];
	try {
	    for (i = 0; i < this.count; i++)
		this.free[i] = cl.newInstance();
	} catch (InstantiationException e) {
	    throw new IllegalArgumentException("class could not be instantiated");
	} catch (IllegalAccessException e) {
	    throw new IllegalArgumentException("class not accessible");
	}

	// The cl field is assigned only after every instance was created without error.
	this.cl = cl;
    }

    public Object alloc() {
	synchronized (this) {
	    if (this.count > 0)
		return this.free[--this.count];
	}

	// Reached once the stack is empty; the new object is made outside the lock.
	try {
	    return this.cl.newInstance();
	} catch (InstantiationException e) {
	    throw new InternalError();
	} catch (IllegalAccessException e) {
	    throw new InternalError();
	}
    }

    /**
     * Grows to twice its size plus one when full, e.g. 4 slots become 9, so free never rejects an
     * object, even in a pool made with no slots; the object's class and duplicates are not checked.
     */
    public synchronized void free(Object o) {
	if (this.count >= this.free.length) {
	    Object ol[] = new Object[2 * this.free.length + 1];
	    System.arraycopy(this.free, 0, ol, 0, this.free.length);
	    this.free = ol;
	}
	this.free[this.count++] = o;
    }
}
