/* Stand-in for the AR camera SDK's preview buffer pool (outside code): a fixed number of frame buffers
 * handed to the camera and taken back after each frame. */
package com.tmall.wireless.ar.camera;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class TMARCameraBuffer {
    private final List<byte[]> all = new ArrayList<>();
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();

    public TMARCameraBuffer(int size, int count) {
        for (int i = 0; i < count; i++) {
            all.add(new byte[size]);
        }
        free.addAll(all);
    }

    public synchronized byte[] poll() {
        return free.poll();
    }

    public synchronized void recycle(byte[] buffer) {
        if (buffer != null && all.contains(buffer) && !free.contains(buffer)) {
            free.add(buffer);
        }
    }

    public synchronized void reset() {
        free.clear();
        free.addAll(all);
    }
}
