/*
 * Runnable that keeps an optional object from construction and hands it to run(Object) every time
 * run() executes.
 */
package org.videolan.libvlc;

public abstract class VlcRunnable implements Runnable {

    private final Object user;

    public VlcRunnable() {
        this.user = null;
    }

    public VlcRunnable(final Object user) {
        this.user = user;
    }

    @Override
    public void run() {
        run(user);
    }

    public abstract void run(Object user);

}
